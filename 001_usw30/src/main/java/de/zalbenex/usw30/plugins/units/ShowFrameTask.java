/*
 * Brings the controller's port frame to the user: an iconified frame is restored, and a frame not
 * yet on the desktop is added and packed. After that the frame is moved to the front and selected
 * in every case.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;

import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;

/**
 * Internal Runnable class for non-interactive execution context
 */
final class ShowFrameTask implements Runnable {

	private AbstractUfoCompactControllerBase controller;

	ShowFrameTask(AbstractUfoCompactControllerBase controller) {
		this.controller = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		if (!controller.portFrame.isShowing()) {
			if (controller.portFrame.isIcon()) {
				try {
					controller.portFrame.setIcon(false);
				} catch (PropertyVetoException ex) {
				}
			} else {
				final JDesktopPane desktopPane = USW30Frame.getInstance().getMainDesktopPane();

				final USW30Application app = USW30Application.getInstance();

				if (app.isLightEdition()) {
					// In the light edition the frame is centred, with the position clamped at 0
					// when the frame is larger than the desktop. For example, an 800 px wide
					// desktop and a 1000 px frame give (800 - 1000) / 2 = -100, so x becomes 0.
					int xPos = (desktopPane.getWidth() - controller.portFrame.getWidth()) / 2;

					if (xPos < 0) {
						xPos = 0;
					}
					int yPos = (desktopPane.getHeight() - controller.portFrame.getHeight()) / 2;

					if (yPos < 0) {
						yPos = 0;
					}
					controller.portFrame.setLocation(xPos, yPos);
				}
				desktopPane.add(controller.portFrame);
				controller.portFrame.pack();
				controller.portFrame.validate();
			}
		}
		controller.portFrame.toFront();
		// A vetoed selection is ignored, and the frame stays in front.
		try {
			controller.portFrame.setSelected(true);
		} catch (PropertyVetoException ex) {
		}
	}
}
