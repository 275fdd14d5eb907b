package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 353 MX against the device stand-in: System &gt; Read, a change, Store and Undo.
 */
class UfoCompactControllerUFO353MXTest {

    @Test
    void frequenciesInKhzAreShownInMhzAndTheOutputIsStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=97" }, Paths.get("target/classes"))) {
            // the unit holds its frequencies in kHz
            h.preset("inputFrequencyB", 490000);
            h.preset("outputFrequency", 498000);
            h.read();
            h.awaitUnit();
            assertEquals(490.0f, h.value("inputFrequencyB"));
            // input I as a fresh unit holds it, its definition's default
            assertEquals(474.0f, h.value("inputFrequencyA"));
            assertEquals(498.0f, h.controller().getUnit().getGUIElement("outputChannelControlFreq").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE));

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
