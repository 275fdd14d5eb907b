/*
 * Handles the pid list sheet buttons for one pid list controller. Button 0 queues InitPidListTask
 * on the shared pool, so the save runs off the calling thread, and every other id re-initialises
 * the controller directly.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.gui.controller.PidListControllerV2;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

final class PidListButtonListener implements IPressButtonListener{
	final PidListControllerV2 pidListController;
	final Controller controller;
	PidListButtonListener(Controller controller, PidListControllerV2 pidListController){
		this.controller = controller;
		this.pidListController = pidListController;
	}
	@Override
	public final void buttonPressed(int buttonId) {
		// Only button 0 leads to saving the pid tables; every other id just re-initialises.
		if (buttonId == 0) {
			final InitPidListTask runnable = new InitPidListTask(this);
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(runnable);
		} else {
			pidListController.init();
		}
	}
}
