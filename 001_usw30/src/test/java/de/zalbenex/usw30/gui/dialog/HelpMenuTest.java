/*
 * One program instance serves all tests. start points user.home at a JUnit temp directory and
 * starts the harness with the built-in unit definitions, and stop closes it after the last test.
 * Help dialogs are modal, so open clicks the item later on the event thread and polls
 * Window.getWindows until one of the wanted type is showing. Release notes are read from a frame
 * on the main desktop pane, and the support zip is read back from the temp directory, so the tests
 * touch real files under help and home.
 */
package de.zalbenex.usw30.gui.dialog;

import static de.zalbenex.usw30.testsupport.UnitHarness.all;
import static de.zalbenex.usw30.testsupport.UnitHarness.await;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static de.zalbenex.usw30.testsupport.UnitHarness.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuView;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Color;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Help menu's jobs in the program (light edition, the built-in unit definitions as plugin): About with its plugin
 * and satellite tables, Release notes, Support info. (Help &gt; Help needs a viewer command: {@code ProgramRunTest}.)
 */
class HelpMenuTest {

    /** The program's bundles */
    private static final String BUNDLE = "de.zalbenex.usw30.i18n.usw30";
    private static final String ABOUT_BUNDLE = "de.zalbenex.usw30.i18n.usw30about";

    @TempDir
    static Path home;

    private static UnitHarness harness;

    @BeforeAll
    static void start() throws Exception {
        // Set before the harness starts, so the program takes the temp directory as user.home from
        // the outset.
        System.setProperty("user.home", home.toString());
        harness = UnitHarness.start(new String[0], new String[0], Paths.get("src/main/units"));
    }

    @AfterAll
    static void stop() {
        harness.close();
    }

    @Test
    void aboutShowsLightEditionPluginsAndSatellites() throws Exception {
        final AboutDialog about = open(menu().getHelpAbout(), AboutDialog.class);
        final List<JTable> tables = onEdt(() -> all(about, JTable.class));
        final List<String> units = new ArrayList<String>();
        // The expected plugin column is the names of all channel units from PluginController,
        // sorted, because the table's first column is compared in sorted order.
        for (Object unit : PluginController.getInstance().getChannelUnits()) {
            units.add(((ChannelUnit) unit).getName());
        }
        assertFalse(units.isEmpty());
        final List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < tables.get(0).getRowCount(); i++) {
            rows.add(tables.get(0).getValueAt(i, 0));
        }
        Collections.sort(units);
        assertEquals(units, rows);
        // The second table must have one row per satellite that SatController holds, with a fixed
        // name in its first row.
        assertEquals(SatController.getInstance().getAllSatellites().size(), tables.get(1).getRowCount());
        assertEquals("Astra 19.2E", tables.get(1).getValueAt(0, 0));
        assertTrue(onEdt(() -> all(about, JLabel.class)).stream()
                .anyMatch(label -> text(ABOUT_BUNDLE, "about.about.light").equals(label.getText())));

        press(about, text(ABOUT_BUNDLE, "about.about.ok"));
        assertFalse(about.isShowing());
    }

    @Test
    void releaseNotesShowTheShippedFileOrTheirError() throws Exception {
        assertTrue(releaseNotes().contains("Release Notes"));
        // These paths are relative to the working directory, so the test has to run from the
        // module root, where help/releasenotes.html exists.
        final Path file = Paths.get("help", "releasenotes.html");
        final Path moved = Paths.get("help", "releasenotes.away");
        // The file is moved away so the frame shows its error text, and it is moved back in
        // finally, so a failed assertion does not leave later runs without release notes.
        Files.move(file, moved);
        try {
            assertTrue(releaseNotes().contains("could not be found"));
        } finally {
            Files.move(moved, file);
        }
    }

    @Test
    void supportInfoWritesTheZipWithItsEntries() throws Exception {
        final SupportInfoZipperDialog dialog = open(menu().getHelpSupportInfoZipper(), SupportInfoZipperDialog.class);
        // Pressing Start with an empty file name field must mark the field red and keep the dialog
        // open.
        press(dialog, text(BUNDLE, "supportinfozipper.start"));
        assertEquals(Color.RED, dialog.fileNameField.getBackground());
        assertTrue(dialog.isShowing());

        final Path zip = home.resolve("support.zip");
        onEdt(() -> {
            dialog.fileNameField.setText(zip.toString());
            return null;
        });
        press(dialog, text(BUNDLE, "supportinfozipper.start"));
        // answerSheet(0) is called before the zip is opened, so the file is read only after that
        // step.
        harness.answerSheet(0);
        final List<String> entries = new ArrayList<String>();
        try (ZipFile file = new ZipFile(zip.toFile())) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                entries.add(entry.getName());
            }
        }
        // Order matters because the lists are compared in order. The second entry is the full path
        // of the settings file under usw30.home, not a short name.
        assertEquals(List.of("1_Application.txt",
                Paths.get(System.getProperty("usw30.home"), "usw30_config.xml").toString(), "3_Plugins.txt",
                "4_Satellites.txt", "5_StatusHistory.txt", "usw30.log", "current.usw", "8_MemoryDumps.txt"), entries);
    }

    /** Help &gt; Release notes: the text of the frame it opens, which is then closed */
    private static String releaseNotes() throws Exception {
        // The first ReleaseNotesFrame found is taken and its editor text read. The frame is then
        // disposed, so a later call does not find this frame first.
        press(menu().getHelpReleaseNotes());
        final JInternalFrame frame = onEdt(() -> all(USW30Frame.getInstance().getMainDesktopPane(),
                ReleaseNotesFrame.class).get(0));
        final String shown = onEdt(() -> all(frame, JEditorPane.class).get(0).getText());
        onEdt(() -> {
            frame.dispose();
            return null;
        });
        return shown;
    }

    /** Chooses the menu item, which opens a modal dialog of the type, and waits for the dialog */
    private static <T extends Window> T open(JMenuItem item, Class<T> type) throws Exception {
        // Uses invokeLater rather than press because the click blocks while the modal dialog is
        // open. It must not run on the thread that then waits for the dialog.
        SwingUtilities.invokeLater(item::doClick);
        final AtomicReference<T> dialog = new AtomicReference<T>();
        await(type.getSimpleName(), () -> {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    dialog.set(type.cast(window));
                    return true;
                }
            }
            return false;
        });
        return dialog.get();
    }

    private static ApplicationMenuView menu() {
        return (ApplicationMenuView) ApplicationMenuController.getInstance().getView();
    }
}
