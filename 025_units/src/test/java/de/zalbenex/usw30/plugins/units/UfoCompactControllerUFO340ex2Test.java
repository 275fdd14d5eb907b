/*
 * Checks on a UFO340ex2 unit, type code "A2", that twin B's video decoder is stored apart from
 * twin A's. After index 1 is selected on twin B and stored, B commits 1 while A stays 0, and undo
 * restores 1 after B is changed to 0.
 */
package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO340ex2 unit against the device stand-in: twin B's own video decoder setting.
 */
class UfoCompactControllerUFO340ex2Test {

    @Test
    void storesAndReadsBackVideoDecoderOfTwinB() throws Exception {
        try (UnitHarness h = UnitHarness.connect("A2", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO340ex2 controller = (UfoCompactControllerUFO340ex2) h.controller();
            assertEquals(0, h.redFields());
            setVideoDecoderB(controller, 1);
            h.store();
            assertEquals(1, h.committed("videoDecoderB"));
            assertEquals(0, h.committed("videoDecoderA"));

            setVideoDecoderB(controller, 0);
            h.undo();
            assertEquals((byte) 1, h.value("videoDecoderB"));
        }
    }

    /**
     * Selects tab 1 and sets the decoder index inside one EDT call, so twin B's tab is already
     * selected when the selection changes.
     */
    private static void setVideoDecoderB(UfoCompactControllerUFO340ex2 controller, int index) throws Exception {
        // the listeners act on the twin of the selected tab
        UnitHarness.onEdt(() -> {
            controller.unitFrame.selectTab(1);
            controller.unitFrame.getTwinPanel(1).getVideoDecGroup().setSelection(true, index);
            return null;
        });
        UnitHarness.settle();
    }
}
