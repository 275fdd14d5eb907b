package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.application.USW30Frame;

/**
 * Internal Runnable class for non-interactive execution context
 */
final class FrameRemoveTask implements Runnable {

	private AbstractUfoCompactControllerBase controller;

	FrameRemoveTask(AbstractUfoCompactControllerBase controller) {
		this.controller = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// This only removes the port frame from the main desktop pane; it does not deselect or
		// detach it.
		USW30Frame.getInstance().getMainDesktopPane().remove(controller.portFrame);
	}
}
