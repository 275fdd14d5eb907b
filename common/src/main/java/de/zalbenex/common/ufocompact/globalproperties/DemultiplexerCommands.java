package de.zalbenex.common.ufocompact.globalproperties;

/**
 * Commands understood by a demultiplexer (UFX), sent as byte 2 of a UFO frame
 * {@code [addr, 0x00, cmd, len, payload, CRC16]}.
 * <p>
 * Protocol choice: the byte values below are fixed for the library and the device stand-in alike.
 * Unit commands (0x05, 0x0C, 0x0D, 0x0E, 0x10, 0x15, 0x50) are not listed here; they go to the unit in the
 * selected port. FIRMWARE_VERSION reads the UFX firmware string and shares 0x50 with the unit version command.
 */
public enum DemultiplexerCommands {

    /** Liveness test, reply has no payload */
    PING(0x01),
    /** Announces an ADRESS_READ, no reply */
    PREPARE_ADDRESS_READ(0x02),
    /** Selects a port (1..12) of the carrier, or the UART switch (0xF0 query, 0xF1/0xF2) */
    CHANNEL_SELECT(0x03),
    /** Reads the I2C memory: payload [memory address, count] */
    READ_IIC(0x06),
    /** Writes the I2C memory: payload [memory address, data] */
    WRITE_IIC(0x07),
    /** Reads (no payload) or writes (UTF-8 payload) the system comment */
    USER_COMMENT(0x08),
    /** Sets (0x01 + time text) or reads (0x01) the demultiplexer time */
    STATUS(0x09),
    /** Reads or writes the group (0), sort key (1) or serial number (2) */
    SORTKEY_SERIAL_GROUP(0x0A),
    /** Reads or writes one {@link IpConfigurationParameters} value */
    IP_PARAMETER(0x0B),
    /** Writes the PPP user (1) or password (3) */
    PPP_ACCESS_DATA(0x11),
    /** Resets the demultiplexer, payload one {@link IDemultiplexerProperties.Reset} value */
    RESET(0x12),
    /** Switches the identification LED on (1) or off (0) */
    SELECT_LED(0x13),
    /** Reads the firmware version string of the demultiplexer */
    FIRMWARE_VERSION(0x50),
    /** Reads the address of the demultiplexer (broadcast 0xF0) */
    ADRESS_READ(0xC4);

    /** The command byte */
    private final byte command;

    private DemultiplexerCommands(int command) {
        this.command = (byte) command;
    }

    /**
     * @return the command byte of this command
     */
    public byte getCommand() {
        return command;
    }
}
