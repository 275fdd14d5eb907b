/*
 * Drives the command frame from the test thread: Swing state is read and changed through onEdt,
 * buttons are pressed through press, or through choose when a file chooser follows. One harness is
 * started and read for the whole class, and each test opens a fresh frame and disposes it
 * afterwards. The temp folder is shared by all three tests, which keep apart by using different
 * file names. The helpers fill the table, press Send and wait for the reply, read the table back,
 * and find toolbar buttons by their tooltips.
 */
package de.zalbenex.usw30.addons.commandframe;

import static de.zalbenex.usw30.testsupport.UnitHarness.all;
import static de.zalbenex.usw30.testsupport.UnitHarness.await;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static de.zalbenex.usw30.testsupport.UnitHarness.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuView;
import de.zalbenex.usw30.testsupport.OfflineSystem;
import de.zalbenex.usw30.testsupport.Ufm370Unit;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test &gt; Send UFO commands...: command rows typed in the Configuration tab, sent from the Communication tab to the
 * device stand-in (with the CRC16 added or typed), the responses shown; command files (*.rcu) started, opened and
 * saved.
 */
class UFOCommandFrameTest {

    private static final String TITLE = "UFO Command Frame";

    /**
     * Static, so it is created once for the class and holds the files of every test until the
     * class is done.
     */
    @TempDir
    static Path dir;

    private static UnitHarness harness;

    private UFOCommandFrame frame;

    @BeforeAll
    static void connect() throws Exception {
        // The unit is read and awaited once, before any test opens a frame, so every test sends to
        // a unit the program already knows.
        harness = Ufm370Unit.start(new String[] { "-TEST" });
        harness.read();
        harness.awaitUnit();
    }

    @AfterAll
    static void stop() {
        harness.close();
    }

    @BeforeEach
    void open() throws Exception {
        // The frame is not taken from the menu press; it is looked up in the desktop pane
        // afterwards, and get(0) takes the first one found there.
        press(((ApplicationMenuView) ApplicationMenuController.getInstance().getView()).getTestCommands());
        frame = onEdt(() -> all(USW30Frame.getInstance().getMainDesktopPane(), UFOCommandFrame.class).get(0));
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            // Disposing here keeps each test's rows, chosen file and title from reaching the next
            // test's frame.
            frame.dispose();
            return null;
        });
    }

    @Test
    void sendsTheCommandsWithTheCrcAddedOrTyped() throws Exception {
        // The second row is the same ping with its CRC16 appended and typed as hex, so both rows
        // should put the same bytes on the line.
        final byte[] ping = { (byte) 0xE1, 0x00, 0x01, 0x00 };
        rows("Ping", "E1 00 01 00", "Ping with CRC", HexCodeUtility.toString(CRC16.addCRC16(ping)));
        final String pong = HexCodeUtility.toString(CRC16.addCRC16(new byte[] { (byte) 0xE1, 0x20, 0x01, 0x00 }));

        // rows ends on the Communication tab, where the combo's first row has filled the input
        // field.
        assertEquals("E1 00 01 00", frame.commandInput.getText());
        assertEquals(pong, send());

        onEdt(() -> {
            // With the second row selected and Add CRC off, the typed CRC is sent unchanged;
            // getting the same pong shows that both paths send the same bytes.
            frame.commandCombo.setSelectedIndex(1);
            frame.addCrcCheckBox.setSelected(false);
            return null;
        });
        assertEquals(pong, send());
    }

    @Test
    void startsSavesAndOpensCommandFiles() throws Exception {
        rows("Status", "01 00 05 01 00");
        final Path file = dir.resolve("commands.rcu");
        // No file has been chosen yet, so Save shows a chooser and is pressed through choose; each
        // row is written as "<name>command".
        choose(button("Saves a command file."), file);
        assertEquals(List.of("<Status>01 00 05 01 00"), Files.readAllLines(file));
        assertEquals(TITLE + ": commands.rcu", frame.getTitle());

        // the file chosen stays the one Save writes; rows without a command are left out
        rows(" Ping ", " E1 00 01 00 ", "Blank", " ");
        // A plain press with no chooser: Save reuses commands.rcu, trims " Ping " to "Ping", and
        // drops the Blank row, whose command is only a space.
        press(button("Saves a command file."));
        assertEquals(List.of("<Status>01 00 05 01 00", "<Ping>E1 00 01 00"), Files.readAllLines(file));

        press(button("Closes the current command file."));
        assertEquals(List.of(), table());
        assertEquals(TITLE, frame.getTitle());

        // lines not in the form "<name>command" are skipped
        Files.write(file, List.of("<Status>01 00 05 01 00", "Ping E1 00 01 00", " <Ping>E1", "<Name only>"));
        // Of the four lines written, only the first has the "<name>command" form; the one with a
        // leading space and the one without a command are skipped too.
        choose(button("Opens a command file."), file);
        assertEquals(List.of("Status", "01 00 05 01 00"), table());
        assertEquals(TITLE + ": commands.rcu", frame.getTitle());

        final Path copy = dir.resolve("copy.rcu");
        // Save As writes the new file and moves the title, and with it later plain Saves, to
        // copy.rcu.
        choose(button("Saves a command file using a different name."), copy);
        assertEquals(List.of("<Status>01 00 05 01 00"), Files.readAllLines(copy));
        assertEquals(TITLE + ": copy.rcu", frame.getTitle());

        // a file that can't be read leaves an empty frame
        choose(button("Opens a command file."), dir.resolve("missing.rcu"));
        assertEquals(List.of(), table());
        assertEquals(TITLE, frame.getTitle());
    }

    @Test
    void tellsWhenACommandFileCanNotBeWritten() throws Exception {
        rows("Status", "01 00 05 01 00");
        // The folder "missing" is never created, so the write fails and the frame shows its error
        // sheet.
        final Path missing = dir.resolve("missing").resolve("commands.rcu");
        choose(button("Saves a command file using a different name."), missing);
        assertTrue(OfflineSystem.message(harness.sheet()).startsWith("Unable to write RCU file: " + missing));
        // Answering the sheet closes it before the next chooser is opened.
        harness.answerSheet(0);

        // the file Save writes has become a folder
        final Path file = dir.resolve("replaced.rcu");
        // Save As first creates a real file, so that the plain Save below has a file it would
        // reuse without a chooser.
        choose(button("Saves a command file using a different name."), file);
        Files.delete(file);
        Files.createDirectory(file);
        press(button("Saves a command file."));
        assertTrue(OfflineSystem.message(harness.sheet()).startsWith("Unable to write RCU file: " + file));
        harness.answerSheet(0);
    }

    /** Adds the rows (name, command, ...) in the Configuration tab's table, then shows the Communication tab */
    private void rows(String... cells) throws Exception {
        onEdt(() -> {
            frame.tabPane.setSelectedIndex(1);
            return null;
        });
        for (int i = 0; i < cells.length; i += 2) {
            // Add is found by its label in the panel that holds removeButton, and each press
            // appends one row, which the cells are then written into.
            press(frame.removeButton.getParent(), "Add");
            final int cell = i;
            onEdt(() -> {
                final int row = frame.tableModel.getRowCount() - 1;
                frame.commandTable.setValueAt(cells[cell], row, 0);
                frame.commandTable.setValueAt(cells[cell + 1], row, 1);
                // Stays on the Configuration tab between pairs and switches to the Communication
                // tab (index 0) after the last pair.
                frame.tabPane.setSelectedIndex(cell + 2 < cells.length ? 1 : 0);
                return null;
            });
        }
    }

    /** Presses Send and waits for the response */
    private String send() throws Exception {
        press(frame.sendButton);
        // Waits for both conditions: Send enabled again and a non-empty response field.
        await("the response", () -> frame.sendButton.isEnabled() && !frame.responseField.getText().isEmpty());
        return frame.responseField.getText();
    }

    /** The table's cells, row by row */
    private List<Object> table() throws Exception {
        // Flattened as name, command, name, command, ...; with no rows the list is empty.
        return onEdt(() -> {
            final List<Object> cells = new ArrayList<Object>();
            for (int row = 0; row < frame.tableModel.getRowCount(); row++) {
                cells.add(frame.tableModel.getValueAt(row, 0));
                cells.add(frame.tableModel.getValueAt(row, 1));
            }
            return cells;
        });
    }

    /** The toolbar button with the tooltip */
    private AbstractButton button(String tooltip) throws Exception {
        // get() throws NoSuchElementException when no button in the frame has this tooltip.
        return onEdt(() -> all(frame, AbstractButton.class).stream().filter(b -> tooltip.equals(b.getToolTipText()))
                .findFirst().get());
    }

    /** Presses the button and answers the file chooser it shows with the file */
    private static void choose(AbstractButton button, Path file) throws Exception {
        // invokeLater leaves the test thread free, because the modal chooser blocks the event it
        // is opened from until OfflineSystem.choose answers it.
        SwingUtilities.invokeLater(button::doClick);
        OfflineSystem.choose(file.toFile());
        settle();
    }
}
