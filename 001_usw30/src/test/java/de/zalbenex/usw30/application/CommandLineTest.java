/*
 * Starts the program once for the whole class, with every switch given and a temporary directory
 * as the user's home, then checks each switch's effect in its own test. The harness is shared
 * static state: it is opened before all tests and closed after all, so no test may close it. The
 * monitor test needs the monitor file not to exist yet, so no other test here may report a
 * connection to the monitor first.
 */
package de.zalbenex.usw30.application;

import static de.zalbenex.usw30.testsupport.UnitHarness.await;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.usw30.plugins.paramlistener.ParameterMonitor;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program started with all its command line switches: -DEBUG, -TEST, -NOUDP, -MONITORFILE= and -MONITORPARAMS=.
 */
class CommandLineTest {

    /**
     * Static, so JUnit creates one directory for the whole class, in time for the start method to
     * use it.
     */
    @TempDir
    static Path home;

    private static Path monitorFile;

    private static UnitHarness harness;

    @BeforeAll
    static void start() throws Exception {
        // Set before the harness starts, so the program reads and writes its settings and log
        // under the temporary directory.
        System.setProperty("user.home", home.toString());
        monitorFile = home.resolve("monitor.txt");
        // The debug switch is given in lower case, and the debug test passes with it, so the
        // switches are matched regardless of case.
        harness = UnitHarness.start(new String[] { "-debug", "-TEST", "-NOUDP", "-MONITORFILE=" + monitorFile,
            "-MONITORPARAMS=outputFrequencyA, lockStateA" }, new String[0]);
    }

    @AfterAll
    static void stop() {
        harness.close();
    }

    @Test
    void debugSwitchLoadsTheDebugLogConfiguration() {
        assertTrue(USW30Application.getInstance().isDebugEnabled());
        // The debug configuration raises both the program's own logger and the "comm" logger to
        // debug level.
        assertTrue(Logger.getLogger("de.zalbenex.usw30").isDebugEnabled());
        assertTrue(Logger.getLogger("comm").isDebugEnabled());
    }

    @Test
    void testSwitchAddsTheTestMenuLast() throws Exception {
        // The menu bar is a Swing component, so it is read on the event dispatch thread.
        final JMenu last = onEdt(() -> {
            final JMenuBar bar = USW30Frame.getInstance().getJMenuBar();
            return bar.getMenu(bar.getMenuCount() - 1);
        });
        assertEquals("Test", last.getText());
        assertTrue(last.getItemCount() > 0);
    }

    @Test
    void noUdpSwitchTurnsUdpOff() {
        assertFalse(USW30Application.getInstance().isUdpEnabled());
    }

    @Test
    void monitorWritesToTheGivenFileWhileConnected() throws Exception {
        // The file must not exist at start: the monitor writes only once a connection has been
        // reported.
        assertFalse(Files.exists(monitorFile));
        // Reports a serial connection directly to the monitor, without connecting a unit.
        ParameterMonitor.getInstance().connectionOpened(ConnectionTypes.SERIAL);
        try {
            await("the monitor file", () -> Files.exists(monitorFile));
        } finally {
            // In finally, so the monitor stops writing even when the wait times out.
            ParameterMonitor.getInstance().connectionClosed();
        }
    }
}
