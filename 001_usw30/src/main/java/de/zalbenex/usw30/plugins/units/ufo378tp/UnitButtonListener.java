package de.zalbenex.usw30.plugins.units.ufo378tp;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

/**
 * Sheet buttons: 0 applies all changes on the shared pool, 1 reloads the program filter and pid
 * tables, and every id then goes on with the close checks of the base class.
 */
final class UnitButtonListener implements IPressButtonListener{
	final int index;
	final IPressButtonListener listener;
	final Controller controller;
	UnitButtonListener(Controller controller, int index, IPressButtonListener listener){
		this.controller = controller;
		this.index = index;
		this.listener = listener;
	}
	@Override
	public final void buttonPressed(int buttonId) {
		if (buttonId == 0) {
			// save everything in the background, then close the sheet
			final ApplyChangesTask runnable = new ApplyChangesTask(this);
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(runnable);
			
		} else if (buttonId == 1) {
			controller.initProgramFilterControllers();
			controller.initPidListControllers();
			controller.continueClose(index, listener);
						
		} else {
			controller.continueClose(index, listener);
		}
	}
}
