/*
 * Records the size of every send through a traffic listener, so what the program sends is checked
 * by length alone: the dial command first, the escape and hang-up commands last. The prefs set
 * target, MODEM type, phone number and baud rate parameter before initiateRemoteConnection(false)
 * starts the connect run, and awaitUnit waits for the unit to be read. The listener goes on the
 * global manager before the harness starts, so the first send of the run is recorded.
 */
package de.zalbenex.usw30.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager;
import de.zalbenex.common.ufocompact.comm.ITrafficListener;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.application.prefs.SerialPrefs;
import de.zalbenex.usw30.testsupport.Ufm370Unit;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * Connection type MODEM (a full-edition choice of the connection dialog, run past the light-edition gate): the connect
 * run dials the phone number, reads the unit once the modem answers CONNECT, and the disconnect hangs up.
 */
class ModemConnectionTest {

    /** Sizes of what the program sends */
    private final List<Integer> sent = new CopyOnWriteArrayList<Integer>();

    @Test
    void dialsReadsTheUnitAndHangsUp() throws Exception {
        GlobalCommManager.getInstance().addTrafficListener(new ITrafficListener() {
            public void connectionOpened(ISingleCommManager.ConnectionTypes type) {
            }

            public void connectionClosed() {
            }

            public void dataSent(int amount) {
                // Only the amount is kept, so the test compares command lengths and not bytes.
                sent.add(amount);
            }

            public void dataReceived(int amount) {
            }
        });
        try (UnitHarness h = Ufm370Unit.start(new String[0])) {
            GeneralPrefs.getInstance().setConnectionTarget(UfoConnectionTarget.ChannelUnit);
            GeneralPrefs.getInstance().setConnectionType(UfoConnectionType.MODEM);
            SerialPrefs.getInstance().setPhoneNumber("0301234");
            GlobalCommManager.getInstance().setParameter(ISingleCommManager.Parameters.BAUDRATE, 7);

            USW30Application.getInstance().initiateRemoteConnection(false);
            h.awaitUnit();

            // "ATD0301234\n\r" has 12 characters, the length of the first send.
            assertEquals("ATD0301234\n\r".length(), sent.get(0).intValue(), "dialled first");
            // The modem's CONNECT answer is recorded in the status line history.
            assertTrue(USW30Frame.getInstance().getStatusLineHistory().toString().contains("(CONNECT 9600"));
            assertEquals(474.0f, h.value("outputFrequencyA"));
            // Cleared so that the disconnect's sends end up at the end of the list.
            sent.clear();

            // Closing the harness disconnects; the last two sends are "+++" with 3 characters and
            // "ATH\n\r" with 5.
            h.close();

            assertFalse(GlobalCommManager.getInstance().isConnected());
            assertEquals("+++".length(), sent.get(sent.size() - 2).intValue(), "back to command mode");
            assertEquals("ATH\n\r".length(), sent.get(sent.size() - 1).intValue(), "hung up");
        }
    }
}
