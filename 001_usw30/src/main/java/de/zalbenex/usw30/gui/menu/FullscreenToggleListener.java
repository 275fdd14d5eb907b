/*
 * Toggles fullscreen mode of the main frame singleton on each click; this listener changes no menu
 * text.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * Listener for Fullscreen toggle.
 */
//////////////////////////////////////////////////////////////////////
final class FullscreenToggleListener implements ActionListener 
{
	//////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) 
	{
		USW30Frame.getInstance().toggleFullscreenMode();
	}

	/**
	 * The popup menu controller argument is not stored.
	 */
	FullscreenToggleListener(DesktopPopupMenuController a_controller) 
	{
	}
}
