/*
 * Titles the shared progress window and creates a progress group with three entries, returning the
 * group id through the caller's array.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

/**
 * Erzeugt ueber einen Thread eine neue Progressgroup.
 */
final class ProgressGroupStarter implements Runnable {
	/**
	 * The array lets the id reach the caller and ProgressDialogInitializer after run returns.
	 */
	private int[] progressIds;

	ProgressGroupStarter(final MediaEngine engine, final int[] progressIds) {
		super();
		this.progressIds = progressIds;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		final MultiThreadProgress progress = MultiThreadProgress.getInstance();
		progress.setTitle(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"));
		// The count of 3 matches the program, language and subtitle dialogs.
		this.progressIds[0] = progress.addProgressGroup(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), 3);
	}
}
