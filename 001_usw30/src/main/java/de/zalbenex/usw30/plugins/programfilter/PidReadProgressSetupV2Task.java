/*
 * Does the same setup as the PidUtil variant, but takes its texts from PidUtilV2's resource
 * bundle. It adds a PID-list read group, gives its first dialog one step and the PID title, and
 * shows the window.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class PidReadProgressSetupV2Task implements Runnable
{

	private int[] progressId;
	private String title;

	PidReadProgressSetupV2Task(final int[] progressId, final String title)
	{
		this.progressId = progressId;
		this.title = title;
	}

	@Override
	public void run()
	{
		MultiThreadProgress.getInstance().setTitle(PidUtilV2.resourceBundle.getString("ChannelUnit.read")); //$NON-NLS-1$
		// The group id is written into progressId[0] so the caller can later fetch dialog 0 of
		// this group.
		progressId[0] = MultiThreadProgress.getInstance().addProgressGroup(PidUtilV2.resourceBundle.getString("ChannelUnit.read.pidlist"), 1); //$NON-NLS-1$
		final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0);
		progressDialog.initialize(title, PidUtilV2.resourceBundle.getString("pid.title"), false, 1); //$NON-NLS-1$
		progressDialog.setDetailedText(PidUtilV2.resourceBundle.getString("pid.title")); //$NON-NLS-1$
		MultiThreadProgress.getInstance().setVisible(true);
	}

}
