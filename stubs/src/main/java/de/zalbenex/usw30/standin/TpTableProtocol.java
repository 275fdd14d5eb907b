/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the table commands (0xE0) of transport stream processing units such as the UFO386TP.
 */
package de.zalbenex.usw30.standin;

/**
 * The table commands of a transport stream processing unit: command 0xE0, whose first payload byte is the
 * sub-command. The unit keeps the PID table (8 blocks of 64 bytes) and the CAT table (5 blocks of 32 bytes) it is
 * given and the CAT processing switch; NIT settings are accepted. It receives no transport stream, so it reports no
 * programs for the program filter, no CAT in the input and transponder IDs 0; every table job it is asked to run is
 * done at once.
 */
final class TpTableProtocol {

    /** The command byte */
    static final byte COMMAND = (byte) 0xE0;

    private static final int PID_BLOCKS = 8;

    private static final int PID_BLOCK_LENGTH = 64;

    private static final int CAT_BLOCKS = 5;

    private static final int CAT_BLOCK_LENGTH = 32;

    /** Reply to a write, and to a question answered "no" */
    private static final byte[] NO = { 0x00 };

    /** Reply to a question answered "yes" or "done" */
    private static final byte[] YES = { 0x01 };

    private final byte[][] pidBlocks = new byte[PID_BLOCKS][PID_BLOCK_LENGTH];

    private final byte[][] catBlocks = new byte[CAT_BLOCKS][CAT_BLOCK_LENGTH];

    /** True once a CAT table was stored (0x9A) */
    private boolean catStored;

    private boolean catActive;

    /**
     * @param payload the request payload: sub-command, then its arguments
     * @return the reply payload
     */
    synchronized byte[] handle(byte[] payload) {
        if (payload.length == 0) {
            return NO.clone();
        }
        final int sub = payload[0] & 0xFF;
        switch (sub) {
            // NIT: the settings and tables are accepted (the default reply)
            case 0x05:
                // the transponder IDs of the received stream: none received
                return new byte[] { 0x01, 0x00, 0x00, 0x00, 0x00 };
            case 0x09:
                // the NIT table set up with 0x08 is ready
                return YES.clone();
            // PID table
            case 0x95:
                return block(pidBlocks, payload).clone();
            case 0x96:
                store(pidBlocks, payload);
                return NO.clone();
            // CAT
            case 0x98:
                return block(catBlocks, payload).clone();
            case 0x99:
                store(catBlocks, payload);
                return NO.clone();
            case 0x9A:
                catStored = true;
                return NO.clone();
            case 0x9B:
                catActive = payload.length > 1 && payload[1] != 0;
                return NO.clone();
            case 0x9C:
                return catActive ? YES.clone() : NO.clone();
            case 0x9D:
                return catStored ? YES.clone() : NO.clone();
            case 0x9E:
                // CAT system ID and PID found in the input: none
                return new byte[4];
            // program filter
            case 0x80:
            case 0x81:
                // the table reader is ready, the filter is generated
                return YES.clone();
            case 0x82:
                // programs found in the input: none
                return NO.clone();
            default:
                return NO.clone();
        }
    }

    /** The block the index in payload[1] names; an index out of range gives an empty block */
    private static byte[] block(byte[][] blocks, byte[] payload) {
        final int index = payload.length > 1 ? payload[1] & 0xFF : 0;
        return index < blocks.length ? blocks[index] : new byte[blocks[0].length];
    }

    /** Stores payload[2..] as the block the index in payload[1] names */
    private static void store(byte[][] blocks, byte[] payload) {
        final int index = payload.length > 1 ? payload[1] & 0xFF : blocks.length;
        if (index < blocks.length) {
            final int length = Math.min(blocks[index].length, Math.max(0, payload.length - 2));
            System.arraycopy(payload, 2, blocks[index], 0, length);
        }
    }
}
