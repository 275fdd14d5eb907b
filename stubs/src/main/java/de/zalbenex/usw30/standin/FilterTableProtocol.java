/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the program filter and PID filter tables of the built-in V2 transmodulators (UFO 30, UFO 378 TP ...).
 */
package de.zalbenex.usw30.standin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import de.zalbenex.usw30.standin.TransportStream.Service;

/**
 * The filter table reads (0x0C) of the V2 transmodulators, whose first argument byte is the channel unit (transport
 * stream) index. The service filter table ({@value #SERVICE_FILTER_TABLE}) and the PID filter table
 * ({@value #PID_FILTER_TABLE}) are written like any parameter (0x0D, committed with 0x0E) as {@code [count,
 * entries...]} and read back after the channel unit index. The services a channel unit receives are what the test
 * gives it, else those of the stream the unit receives (none without one); the unit answers their number
 * ({@value #NUMBER_OF_SERVICES}), pages of them ({@value #SERVICE_PAGE}: arguments first index and most entries; the
 * same pages for the services it puts out, {@value #OUTPUT_SERVICE_PAGE}), the first one ({@value #FIRST_SERVICE})
 * and the number of free service filters ({@value #FREE_SERVICE_FILTERS}). Units of other types (the program
 * filters of UFO 333 MX, UFO 371 TP ...) read the same tables; they answer them while they receive a stream, and at
 * any time if their definition keeps a list on the service filter table (UFO 357 TP). After the
 * {@value #CONFIRM confirm} of a table written, a unit sets bit {@value #FILTERING} of its lock state (of each twin):
 * it filters.
 */
public final class FilterTableProtocol {

    /** Page of received services: state, entry count, total, then name length, name, service type, SID */
    static final byte SERVICE_PAGE = 0x5E;

    /** Page of the services the unit puts out, as {@link #SERVICE_PAGE} */
    static final byte OUTPUT_SERVICE_PAGE = 0x5F;

    /** Number of received services */
    static final byte NUMBER_OF_SERVICES = 0x64;

    /** The first received service: SID, 0, type, descrambling status, filter flag, name length, name */
    static final byte FIRST_SERVICE = 0x65;

    /** Number of service filters still free */
    static final byte FREE_SERVICE_FILTERS = 0x6A;

    /** Service filter table: count, then SID (2 bytes) and descrambling status per entry */
    static final byte SERVICE_FILTER_TABLE = 0x6D;

    /** PID filter table: count, then a PID (2 bytes) per entry */
    static final byte PID_FILTER_TABLE = 0x6E;

    /** Confirm of a program filter or PID list written (0x0D, where the definition names no such parameter) */
    static final byte CONFIRM = 0x63;

    /** The state words the program polls after a confirm (the lock state, of each twin), by parameter name */
    static final String[] STATES = { "lockState", "lockStateA", "lockStateB" };

    /** The bit of the {@link #STATES state} that tells that the unit, confirmed, filters */
    static final byte FILTERING = 0x08;

    /** Service filters of a channel unit */
    private static final int SERVICE_FILTERS = 80;

    /** Longest reply payload (one length byte) */
    private static final int MAX_PAYLOAD = 255;

    /** Received services by channel unit index */
    private final Map<Integer, List<Service>> services = new HashMap<Integer, List<Service>>();

    /**
     * @param unitType the unit type byte
     * @param receiving true if the unit receives a stream or keeps a list on the service filter table
     * @param payload the read request payload: parameter byte, 0, arguments
     * @return true if the request is a filter table read of a V2 transmodulator or of a unit that receives a stream or
     *         keeps a list there
     */
    static boolean isRequest(byte unitType, boolean receiving, byte[] payload) {
        if ((unitType & 0xFF) < 0xB7 && !receiving || payload.length < 3) {
            return false;
        }
        final byte param = payload[0];
        return param == SERVICE_PAGE || param == OUTPUT_SERVICE_PAGE || param == NUMBER_OF_SERVICES
                || param == FIRST_SERVICE || param == FREE_SERVICE_FILTERS || param == SERVICE_FILTER_TABLE
                || param == PID_FILTER_TABLE;
    }

    /**
     * Lets a channel unit receive a service.
     *
     * @param channelUnit channel unit (transport stream) index, 0 for the first
     * @param sid service ID
     * @param type DVB service type (1 = TV, 2 = radio)
     * @param name service name
     */
    public synchronized void addInputService(int channelUnit, int sid, int type, String name) {
        services.computeIfAbsent(channelUnit, k -> new ArrayList<Service>()).add(new Service(sid, type, name));
    }

    /**
     * Answers a request for which {@link #isRequest(byte, boolean, byte[])} holds.
     *
     * @param payload the request payload
     * @param stream the stream the unit receives, null for none
     * @param storedTable the unit's reply to a parameter read of a table of this channel unit by its parameter byte:
     *            status 0, then the table last written
     * @return the reply payload
     */
    synchronized byte[] read(byte[] payload, TransportStream stream, Function<Byte, byte[]> storedTable) {
        final int channelUnit = payload[2] & 0xFF;
        final List<Service> received = services.getOrDefault(channelUnit,
                stream == null ? new ArrayList<Service>() : stream.services);
        final ByteBuffer reply = ByteBuffer.allocate(MAX_PAYLOAD).order(ByteOrder.LITTLE_ENDIAN);
        reply.put((byte) 0);
        switch (payload[0]) {
            case SERVICE_FILTER_TABLE:
            case PID_FILTER_TABLE:
                final byte[] table = storedTable.apply(payload[0]);
                // the count and its entries, nothing after them: some units read blocks of tables to the end
                final int count = table.length > 1 ? table[1] & 0xFF : 0;
                reply.put((byte) channelUnit).put((byte) count);
                if (count > 0) {
                    final int entryLength = payload[0] == SERVICE_FILTER_TABLE ? 3 : 2;
                    reply.put(table, 2, Math.min(count * entryLength, table.length - 2));
                }
                break;
            case NUMBER_OF_SERVICES:
                reply.put((byte) received.size());
                break;
            case FREE_SERVICE_FILTERS:
                final byte[] filters = storedTable.apply(SERVICE_FILTER_TABLE);
                reply.put((byte) (SERVICE_FILTERS - (filters.length > 1 ? filters[1] & 0xFF : 0)));
                break;
            case FIRST_SERVICE:
                // without services a record of zeros
                final Service first = received.isEmpty() ? new Service(0, 0, "") : received.get(0);
                reply.putShort((short) first.sid).put((byte) 0).put((byte) first.type).put((byte) 0).put((byte) 0)
                        .put((byte) first.name.length).put(first.name);
                break;
            default:
                page(reply, received, payload.length > 3 ? payload[3] & 0xFF : 0,
                        payload.length > 4 ? payload[4] & 0xFF : received.size());
                break;
        }
        final byte[] result = new byte[reply.position()];
        reply.flip();
        reply.get(result);
        return result;
    }

    /** A page of received services from index first, as many as fit */
    private static void page(ByteBuffer reply, List<Service> received, int first, int most) {
        reply.put((byte) 0);
        final int countAt = reply.position();
        reply.put((byte) 0).put((byte) received.size());
        int count = 0;
        for (int i = first; i < received.size() && count < most; i++) {
            final Service service = received.get(i);
            if (reply.remaining() < service.name.length + 4) {
                break;
            }
            reply.put((byte) service.name.length).put(service.name).put((byte) service.type)
                    .putShort((short) service.sid);
            count++;
        }
        reply.put(countAt, (byte) count);
    }
}
