/*
 * Opens a new UART switch frame at the top-left corner of the main desktop pane each time the menu
 * item fires. The controller argument is not kept.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.dialog.UartSwitchFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

//////////////////////////////////////////////////////////////////////
/**
 * Open the uart channel switch frame from the menu.
 */
//////////////////////////////////////////////////////////////////////
final class UartSwitchMenuListener implements ActionListener {
	
	//////////////////////////////////////////////////////////////////
	/**
	 * Create the listener.
	 * @param a_controller	The controller
	 */
	//////////////////////////////////////////////////////////////////
	UartSwitchMenuListener(final ApplicationMenuController a_controller)
	{
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public final void actionPerformed(final ActionEvent a_event) 
	{
		final JInternalFrame frame = new UartSwitchFrame();

		// Only the location is set; no size or pack call is made here, so the frame keeps the size
		// it gives itself.
		frame.setLocation(0, 0);
		// Every click adds another frame, so several can be open at once.
		USW30Frame.getInstance().getMainDesktopPane().add(frame);
	}
}
