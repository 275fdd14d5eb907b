package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 331 against the device stand-in: System &gt; Read, a change, Store and Undo.
 */
class UfoCompactControllerUFO331Test {

    @Test
    void unitValuesAreShownAndTheOutputIsStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("A1", Paths.get("target/classes"))) {
            // a fresh unit holds the symbol rate in kSym/s and the output frequency in kHz: in range
            assertEquals(27.5f, h.value("inputSymbolRate"));
            assertEquals(474.0f, h.controller().getUnit().getGUIElement("outputChannelControlFreq").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE));
            assertEquals(0, h.redFields());

            h.set("outputChannelControlFreq", 522.0);
            h.set("codeRateCombo", 3);
            h.store();
            assertEquals(522000, h.committed("outputFrequency"));
            assertEquals(3, h.committed("outputCodeRate"));

            // Undo drops the change not stored and reads the stored values back
            h.set("codeRateCombo", 0);
            h.undo();
            assertEquals(522.0f, h.value("outputFrequency"));
            assertEquals(3, h.controller().getUnit().getGUIElement("codeRateCombo").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX));
        }
    }
}
