/*
 * Prepares the shared MultiThreadProgress window before the PID list is read: it sets the loading
 * title, adds one group named from ChannelUnit.read.pidlist, initializes its dialog at index 0,
 * and shows the window.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class ReadPidListProgressTask implements Runnable {

	private int[] groupIds;

	ReadPidListProgressTask(final UfoCompactControllerUFO386TP owner, final int[] groupIds) {
		this.groupIds = groupIds;
	}

	@Override
	public final void run() {
		MultiThreadProgress.getInstance().setTitle(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"));
		// Slot 0 of the caller's array receives the new group id, which lets the caller update
		// this group later; both strings come from RESOURCE_BUNDLE and not from i18nBundle.
		this.groupIds[0] = MultiThreadProgress.getInstance().addProgressGroup(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.pidlist"), 1);
		MultiThreadProgress.getInstance()
				.getProgressDialog(this.groupIds[0], 0)
				.initialize(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.pidlist"), " ",
						false, 8);
		MultiThreadProgress.getInstance().setVisible(true);
	}

}
