/*
 * Checks CRC16's append and check functions and GlobalCommManager.isCorrelated, which decides
 * whether a reply belongs to a request. A reply correlates when it repeats the request's address
 * and command, while the second byte and the payload may differ; a request with address 0xF0 also
 * accepts the reply from unit 0x01.
 */
package de.zalbenex.common.ufocompact.comm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.util.CRC16;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * CRC check and correlation of UFO frames.
 */
class FrameCheckTest {

    /** Reply of unit 0x01 to command 0x0C with payload 00 2A */
    private static final byte[] REPLY = CRC16.addCRC16(new byte[] { 0x01, 0x20, 0x0C, 0x02, 0x00, 0x2A });

    @Test
    void crcIsCcittFalseHighByteFirst() {
        final byte[] check = CRC16.addCRC16("123456789".getBytes(StandardCharsets.US_ASCII));
        // The nine ASCII digits get two bytes appended at indices 9 and 10, high byte first,
        // giving 0x29B1, the common check value of CRC-16/CCITT-FALSE.
        assertArrayEquals(new byte[] { 0x29, (byte) 0xB1 }, new byte[] { check[9], check[10] });
    }

    @Test
    void crcCheckAcceptsGoodFrameOnly() {
        assertTrue(CRC16.checkCRC16(REPLY));
        final byte[] corrupted = REPLY.clone();
        // Index 5 is a payload byte, and flipping one of its bits must make the check fail.
        corrupted[5] ^= 0x01;
        assertFalse(CRC16.checkCRC16(corrupted));
        assertFalse(CRC16.checkCRC16(null));
        // Both null and a two-byte array are rejected with false rather than an exception.
        assertFalse(CRC16.checkCRC16(new byte[] { 0x01, 0x02 }));
    }

    @Test
    void correlationNeedsCommandAndAddressEcho() {
        final GlobalCommManager gcm = GlobalCommManager.getInstance();
        // The second byte and the payload differ from REPLY, yet the pair still correlates because
        // the address and command match.
        final byte[] request = CRC16.addCRC16(new byte[] { 0x01, 0x00, 0x0C, 0x02, 0x05, 0x00 });
        assertTrue(gcm.isCorrelated(request, REPLY));

        final byte[] otherCommand = REPLY.clone();
        otherCommand[2] = 0x0D;
        assertFalse(gcm.isCorrelated(request, otherCommand));

        final byte[] otherAddress = REPLY.clone();
        otherAddress[0] = 0x02;
        assertFalse(gcm.isCorrelated(request, otherAddress));
        assertFalse(gcm.isCorrelated(request, null));

        final byte[] broadcast = request.clone();
        // Address 0xF0 in the request matches a reply from unit 0x01.
        broadcast[0] = (byte) 0xF0;
        assertTrue(gcm.isCorrelated(broadcast, REPLY));
    }
}
