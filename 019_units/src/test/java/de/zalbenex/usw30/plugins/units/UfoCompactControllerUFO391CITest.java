package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 391 CI against the device stand-in: System &gt; Read, a change, Store and Undo.
 */
class UfoCompactControllerUFO391CITest {

    @Test
    void outputFrequencyAndTvStandardAreStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B1", Paths.get("target/classes"))) {
            h.set("outputChannelControlFreq", 615.25);
            h.set("tvStandardCombo", 1);
            h.store();
            // the output frequency goes to the unit in kHz
            assertEquals(615250, h.committed("outputFrequency"));
            assertEquals(1, h.committed("outputTVStandard"));

            // Undo drops the change not stored and reads the stored values back
            h.set("tvStandardCombo", 2);
            h.undo();
            assertEquals(615.25f, h.value("outputFrequency"));
            assertEquals(1, h.controller().getUnit().getGUIElement("tvStandardCombo").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX));
        }
    }

    @Test
    void inputFrequencyAndSymbolRateAreStoredAndReadBackAsTheUnitReportsThem() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B1", Paths.get("target/classes"))) {
            h.set("inputSatControlZFFreq", 1200.0);
            h.set("inputSatControlSymbolRate", 27.5);
            h.store();
            // written in kHz and kSym/s, reported as 2-byte values low byte first in whole MHz and kSym/s
            assertEquals(1200, h.committed("inputFrequency"));
            assertEquals(27500, h.committed("inputSymbolRate"));

            h.set("inputSatControlZFFreq", 1300.0);
            h.undo();
            assertEquals(1200.0f, h.value("inputFrequency"));
            assertEquals(27.5f, h.value("inputSymbolRate"));
        }
    }
}
