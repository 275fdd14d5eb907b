/*
 * Enables the frame's outgoing-traffic label, reached through the enabler that created this task.
 */
package de.zalbenex.usw30.application;

final class SentTrafficEnableTask implements Runnable {
	private SentTrafficEnabler task;

	SentTrafficEnableTask(SentTrafficEnabler task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.frame.trafficOutLabel.setEnabled(true);
	}
}
