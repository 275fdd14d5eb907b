/*
 * A Runnable that calls sendInputSwitch on the controller held by the InputSwitchListener that
 * queued it.
 */
package de.zalbenex.usw30.plugins.units;

final class InputSwitchTask implements Runnable {

	private InputSwitchListener listener;

	InputSwitchTask(InputSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.owner.sendInputSwitch();
	}
}
