package de.zalbenex.usw30.addons.nit.wizard;

import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.file.NITFileReader;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NIT wizard on files (full edition, run behind the light edition's check): it opens a .nit and a .psi file, edits
 * the network, the transport streams and the logical channel numbers on its pages and saves the NIT, its CSV list,
 * the LCN table as PDF and as XML.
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

    @TempDir
    Path dir;

    @Test
    void editsANitFileOnItsPagesAndSavesItsTables() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[0], Paths.get("src/main/units"))) {
            final Path in = dir.resolve("in.nit");
            Files.write(in, NIT_FILE.getBytes(StandardCharsets.UTF_8));

            final NitModePage source = NitWizard.open();
            onEdt(() -> {
                source.getOpenRadio().setSelected(true);
                source.getPathField().setText(in.toString());
                return null;
            });
            NitWizard.next(source);

            final NetworkIdPage network = NitWizard.page(NetworkIdPage.class);
            assertEquals("1234", network.getNetworkIdField().getText());
            assertEquals("Kabel Nord", network.getNetworkNameField().getText());
            onEdt(() -> {
                network.getNetworkIdField().setText("4321");
                network.getNetworkNameField().setText("Kabel Sued");
                return null;
            });
            NitWizard.next(network);

            final NITTablesWizardPage streams = NitWizard.page(NITTablesWizardPage.class);
            assertEquals(2, streams.getQamTableModel().getRowCount());
            onEdt(() -> {
                streams.getQamTableModel().setValueAt("0005", 1, 1);
                return null;
            });
            NitWizard.next(streams);

            final NITWizardPagePanel5 lcns = NitWizard.page(NITWizardPagePanel5.class);
            assertEquals("Erstes", lcns.getAssignedTableModel(0).getValueAt(0, 2));
            onEdt(() -> {
                lcns.getTabbedTablePane().setSelectedIndex(0);
                lcns.getAssignedTable(0).getSelectionModel().setSelectionInterval(0, 0);
                return null;
            });
            press(lcns.getMoveDownButton(0));
            assertEquals("Erstes", lcns.getAssignedTableModel(0).getValueAt(1, 2));
            NitWizard.next(lcns);

            final ExportWizardPagePanel export = NitWizard.page(ExportWizardPagePanel.class);
            final Path out = dir.resolve("out.nit");
            final Path pdf = dir.resolve("lcn.pdf");
            final Path xml = dir.resolve("lcn.xml");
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
            NitWizard.next(export);
            NitWizard.awaitClosed();

            final NIT saved = new NITFileReader().readFile(out.toFile());
            assertEquals("4321", saved.getNetworkID());
            assertEquals("Kabel Sued", saved.getNetworkName());
            final AbstractNITEntry second = (AbstractNITEntry) saved.getAllEntries().get(1);
            assertEquals(5, second.getTsId());
            final LCNEntry first = (LCNEntry) ((AbstractNITEntry) saved.getAllEntries().get(0)).getLcnEntries().get(0);
            assertEquals("Erstes", first.getName());
            assertEquals(2, first.getNumber());

            final String csv = new String(Files.readAllBytes(Paths.get(out + ".csv")), StandardCharsets.UTF_8);
            System.out.println(csv);
            System.out.println(new String(Files.readAllBytes(xml), StandardCharsets.UTF_8));
            final Process text = new ProcessBuilder("pdftotext", pdf.toString(), "-").redirectErrorStream(true).start();
            final String pdfText = new String(text.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(pdfText);
            assertTrue(pdfText.contains("Erstes"), pdfText);
        }
    }
}
