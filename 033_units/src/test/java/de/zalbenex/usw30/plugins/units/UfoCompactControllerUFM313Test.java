/*
 * Tests the UFM 313 controller. Values set in the unit are read into channel B's frequency spinner
 * and channel A's RDS fields. Channel A's level and frequency are then changed in its frame,
 * stored, and checked again after Undo.
 */
package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.standin.StandInUnit;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFM 313 against the device stand-in: System &gt; Read of both channels, changes of channel A in its frame,
 * Store and Undo.
 */
class UfoCompactControllerUFM313Test {

    @Test
    void channelsAreShownAndChannelAIsStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=9C" }, Paths.get("target/classes"))) {
            final StandInUnit unit = h.standIn().getCarrier(1).getUnit(1);
            // 98.5 MHz in kHz, most significant byte first
            unit.setCommittedValue("outputFreqB", new byte[] { 0x00, 0x01, (byte) 0x80, (byte) 0xC4 });
            // This is eleven ASCII characters, more than one RDS field holds.
            unit.setCommittedValue("rdsTextA", "RADIO ONE 1".getBytes(StandardCharsets.US_ASCII));
            h.read();
            final UfoCompactControllerUFM313 controller = (UfoCompactControllerUFM313) h.awaitUnit();
            final UfoCompactFrameUFM313.OutputPanel outputA = controller.frame.getOutputPanel(TWIN.A.getIndex());
            assertEquals(98.5f, UnitHarness.onEdt(() -> controller.frame.getOutputPanel(TWIN.B.getIndex()).getFrequencySpinner().getValue()));
            // the RDS text is shown in two fields of 8 characters
            assertEquals("RADIO ON", UnitHarness.onEdt(() -> outputA.getRDSTextA().getText()));
            // The text splits after 8 characters: "RADIO ON" goes in the first field and "E 1" in
            // the second.
            assertEquals("E 1", UnitHarness.onEdt(() -> outputA.getRDSTextB().getText()));

            UnitHarness.onEdt(() -> {
                outputA.getOutputPegel().setSelection(true, 3);
                outputA.getFrequencySpinner().setValue(true, 100.0);
                return null;
            });
            // Both listeners write on the shared pool, so the test settles before Store.
            UnitHarness.settle();
            h.store();
            assertEquals(3, h.committed("outputLevelA"));
            // 100.0 MHz is committed as 100000 kHz, which is 0x0186A0 written with the most
            // significant byte first.
            assertArrayEquals(new byte[] { 0x00, 0x01, (byte) 0x86, (byte) 0xA0 }, unit.getCommittedValue("outputFreqA"));

            UnitHarness.onEdt(() -> {
                outputA.getOutputPegel().setSelection(true, 0);
                return null;
            });
            UnitHarness.settle();
            // Undo drops the unstored level 0 and reads back the stored level 3 and 100.0 MHz.
            h.undo();
            assertEquals(3, (int) UnitHarness.onEdt(() -> outputA.getOutputPegel().getSelection()));
            assertEquals(100.0f, h.value("outputFreqA"));
        }
    }
}
