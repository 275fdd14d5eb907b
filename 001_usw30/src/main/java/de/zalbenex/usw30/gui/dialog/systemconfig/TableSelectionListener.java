package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.InvocationUtility;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Used to listen to selection changes. On every change the view gets validated.
 */
final class TableSelectionListener
    implements ListSelectionListener
    {

    /** the controller. */
    final SystemConfigController controller;

    /**
     * Create a TableSelectionListener.
     * 
     * @param controller   the SystemConfigController
     */
    TableSelectionListener(SystemConfigController controller)
        {
        this.controller = controller;
        }


    /**
     * No check is made for events sent while the selection is still adjusting. Every event queues
     * another validation.
     */
    public final void valueChanged(ListSelectionEvent e)
        {
        // validate the view as soon as possible
        ValidateViewTask task = new ValidateViewTask(this); 
        InvocationUtility.invokeASAP(task);
        }
    }
