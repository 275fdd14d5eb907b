/*
 * Pins down the HexCodeUtility conversions between floats and four bytes in either byte order, and
 * reads two-byte arrays as unsigned values. It also turns byte arrays and single values into
 * prefixed or padded hex text and back, and reads two-byte hex text, giving -1 for invalid input.
 */
package de.zalbenex.common.java5.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Byte orders and text forms the channel unit frames and tables rely on.
 */
class HexCodeUtilityTest {

    @Test
    void floatBytesInBothOrdersAndBack() {
        // 474.1 MHz in kHz rounds to 474100 = 0x00073BF4
        final byte[] little = HexCodeUtility.fromFloat(474.1f * 1000f, true);
        assertArrayEquals(new byte[] {(byte) 0xF4, 0x3B, 0x07, 0x00}, little);
        assertArrayEquals(new byte[] {0x00, 0x07, 0x3B, (byte) 0xF4}, HexCodeUtility.fromFloat(474100f, false));
        // Reversing the little-endian bytes gives the big-endian order that toFloat reads back to
        // 474100.
        assertEquals(474100f, HexCodeUtility.toFloat(new byte[] {little[3], little[2], little[1], little[0]}));
        // Two 0xFF bytes read as unsigned 65535, not as -1.
        assertEquals(65535f, HexCodeUtility.toFloat(new byte[] {(byte) 0xFF, (byte) 0xFF}));
    }

    @Test
    void textForms() {
        assertEquals("0xFF 0x01", HexCodeUtility.toString(new byte[] {(byte) 0xFF, 0x01}));
        // The byte -1 is shown as its unsigned value, in two digits with the prefix.
        assertEquals("0xFF", HexCodeUtility.toString((byte) -1, 2, true));
        assertEquals("001A", HexCodeUtility.toString(0x1A, 4, false));
        assertArrayEquals(new byte[] {(byte) 0xFF, 0x01}, HexCodeUtility.fromString("0xFF 0x01"));
        // Groups are split at spaces, 0x1234 yields two bytes, and the 0x prefix is optional.
        assertArrayEquals(new byte[] {0x12, 0x34, 0x0C}, HexCodeUtility.fromString("0x1234 0C"));
    }

    @Test
    void twoByteTextGivesMinusOneWhenInvalid() {
        assertEquals(0x1A2B, HexCodeUtility.from2ByteString("0x1a2b"));
        // Five digits are more than two bytes hold, so the result is -1.
        assertEquals(-1, HexCodeUtility.from2ByteString("12345"));
        assertEquals(-1, HexCodeUtility.from2ByteString("xyz"));
        assertEquals(-1, HexCodeUtility.from2ByteString(""));
    }
}
