/*
 * Checks on a UFO340ex1 unit, type code "99", that choosing input B on twin A also puts twin B on
 * input B, so the stored switch byte is 3. Twin B's selection is then set to 0, and undo returns
 * both switch values to 1 and twin B's combo to index 1.
 */
package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO340ex1 unit against the device stand-in: both input switches travel in one byte.
 */
class UfoCompactControllerUFO340ex1Test {

    @Test
    void inputBOnTwinAMovesTwinBToInputB() throws Exception {
        try (UnitHarness h = UnitHarness.connect("99", Paths.get("target/classes"))) {
            final UfoCompactControllerUFO340ex1 controller = (UfoCompactControllerUFO340ex1) h.controller();
            assertEquals(0, h.redFields());
            UnitHarness.onEdt(() -> {
                controller.unitFrame.getTwinPanel(0).getEingangBGroup().setSelection(true, 1);
                return null;
            });
            UnitHarness.settle();
            h.store();
            // A + B + 1 with both twins on input B
            assertEquals(3, h.committed("inputSwitchA"));

            UnitHarness.onEdt(() -> {
                controller.unitFrame.getTwinPanel(1).getEingangBGroup().setSelection(true, 0);
                return null;
            });
            UnitHarness.settle();
            h.undo();
            // Both read back as 1 even though only twin A's input was changed before the store.
            assertEquals((byte) 1, h.value("inputSwitchA"));
            assertEquals((byte) 1, h.value("inputSwitchB"));
            assertEquals(1, (int) UnitHarness.onEdt(() -> controller.unitFrame.getTwinPanel(1).getEingangBGroup().getSelection()));
        }
    }
}
