/*
 * Builds the V2 program filter save progress. It adds a save group to the MultiThreadProgress
 * singleton with ProgramFilterUtil texts, sizes the first dialog from the parameter array and
 * shows the window. The group id comes back through progressId[0] for the caller.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.plugins.data.Parameter;

final class ProgramFilterSaveSetupV2Task implements Runnable
{

	private int[] progressId;
	private String title;
	private Parameter[] parameters;

	ProgramFilterSaveSetupV2Task(final int[] progressId, final String title, final Parameter[] parameters)
	{
		this.progressId = progressId;
		this.title = title;
		this.parameters = parameters;
	}

	@Override
	public void run()
	{
		MultiThreadProgress.getInstance().setTitle(ProgramFilterUtil.resourceBundle.getString("ChannelUnit.write")); //$NON-NLS-1$
		progressId[0] = MultiThreadProgress.getInstance().addProgressGroup(ProgramFilterUtil.resourceBundle.getString("ChannelUnit.save"), 1); //$NON-NLS-1$
		final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0);
		// Uses one step per parameter plus four. For example, 3 parameters give 7 steps.
		progressDialog.initialize(title, ProgramFilterUtil.resourceBundle.getString("programfilter.title"), false, parameters.length + 4); //$NON-NLS-1$
		MultiThreadProgress.getInstance().setVisible(true);
	}

}
