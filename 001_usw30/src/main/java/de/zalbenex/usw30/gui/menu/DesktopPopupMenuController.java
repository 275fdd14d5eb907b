/*
 * Lazily created singleton holding the desktop popup, whose single fullscreen item is wired to a
 * FullscreenToggleListener built with this controller; showPopupMenu only opens the popup.
 */
package de.zalbenex.usw30.gui.menu;

import java.awt.Component;

public final class DesktopPopupMenuController
{

	private static final Object lock = new Object();

	private final DesktopPopupMenuView view;

	private static DesktopPopupMenuController instance;

	private DesktopPopupMenuController()
	{
		view = new DesktopPopupMenuView();

		view.addFullscreenActionListener(new FullscreenToggleListener(this));
	}

	/**
	 * Locks on a private static object, so concurrent first calls still create only one instance.
	 */
	public static DesktopPopupMenuController getInstance()
	{
		synchronized (lock)
		{
			if (instance == null)
			{
				instance = new DesktopPopupMenuController();
			}
			return instance;
		}
	}

	public final void showPopupMenu(Component aCallee, int xpos, int ypos)
	{
		view.show(aCallee, xpos, ypos);
	}

}
