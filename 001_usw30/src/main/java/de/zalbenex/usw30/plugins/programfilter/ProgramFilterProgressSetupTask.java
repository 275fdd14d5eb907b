/*
 * Adds a program-table read group to the MultiThreadProgress singleton, with texts from
 * ProgramFilterUtil's bundle. It gives the group's first dialog one step and the program filter
 * title as heading and detail text, then shows the window.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class ProgramFilterProgressSetupTask implements Runnable
{

	private int[] progressId;
	private ProgramFilterReadAndDisplayTask parent;

	ProgramFilterProgressSetupTask(final ProgramFilterReadAndDisplayTask parent, final int[] progressId)
	{
		this.parent = parent;
		this.progressId = progressId;
	}

	@Override
	public void run()
	{
		MultiThreadProgress.getInstance().setTitle(ProgramFilterUtil.resourceBundle.getString("ChannelUnit.read")); //$NON-NLS-1$
		// The new group's id is handed back through the parent-supplied one-element array, since
		// run() returns nothing.
		progressId[0] = MultiThreadProgress.getInstance().addProgressGroup(ProgramFilterUtil.resourceBundle.getString("ChannelUnit.read.programtable"), 1); //$NON-NLS-1$
		final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0);
		// The heading comes from the parent's title field.
		progressDialog.initialize(parent.title, ProgramFilterUtil.resourceBundle.getString("programfilter.title"), false, 1); //$NON-NLS-1$
		progressDialog.setDetailedText(ProgramFilterUtil.resourceBundle.getString("programfilter.title")); //$NON-NLS-1$
		MultiThreadProgress.getInstance().setVisible(true);
	}

}
