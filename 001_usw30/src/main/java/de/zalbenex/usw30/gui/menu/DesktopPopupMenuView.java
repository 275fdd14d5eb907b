/*
 * Builds a one-item popup whose fullscreen item starts with the enter-fullscreen label and the
 * toggle icon, both from the usw30menu bundle, which is loaded once per class load.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DesktopPopupMenuView extends JFrame
{

	private final JPopupMenu popupMenu;
	/**
	 * fullscreenItem and resourceBundle are package-visible, so other classes in this package can
	 * reach them.
	 */
	final JMenuItem fullscreenItem;

	static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle
			.createResourceBundle("de.zalbenex.usw30.i18n.usw30menu" //$NON-NLS-1$
					+ GeneralPrefs.getInstance().getLanguage());

	public DesktopPopupMenuView()
	{

		popupMenu = new JPopupMenu();
		fullscreenItem = new JMenuItem(
				resourceBundle.getString("desktoppane.menu.enterfullscreen.name")); //$NON-NLS-1$
		fullscreenItem.setIcon(resourceBundle.getIcon("desktoppane.menu.togglefullscreen")); //$NON-NLS-1$
		popupMenu.add(fullscreenItem);
	}

	/**
	 * Besides the caller's listener, each call registers a new FullscreenLabelListener for this
	 * view, so a second call would attach a second label listener.
	 */
	public void addFullscreenActionListener(ActionListener aListener)
	{
		fullscreenItem.addActionListener(aListener);
		fullscreenItem.addActionListener(new FullscreenLabelListener(this));
	}

	public void show(Component aCallee, int xpos, int ypos)
	{
		popupMenu.show(aCallee, xpos, ypos);
	}
}
