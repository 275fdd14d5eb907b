/*
 * Opens a new character map frame that covers the main desktop pane each time the menu item fires.
 * The controller passed to the constructor is not kept.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.addons.fontdisplay.CharacterMapFrame;
import de.zalbenex.usw30.application.USW30Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

//////////////////////////////////////////////////////////////////////
/**
 * Open the character map frame from the menu.
 */
//////////////////////////////////////////////////////////////////////
final class CharacterMapMenuListener implements ActionListener
{
	CharacterMapMenuListener(final ApplicationMenuController a_controller)
	{
		
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) 
	{
		final JInternalFrame frame = new CharacterMapFrame();

		frame.setLocation(0, 0);
		// The size is read from the pane when the click happens; with location 0,0 the frame fills
		// the pane at that moment, and later pane resizes are not followed.
		frame.setSize(USW30Frame.getInstance().getMainDesktopPane().getWidth(), USW30Frame.getInstance().getMainDesktopPane().getHeight());
		// Each click adds another frame; earlier ones are not reused.
		USW30Frame.getInstance().getMainDesktopPane().add(frame);
	}
}
