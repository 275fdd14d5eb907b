package de.zalbenex.common.ufocompact.globalproperties;

/**
 * The physical way to the device. The description is the value stored in the settings.
 */
public enum UfoConnectionType {

    /** Serial cable */
    COM("COM"),
    /** Network */
    ETHERNET("Ethernet"),
    /** Serial line through a modem */
    MODEM("Modem");

    /** Stored description */
    private final String description;

    private UfoConnectionType(String description) {
        this.description = description;
    }

    /**
     * @return the description stored in the settings
     */
    public String getDescription() {
        return description;
    }
}
