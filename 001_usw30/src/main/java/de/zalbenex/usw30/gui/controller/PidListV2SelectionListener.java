/*
 * Listener for a PidListControllerV2 table that refreshes the panel's enable state on every
 * selection event the table reports.
 */
package de.zalbenex.usw30.gui.controller;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PidListV2SelectionListener
    implements ListSelectionListener
{

    public final void valueChanged(ListSelectionEvent listselectionevent)
    {
        controller.panel.updateEnableState();
    }

    PidListV2SelectionListener(PidListControllerV2 pidlistcontrollerv2)
    {
        super();
        controller = pidlistcontrollerv2;
    }

    private PidListControllerV2 controller;
}
