/*
 * Runnable that calls applyQamMode on the controller of its QamModeActionListener.
 */
package de.zalbenex.usw30.plugins.units;

final class QamModeTask implements Runnable {

	private QamModeActionListener listener;

	QamModeTask(QamModeActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applyQamMode();
	}
}
