/*
 * Extends GUIString with a twin marker, which defaults to TWIN.A, and an optional suffix that is
 * appended to the resolved title.
 */
package de.zalbenex.usw30.plugins.data;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;

public class TabTitle extends GUIString {

    private GUIElement.TWIN twin = GUIElement.TWIN.A;
    private String suffix;

    public TabTitle(String value) {
        super(value);
    }

    public TabTitle(String value, GUIString.TYPE type) {
        super(value, type);
    }

    public void setTwin(GUIElement.TWIN twin) {
        this.twin = twin;
    }

    public GUIElement.TWIN getTwin() {
        return twin;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Resolves the base string through the given bundle, then appends the suffix if one is set.
     * For example, a base of "Channel" with the suffix " 2" gives "Channel 2".
     */
    public String getTitle(ZalbenexResourceBundle resourceBundle) {
        String title = this.getString(resourceBundle);

        if (suffix == null) {
            return title;
        } else {
            return title + suffix;
        }
    }
}
