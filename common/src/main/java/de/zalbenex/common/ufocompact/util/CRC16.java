package de.zalbenex.common.ufocompact.util;

import java.util.zip.Checksum;

/**
 * CRC-16 used for UFO frames, the UDP header and the file checksums.
 * <p>
 * Protocol choice: CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF, no reflection, no final
 * xor). On the wire the CRC follows the protected bytes, high byte first.
 * The instance API follows {@link Checksum}: {@link #update(int)} adds the low 8 bits of its argument.
 */
public class CRC16 implements Checksum {

    /** Generator polynomial */
    private static final int POLYNOMIAL = 0x1021;

    /** Initial register value */
    private static final int INITIAL_VALUE = 0xFFFF;

    /** Current register value */
    private int crc = INITIAL_VALUE;

    /**
     * Adds one byte (the low 8 bits of b) to the checksum.
     */
    @Override
    public void update(int b) {
        crc ^= (b & 0xFF) << 8;
        for (int i = 0; i < 8; i++) {
            crc = (crc & 0x8000) != 0 ? (crc << 1) ^ POLYNOMIAL : crc << 1;
        }
        crc &= 0xFFFF;
    }

    /**
     * Adds len bytes of b, starting at off, to the checksum.
     */
    @Override
    public void update(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++) {
            update(b[i]);
        }
    }

    /**
     * @return the 16-bit checksum
     */
    @Override
    public long getValue() {
        return crc;
    }

    /**
     * Sets the checksum back to its initial value.
     */
    @Override
    public void reset() {
        crc = INITIAL_VALUE;
    }

    /**
     * @param data the bytes to protect
     * @return a new array: data followed by its CRC, high byte first
     */
    public static byte[] addCRC16(byte[] data) {
        CRC16 crc16 = new CRC16();
        crc16.update(data, 0, data.length);
        byte[] result = new byte[data.length + 2];
        System.arraycopy(data, 0, result, 0, data.length);
        result[data.length] = (byte) (crc16.crc >> 8);
        result[data.length + 1] = (byte) crc16.crc;
        return result;
    }

    /**
     * @param data bytes followed by their CRC (high byte first)
     * @return true if the last 2 bytes are the CRC of the rest; false for null or fewer than 3 bytes
     */
    public static boolean checkCRC16(byte[] data) {
        if (data == null || data.length < 3) {
            return false;
        }
        CRC16 crc16 = new CRC16();
        crc16.update(data, 0, data.length - 2);
        return data[data.length - 2] == (byte) (crc16.crc >> 8) && data[data.length - 1] == (byte) crc16.crc;
    }
}
