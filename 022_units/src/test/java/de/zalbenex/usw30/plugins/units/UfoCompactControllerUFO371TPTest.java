package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 371 TP against the device stand-in: System &gt; Read, a change, Store and Undo.
 */
class UfoCompactControllerUFO371TPTest {

    @Test
    void qamStepAndOutputSymbolRateAreStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B3", Paths.get("target/classes"))) {
            h.set("qamStepCombo", 4);
            h.set("outputSymbolRateSpinner", 6.9);
            h.store();
            assertEquals(4, h.committed("qamStep"));
            // the output symbol rate goes to the unit in kSym/s
            assertEquals(6900, h.committed("outputSymbolRate"));

            // Undo drops the change not stored and reads the stored values back
            h.set("qamStepCombo", 0);
            h.undo();
            assertEquals(6.9f, h.value("outputSymbolRate"));
            assertEquals(4, h.controller().getUnit().getGUIElement("qamStepCombo").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX));
        }
    }
}
