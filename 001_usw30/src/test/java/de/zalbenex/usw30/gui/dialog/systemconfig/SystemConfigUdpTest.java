/*
 * Drives the System configuration dialog against a system whose demultiplexers are reachable over
 * UDP and not over TCP. Every test starts a system through UfxSystem, registers a
 * UdpNetworkManager with the GlobalCommManager and opens the dialog through
 * SystemConfigDiscoveryTest. Each test then waits for the discovery table to fill, acts on its
 * first row, answers the sheets that follow, and checks either the message shown or the IP
 * parameters the carriers hold afterwards. The namespace is entered once for the class, before any
 * system starts.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.globalproperties.IpAddressingModes;
import de.zalbenex.common.ufocompact.globalproperties.IpConfigurationParameters;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.comm.UdpNetworkManager;
import de.zalbenex.usw30.standin.StandInCarrier;
import de.zalbenex.usw30.testsupport.NetworkNamespace;
import de.zalbenex.usw30.testsupport.NetworkSystem;
import de.zalbenex.usw30.testsupport.UfxSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Settings &gt; System configuration behind the light-edition check with the UDP manager registered as in the full
 * edition, in the test's network namespace: the announced demultiplexers answer over UDP only (their TCP port 9312 is
 * closed), so the connection test and the IP reset of a discovered group go by UDP; an IP reset nobody answers
 * fails.
 */
class SystemConfigUdpTest {

    /**
     * Bundle base name that UnitHarness.text reads the expected dialog texts from.
     */
    private static final String DEMUXCONFIG = "de.zalbenex.usw30.i18n.demuxconfig";

    /**
     * Runs once before every test, so each system the tests start announces
     * NetworkNamespace.ADDRESS from inside that namespace.
     */
    @BeforeAll
    static void namespace() throws Exception {
        NetworkNamespace.enter();
    }

    @Test
    void theConnectionTestOfADemultiplexerReachedByUdpOnlyAsksForAFirmwareUpdate() throws Exception {
        // try-with-resources closes the harness even when an assertion fails, so the next test
        // starts with no system running.
        try (UnitHarness h = udpSystem(1)) {
            final SystemConfigController controller = SystemConfigDiscoveryTest.open();
            // Row 0 must exist before it is selected, because JTable.setRowSelectionInterval
            // throws IllegalArgumentException for a row outside the table.
            UnitHarness.await("the discovery", () -> controller.discoveryModel.getRowCount() > 0);
            // The selection and the click run on the event dispatch thread; the lambda returns
            // null only because onEdt expects a value.
            UnitHarness.onEdt(() -> {
                controller.configDialog.getDiscoveryTable().setRowSelectionInterval(0, 0);
                controller.configDialog.getConnectionTestButton().doClick(0);
                return null;
            });

            final JOptionPane sheet = h.sheet();
            // Only the start of the message is compared, so any text appended after the bundle
            // text does not break the check.
            assertTrue(String.valueOf(sheet.getMessage()).startsWith(UnitHarness.text(DEMUXCONFIG, "demuxconfig.test.upd1")));
            h.answerSheet(0);
            // Waits for the test connection to close before the dialog is closed and the harness
            // shuts down.
            UnitHarness.await("the test connection to end", () -> !GlobalCommManager.getInstance().isConnected());
            SystemConfigDiscoveryTest.close(controller);
        }
    }

    @Test
    void resetIpOfADiscoveredGroupResetsEveryDemultiplexerByUdp() throws Exception {
        try (UnitHarness h = udpSystem(2)) {
            final SystemConfigController controller = SystemConfigDiscoveryTest.open();
            // With two carriers, the test waits for one discovered row whose column 2 holds 1,
            // which the label calls the master with its slave.
            UnitHarness.await("the master with its slave", () -> controller.discoveryModel.getRowCount() == 1
                    && Integer.valueOf(1).equals(controller.discoveryModel.getValueAt(0, 2)));
            SystemConfigDiscoveryTest.resetIpOfFirstRow(h, controller);
            // The carriers are numbered from 1, so this loop checks carriers 1 and 2.
            for (int carrier = 1; carrier <= 2; carrier++) {
                final StandInCarrier demux = h.standIn().getCarrier(carrier);
                // Only the first byte of the stored mode is compared with the ZEROCONF value.
                assertEquals(IpAddressingModes.ZEROCONF.getValue(), demux.getIpParameter(IpConfigurationParameters.STORED_MODE)[0]);
                assertArrayEquals(new byte[4], demux.getIpParameter(IpConfigurationParameters.CURRENT_IP), "restarted");
            }
            SystemConfigDiscoveryTest.close(controller);
        }
    }

    @Test
    void anIpResetNoDemultiplexerAnswersIsReportedAsFailed() throws Exception {
        // Unlike udpSystem, no --udp group is passed, which is the case this test's name describes
        // as no demultiplexer answering.
        try (UnitHarness h = UfxSystem.start(new String[0], 1, "--mdns", NetworkNamespace.ADDRESS)) {
            GlobalCommManager.getInstance().registerCommManager(ConnectionTypes.NETWORK_UDP, new UdpNetworkManager());
            EthernetPrefs.getInstance().setServiceDiscoveryDuration(30000);
            final SystemConfigController controller = SystemConfigDiscoveryTest.open();
            UnitHarness.await("the discovery", () -> controller.discoveryModel.getRowCount() > 0);
            UnitHarness.onEdt(() -> {
                controller.configDialog.getDiscoveryTable().setRowSelectionInterval(0, 0);
                controller.configDialog.getResetIpDiscoveryButton().doClick(0);
                return null;
            });
            h.answerSheet(0); // yes, reset
            h.answerSheet(0); // no connection

            // The error text must match exactly, not just as a prefix.
            assertEquals(UnitHarness.text(DEMUXCONFIG, "demuxconfig.ipreset.error"), h.sheet().getMessage());
            h.answerSheet(0);
            // After the failed reset, the first carrier must still store 169.254.1.1.
            assertArrayEquals(new byte[] { (byte) 169, (byte) 254, 1, 1 },
                    h.standIn().getCarrier(1).getIpParameter(IpConfigurationParameters.STORED_IP));
            SystemConfigDiscoveryTest.close(controller);
        }
    }

    /**
     * A system announced on the namespace's address whose TCP port there is closed (the stand-in listens on
     * 127.0.0.1 only), answering on the program's UDP group; the UDP manager registered.
     */
    private static UnitHarness udpSystem(int carriers) throws Exception {
        // The --udp option makes the system answer on NetworkSystem.UDP_GROUP, and --mdns
        // announces it on the namespace address.
        final UnitHarness harness = UfxSystem.start(new String[0], carriers, "--mdns", NetworkNamespace.ADDRESS, "--udp",
                NetworkSystem.UDP_GROUP);
        // The UDP manager is registered after the system starts and before the dialog opens, so
        // the dialog's connection test and IP reset can use it.
        GlobalCommManager.getInstance().registerCommManager(ConnectionTypes.NETWORK_UDP, new UdpNetworkManager());
        EthernetPrefs.getInstance().setServiceDiscoveryDuration(30000);
        return harness;
    }
}
