package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.InvocationUtility;

final class SentTrafficEnabler implements Runnable {
	final USW30Frame frame;
	
	SentTrafficEnabler(USW30Frame frame) {
		this.frame = frame;
	}

	@Override
	public final void run() {
		// Only the outgoing label is enabled here; the disable task follows through the queue 300
		// ms later.
		InvocationUtility.invokeASAP(new SentTrafficEnableTask(this));
		this.frame.taskScheduler.queueTaskAfter(new SentTrafficDisableTask(this.frame), 300L);
	}
}
