package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 357 TP against the device stand-in: System &gt; Read, a change, Store and Undo.
 */
class UfoCompactControllerUFO357TPTest {

    @Test
    void outputFrequencyIsStoredInKilohertzAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("89", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (kHz, kSym/s)
            assertEquals(474.0f, h.value("inputFrequencyA"));
            assertEquals(306.0f, h.value("outputFrequencyA"));
            assertEquals(314.0f, h.value("outputFrequencyB"));
            assertEquals(6.9f, h.value("outputSymbolRateA"));
            // the frame shows what the stand-in holds
            assertEquals((int) h.committed("hfPowerA"),
                    h.controller().getUnit().getGUIElement("hfPowerComboA").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX));

            h.set("outputChannelControlFreqA", 474.0);
            h.store();
            // the controller sends kHz
            assertEquals(474000, h.committed("outputFrequencyA"));

            h.undo();
            assertEquals(474.0f, h.value("outputFrequencyA"));
        }
    }
}
