/*
 * Runnable that sets the title of the shared MultiThreadProgress dialog, adds a progress group
 * named after the controller's frame title, initializes that group's dialog with the loading text,
 * and shows it.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class ProgressDialogStarter implements Runnable {

	/**
	 * Only element 0 is written, so the array needs at least one slot; since the reference itself
	 * is stored, whoever holds the same array sees the new group id after run.
	 */
	private int[] progressIds;
	private UfoCompactControllerUFO385 controller;

	ProgressDialogStarter(UfoCompactControllerUFO385 controller, final int[] progressIds) {
		this.controller = controller;
		this.progressIds = progressIds;
	}

	@Override
	public void run() {
		MultiThreadProgress.getInstance().setTitle(controller.RESOURCE_BUNDLE.getString("ChannelUnit.loading"));
		progressIds[0] = MultiThreadProgress.getInstance().addProgressGroup(controller.frame.getTitle(), 0);
		// Looks up the dialog for the group created just above, at index 0, so this must follow
		// the addProgressGroup call.
		MultiThreadProgress.getInstance().getProgressDialog(progressIds[0], 0)
				.initialize(controller.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), null, false, 10);
		MultiThreadProgress.getInstance().setVisible(true);
	}

}
