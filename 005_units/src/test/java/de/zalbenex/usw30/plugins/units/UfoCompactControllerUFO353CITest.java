package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO353CI unit against the device stand-in: read, change, store and undo.
 */
class UfoCompactControllerUFO353CITest {

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        try (UnitHarness h = UnitHarness.connect("84", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO353CI controller = (UfoCompactControllerUFO353CI) h.controller();
            // the stand-in holds audio mode 1 (stereo)
            assertEquals(1, (int) UnitHarness.onEdt(() -> controller.unitFrame.getOutputPanelObj().getTonModeSwitch().getSelection()));

            UnitHarness.onEdt(() -> {
                controller.unitFrame.getOutputPanelObj().getOutLevelSpinner().setSelection(true, 5);
                controller.cvOutputChannelCO.getView().getFrequencyGroup().setValue(471.25);
                return null;
            });
            UnitHarness.settle();
            h.store();
            assertEquals(5, h.committed("outputLevel"));
            // kHz
            assertEquals(471250, h.committed("outputFrequency"));

            UnitHarness.onEdt(() -> {
                controller.cvOutputChannelCO.getView().getFrequencyGroup().setValue(495.25);
                return null;
            });
            UnitHarness.settle();
            h.undo();
            assertEquals(471.25f, h.value("outputFrequency"));
        }
    }
}
