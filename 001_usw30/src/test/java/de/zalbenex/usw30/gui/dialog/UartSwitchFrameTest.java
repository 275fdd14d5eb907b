package de.zalbenex.usw30.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.comm.TcpIpNetworkManager;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuView;
import de.zalbenex.usw30.testsupport.Ufm370Unit;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Test &gt; Switch UFX314 UARTs (program started with -TEST): the frame reads the active UART of a connected UFX314 and
 * switches it; without a connection or on a directly connected channel unit it finds no UFX314 and offers no switch.
 */
class UartSwitchFrameTest {

    @Test
    void findsNoUfx314WithoutConnectionOrOnAChannelUnit() throws Exception {
        try (UnitHarness h = Ufm370Unit.start(new String[] { "-TEST" })) {
            assertEquals(" Not connected.", disabledState());

            h.read();
            h.awaitUnit();
            assertEquals(" No UFX 314 found.", disabledState());
        }
    }

    @Test
    void switchesTheUartOfTheUfx314() throws Exception {
        // every port holds a unit: the light edition's check ends the connection at an empty port
        final List<String> units = new ArrayList<String>();
        for (int port = 1; port <= 12; port++) {
            units.addAll(List.of("--unit", "1:" + port + "=BB"));
        }
        try (UnitHarness h = UnitHarness.start(new String[] { "-TEST" }, units.toArray(new String[0]),
                Paths.get("src/main/units"))) {
            final UfoConnectionTarget target = GeneralPrefs.getInstance().getConnectionTarget();
            final UfoConnectionType type = GeneralPrefs.getInstance().getConnectionType();
            try {
                // past the light edition's check: the TCP/IP manager registered as the full edition does, the
                // UFX314 target over Ethernet (the harness set the host 127.0.0.1 and the stand-in's port)
                GlobalCommManager.getInstance().registerCommManager(ConnectionTypes.NETWORK_TCPIP,
                        new TcpIpNetworkManager());
                GeneralPrefs.getInstance().setConnectionTarget(UfoConnectionTarget.UFX314);
                GeneralPrefs.getInstance().setConnectionType(UfoConnectionType.ETHERNET);
                USW30Application.getInstance().initiateRemoteConnection(false);
                UnitHarness.await("the UFX314 connection", () -> GlobalCommManager.getInstance().isConnected()
                        && !ApplicationAdapter.getInstance().getCarrierCompositionController().getCarrierControllers()
                                .isEmpty());
                UnitHarness.settle();

                final UartSwitchFrame frame = open();
                assertEquals(" OK", frame.statusLabel.getText());
                assertTrue(frame.firstUartButton.isEnabled() && frame.secondUartButton.isEnabled());
                assertTrue(frame.firstUartButton.isSelected());
                UnitHarness.press(frame.secondUartButton);
                UnitHarness.await("the switch", () -> " Success.".equals(frame.statusLabel.getText()));
                dispose(frame);

                // a new frame reads the UART the device now reports
                final UartSwitchFrame again = open();
                assertTrue(again.secondUartButton.isSelected());
                dispose(again);
            } finally {
                GeneralPrefs.getInstance().setConnectionTarget(target);
                GeneralPrefs.getInstance().setConnectionType(type);
            }
        }
    }

    /**
     * Opens the frame, checks that it offers no UART and closes it.
     *
     * @return the status it shows
     */
    private static String disabledState() throws Exception {
        final UartSwitchFrame frame = open();
        assertFalse(frame.firstUartButton.isEnabled() || frame.secondUartButton.isEnabled());
        dispose(frame);
        return frame.statusLabel.getText();
    }

    /**
     * Test &gt; Switch UFX314 UARTs: the frame, once it has read the UART.
     */
    private static UartSwitchFrame open() throws Exception {
        UnitHarness.press(((ApplicationMenuView) ApplicationMenuController.getInstance().getView()).getTestSwitchUART());
        final UartSwitchFrame frame = UnitHarness.onEdt(
                () -> UnitHarness.all(USW30Frame.getInstance().getMainDesktopPane(), UartSwitchFrame.class).get(0));
        UnitHarness.await("the UART state", () -> frame.firstUartListener != null);
        UnitHarness.settle();
        return frame;
    }

    /**
     * Closes the frame.
     */
    private static void dispose(UartSwitchFrame frame) throws Exception {
        UnitHarness.onEdt(() -> {
            frame.dispose();
            return null;
        });
    }
}
