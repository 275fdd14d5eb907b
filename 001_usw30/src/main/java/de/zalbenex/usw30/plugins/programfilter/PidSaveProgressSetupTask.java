/*
 * Adds a save group for the PID list to the MultiThreadProgress singleton, using the write title
 * and PidUtil texts. It sizes the group's first dialog from the list to be saved and shows the
 * window. The group id goes back through progressId[0] so the caller can reach that dialog.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

import java.util.List;

final class PidSaveProgressSetupTask implements Runnable {

	private int[] progressId;
	private String title;
	private List list;

	PidSaveProgressSetupTask(final int[] progressId, final String title, final List list) {
		this.progressId = progressId;
		this.title = title;
		this.list = list;
	}

	@Override
	public void run() {
		MultiThreadProgress.getInstance().setTitle(PidUtil.resourceBundle.getString("ChannelUnit.write")); //$NON-NLS-1$
		progressId[0] = MultiThreadProgress.getInstance().addProgressGroup(
				PidUtil.resourceBundle.getString("ChannelUnit.save"), 1); //$NON-NLS-1$
		final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0);
		// Uses one step per list element plus three. For example, a list of 4 entries gives 7
		// steps.
		progressDialog.initialize(title, PidUtil.resourceBundle.getString("pid.title"), false, list.size() + 3); //$NON-NLS-1$
		progressDialog.setDetailedText(PidUtil.resourceBundle.getString("pid.title")); //$NON-NLS-1$
		MultiThreadProgress.getInstance().setVisible(true);
	}

}
