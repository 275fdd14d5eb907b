/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the table commands (0xE0) of transport stream processing units such as the UFO386TP.
 */
package de.zalbenex.usw30.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.zalbenex.usw30.standin.TransportStream.Service;

/**
 * The table commands of a transport stream processing unit: command 0xE0, whose first payload byte is the
 * sub-command. The unit keeps the PID table (8 blocks of 64 bytes) and the CAT table (5 blocks of 32 bytes) it is
 * given and the CAT processing switch; NIT settings are accepted. Its program filter lists the services of the stream
 * it receives (0x83: name in 16 bytes, service ID, service type, chosen) and keeps which are chosen (0x84 [index,
 * flag]); generating the filter (0x85) puts the PIDs of the chosen services into the PID table, the other entries
 * empty (FFFF, the one entry the program's PID list lets repeat). It reports the stream's transport stream ID and
 * original network ID (none: 0) and no CAT in the input; every table job it is asked to run is done at once.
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

    /** Length of a service name in the program filter */
    private static final int NAME_LENGTH = 16;

    private final byte[][] pidBlocks = new byte[PID_BLOCKS][PID_BLOCK_LENGTH];

    private final byte[][] catBlocks = new byte[CAT_BLOCKS][CAT_BLOCK_LENGTH];

    /** True once a CAT table was stored (0x9A) */
    private boolean catStored;

    private boolean catActive;

    /** Service IDs chosen in the program filter */
    private final Set<Integer> chosen = new HashSet<Integer>();

    /**
     * @param payload the request payload: sub-command, then its arguments
     * @param stream the stream the unit receives, null for none
     * @return the reply payload
     */
    synchronized byte[] handle(byte[] payload, TransportStream stream) {
        if (payload.length == 0) {
            return NO.clone();
        }
        final List<Service> services = stream == null ? new ArrayList<Service>() : stream.services;
        final int sub = payload[0] & 0xFF;
        switch (sub) {
            // NIT: the settings and tables are accepted (the default reply)
            case 0x05:
                // the transponder IDs of the received stream
                final int tsId = stream == null ? 0 : stream.tsId;
                final int onId = stream == null ? 0 : stream.onId;
                return new byte[] { 0x01, (byte) (tsId >> 8), (byte) tsId, (byte) (onId >> 8), (byte) onId };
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
                return new byte[] { (byte) services.size() };
            case 0x83:
                return programEntry(services, payload.length > 1 ? payload[1] & 0xFF : 0);
            case 0x84:
                if (payload.length > 2 && (payload[1] & 0xFF) < services.size()) {
                    final Integer sid = services.get(payload[1] & 0xFF).sid;
                    if (payload[2] != 0) {
                        chosen.add(sid);
                    } else {
                        chosen.remove(sid);
                    }
                }
                return NO.clone();
            case 0x85:
                generateFilter(services);
                return NO.clone();
            default:
                return NO.clone();
        }
    }

    /** A program filter entry: name, service ID (most significant byte first), service type, chosen */
    private byte[] programEntry(List<Service> services, int index) {
        final byte[] entry = new byte[NAME_LENGTH + 4];
        if (index < services.size()) {
            final Service service = services.get(index);
            System.arraycopy(service.name, 0, entry, 0, Math.min(NAME_LENGTH, service.name.length));
            entry[NAME_LENGTH] = (byte) (service.sid >> 8);
            entry[NAME_LENGTH + 1] = (byte) service.sid;
            entry[NAME_LENGTH + 2] = (byte) service.type;
            entry[NAME_LENGTH + 3] = (byte) (chosen.contains(service.sid) ? 1 : 0);
        }
        return entry;
    }

    /** The PID table: the PIDs of the chosen services (most significant byte first), then empty entries (FFFF) */
    private void generateFilter(List<Service> services) {
        int at = 0;
        for (byte[] block : pidBlocks) {
            Arrays.fill(block, (byte) 0xFF);
        }
        for (Service service : services) {
            if (!chosen.contains(service.sid)) {
                continue;
            }
            for (int pid : service.pids) {
                if (at < PID_BLOCKS * PID_BLOCK_LENGTH) {
                    pidBlocks[at / PID_BLOCK_LENGTH][at % PID_BLOCK_LENGTH] = (byte) (pid >> 8);
                    pidBlocks[at / PID_BLOCK_LENGTH][at % PID_BLOCK_LENGTH + 1] = (byte) pid;
                    at += 2;
                }
            }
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
