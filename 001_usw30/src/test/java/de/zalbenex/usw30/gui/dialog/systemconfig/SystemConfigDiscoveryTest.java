/*
 * Tests the discovery side of the System configuration dialog: mDNS announcements shown in the
 * discovery table, the connect by double click, devices entered by hand in the history, and how a
 * TXT record's entries become table cells. It also holds helpers that SystemConfigChangesTest
 * imports: open, close, doubleClick, resetIpOfFirstRow and address. open shows the dialog through
 * the application's runnable executor. The table helpers act on the event dispatch thread. close
 * waits for the dialog, the connection and the controller's threads to stop, so the next test
 * starts unconnected. In the discovery table, column 0 is the group, column 1 the serial, column 3
 * the comment, column 4 the address and column 6 the netmask.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.globalproperties.IpConfigurationParameters;
import de.zalbenex.common.ufocompact.util.Demultiplexer;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.standin.StandInCarrier;
import de.zalbenex.usw30.testsupport.LogRecorder;
import de.zalbenex.usw30.testsupport.NetworkNamespace;
import de.zalbenex.usw30.testsupport.UfxSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.jmdns.ServiceInfo;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Settings &gt; System configuration behind the light-edition check, in the test's network namespace: the discovery
 * lists the stand-in's mDNS announcement, a double click connects and reads the demultiplexer's settings, a device
 * entered by hand is connected and lands in, and is removed from, the history; how a service record is read.
 */
class SystemConfigDiscoveryTest {

    @BeforeAll
    static void namespace() throws Exception {
        NetworkNamespace.enter();
    }

    @Test
    void theDiscoveryListsTheAnnouncedDemultiplexerAndADoubleClickReadsItsSettings() throws Exception {
        // The recorder is opened first, so it captures the controller's log from the moment the
        // harness starts until the end of the block.
        try (LogRecorder log = new LogRecorder(SystemConfigController.class);
                UnitHarness h = UfxSystem.announced(new String[0], 1, "--comment", "Headend North")) {
            final StandInCarrier demux = h.standIn().getCarrier(1);
            final SystemConfigController controller = open();
            UnitHarness.await("the discovery", () -> controller.discoveryModel.getRowCount() > 0);
            // the service is known as a demultiplexer's by its record
            assertFalse(log.messages().stream().anyMatch(line -> line.contains("Unable to identify service type")),
                    log.messages().toString());

            final DemuxDiscoveryTableModel found = controller.discoveryModel;
            assertEquals(String.valueOf(demux.getGroup()), found.getValueAt(0, 0));
            assertEquals(demux.getSerialNumber(), found.getValueAt(0, 1));
            assertEquals("Headend North", found.getValueAt(0, 3));
            assertEquals(NetworkNamespace.ADDRESS, found.getValueAt(0, 4));
            assertEquals(address(demux, IpConfigurationParameters.CURRENT_NETMASK), found.getValueAt(0, 6));

            doubleClick(controller.configDialog.getDiscoveryTable(), 0);
            UnitHarness.await("the demultiplexer's settings", () -> controller.tableModel.getRowCount() == 1);

            final ConfigurableDemultiplexer read = controller.tableModel.getDeviceAt(0);
            assertEquals(demux.getSerialNumber(), read.getSerial());
            assertEquals(demux.getSortKey(), read.getSortKey());
            assertEquals(demux.getIpParameter(IpConfigurationParameters.STORED_MODE)[0], read.getMode());
            assertEquals(address(demux, IpConfigurationParameters.CURRENT_IP), read.getCurrentIPAddress());
            assertEquals(address(demux, IpConfigurationParameters.CURRENT_GATEWAY), read.getCurrentGateway());
            close(controller);
        }
    }

    @Test
    void aDeviceAddedByHandIsConnectedRememberedAndRemovedFromTheHistory() throws Exception {
        try (UnitHarness h = UfxSystem.announced(new String[0], 1)) {
            final SystemConfigController controller = open();
            UnitHarness.onEdt(() -> {
                controller.configDialog.getIpField().setText("no host");
                controller.configDialog.getAddButton().doClick(0);
                return null;
            });
            // A refused address only colours the field red; no row is added to the discovery
            // table.
            assertEquals(Color.RED, controller.configDialog.getIpField().getBackground(), "an invalid address is refused");
            UnitHarness.onEdt(() -> {
                controller.configDialog.getIpField().setText("127.0.0.1:" + UfxSystem.PORT);
                controller.configDialog.getAddButton().doClick(0);
                return null;
            });
            final int row = UnitHarness.onEdt(() -> rowOf(controller.discoveryModel, "127.0.0.1"));

            doubleClick(controller.configDialog.getDiscoveryTable(), row);
            // A Demultiplexer with only the host set is the lookup key; the contains and indexOf
            // calls below expect it to match the stored entry.
            final Demultiplexer added = new Demultiplexer();
            added.setHostNameOrIpAddress("127.0.0.1");
            UnitHarness.await("the history entry", () -> controller.demuxTableModel.getDemultiplexers().contains(added));
            final List<?> lastDevices = EthernetPrefs.getInstance().getLastDevices();
            final Demultiplexer remembered = (Demultiplexer) lastDevices.get(lastDevices.indexOf(added));
            // The remembered entry must carry the serial read from the device during the connect,
            // not only the host that was typed.
            assertEquals(h.standIn().getCarrier(1).getSerialNumber(), remembered.getSerial());

            UnitHarness.onEdt(() -> {
                // Tab 1 shows the history table, where Remove acts on the selected row.
                controller.configDialog.getTabbedPane().setSelectedIndex(1);
                final int historyRow = controller.demuxTableModel.getDemultiplexers().indexOf(added);
                controller.configDialog.getHistoryTable().setRowSelectionInterval(historyRow, historyRow);
                controller.configDialog.getRemoveButton().doClick(0);
                return null;
            });
            // Removing from the history also removes the device from the saved last-devices
            // preference.
            assertFalse(EthernetPrefs.getInstance().getLastDevices().contains(added));
            close(controller);
        }
    }

    @Test
    void theServiceRecordIsReadAsGroupSerialCommentAndNetmaskWithPlaceholdersForWhatIsMissing() throws Exception {
        try (UnitHarness h = UfxSystem.start(new String[0], 1)) {
            final SystemConfigController controller = open();
            final NetworkInterface lo = NetworkInterface.getByName("lo");
            // serviceAdded is called directly, so the test decides exactly what the records
            // contain.
            controller.serviceAdded(lo, ServiceInfo.create("_ufx314._tcp.local.", "UFX314 0000000042", UfxSystem.PORT, 0, 0,
                    text("UFX314_GROUP=1A", "UFX314_SERIAL=0000000042", "UFX314_COMMENT=Rack 3",
                            "UFX314_NETMASK=255.255.255.0")));
            // This record has only an invalid group and nothing else, to show the placeholders the
            // table shows for each missing or unreadable entry.
            controller.serviceAdded(lo, ServiceInfo.create("_ufx314._tcp.local.", "UFX314 unknown", UfxSystem.PORT, 0, 0,
                    text("UFX314_GROUP=Z")));

            final DemuxDiscoveryTableModel found = controller.discoveryModel;
            UnitHarness.await("both entries", () -> found.getRowCount() == 2);
            // The two rows may arrive in either order, so the complete record's row is found by
            // its serial and the other row is 1 - complete.
            final int complete = "0000000042".equals(found.getValueAt(0, 1)) ? 0 : 1;
            // The group is read as hexadecimal: "1A" is 26.
            assertEquals(Arrays.asList("26", "0000000042", "Rack 3", "255.255.255.0"), Arrays.asList(
                    found.getValueAt(complete, 0), found.getValueAt(complete, 1), found.getValueAt(complete, 3),
                    found.getValueAt(complete, 6)));
            // A group that cannot be read shows as "???", a missing serial as "<unknown>", and a
            // missing comment or netmask as an empty string.
            assertEquals(Arrays.asList("???", "<unknown>", "", ""), Arrays.asList(found.getValueAt(1 - complete, 0),
                    found.getValueAt(1 - complete, 1), found.getValueAt(1 - complete, 3), found.getValueAt(1 - complete, 6)));
            close(controller);
        }
    }

    /** A TXT record of the strings */
    private static byte[] text(String... strings) {
        final ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (String string : strings) {
            // Each TXT entry is one length byte followed by the entry's bytes; write(int) stores
            // only the low eight bits of the length.
            text.write(string.length());
            text.writeBytes(string.getBytes(StandardCharsets.UTF_8));
        }
        return text.toByteArray();
    }

    /** Opens the dialog as the (disabled) menu item's runnable does and waits for it */
    static SystemConfigController open() throws Exception {
        final SystemConfigController controller = SystemConfigController.getInstance();
        // Run through the application's executor, the same way the menu item would start it; the
        // caller then polls until the dialog is visible.
        USW30Application.getInstance().executeRunnable(() -> controller.setVisible(true));
        UnitHarness.await("the system configuration", controller::isVisible);
        // Lets work queued while the dialog opens finish before the test acts on it.
        UnitHarness.settle();
        return controller;
    }

    /** Closes the dialog with its Close button (no unsaved changes) and waits for the connection to end */
    static void close(SystemConfigController controller) throws Exception {
        // Close raises no sheet here, because the callers have no unsaved changes; a dialog with
        // changes asks first, as the reset test in SystemConfigChangesTest shows.
        UnitHarness.press(controller.configDialog.getCloseButton());
        UnitHarness.await("the dialog to close", () -> !controller.isVisible());
        UnitHarness.await("the connection to end", () -> !GlobalCommManager.getInstance().isConnected());
        // Waits for the controller's worker threads as well, so none of them is still running when
        // the next harness starts.
        controller.waitForStopingThreads();
    }

    /** Resets the IP configuration of the discovery table's first row with its button, says yes and confirms the result */
    static void resetIpOfFirstRow(UnitHarness h, SystemConfigController controller) throws Exception {
        UnitHarness.onEdt(() -> {
            controller.configDialog.getDiscoveryTable().setRowSelectionInterval(0, 0);
            controller.configDialog.getResetIpDiscoveryButton().doClick(0);
            return null;
        });
        // The first sheet asks for confirmation; option 0 is yes.
        h.answerSheet(0); // yes, reset

        final JOptionPane done = h.sheet();
        // The result sheet's message is an array, and its first element carries the confirmation
        // text.
        assertEquals(UnitHarness.text("de.zalbenex.usw30.i18n.demuxconfig", "demuxconfig.reset.common.text1"),
                ((Object[]) done.getMessage())[0]);
        h.answerSheet(0);
    }

    /** Double-clicks a row of a table as the user does */
    static void doubleClick(JTable table, int row) throws Exception {
        UnitHarness.onEdt(() -> {
            // The row is selected before the click, because the double click acts on the selected
            // row.
            table.setRowSelectionInterval(row, row);
            final Rectangle cell = table.getCellRect(row, 0, true);
            // A single MOUSE_CLICKED event with a click count of 2, one pixel inside the row's
            // first cell, is dispatched directly. No press or release is sent, so only listeners
            // for clicked events see it.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + 1, cell.y + 1, 2, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** The row of the discovery table showing the address */
    private static int rowOf(DemuxDiscoveryTableModel model, String address) {
        for (int row = 0; row < model.getRowCount(); row++) {
            if (address.equals(model.getValueAt(row, 4))) {
                return row;
            }
        }
        // An absent address fails the test at once, instead of returning an index that would
        // select a wrong row.
        throw new AssertionError("No row for " + address);
    }

    /** A four-byte setting of the stand-in's demultiplexer in dotted form */
    static String address(StandInCarrier demux, IpConfigurationParameters parameter) {
        final byte[] bytes = demux.getIpParameter(parameter);
        return (bytes[0] & 0xFF) + "." + (bytes[1] & 0xFF) + "." + (bytes[2] & 0xFF) + "." + (bytes[3] & 0xFF);
    }
}
