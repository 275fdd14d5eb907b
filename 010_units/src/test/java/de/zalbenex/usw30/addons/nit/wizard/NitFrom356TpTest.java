package de.zalbenex.usw30.addons.nit.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.NetworkSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NIT wizard with a UFO 356 TP (its NIT command 0xFC) in port 1 of a UFX314 system over TCP and UFM 370s in the
 * others (full edition, run behind the light edition's check): a NIT opened from a file is stored into the units, then
 * read back from them.
 */
class NitFrom356TpTest {

    /** The network, one DVB-C transport stream of the UFO 356 TP */
    private static final String NIT_FILE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<nit xmlns=\"http://www.zalbenex.de/xsd/nit\" id=\"1234\" name=\"Kabel Nord\">\n"
            + "  <entry frequency=\"474.0\" tsid=\"17\" onid=\"8468\" carrier=\"0\" port=\"0\" twin=\"0\""
            + " symbolrate=\"6.9\" qam=\"64QAM\"/>\n"
            + "</nit>\n";

    @TempDir
    Path dir;

    @Test
    void theWizardReadsBackTheNitItStoredInTheUnits() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1,
                new Path[] { Paths.get("target/classes"), Paths.get("../001_usw30/src/main/units") },
                "--unit", "1:1=AC", "--stream", "1:1=0x11,0x2114;101,1,Erstes")) {
            NitWizard.lockUfm370s(system, 2);
            system.connect();
            NitWizard.store(dir.resolve("kabel.nit"), NIT_FILE, system.harness());

            // read from the units: the network stored, the stream the UFO 356 TP puts out on both twins
            NitWizard.next(NitWizard.open());
            final NetworkIdPage network = NitWizard.page(NetworkIdPage.class);
            assertEquals(Arrays.asList("1234", "Kabel Nord"),
                    Arrays.asList(network.getNetworkIdField().getText(), network.getNetworkNameField().getText()));
            NitWizard.next(network);
            final QamTableModel streams = NitWizard.page(NITTablesWizardPage.class).getQamTableModel();
            for (int row = 0; row < 2; row++) {
                assertEquals(Arrays.asList("0011", "2114"),
                        Arrays.asList(streams.getValueAt(row, 1), streams.getValueAt(row, 2)));
            }
            UnitHarness.press(NitWizard.page(NITTablesWizardPage.class).getCancelButton());
            NitWizard.awaitClosed();
        }
    }
}
