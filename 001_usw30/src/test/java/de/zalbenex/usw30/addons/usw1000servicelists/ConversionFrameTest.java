/*
 * Opens the USW 1000 converter once for the whole class from the Test menu and drives it as a user
 * would. convert() picks the source and destination folders through the Browse buttons and the
 * folder chooser. It presses Convert and waits for the converter thread before anything is
 * checked. The frame, harness and temporary folder are static and shared by both tests, so each
 * test works in its own subfolders. Written files are read back with SatFileReader; failures are
 * seen through the sheet the main frame shows.
 */
package de.zalbenex.usw30.addons.usw1000servicelists;

import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static de.zalbenex.usw30.testsupport.UnitHarness.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.common.sat.SatFileFilter;
import de.zalbenex.usw30.common.sat.SatFileReader;
import de.zalbenex.usw30.common.sat.SatProgram;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.Polarization;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.TransmissionMode;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuView;
import de.zalbenex.usw30.testsupport.OfflineSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test &gt; USW 1000 Converter...: the USW 1000 service list of each satellite of the program's satellite files
 * (found in the source folder under the name the satellite file gives as its source) converted into a satellite file
 * in the destination folder, which the program's satellite reader takes.
 */
class ConversionFrameTest {

    /** The USW 1000 service list the shipped satellite file satellites/astra19e.sat names as its source */
    private static final String SERVICE_LIST = "astra19e.xml";

    /**
     * Static, as the frame and harness live for the whole class; tests separate their files by
     * subfolder.
     */
    @TempDir
    static Path dir;

    private static UnitHarness harness;

    private static ConversionFrame frame;

    @BeforeAll
    static void open() throws Exception {
        harness = UnitHarness.start(new String[] { "-TEST" }, new String[0]);
        // The frame is opened through its menu item, then fetched as the singleton.
        press(((ApplicationMenuView) ApplicationMenuController.getInstance().getView()).getTestUsw1000());
        frame = ConversionFrame.getInstance();
        // The frame sets convertListener only after going through the satellite files, so the
        // tests wait for it before using the frame.
        UnitHarness.await("the satellite files", () -> frame.convertListener != null);
    }

    @AfterAll
    static void stop() {
        harness.close();
    }

    @Test
    void convertsTheServiceListIntoASatelliteFile() throws Exception {
        final Path source = Files.createDirectories(dir.resolve("usw1000"));
        // Two transponders with four services: two TV, one radio and one data service.
        Files.writeString(source.resolve(SERVICE_LIST), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<service_list><satellites><sat name=\"Astra\"><transponders>\n"
                + "  <transponder frequency=\"11493750\" symbol_rate=\"22000000\" polarisation=\"H\" dvb_type=\"DVB_S2\">\n"
                + "    <services>\n"
                + "      <service name=\"Das Erste HD\" provider=\"ARD\" service_type=\"TV\"/>\n"
                + "      <service name=\"Bayern 3\" provider=\"ARD\" service_type=\"RADIO\"/>\n"
                + "    </services>\n"
                + "  </transponder>\n"
                + "  <transponder frequency=\"11953000\" symbol_rate=\"27500000\" polarisation=\"V\" dvb_type=\"DVB_S\">\n"
                + "    <services>\n"
                + "      <service name=\"Sat &amp; Kabel\" provider=\"ZDF&amp;vision\" service_type=\"TV\"/>\n"
                + "      <service name=\"EPG data\" provider=\"ZDF\" service_type=\"DATA\"/>\n"
                + "    </services>\n"
                + "  </transponder>\n"
                + "</transponders></sat></satellites></service_list>\n");
        final Path destination = Files.createDirectories(dir.resolve("converted"));

        convert(source, destination);

        // one file for each digital satellite file of the satellite: its radio and its TV list
        final File[] written = destination.toFile().listFiles(new SatFileFilter());
        Arrays.sort(written);
        assertEquals(2, written.length);
        assertEquals("astra19e-radio.sat", written[0].getName());
        final List<SatProgram> radio = new SatFileReader().readFile(written[0], false)
                .getProgramList(TransmissionMode.Digital, MediaType.Radio);
        // The radio file holds only the RADIO service; the DATA service ends up in neither list,
        // as the TV list has just two entries.
        assertEquals(1, radio.size());
        assertEquals("Bayern 3", radio.get(0).getName());
        assertEquals("astra19e.sat", written[1].getName());
        final Satellite satellite = new SatFileReader().readFile(written[1], false);
        // The display name and source come from the shipped satellite file, not from the service
        // list.
        assertEquals("Astra 19.2E (19.2\u00b0E)", satellite.getDisplayName());
        assertEquals(SERVICE_LIST, satellite.getSource().getName());
        // the satellite file holds digital TV: the TV services
        final List<SatProgram> programs = satellite.getProgramList(TransmissionMode.Digital, MediaType.TV);
        assertEquals(2, programs.size());
        // 11493750 divided by 1000 is 11493.75, stored as 11494; 22000000 becomes 22000; DVB_S2
        // gives version 2 and H horizontal.
        assertProgram(programs.get(0), "Das Erste HD", "ARD", 11494f, 22000f, 2, Polarization.Horizontal);
        // The decoded ampersand becomes "and" in the service name and "+" in the provider, which
        // is kept as the bouquet.
        assertProgram(programs.get(1), "Sat and Kabel", "ZDF+vision", 11953f, 27500f, 1, Polarization.Vertical);
    }

    @Test
    void refusesAnUnreadableServiceListAndSkipsAMissingOne() throws Exception {
        final Path source = Files.createDirectories(dir.resolve("empty"));
        final Path destination = Files.createDirectories(dir.resolve("none"));

        // without the service list the satellite is left out
        convert(source, destination);
        // A satellite whose service list is absent is skipped without a message.
        assertFalse(USW30Frame.getInstance().isDisplayingSheet());

        // An empty file under the expected name cannot be parsed, so this conversion reports an
        // error.
        Files.createFile(source.resolve(SERVICE_LIST));
        convert(source, destination);

        assertTrue(OfflineSystem.message(harness.sheet()).startsWith("Unable to read source file:"));
        // The sheet is answered before checking that nothing was written to the destination.
        harness.answerSheet(0);
        assertEquals(0, destination.toFile().list().length);
    }

    /** Chooses the source and destination folders with the Browse buttons and presses Convert */
    private static void convert(Path source, Path destination) throws Exception {
        // doClick opens the folder chooser and would block; queueing it on the event thread lets
        // this thread answer the chooser with OfflineSystem.choose.
        SwingUtilities.invokeLater(frame.sourceBrowseButton::doClick);
        OfflineSystem.choose(source.toFile());
        settle();
        SwingUtilities.invokeLater(frame.destinationBrowseButton::doClick);
        OfflineSystem.choose(destination.toFile());
        settle();
        assertEquals(source.toString(), frame.sourceField.getText());
        press(frame.convertButton);
        // Convert starts a thread under this name; joining every thread with that name waits for
        // the conversion to end, and if it has already ended none is found.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("USW 1000 Converter Thread".equals(thread.getName())) {
                thread.join();
            }
        }
        // Lets the event queue run the updates the finished conversion posted before the caller
        // checks files or sheets.
        settle();
    }

    private static void assertProgram(SatProgram program, String name, String bouquet, float frequency,
            float symbolRate, int dvbSVersion, Polarization polarization) {
        assertEquals(name, program.getName());
        assertEquals(bouquet, program.getBouquet());
        assertEquals(frequency, program.getFrequency());
        assertEquals(symbolRate, program.getSymbolRate());
        assertEquals(dvbSVersion, program.getDvbSVersion());
        assertEquals(polarization, program.getPolarization());
    }
}
