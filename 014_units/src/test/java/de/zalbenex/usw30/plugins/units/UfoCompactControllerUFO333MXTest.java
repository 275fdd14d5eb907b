package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.testsupport.UnitHarness;

/**
 * Reads, stores and restores a UFO 333 MX through its frame against the device stand-in.
 */
class UfoCompactControllerUFO333MXTest {

    @Test
    void frameShowsTheUnitAndStoresAndRestoresTheRfOutput() throws Exception {
        try (UnitHarness harness = UnitHarness.connect("9F", Paths.get("target/classes"))) {
            // symbol rates and output frequency of a fresh unit in range
            assertEquals(0, harness.redFields());
            // the lock word is cleared before the read, so "locked" can only come from the unit's block
            assertEquals(3, harness.value("lockStateA"));
            assertEquals(UnitHarness.text("de.zalbenex.usw30.i18n.channelunit", "ChannelUnit.locked"),
                    UnitHarness.onEdt(() -> ((UswTextFieldGroup) harness.controller().getUnit()
                            .getGUIElement("lockStateFieldA").getGUIObject()).getText()));

            harness.set("hfPowerCombo", 0);
            harness.store();
            assertEquals(0, harness.committed("hfPower"));

            harness.set("hfPowerCombo", 1);
            harness.undo();
            assertEquals((byte) 0, harness.value("hfPower"));
        }
    }
}
