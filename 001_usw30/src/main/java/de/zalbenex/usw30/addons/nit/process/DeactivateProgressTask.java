/*
 * Builds and shows the progress window for NIT deactivation: it sets the title, adds one progress
 * group, sets up that group's dialog 0 and makes the window visible.
 */
package de.zalbenex.usw30.addons.nit.process;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

/**
 * Creates a progress dialog.<br>
 */
final class DeactivateProgressTask implements Runnable
{
    private int[] progressGroupIds;
    private int stepCount;

    DeactivateProgressTask(int[] progIds, int count)
    {
        progressGroupIds = progIds;
        stepCount = count;
    }

    @Override
    public final void run()
    {
        MultiThreadProgress.getInstance().setTitle(NITDeactivator.resourceBundle.getString("nit.status.deactivate"));
        // The new group id is written into the caller's array, so code that shares the array can
        // read the id after the task has run.
        progressGroupIds[0] = MultiThreadProgress.getInstance().addProgressGroup(NITDeactivator.resourceBundle.getString("nit.status.deactivate"),
                1);
        // The step total is twice stepCount plus one; for example, stepCount 3 gives 7 steps.
        MultiThreadProgress.getInstance().getProgressDialog(progressGroupIds[0], 0).initialize(
                NITDeactivator.resourceBundle.getString("nit.status.deactivate"),
                NITDeactivator.resourceBundle.getString("nit.wizard.page2.line2"), false, stepCount + stepCount + 1);
        MultiThreadProgress.getInstance().setVisible(true);
    }
}
