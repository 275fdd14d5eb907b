package de.zalbenex.usw30.plugins.units;

/**
 *  class for running the task of reloading a random tv radio table
 */
final class TabReloadTask implements Runnable {

	private TabReloadListener listener;
	
	TabReloadTask(TabReloadListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		
		// Reads the selected tab on the pool thread at run time, not click time.
		this.listener.controller.getRandomTable(
				this.listener.controller.frame.getSelectedTabIndex());
	}
}
