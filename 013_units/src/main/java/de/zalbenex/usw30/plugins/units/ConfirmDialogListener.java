package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;

/**
 * Three-way answer: 0 saves everything that is dirty, 1 reloads all four tables, any other number
 * goes back through actionCloseButton, which asks again while a table is dirty. With the tables
 * saved or reloaded, actionCloseButton goes on with the base close checks.
 */
final class ConfirmDialogListener implements IPressButtonListener {
	
	final int tabIndex;
	final IPressButtonListener nextListener;
	final UfoCompactControllerUFO357TP controller;

	ConfirmDialogListener(final UfoCompactControllerUFO357TP controller, final int tabIndex, final IPressButtonListener nextListener) {
		this.controller = controller;
		this.tabIndex = tabIndex;
		this.nextListener = nextListener;
	}

	@Override
	public final void buttonPressed(final int buttonNumber) {
		if (buttonNumber == 0) {
			final ApplyAllTask task = new ApplyAllTask(this);
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
		} else if (buttonNumber == 1) {
			// All four tables are reloaded, even if only one was dirty.
			controller.programFilterControllers[0].init();
			controller.programFilterControllers[1].init();
			controller.pidListControllers[0].init();
			controller.pidListControllers[1].init();
			controller.actionCloseButton(tabIndex, nextListener);
		} else {
			controller.actionCloseButton(tabIndex, nextListener);
		}
	}
}
