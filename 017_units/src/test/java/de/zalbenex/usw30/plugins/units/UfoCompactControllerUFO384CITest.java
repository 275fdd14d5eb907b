package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.testsupport.UnitHarness;

/**
 * Stores and restores an output frequency in the UHF band of a UFO 384 CI (470 to 862 MHz) through its frame against the device stand-in.
 */
class UfoCompactControllerUFO384CITest {

    @Test
    void storesAndRestoresAnOutputFrequencyInTheUhfBand() throws Exception {
        try (UnitHarness harness = UnitHarness.connect("A7", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (kSym/s, kHz)
            assertEquals(27.5f, harness.value("symbolRate"));
            assertEquals(471.25f, harness.value("outputFrequency"));
            final UswJSpinnerGroup frequency = ((UfoCompactControllerUFO384CI) harness.controller()).cvSOSController
                    .getView().getFrequencyGroup();
            enter(frequency, 650.0);
            harness.store();
            assertEquals(650000, harness.committed("outputFrequency"));

            enter(frequency, 700.0);
            harness.undo();
            assertEquals(650.0f, harness.value("outputFrequency"));
        }
    }

    /** Enters a frequency as the user does and waits until its action is done. */
    private static void enter(UswJSpinnerGroup spinner, double value) throws Exception {
        UnitHarness.onEdt(() -> {
            spinner.setValue(true, value);
            return null;
        });
        UnitHarness.settle();
    }
}
