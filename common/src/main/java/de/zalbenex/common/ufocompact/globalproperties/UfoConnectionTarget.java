package de.zalbenex.common.ufocompact.globalproperties;

/**
 * The kind of device the program connects to. The description is the value stored in the settings.
 */
public enum UfoConnectionTarget {

    /** A single channel unit on the serial line */
    ChannelUnit("ChannelUnit"),
    /** A demultiplexer chosen from the favourites */
    FAVORITES("Favorites"),
    /** A UFX312 demultiplexer (serial or modem) */
    UFX312("UFX312"),
    /** A UFX314 demultiplexer (Ethernet) */
    UFX314("UFX314");

    /** Stored description */
    private final String description;

    private UfoConnectionTarget(String description) {
        this.description = description;
    }

    /**
     * @return the description stored in the settings
     */
    public String getDescription() {
        return description;
    }
}
