package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 394 against the device stand-in: System &gt; Read, changes on both twins, Store and Undo.
 */
class UfoCompactControllerUFO394Test {

    @Test
    void outputFrequencyOfTwinAAndRfOutputOfTwinBAreStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B0", Paths.get("target/classes"))) {
            assertEquals(0, h.redFields());
            h.set("outputChannelControlAFreq", 543.25);
            h.set("hfPowerComboB", 1);
            h.store();
            // twin A's decoder gets kHz, twin B's RF output goes to the second decoder
            assertEquals(543250, h.committed("outputFrequencyA"));
            assertEquals(1, h.committed("hfPowerB"));

            // Undo drops the change not stored and reads both decoders back
            h.set("hfPowerComboB", 0);
            h.undo();
            assertEquals(543.25f, h.value("outputFrequencyA"));
            assertEquals(543.25f, h.controller().getUnit().getGUIElement("outputChannelControlAFreq").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE));
            assertEquals(1, h.controller().getUnit().getGUIElement("hfPowerComboB").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX));
        }
    }
}
