package de.zalbenex.usw30.comm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Tests the wire form of {@link UdpPacket}: build and parse round trip and the checks on the
 * header CRC16 and the data size.
 */
class UdpPacketTest {

    /** 11 byte ASCII receiver, as the program sends the padded serial number. */
    private static final byte[] RECEIVER = "S0010650110".getBytes();

    /** 11 byte ASCII sender, as the program sends its session time stamp. */
    private static final byte[] SENDER = "S0000000101".getBytes();

    @Test
    void roundTripFromLargerReceiveBuffer() {
        final byte[] data = {0x01, 0x00, (byte) 0x09, 0x00, (byte) 0xAB};
        final byte[] wire = new UdpPacket(RECEIVER, SENDER, 0x81020304, (byte) 0xF0, data).toBytes();
        assertEquals(33 + data.length, wire.length);

        // A datagram buffer is larger than the packet; bytes past the given length are ignored.
        final byte[] buffer = new byte[512];
        Arrays.fill(buffer, (byte) 0x55);
        System.arraycopy(wire, 0, buffer, 0, wire.length);
        final UdpPacket parsed = UdpPacket.parse(buffer, wire.length);

        assertArrayEquals(RECEIVER, parsed.receiver);
        assertArrayEquals(SENDER, parsed.sender);
        assertEquals(0x81020304, parsed.number);
        assertEquals((byte) 0xF0, parsed.control);
        assertArrayEquals(data, parsed.data);
    }

    @Test
    void packetWithoutDataIsTheHeaderOnly() {
        final byte[] wire = new UdpPacket(RECEIVER, SENDER, 7, (byte) 1, null).toBytes();
        assertEquals(33, wire.length);

        final UdpPacket parsed = UdpPacket.parse(wire, wire.length);
        assertEquals(7, parsed.number);
        assertEquals(0, parsed.data.length);
    }

    @Test
    void corruptedHeaderIsRejected() {
        final byte[] wire = new UdpPacket(RECEIVER, SENDER, 7, (byte) 0, new byte[] {1, 2}).toBytes();
        wire[22] ^= 0x01;
        assertNull(UdpPacket.parse(wire, wire.length));
    }

    @Test
    void dataShorterThanHeaderSizeIsRejected() {
        final byte[] wire = new UdpPacket(RECEIVER, SENDER, 7, (byte) 0, new byte[] {1, 2, 3}).toBytes();
        assertNull(UdpPacket.parse(wire, wire.length - 1));
        assertNull(UdpPacket.parse(Arrays.copyOf(wire, 32), 32));
    }
}
