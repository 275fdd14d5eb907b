/*
 * Adds a save group to the MultiThreadProgress singleton, using the write title and PidUtil texts.
 * It gives the group's first dialog the PID title and a fixed step count and shows the window. The
 * new group id is written to progressId[0] so the caller can fetch that dialog afterwards.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class SaveProgressSetupTask implements Runnable {

	private int[] progressId;
	private String title;

	SaveProgressSetupTask(final int[] progressId, final String title) {
		this.progressId = progressId;
		this.title = title;
	}

	@Override
	public void run() {
		MultiThreadProgress.getInstance().setTitle(PidUtil.resourceBundle.getString("ChannelUnit.write")); //$NON-NLS-1$
		progressId[0] = MultiThreadProgress.getInstance().addProgressGroup(
				PidUtil.resourceBundle.getString("ChannelUnit.save"), 1); //$NON-NLS-1$
		final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0);
		// The step count is fixed at three and does not depend on how many PIDs are saved.
		progressDialog.initialize(title, PidUtil.resourceBundle.getString("pid.title"), false, 3); //$NON-NLS-1$
		progressDialog.setDetailedText(PidUtil.resourceBundle.getString("pid.title")); //$NON-NLS-1$
		MultiThreadProgress.getInstance().setVisible(true);
	}

}
