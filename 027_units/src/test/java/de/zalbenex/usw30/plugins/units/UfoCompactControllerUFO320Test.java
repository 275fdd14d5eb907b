package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.common.I2CUtility;
import de.zalbenex.usw30.standin.RawMemoryProtocol;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 320 against the device stand-in: System &gt; Read of a fresh unit's EEPROM table, a new output frequency
 * written to it as tuner divisor, Store and Undo.
 */
class UfoCompactControllerUFO320Test {

    @Test
    void outputFrequencyIsWrittenAsTunerDivisorAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("8D", Paths.get("target/classes"))) {
            final RawMemoryProtocol eeprom = h.standIn().getCarrier(1).getUnit(1).getRawMemory();
            final UfoCompactControllerUFO320 controller = (UfoCompactControllerUFO320) h.controller();
            // a fresh unit: the tuner divisors of its definition's defaults (row 0 at address 0x10, bytes 4 and 5;
            // row 1 at 0x20, bytes 2 and 3) and a calibrated DAC table, so the frame is ready
            assertEquals(471.25f, h.value("inputFrequency"));
            assertEquals(119.25f, controller.outputChControl.getView().getFrequencyGroup().getValue());
            assertTrue(h.frame().getSaveButton().isEnabled());

            UnitHarness.onEdt(() -> {
                controller.outputChControl.getView().getFrequencyGroup().setValue(true, 160.25);
                return null;
            });
            UnitHarness.settle();
            // (160.25 + 38.875) / 0.0625 = 3186 = 0x0C72
            assertArrayEquals(new byte[] { 0x72, 0x0C }, eeprom.read(0x22, 2));

            h.store();
            h.undo();
            assertEquals(160.25f, h.value("outputFrequency"));
        }
    }

    @Test
    void outputDacWordsAreInterpolatedBetweenTheNeighbouringTableRows() throws Exception {
        try (UnitHarness h = UnitHarness.connect("8D", Paths.get("target/classes"))) {
            final RawMemoryProtocol eeprom = h.standIn().getCarrier(1).getUnit(1).getRawMemory();
            final UfoCompactControllerUFO320 controller = (UfoCompactControllerUFO320) h.controller();
            UnitHarness.onEdt(() -> {
                controller.outputChControl.getView().getFrequencyGroup().setValue(true, 146.0);
                return null;
            });
            UnitHarness.settle();
            // 146 MHz lies halfway between the DAC table's rows for 118 MHz and 174 MHz; the DAC bytes go to
            // row 1 (address 0x20), bytes 9 to 12
            final byte[] expected = I2CUtility.interpolateDACforMC44864(new byte[] { 0x01, 0x00, 0x01, (byte) 0x80, 0x02, 0x00 },
                118f, new byte[] { 0x01, 0x40, 0x01, (byte) 0xC0, 0x02, 0x40 }, 174f, 146f);
            assertArrayEquals(expected, eeprom.read(0x29, 4));
        }
    }
}
