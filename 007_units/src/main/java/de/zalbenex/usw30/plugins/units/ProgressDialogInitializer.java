/*
 * Sets up the three progress dialogs of a group and shows the progress window. The dialogs track
 * reading programs, languages and subtitles. The group id comes from progressIds[0], which
 * ProgressGroupStarter fills, so that runnable has to run first. Each dialog gets the shared wait
 * text, false, and its own byte as the last argument.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

/**
 * Initialisiert ueber einen Thread einen neuen Progressdialog.
 */
final class ProgressDialogInitializer implements Runnable {
	/**
	 * Shared one-element holder. Only index 0 is read, and it holds the id that
	 * ProgressGroupStarter wrote.
	 */
	private int[] progressIds;
	private byte programByte;
	private byte languageByte;
	/**
	 * Held as an int, unlike the other two values, and passed on unchanged.
	 */
	private int subtitleByte;

	ProgressDialogInitializer(final MediaEngine engine, final int[] progressIds, final byte programByte,
			final byte languageByte, final int subtitleByte) {
		super();
		this.progressIds = progressIds;
		this.programByte = programByte;
		this.languageByte = languageByte;
		this.subtitleByte = subtitleByte;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		final MultiThreadProgress progress = MultiThreadProgress.getInstance();
		progress.getProgressDialog(this.progressIds[0], 0).initialize(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.programs"),
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.waitdata"), false,
				this.programByte);
		// Dialog indices 0 to 2 match the three entries ProgressGroupStarter requested.
		progress.getProgressDialog(this.progressIds[0], 1).initialize(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.languages"),
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.waitdata"), false,
				this.languageByte);
		progress.getProgressDialog(this.progressIds[0], 2).initialize(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.subtitles"),
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.waitdata"), false,
				this.subtitleByte);
		// Shown only after all three dialogs are initialized.
		progress.setVisible(true);
	}
}
