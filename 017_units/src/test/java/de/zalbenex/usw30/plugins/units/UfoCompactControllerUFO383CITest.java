package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.testsupport.UnitHarness;

/**
 * Stores and restores the output volume of a UFO 383 CI through its frame against the device stand-in.
 */
class UfoCompactControllerUFO383CITest {

    @Test
    void storesAndRestoresTheVolume() throws Exception {
        try (UnitHarness harness = UnitHarness.connect("90", Paths.get("target/classes"))) {
            final UswComboGroup volume = ((UfoCompactControllerUFO383CI) harness.controller()).unitFrame
                    .getOutputPanelObj().getVolumeList();
            select(volume, 5);
            harness.store();
            assertEquals(5, harness.committed("outputVolume"));

            select(volume, 1);
            harness.undo();
            assertEquals((byte) 5, harness.value("outputVolume"));
            assertEquals(5, (int) UnitHarness.onEdt(volume::getSelection));
        }
    }

    /** Selects a combo box entry as the user does and waits until its action is done. */
    static void select(UswComboGroup comboBox, int index) throws Exception {
        UnitHarness.onEdt(() -> {
            comboBox.setSelection(true, index);
            return null;
        });
        UnitHarness.settle();
    }
}
