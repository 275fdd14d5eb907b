package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.common.SaveController;

/**
 * Takes the system offline and then asks the user whether the IP settings should be reset.
 */
final class ResetSystemTask 
    implements Runnable
    {

    /**
     * the holder of the controller
     */
    final ApplyChangesCallback holder;

    /**
     * Create a ResetSystemTask.
     * 
     * @param _holder   the holder of the SystemConfigController
     */
    ResetSystemTask(ApplyChangesCallback _holder)
        {
        // The holder is kept so the reset can later reach the controller through
        // holder.owner.controller.
        holder = _holder;
        }


    // ************************************************************************
    // Public methods
    // ************************************************************************

    public final void run()
        {
        // The finally block removes the wait cursor, clears the dirty flag and revalidates the
        // view even if going offline throws.
        try
            {
            // show the wait cursor
            CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
            
            // The controller goes offline and its threads are awaited before the IP reset is
            // offered.
            SystemConfigController.closeSystem(holder.owner.controller);
        
            // wait for threads
            holder.owner.controller.waitForStopingThreads();
            }
        finally
            {
            // hide the wait cursor
            CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
            
            // reset the dirty flag
            SaveController.getInstance().setIsDirty(false);

            // validate the view
            holder.owner.controller.configDialog.updateConnectionState();
            }

        // Reached only when no exception escaped above. The reset itself starts only after the
        // user answers.
        DemuxConfigDialog.showIpResetQuestion(new ResetConfirmListener(this));
        }

    }
