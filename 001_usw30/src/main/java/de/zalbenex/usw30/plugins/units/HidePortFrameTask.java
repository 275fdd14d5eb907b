package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

/**
 * Hides the port frame first, then reports button 0 to the listener. The listener is optional.
 */
final class HidePortFrameTask implements Runnable {

	private AnimatedSheetableJFrame.IPressButtonListener listener;

	private AbstractUfoCompactControllerBase controller;

	/**
	 * Creates a new instance of HidePortFrameTask
	 */
	HidePortFrameTask(AbstractUfoCompactControllerBase controller, AnimatedSheetableJFrame.IPressButtonListener l) {
		super();
		this.controller = controller;
		this.listener = l;
	}

	/**
	 * Schliesst die Portframe und meldet danach dem Listener die Schaltflaeche mit Index 0.
	 */
	@Override
	public final void run() {
		// Runs before the listener call, so the listener sees the frame already hidden.
		controller.hidePortFrame(true);
		if (listener != null) {
			listener.buttonPressed(0);
		}
	}

}
