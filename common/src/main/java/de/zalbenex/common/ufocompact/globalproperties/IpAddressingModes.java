package de.zalbenex.common.ufocompact.globalproperties;

/**
 * IP addressing modes of a demultiplexer, as sent with {@link IpConfigurationParameters#STORED_MODE}.
 * <p>
 * Protocol choice: OFF 0, MANUAL 1, ZEROCONF 3 (2 is DHCP, which the program shows by number only).
 */
public enum IpAddressingModes {

    /** No IP configuration */
    OFF(0),
    /** Fixed address, netmask and gateway */
    MANUAL(1),
    /** Link-local address */
    ZEROCONF(3);

    /** Mode number */
    private final int value;

    private IpAddressingModes(int value) {
        this.value = value;
    }

    /**
     * @return the mode number on the wire
     */
    public int getValue() {
        return value;
    }
}
