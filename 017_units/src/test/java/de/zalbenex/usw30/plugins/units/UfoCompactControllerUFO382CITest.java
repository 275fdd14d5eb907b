package de.zalbenex.usw30.plugins.units;

import static de.zalbenex.usw30.testsupport.UnitHarness.choose;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.testsupport.UnitHarness;

/**
 * Stores and restores the RF output of a UFO 382 CI, which the unit keeps in bit 7 of the output level byte.
 */
class UfoCompactControllerUFO382CITest {

    @Test
    void storesTheRfOutputInBit7OfTheLevelAndReadsItBack() throws Exception {
        try (UnitHarness harness = UnitHarness.connect("91", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (kSym/s, kHz)
            assertEquals(27.5f, harness.value("symbolRate"));
            assertEquals(175.25f, harness.value("outputFrequency"));
            final UswComboGroup rfOutput = ((UfoCompactControllerUFO382CI) harness.controller()).unitFrame
                    .getOutputPanelObj().getHFAusgang();
            choose(rfOutput, 1);
            harness.store();
            assertEquals(0x80, harness.committed("outputLevel"));

            choose(rfOutput, 0);
            harness.undo();
            assertEquals((byte) 1, harness.value("hfPower"));
            assertEquals((byte) 0, harness.value("outputLevel"));
        }
    }
}
