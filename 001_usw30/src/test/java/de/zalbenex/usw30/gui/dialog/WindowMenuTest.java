/*
 * Drives the Window menu through the shared UnitHarness, on one application started once for the
 * whole class. Before every test, the desktop is brought to exactly two internal frames: all
 * windows are closed, then Release notes and Preferences are opened. Menu items are pressed
 * through the harness. State is read on the event dispatch thread through onEdt, from the Window
 * menu's item texts and from the main desktop pane's frames. The second test ends with no windows,
 * so the next test's set-up starts from an empty desktop.
 */
package de.zalbenex.usw30.gui.dialog;

import static de.zalbenex.usw30.testsupport.UnitHarness.await;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static de.zalbenex.usw30.testsupport.UnitHarness.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuView;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Window menu with two windows open on the desktop (Release notes, Preferences): its window list and the All
 * windows dialog activate a window; Minimize all, Restore all and Close all act on every window.
 */
class WindowMenuTest {

    /**
     * Static, because start reads it before any test instance exists; JUnit creates the directory
     * before the BeforeAll method runs.
     */
    @TempDir
    static Path home;

    private static UnitHarness harness;

    private static ApplicationMenuView menu;

    @BeforeAll
    static void start() throws Exception {
        // Set before the harness starts, so any code that reads user.home during start-up sees the
        // temporary directory and not the real home.
        System.setProperty("user.home", home.toString());
        harness = UnitHarness.start(new String[0], new String[0]);
        menu = (ApplicationMenuView) ApplicationMenuController.getInstance().getView();
    }

    @AfterAll
    static void stop() {
        harness.close();
    }

    @BeforeEach
    void openTwoWindows() throws Exception {
        // Closing all first makes the window count the same for every test, whatever the previous
        // test left open; the two presses that follow give exactly two frames.
        press(menu.getWindowCloseAll());
        press(menu.getHelpReleaseNotes());
        press(menu.getSettingsPrefs());
    }

    @Test
    void windowListActivatesTheChosenWindow() throws Exception {
        final List<String> items = openWindowMenu();
        final JInternalFrame[] frames = frames();
        // The list numbers the windows from 1 in the desktop pane's order, so frames[0] appears as
        // "1 title"; containsAll lets the menu's other items sit around these two.
        assertTrue(items.containsAll(List.of("1 " + frames[0].getTitle(), "2 " + frames[1].getTitle())), items.toString());
        // The history index is zero-based here: index 1 is the entry "2 …", which belongs to
        // frames[1].
        press(menu.getWindowHistory(1));
        assertTrue(frames[1].isSelected());

        openWindowMenu();
        // Queued instead of run through onEdt, so the test thread does not wait on the click; the
        // dialog is then found by polling the open windows.
        SwingUtilities.invokeLater(menu.getWindowAllFrames()::doClick);
        await("the window dialog", () -> Arrays.stream(Window.getWindows())
                .anyMatch(window -> window instanceof WindowDialog && window.isShowing()));
        final WindowDialog dialog = (WindowDialog) Arrays.stream(Window.getWindows())
                .filter(window -> window instanceof WindowDialog && window.isShowing()).findFirst().get();
        // The dialog lists the same two desktop windows as the menu.
        assertEquals(2, dialog.windowList.getModel().getSize());
        onEdt(() -> {
            dialog.windowList.setSelectedIndex(1);
            return null;
        });
        // The frame is taken from the selected list entry itself, so the check below does not
        // depend on list order matching desktop order.
        final JInternalFrame chosen = ((InternalFrameItem) dialog.windowList.getSelectedValue()).getFrame();
        press(dialog, text("de.zalbenex.usw30.i18n.usw30", "windowdialog.activate"));
        // Activate both closes the dialog and selects the chosen frame; the two assertions check
        // each effect.
        assertFalse(dialog.isShowing());
        assertTrue(chosen.isSelected());
    }

    @Test
    void minimizeRestoreAndCloseAllWindows() throws Exception {
        openWindowMenu();
        press(menu.getWindowMinimize());
        // getAllFrames also returns iconified frames, so after Minimize all both frames are still
        // found and each must be an icon.
        assertTrue(Arrays.stream(frames()).allMatch(JInternalFrame::isIcon));
        openWindowMenu();
        press(menu.getWindowRestore());
        assertTrue(Arrays.stream(frames()).noneMatch(JInternalFrame::isIcon));
        openWindowMenu();
        press(menu.getWindowCloseAll());
        assertEquals(0, frames().length);
        // a window closed so opens again
        press(menu.getSettingsPrefs());
        assertTrue(PreferencesDialog.getInstance().isShowing());
    }

    /** Opens the Window menu as a click on it does and closes it again; gives the texts of its items */
    private static List<String> openWindowMenu() throws Exception {
        return onEdt(() -> {
            // The popup is shown before the items are read, so any items the menu builds when it
            // opens are counted; it is hidden again so no popup stays open for the next press.
            menu.getWindowMenu().setPopupMenuVisible(true);
            final List<String> texts = new ArrayList<String>();
            for (int i = 0; i < menu.getWindowMenu().getItemCount(); i++) {
                final JMenuItem item = menu.getWindowMenu().getItem(i);
                // JMenu.getItem returns null where the component is not a menu item, such as a
                // separator; the null keeps the positions of the list in step with the menu.
                texts.add(item == null ? null : item.getText());
            }
            menu.getWindowMenu().setPopupMenuVisible(false);
            return texts;
        });
    }

    private static JInternalFrame[] frames() throws Exception {
        // Read on the event dispatch thread, because Swing components are only to be touched
        // there.
        return onEdt(() -> USW30Frame.getInstance().getMainDesktopPane().getAllFrames());
    }
}
