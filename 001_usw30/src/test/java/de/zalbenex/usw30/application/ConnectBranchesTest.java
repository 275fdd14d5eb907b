/*
 * Each test opens its own harness in try-with-resources, starts System > Read with read() and
 * waits for the program's answer: the status line, a sheet, or the controller it chose. The first
 * test puts a loopback server socket on the line, linked by port, and a daemon thread answers
 * through serve. The other tests start a UFM 370 unit or the harness with the built-in unit
 * definitions. A sheet must be answered before the program goes on, and closing the harness ends
 * the test.
 */
package de.zalbenex.usw30.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.usw30.plugins.units.UfoCompactControllerTemplate;
import de.zalbenex.usw30.testsupport.Ufm370Unit;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

/**
 * What System &gt; Read does with what answers on the serial line: nothing or a broken frame, a unit still booting, an
 * empty port, a unit type no plugin knows.
 */
class ConnectBranchesTest {

    /**
     * Bundle of the communication texts; UnitHarness.text looks them up, so the asserts follow the
     * bundle and not a fixed wording.
     */
    private static final String COMM = "resource.i18n.comm";

    /** The built-in units' definitions */
    private static final Path UNITS = Paths.get("src/main/units");

    @ParameterizedTest(name = "{0}")
    @ValueSource(strings = { "no answer", "wrong answer" })
    void withoutAValidAnswerTheConnectionIsClosedWithoutCarrier(String behaviour) throws Exception {
        // A frame with a valid CRC16 appended; the next line flips the lowest bit of its last
        // byte, so the check fails and the case is a broken answer rather than no answer.
        final byte[] badStatus = CRC16.addCRC16(new byte[] { 0x01, 0x20, 0x05, 0x09, 0, 0, 0, 0, 0, (byte) 0xBB, 0, 0,
                0 });
        badStatus[badStatus.length - 1] ^= 0x01;
        try (UnitHarness h = Ufm370Unit.start(new String[0]);
                ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // For "no answer", serve gets null and reads without ever writing.
            final Thread answering = new Thread(() -> serve(device, "no answer".equals(behaviour) ? null : badStatus));
            // Daemon, so the thread, blocked in accept, cannot keep the JVM alive; closing the
            // server socket at the end of the try ends it.
            answering.setDaemon(true);
            answering.start();
            h.linkTo(device.getLocalPort());

            h.read();

            final String noUnit = UnitHarness.text(COMM, "connect.status.nounit");
            // the status line is set before the connection is closed
            UnitHarness.await("the connect run to give up", () -> noUnit.equals(USW30Frame.getInstance().getStatusLineText())
                    && !GlobalCommManager.getInstance().isConnected());
            // Giving up leaves no carrier behind.
            assertEquals(0, UnitHarness.carriers());
        }
    }

    @Test
    void aBootingUnitIsReadOnceReady() throws Exception {
        try (UnitHarness h = Ufm370Unit.start(new String[0], "--booting", "1:1=5")) {
            h.read();
            // awaitUnit waits until the unit is read, so the asserts below see the values read
            // after the booting phase.
            h.awaitUnit();

            assertEquals(474.0f, h.value("outputFrequencyA"));
            assertTrue(h.controller().getTooltipInformation().length > 2, "the unit was read completely");
        }
    }

    @Test
    void anEmptyPortIsReportedAndTheConnectionClosed() throws Exception {
        // No unit arguments, so nothing answers at the port.
        try (UnitHarness h = UnitHarness.start(new String[0], new String[0], UNITS)) {
            h.read();

            final JOptionPane sheet = h.sheet();
            // The sheet's message is an array, and its first element must be the connection error
            // text.
            assertEquals(UnitHarness.text(COMM, "comm.errorConnection"), ((Object[]) sheet.getMessage())[0]);
            UnitHarness.await("the connection to close", () -> !GlobalCommManager.getInstance().isConnected());
            // The carriers go only after the sheet is answered, while the connection is already
            // closed before that.
            h.answerSheet(0);
            UnitHarness.await("the carriers to go", () -> UnitHarness.carriers() == 0);
        }
    }

    @Test
    void aUnitTypeWithoutPluginGetsTheTemplateController() throws Exception {
        // The unit reports a type that none of the plugins in the unit definitions handles.
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=7E" }, UNITS)) {
            h.read();

            final JOptionPane sheet = h.sheet();
            // The sheet names the unknown type in hex.
            assertTrue(sheet.getMessage().toString().contains("0x7E"), sheet.getMessage().toString());
            assertTrue(h.controller() instanceof UfoCompactControllerTemplate);
            assertEquals(0x7E, h.controller().getUnitType());
            // Unlike the other branches, here the connection stays open and the unit is driven by
            // the template controller.
            assertTrue(GlobalCommManager.getInstance().isConnected());
            h.answerSheet(0);
        }
    }

    /** Accepts connections and reads them, answering each read with the reply (null: never answers) */
    private static void serve(ServerSocket server, byte[] reply) {
        // Accepts one connection after another, so a second connect in the same run is served too;
        // once the server socket is closed, accept throws and the catch ends the loop.
        try {
            while (true) {
                try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                    final byte[] buffer = new byte[256];
                    // Each read, of any size, is answered with one whole reply; at end of stream
                    // read returns -1, the socket is closed and the next connection is accepted.
                    while (in.read(buffer) >= 0) {
                        if (reply != null) {
                            socket.getOutputStream().write(Arrays.copyOf(reply, reply.length));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // the server was closed
        }
    }
}
