/*
 * Pool task that writes the selected input source to the unit through the controller.
 */
package de.zalbenex.usw30.plugins.units;

final class InputSourceRunnable implements Runnable {
	private InputSourceActionListener listener;

	InputSourceRunnable(InputSourceActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.uploadInputSwitch();	
	}

}
