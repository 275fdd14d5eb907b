package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 372 TP against the device stand-in: the output frequency of twin B read in kHz, a new one stored, then
 * read back; a QAM mode of twin A stored.
 */
class UfoCompactControllerUFO372TPTest {

    @Test
    void outputFrequencyTravelsInKilohertzAndIsStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=AB" },
                Paths.get("target/classes"))) {
            h.preset("outputFrequencyB", 306000);
            h.read();
            h.awaitUnit();
            assertEquals(306.0f, h.value("outputFrequencyB"));
            // the other frequencies and symbol rates of a fresh unit in range
            assertEquals(0, h.redFields());

            h.set("outputChannelControlFreqB", 314.0);
            h.set("qamModeComboA", 4);
            h.store();
            assertEquals(314000, h.committed("outputFrequencyB"));
            assertEquals(4, h.committed("qamModeA"));

            h.set("outputChannelControlFreqB", 322.0);
            h.undo();
            assertEquals(314.0f, h.value("outputFrequencyB"));
        }
    }
}
