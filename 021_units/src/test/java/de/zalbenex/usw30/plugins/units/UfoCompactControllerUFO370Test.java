package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 370 against the device stand-in: System &gt; Read, a change, Store and Undo.
 */
class UfoCompactControllerUFO370Test {

    @Test
    void qamModeAndOutputFrequencyAreStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("AF", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (whole MHz, kSym/s, kHz)
            assertEquals(1200.0f, h.value("inputFrequency"));
            assertEquals(27.5f, h.value("inputSymbolRate"));
            assertEquals(482.0f, h.value("outputFrequency"));
            assertEquals(6.9f, h.value("outputSymbolRate"));
            // on Astra 19.2E with its LO: no field out of range
            assertEquals(0, h.redFields());
            // the frame shows what the stand-in holds: QAM mode 6 is combo index 2 (64-QAM)
            assertEquals(2, h.controller().getUnit().getGUIElement("qamModeCombo").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX));

            h.set("qamModeCombo", 4);
            h.set("outputChannelControlFreq", 474.0);
            h.store();
            assertEquals(8, h.committed("qamMode"));
            // the controller sends kHz as four bytes, most significant first: 474000 = 0x00073B90
            assertArrayEquals(new byte[] { 0x00, 0x07, 0x3B, (byte) 0x90 },
                    h.standIn().getCarrier(1).getUnit(1).getCommittedValue("outputFrequency"));

            // Undo drops the change not stored and reads the stored values back
            h.set("qamModeCombo", 0);
            h.undo();
            assertEquals((byte) 8, h.value("qamMode"));
            assertEquals(474.0f, h.value("outputFrequency"));
            assertEquals(4, h.controller().getUnit().getGUIElement("qamModeCombo").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX));
        }
    }
}
