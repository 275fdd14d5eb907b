/*
 * Checks CRC16FileChecker.verifyChecksum against a nine-byte ASCII file written into a JUnit temp
 * directory. A matching hex checksum is accepted in either letter case. A different value, or one
 * built from KeyGenerationHelper bytes, is rejected, and a missing file raises IOException.
 */
package de.zalbenex.common.blowfishj.checksum;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.blowfishj.KeyGenerationHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File checksum check, as the edition check uses it.
 */
class CRC16FileCheckerTest {

    @TempDir
    Path dir;

    /**
     * Each call rewrites the same logo.bin with the same bytes, so every test checks identical
     * content.
     */
    private File file() throws IOException {
        // CRC-16/CCITT-FALSE of "123456789" is 0x29B1
        return Files.write(dir.resolve("logo.bin"), "123456789".getBytes(StandardCharsets.US_ASCII)).toFile();
    }

    @Test
    void matchingChecksumIsAccepted() throws IOException {
        assertTrue(new CRC16FileChecker().verifyChecksum(file(), "0x29B1"));
        // The lower-case digits must pass as well, so the comparison ignores letter case.
        assertTrue(new CRC16FileChecker().verifyChecksum(file(), "0x29b1"));
    }

    @Test
    void otherChecksumIsRejected() throws IOException {
        // Only the last hex digit differs from the value that matches.
        assertFalse(new CRC16FileChecker().verifyChecksum(file(), "0x29B2"));
    }

    @Test
    void placeholderKeyCharactersNeverMatch() throws IOException {
        // The four helper bytes make up the text after the 0x prefix, and the checker must reject
        // that text.
        final byte[] chars = {KeyGenerationHelper.letter7(), KeyGenerationHelper.letter5(), KeyGenerationHelper.f(),
                KeyGenerationHelper.letter7()};
        assertFalse(new CRC16FileChecker().verifyChecksum(file(), "0x" + new String(chars)));
    }

    @Test
    void missingFileThrows() {
        assertThrows(IOException.class,
                () -> new CRC16FileChecker().verifyChecksum(dir.resolve("none").toFile(), "0x29B1"));
    }
}
