package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.standin.RawMemoryProtocol;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 320 against the device stand-in: System &gt; Read of its EEPROM table, a new output frequency written to
 * it as tuner divisor, Store and Undo.
 */
class UfoCompactControllerUFO320Test {

    @Test
    void outputFrequencyIsWrittenAsTunerDivisorAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=8D" },
                Paths.get("target/classes"))) {
            final RawMemoryProtocol eeprom = h.standIn().getCarrier(1).getUnit(1).getRawMemory();
            // row 0 (address 0x10) holds the input divisor in bytes 4 and 5, row 1 (0x20) the output divisor in
            // bytes 2 and 3, LSB first: 8546 = 0x2162 is 495.25 MHz, 2866 = 0x0B32 is 140.25 MHz
            eeprom.write(0x10, new byte[] { 0x01, 0x05, 0x34, (byte) 0x8E, 0x62, 0x21, (byte) 0xC0, 0x00 });
            eeprom.write(0x20, new byte[] { 0x05, 0x05, 0x32, 0x0B, 0x00, (byte) 0x82, (byte) 0xCC, 0x00 });
            h.read();
            final UfoCompactControllerUFO320 controller = (UfoCompactControllerUFO320) h.awaitUnit();
            assertEquals(495.25f, h.value("inputFrequency"));
            assertEquals(140.25f, controller.outputChControl.getView().getFrequencyGroup().getValue());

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
}
