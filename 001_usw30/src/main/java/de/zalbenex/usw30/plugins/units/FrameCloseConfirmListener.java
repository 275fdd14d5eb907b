/*
 * Receives the result of the frame-closing confirmation started by FrameClosingListener, and
 * closes the unit through the controller that FrameClosingListener holds.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;

final class FrameCloseConfirmListener implements IPressButtonListener {

	private FrameClosingListener parent;

	FrameCloseConfirmListener(FrameClosingListener frameClosingListener) {
		this.parent = frameClosingListener;
	}

	/*
	 * (non-Javadoc)
	 * @see de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener#buttonPressed(int)
	 */
	@Override
	public final void buttonPressed(int buttonIndex) {
		// Only button index 0 confirms the close, and any other index does nothing.
		if (buttonIndex == 0) {
			parent.controller.actionCloseButton(-1, null);
		}
	}
}
