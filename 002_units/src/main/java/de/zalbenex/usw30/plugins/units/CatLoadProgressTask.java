/*
 * Prepares the shared MultiThreadProgress window for a load: it sets the window title, adds one
 * progress group, initializes that group's dialog at index 0 with the load title, and shows the
 * window.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class CatLoadProgressTask implements Runnable {

	private int[] groupIds;

	CatLoadProgressTask(final UfoCompactControllerUFO386TP controller, final int[] groupIds) {
		this.groupIds = groupIds;
	}

	@Override
	public final void run() {
		MultiThreadProgress.getInstance().setTitle(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"));
		// The group id is written into slot 0 of the caller's own array, so the caller can reach
		// this group afterwards; the array needs at least one slot.
		this.groupIds[0] = MultiThreadProgress.getInstance().addProgressGroup(
				UfoCompactControllerUFO386TP.i18nBundle.getString("CATDialog.progressbar.loadtitle"), 1);
		MultiThreadProgress.getInstance()
				.getProgressDialog(this.groupIds[0], 0)
				.initialize(UfoCompactControllerUFO386TP.i18nBundle.getString("CATDialog.progressbar.loadtitle"), " ",
						false, 5);
		MultiThreadProgress.getInstance().setVisible(true);
	}

}
