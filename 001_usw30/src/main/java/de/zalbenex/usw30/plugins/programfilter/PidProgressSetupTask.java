/*
 * Prepares the shared MultiThreadProgress window for a PID list read. It sets the window title,
 * registers one progress group, configures that group's first dialog with the caller's title, and
 * then shows the window. The new group id is written into progressGroupIds[0], so the caller who
 * passed the array can read it once run has finished.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class PidProgressSetupTask implements Runnable
{
    private int[] progressGroupIds;
    private String dialogTitle;

    PidProgressSetupTask(int[] progressGroupIds, String dialogTitle)
    {
        this.progressGroupIds = progressGroupIds;
        this.dialogTitle = dialogTitle;
    }

    @Override
    public final void run()
    {
        MultiThreadProgress.getInstance().setTitle(PidUtil.resourceBundle.getString("ChannelUnit.read"));
        this.progressGroupIds[0] = MultiThreadProgress.getInstance().addProgressGroup(PidUtil.resourceBundle.getString("ChannelUnit.read.pidlist"), 1);
        DefaultProgressDialog groupProgressDialog = MultiThreadProgress.getInstance().getProgressDialog(this.progressGroupIds[0], 0);
        groupProgressDialog.initialize(this.dialogTitle, PidUtil.resourceBundle.getString("pid.title"), false, 1);
        groupProgressDialog.setDetailedText(PidUtil.resourceBundle.getString("pid.title"));
        MultiThreadProgress.getInstance().setVisible(true);
    }
}
