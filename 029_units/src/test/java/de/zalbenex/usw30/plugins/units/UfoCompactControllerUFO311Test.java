/*
 * Tests the UFO 311 controller through UnitHarness in a fixed order: bytes are committed on the
 * unit, then read, then awaitUnit returns the controller. A spinner edit on the event thread is
 * settled and stored, and the test checks the committed bytes. A second edit is settled and then
 * undone.
 */
package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.standin.StandInUnit;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 311 against the device stand-in: the output frequency of twin B read in kHz (big-endian), a new one set
 * on twin B's tab and stored; a later change is undone.
 */
class UfoCompactControllerUFO311Test {

    @Test
    void outputFrequencyOfTwinBIsStoredInKilohertzAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=94" },
                Paths.get("target/classes"))) {
            final StandInUnit unit = h.standIn().getCarrier(1).getUnit(1);
            // 98500 kHz = 0x000180C4
            unit.setCommittedValue("outputFreqB", new byte[] { 0x00, 0x01, (byte) 0x80, (byte) 0xC4 });
            h.read();
            final UfoCompactControllerUFO311 controller = (UfoCompactControllerUFO311) h.awaitUnit();
            // The committed 98500 kHz reads back as 98.5, so the value is shown in MHz.
            assertEquals(98.5f, h.value("outputFreqB"));

            // The twin B index is used both as the tab to select and as the output panel to edit.
            final int b = GUIElement.TWIN.B.getIndex();
            // The tab and spinner are changed on the event dispatch thread, as Swing requires.
            UnitHarness.onEdt(() -> {
                controller.frame.selectTab(b);
                controller.frame.getOutputPanel(b).getFrequencySpinner().setValue(true, 104.0);
                return null;
            });
            UnitHarness.settle();
            h.store();
            // 104000 kHz = 0x00019640
            assertArrayEquals(new byte[] { 0x00, 0x01, (byte) 0x96, 0x40 }, unit.getCommittedValue("outputFreqB"));

            UnitHarness.onEdt(() -> {
                controller.frame.getOutputPanel(b).getFrequencySpinner().setValue(true, 106.0);
                return null;
            });
            UnitHarness.settle();
            // The 106.0 edit was never stored, so both the parameter and the spinner should fall
            // back to the stored 104.0.
            h.undo();
            assertEquals(104.0f, h.value("outputFreqB"));
            assertEquals(104.0f, controller.frame.getOutputPanel(b).getFrequencySpinner().getValue());
        }
    }
}
