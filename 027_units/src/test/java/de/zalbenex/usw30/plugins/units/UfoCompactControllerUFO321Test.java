package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.standin.RawMemoryProtocol;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 321 against the device stand-in: a new input frequency in band III written to a blank input row of its
 * EEPROM, which gets the UFO 321's fixed bytes, then Store and Undo.
 */
class UfoCompactControllerUFO321Test {

    @Test
    void inputFrequencyIsWrittenWithTheUnitsRowDefaultsAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=8E" },
                Paths.get("target/classes"))) {
            final RawMemoryProtocol eeprom = h.standIn().getCarrier(1).getUnit(1).getRawMemory();
            // an input row holding only its divisor: 3426 = 0x0D62 is 175.25 MHz (row 0, bytes 4 and 5); 2866 =
            // 0x0B32 is 140.25 MHz (row 1, bytes 2 and 3)
            eeprom.write(0x10, new byte[] { 0x00, 0x00, 0x00, 0x00, 0x62, 0x0D, 0x00, 0x00 });
            eeprom.write(0x22, new byte[] { 0x32, 0x0B });
            h.read();
            final UfoCompactControllerUFO321 controller = (UfoCompactControllerUFO321) h.awaitUnit();
            assertEquals(175.25f, controller.inputChControl.getView().getFrequencyGroup().getValue());

            UnitHarness.onEdt(() -> {
                controller.inputChControl.getView().getFrequencyGroup().setValue(true, 203.25);
                return null;
            });
            UnitHarness.settle();
            // (203.25 + 38.875) / 0.0625 = 3874 = 0x0F22, around it the UFO 321's fixed bytes of row 0
            assertArrayEquals(new byte[] { 0x01, 0x05, (byte) 0x92, (byte) 0x8E, 0x22, 0x0F, (byte) 0xC0, 0x00 },
                    eeprom.read(0x10, 8));

            h.store();
            h.undo();
            assertEquals(203.25f, h.value("inputFrequency"));
        }
    }
}
