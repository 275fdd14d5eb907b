/*
 * Detaches the controller's port frame from the main desktop pane's selection and removes its
 * frame listeners, and does nothing when no port frame exists.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.application.USW30Frame;

import javax.swing.JInternalFrame;

/**
 * Internal Runnable class for non-interactive execution context
 */
final class FrameDetachTask implements Runnable {

	private AbstractUfoCompactControllerBase controller;

	FrameDetachTask(AbstractUfoCompactControllerBase controller) {
		this.controller = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		if (controller.portFrame != null) {
			final JInternalFrame selectedFrame = USW30Frame.getInstance().getMainDesktopPane().getSelectedFrame();

			// The selection is cleared only when this frame is the selected one, so another
			// frame's selection stays as it is.
			if (selectedFrame == controller.portFrame) {
				USW30Frame.getInstance().getMainDesktopPane().setSelectedFrame(null);
			}
			controller.removeFrameListeners();
		}
	}
}
