package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 356 TP against the device stand-in: System &gt; Read, a change, Store and Undo.
 */
class UfoCompactControllerUFO356TPTest {

    @Test
    void symbolRateIsStoredInKiloSymbolsAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("AC", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (kHz, kSym/s, big-endian)
            assertEquals(474.0f, h.value("inputFrequencyA"));
            assertEquals(474.0f, h.value("outputFrequencyA"));
            assertEquals(6.9f, h.value("symbolRateA"));
            // the frame shows what the stand-in holds
            assertEquals((int) h.committed("hfPowerA"),
                    h.controller().getUnit().getGUIElement("hfPowerComboA").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX));

            h.set("symbolRateSpinnerA", 6.875);
            h.store();
            // the controller sends kSym/s as two bytes, most significant first: 6875 = 0x1ADB
            assertArrayEquals(new byte[] { 0x1A, (byte) 0xDB },
                    h.standIn().getCarrier(1).getUnit(1).getCommittedValue("symbolRateA"));

            h.undo();
            assertEquals(6.875f, h.value("symbolRateA"));
        }
    }
}
