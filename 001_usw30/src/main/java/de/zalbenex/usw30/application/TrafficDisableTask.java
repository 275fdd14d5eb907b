/*
 * Resets both traffic labels to the idle state: each is disabled and gets the not-connected
 * tooltip from the resource bundle.
 */
package de.zalbenex.usw30.application;

final class TrafficDisableTask implements Runnable {
	private TrafficDisabler task;

	TrafficDisableTask(TrafficDisabler task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.frame.trafficInLabel.setEnabled(false);
		this.task.frame.trafficOutLabel.setEnabled(false);
		// Both labels use the same bundle key, so incoming and outgoing show identical text.
		this.task.frame.trafficInLabel.setToolTipText(USW30Frame.RESOURCE_BUNDLE.getString("traffic.notconnected"));
		this.task.frame.trafficOutLabel.setToolTipText(USW30Frame.RESOURCE_BUNDLE.getString("traffic.notconnected"));
	}
}
