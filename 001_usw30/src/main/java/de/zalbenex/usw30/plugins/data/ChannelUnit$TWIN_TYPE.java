package de.zalbenex.usw30.plugins.data;

/**
 * Frontend count per unit; for example QUAD gives a multiplicity of 4.
 */
public enum ChannelUnit$TWIN_TYPE {
    SINGLE(1), DUAL(2), QUAD(4), OCTO(8);

    private final int multiplicity;

    private ChannelUnit$TWIN_TYPE(int twins) {
        this.multiplicity = twins;
    }

    final public int getMultiplicity() {
        return multiplicity;
    }
}
