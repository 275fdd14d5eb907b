package de.zalbenex.usw30.gui.dialog.systemconfig;

import static de.zalbenex.usw30.gui.dialog.systemconfig.SystemConfigDiscoveryTest.address;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.globalproperties.IpAddressingModes;
import de.zalbenex.common.ufocompact.globalproperties.IpConfigurationParameters;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.standin.StandInCarrier;
import de.zalbenex.usw30.testsupport.NetworkNamespace;
import de.zalbenex.usw30.testsupport.UfxSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Component;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Settings &gt; System configuration behind the light-edition check, in the test's network namespace, connected to a
 * discovered system of two demultiplexers: what its buttons do to the stand-in's demultiplexers.
 */
class SystemConfigChangesTest {

    private static final String DEMUXCONFIG = "de.zalbenex.usw30.i18n.demuxconfig";

    @BeforeAll
    static void namespace() throws Exception {
        // Entered once before all tests, so every announcement and discovery in this class happens
        // inside the namespace.
        NetworkNamespace.enter();
    }

    @Test
    void applyWritesGroupSortKeysCommentIpAndPppSettingsAndRestarts() throws Exception {
        try (UnitHarness h = UfxSystem.announced(new String[0], 2)) {
            final SystemConfigController controller = connect(2);
            final StandInCarrier first = h.standIn().getCarrier(1);
            final StandInCarrier second = h.standIn().getCarrier(2);
            UnitHarness.onEdt(() -> {
                // Selecting row 1 and pressing Up moves the second carrier to row 0. From here,
                // row 0 is carrier 2 and row 1 is carrier 1, which is why group 5 is later
                // expected on second and 9 on first.
                controller.configDialog.getConfigTable().setRowSelectionInterval(1, 1);
                controller.configDialog.getUpButton().doClick(0);
                controller.tableModel.setValueAt("5", 0, 2);
                controller.tableModel.setValueAt("9", 1, 2);
                // modeNames[0] is the name the table shows for manual addressing; the assertion on
                // STORED_MODE below expects MANUAL on the carrier of row 0.
                controller.tableModel.setValueAt(ConfigurableDemultiplexer.modeNames[0], 0, 3);
                controller.tableModel.setValueAt("10.254.7.20", 0, 4);
                controller.tableModel.setValueAt("255.255.255.0", 0, 5);
                controller.tableModel.setValueAt("10.254.7.254", 0, 6);
                controller.configDialog.getCommentField().setText("Headend North");
                return null;
            });
            // Queued instead of run through onEdt, so the test thread is not held by the click;
            // the PPP dialog is then awaited until it exists and shows.
            SwingUtilities.invokeLater(() -> controller.configDialog.getPppButton().doClick(0));
            UnitHarness.await("the PPP dialog", () -> controller.configDialog.getPppDialog() != null
                    && controller.configDialog.getPppDialog().isShowing());
            final PPPAccessConfigDialog ppp = controller.configDialog.getPppDialog();
            UnitHarness.onEdt(() -> {
                ppp.userField.setText("dialin");
                ppp.passwordField.setText("secret");
                ppp.confirmPasswordField.setText("secret");
                ppp.ipAddressField.setText("192.168.100.1");
                return null;
            });
            // The PPP settings are applied in their own dialog first; the main Apply below is what
            // writes them to both demultiplexers.
            UnitHarness.press(ppp, UnitHarness.text(DEMUXCONFIG, "demuxconfig.ppp.button.apply"));

            UnitHarness.press(controller.configDialog.getApplyButton());
            h.answerSheet(0); // mixed IP modes: save anyway
            h.answerSheet(0); // the demultiplexers restart
            // Losing the connection is the sign that the demultiplexers were told to restart; the
            // values below are read only after that.
            UnitHarness.await("the restart", () -> !GlobalCommManager.getInstance().isConnected());

            assertEquals(5, second.getGroup());
            assertEquals(9, first.getGroup());
            assertEquals(16, second.getSortKey(), "new sort keys in the new order");
            assertEquals(21, first.getSortKey());
            assertEquals("Headend North", second.getComment(), "the comment goes to the group of the first row");
            // The comment is checked on both carriers to show that it reached only the group of
            // the first row and left the other group's comment empty.
            assertEquals("", first.getComment());
            assertEquals(IpAddressingModes.MANUAL.getValue(), second.getIpParameter(IpConfigurationParameters.STORED_MODE)[0]);
            // The current address reflects the new setting only after the restart, so this also
            // proves the restart took place.
            assertEquals("10.254.7.20", address(second, IpConfigurationParameters.CURRENT_IP), "restarted with the new address");
            assertEquals("255.255.255.0", address(second, IpConfigurationParameters.CURRENT_NETMASK));
            assertEquals("10.254.7.254", address(second, IpConfigurationParameters.CURRENT_GATEWAY));
            // The PPP values are expected on both carriers, though they were entered once.
            for (StandInCarrier demux : new StandInCarrier[] { first, second }) {
                assertEquals("dialin", demux.getPppUser());
                assertEquals("secret", demux.getPppPassword());
                assertEquals("192.168.100.1", address(demux, IpConfigurationParameters.REMOTE_IP));
            }
            SystemConfigDiscoveryTest.close(controller);
        }
    }

    @Test
    void anApplyADemultiplexerDoesNotAnswerRestartsNothingAndTheNextApplySendsTheChangeAgain() throws Exception {
        try (UnitHarness h = UfxSystem.announced(new String[0], 2)) {
            final SystemConfigController controller = connect(2);
            final StandInCarrier second = h.standIn().getCarrier(2);
            // The root pane's glass pane serves as the busy indicator: it is visible while the
            // save runs.
            final Component busy = USW30Frame.getInstance().getRootPane().getGlassPane();
            UnitHarness.onEdt(() -> {
                controller.tableModel.setValueAt("7", 1, 2);
                return null;
            });
            second.setReached(false);

            UnitHarness.press(controller.configDialog.getApplyButton());
            // Waiting for the indicator to appear and then disappear brackets the whole save;
            // waiting only for it to be hidden could pass before the save had started.
            UnitHarness.await("the save", busy::isVisible);
            UnitHarness.await("the save to end", () -> !busy.isVisible());
            // Lets pending work finish before checking that no restart sheet was raised.
            UnitHarness.settle();
            assertFalse(USW30Frame.getInstance().isDisplayingSheet(), "no restart");

            // With the carrier answering again, the second Apply must send the group change of 7
            // that the failed save did not deliver.
            second.setReached(true);
            UnitHarness.press(controller.configDialog.getApplyButton());
            h.answerSheet(0); // the demultiplexers restart
            UnitHarness.await("the restart", () -> !GlobalCommManager.getInstance().isConnected());
            assertEquals(7, second.getGroup(), "the change sent again");
            SystemConfigDiscoveryTest.close(controller);
        }
    }

    @Test
    void identifySwitchesTheLedOnAndTenSecondsLaterOff() throws Exception {
        try (UnitHarness h = UfxSystem.announced(new String[0], 2)) {
            final SystemConfigController controller = connect(2);
            final StandInCarrier second = h.standIn().getCarrier(2);
            UnitHarness.onEdt(() -> {
                controller.configDialog.getConfigTable().setRowSelectionInterval(1, 1);
                controller.configDialog.getIdentifyButton().doClick(0);
                return null;
            });

            UnitHarness.await("the LED on", second::isLedOn);
            // Timed from when the LED is first seen on. The switch-on can come slightly earlier,
            // so the check below uses a 9000 ms lower bound and not the full ten seconds.
            final long on = System.currentTimeMillis();
            // Only the selected row's demultiplexer, carrier 2, may light its LED.
            assertTrue(!h.standIn().getCarrier(1).isLedOn());
            UnitHarness.await("the LED off", () -> !second.isLedOn());
            assertTrue(System.currentTimeMillis() - on > 9000);
            SystemConfigDiscoveryTest.close(controller);
        }
    }

    @Test
    void timeSyncSetsTheClocksOfAllDemultiplexers() throws Exception {
        // The current preference is kept, so the finally block can put it back for later tests.
        final String zone = EthernetPrefs.getInstance().getTimeZoneSync();
        EthernetPrefs.getInstance().setTimeZoneSync("LOC"); // this machine's time, as the stand-in keeps it
        // With automatic sync off, connecting leaves the clocks alone; the check on the 2001 date
        // below depends on this.
        EthernetPrefs.getInstance().setAutomaticTimeSync(false);
        try (UnitHarness h = UfxSystem.announced(new String[0], 2, "--clock", "2001-02-03 04:05:06")) {
            final SystemConfigController controller = connect(2);
            assertTrue(h.standIn().getCarrier(1).getTime().startsWith("2001-"), "no synchronisation on connecting");

            UnitHarness.press(controller.configDialog.getTimeSyncButton());

            // Polled, because the sync runs after the press returns; synced allows up to 5 s of
            // difference.
            UnitHarness.await("the synchronised clocks", () -> synced(h));
            SystemConfigDiscoveryTest.close(controller);
        } finally {
            // Runs even when the test fails, so the changed preferences never reach other tests.
            EthernetPrefs.getInstance().setAutomaticTimeSync(true);
            EthernetPrefs.getInstance().setTimeZoneSync(zone);
        }
    }

    @Test
    void theConnectionTestReportsTheTcpConnection() throws Exception {
        try (UnitHarness h = UfxSystem.announced(new String[0], 1)) {
            final SystemConfigController controller = SystemConfigDiscoveryTest.open();
            UnitHarness.await("the discovery", () -> controller.discoveryModel.getRowCount() > 0);
            UnitHarness.onEdt(() -> {
                // The connection test works on the selected discovery row and needs no prior
                // connect.
                controller.configDialog.getDiscoveryTable().setRowSelectionInterval(0, 0);
                controller.configDialog.getConnectionTestButton().doClick(0);
                return null;
            });

            final JOptionPane sheet = h.sheet();
            assertEquals(UnitHarness.text(DEMUXCONFIG, "demuxconfig.test.tcpip"), sheet.getMessage());
            h.answerSheet(0);
            // The test connection is awaited to end, so close below does not find it still open.
            UnitHarness.await("the test connection to end", () -> !GlobalCommManager.getInstance().isConnected());
            SystemConfigDiscoveryTest.close(controller);
        }
    }

    @Test
    void resetIpOfADiscoveredSystemRestartsItInZeroconfMode() throws Exception {
        try (UnitHarness h = UfxSystem.announced(new String[0], 2)) {
            final SystemConfigController controller = SystemConfigDiscoveryTest.open();
            UnitHarness.await("the discovery", () -> controller.discoveryModel.getRowCount() > 0);
            // Resetting through the discovery row reaches both carriers of the system, so the loop
            // checks each one.
            SystemConfigDiscoveryTest.resetIpOfFirstRow(h, controller);
            for (int carrier = 1; carrier <= 2; carrier++) {
                final StandInCarrier demux = h.standIn().getCarrier(carrier);
                assertEquals(IpAddressingModes.ZEROCONF.getValue(), demux.getIpParameter(IpConfigurationParameters.STORED_MODE)[0]);
                // An all-zero current address and netmask show that the carrier restarted in
                // zeroconf mode and has no address yet.
                assertArrayEquals(new byte[4], demux.getIpParameter(IpConfigurationParameters.CURRENT_IP), "restarted");
                assertArrayEquals(new byte[4], demux.getIpParameter(IpConfigurationParameters.CURRENT_NETMASK));
            }
            SystemConfigDiscoveryTest.close(controller);
        }
    }

    @Test
    void resetRereadsTheDemultiplexersAndResetIpSetsEveryRowToZeroconf() throws Exception {
        try (UnitHarness h = UfxSystem.announced(new String[0], 2)) {
            final SystemConfigController controller = connect(2);
            UnitHarness.onEdt(() -> {
                // The group edit on row 0 is unsaved when Reset is pressed; Reset must discard it
                // and read the values from the demultiplexers again.
                controller.tableModel.setValueAt("7", 0, 2);
                controller.configDialog.getResetButton().doClick(0);
                return null;
            });
            // Done once row 0's group again equals carrier 1's stored group, which means the edit
            // of 7 is gone.
            UnitHarness.await("the settings read again", () -> controller.tableModel.getRowCount() == 2
                    && controller.tableModel.getDeviceAt(0).getGroupID() == h.standIn().getCarrier(1).getGroup());

            UnitHarness.press(controller.configDialog.getResetIpButton());
            for (int row = 0; row < 2; row++) {
                assertEquals(ConfigurableDemultiplexer.modeNames[2], controller.tableModel.getValueAt(row, 3));
                for (int column = 4; column <= 6; column++) {
                    assertEquals("0.0.0.0", controller.tableModel.getValueAt(row, column));
                }
            }
            assertEquals(0, h.standIn().getCarrier(1).getGroup(), "nothing written");
            UnitHarness.press(controller.configDialog.getCloseButton());
            // Closing with the unsaved Reset IP changes raises a sheet; option 1 discards them,
            // which is why close(controller) is not used here.
            h.answerSheet(1); // discard the changes
            UnitHarness.await("the dialog to close", () -> !controller.isVisible());
        }
    }

    /** Opens the dialog, connects to the discovered system with a double click and waits for its demultiplexers */
    private static SystemConfigController connect(int demultiplexers) throws Exception {
        final SystemConfigController controller = SystemConfigDiscoveryTest.open();
        UnitHarness.await("the discovery", () -> controller.discoveryModel.getRowCount() > 0);
        SystemConfigDiscoveryTest.doubleClick(controller.configDialog.getDiscoveryTable(), 0);
        // Connected once the config table holds one row per demultiplexer of the system.
        UnitHarness.await("the demultiplexers' settings", () -> controller.tableModel.getRowCount() == demultiplexers);
        // Lets any remaining reads finish before the test starts to change the table.
        UnitHarness.settle();
        return controller;
    }

    /** @return true if both clocks of the stand-in are within 5 s of this machine's */
    private static boolean synced(UnitHarness h) {
        for (int carrier = 1; carrier <= 2; carrier++) {
            final LocalDateTime clock = LocalDateTime.parse(h.standIn().getCarrier(carrier).getTime(),
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            // The absolute value accepts a clock up to 5 s ahead or behind. For example, a clock 3
            // s behind gives -3, which passes, while 6 s ahead fails.
            if (Math.abs(Duration.between(LocalDateTime.now(), clock).getSeconds()) >= 5) {
                return false;
            }
        }
        return true;
    }
}
