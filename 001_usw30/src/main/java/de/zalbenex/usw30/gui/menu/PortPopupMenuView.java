/*
 * View for the port context menu: a popup with a "new" submenu whose category submenus hold one
 * item per channel unit, plus Delete, Properties, Reload, Copy and Paste items. The constructor
 * queues a build task and attaches a visibility listener to the "new" submenu's popup.
 * initMenuItems fills the category submenus from the plugin units and collects the items in
 * channelUnitItems, which the controller wires to its action listener. The controller enables the
 * items through the getters and opens the menu with showDialog.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

public class PortPopupMenuView
{
    static final Logger logger = Logger.getLogger(PortPopupMenuView.class);
    /**
     * Built once when the class is loaded, with the language suffix from the preferences at that
     * time.
     */
    static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

    /**
     * The Menu.
     */
    JPopupMenu popupMenu;

    /**
     * The "new" menu and its category submenus.
     */
    JMenu newMenu, transmodulatorMenu, transcoderMenu, satAnalogMenu, converterMenu, modulatorMenu;

    /**
     * Individual menu items.
     */
    JMenuItem deleteItem, propertiesItem, reloadItem, copyItem, pasteItem;
    /**
     * Holds the channel unit items in the order they were added, which is alphabetical by display
     * name.
     */
    final List channelUnitItems = new ArrayList();
    
    public PortPopupMenuView()
    {
        // The build task creates the menus, and newMenu must exist by the time invokeASAP returns,
        // because the next line uses it.
        InvocationUtility.invokeASAP(new PortPopupMenuBuildTask(this));

        newMenu.getPopupMenu().addPropertyChangeListener(new PortPopupVisibilityListener(this));
    }
    
    /**
     * Sets the menu visible.
     * 
     * @param inv
     *                  The invoker or <code>null</code>.
     * @param xPos
     *                  X position
     * @param yPos
     *                  Y position
     */
    public void showDialog(final Component inv, final int xPos, final int yPos)
    {
        // The invoker may be null, as the parameter doc states.
        this.popupMenu.show(inv, xPos, yPos);
    }

    /*
     * Menu item access
     */

    public JMenuItem getMenuItemReload()
    {
        return this.reloadItem;
    }

    public JMenuItem getMenuItemDelete()
    {
        return this.deleteItem;
    }

    public JMenuItem getMenuItemProperties()
    {
        return this.propertiesItem;
    }

    public JMenuItem getMenuItemCopy()
    {
        return this.copyItem;
    }

    public JMenuItem getMenuItemPaste()
    {
        return this.pasteItem;
    }

    public JMenu getMenuItemNew()
    {
        return this.newMenu;
    }

    public List getMenuItemChannelUnit()
    {
        return this.channelUnitItems;
    }

    /**
     * Creates one menu item per addable channel unit, sorted by display name, and puts it into the submenu of its
     * category.
     */
    static void initMenuItems(PortPopupMenuView view)
    {
        // A TreeMap keyed by display name gives alphabetical order; two units with the same
        // display name keep only the one met last, so they get a single item.
        Map units = new TreeMap();

        for (ChannelUnit unit : (Collection<ChannelUnit>)PluginController.getInstance().getChannelUnits())
        {
            // Only units marked for the add menu get an item.
            if (unit.isAddMenuItem())
            {
                units.put(unit.getDisplayName(), unit);
            }
        }

        for (String name : (Set<String>)units.keySet())
        {
            ChannelUnit unit = (ChannelUnit)units.get(name);
            JMenuItem item = new JMenuItem(name);
            ChannelUnit.CATEGORY category = unit.getCategory();

            // Each item goes into the submenu of its unit's category. Example: "A" as a modulator
            // and "B" as a transcoder puts A under the modulator menu and B under the transcoder
            // menu, and channelUnitItems becomes [A, B].
            if (ChannelUnit.CATEGORY.TRANSMODULATOR.equals(category))
            {
                view.transmodulatorMenu.add(item);
            }
            else if (ChannelUnit.CATEGORY.TRANSCODER.equals(category))
            {
                view.transcoderMenu.add(item);
            }
            else if (ChannelUnit.CATEGORY.SATANALOG.equals(category))
            {
                view.satAnalogMenu.add(item);
            }
            else if (ChannelUnit.CATEGORY.CONVERTER.equals(category))
            {
                view.converterMenu.add(item);
            }
            else if (ChannelUnit.CATEGORY.MODULATOR.equals(category))
            {
                view.modulatorMenu.add(item);
            }
            else
            {
                // A category that matches none of the five is logged, and its item is placed
                // directly in the "new" menu, so it still shows up.
                logger.error("PortPopupMenuView.initMenuItems(...): Unknown channel unit category: "
                        + category.getDescription());
                view.newMenu.add(item);
            }

            item.setEnabled(true);
            // Every item goes into the shared list whatever its category, so the controller can
            // attach its listener to all of them.
            view.channelUnitItems.add(item);
        }
    }
}
