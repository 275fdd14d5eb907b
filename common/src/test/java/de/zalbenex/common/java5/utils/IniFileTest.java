/*
 * Writes a small legacy INI text into a temporary directory and checks how IniFile reads it:
 * section lookup, values with and without defaults, the case of names, in-memory changes and a
 * missing file. Each test except the missing-file case builds its own file through read, so no
 * values carry over between tests.
 */
package de.zalbenex.common.java5.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading a legacy INI file the way the program's INI migration does.
 */
class IniFileTest {

    /**
     * JUnit gives each test a fresh directory, so the fixed file name usw30.ini cannot clash
     * between tests.
     */
    @TempDir
    Path dir;

    private IniFile read(final boolean caseSensitive) throws IOException {
        // CRLF line ends, a leading ';' comment, a '#' comment line and spaces around '=' in
        // portName give the forms the reader has to skip or trim. The plain "/dev/ttyS1" expected
        // for portName shows that the spaces are trimmed.
        final String text = "; legacy settings\r\n"
                + "[Konfiguration]\r\n"
                + "portName = /dev/ttyS1\r\n"
                + "Language=_de\r\n"
                + "# comment\r\n"
                + "[Schnittstellen]\r\n"
                + "seriel_1=/dev/ttyS0\r\n"
                + "seriel_1_enabled=false\r\n";
        // Written as ISO-8859-1 bytes; the text is plain ASCII, so the charset only matters if
        // non-ASCII values are added.
        final Path file = Files.write(dir.resolve("usw30.ini"), text.getBytes(StandardCharsets.ISO_8859_1));
        return new IniFile(file.toString(), caseSensitive);
    }

    @Test
    void readsSectionsAndValues() throws IOException {
        final IniFile ini = read(false);
        assertTrue(ini.isAvailable("Konfiguration"));
        assertFalse(ini.isAvailable("Modem"));
        assertEquals("/dev/ttyS1", ini.getValue("Konfiguration", "portName"));
        // A default applies only to a missing key. seriel_1_enabled exists as "false", so the
        // default "true" is ignored, and seriel_2_enabled is absent, so the default comes back.
        assertEquals("false", ini.getValueWithDefault("Schnittstellen", "seriel_1_enabled", "true"));
        assertEquals("true", ini.getValueWithDefault("Schnittstellen", "seriel_2_enabled", "true"));
        assertNull(ini.getValueIfExists("Schnittstellen", "seriel_2"));
        // An unknown section gives null rather than an exception.
        assertNull(ini.getValue("Optionen", "Size"));
    }

    @Test
    void caseOfNamesMattersOnlyWhenAskedFor() throws IOException {
        assertEquals("_de", read(false).getValue("KONFIGURATION", "language"));
        // With caseSensitive true, "language" no longer matches the stored "Language", and the
        // section name must match exactly too.
        assertNull(read(true).getValue("Konfiguration", "language"));
    }

    @Test
    void setValueAddsSectionInMemoryOnly() throws IOException {
        final IniFile ini = read(false);
        ini.setValue("Modem", "modemTimeout", "");
        assertTrue(ini.isAvailable("Modem"));
        assertEquals("", ini.getValue("Modem", "modemTimeout"));
        // The file on disk is read again to show that setValue did not write the new section back.
        assertFalse(new String(Files.readAllBytes(dir.resolve("usw30.ini")), StandardCharsets.ISO_8859_1)
                .contains("Modem"));
    }

    @Test
    void missingFileGivesEmptyContent() {
        final IniFile ini = new IniFile(dir.resolve("none.ini").toString(), false);
        assertFalse(ini.isAvailable("Konfiguration"));
    }
}
