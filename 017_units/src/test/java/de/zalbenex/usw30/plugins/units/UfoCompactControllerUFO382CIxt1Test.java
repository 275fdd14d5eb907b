package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.testsupport.UnitHarness;

/**
 * Stores and restores an output frequency in the lower band of a UFO 382 CI xt1 (48.25 to 62.25 MHz) through its frame against the device stand-in.
 */
class UfoCompactControllerUFO382CIxt1Test {

    @Test
    void storesAndRestoresAnOutputFrequencyInTheLowerBand() throws Exception {
        try (UnitHarness harness = UnitHarness.connect("98", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (kSym/s, kHz)
            assertEquals(27.5f, harness.value("symbolRate"));
            assertEquals(175.25f, harness.value("outputFrequency"));
            final UswJSpinnerGroup frequency = ((UfoCompactControllerUFO382CIxt1) harness.controller()).cvSOSController
                    .getView().getFrequencyGroup();
            enter(frequency, 55.25);
            harness.store();
            assertEquals(55250, harness.committed("outputFrequency"));

            enter(frequency, 118.25);
            harness.undo();
            assertEquals(55.25f, harness.value("outputFrequency"));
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
