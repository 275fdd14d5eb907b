/*
 * Opens a new command frame in the top-left corner of the main desktop pane each time the menu
 * item fires. The controller argument is not kept.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.addons.commandframe.UFOCommandFrame;
import de.zalbenex.usw30.application.USW30Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * Open the command frame.
 */
//////////////////////////////////////////////////////////////////////
final class CommandFrameMenuListener implements ActionListener {
	
	//////////////////////////////////////////////////////////////////
	/**
	 * Create this listener using the given controller.
	 * @param a_controller	The controller.
	 */
	//////////////////////////////////////////////////////////////////
	CommandFrameMenuListener(final ApplicationMenuController a_controller)
	{
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public final void actionPerformed(final ActionEvent e) {
		final UFOCommandFrame frame = new UFOCommandFrame();

		// No explicit size is set, so pack gives the frame the preferred size of its contents.
		frame.pack();
		frame.setLocation(0, 0);
		// Each click adds a new frame instead of reusing an existing one.
		USW30Frame.getInstance().getMainDesktopPane().add(frame);
	}
}
