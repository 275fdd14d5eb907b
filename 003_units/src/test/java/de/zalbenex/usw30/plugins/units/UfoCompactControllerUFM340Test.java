package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFM340 twin modulator against the device stand-in: read, change, store and undo, with twin B
 * coupled to the channel after twin A's.
 */
class UfoCompactControllerUFM340Test {

    @Test
    void storesTwinSettingsAndCouplesTwinB() throws Exception {
        try (UnitHarness h = UnitHarness.connect("80", Paths.get("target/classes"))) {
            final UfoCompactControllerUFM340 controller = (UfoCompactControllerUFM340) h.controller();
            // the stand-in holds HF on and "no data line" for both twins
            assertEquals(1, (int) UnitHarness.onEdt(() -> controller.frame.getOutputHfTwinB().getSelection()));

            UnitHarness.onEdt(() -> {
                controller.frame.getOutputHfTwinB().setSelection(true, 0);
                controller.channelControls[GUIElement.TWIN.A.getIndex()].getView().getFrequencyGroup().setValue(471.25);
                return null;
            });
            UnitHarness.settle();
            // B/G: the channel after 471.25 MHz is 8 MHz higher
            assertEquals(479.25f, h.value("outputFrequencyB"));
            h.store();
            assertEquals(0, h.committed("hfPowerB"));
            // kHz, most significant byte first
            assertArrayEquals(new byte[] { 0x00, 0x07, 0x30, (byte) 0xD2 },
                h.standIn().getCarrier(1).getUnit(1).getCommittedValue("outputFrequencyA"));

            UnitHarness.onEdt(() -> {
                controller.channelControls[GUIElement.TWIN.A.getIndex()].getView().getFrequencyGroup().setValue(495.25);
                return null;
            });
            UnitHarness.settle();
            h.undo();
            assertEquals(471.25f, h.value("outputFrequencyA"));
        }
    }

    @Test
    void closesWithTwinBShown() throws Exception {
        final UfoCompactControllerUFM340 controller;
        try (UnitHarness h = UnitHarness.connect("80", Paths.get("target/classes"))) {
            controller = (UfoCompactControllerUFM340) h.controller();
            UnitHarness.onEdt(() -> {
                controller.frame.selectTab(GUIElement.TWIN.B.getIndex());
                return null;
            });
            UnitHarness.settle();
        }
        // File > Close disposed the controller to its end (removing the tabs fired no listener on the cleared unit)
        assertNull(controller.frame);
    }
}
