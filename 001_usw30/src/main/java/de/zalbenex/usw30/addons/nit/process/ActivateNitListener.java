/*
 * Activates the NIT when a sheet button is pressed. If the shared MultiThreadProgress window is
 * not showing yet, it first sets up the progress dialog through NITActivator and advances it by
 * one step. It then hands an ActivateNitTask to the application's executor. The task reads this
 * listener's processListener and channelUnits fields, which is why they are package-visible.
 */
package de.zalbenex.usw30.addons.nit.process;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Application;

import java.util.List;

/**
 * Activate NIT-Listener.<br>
 */
final class ActivateNitListener implements IPressButtonListener
{
    private int progressGroupId;
    private int[] progressGroupIds;
    /**
     * May be null; the task checks it before every status update.
     */
    final INITProcessListener processListener;
    /**
     * Raw list that the task casts to TransponderInfo; the task clears it after each run.
     */
    final List channelUnits;

    ActivateNitListener(int progGroupId, int[] progIds, INITProcessListener listener, List u)
    {
        progressGroupId = progGroupId;
        progressGroupIds = progIds;
        processListener = listener;
        channelUnits = u;
    }

    /**
     * Reacts on a button press. The button with index 0 activates the NIT.<br>
     * @param buttonIndex the index of the clicked Button.<br>
     */
    @Override
    public final void buttonPressed(int buttonIndex)
    {
        // The progress group is set up only when the window is hidden, so a press while a run is
        // showing reuses the dialog that already exists.
        if (!MultiThreadProgress.getInstance().isVisible())
        {
            NITActivator.initProgressDialog(progressGroupId, progressGroupIds);
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupIds[0], 0).step(progressGroupId);
            // Any other index still queues the task, which then skips activation and only does its
            // cleanup.
            if (buttonIndex == 0)
            {
                MultiThreadProgress.getInstance().setVisible(true);
            }
        }
        // Looked up after the setup above, so the task always gets dialog 0 of the group stored in
        // progressGroupIds[0].
        final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(
                progressGroupIds[0], 0);
        ActivateNitTask activateNitTask = new ActivateNitTask(this, buttonIndex, progressDialog);
        USW30Application.getInstance().executeRunnable(activateNitTask);
    }
}
