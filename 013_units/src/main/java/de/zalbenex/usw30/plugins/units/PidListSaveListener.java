/*
 * Answers a save prompt for one PID list tab. Button 0 runs PidSaveTask on the shared thread pool.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.gui.controller.PidListController;

final class PidListSaveListener implements IPressButtonListener {
	
	final PidListController pidController;
	final UfoCompactControllerUFO357TP controller;

	PidListSaveListener(final UfoCompactControllerUFO357TP controller, final PidListController pidController) {
		this.controller = controller;
		this.pidController = pidController;
	}

	@Override
	public final void buttonPressed(final int buttonNumber) {
		if (buttonNumber == 0) {
			final PidSaveTask task = new PidSaveTask(this);
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
		} else {
			// Any answer other than 0, not only 1, reloads this one controller with init instead
			// of saving.
			pidController.init();
		}
	}
}
