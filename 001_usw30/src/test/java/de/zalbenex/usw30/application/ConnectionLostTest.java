/*
 * Each test connects a UFM 370 with Ufm370Unit.connect and cuts the line through loseTheLine. That
 * helper checks that the sheet offers three options, with the keep-alive text first, and waits for
 * the connection to close. The test then answers the sheet by option index: 0 to connect again, 1
 * to close the system, 2 to go on offline. Because the options are chosen by index, their order in
 * the sheet must stay as it is.
 */
package de.zalbenex.usw30.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBase;
import de.zalbenex.usw30.testsupport.Ufm370Unit;
import de.zalbenex.usw30.testsupport.UnitHarness;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/**
 * The serial line breaks while the unit's frame is open: the program closes the connection and offers to connect
 * again, to close the system or to go on offline.
 */
class ConnectionLostTest {

    /**
     * Bundle holding the keep-alive sheet's option texts.
     */
    private static final String USW30 = "de.zalbenex.usw30.i18n.usw30";

    /** Cuts the line and returns the sheet the program shows, after it closed the connection */
    private static JOptionPane loseTheLine(UnitHarness h) throws Exception {
        h.dropLine();
        final JOptionPane sheet = h.sheet();
        assertEquals(UnitHarness.text(USW30, "keepalive.option1"), ((Object[]) sheet.getOptions())[0]);
        assertEquals(3, sheet.getOptions().length);
        // The sheet can appear before the connection is closed, so this waits instead of asserting
        // at once.
        UnitHarness.await("the connection to close", () -> !GlobalCommManager.getInstance().isConnected());
        return sheet;
    }

    @Test
    void connectReadsTheUnitAgain() throws Exception {
        try (UnitHarness h = Ufm370Unit.connect()) {
            final AbstractUfoCompactControllerBase before = h.controller();
            loseTheLine(h);

            // Option 0 starts a new connect run; the unit read again gets a new controller.
            h.answerSheet(0);

            UnitHarness.await("the new unit frame", () -> h.controller() != before && h.controller() != null);
            assertNotSame(before, h.awaitUnit());
            assertTrue(GlobalCommManager.getInstance().isConnected());
        }
    }

    @Test
    void closeRemovesTheSystem() throws Exception {
        try (UnitHarness h = Ufm370Unit.connect()) {
            final AbstractUfoCompactFrameBase frame = h.frame();
            loseTheLine(h);

            // Closing asks again with a second sheet, which is answered with its first option.
            h.answerSheet(1);
            h.answerSheet(0);

            UnitHarness.await("the system to close", () -> UnitHarness.carriers() == 0);
            UnitHarness.await("the frame to close", () -> !frame.isShowing());
        }
    }

    @Test
    void goingOnLeavesTheUnitOffline() throws Exception {
        try (UnitHarness h = Ufm370Unit.connect()) {
            loseTheLine(h);

            // Option 2 leaves the frame open while the connection stays closed, and no sheet
            // remains on the main window.
            h.answerSheet(2);

            assertTrue(h.frame().isShowing());
            assertFalse(GlobalCommManager.getInstance().isConnected());
            assertFalse(USW30Frame.getInstance().isDisplayingSheet());
        }
    }
}
