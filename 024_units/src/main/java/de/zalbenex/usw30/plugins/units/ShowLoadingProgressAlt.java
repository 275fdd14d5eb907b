/*
 * Builds the same loading display as the other loading-progress task. It titles the shared
 * MultiThreadProgress window, adds a three-dialog group, initializes the programs, languages and
 * subtitles dialogs from the resource bundle, and shows the window. The group handle is returned
 * through slot 0 of the array passed in, which is how the caller later finds these dialogs.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class ShowLoadingProgressAlt implements Runnable
{

	/**
	 * Must have at least one element; slot 0 receives the group handle.
	 */
	private int[] progressGroupHandle;
	private byte programsFlag;
	private byte languagesFlag;

	ShowLoadingProgressAlt(UfoCompactControllerUFO354 instance, int[] progressGroupHandle, byte programsFlag,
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

		// A group of 3 matches the dialog positions 0 to 2 used in the calls that follow.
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

		// Unlike positions 0 and 1, the subtitles dialog does not use a constructor flag but
		// always gets the byte 2.
		MultiThreadProgress.getInstance().getProgressDialog(this.progressGroupHandle[0], 2)
				.initialize(
						AbstractUfoCompactControllerBase.RESOURCE_BUNDLE
								.getString("ChannelUnit.read.subtitles"),
						AbstractUfoCompactControllerBase.RESOURCE_BUNDLE
								.getString("ChannelUnit.loading"), false, (byte) 2);
		// Visibility is switched on last, once every dialog in the group has its texts.
		MultiThreadProgress.getInstance().setVisible(true);
	}
}
