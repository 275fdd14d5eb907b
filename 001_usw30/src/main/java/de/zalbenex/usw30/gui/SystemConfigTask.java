/*
 * Runnable that makes the shared SystemConfigController visible; the listener passed to the
 * constructor is neither stored nor used.
 */
package de.zalbenex.usw30.gui;

import de.zalbenex.usw30.gui.dialog.systemconfig.SystemConfigController;

/**
 * Shows the system configuration dialog.
 */
final class SystemConfigTask implements Runnable {
	
	SystemConfigTask(SystemConfigListener listener) {
		super();
	}
	
	public final void run() {
		final SystemConfigController controller = SystemConfigController.getInstance();
		controller.setVisible(true);
	}
}
