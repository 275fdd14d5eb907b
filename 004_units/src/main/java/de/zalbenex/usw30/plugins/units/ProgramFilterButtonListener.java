/*
 * Handles program filter button presses: key 0 saves on the shared pool via ProgramFilterSaveTask,
 * and any other key reinitializes the filter at once without saving.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;

final class ProgramFilterButtonListener implements IPressButtonListener
{
	ProgramFilterButtonListener(UfoCompactControllerUFO351TP controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final void buttonPressed(int buttonKey)
	{
		if (buttonKey == 0) {
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ProgramFilterSaveTask(this));
		} else {
			// reinitialize the program filter without saving
			controller.programFilterController.init();
		}
	}
	
	final UfoCompactControllerUFO351TP controller;
}
