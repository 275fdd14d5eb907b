/*
 * Builds a popup with a delete-one item, a separator and a delete-all item, all labelled from the
 * channelunit bundle. The controller attaches listeners through the add methods and opens the
 * popup with show at the clicked position.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CarrierPopupMenuView extends JFrame
{

	private final JPopupMenu popupMenu;
	private final JMenuItem deleteItem;
	private final JMenuItem deleteAllItem;

	/**
	 * This field is static, so its bundle name (the base name plus the GeneralPrefs language
	 * suffix) is fixed once when the class loads. With a suffix of "_de" the name is
	 * de.zalbenex.usw30.i18n.channelunit_de, and a later language change does not relabel the
	 * items.
	 */
	private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle
			.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" //$NON-NLS-1$
					+ GeneralPrefs.getInstance().getLanguage());

	public CarrierPopupMenuView()
	{

		popupMenu = new JPopupMenu();
		deleteItem = new JMenuItem(
				resourceBundle.getString("navigation.menu.delete.one.name")); //$NON-NLS-1$
		popupMenu.add(deleteItem);
		popupMenu.addSeparator();
		deleteAllItem = new JMenuItem(
				resourceBundle.getString("navigation.menu.delete.all.name")); //$NON-NLS-1$
		popupMenu.add(deleteAllItem);

		// In the light edition both items are disabled, so the listeners attached to them never
		// fire.
		if (USW30Application.getInstance().isLightEdition())
		{
			deleteItem.setEnabled(false);
			deleteAllItem.setEnabled(false);
		}
	}

	public void addDeleteActionListener(ActionListener aListener)
	{
		deleteItem.addActionListener(aListener);
	}

	public void addDeleteAllActionListener(ActionListener aListener)
	{
		deleteAllItem.addActionListener(aListener);
	}

	public void show(Component aCallee, int xpos, int ypos)
	{
		popupMenu.show(aCallee, xpos, ypos);
	}
}
