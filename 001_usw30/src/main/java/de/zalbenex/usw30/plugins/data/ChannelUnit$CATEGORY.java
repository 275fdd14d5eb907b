package de.zalbenex.usw30.plugins.data;

/**
 * Functional group of a channel unit. Each group has a lowercase text label.
 */
public enum ChannelUnit$CATEGORY {        
    TRANSCODER("transcoder"),
    TRANSMODULATOR("transmodulator"),
    SATANALOG("satanalog"),
    CONVERTER("converter"),
    MODULATOR("modulator");

    private final String description;

    private ChannelUnit$CATEGORY(String description) {
        this.description = description;
    }

    final public String getDescription() {
        return description;
    }
}
