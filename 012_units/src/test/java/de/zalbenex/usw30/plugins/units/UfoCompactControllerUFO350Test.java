package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.standin.RawMemoryProtocol;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 350 against the device stand-in: System &gt; Read of its EEPROM table, a new input frequency written to
 * it, Store and Undo.
 */
class UfoCompactControllerUFO350Test {

    @Test
    void inputFrequencyIsWrittenAsTunerDivisorAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=88" },
                Paths.get("target/classes"))) {
            final RawMemoryProtocol eeprom = h.standIn().getCarrier(1).getUnit(1).getRawMemory();
            // row 0 of the table (address 0x10) holds the input tuner's divisor in bytes 4 and 5, LSB first:
            // 3205 = 0x0C85 is 498 MHz
            eeprom.write(0x14, new byte[] { (byte) 0x85, 0x0C });
            h.read();
            h.awaitUnit();
            assertEquals(498f, h.value("inputFrequency"));
            final UswJSpinnerGroup inputFrequency = UnitHarness.onEdt(() -> firstSpinner(h.frame().getContentPane()));
            assertEquals(498f, inputFrequency.getValue());

            UnitHarness.onEdt(() -> {
                inputFrequency.setValue(true, 506.0);
                return null;
            });
            UnitHarness.settle();
            // (506 + 36.167 + 0.16667) / 0.16667 = 3253.8, sent as 3253 = 0x0CB5
            assertArrayEquals(new byte[] { (byte) 0xB5, 0x0C }, eeprom.read(0x14, 2));

            h.store();
            h.undo();
            assertEquals(506f, h.value("inputFrequency"));
        }
    }

    /** The first spinner in the frame: the input frequency, laid out before the output's */
    private static UswJSpinnerGroup firstSpinner(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof UswJSpinnerGroup) {
                return (UswJSpinnerGroup) child;
            }
            if (child instanceof Container) {
                final UswJSpinnerGroup found = firstSpinner((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
