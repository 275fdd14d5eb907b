/*
 * Starts the program once for the class, without arguments and under a temporary home, and drives
 * the main window with synthetic mouse events and presses on menu items. Swing state is read and
 * changed inside onEdt, and settle is called after each dispatch so queued work has run before the
 * asserts. The frame and harness are shared by all tests. The memory test cancels the frame's
 * periodic memory updater, so it stays cancelled for any test that runs after it.
 */
package de.zalbenex.usw30.application;

import static de.zalbenex.usw30.testsupport.UnitHarness.await;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.gui.ToolBarController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program started without arguments (light edition): its main window and the jobs of the window itself (full
 * screen from the desktop popup, memory refresh by double-click on the memory bar).
 */
class MainWindowTest {

    /** The program's bundles */
    private static final String BUNDLE = "de.zalbenex.usw30.i18n.usw30";
    /**
     * Bundle of the menu texts; the desktop popup's items are found by these texts.
     */
    private static final String MENU_BUNDLE = "de.zalbenex.usw30.i18n.usw30menu";

    @TempDir
    static Path home;

    private static UnitHarness harness;

    @BeforeAll
    static void start() throws Exception {
        // settings and log of this class only
        System.setProperty("user.home", home.toString());
        // No program and no unit arguments: light edition, no debug logging and no Test menu.
        harness = UnitHarness.start(new String[0], new String[0]);
    }

    @AfterAll
    static void stop() {
        harness.close();
    }

    @Test
    void startShowsMainWindowWithMenusToolbarAndStatusLineWithoutErrors() throws Exception {
        final USW30Frame frame = USW30Frame.getInstance();
        assertTrue(USW30Application.getInstance().isLightEdition());
        // The light title comes first; more may follow it.
        assertTrue(frame.getTitle().startsWith(UnitHarness.text(BUNDLE, "usw30.light.title")), frame.getTitle());
        final List<String> menus = onEdt(() -> {
            final List<String> texts = new ArrayList<String>();
            final JMenuBar bar = frame.getJMenuBar();
            // JMenuBar.getMenu returns null for a component in the bar that is not a JMenu, hence
            // the null check.
            for (int i = 0; i < bar.getMenuCount(); i++) {
                final JMenu menu = bar.getMenu(i);
                if (menu != null) {
                    texts.add(menu.getText());
                }
            }
            return texts;
        });
        // Seven menus, and the Test menu that -TEST adds is not among them.
        assertEquals(7, menus.size(), menus.toString());
        assertFalse(menus.contains("Test"));
        assertTrue(ToolBarController.getInstance().getToolBarView().isShowing());
        assertTrue(frame.statusPanel.isShowing());
        assertFalse(Logger.getLogger("de.zalbenex").isDebugEnabled());

        // The log lies in the directory named by the usw30.home property, under this class's
        // temporary home.
        final Path log = Paths.get(System.getProperty("usw30.home"), "usw30.log");
        for (String line : Files.readAllLines(log, StandardCharsets.UTF_8)) {
            // Any line with an ERROR or FATAL level or an exception fails the test, and the line
            // is shown in the failure.
            assertFalse(line.contains(" ERROR ") || line.contains(" FATAL ") || line.contains("Exception"), line);
        }
    }

    @Test
    void desktopPopupTogglesFullScreen() throws Exception {
        final USW30Frame frame = USW30Frame.getInstance();
        final Component menuBar = ApplicationMenuController.getInstance().getView();
        rightClickDesktop();
        // The popup item is pressed by its text, so this text must match the menu bundle.
        press(frame, UnitHarness.text(MENU_BUNDLE, "desktoppane.menu.enterfullscreen.name"));
        // Full screen hides the menu bar, the tool bar and the status panel, and leaving it shows
        // all three again.
        assertFalse(menuBar.isVisible());
        assertFalse(ToolBarController.getInstance().getToolBarView().isVisible());
        assertFalse(frame.statusPanel.isVisible());

        rightClickDesktop();
        press(frame, UnitHarness.text(MENU_BUNDLE, "desktoppane.menu.leavefullscreen.name"));
        assertTrue(menuBar.isVisible());
        assertTrue(ToolBarController.getInstance().getToolBarView().isVisible());
        assertTrue(frame.statusPanel.isVisible());
    }

    @Test
    void doubleClickOnMemoryBarRefreshesIt() throws Exception {
        final USW30Frame frame = USW30Frame.getInstance();
        // no periodic refresh in between
        frame.memoryInfoUpdater.cancel();
        // An empty string marks the bar as not refreshed, so the asserts can tell a refresh apart.
        onEdt(() -> {
            frame.progressBar.setString("");
            return null;
        });
        // A single click must not refresh: the string stays empty.
        clickMemoryBar(1);
        assertEquals("", onEdt(() -> frame.progressBar.getString()));

        // A double click refreshes: the text must start with the bundle's memory text followed by
        // a space.
        clickMemoryBar(2);
        await("the memory bar", () -> frame.progressBar.getString()
                .startsWith(UnitHarness.text(BUNDLE, "usw30.memory.text") + " "));
        // The tool tip ends with the maximum heap in MByte; for example, a maximum of 536870912
        // bytes divided by 1048576 gives "512 MByte".
        assertTrue(frame.progressBar.getToolTipText().endsWith(
                Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MByte"));
    }

    /** A right click on the desktop, as the mouse gives it */
    private static void rightClickDesktop() throws Exception {
        final Component desktop = USW30Frame.getInstance().getMainDesktopPane();
        onEdt(() -> {
            // A click with button 3 at (100, 100), one click, with the popup trigger flag set, so
            // the desktop treats it as a request for its popup.
            desktop.dispatchEvent(new MouseEvent(desktop, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 100, 100, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        // Lets the popup open before press looks for its item.
        UnitHarness.settle();
    }

    /** Left clicks on the memory bar */
    private static void clickMemoryBar(int clicks) throws Exception {
        final Component bar = USW30Frame.getInstance().progressBar;
        onEdt(() -> {
            // The click count decides between a single and a double click; the popup trigger flag
            // is false for a left click.
            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, 5, 5, clicks, false, MouseEvent.BUTTON1));
            return null;
        });
        UnitHarness.settle();
    }
}
