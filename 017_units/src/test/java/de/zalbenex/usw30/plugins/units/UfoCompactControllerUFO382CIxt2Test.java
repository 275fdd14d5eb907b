package de.zalbenex.usw30.plugins.units;

import static de.zalbenex.usw30.testsupport.UnitHarness.choose;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.testsupport.UnitHarness;

/**
 * Stores and restores the input switch of a UFO 382 CI xt2 through its frame against the device stand-in.
 */
class UfoCompactControllerUFO382CIxt2Test {

    @Test
    void storesAndRestoresTheInputSwitch() throws Exception {
        try (UnitHarness harness = UnitHarness.connect("A3", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (kSym/s, kHz)
            assertEquals(27.5f, harness.value("symbolRate"));
            assertEquals(175.25f, harness.value("outputFrequency"));
            final UswComboGroup input = ((UfoCompactControllerUFO382CIxt2) harness.controller()).unitFrame
                    .getInputPanelObj().getInputSourceList();
            choose(input, 1);
            harness.store();
            assertEquals(1, harness.committed("inputSwitch"));

            choose(input, 0);
            harness.undo();
            assertEquals((byte) 1, harness.value("inputSwitch"));
        }
    }
}
