/*
 * Prepares and shows the shared MultiThreadProgress window for a load. It sets the window title
 * and creates a progress group of three dialogs for programs, languages and subtitles. Each dialog
 * is initialized with localized texts before the window is made visible. The new group's handle is
 * written into element 0 of the caller's array, so the caller can reach the same dialogs after
 * this task has run.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class ShowLoadingProgress implements Runnable
{

	/**
	 * A one-element holder used as an out parameter; it needs length at least 1.
	 */
	private int[] progressGroupHandle;
	private byte programsFlag;
	private byte languagesFlag;

	ShowLoadingProgress(UfoCompactControllerUFO354 instance, int[] progressGroupHandle, byte programsFlag,
			byte languagesFlag)
	{
		this.progressGroupHandle = progressGroupHandle;
		this.programsFlag = programsFlag;
		this.languagesFlag = languagesFlag;
	}

	public final void run()
	{
		MultiThreadProgress.getInstance().setTitle(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"));

		// The size 3 covers the dialog indices 0, 1 and 2 initialized below.
		this.progressGroupHandle[0] = MultiThreadProgress.getInstance().addProgressGroup(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), 3);
		MultiThreadProgress.getInstance().getProgressDialog(this.progressGroupHandle[0], 0).initialize(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.programs"),
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), false,
				this.programsFlag);

		MultiThreadProgress.getInstance().getProgressDialog(this.progressGroupHandle[0], 1).initialize(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.languages"),
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), false,
				this.languagesFlag);

		// The subtitles dialog gets a fixed byte 2, while the programs and languages dialogs take
		// the flags passed to the constructor.
		MultiThreadProgress.getInstance().getProgressDialog(this.progressGroupHandle[0], 2).initialize(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.subtitles"),
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), false, (byte) 2);
		// The window is made visible only after all three dialogs are initialized.
		MultiThreadProgress.getInstance().setVisible(true);
	}
}
