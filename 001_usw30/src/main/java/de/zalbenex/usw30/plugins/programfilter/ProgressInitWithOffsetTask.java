/*
 * Runnable that initializes a progress dialog with the given title and the program filter title,
 * sized to offset + 2 steps, without stepping it. For example, offset 5 gives 7 steps.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;

final class ProgressInitWithOffsetTask implements Runnable
{

	private DefaultProgressDialog dialog;
	private String title;
	private int offset;

	ProgressInitWithOffsetTask(final DefaultProgressDialog dialog, final String title, final int offset)
	{
		this.dialog = dialog;
		this.title = title;
		this.offset = offset;
	}

	@Override
	public void run()
	{
		dialog.initialize(title, ProgramFilterUtil.resourceBundle.getString("programfilter.title"), false, offset + 2); //$NON-NLS-1$
	}

}
