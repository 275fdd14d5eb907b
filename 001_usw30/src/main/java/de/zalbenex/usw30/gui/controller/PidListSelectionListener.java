/*
 * Listener for a PidListController table that asks the panel to update its enable state on every
 * selection change, including intermediate adjusting events.
 */
package de.zalbenex.usw30.gui.controller;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PidListSelectionListener
    implements ListSelectionListener
{

    public final void valueChanged(ListSelectionEvent listselectionevent)
    {
        controller.panel.updateEnableState();
    }

    PidListSelectionListener(PidListController pidlistcontroller)
    {
        super();
        controller = pidlistcontroller;
    }

    private PidListController controller;
}
