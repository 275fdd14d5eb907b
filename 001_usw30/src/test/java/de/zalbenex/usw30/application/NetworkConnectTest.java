package de.zalbenex.usw30.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Parameters;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.comm.time.TimeSynchronizer;
import de.zalbenex.usw30.testsupport.NetworkSystem;
import de.zalbenex.usw30.testsupport.OfflineSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Connecting to a UFX314 system over the network (full edition, run behind the light edition's check): the program's
 * connect run finds the carriers behind the device, reads every port and shows the system (over UDP:
 * {@link UdpConnectTest}); it shows the system comment in the title and sets the demultiplexers' clocks in the time
 * zone chosen; without a device it gives up with a message.
 */
class NetworkConnectTest {

    private static final String USW30 = "de.zalbenex.usw30.i18n.usw30";

    private static final String COMM = "resource.i18n.comm";

    @Test
    void readsTheSystemOverTcp() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 2, "--unit", "2:3=BA@V1.23")) {
            system.connect();

            assertSystemShown();
            assertEquals(ConnectionTypes.NETWORK_TCPIP,
                    GlobalCommManager.getInstance().getParameter(Parameters.CONNECTION_TYPE));
        }
    }

    @Test
    void showsTheSystemCommentInTheTitleWhileConnected() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1, "--comment", "Headend Nord")) {
            system.connect();

            assertTrue(USW30Frame.getInstance().getTitle().endsWith(" - \"Headend Nord\""),
                    USW30Frame.getInstance().getTitle());
        }
        UnitHarness.await("the comment to go", () -> !USW30Frame.getInstance().getTitle().contains("Headend Nord"));
    }

    @ParameterizedTest(name = "automatic {0}, zone {1}")
    @CsvSource({ "true, LOC, 0", "true, UTC, -300", "false, LOC, " })
    void setsTheDemultiplexerClocksOnConnect(boolean automatic, String zone, Integer minutesFromNow) throws Exception {
        final TimeZone machineZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try (NetworkSystem system = NetworkSystem.start(new String[0], 2, "--clock", "2001-01-01 00:00:00")) {
            EthernetPrefs.getInstance().setAutomaticTimeSync(automatic);
            EthernetPrefs.getInstance().setTimeZoneSync(zone);
            system.connect();

            for (int carrier = 1; carrier <= 2; carrier++) {
                final LocalDateTime clock = LocalDateTime.parse(system.device().getCarrier(carrier).getTime(),
                        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                if (minutesFromNow == null) {
                    assertEquals(2001, clock.getYear());
                } else {
                    assertTrue(Duration.between(LocalDateTime.now().plusMinutes(minutesFromNow), clock).abs()
                            .getSeconds() < 30, clock.toString());
                }
            }
        } finally {
            TimeZone.setDefault(machineZone);
            EthernetPrefs.getInstance().setAutomaticTimeSync(true);
            EthernetPrefs.getInstance().setTimeZoneSync(TimeSynchronizer.TimeZone.LOCAL.getId());
        }
    }

    @Test
    void withoutADeviceTheConnectFailsWithAMessage() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1)) {
            system.device().stop();

            system.startConnect();

            assertFailed(system);
        }
    }

    /**
     * The connect run failed: it shows the connection error, reports the failure in the status line and keeps no
     * system and no connection.
     */
    static void assertFailed(NetworkSystem system) throws Exception {
        final JOptionPane sheet = system.harness().sheet();
        assertTrue(sheet.getMessage().toString().startsWith(UnitHarness.text(COMM, "comm.errorConnection")),
                sheet.getMessage().toString());
        system.harness().answerSheet(0);
        final String failed = UnitHarness.text(COMM, "connect.status.failed");
        UnitHarness.await("the connect run to give up", () -> failed.equals(USW30Frame.getInstance().getStatusLineText()));
        assertFalse(GlobalCommManager.getInstance().isConnected());
        assertEquals(0, OfflineSystem.carriers());
    }

    /**
     * Two carriers with firmware V2.00, a UFM 330 with firmware V1.23 in port 3 of the second, UFM 370s elsewhere: in
     * the tree, the carrier views and the unit's frame.
     */
    static void assertSystemShown() throws Exception {
        final String base = UnitHarness.text(USW30, "usw30.basicModuleCarrier");
        final String extension = UnitHarness.text(USW30, "usw30.extensionModuleCarrier") + " 1";
        final List<String> tree = OfflineSystem.tree();
        assertEquals(26, tree.size(), tree.toString());
        assertEquals(base, tree.get(0));
        assertTrue(tree.get(3).startsWith(base + "/ 3: UFM 370"), tree.toString());
        assertEquals(extension, tree.get(13));
        assertTrue(tree.get(16).startsWith(extension + "/ 3: UFM 330"), tree.toString());

        assertEquals(base + " [V2.00]", OfflineSystem.carrier(0).getView().getTitle());
        assertEquals(extension + " [V2.00]", OfflineSystem.carrier(1).getView().getTitle());
        final String unitFrame = OfflineSystem.port(1, 2).getGUIController().getPortFrame().getTitle();
        assertTrue(unitFrame.startsWith("UFM 330") && unitFrame.contains("[V1.23]"), unitFrame);
    }
}
