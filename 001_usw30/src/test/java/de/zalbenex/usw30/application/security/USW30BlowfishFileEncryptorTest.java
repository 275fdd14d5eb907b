/*
 * Exercises both command forms of the encryptor through main, and its two encryptFile forms
 * directly for refusals. Output files are checked by their length and by the plain text no longer
 * showing in their bytes. The directory form must turn only the .xml files into .chu files and
 * leave the sources and other files as they were.
 */
package de.zalbenex.usw30.application.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The stand-alone encryptor: {@code <keyfile> <src> <dst>} encrypts one file, {@code <keyfile> <dir> <oldExt>
 * <newExt>} every file of a directory with the old extension, with the bytes of the key file.
 */
class USW30BlowfishFileEncryptorTest {

    /**
     * The length of this text, 57 bytes, drives the size expected in assertEncrypted.
     */
    private static final byte[] PLAIN = "<CHANNELUNIT><CHANNELUNITDATA NAME=\"UFO\"/></CHANNELUNIT>\n"
            .getBytes(StandardCharsets.UTF_8);

    @TempDir
    Path dir;

    @Test
    void encryptsAFileAndTheFilesOfADirectory() throws Exception {
        final Path key = Files.writeString(dir.resolve("key.bin"), "a key of some bytes");
        final Path units = Files.createDirectories(dir.resolve("units"));
        Files.write(units.resolve("a.xml"), PLAIN);
        Files.write(units.resolve("b.xml"), PLAIN);
        // A file with another extension, which the directory form must leave without an encrypted
        // copy.
        Files.write(units.resolve("notes.txt"), PLAIN);

        USW30BlowfishFileEncryptor.main(new String[] { key.toString(), units.resolve("a.xml").toString(),
                dir.resolve("single.chu").toString() });
        USW30BlowfishFileEncryptor.main(new String[] { key.toString(), units.toString(), "xml", "chu" });

        assertEncrypted(dir.resolve("single.chu"));
        try (Stream<Path> files = Files.list(units)) {
            // Exactly two new files appear: there is no notes.chu, and every source file is still
            // there.
            assertEquals(Set.of("a.xml", "b.xml", "notes.txt", "a.chu", "b.chu"),
                    files.map(file -> file.getFileName().toString()).collect(Collectors.toSet()));
        }
        assertEncrypted(units.resolve("a.chu"));
        assertEncrypted(units.resolve("b.chu"));
        // Encrypting writes a new file and leaves the source bytes unchanged.
        assertArrayEquals(PLAIN, Files.readAllBytes(units.resolve("a.xml")));
    }

    @Test
    void refusesAMissingOrEmptyKeyFileAndAMissingSource() throws Exception {
        final Path source = Files.write(dir.resolve("unit.xml"), PLAIN);
        final Path key = Files.writeString(dir.resolve("key.bin"), "a key");
        final Path target = dir.resolve("unit.chu");
        final USW30BlowfishFileEncryptor encryptor = new USW30BlowfishFileEncryptor();

        // Each refusal returns false: a missing key file, an empty key file, a missing source,
        // and, with the directory form, a missing directory.
        assertFalse(encryptor.encryptFile(dir.resolve("none.bin").toString(), source.toString(), target.toString()));
        assertFalse(encryptor.encryptFile(Files.createFile(dir.resolve("empty.bin")).toString(), source.toString(),
                target.toString()));
        assertFalse(encryptor.encryptFile(key.toString(), dir.resolve("none.xml").toString(), target.toString()));
        // None of the failed calls creates the target file.
        assertFalse(Files.exists(target));
        assertFalse(encryptor.encryptFile(key.toString(), dir.resolve("nodir").toString(), "xml", "chu"));
    }

    /** 8 bytes initialisation vector, then the text in whole Blowfish blocks, not readable */
    private static void assertEncrypted(Path file) throws Exception {
        final byte[] encrypted = Files.readAllBytes(file);
        // For the 57-byte text: 57 / 8 = 7, plus one block gives 8 blocks of 64 bytes, plus the
        // 8-byte vector makes 72.
        assertEquals(8 + (PLAIN.length / 8 + 1) * 8, encrypted.length);
        // ISO-8859-1 maps each byte to exactly one character, so the search runs over the raw
        // bytes.
        assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("CHANNELUNIT"));
    }
}
