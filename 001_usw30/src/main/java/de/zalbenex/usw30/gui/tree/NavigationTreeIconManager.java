/*
 * Loads the navigation tree icons once from the language-specific channel unit resource bundle,
 * when the class is first used; the private constructor leaves only the static icons. The renderer
 * chooses the root icon, a base or extension carrier icon, and port icons by state and connection.
 */
package de.zalbenex.usw30.gui.tree;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import javax.swing.Icon;

public final class NavigationTreeIconManager
{

    private NavigationTreeIconManager()
    {
    }

    /**
     * Static fields initialise in text order, so the bundle exists before the icon fields below
     * read from it.
     */
    private static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
    public static final Icon ZALBENEX_ICON = bundle.getIcon("navigation.root");
    public static final Icon CARRIER_BASE_ICON = bundle.getIcon("navigation.carrier.base");
    public static final Icon CARRIER_EXT_ICON = bundle.getIcon("navigation.carrier.ext");
    public static final Icon UNIT_WARN_ICON = bundle.getIcon("navigation.chunit.warning");
    public static final Icon UNIT_ERROR_ICON = bundle.getIcon("navigation.chunit.error");
    public static final Icon UNIT_OK_ICON = bundle.getIcon("navigation.chunit.ok");
    public static final Icon UNIT_OK_VIRTUAL_ICON = bundle.getIcon("navigation.chunit.ok.virtual");

}
