package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;

/**
 * Answers a save prompt for one program filter tab. isTwinA is passed to saveProgramFilterTable, and
 * tabIndex picks the filter controller.
 */
final class ProgramFilterSaveListener implements IPressButtonListener {
	
	final boolean isTwinA;
	final int tabIndex;
	final UfoCompactControllerUFO357TP controller;

	ProgramFilterSaveListener(final UfoCompactControllerUFO357TP controller, final boolean isTwinA, final int tabIndex) {
		this.controller = controller;
		this.isTwinA = isTwinA;
		this.tabIndex = tabIndex;
	}

	@Override
	public final void buttonPressed(final int buttonNumber) {
		// Button 0 saves on the thread pool. Any other button reloads the controller, dropping its
		// unsaved edits.
		if (buttonNumber == 0) {
			final ProgramFilterSaveTask task = new ProgramFilterSaveTask(this);
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
		} else {
			controller.programFilterControllers[tabIndex].init();
		}
	}
}
