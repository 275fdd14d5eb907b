package de.zalbenex.common.ufocompact.globalproperties;

/**
 * Constant frames and values of the demultiplexer protocol. The frames carry no CRC16; it is appended
 * before sending.
 * <p>
 * Protocol choices:
 * <ul>
 * <li>{@link #DEMUX_RESET_ADRESS} {@code F0 00 12 01 02}: RESET with {@link Reset#ADDRESS} to all devices;
 * the demultiplexer drops its address. No reply.</li>
 * <li>{@link #DEMUX_SET_ADRESS} {@code F0 00 C5 01 E1}: address write (0xC5, next to ADRESS_READ 0xC4);
 * the demultiplexer takes the master address 0xE1 and answers with len 1, payload 00 (7 bytes).</li>
 * <li>{@link #SELECT_COMMAND} {@code 01 00 04 00}: unit command 0x04 to the unit at address byte 0;
 * it keeps the unit from falling back to its stored parameters and is answered with len 0 (6 bytes).</li>
 * </ul>
 */
public interface IDemultiplexerProperties {

    /** Resets the address of an old hand-held demultiplexer */
    byte[] DEMUX_RESET_ADRESS = { (byte) 0xF0, 0x00, 0x12, 0x01, 0x02 };

    /** Gives an old hand-held demultiplexer the master address 0xE1 */
    byte[] DEMUX_SET_ADRESS = { (byte) 0xF0, 0x00, (byte) 0xC5, 0x01, (byte) 0xE1 };

    /** Keeps the uncommitted parameters of the unit at address byte 0 */
    byte[] SELECT_COMMAND = { 0x01, 0x00, 0x04, 0x00 };

    /**
     * Kinds of reset, sent as payload of {@link DemultiplexerCommands#RESET}.
     */
    public enum Reset {

        /** Restart of the demultiplexer application; new IP settings take effect */
        APP_RESTART(0x01),
        /** The demultiplexer drops its address */
        ADDRESS(0x02);

        /** Payload byte */
        private final byte value;

        private Reset(int value) {
            this.value = (byte) value;
        }

        /**
         * @return the payload byte
         */
        public byte getValue() {
            return value;
        }
    }
}
