package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.InvocationUtility;

final class ReceivedTrafficEnabler implements Runnable {
	final USW30Frame frame;

	ReceivedTrafficEnabler(USW30Frame frame) {
		this.frame = frame;
	}

	@Override
	public final void run() {
		// Only the incoming label is enabled here; the disable task follows through the queue 300
		// ms later.
		InvocationUtility.invokeASAP(new ReceivedTrafficEnableTask(this));
		this.frame.taskScheduler.queueTaskAfter(new ReceivedTrafficDisableTask(this.frame), 300L);
	}
}
