/*
 * Two update kinds, each carrying a fixed string code that both getValue and toString return.
 */
package de.zalbenex.usw30.gui.menu;

enum UpdateType {

    UPDATER("179"), SATLISTUPDATER("240");

    private String value;

    private UpdateType(final String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public final String toString() {
        return value;
    }

}
