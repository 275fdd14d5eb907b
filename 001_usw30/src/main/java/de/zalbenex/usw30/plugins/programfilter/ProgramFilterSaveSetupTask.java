/*
 * Adds a save group to the MultiThreadProgress singleton, using the write title and
 * ProgramFilterUtil texts. It sizes the group's first dialog from the list being saved and shows
 * the window. Unlike the PID setups, it sets no detailed text. The group id is returned through
 * progressId[0].
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

import java.util.List;

final class ProgramFilterSaveSetupTask implements Runnable
{

	private int[] progressId;
	private String title;
	private List list;

	ProgramFilterSaveSetupTask(final int[] progressId, final String title, final List list)
	{
		this.progressId = progressId;
		this.title = title;
		this.list = list;
	}

	@Override
	public void run()
	{
		MultiThreadProgress.getInstance().setTitle(ProgramFilterUtil.resourceBundle.getString("ChannelUnit.write")); //$NON-NLS-1$
		progressId[0] = MultiThreadProgress.getInstance().addProgressGroup(ProgramFilterUtil.resourceBundle.getString("ChannelUnit.save"), 1); //$NON-NLS-1$
		final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0);
		// Uses one step per list element plus two. For example, 5 entries give 7 steps.
		progressDialog.initialize(title, ProgramFilterUtil.resourceBundle.getString("programfilter.title"), false, list.size() + 2); //$NON-NLS-1$
		MultiThreadProgress.getInstance().setVisible(true);
	}

}
