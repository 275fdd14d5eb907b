package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.testsupport.UnitHarness;

/**
 * Stores and restores the FM output of one of the eight decoders of a UFO 313 through the output tab its frame
 * builds, against the device stand-in.
 */
class UfoCompactControllerUFO313Test {

    @Test
    void storesAndRestoresTheRfOutputOfTwinC() throws Exception {
        try (UnitHarness harness = UnitHarness.connect("A0", Paths.get("target/classes"))) {
            final JComboBox hfPowerC = ((UfoCompactFrameUFO313) harness.frame()).getHfPowerCombo(TWIN.C);
            select(hfPowerC, 0);
            harness.store();
            assertEquals(0, harness.committed("hfPowerC"));

            select(hfPowerC, 1);
            harness.undo();
            assertEquals((byte) 0, harness.value("hfPowerC"));
            assertEquals(0, (int) UnitHarness.onEdt(hfPowerC::getSelectedIndex));
        }
    }

    /** Selects a combo box entry as the user does and waits until its action is done. */
    private static void select(JComboBox comboBox, int index) throws Exception {
        UnitHarness.onEdt(() -> {
            comboBox.setSelectedIndex(index);
            return null;
        });
        UnitHarness.settle();
    }
}
