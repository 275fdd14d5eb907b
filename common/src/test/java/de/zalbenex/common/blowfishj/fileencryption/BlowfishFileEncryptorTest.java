/*
 * Runs BlowfishFileEncryptor on files in a JUnit temp directory. A key read from a key file
 * encrypts a source given as a URL into a target file. The target's length must be an 8-byte IV
 * plus the input padded to whole 8-byte blocks, and its payload must differ from the input. An
 * oversized key and a missing key file must each raise the expected exception.
 */
package de.zalbenex.common.blowfishj.fileencryption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Blowfish file encryption with a key file.
 */
class BlowfishFileEncryptorTest {

    @TempDir
    Path dir;

    private final BlowfishFileEncryptor encryptor = new BlowfishFileEncryptor();

    @Test
    void writesEncryptedFileDifferentFromInput() throws IOException {
        final byte[] plain = "<channelunit name=\"test\"/>\n".repeat(10).getBytes(StandardCharsets.UTF_8);
        final Path source = Files.write(dir.resolve("unit.xml"), plain);
        final File key = Files.write(dir.resolve("key"), "a test key".getBytes(StandardCharsets.US_ASCII)).toFile();
        final File target = dir.resolve("unit.chu").toFile();

        // readKeyFile turns the key file into key bytes, and encryptFile takes them with the
        // source as a URL and the target as a File.
        encryptor.encryptFile(encryptor.readKeyFile(key), source.toUri().toURL(), target);

        // Worked case: the 27-byte line repeated 10 times gives 270 bytes, which pad to 272, so
        // 280 bytes are expected.
        final byte[] encrypted = Files.readAllBytes(target.toPath());
        // 8 bytes IV + plain text padded to the next multiple of 8
        assertEquals(8 + (plain.length / 8 + 1) * 8, encrypted.length);
        // Comparing the bytes after the IV with the input shows the content was not copied through
        // unchanged.
        assertFalse(Arrays.equals(plain, Arrays.copyOfRange(encrypted, 8, 8 + plain.length)));
    }

    @Test
    void unusableKeyAndMissingKeyFileAreReported() throws IOException {
        final Path source = Files.write(dir.resolve("unit.xml"), new byte[] {1, 2, 3});
        // encryptFile must fail with IOException when given a 57-byte key.
        assertThrows(IOException.class,
                () -> encryptor.encryptFile(new byte[57], source.toUri().toURL(), dir.resolve("out").toFile()));
        assertThrows(FileNotFoundException.class, () -> encryptor.readKeyFile(dir.resolve("nokey").toFile()));
    }
}
