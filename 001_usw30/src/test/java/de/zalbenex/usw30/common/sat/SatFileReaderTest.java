/*
 * Writes small satellite XML files into a temporary directory, reads them with SatFileReader, and
 * checks the satellite's fields, its IDs, and its program lists per transmission mode and media
 * type. A schema violation throws in normal reading but is read in test mode. Merging a second
 * file of the satellite must add its programs, keep the IDs without duplicates, and take the later
 * date.
 */
package de.zalbenex.usw30.common.sat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.Polarization;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.TransmissionMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests reading satellite files as the USW 1000 converter writes them, and merging two files of
 * one satellite as the SatController does.
 */
class SatFileReaderTest {

    @TempDir
    File dir;

    private static String date(final int year, final int month, final int day) {
        // The default locale's MEDIUM form, the same form the merge test compares getDate against.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new GregorianCalendar(year, month - 1, day).getTime());
    }

    /** Writes a satellite file; only the root element carries the namespace. */
    private File write(final String name, final String mode, final String media, final String oldHashCode,
            final String date, final String programs) throws IOException {
        final File file = new File(dir, name);
        // Only the root element carries the sat prefix; the child elements are unqualified.
        // MagicNumber is fixed at 00C0, and OldHashCode varies per test.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<sat:SatellitePrograms xmlns:sat=\"" + ISatFileConstants.SCHEMA_NAME + "\">"
                + "<Source>astra.xml</Source><TransmissionMode>" + mode + "</TransmissionMode>"
                + "<MediaType>" + media + "</MediaType><Name>Astra 1</Name><Orientation>E</Orientation>"
                + "<Position>19.2</Position><MagicNumber>00C0</MagicNumber><OldHashCode>" + oldHashCode
                + "</OldHashCode><Date>" + date + "</Date>" + programs + "</sat:SatellitePrograms>")
                .getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Two digital TV programs, ARD and ZDF, in this order; the test reads ZDF by its index, 1.
     */
    private static final String DIGITAL_PROGRAMS =
            "<Program><DVBSVersion>2</DVBSVersion><Bouquet>ARD</Bouquet><Frequency>11494</Frequency>"
            + "<Name>Das Erste HD</Name><Polarization>H</Polarization><SymbolRate>22000</SymbolRate></Program>"
            + "<Program><DVBSVersion>1</DVBSVersion><Bouquet>ZDFvision</Bouquet><Frequency>11953</Frequency>"
            + "<Name>ZDF</Name><Polarization>V</Polarization><SymbolRate>27500</SymbolRate></Program>";

    @Test
    void readsSatelliteAndPrograms() throws Exception {
        final Satellite satellite = new SatFileReader()
                .readFile(write("astra.sat", "digital", "tv", "00C1", date(2024, 1, 5), DIGITAL_PROGRAMS), false);

        assertEquals("Astra 1", satellite.getName());
        assertEquals("Astra 1 (19.2\u00b0E)", satellite.getDisplayName());
        // The IDs list MagicNumber 0xC0 first, then OldHashCode 0xC1, both read as hex.
        assertEquals(Arrays.asList((short) 0xC0, (short) 0xC1), satellite.getIds());
        assertEquals(MediaType.TV, satellite.getRawMediaType());
        assertEquals("astra.xml", satellite.getSource().getName());

        final List<SatProgram> programs = satellite.getProgramList(TransmissionMode.Digital, MediaType.TV);
        assertEquals(2, programs.size());
        final SatProgram zdf = programs.get(1);
        assertEquals("ZDF", zdf.getName());
        assertEquals("ZDFvision", zdf.getBouquet());
        // Frequency and symbol rate come back as floats, 11953 and 27500.
        assertEquals(11953f, zdf.getFrequency());
        assertEquals(27500f, zdf.getSymbolRate());
        assertEquals(1, zdf.getDvbSVersion());
        // The letter V in the file maps to Polarization.Vertical.
        assertEquals(Polarization.Vertical, zdf.getPolarization());
        assertEquals(MediaType.TV, zdf.getMediaType());
        // The transponder map keys a frequency to its bouquet: 11494 gives ARD.
        assertEquals("ARD", satellite.getTransponderMap(MediaType.TV).get(11494f));
        // The file is digital, so the analog list for the same media type is empty.
        assertTrue(satellite.getProgramList(TransmissionMode.Analog, MediaType.TV).isEmpty());
    }

    @Test
    void schemaViolationRejectedOutsideTestMode() throws Exception {
        // This program has polarization L and no DVBSVersion, Bouquet or SymbolRate, which the
        // schema check does not accept.
        final File file = write("bad.sat", "digital", "tv", "FFFF", date(2024, 1, 5),
                "<Program><Frequency>11494</Frequency><Name>X</Name><Polarization>L</Polarization></Program>");

        // Outside test mode the violation throws; in test mode the file is read and its one
        // program kept.
        assertThrows(Exception.class, () -> new SatFileReader().readFile(file, false));
        final Satellite satellite = new SatFileReader().readFile(file, true);
        assertEquals(1, satellite.getProgramList(TransmissionMode.Digital, MediaType.TV).size());
    }

    @Test
    void mergeAddsProgramsAndIdsAndKeepsLaterDate() throws Exception {
        final Satellite digital = new SatFileReader()
                .readFile(write("astra-d.sat", "digital", "tv", "00C1", date(2023, 3, 1), DIGITAL_PROGRAMS), false);
        final Satellite analog = new SatFileReader().readFile(write("astra-a.sat", "analogue", "radio", "FFFF",
                date(2024, 6, 30), "<Program><Frequency>11214</Frequency><Name>Radio 1</Name>"
                        + "<Polarization>H</Polarization></Program>"), false);
        // With OldHashCode FFFF, only the MagicNumber ID is listed.
        assertEquals(Arrays.asList((short) 0xC0), analog.getIds());

        // The analog radio file merges into the digital TV satellite.
        digital.merge(analog);

        // The digital TV programs stay as they were after the merge.
        assertEquals(2, digital.getProgramList(TransmissionMode.Digital, MediaType.TV).size());
        final SatProgram radio = digital.getProgramList(TransmissionMode.Analog, MediaType.Radio).get(0);
        assertEquals("Radio 1", radio.getName());
        // The analog program had no Bouquet element, so its bouquet is null.
        assertNull(radio.getBouquet());
        // 0xC0 is in both files but appears only once in the merged IDs.
        assertEquals(Arrays.asList((short) 0xC0, (short) 0xC1), digital.getIds());
        // The merged date is the later one, 30 June 2024, over the digital file's 1 March 2023.
        assertEquals(date(2024, 6, 30), digital.getDate());
    }
}
