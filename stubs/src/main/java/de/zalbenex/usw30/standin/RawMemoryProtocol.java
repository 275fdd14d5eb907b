/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the EEPROM of a channel unit that is programmed through raw memory reads and writes.
 */
package de.zalbenex.usw30.standin;

import java.util.Arrays;

/**
 * The raw-memory protocol of channel units that keep their settings as an EEPROM table instead of parameters:
 * {@code 0x05} with a one-byte address reads the {@value #BLOCK} bytes from that address (address 0 is the unit's
 * status block, which the unit answers itself), {@code 0x0B} writes a block: the data bytes, then the target address
 * and the EEPROM's device address {@code 0xA0}. Writes go straight to the memory; there is nothing to commit.
 */
public final class RawMemoryProtocol {

    /** Bytes one read returns: the controllers take eight and want a reply of at least nine */
    static final int BLOCK = 9;

    /** Size of the memory: one byte of address */
    private static final int SIZE = 256;

    /** The EEPROM's device address, the last byte of a block write */
    private static final byte EEPROM = (byte) 0xA0;

    private final byte[] memory = new byte[SIZE];

    /**
     * @param command command byte
     * @param payload request payload
     * @return true if the request is a raw memory read beyond the status block or a block write to the EEPROM
     */
    static boolean isRequest(byte command, byte[] payload) {
        if (command == 0x05) {
            return payload.length == 1 && payload[0] != 0;
        }
        return command == 0x0B && payload.length >= 3 && payload[payload.length - 1] == EEPROM;
    }

    /**
     * Answers a request for which {@link #isRequest(byte, byte[])} holds.
     *
     * @return the reply payload: the bytes read, or nothing for a write
     */
    synchronized byte[] handle(byte command, byte[] payload) {
        if (command == 0x05) {
            return read(payload[0] & 0xFF, BLOCK);
        }
        write(payload[payload.length - 2] & 0xFF, Arrays.copyOf(payload, payload.length - 2));
        return new byte[0];
    }

    /**
     * @param address first address
     * @param length number of bytes; reading past the end wraps to address 0
     * @return the bytes
     */
    public synchronized byte[] read(int address, int length) {
        final byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = memory[(address + i) % SIZE];
        }
        return result;
    }

    /**
     * @param address first address
     * @param data the bytes to store; writing past the end wraps to address 0
     */
    public synchronized void write(int address, byte[] data) {
        for (int i = 0; i < data.length; i++) {
            memory[(address + i) % SIZE] = data[i];
        }
    }
}
