package de.zalbenex.usw30.plugins.units;

/**
 * Writes the output frequency of the selected tab.
 * 
 */

final class TabChangeTask2 implements Runnable {

	// instance fields
	private UFO312TabChangeListener listener;

	// constructors
	TabChangeTask2(UFO312TabChangeListener listener) {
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
