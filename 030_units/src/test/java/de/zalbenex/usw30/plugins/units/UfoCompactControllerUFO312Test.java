package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 312 against the device stand-in: the output frequency of twin B read in kHz, a new volume of twin A sent
 * as twice its list index, stored and read back.
 */
class UfoCompactControllerUFO312Test {

    @Test
    void volumeIsStoredAsTwiceTheListIndexAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=96" },
                Paths.get("target/classes"))) {
            h.preset("outputFreqB", 98500);
            h.read();
            final UfoCompactControllerUFO312 controller = (UfoCompactControllerUFO312) h.awaitUnit();
            assertEquals(98.5f, h.value("outputFreqB"));
            final int a = GUIElement.TWIN.A.getIndex();
            assertEquals(3, controller.frame.getOutputPanelObj(a).getVolumeList().getSelection());

            UnitHarness.onEdt(() -> {
                controller.frame.getOutputPanelObj(a).getVolumeList().setSelection(true, 5);
                return null;
            });
            UnitHarness.settle();
            h.store();
            assertEquals(10, h.committed("outputVolumeA"));

            UnitHarness.onEdt(() -> {
                controller.frame.getOutputPanelObj(a).getVolumeList().setSelection(true, 1);
                return null;
            });
            UnitHarness.settle();
            h.undo();
            assertEquals(5, controller.frame.getOutputPanelObj(a).getVolumeList().getSelection());
        }
    }
}
