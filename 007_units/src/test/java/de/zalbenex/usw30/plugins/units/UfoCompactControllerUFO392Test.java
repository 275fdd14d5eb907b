package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO392 unit against the device stand-in: read, change, store and undo.
 */
class UfoCompactControllerUFO392Test {

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=9D" },
                Paths.get("target/classes"))) {
            // twin A's output at 471.25 MHz: kHz, least significant byte first
            h.standIn().getCarrier(1).getUnit(1).setCommittedValue("outputFrequencyA",
                new byte[] { (byte) 0xD2, 0x30, 0x07, 0x00 });
            h.read();
            h.awaitUnit();
            assertEquals(471.25f, h.value("outputFrequencyA"));
            // twin B's output lies next to twin A's (B/G above 298.75 MHz: 8 MHz)
            assertEquals(479.25f, h.value("outputFrequencyB"));

            h.set("outputLevelComboA", 4);
            h.set("volumeComboA", 3);
            h.store();
            assertEquals(4, h.committed("outputLevel"));
            // the unit holds the volume index doubled
            assertEquals(6, h.committed("outputVolumeA"));

            h.set("volumeComboA", 5);
            h.undo();
            assertEquals((byte) 3, h.value("outputVolumeA"));
        }
    }
}
