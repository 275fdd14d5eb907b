/*
 * Refreshes the window menu each time it is about to show by calling
 * GuiEnDisabler.updateWindowMenu. Cancelling or hiding the popup does nothing. The controller
 * argument is not kept.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.gui.GuiEnDisabler;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

//////////////////////////////////////////////////////////////////////
/**
 * Listener for updating the window menu before it is displayed.
 */
//////////////////////////////////////////////////////////////////////
final class WindowMenuPopupListener implements PopupMenuListener {
	
	WindowMenuPopupListener(final ApplicationMenuController a_controller)
	{
		
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// Runs in popupMenuWillBecomeVisible, so the update happens every time the menu opens
		// rather than once when it is built.
		GuiEnDisabler.getInstance().updateWindowMenu();
	}
}
