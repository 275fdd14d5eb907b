/*
 * Handles the answer of the confirmation sheet shown before a file is opened. Button 0 shows the
 * wait cursor and runs LoadFileRunnable on the application executor; any other button only
 * refreshes the GUI enable state.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.GuiEnDisabler;

final class LoadFileSheetListener implements IPressButtonListener {
	
	final ApplicationMenuController controller;
	
	LoadFileSheetListener(final ApplicationMenuController controller) {
		this.controller = controller;
	}
	
	public final void buttonPressed(final int index) {
		if (index == 0) {
			// The cursor is started here and stopped by LoadFileRunnable, which also updates
			// GuiEnDisabler, so this branch does not.
			CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
			final LoadFileRunnable loadRunnable = new LoadFileRunnable(this);
			USW30Application.getInstance().executeRunnable(loadRunnable);
		} else {
			GuiEnDisabler.getInstance().update();
		}
	}
	
}
