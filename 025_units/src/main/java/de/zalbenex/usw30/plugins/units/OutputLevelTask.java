/*
 * Runnable that asks the listener's controller to send the output level, with no tab index passed.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputLevelTask implements Runnable {

	private OutputLevelActionListener listener;

	OutputLevelTask(OutputLevelActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.sendOutputLevel();
	}

}
