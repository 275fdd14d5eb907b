/*
 * Adds a PID-list read group to the MultiThreadProgress singleton and gives that group's first
 * dialog one step, with the PID title as both heading and detail text. It then makes the progress
 * window visible. All texts come from PidUtil's resource bundle.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class PidReadProgressSetupTask implements Runnable {

	private int[] progressId;
	private String title;

	PidReadProgressSetupTask(final int[] progressId, final String title) {
		this.progressId = progressId;
		this.title = title;
	}

	@Override
	public void run() {
		MultiThreadProgress.getInstance().setTitle(PidUtil.resourceBundle.getString("ChannelUnit.read")); //$NON-NLS-1$
		// The new group's id goes back through the caller's one-element array, because run()
		// cannot return a value.
		progressId[0] = MultiThreadProgress.getInstance().addProgressGroup(PidUtil.resourceBundle.getString("ChannelUnit.read.pidlist"), 1); //$NON-NLS-1$
		final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0);
		progressDialog.initialize(title, PidUtil.resourceBundle.getString("pid.title"), false, 1); //$NON-NLS-1$
		progressDialog.setDetailedText(PidUtil.resourceBundle.getString("pid.title")); //$NON-NLS-1$
		MultiThreadProgress.getInstance().setVisible(true);
	}

}
