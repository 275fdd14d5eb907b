/*
 * Flips the fullscreen menu item's text between the leave and enter labels on each click. The
 * state is kept in its own flag rather than read from the actual window mode.
 */
package de.zalbenex.usw30.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * Listener to change the label of the fullscreen menu item.
 */
//////////////////////////////////////////////////////////////////////
final class FullscreenLabelListener implements ActionListener {
	
	/**
	 * True means the next click sets the leave label. It starts true, so the first click sets the
	 * leave label.
	 */
	private boolean selected = true;
	private DesktopPopupMenuView view;
	
	//////////////////////////////////////////////////////////////////
	/**
	 * Create this listener for the given view.
	 */
	//////////////////////////////////////////////////////////////////
	FullscreenLabelListener(final DesktopPopupMenuView a_view)
	{
		view = a_view;
		selected = true;
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public final void actionPerformed(final ActionEvent e) 
	{
		if (selected) 
		{
			view.fullscreenItem.setText( DesktopPopupMenuView.resourceBundle.getString("desktoppane.menu.leavefullscreen.name"));
		}
		else
		{
			view.fullscreenItem.setText( DesktopPopupMenuView.resourceBundle.getString("desktoppane.menu.enterfullscreen.name"));
		}

		// Toggled after the text is set, so clicks alternate leave, enter, leave.
		selected = !selected;
	}
}
