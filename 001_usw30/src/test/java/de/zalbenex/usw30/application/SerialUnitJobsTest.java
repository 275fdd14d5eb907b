/*
 * Runs the main light-edition job against a connected unit: each test opens it with
 * Ufm370Unit.connect in a try-with-resources block, so the harness is closed even when an
 * assertion fails. Results are read from three places: h.value gives the value the program holds,
 * h.committed the value committed in the unit, and guiValue what the frame's elements show, read
 * on the event dispatch thread. The tests cover reading, storing, undoing, closing the unit, and
 * cancelling a read that is still waiting for the communication lock.
 */
package de.zalbenex.usw30.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBase;
import de.zalbenex.usw30.testsupport.Ufm370Unit;
import de.zalbenex.usw30.testsupport.UnitHarness;
import de.zalbenex.usw30.values.SystemValueController;

import org.junit.jupiter.api.Test;

/**
 * The main job of the light edition: System &gt; Read over the serial line to a channel unit (the built-in UFM 370)
 * and working on it in its frame, against the device stand-in.
 */
class SerialUnitJobsTest {

    @Test
    void readOpensTheUnitFrameWithTheUnitsValues() throws Exception {
        try (UnitHarness h = Ufm370Unit.connect()) {
            assertTrue(h.frame().isShowing());
            // The program holds the QAM mode as a Byte, so it is widened to long to compare it as
            // a number with the committed value.
            assertEquals(h.committed("qamModeA"), ((Byte) h.value("qamModeA")).longValue());
            assertEquals(482.0f, h.value("outputFrequencyB"));
            // The cast makes the expected side an Integer once boxed, so it equals the Integer
            // index that guiValue returns as an Object.
            assertEquals((int) h.committed("hfPowerA"), guiValue(h, "hfPowerComboA", PARAM_STORAGE_TYPE.INDEX));
            final String locked = UnitHarness.text("de.zalbenex.usw30.i18n.channelunit", "ChannelUnit.locked");
            // The lock state is filled in by polling, not by the read itself, so it is awaited
            // rather than asserted at once; the text comes from the channel unit's resource
            // bundle, so the check holds in any language.
            UnitHarness.await("the polled lock state",
                    () -> locked.equals(guiValue(h, "lockStateFieldA", PARAM_STORAGE_TYPE.VALUE)));
        }
    }

    @Test
    void storeCommitsTheChangedValuesInTheUnit() throws Exception {
        try (UnitHarness h = Ufm370Unit.connect()) {
            h.set("outputChannelControlFreqA", 650.0);
            h.set("qamModeComboA", 2);
            // Setting a value only writes it to the program; the unit keeps its old committed
            // frequency until store.
            assertEquals(474000, h.committed("outputFrequencyA"), "written, not yet committed");

            h.store();

            // The committed frequency is the MHz value times 1000, so 650.0 becomes 650000.
            assertEquals(650000, h.committed("outputFrequencyA"));
            assertEquals(2, h.committed("qamModeA"));
            // A successful store clears the modified flag.
            assertFalse(h.controller().isChannelUnitModified());
        }
    }

    @Test
    void undoReadsTheStoredValuesBack() throws Exception {
        try (UnitHarness h = Ufm370Unit.connect()) {
            h.set("outputChannelControlFreqA", 650.0);
            h.store();
            h.set("outputChannelControlFreqA", 706.0);
            h.set("qamModeComboA", 0);

            // Undo reads the last stored values back from the unit, so both the unsaved 706.0 and
            // the QAM index 0 are dropped.
            h.undo();

            assertEquals(650.0f, h.value("outputFrequencyA"));
            assertEquals(650.0f, guiValue(h, "outputChannelControlFreqA", PARAM_STORAGE_TYPE.VALUE));
            // Index 4 is the committed QAM mode, which was never stored in this test, not the 0
            // set just before undo.
            assertEquals(4, guiValue(h, "qamModeComboA", PARAM_STORAGE_TYPE.INDEX));
            // Undo reads rather than writes, so the committed value stays at the stored 650000.
            assertEquals(650000, h.committed("outputFrequencyA"));
        }
    }

    @Test
    void closeEndsTheConnection() throws Exception {
        try (UnitHarness h = Ufm370Unit.connect()) {
            // The frame is taken before closing, because afterwards the controller is null and can
            // no longer give it.
            final AbstractUfoCompactFrameBase frame = h.frame();

            h.closeUnit();

            // The connection ends asynchronously after the close, so it is polled.
            UnitHarness.await("the connection to close", () -> !GlobalCommManager.getInstance().isConnected());
            assertFalse(frame.isShowing());
            assertEquals(0, UnitHarness.carriers());
            assertNull(h.controller());
        }
    }

    @Test
    void cancelWhileTheTypeIsReadKeepsTheUnitAndTheConnection() throws Exception {
        try (UnitHarness h = Ufm370Unit.connect()) {
            final USW30PortController port = h.controller().getPortController();
            final Thread reading = new Thread(port, "PortController");
            // the line is busy, so the reading waits for it before it asks the unit for its type
            port.getCommunicationLock().lock();
            try {
                reading.start();
                // Cancelling only counts once the reader is queued on the lock, so the test waits
                // until hasQueuedThread confirms it.
                UnitHarness.await("the reading to wait for the line",
                        () -> port.getCommunicationLock().hasQueuedThread(reading));
                port.cancelCalled();
            } finally {
                // The unlock is in finally so the reading thread is never left blocked, even if
                // the wait or the cancel throws.
                port.getCommunicationLock().unlock();
            }
            reading.join(10000);
            // join is bounded at ten seconds, and settle lets pending work finish before the
            // connection, controller and type 0xBB of unit 0,0 are checked.
            UnitHarness.settle();

            assertTrue(GlobalCommManager.getInstance().isConnected());
            assertTrue(port.isGUIControllerAvailable());
            assertEquals((byte) 0xBB, SystemValueController.getInstance().getChannelUnit(0, 0).getType());
        }
    }

    /** The value a GUI element of the unit's frame shows */
    private static Object guiValue(UnitHarness h, String element, PARAM_STORAGE_TYPE storage) {
        try {
            return UnitHarness.onEdt(() -> h.controller().getUnit().getGUIElement(element).getGUIObjectValue(storage));
        } catch (Exception e) {
            // onEdt throws checked exceptions; wrapping them as unchecked lets guiValue be called
            // inside the await lambda.
            throw new IllegalStateException(e);
        }
    }
}
