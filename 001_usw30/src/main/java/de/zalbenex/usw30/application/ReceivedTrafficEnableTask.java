/*
 * Enables the frame's incoming-traffic label, reached through the enabler that created this task.
 */
package de.zalbenex.usw30.application;

final class ReceivedTrafficEnableTask implements Runnable {
	private ReceivedTrafficEnabler task;

	ReceivedTrafficEnableTask(ReceivedTrafficEnabler task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.frame.trafficInLabel.setEnabled(true);
	}
}
