package de.zalbenex.usw30.plugins.units;

/**
 * Applies the program chosen in the program list of the current tab.
 */
final class ProgramSelectionTask implements Runnable {

	private ProgramListListener listener;
	
	ProgramSelectionTask(ProgramListListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		
		// The tab index is read when the task runs, not at the click.
		this.listener.controller.handleProgramSelection(
				this.listener.controller.frame.getSelectedTabIndex());
	}

}
