/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the NIT command (0xFC) of the older TP units such as the UFO 356 TP.
 */
package de.zalbenex.usw30.standin;

/**
 * The NIT command of the older TP units (UFO 356 TP, UFO 390 TP, UFO 370): command 0xFC, whose payload is a block
 * {@code 7E <sub-command> <length> <data> 7E}, answered {@code 7E <sub-command> <length> <status> <data> 7E} with
 * status 1 for done. Sub-commands 0x30/0x31 ask for the transport stream ID and original network ID the unit puts
 * out on twin A/B: those of the stream it receives (0 without one). The NIT it is given (0x35 a QAM entry, 0x36 the
 * network version, 0x37 the name, 0x38 the network ID, 0x3B/0x3C NIT on/off) has no read command; it is answered
 * done, and so is 0x34, which clears the NIT before it is stored. An empty block (sent to set the table up after) is
 * answered done without a sub-command.
 */
final class NitCommandProtocol {

    /** The command byte */
    static final byte COMMAND = (byte) 0xFC;

    /** First and last byte of a block */
    private static final byte FRAME = 0x7E;

    private NitCommandProtocol() {
    }

    /**
     * @param payload the request payload: the block
     * @param stream the stream the unit receives, null for none
     * @return the reply payload
     */
    static byte[] handle(byte[] payload, TransportStream stream) {
        if (payload.length < 3) {
            return reply((byte) 0, 1);
        }
        final byte sub = payload[1];
        switch (sub) {
            case 0x30:
            case 0x31:
                final int tsId = stream == null ? 0 : stream.tsId;
                final int onId = stream == null ? 0 : stream.onId;
                return reply(sub, 1, 1, tsId >> 8, tsId, onId >> 8, onId);
            case 0x34:
            case 0x35:
            case 0x36:
            case 0x37:
            case 0x38:
            case 0x3B:
            case 0x3C:
                return reply(sub, 1);
            default:
                return reply(sub, 0);
        }
    }

    /** A reply block: sub-command, length, the status and data bytes */
    private static byte[] reply(byte sub, int... statusAndData) {
        final byte[] reply = new byte[statusAndData.length + 4];
        reply[0] = FRAME;
        reply[1] = sub;
        reply[2] = (byte) statusAndData.length;
        for (int i = 0; i < statusAndData.length; i++) {
            reply[3 + i] = (byte) statusAndData[i];
        }
        reply[reply.length - 1] = FRAME;
        return reply;
    }
}
