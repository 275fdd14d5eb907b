/*
 * Describes one tab. It holds a key, a localized title, a firmware version, an enabled flag and
 * the AbstractContainerElement that supplies its content.
 */
package de.zalbenex.usw30.plugins.data;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

public class TABElement implements Cloneable {

    public final static ZalbenexResourceBundle RESOURCE_BUNDLE = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

    private AbstractContainerElement containerElement;
    /**
     * Tabs start enabled, and only setEnabled(false) turns them off.
     */
    private boolean enabled = true;
    /**
     * Stays 0.0 until setFirmwareVersion is called.
     */
    private double firmwareVersion = 0.0;
    private String key;
    /**
     * Null until setTitleResourceKey is called, so getTitle may return null before then.
     */
    private String title = null;

    public AbstractContainerElement getContainerElement() {
        return containerElement;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public double getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setContainerElement(AbstractContainerElement containerElement) {
        this.containerElement = containerElement;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFirmwareVersion(double firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Looks up the title in the language-specific bundle, with the key passed as its own default.
     */
    public void setTitleResourceKey(String titleResourceKey) {
        this.title = RESOURCE_BUNDLE.getStringWithDefault(titleResourceKey,
                titleResourceKey);
    }
}
