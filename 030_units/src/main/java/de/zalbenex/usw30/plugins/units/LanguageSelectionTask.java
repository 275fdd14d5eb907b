package de.zalbenex.usw30.plugins.units;

/**
 * Applies the language chosen in the language list of the current tab.
 */
final class LanguageSelectionTask implements Runnable {

	private LanguageListListener listener;
	
	LanguageSelectionTask(LanguageListListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		
		// Reads the selected tab on the pool thread at run time, not click time.
		this.listener.controller.handleLanguageSelection(
				this.listener.controller.frame.getSelectedTabIndex());
	}
}
