/*
 * Calls handleZfFrequency on the controller's satControl. Unlike InputFreqTask, it makes no send
 * call of its own afterwards.
 */
package de.zalbenex.usw30.plugins.units;

/**
 * Task for changing ZF frequency.
 */
final class ZfFrequencyTask implements Runnable {

	private ZfFrequencyChangeListener listener;

	ZfFrequencyTask(ZfFrequencyChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.owner.satControl.handleZfFrequency();
	}
}
