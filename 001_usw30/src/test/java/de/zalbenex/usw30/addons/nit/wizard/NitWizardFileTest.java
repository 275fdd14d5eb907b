/*
 * Drives the NIT wizard through the shared harness with files only. Each test writes its input
 * into a fresh temporary folder and opens it with NitWizard.openFile or NitWizard.open. It then
 * walks the pages in their fixed order with NitWizard.next and checks fields, table models and the
 * files the export page writes. Field edits go through onEdt, so Swing components are only touched
 * on the event thread. Each test waits for the wizard to close, so the next one starts with no
 * dialog open. Saved output is checked by reading the NIT back with NITFileReader, searching the
 * CSV and XML as text, and extracting the PDF's text.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.file.NITFileReader;
import de.zalbenex.usw30.testsupport.OfflineSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NIT wizard on files (full edition, run behind the light edition's check): it opens a .nit and a .psi file, edits
 * the network, the transport streams and the logical channel numbers on its pages and saves the NIT, its CSV list,
 * the LCN table as PDF and as XML. Without a TP unit to read its source page offers files only; a file it can't read
 * ends it with the error.
 */
class NitWizardFileTest {

    /** Two DVB-C transport streams with a TV and a radio service each */
    private static final String NIT_FILE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<nit xmlns=\"http://www.zalbenex.de/xsd/nit\" id=\"1234\" name=\"Kabel Nord\">\n"
            + "  <dvbStandards dvbC=\"true\" dvbTH=\"false\"/>\n"
            + "  <entry frequency=\"474.0\" tsid=\"1\" onid=\"8468\" carrier=\"0\" port=\"0\" twin=\"0\""
            + " symbolrate=\"6.9\" qam=\"256QAM\">\n"
            + "    <lcnentry number=\"1\" name=\"Erstes\" sid=\"101\" visible=\"true\" service_type=\"1\"/>\n"
            + "    <lcnentry number=\"1\" name=\"Welle Eins\" sid=\"102\" visible=\"true\" service_type=\"2\"/>\n"
            + "  </entry>\n"
            + "  <entry frequency=\"482.0\" tsid=\"2\" onid=\"8468\" carrier=\"0\" port=\"1\" twin=\"0\""
            + " symbolrate=\"6.9\" qam=\"64QAM\">\n"
            + "    <lcnentry number=\"2\" name=\"Zweites\" sid=\"201\" visible=\"true\" service_type=\"1\"/>\n"
            + "  </entry>\n"
            + "</nit>\n";

    /**
     * Passed to UnitHarness.text to look up the wizard's own texts, so the assertions hold
     * whatever language the program runs in.
     */
    private static final String NIT = "de.zalbenex.usw30.i18n.nit";

    /**
     * A PSI dump of one NIT section: network 0x1234 "Kabel West", transport stream 1 of network 0x2114 on 474 MHz,
     * 6.9 MSym/s, 256-QAM, with services 0x65 and 0x66 on LCNs 1 and 2
     */
    private static final String PSI_FILE = "PSI/SI TABLE:0x40" + "40" + "F03A" + "1234" + "C1" + "00" + "00"
            + "F00C" + "400A" + "4B6162656C2057657374"
            + "F01D" + "0001" + "2114" + "F017"
            + "440B" + "04740000" + "FFF2" + "05" + "00690005"
            + "8308" + "0065C001" + "0066C002"
            + "00000000";

    /**
     * As an instance field JUnit gives each test method its own folder, so every test can use the
     * name in.nit without clashing.
     */
    @TempDir
    Path dir;

    @Test
    void editsANitFileOnItsPagesAndSavesItsTables() throws Exception {
        // Try-with-resources closes the harness at the end of the block even when an assertion
        // fails, so a failed test leaves no running program behind.
        try (UnitHarness h = UnitHarness.start(new String[0], new String[0], Paths.get("src/main/units"))) {
            final Path in = dir.resolve("in.nit");
            Files.write(in, NIT_FILE.getBytes(StandardCharsets.UTF_8));

            // Opening a file leads straight to the network page, filled from the nit element's id
            // and name attributes.
            NitWizard.openFile(in);

            final NetworkIdPage network = NitWizard.page(NetworkIdPage.class);
            assertEquals("1234", network.getNetworkIdField().getText());
            assertEquals("Kabel Nord", network.getNetworkNameField().getText());
            // The Callable form of onEdt needs a return value, hence the null; the text is set on
            // the event thread.
            onEdt(() -> {
                network.getNetworkIdField().setText("4321");
                network.getNetworkNameField().setText("Kabel Sued");
                return null;
            });
            // Leaving the page takes over ID 4321 and the new name, which the saved file is
            // checked for below.
            NitWizard.next(network);

            final NITTablesWizardPage streams = NitWizard.page(NITTablesWizardPage.class);
            // One row per entry element: 474 MHz and 482 MHz.
            assertEquals(2, streams.getQamTableModel().getRowCount());
            onEdt(() -> {
                // Column 1 holds the TSID as four hex digits; setting row 1, the 482 MHz stream,
                // to 0005 makes the second saved entry read TSID 5.
                streams.getQamTableModel().setValueAt("0005", 1, 1);
                return null;
            });
            NitWizard.next(streams);

            final NITWizardPagePanel5 lcns = NitWizard.page(NITWizardPagePanel5.class);
            assertEquals("Erstes", lcns.getAssignedTableModel(0).getValueAt(0, 2));
            onEdt(() -> {
                lcns.getTabbedTablePane().setSelectedIndex(0);
                // Move Down acts on the selected row, so the first row of tab 0 is selected first.
                lcns.getAssignedTable(0).getSelectionModel().setSelectionInterval(0, 0);
                return null;
            });
            // Moving Erstes one row down swaps it with Zweites; the saved NIT and the CSV then
            // show Erstes on LCN 2 and Zweites on LCN 1, so row order sets the numbers.
            press(lcns.getMoveDownButton(0));
            assertEquals("Erstes", lcns.getAssignedTableModel(0).getValueAt(1, 2));
            NitWizard.next(lcns);

            final ExportWizardPagePanel export = NitWizard.page(ExportWizardPagePanel.class);
            final Path out = dir.resolve("out.nit");
            final Path pdf = dir.resolve("lcn.pdf");
            final Path xml = dir.resolve("lcn.xml");
            // Each check box turns on one output: the NIT file, the PDF and the XML; the CSV
            // appears next to the NIT file without a box of its own.
            press(export.getSaveCheckBox());
            press(export.getSavePdfCheckBox());
            press(export.getSaveXmlCheckBox());
            onEdt(() -> {
                export.getPathField().setText(out.toString());
                export.getPdfPathField().setText(pdf.toString());
                export.getXmlPathField().setText(xml.toString());
                return null;
            });
            press(export.getExportButton());
            // Export writes the files; next then finishes the wizard, which must close before the
            // files are read.
            NitWizard.next(export);
            NitWizard.awaitClosed();

            // The localized yes word fills the visible column of the CSV and PDF.
            final String yes = UnitHarness.text(NIT, "nit.yes");
            final NIT saved = new NITFileReader().readFile(out.toFile());
            assertEquals("4321", saved.getNetworkID());
            assertEquals("Kabel Sued", saved.getNetworkName());
            final AbstractNITEntry second = (AbstractNITEntry) saved.getAllEntries().get(1);
            assertEquals(5, second.getTsId());
            final LCNEntry first = (LCNEntry) ((AbstractNITEntry) saved.getAllEntries().get(0)).getLcnEntries().get(0);
            assertEquals("Erstes", first.getName());
            assertEquals(2, first.getNumber());

            // The CSV path is the NIT path with .csv appended. Per line: LCN, visible, name, TSID,
            // ONID (8468 is 0x2114), SID in hex and decimal (201 is 0xC9), frequency. The last
            // three are the file's carrier, port and twin plus one; Zweites has port 1, hence 2.
            final String csv = new String(Files.readAllBytes(Paths.get(out + ".csv")), StandardCharsets.UTF_8);
            assertTrue(csv.contains("1;" + yes + ";Zweites;0x0005;0x2114;0x00C9;201;482.0;1;2;1"), csv);
            assertTrue(csv.contains("2;" + yes + ";Erstes;0x0001;0x2114;0x0065;101;474.0;1;1;1"), csv);
            final String lcnXml = new String(Files.readAllBytes(xml), StandardCharsets.UTF_8);
            // Carrier, port and channel unit are counted from 1 here, as in the CSV, while the
            // input file has 0 for all three.
            assertTrue(lcnXml.contains("<entry><type>dvbctv</type><position>2</position><name>Erstes</name><tsid>1</tsid>"
                    + "<onid>8468</onid><sid>101</sid><carrier>1</carrier><port>1</port><channelunit>1</channelunit>"
                    + "</entry>"), lcnXml);
            final String pdfText = pdfText(pdf);
            // pdftotext -layout pads columns with a varying number of spaces, so the row is
            // matched with \s+ and word boundaries rather than exact text.
            assertTrue(pdfText.matches("(?s).*\\b2\\s+" + yes + "\\s+Erstes\\s+0x0001\\s+0x2114\\s+0x0065\\b.*"), pdfText);
            // The radio service Welle Eins, not on tab 0, still appears in the PDF.
            assertTrue(pdfText.contains("Welle Eins"), pdfText);
        }
    }

    @Test
    void aSuccessfulExportClearsTheRedMarkOfAnEarlierFailedPdfExport() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[0], Paths.get("src/main/units"))) {
            final Path in = dir.resolve("in.nit");
            Files.write(in, NIT_FILE.getBytes(StandardCharsets.UTF_8));
            NitWizard.openFile(in);
            // The pages are passed through unchanged to reach the export page.
            NitWizard.next(NitWizard.page(NetworkIdPage.class));
            NitWizard.next(NitWizard.page(NITTablesWizardPage.class));
            NitWizard.next(NitWizard.page(NITWizardPagePanel5.class));

            final ExportWizardPagePanel export = NitWizard.page(ExportWizardPagePanel.class);
            press(export.getSavePdfCheckBox());
            onEdt(() -> {
                // A file inside a folder that does not exist cannot be written, so this export
                // fails.
                export.getPdfPathField().setText(dir.resolve("missing").resolve("lcn.pdf").toString());
                return null;
            });
            press(export.getExportButton());
            // A failed PDF export marks its path field red; the background is read on the event
            // thread.
            assertEquals(Color.RED, onEdt(() -> export.getPdfPathField().getBackground()));

            onEdt(() -> {
                export.getPdfPathField().setText(dir.resolve("lcn.pdf").toString());
                return null;
            });
            // The same export with a writable path creates the PDF and resets the field to white,
            // so the earlier red mark does not stay.
            press(export.getExportButton());
            assertTrue(Files.exists(dir.resolve("lcn.pdf")));
            assertEquals(Color.WHITE, onEdt(() -> export.getPdfPathField().getBackground()));
            NitWizard.next(export);
            NitWizard.awaitClosed();
        }
    }

    @Test
    void readsTheNetworkItsStreamsAndLcnsFromAPsiFile() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[0], Paths.get("src/main/units"))) {
            final Path in = dir.resolve("kabel.psi");
            // The PSI dump is hex text, so plain ASCII bytes are enough.
            Files.write(in, PSI_FILE.getBytes(StandardCharsets.US_ASCII));

            NitWizard.openFile(in);

            final NetworkIdPage network = NitWizard.page(NetworkIdPage.class);
            assertEquals("1234", network.getNetworkIdField().getText());
            assertEquals("Kabel West", network.getNetworkNameField().getText());
            NitWizard.next(network);

            final NITTablesWizardPage streams = NitWizard.page(NITTablesWizardPage.class);
            assertEquals(1, streams.getQamTableModel().getRowCount());
            // Columns 1 to 5: TSID and ONID as four hex digits, frequency and symbol rate as
            // floats, and the modulation name; column 0 is not checked.
            assertEquals(Arrays.asList("0001", "2114", 474.0f, 6.9f, "256QAM"), Arrays.asList(
                    streams.getQamTableModel().getValueAt(0, 1), streams.getQamTableModel().getValueAt(0, 2),
                    streams.getQamTableModel().getValueAt(0, 3), streams.getQamTableModel().getValueAt(0, 4),
                    streams.getQamTableModel().getValueAt(0, 5)));
            NitWizard.next(streams);

            final NITWizardPagePanel5 lcns = NitWizard.page(NITWizardPagePanel5.class);
            // Column 5 holds the SID as four hex digits, one row per service in the order of the
            // section.
            assertEquals("0065", lcns.getAssignedTableModel(0).getValueAt(0, 5));
            assertEquals("0066", lcns.getAssignedTableModel(0).getValueAt(1, 5));
            // Cancel ends the wizard without exporting anything.
            press(lcns.getCancelButton());
            NitWizard.awaitClosed();
        }
    }

    @Test
    void withoutATpUnitTheSourcePageOffersOnlyFilesAndCreateGivesTheExampleNetwork() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[0], Paths.get("src/main/units"))) {
            final NitModePage source = NitWizard.open();
            final String readOnly = UnitHarness.text(NIT, "nit.wizard.page1.readonly");
            // The source page offers Open preselected, Express disabled and a label with the
            // read-only text.
            assertTrue(onEdt(() -> source.getOpenRadio().isSelected() && !source.getExpressCheck().isEnabled()
                    && UnitHarness.all(source, JLabel.class).stream().anyMatch(l -> readOnly.equals(l.getText()))));

            // Create starts from the example network rather than from a file.
            press(source.getCreateRadio());
            NitWizard.next(source);
            final NetworkIdPage network = NitWizard.page(NetworkIdPage.class);
            assertEquals("FF01", network.getNetworkIdField().getText());
            assertEquals("Example Network Co", network.getNetworkNameField().getText());
            press(network.getCancelButton());
            NitWizard.awaitClosed();
        }
    }

    @Test
    void anUnreadableNitFileEndsTheWizardWithItsError() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[0], Paths.get("src/main/units"))) {
            final Path in = dir.resolve("broken.nit");
            // An entry element without attributes makes the reader fail.
            Files.write(in, "<nit xmlns=\"http://www.zalbenex.de/xsd/nit\"><entry/></nit>".getBytes(StandardCharsets.UTF_8));

            NitWizard.openFile(in);

            // The wizard closes by itself, then the main frame shows the error as a sheet.
            NitWizard.awaitClosed();
            // The message begins with the localized open error, followed by a newline and the
            // reader's details.
            assertTrue(OfflineSystem.message(h.sheet()).startsWith(UnitHarness.text(NIT, "nit.wizard.page1.error.open")
                    + "\n"));
            // Answering the sheet dismisses it, so closing the harness is not held up by an open
            // sheet.
            h.answerSheet(0);
        }
    }

    /** The text of a PDF file, by pdftotext (poppler-utils) */
    private static String pdfText(Path pdf) throws Exception {
        // "-" sends the text to standard output; merging the error stream puts any pdftotext
        // complaint into the assertion message.
        final Process process = new ProcessBuilder("pdftotext", "-layout", pdf.toString(), "-").redirectErrorStream(true)
                .start();
        // All output is read before waitFor, so the process cannot stall on a full pipe.
        final String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), text);
        return text;
    }
}
