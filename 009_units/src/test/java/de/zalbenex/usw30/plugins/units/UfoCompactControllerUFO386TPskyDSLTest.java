package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO386TPskyDSL unit against the device stand-in: read, change, store and undo.
 */
class UfoCompactControllerUFO386TPskyDSLTest {

    @Test
    void storesAndReadsBackProviderIdAndLevel() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=9E" },
                Paths.get("target/classes"))) {
            // provider ID 0x1234, most significant byte first
            h.standIn().getCarrier(1).getUnit(1).setCommittedValue("providerID", new byte[] { 0x12, 0x34 });
            h.read();
            h.awaitUnit();
            // frequencies and symbol rate of a fresh unit in range
            assertEquals(0, h.redFields());
            final UfoCompactFrameUFO386TPskyDSL frame = (UfoCompactFrameUFO386TPskyDSL) h.frame();
            assertEquals("1234", UnitHarness.onEdt(() -> frame.getProviderID().getText()));

            final UfoCompactControllerUFO386TPskyDSL controller = (UfoCompactControllerUFO386TPskyDSL) h.controller();
            UnitHarness.onEdt(() -> {
                frame.getPegelCombo().setSelection(true, 3);
                frame.getProviderID().setText("1A2B");
                // setText alone fires no action event; posting one makes the field's action
                // listeners run as on Enter, so the new ID reaches the controller.
                frame.getProviderID().postActionEvent();
                // 1300 MHz is 0x0514, the two bytes expected after Store.
                controller.satControl.getView().getZFFreqGroup().setValue(1300.0);
                return null;
            });
            UnitHarness.settle();
            h.store();
            assertEquals(3, h.committed("outputLevel"));
            // the IF frequency entered, in whole MHz, most significant byte first
            assertArrayEquals(new byte[] { 0x05, 0x14 }, h.standIn().getCarrier(1).getUnit(1).getCommittedValue("inputFrequency"));
            assertArrayEquals(new byte[] { 0x1A, 0x2B },
                h.standIn().getCarrier(1).getUnit(1).getCommittedValue("providerID"));

            UnitHarness.onEdt(() -> {
                frame.getPegelCombo().setSelection(true, 5);
                return null;
            });
            UnitHarness.settle();
            // Undo discards the unstored level 5, so the stored level 3 and the stored provider ID
            // come back.
            h.undo();
            assertEquals((byte) 3, h.value("outputLevel"));
            assertEquals(0x1A2B, h.value("providerID"));
        }
    }
}
