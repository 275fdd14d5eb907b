package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

final class ConfirmButtonListener implements AnimatedSheetableJFrame.IPressButtonListener {
	
	final UfoCompactControllerUFO333MX owner;
	
	final int index;
	
	final AnimatedSheetableJFrame.IPressButtonListener nextListener;
	
	ConfirmButtonListener(UfoCompactControllerUFO333MX owner, int index, AnimatedSheetableJFrame.IPressButtonListener nextListener) {
		this.owner = owner;
		this.index = index;
		this.nextListener = nextListener;
	}
	
	/**
	 * Button 0 saves the dirty tables on the pool and closes from there. Button 1 re-inits both
	 * tables and closes. Any other index closes with no re-init. Closing goes on through the base
	 * class with index and nextListener unchanged.
	 */
	public final void buttonPressed(final int buttonIndex) {
		if (buttonIndex == 0) {
			SaveDirtyTablesTask task = new SaveDirtyTablesTask(this);
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
		} else {
			if (buttonIndex == 1) {
				owner.programFilterController.init();
				owner.pidListController.init();
				owner.superActionCloseButton(index, nextListener);
			} else {
				owner.superActionCloseButton(index, nextListener);
			}
		}
	}
	
}
