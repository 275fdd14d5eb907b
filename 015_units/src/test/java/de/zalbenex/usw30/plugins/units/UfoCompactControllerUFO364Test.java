package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.testsupport.UnitHarness;

/**
 * Stores and restores a setting of the second transcoder (unit controller 02) of a UFO 364 through its frame
 * against the device stand-in.
 */
class UfoCompactControllerUFO364Test {

    @Test
    void storesAndRestoresTheRfOutputOfTwinB() throws Exception {
        try (UnitHarness harness = UnitHarness.connect("8A", Paths.get("target/classes"))) {
            assertEquals(0, harness.redFields());
            harness.set("hfPowerComboB", 1);
            harness.store();
            assertEquals(1, harness.committed("hfPowerB"));

            harness.set("hfPowerComboB", 0);
            harness.undo();
            assertEquals((byte) 1, harness.value("hfPowerB"));
            assertEquals(1, (int) UnitHarness.onEdt(() -> ((UswComboGroup) harness.controller().getUnit()
                    .getGUIElement("hfPowerComboB").getGUIObject()).getSelection()));
        }
    }
}
