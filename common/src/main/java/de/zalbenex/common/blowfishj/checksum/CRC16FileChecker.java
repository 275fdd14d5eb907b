package de.zalbenex.common.blowfishj.checksum;

import de.zalbenex.common.ufocompact.util.CRC16;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Checks a file's content against a CRC-16 given as hex text (the CRC of {@link CRC16}).
 */
public class CRC16FileChecker {

    private static final Logger LOGGER = Logger.getLogger(CRC16FileChecker.class);

    /**
     * @param file the file
     * @return the CRC-16 of all its bytes
     * @throws IOException if the file cannot be read
     */
    private static int calculateChecksum(final File file) throws IOException {
        final CRC16 crc = new CRC16();
        crc.reset();
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            final byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                crc.update(buffer, 0, len);
            }
        }
        return (int) crc.getValue();
    }

    /**
     * @param file the file
     * @param expectedChecksum the expected CRC as "0x" followed by hex digits, e.g. "0x1D0F"
     * @return true if the file's CRC equals the expected value; false if not, or if the expected
     *         text is no such hex number
     * @throws IOException if the file cannot be read
     */
    public boolean verifyChecksum(final File file, final String expectedChecksum) throws IOException {
        final int expected;
        try {
            if (expectedChecksum == null || !expectedChecksum.matches("0[xX][0-9a-fA-F]{1,4}")) {
                throw new NumberFormatException(String.valueOf(expectedChecksum));
            }
            expected = Integer.parseInt(expectedChecksum.substring(2), 16);
        } catch (final NumberFormatException e) {
            LOGGER.warn("CRC16FileChecker.verifyChecksum(...): Expected checksum is no hex number");
            return false;
        }
        return calculateChecksum(file) == expected;
    }
}
