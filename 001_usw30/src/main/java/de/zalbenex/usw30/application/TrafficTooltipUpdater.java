/*
 * Sets HTML tooltips on both traffic labels naming the direction, the connection type and the
 * connection name, then enables both labels.
 */
package de.zalbenex.usw30.application;

final class TrafficTooltipUpdater implements Runnable {
	private ConnectionStateUpdater task;

	TrafficTooltipUpdater(ConnectionStateUpdater task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Example: a type whose bundle text is Serial and the name COM3 give a second line reading
		// (Serial[COM3]) below the received text.
		this.task.frame.trafficInLabel.setToolTipText("<html>" + USW30Frame.RESOURCE_BUNDLE.getString("traffic.received") + "<br>(" + USW30Frame.RESOURCE_BUNDLE.getString(this.task.connectionType.getResourceBundleString()) + "["
					+ this.task.connectionName + "])</html>");
		this.task.frame.trafficOutLabel.setToolTipText("<html>" + USW30Frame.RESOURCE_BUNDLE.getString("traffic.sent") + "<br>(" + USW30Frame.RESOURCE_BUNDLE.getString(this.task.connectionType.getResourceBundleString()) + "["
				+ this.task.connectionName + "])</html>");
		this.task.frame.trafficInLabel.setEnabled(true);
		this.task.frame.trafficOutLabel.setEnabled(true);
	}
}
