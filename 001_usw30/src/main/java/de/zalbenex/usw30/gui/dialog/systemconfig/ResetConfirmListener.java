package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Application;

/**
 * Handles the answer to the IP reset question and starts the reset in a background task.
 */
final class ResetConfirmListener 
    implements IPressButtonListener
    {

    /**
     * This task is the route to the controller for ResetIpSettingsTask, through
     * holder.holder.owner.controller.
     */
    final ResetSystemTask holder;
    /**
     * Creates a ResetConfirmListener.
     * 
     * @param _holder   the task which asked the question
     */
    ResetConfirmListener(ResetSystemTask _holder)
        {
        holder = _holder;
        }


    /**
     * Only button 0 starts the IP reset. Every other button closes the question without doing
     * anything.
     */
    public final void buttonPressed(int buttonID)
        {
        // go on only if the first button was pressed
        if (buttonID == 0)
            {
            // reset IPs
            ResetIpSettingsTask task = new ResetIpSettingsTask(this); 
            // The reset is handed to the application executor instead of running inside the button
            // callback.
            USW30Application.getInstance().executeRunnable(task);
            }
        
        }
    }
