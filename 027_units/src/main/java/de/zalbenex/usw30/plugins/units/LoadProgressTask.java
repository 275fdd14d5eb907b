/*
 * Builds the loading progress display for a controller and hands the new progress group's id back
 * to the caller through a one-element array.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

/**
 * Task zum Laden.
 */
final class LoadProgressTask implements Runnable {
	
	private UfoCompactControllerUFO320 controller;
	
	/**
	 * Shared with loadEEPROMContent, which reads element 0 after invokeASAP returns to look up the
	 * dialog.
	 */
	private int[] progressId;

	/*
	 * Speichert die Controller Referenz
	 */
	LoadProgressTask(final UfoCompactControllerUFO320 controller, final int[] progressId) {
		this.controller = controller;
		this.progressId = progressId;
	}

	@Override
	public final void run() {
		MultiThreadProgress.getInstance().setTitle(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading")); //$NON-NLS-1$
		progressId[0] = MultiThreadProgress.getInstance().addProgressGroup(controller.unitFrame.getTitle(), 0);
		// The total of MEMORY_PAD.length * 2 (7 rows × 2 halves = 14) matches the 14 eight-byte
		// reads, one step each.
		MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0).initialize(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), null, false,
				controller.MEMORY_PAD.length * 2); //$NON-NLS-1$
		
		MultiThreadProgress.getInstance().setVisible(true);
	}
}
