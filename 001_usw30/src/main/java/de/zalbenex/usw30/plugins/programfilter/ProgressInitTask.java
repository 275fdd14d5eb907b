/*
 * Runnable that initializes a progress dialog with the given title, ProgramFilterUtil's program
 * filter title and total as the step count. It takes no step, so all total steps remain for the
 * caller.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;

final class ProgressInitTask implements Runnable
{

	private DefaultProgressDialog dialog;
	private String title;
	private int total;

	ProgressInitTask(final DefaultProgressDialog dialog, final String title, final int total)
	{
		this.dialog = dialog;
		this.title = title;
		this.total = total;
	}

	@Override
	public void run()
	{
		dialog.initialize(title, ProgramFilterUtil.resourceBundle.getString("programfilter.title"), false, total); //$NON-NLS-1$
	}

}
