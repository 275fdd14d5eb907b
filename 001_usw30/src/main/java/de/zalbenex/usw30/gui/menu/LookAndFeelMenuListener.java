/*
 * Opens a new look-and-feel switch frame at the top-left corner of the main desktop pane each time
 * the menu item fires. The controller passed in is not kept.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.dialog.LookAndFeelSwitchFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

//////////////////////////////////////////////////////////////////////
/**
 * Open the look and feel switch frame from the menu.
 */
//////////////////////////////////////////////////////////////////////
final class LookAndFeelMenuListener implements ActionListener {
	
	//////////////////////////////////////////////////////////////////
	/**
	 * Create this listener using the given controller.
	 * @param a_controller	The controller.
	 */
	//////////////////////////////////////////////////////////////////
	LookAndFeelMenuListener(final ApplicationMenuController a_controller)
	{
		
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public final void actionPerformed(final ActionEvent e) 
	{
		final JInternalFrame frame = new LookAndFeelSwitchFrame();

		// Only the location is set here. Unlike the character map frame, no size is given, so the
		// frame keeps the size it sets itself.
		frame.setLocation(0, 0);
		// A second click adds a second frame.
		USW30Frame.getInstance().getMainDesktopPane().add(frame);
	}
}
