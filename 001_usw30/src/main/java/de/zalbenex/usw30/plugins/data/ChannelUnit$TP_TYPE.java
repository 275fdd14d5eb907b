package de.zalbenex.usw30.plugins.data;

/**
 * Transport stream modulation; isTP is true only for QAM and COFDM.
 */
public enum ChannelUnit$TP_TYPE {
    NONE("none"),
    QAM("qam"),
    COFDM("cofdm");

    private final String description;

    private ChannelUnit$TP_TYPE(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }
}
