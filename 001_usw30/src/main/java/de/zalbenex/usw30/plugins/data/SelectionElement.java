/*
 * Describes one selectable entry. It holds a key, a localized title, an optional wiring key, a
 * firmware version, the pollingEnabled and vFillEnabled flags, and panels in the order they were
 * added.
 */
package de.zalbenex.usw30.plugins.data;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SelectionElement implements Cloneable {

    /**
     * The bundle name is the channelunit base name plus the language from GeneralPrefs. It is
     * resolved once when the class loads, so a later language change is not seen by this class.
     */
    public final static ZalbenexResourceBundle RESOURCE_BUNDLE = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

    /**
     * Stays 0.0 until setFirmwareVersion is called.
     */
    private double firmwareVersion = 0.0;
    private String key;
    /**
     * getPanels iterates this live list, so calling addPanel during that iteration may throw
     * ConcurrentModificationException.
     */
    private final List panels = new LinkedList();
    private boolean pollingEnabled;
    private String title;
    private boolean vFillEnabled;
    /**
     * Null unless setWiringKey is called.
     */
    private String wiringKey = null;

    public void addPanel(PanelElement panel) {
        panels.add(panel);
    }

    public double getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getKey() {
        return key;
    }

    public Iterator getPanels() {
        return panels.iterator();
    }

    public String getTitle() {
        return title;
    }

    public String getWiringKey() {
        return wiringKey;
    }

    public boolean isPollingEnabled() {
        return pollingEnabled;
    }

    public boolean isVFillEnabled() {
        return vFillEnabled;
    }

    public void setFirmwareVersion(double firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPollingEnabled(boolean pollingEnabled) {
        this.pollingEnabled = pollingEnabled;
    }

    /**
     * This name differs from setTitleResourceKey in the sibling classes. The key is passed as its
     * own default in the lookup.
     */
    public void setTitleRessourceKey(String titleResourceKey) {
        this.title = RESOURCE_BUNDLE.getStringWithDefault(titleResourceKey,
                titleResourceKey);
    }

    public void setVFillEnabled(boolean vFillEnabled) {
        this.vFillEnabled = vFillEnabled;
    }

    public void setWiringKey(String wiringKey) {
        this.wiringKey = wiringKey;
    }
}
