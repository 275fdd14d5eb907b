/*
 * Drives service discovery against units announced inside the test's network namespace. The first
 * test opens the discovery dialog, waits until the announced demultiplexer appears in its table,
 * selects that row and presses connect. It then checks that EthernetPrefs took the row's host,
 * UfxSystem.PORT, the carrier's serial number and a netmask. The second test presses the Test
 * menu's scan item and reads the scan's result from the log of ApplicationMenuController. Both
 * depend on the namespace entered once before all tests, and both poll Swing or log state that
 * only arrives asynchronously.
 */
package de.zalbenex.usw30.gui.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.demuxdiscovery.DemuxDiscoveryController;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.standin.StandInCarrier;
import de.zalbenex.usw30.testsupport.LogRecorder;
import de.zalbenex.usw30.testsupport.NetworkNamespace;
import de.zalbenex.usw30.testsupport.UfxSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Window;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Service discovery outside the system configuration, in the test's network namespace: the discovery dialog the
 * connection dialog opens for the UFX314 target (past the light-edition check that keeps the target off), and the
 * Test menu's "Scan for UFX314 Services".
 */
class NetworkDiscoveryTest {

    /**
     * Bundle holding the discovery dialog's title and button texts, so the test finds them in
     * whatever locale the program runs.
     */
    private static final String DISCOVERY = "resource.i18n.demuxdiscovery";

    @BeforeAll
    static void namespace() throws Exception {
        // Entered once for the whole class, so both tests run their announcements and discovery
        // inside the same namespace whose address is NetworkNamespace.ADDRESS.
        NetworkNamespace.enter();
    }

    @Test
    void theUfx314TargetsDiscoveryDialogSetsTheChosenDemultiplexerForTheConnection() throws Exception {
        // Serial number and netmask are saved first because connecting overwrites them in the
        // shared prefs singleton; the finally block puts them back for later tests.
        final String serial = EthernetPrefs.getInstance().getSerialNumber();
        final String netmask = EthernetPrefs.getInstance().getNetmask();
        // The comment passed to the announcement is the text that column 2 of the discovered row
        // has to show.
        try (UnitHarness h = UfxSystem.announced(new String[] { "-TEST" }, 1, "--comment", "Rack 7")) {
            final StandInCarrier demux = h.standIn().getCarrier(1);
            EthernetPrefs.getInstance().setLastDevices(new ArrayList<Object>());
            // The dialog is opened through the application's executeRunnable and then located by
            // its title with awaitDialog, because this call does not hand the dialog back to the
            // test.
            USW30Application.getInstance().executeRunnable(() -> DemuxDiscoveryController.getInstance().setVisible(true, false));
            final JDialog dialog = awaitDialog(UnitHarness.text(DISCOVERY, "demuxdiscovery.dialog.title"));
            // The component lookup runs on the EDT and takes the first JTable of the content pane.
            final JTable table = UnitHarness.onEdt(() -> UnitHarness.all(dialog.getContentPane(), JTable.class).get(0));
            // Discovery fills the table asynchronously, so the test polls until rowOf finds the
            // namespace address in column 3.
            UnitHarness.await("the discovered demultiplexer", () -> rowOf(table, NetworkNamespace.ADDRESS) >= 0);

            // The row is looked up again on the EDT, since rows may have moved after the await;
            // the selection and the model read then happen on the same thread.
            UnitHarness.onEdt(() -> {
                final int row = rowOf(table, NetworkNamespace.ADDRESS);
                table.setRowSelectionInterval(row, row);
                assertEquals("Rack 7", table.getModel().getValueAt(row, 2));
                return null;
            });
            UnitHarness.press(dialog, UnitHarness.text(DISCOVERY, "demuxdiscovery.button.connect"));

            // After connect the dialog must be closed and not cancelled, and the prefs must point
            // at the chosen row: its host, the harness port and the serial number of carrier 1.
            assertFalse(dialog.isShowing());
            assertFalse(DemuxDiscoveryController.getInstance().wasCanceled());
            assertEquals(NetworkNamespace.ADDRESS, EthernetPrefs.getInstance().getHostName());
            assertEquals(UfxSystem.PORT, EthernetPrefs.getInstance().getPortNumber());
            assertEquals(demux.getSerialNumber(), EthernetPrefs.getInstance().getSerialNumber());
            assertEquals("255.255.0.0", EthernetPrefs.getInstance().getNetmask());
        } finally {
            EthernetPrefs.getInstance().setSerialNumber(serial);
            EthernetPrefs.getInstance().setNetmask(netmask);
        }
    }

    @Test
    void theTestMenusScanLogsTheAnnouncedService() throws Exception {
        // LogRecorder collects the log lines of ApplicationMenuController; both resources close in
        // reverse order when the test ends.
        try (LogRecorder log = new LogRecorder(ApplicationMenuController.class);
                UnitHarness h = UfxSystem.announced(new String[] { "-TEST" }, 1)) {
            final ApplicationMenuView view = (ApplicationMenuView) ApplicationMenuController.getInstance().getView();
            UnitHarness.press(view.getTestJmDNS());

            // "Done." marks the end of the scan; only after it is the log searched for "UFX314 "
            // followed by the carrier's serial number, with the whole log as the failure message.
            UnitHarness.await("the scan", () -> log.messages().contains("Done."));
            final String serial = h.standIn().getCarrier(1).getSerialNumber();
            assertTrue(log.messages().stream().anyMatch(line -> line.contains("UFX314 " + serial)),
                    log.messages().toString());
        }
    }

    /** Waits for the shown dialog with the title */
    private static JDialog awaitDialog(String title) throws Exception {
        // An AtomicReference carries the matching dialog out of the polling lambda.
        final AtomicReference<JDialog> found = new AtomicReference<JDialog>();
        UnitHarness.await(title, () -> {
            for (Window window : Window.getWindows()) {
                // A window counts only if it is a showing JDialog with exactly this title; the
                // first match in Window.getWindows order wins.
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    found.set((JDialog) window);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** The row showing the host, -1 if none */
    private static int rowOf(JTable table, String host) {
        // Linear scan of the model's column 3, which holds the host; for example, if the address
        // sits in the second row the result is 1.
        for (int row = 0; row < table.getModel().getRowCount(); row++) {
            if (host.equals(table.getModel().getValueAt(row, 3))) {
                return row;
            }
        }
        return -1;
    }
}
