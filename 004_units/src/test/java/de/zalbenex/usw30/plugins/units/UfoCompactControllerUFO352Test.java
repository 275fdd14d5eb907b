package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO352 unit against the device stand-in: the IF bandwidth is stored as the unit's value and
 * read back as the combo index.
 */
class UfoCompactControllerUFO352Test {

    @Test
    void storesAndReadsBackBandwidth() throws Exception {
        try (UnitHarness h = UnitHarness.connect("83", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO352 controller = (UfoCompactControllerUFO352) h.controller();
            assertEquals(0, (int) UnitHarness.onEdt(() -> controller.cvUnitFrame.getZFBandbreiteCombo().getSelection()));

            UnitHarness.onEdt(() -> {
                controller.cvUnitFrame.getZFBandbreiteCombo().setSelection(true, 1);
                return null;
            });
            UnitHarness.settle();
            h.store();
            // 8 MHz is 2 on the unit
            assertEquals(2, h.committed("bandwidth"));

            UnitHarness.onEdt(() -> {
                controller.cvUnitFrame.getZFBandbreiteCombo().setSelection(true, 0);
                return null;
            });
            UnitHarness.settle();
            h.undo();
            assertEquals((byte) 1, h.value("bandwidth"));
        }
    }
}
