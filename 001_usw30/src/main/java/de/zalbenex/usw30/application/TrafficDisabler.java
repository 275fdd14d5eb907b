package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.InvocationUtility;

final class TrafficDisabler implements Runnable {
	final USW30Frame frame;

	TrafficDisabler(USW30Frame frame) {
		this.frame = frame;
	}

	@Override
	public final void run() {
		// Unlike the enablers, this queues no follow-up disable task.
		InvocationUtility.invokeASAP(new TrafficDisableTask(this));
	}
}
