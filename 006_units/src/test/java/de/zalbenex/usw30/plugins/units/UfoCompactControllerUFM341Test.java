package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFM341 unit against the device stand-in: read, change, store and undo.
 */
class UfoCompactControllerUFM341Test {

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        try (UnitHarness h = UnitHarness.connect("86", Paths.get("target/classes"))) {
            final UfoCompactControllerUFM341 controller = (UfoCompactControllerUFM341) h.controller();
            // the stand-in holds audio mode 3 (auto)
            assertEquals(3, (int) UnitHarness.onEdt(() -> controller.frame.getAudioModeCombo().getSelection()));

            UnitHarness.onEdt(() -> {
                controller.frame.getLevelCombo().setSelection(true, 5);
                return null;
            });
            setOutputFrequency(controller, 503.25);
            h.store();
            // The frame's level index is the byte sent, so index 5 (the "-5" entry) commits as 5;
            // 503.25 MHz is 503250 kHz, which is 0x0007ADD2.
            assertEquals(5, h.committed("outputLevel"));
            // kHz, most significant byte first
            assertArrayEquals(new byte[] { 0x00, 0x07, (byte) 0xAD, (byte) 0xD2 },
                h.standIn().getCarrier(1).getUnit(1).getCommittedValue("outputFreq"));

            // 600.25 is never stored, so undo goes back to 503.25 and to the channel shown for it.
            setOutputFrequency(controller, 600.25);
            h.undo();
            assertEquals(503.25f, h.value("outputFreq"));
            assertEquals("K25", h.value("outputChannel"));
        }
    }

    private static void setOutputFrequency(UfoCompactControllerUFM341 controller, double frequency) throws Exception {
        UnitHarness.onEdt(() -> {
            controller.channelControl.getView().getFrequencyGroup().setValue(frequency);
            return null;
        });
        // Each frequency change is followed by settle before the caller stores or undoes.
        UnitHarness.settle();
    }
}
