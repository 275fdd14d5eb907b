package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;

/**
 * Internal Custom GUI Dialog results listener class for interactive unit close processing
 */
final class CloseConfirmListener implements IPressButtonListener {

	private CloseButtonActionListener parent;

	CloseConfirmListener(CloseButtonActionListener closeButtonActionListener) {
		this.parent = closeButtonActionListener;
	}

	/*
	 * (non-Javadoc)
	 * @see de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener#buttonPressed(int)
	 */
	@Override
	public final void buttonPressed(int buttonIndex) {
		// Only index 0 confirms the close; any other button index leaves the unit untouched.
		if (buttonIndex == 0) {
			parent.controller.actionCloseButton(-1, null);
		}
	}
}
