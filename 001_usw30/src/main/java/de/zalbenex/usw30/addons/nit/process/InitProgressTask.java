/*
 * Sets up the NIT progress dialog through NITActivator and then shows the shared progress window.
 */
package de.zalbenex.usw30.addons.nit.process;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

/**
 * Creates a NIT progress dialog.<br>
 */
final class InitProgressTask implements Runnable
{
    private int progressGroupId;
    private int[] progressGroupIds;

    InitProgressTask(int progGroupId, int[] progIds)
    {
        progressGroupId = progGroupId;
        progressGroupIds = progIds;
    }

    @Override
    public final void run()
    {
        NITActivator.initProgressDialog(progressGroupId, progressGroupIds);
        MultiThreadProgress.getInstance().setVisible(true);
    }
}
