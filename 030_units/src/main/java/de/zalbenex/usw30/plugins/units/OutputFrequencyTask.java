package de.zalbenex.usw30.plugins.units;

/**
 * Writes the output frequency of the selected tab.
 * 
 */

final class OutputFrequencyTask implements Runnable {

	// instance fields
	private OutputFrequencyListener listener;

	// constructors
	OutputFrequencyTask(OutputFrequencyListener listener) {
		this.listener = listener;
	}

	// Runnable implementation
	@Override
	public final void run() {
		// The tab index is read when the task runs, which may differ from the tab at event time.
		this.listener.controller
				.writeOutputFrequency(this.listener.controller.frame
						.getSelectedTabIndex());
	}
}
