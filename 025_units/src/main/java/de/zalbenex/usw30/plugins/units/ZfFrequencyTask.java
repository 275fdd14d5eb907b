/*
 * Runnable that calls handleZfFrequencyEvent on the listener's controller, using the tab selected
 * when the task runs rather than when the change fired.
 */
package de.zalbenex.usw30.plugins.units;

final class ZfFrequencyTask implements Runnable {

	private ZfFrequencyChangeListener listener;

	ZfFrequencyTask(ZfFrequencyChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.handleZfFrequencyEvent(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
