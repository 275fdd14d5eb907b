package de.zalbenex.usw30.plugins.data;

/**
 * Frontend signal kind. It carries a text label and a one-letter code: 'a' for analog, 'd' for
 * digital.
 */
public enum ChannelUnit$TRANSMISSION_MODE {
    ANALOG("analog", 'a'),
    DIGITAL("digital", 'd');

    private final String description;
    private final char abbreviation;

    private ChannelUnit$TRANSMISSION_MODE(String description, char abbreviation) {
        this.description = description;
        this.abbreviation = abbreviation;
    }

    final public String getDescription() {
        return description;
    }

    final public char getAbbreviation() {
        return abbreviation;
    }

}
