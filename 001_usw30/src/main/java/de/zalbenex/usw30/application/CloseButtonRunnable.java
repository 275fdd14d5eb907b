/*
 * Runnable that forwards a close-button press to a unit controller by calling actionCloseButton
 * with -1 and the stored listener.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

final class CloseButtonRunnable implements Runnable {
	private AbstractUfoCompactControllerBase controller;
	private AnimatedSheetableJFrame.IPressButtonListener closeListener;

	CloseButtonRunnable(USW30Frame frame, AbstractUfoCompactControllerBase controller, AnimatedSheetableJFrame.IPressButtonListener closeListener) {
		this.controller = controller;
		this.closeListener = closeListener;
	}

	@Override
	public final void run() {
		// Both values go to the controller unchanged; this runnable keeps no other state.
		this.controller.actionCloseButton(-1, this.closeListener);
	}
}
