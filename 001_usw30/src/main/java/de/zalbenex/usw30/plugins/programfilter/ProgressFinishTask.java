/*
 * Runnable that calls finish() on the given progress dialog, so finishing can be passed around as
 * a task.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;

final class ProgressFinishTask implements Runnable
{

	private DefaultProgressDialog dialog;

	ProgressFinishTask(final DefaultProgressDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		dialog.finish();
	}

}
