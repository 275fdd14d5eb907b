package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.InvocationUtility;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listener on selection changes, which refreshes the selection and validates the view.
 */
final class DeviceSelectionListener
    implements ListSelectionListener
    {

    /** the controller instance. */
    final SystemConfigController controller;
    
    /**
     * Create a DeviceSelectionListener.
     * 
     * @param controller   the SystemConfigController
     */
    DeviceSelectionListener(SystemConfigController controller)
        {
        this.controller = controller;
        }


    public final void valueChanged(ListSelectionEvent e)
        {
        // refresh the view as soon as possible
        RefreshSelectionTask task  = new RefreshSelectionTask(this); 
        // One task is queued for every selection event, including events sent while the selection
        // is still being adjusted.
        InvocationUtility.invokeASAP(task);
        }
    }
