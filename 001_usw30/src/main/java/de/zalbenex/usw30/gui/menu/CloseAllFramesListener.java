/*
 * Button callback that empties the main desktop pane and repaints the main frame. It first removes
 * the unit frames (AbstractUfoCompactFrameBase), then every frame still left. The button index is
 * not checked, so any button triggers the removal.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBase;

import javax.swing.JInternalFrame;

//////////////////////////////////////////////////////////////////////
/**
 * Listener for the callback.
 */
//////////////////////////////////////////////////////////////////////

final class CloseAllFramesListener implements IPressButtonListener {
	
	CloseAllFramesListener(final ApplicationMenuController a_controller)
	{
		
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see IPressButtonListener#buttonPressed(int)
	 */
	//////////////////////////////////////////////////////////////////
	public void buttonPressed(final int a_index) {
		// first, remove all unit frames
		final JInternalFrame[] frames = USW30Frame.getInstance()
				.getMainDesktopPane().getAllFrames();

		for (int i = 0; i < frames.length; i++) {
			// Only unit frames are taken out in this first pass.
			if (frames[i] instanceof AbstractUfoCompactFrameBase) {
				// remove the frame
				USW30Frame.getInstance().getMainDesktopPane().remove(
						frames[i]);
			}
		}

		// remove other frames
		final JInternalFrame[] otherFrames = USW30Frame.getInstance()
				.getMainDesktopPane().getAllFrames();

		// The frame list is fetched again after the first pass, so it holds only the frames that
		// remain.
		for (int i = 0; i < otherFrames.length; i++) {
			USW30Frame.getInstance().getMainDesktopPane().remove(
					otherFrames[i]);
		}

		// Removing components does not redraw by itself, so the frame is repainted to clear the
		// removed frames from the screen.
		USW30Frame.getInstance().repaint();
	}
}
