/*
 * Handles the program filter sheet buttons for one channel unit. Button 0 queues
 * SaveProgramFilterTask on the shared pool, and other ids re-initialise that twin's program filter
 * controller at once.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

final class ProgramFilterButtonListener implements IPressButtonListener{
	final TWIN twin;
	final Controller controller;
	ProgramFilterButtonListener(Controller controller, TWIN twin){
		this.controller = controller;
		this.twin = twin;
	}
	@Override
	public final void buttonPressed(int buttonId) {
		if (buttonId == 0) {
			final SaveProgramFilterTask runnable = new SaveProgramFilterTask(this);
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(runnable);
		} else {
			// Relies on programFilterControllers holding an entry for this twin, as created by
			// InitPortFrameTask.
			controller.programFilterControllers.get(twin).init();
		}
	}
}
