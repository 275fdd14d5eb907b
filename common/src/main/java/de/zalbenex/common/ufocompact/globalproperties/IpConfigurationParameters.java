package de.zalbenex.common.ufocompact.globalproperties;

/**
 * Selectors of the {@link DemultiplexerCommands#IP_PARAMETER} command (payload byte 0).
 * <p>
 * Protocol choice: the stored (next start) settings are 0x01-0x04, the current settings 0x05-0x07 and the
 * PPP remote address 0x08. A read sends the selector alone; the reply payload is the selector followed by
 * the value (one mode byte or four address bytes).
 */
public enum IpConfigurationParameters {

    /** Stored addressing mode, see {@link IpAddressingModes} */
    STORED_MODE(0x01),
    /** Stored IP address */
    STORED_IP(0x02),
    /** Stored netmask */
    STORED_NETMASK(0x03),
    /** Stored gateway */
    STORED_GATEWAY(0x04),
    /** IP address in use */
    CURRENT_IP(0x05),
    /** Netmask in use */
    CURRENT_NETMASK(0x06),
    /** Gateway in use */
    CURRENT_GATEWAY(0x07),
    /** Remote address of the PPP link */
    REMOTE_IP(0x08);

    /** Selector byte */
    private final byte value;

    private IpConfigurationParameters(int value) {
        this.value = (byte) value;
    }

    /**
     * @return the selector byte
     */
    public byte getValue() {
        return value;
    }
}
