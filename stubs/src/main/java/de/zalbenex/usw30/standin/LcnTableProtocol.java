/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the LCN tables of the TP units that take their NIT as parameters (UFO 357 TP, UFO 371 TP, UFM 370 ...).
 */
package de.zalbenex.usw30.standin;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The logical channel numbers a TP unit keeps per twin for its NIT: written with 0x0D {@value #COUNT} {@code [twin,
 * count]} and 0x0D {@value #ENTRIES} {@code [twin, first index, entries...]}, each entry 5 bytes (service ID, visible
 * flag and number, service type), and read with 0x0C {@value #COUNT} {@code [twin]} (status 0, count) and 0x0C
 * {@value #ENTRIES} {@code [twin, first index]} (status 0, the entries from there).
 */
final class LcnTableProtocol {

    /** Number of LCN entries of a twin */
    static final byte COUNT = 0x5C;

    /** LCN entries of a twin */
    static final byte ENTRIES = 0x5D;

    /** Bytes of an entry */
    private static final int ENTRY = 5;

    /** Entries that fit in one reply (one length byte, the status byte first) */
    private static final int MAX_ENTRIES = 50;

    /** The entries of each twin, back to back */
    private final Map<Integer, byte[]> tables = new HashMap<Integer, byte[]>();

    /**
     * @param payload the request payload: parameter byte, 0, arguments
     * @return true if the request reads or writes an LCN table
     */
    static boolean isRequest(byte[] payload) {
        return payload.length >= 3 && (payload[0] == COUNT || payload[0] == ENTRIES);
    }

    /**
     * Stores a table write for which {@link #isRequest} holds.
     */
    synchronized void write(byte[] payload) {
        final int twin = payload[2] & 0xFF;
        final byte[] table = tables.getOrDefault(twin, new byte[0]);
        if (payload[0] == COUNT) {
            tables.put(twin, Arrays.copyOf(table, payload.length > 3 ? (payload[3] & 0xFF) * ENTRY : 0));
        } else if (payload.length > 3) {
            final int from = (payload[3] & 0xFF) * ENTRY;
            final byte[] entries = Arrays.copyOfRange(payload, 4, payload.length);
            final byte[] grown = Arrays.copyOf(table, Math.max(table.length, from + entries.length));
            System.arraycopy(entries, 0, grown, from, entries.length);
            tables.put(twin, grown);
        }
    }

    /**
     * Answers a table read for which {@link #isRequest} holds.
     *
     * @return the reply payload
     */
    synchronized byte[] read(byte[] payload) {
        final byte[] table = tables.getOrDefault(payload[2] & 0xFF, new byte[0]);
        final ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0);
        if (payload[0] == COUNT) {
            reply.write(table.length / ENTRY);
        } else {
            final int from = Math.min(table.length, payload.length > 3 ? (payload[3] & 0xFF) * ENTRY : 0);
            reply.write(table, from, Math.min(table.length - from, MAX_ENTRIES * ENTRY));
        }
        return reply.toByteArray();
    }
}
