/*
 * Button listener that stops the frame singleton on button id 0 and runs a GuiEnDisabler update
 * for any other id.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.usw30.gui.GuiEnDisabler;

final class StopOrUpdateButtonListener implements AnimatedSheetableJFrame.IPressButtonListener {

	StopOrUpdateButtonListener(USW30Frame frame) {
	}

	@Override
	public final void buttonPressed(int buttonId) {
		// Ids 1, 2 and negatives all take the update branch.
		if (buttonId == 0) {
			USW30Frame.getInstance().stop();
		} else
			GuiEnDisabler.getInstance().update();
	}
}
