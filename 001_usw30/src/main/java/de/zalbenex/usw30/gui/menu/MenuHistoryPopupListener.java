/*
 * Popup listener that rebuilds the system menu history entries in the controller's view each time
 * the popup is about to open; cancel and close events do nothing.
 */
package de.zalbenex.usw30.gui.menu;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class MenuHistoryPopupListener implements PopupMenuListener
{
	private ApplicationMenuController controller;
	
	MenuHistoryPopupListener(ApplicationMenuController controller)
	{
	    super();
	    this.controller = controller;
	}
	
	@Override
	public final void popupMenuCanceled(PopupMenuEvent e)
	{
	}

	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
	}

	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
	    // The old entries are removed before new ones are added, so they do not pile up across
	    // openings.
	    controller.view.removeSystemMenuHistoryEntries();
	    controller.view.addSystemMenuHistoryEntries();
	}
}
