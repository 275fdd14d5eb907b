/*
 * Prepares the shared MultiThreadProgress window for a save: it sets the save title, adds one
 * progress group, initializes that group's dialog at index 0 with the save title, and makes the
 * window visible.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class CatSaveProgressTask implements Runnable {

	private int[] groupIds;

	CatSaveProgressTask(final UfoCompactControllerUFO386TP controller, final int[] groupIds) {
		this.groupIds = groupIds;
	}

	@Override
	public final void run() {
		MultiThreadProgress.getInstance().setTitle(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.save"));
		// The id lands in slot 0 of the array the caller passed in, so the caller can address this
		// group later; an empty array would fail here.
		this.groupIds[0] = MultiThreadProgress.getInstance().addProgressGroup(
				UfoCompactControllerUFO386TP.i18nBundle.getString("CATDialog.progressbar.savetitle"), 1);
		MultiThreadProgress.getInstance()
				.getProgressDialog(this.groupIds[0], 0)
				.initialize(UfoCompactControllerUFO386TP.i18nBundle.getString("CATDialog.progressbar.savetitle"), " ",
						false, 5);
		MultiThreadProgress.getInstance().setVisible(true);
	}

}
