/*
 * Runnable that initializes the dialog with the given title, the program filter title and two
 * steps, then takes one step. That leaves a single step for the caller.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;

final class ProgressInitAndStepTask implements Runnable
{

	private DefaultProgressDialog dialog;
	private String title;

	ProgressInitAndStepTask(final DefaultProgressDialog dialog, final String title)
	{
		this.dialog = dialog;
		this.title = title;
	}

	@Override
	public void run()
	{
		dialog.initialize(title, ProgramFilterUtil.resourceBundle.getString("programfilter.title"), false, 2); //$NON-NLS-1$
		dialog.step();
	}

}
