package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO351 unit against the device stand-in: read, change, store and undo.
 */
class UfoCompactControllerUFO351Test {

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        try (UnitHarness h = UnitHarness.connect("81", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO351 controller = (UfoCompactControllerUFO351) h.controller();
            // the stand-in holds HF output on
            assertEquals(1, (int) UnitHarness.onEdt(() -> controller.cvUnitFrame.getSignalGroup().getSelection()));

            UnitHarness.onEdt(() -> {
                controller.cvUnitFrame.getPegelGroup().setValue(-5.0);
                controller.cvSatOutCtrl.getView().getFrequencyGroup().setValue(474.0);
                return null;
            });
            UnitHarness.settle();
            h.store();
            // tenths of a dB, sign dropped
            assertEquals(50, h.committed("outputLevel"));
            // DVB-T mode: six times the frequency in kHz, most significant byte first
            assertArrayEquals(new byte[] { 0x00, 0x2B, 0x65, 0x60 },
                h.standIn().getCarrier(1).getUnit(1).getCommittedValue("outputFrequency"));

            UnitHarness.onEdt(() -> {
                controller.cvSatOutCtrl.getView().getFrequencyGroup().setValue(482.0);
                return null;
            });
            UnitHarness.settle();
            h.undo();
            assertEquals(474.0f, h.value("outputFrequency"));
        }
    }
}
