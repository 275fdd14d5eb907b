/*
 * One program started with the -TEST argument serves all tests and is closed after the last one.
 * Three tests drive Test menu items in this JVM and inspect Swing state directly: the current look
 * and feel, the progress bars of a titled dialog, and the glass pane painted into an image. The
 * Out Of Memory Error item runs in a separate JVM with a 96 MB heap. There Child starts the
 * program, picks the item, waits for the thread and prints a REPORT line, and the parent checks
 * the exit code and output.
 */
package de.zalbenex.usw30.gui.dialog;

import static de.zalbenex.usw30.testsupport.UnitHarness.all;
import static de.zalbenex.usw30.testsupport.UnitHarness.await;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.swing.base.GUIDebugGlassPane;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuView;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The small tools of the Test menu: Select Look And Feel, Demo Progress Bar..., Debug GUI and Out Of Memory Error.
 */
class TestMenuToolsTest {

    /** Prefix of the lines the child JVM reports on */
    private static final String REPORT = "REPORT ";

    @TempDir
    static Path home;

    private static UnitHarness harness;

    @BeforeAll
    static void start() throws Exception {
        // No user.home is set here; the temp home is used only by the child JVM.
        harness = UnitHarness.start(new String[] { "-TEST" }, new String[0]);
    }

    @AfterAll
    static void stop() {
        harness.close();
    }

    @Test
    void switchesTheLookAndFeel() throws Exception {
        press(menu().getTestLookAndFeel());
        final LookAndFeelSwitchFrame frame = onEdt(() -> all(USW30Frame.getInstance().getMainDesktopPane(),
                LookAndFeelSwitchFrame.class).get(0));
        await("the frame's listener", () -> frame.comboListener != null);
        // Checking that Metal is not active yet makes the later equality prove that the selection
        // switched it.
        assertNotEquals(MetalLookAndFeel.class, UIManager.getLookAndFeel().getClass());

        onEdt(() -> {
            // Metal is found among the installed entries by class name and selected as its
            // LookAndFeelInfo, the item type the combo is expected to hold.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if (MetalLookAndFeel.class.getName().equals(info.getClassName())) {
                    frame.lookAndFeelCombo.setSelectedItem(info);
                }
            }
            return null;
        });

        assertEquals(MetalLookAndFeel.class, UIManager.getLookAndFeel().getClass());
    }

    @Test
    void demoProgressBarStepsUntilCancelled() throws Exception {
        press(menu().getTestProgress());
        final JDialog window = dialog("Progressbar Test...");
        // the first of the 5 bars shown steps
        final List<JProgressBar> bars = onEdt(() -> all(window.getContentPane(), JProgressBar.class).stream()
                .filter(Component::isShowing).collect(Collectors.toList()));
        assertEquals(5, bars.size());
        await("a step", () -> bars.get(0).getValue() > 0);
        // The maximum of 20 and the untouched second bar pin down which bar the demo drives.
        assertEquals(20, bars.get(0).getMaximum());
        assertEquals(0, bars.get(1).getValue());

        // Cancel is looked up by UIManager's option pane label, so the test follows the running
        // JVM's locale.
        press(window.getContentPane(), UIManager.getString("OptionPane.cancelButtonText"));
        // Both the dialog and MultiThreadProgress must be hidden, so the next test starts with the
        // demo stopped.
        await("the demo to end", () -> !window.isShowing() && !MultiThreadProgress.getInstance().isVisible());
    }

    @Test
    void debugGuiMarksTheComponentUnderTheMouseUntilClicked() throws Exception {
        final USW30Frame frame = USW30Frame.getInstance();
        // The glass pane before Debug GUI, kept to check that it is put back after the click.
        final Component glassPane = frame.getGlassPane();
        press(menu().getTestComponentGlassPane());
        final GUIDebugGlassPane pane = GUIDebugGlassPane.getInstance(frame);
        assertSame(pane, frame.getGlassPane());
        assertTrue(pane.isVisible());
        // No red pixels before the mouse moves, because nothing is marked yet.
        assertEquals(0, red(pane));

        mouse(pane, MouseEvent.MOUSE_MOVED);
        assertTrue(red(pane) > 0);

        mouse(pane, MouseEvent.MOUSE_CLICKED);
        assertFalse(pane.isVisible());
        assertSame(glassPane, frame.getGlassPane());
    }

    @Test
    void outOfMemoryErrorIsLoggedAndTheProgramGoesOn() throws Exception {
        // in a JVM of its own with a small heap, which the item fills
        final ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java")
                .toString(), "-Xmx96m", "-cp", System.getProperty("java.class.path"), "-Duser.home=" + home,
                "-Dbasedir=" + System.getProperty("basedir", "."), Child.class.getName());
        // The temp directory serves as both working directory and user.home. stderr is merged into
        // stdout, so the one stream below holds both the logged error and the REPORT line.
        builder.directory(home.toFile());
        builder.redirectErrorStream(true);
        final Process process = builder.start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe;
        // readAllBytes returns once the child closes its output.
        final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A timeout fails the test instead of hanging. Exit code 0 means main reached
        // System.exit(0), while any Throwable gives 2.
        assertTrue(process.waitFor(UnitHarness.TIMEOUT_MS, TimeUnit.MILLISECONDS));
        assertEquals(0, process.exitValue(), output);
        // the program's handler of uncaught exceptions logs it with the thread
        assertTrue(output.contains("Thread:  OutOfMemoryError-Thread"), output);
        assertTrue(output.contains("Type:    class java.lang.OutOfMemoryError"), output);
        assertTrue(output.contains(REPORT + "window shown"), output);
    }

    /** The child JVM: starts the program, chooses Out Of Memory Error and reports whether the window goes on */
    public static final class Child {

        private Child() {
        }

        public static void main(String[] args) {
            try {
                UnitHarness.start(new String[] { "-TEST" }, new String[0]);
                press(menu().getTestOutOfMemory());
                // Joins each live thread with that name, so the error has been thrown and logged
                // before the window is checked. If the thread has already ended, the loop finds
                // none and goes on.
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if ("OutOfMemoryError-Thread".equals(thread.getName())) {
                        thread.join();
                    }
                }
                // The REPORT line is printed only while the window still shows, and exit 0 follows
                // either way, so the parent tells the cases apart by that line.
                if (onEdt(() -> USW30Frame.getInstance().isShowing())) {
                    System.out.println(REPORT + "window shown");
                }
                System.exit(0);
            } catch (Throwable e) {
                e.printStackTrace();
                System.exit(2);
            }
        }
    }

    private static ApplicationMenuView menu() {
        return (ApplicationMenuView) ApplicationMenuController.getInstance().getView();
    }

    /** Waits for the dialog with the title */
    private static JDialog dialog(String title) throws Exception {
        final AtomicReference<JDialog> dialog = new AtomicReference<JDialog>();
        await(title, () -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    dialog.set((JDialog) window);
                    return true;
                }
            }
            return false;
        });
        return dialog.get();
    }

    /** A mouse event in the middle of the pane */
    private static void mouse(Component pane, int id) throws Exception {
        onEdt(() -> {
            // Click count is 1 only for MOUSE_CLICKED. The position is the pane's centre; for a
            // 400 by 300 pane that is 200, 150.
            pane.dispatchEvent(new MouseEvent(pane, id, System.currentTimeMillis(), 0, pane.getWidth() / 2,
                    pane.getHeight() / 2, id == MouseEvent.MOUSE_CLICKED ? 1 : 0, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** The number of pure red pixels the pane paints (its frame around the marked component) */
    private static long red(Component pane) throws Exception {
        return onEdt(() -> {
            // Paints the pane into an RGB image of its own size and counts pixels equal to
            // Color.RED. A pane of zero width or height makes the BufferedImage constructor throw.
            final BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            final Graphics2D g = image.createGraphics();
            pane.paint(g);
            g.dispose();
            return Arrays.stream(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()))
                    .filter(rgb -> rgb == Color.RED.getRGB()).count();
        });
    }
}
