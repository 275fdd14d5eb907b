package de.zalbenex.usw30.gui.menu;

import static de.zalbenex.usw30.testsupport.OfflineSystem.choose;
import static de.zalbenex.usw30.testsupport.OfflineSystem.fire;
import static de.zalbenex.usw30.testsupport.OfflineSystem.menu;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.favorites.FavoriteManagementController;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.util.Demultiplexer;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.application.prefs.FavoritePrefs;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.standin.StandInCarrier;
import de.zalbenex.usw30.testsupport.NetworkSystem;
import de.zalbenex.usw30.testsupport.UfxSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/**
 * The known demultiplexers behind the light-edition check, over TCP/IP to the stand-in on 127.0.0.1: System &gt; Add
 * favourites and Manage favourites (edit, delete, export and import *.fav, a file that is none, connect), and the
 * System menu's history.
 */
class FavoritesAndHistoryTest {

    /**
     * Bundle base name for the favourites dialog's title, buttons and error texts.
     */
    private static final String DISCOVERY = "resource.i18n.demuxdiscovery";

    @Test
    void addFavouritesStoresTheConnectedDemultiplexerWithItsData() throws Exception {
        // Starts the system and closes it when the test ends, whether the test passes or fails.
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1)) {
            final UnitHarness h = system.harness();
            // Empties the favourites first, so the one added below sits at index 0.
            FavoritePrefs.getInstance().setFavoriteDevices(new ArrayList<Object>());
            // Add favourites stores the connected demultiplexer, so the connection must exist
            // before the menu item fires.
            system.connect();

            fire(menu().getAddFavoritesMenuItem());

            final JOptionPane sheet = h.sheet();
            assertEquals(UnitHarness.text("de.zalbenex.usw30.i18n.usw30menu", "addfavorite.ok.message"), sheet.getMessage());
            h.answerSheet(0);
            final StandInCarrier demux = h.standIn().getCarrier(1);
            final Demultiplexer favorite = (Demultiplexer) FavoritePrefs.getInstance().getFavoriteDevices().get(0);
            // The stored favourite must equal a Demultiplexer built with only host and port set,
            // while also carrying the serial, group and netmask checked below.
            assertEquals(device(h), favorite);
            assertEquals(demux.getSerialNumber(), favorite.getSerial());
            assertEquals(demux.getGroup(), favorite.getGroupID());
            assertEquals("255.255.0.0", favorite.getNetmask());
        }
    }

    @Test
    void manageFavouritesEditsDeletesExportsAndImports() throws Exception {
        try (UnitHarness h = UfxSystem.start(new String[0], 1)) {
            // A second favourite identified only by its serial, which the export and the import
            // checks look for.
            final Demultiplexer other = new Demultiplexer();
            other.setSerial("0000000777");
            FavoritePrefs.getInstance().setFavoriteDevices(new ArrayList<Object>(Arrays.asList(device(h), other)));
            final JDialog dialog = openFavorites();
            final JTable table = UnitHarness.onEdt(() -> UnitHarness.all(dialog.getContentPane(), JTable.class).get(0));

            select(table, 0);
            // The button opens a modal input dialog, so it is clicked later on the event dispatch
            // thread; clicking it from here would block until that dialog closed.
            SwingUtilities.invokeLater(() -> button(dialog, "favorites.button.text").doClick(0));
            final JDialog input = awaitDialog(null);
            UnitHarness.onEdt(() -> {
                UnitHarness.all(input.getContentPane(), JTextField.class).get(0).setText("Rack 3");
                return null;
            });
            UnitHarness.press(input, UIManager.getString("OptionPane.okButtonText"));
            UnitHarness.await("the free text stored", () -> "Rack 3".equals(favorite(0).getFreetext()));

            // Any old known.fav is deleted first, so the export wait below cannot be satisfied by
            // a file from an earlier run.
            final File file = new File(System.getProperty("user.dir"), "known.fav");
            Files.deleteIfExists(file.toPath());
            SwingUtilities.invokeLater(() -> button(dialog, "favorites.button.export").doClick(0));
            choose(file);
            // The closing properties tag marks a completely written export; read returns an empty
            // string while the file is missing, so the wait keeps polling.
            UnitHarness.await("the export", () -> read(file).contains("</properties>"));
            assertTrue(read(file).contains("Rack 3") && read(file).contains("0000000777"), read(file));

            select(table, 1);
            UnitHarness.press(button(dialog, "favorites.button.remove"));
            assertEquals(Arrays.asList(device(h)), FavoritePrefs.getInstance().getFavoriteDevices());

            SwingUtilities.invokeLater(() -> button(dialog, "favorites.button.import").doClick(0));
            choose(file);
            // The import restores the two-entry list, and the free text must come back with it;
            // indexOf is used because the test does not rely on the order after import.
            UnitHarness.await("the import", () -> FavoritePrefs.getInstance().getFavoriteDevices().size() == 2);
            assertTrue(FavoritePrefs.getInstance().getFavoriteDevices().contains(other));
            assertEquals("Rack 3", favorite(FavoritePrefs.getInstance().getFavoriteDevices().indexOf(device(h))).getFreetext());

            UnitHarness.press(dialog, UnitHarness.text(DISCOVERY, "demuxdiscovery.button.cancel"));
            // After Cancel, the controller reports that it was cancelled, and once the event queue
            // settles no connection may be open.
            assertTrue(FavoriteManagementController.getInstance().wasCanceled());
            UnitHarness.settle();
            assertFalse(GlobalCommManager.getInstance().isConnected());
        }
    }

    @Test
    void aFileThatHoldsNoFavouritesIsRefusedOnImport() throws Exception {
        try (UnitHarness h = UfxSystem.start(new String[0], 1)) {
            FavoritePrefs.getInstance().setFavoriteDevices(new ArrayList<Object>(Arrays.asList(device(h))));
            final File file = new File(System.getProperty("user.dir"), "broken.fav");
            // A file of plain text with no favourites in it, for the import to refuse.
            Files.write(file.toPath(), "no favourites".getBytes(StandardCharsets.UTF_8));
            final JDialog dialog = openFavorites();

            SwingUtilities.invokeLater(() -> button(dialog, "favorites.button.import").doClick(0));
            choose(file);
            // The main dialog is excluded because the error dialog carries the same title.
            final JDialog error = awaitDialog(UnitHarness.text(DISCOVERY, "favorites.dialog.title"), dialog);
            final JOptionPane pane = UnitHarness.onEdt(() -> UnitHarness.all(error.getContentPane(), JOptionPane.class).get(0));
            assertTrue(String.valueOf(pane.getMessage()).startsWith(UnitHarness.text(DISCOVERY, "favorites.error.import")));
            UnitHarness.press(error, UIManager.getString("OptionPane.okButtonText"));

            // The refused import must leave the favourites exactly as they were.
            assertEquals(Arrays.asList(device(h)), FavoritePrefs.getInstance().getFavoriteDevices());
            UnitHarness.press(dialog, UnitHarness.text(DISCOVERY, "demuxdiscovery.button.cancel"));
        }
    }

    @Test
    void aFavouriteIsConnected() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1)) {
            final UnitHarness h = system.harness();
            FavoritePrefs.getInstance().setFavoriteDevices(new ArrayList<Object>(Arrays.asList(device(h))));
            EthernetPrefs.getInstance().setPortNumber(1);
            final JDialog dialog = openFavorites();
            select(UnitHarness.onEdt(() -> UnitHarness.all(dialog.getContentPane(), JTable.class).get(0)), 0);

            UnitHarness.press(dialog, UnitHarness.text(DISCOVERY, "demuxdiscovery.button.connect"));

            system.awaitSystem();
            assertEquals(h.standIn().getPort(), EthernetPrefs.getInstance().getPortNumber());
            assertEquals(UfoConnectionTarget.FAVORITES, GeneralPrefs.getInstance().getConnectionTarget());
        }
    }

    @Test
    void aSystemMenuHistoryEntryReconnects() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1)) {
            final UnitHarness h = system.harness();
            final Demultiplexer recent = device(h);
            // Group 3 and the comment form the menu text "3 - Rack 3" that the entry is searched
            // by below.
            recent.setGroupID(3);
            recent.setComment("Rack 3");
            EthernetPrefs.getInstance().setLastDevices(new ArrayList<Object>(Arrays.asList(recent)));
            EthernetPrefs.getInstance().setPortNumber(1);

            // The popup is shown only for the search and hidden again before the press; found is
            // null if no item carries that text.
            final JMenuItem entry = UnitHarness.onEdt(() -> {
                menu().getSystemMenu().setPopupMenuVisible(true);
                final JMenuItem found = UnitHarness.all(menu().getSystemMenu().getPopupMenu(), JMenuItem.class).stream()
                        .filter(item -> "3 - Rack 3".equals(item.getText())).findFirst().orElse(null);
                menu().getSystemMenu().setPopupMenuVisible(false);
                return found;
            });
            UnitHarness.press(entry);

            system.awaitSystem();
            assertEquals(h.standIn().getPort(), EthernetPrefs.getInstance().getPortNumber());
            // Reconnecting from the history sets the connection target to UFX314, not FAVORITES.
            assertEquals(UfoConnectionTarget.UFX314, GeneralPrefs.getInstance().getConnectionTarget());
        }
    }

    /** The stand-in as a network device: its host and port */
    private static Demultiplexer device(UnitHarness h) {
        // Only host and port are set, and tests compare favourites against this value.
        final Demultiplexer device = new Demultiplexer();
        device.setHostNameOrIpAddress("127.0.0.1");
        device.setPort(h.standIn().getPort());
        return device;
    }

    /** The file's text, empty if it is not there */
    private static String read(File file) {
        // Errors are turned into an empty string, so callers that poll the file just keep waiting
        // until it exists.
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static Demultiplexer favorite(int index) {
        return (Demultiplexer) FavoritePrefs.getInstance().getFavoriteDevices().get(index);
    }

    /** System &gt; Manage favourites (past its gate) and waits for the favourites dialog */
    private static JDialog openFavorites() throws Exception {
        // The menu item opens the modal favourites dialog, so the helper then waits until that
        // dialog shows.
        fire(menu().getManageFavoritesMenuItem());
        return awaitDialog(UnitHarness.text(DISCOVERY, "favorites.dialog.title"));
    }

    /** Waits for a shown dialog with the title, or for a shown option pane dialog if the title is null */
    private static JDialog awaitDialog(String title, JDialog... not) throws Exception {
        // Windows listed in not are skipped, so a dialog can be found that shares a title with one
        // already open.
        final AtomicReference<JDialog> found = new AtomicReference<JDialog>();
        UnitHarness.await(title == null ? "an input dialog" : title, () -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && !Arrays.asList(not).contains(window) && (title == null
                        ? !UnitHarness.all(((JDialog) window).getContentPane(), JOptionPane.class).isEmpty()
                        : title.equals(((JDialog) window).getTitle()))) {
                    found.set((JDialog) window);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /**
     * Runs on the event dispatch thread; the row must exist in the table.
     */
    private static void select(JTable table, int row) throws Exception {
        UnitHarness.onEdt(() -> {
            table.setRowSelectionInterval(row, row);
            return null;
        });
    }

    /**
     * Matches buttons by their localised text; orElseThrow fails with NoSuchElementException if no
     * button carries it.
     */
    private static AbstractButton button(JDialog dialog, String key) {
        final String text = UnitHarness.text(DISCOVERY, key);
        return UnitHarness.all(dialog.getContentPane(), AbstractButton.class).stream()
                .filter(button -> text.equals(button.getText())).findFirst().orElseThrow();
    }
}
