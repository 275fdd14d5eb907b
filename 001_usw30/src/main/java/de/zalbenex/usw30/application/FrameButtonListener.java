/*
 * Sheet button listener: button id 2 runs a GuiEnDisabler update, and any other id stops the
 * frame.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.usw30.gui.GuiEnDisabler;

final class FrameButtonListener implements AnimatedSheetableJFrame.IPressButtonListener {
	private USW30Frame frame;

	FrameButtonListener(USW30Frame frame) {
		this.frame = frame;
	}

	@Override
	public final void buttonPressed(int buttonId) {
		// Only 2 updates; 0, 1 and negative ids all go to stop.
		if (buttonId == 2) {
			GuiEnDisabler.getInstance().update();
		} else {
			this.frame.stop();
		}
	}

}
