package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 341 against the device stand-in: System &gt; Read, changes in its frame, Store and Undo.
 */
class UfoCompactControllerUFO341Test {

    @Test
    void outputFrequencyAndAudioCarrierAreStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=9B" }, Paths.get("target/classes"))) {
            // the unit holds 503.25 MHz in kHz, most significant byte first
            h.standIn().getCarrier(1).getUnit(1).setCommittedValue("outputFrequency", new byte[] { 0x00, 0x07, (byte) 0xAD, (byte) 0xD2 });
            h.read();
            final UfoCompactControllerUFO341 controller = (UfoCompactControllerUFO341) h.awaitUnit();
            assertEquals(503.25f, h.value("outputFrequency"));
            // the input frequency and sound carriers of a fresh unit in range
            assertEquals(0, h.redFields());
            // the unit counts the input switch from 1: its 1 is the first input
            assertEquals(0, (int) UnitHarness.onEdt(() -> controller.frameView.getEingangBGroup().getSelection()));

            setLeftCarrier(controller, 6.5);
            // the right carrier follows the left one
            assertEquals(6.68f, (float) UnitHarness.onEdt(() -> controller.frameView.getTonRechtsFreqGroup().getValue()), 0.001f);
            h.store();
            // 10 kHz steps, most significant byte first
            assertArrayEquals(new byte[] { 0x02, (byte) 0x8A },
                h.standIn().getCarrier(1).getUnit(1).getCommittedValue("audioCarrierFreqLeft"));

            setLeftCarrier(controller, 5.5);
            h.undo();
            assertEquals(6.5f, h.value("audioCarrierFreqLeft"));
        }
    }

    private static void setLeftCarrier(UfoCompactControllerUFO341 controller, double frequency) throws Exception {
        UnitHarness.onEdt(() -> {
            controller.frameView.getTonLinksFreqGroup().setValue(true, frequency);
            return null;
        });
        UnitHarness.settle();
    }
}
