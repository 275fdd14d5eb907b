package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager;

final class ConnectionStateUpdater implements Runnable {
	final ISingleCommManager.ConnectionTypes connectionType;
	final String connectionName;

	final USW30Frame frame;

	ConnectionStateUpdater(USW30Frame frame, ISingleCommManager.ConnectionTypes connectionType, String connectionName) {
		this.frame = frame;
		this.connectionType = connectionType;
		this.connectionName = connectionName;
	}

	@Override
	public final void run() {
		// The tooltips are updated through invokeASAP straight away, while both disable tasks go to
		// the frame's task queue with a 300 ms delay.
		InvocationUtility.invokeASAP(new TrafficTooltipUpdater(this));
		this.frame.taskScheduler.queueTaskAfter(new ReceivedTrafficDisableTask(this.frame), 300L);
		this.frame.taskScheduler.queueTaskAfter(new SentTrafficDisableTask(this.frame), 300L);
	}
}
