package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.testsupport.UnitHarness;

import org.junit.jupiter.api.Test;

/**
 * The UFO390ex2 unit against the device stand-in: twin B's QAM mode, stored and read back.
 */
class UfoCompactControllerUFO390ex2Test {

    @Test
    void storesAndReadsBackQamModeOfTwinB() throws Exception {
        try (UnitHarness h = UfoCompactControllerUFO390Test.connect("A8")) {
            final UfoCompactControllerUFO390ex2 controller = (UfoCompactControllerUFO390ex2) h.controller();
            assertEquals(0, h.redFields(), "a fresh unit opens in range");
            // the stand-in holds QAM mode 8 (QAM256), shown as combo index 8 - 4
            assertEquals(4, (int) UnitHarness.onEdt(
                () -> controller.unitFrame.getTwinPanel(TWIN.B.getIndex()).getQAMModeGroup().getSelection()));

            UnitHarness.onEdt(() -> {
                controller.unitFrame.selectTab(TWIN.B.getIndex());
                return null;
            });
            // Index 2 plus the offset of 4 gives mode 6, the value checked after Store.
            setQamModeOfTwinB(controller, 2);
            h.store();
            assertEquals(6, h.committed("qamModeB"));

            setQamModeOfTwinB(controller, 0);
            // Undo drops the unstored move to index 0, so the stored mode 6 comes back.
            h.undo();
            assertEquals((byte) 6, h.value("qamModeB"));
        }
    }

    private static void setQamModeOfTwinB(UfoCompactControllerUFO390ex2 controller, int index) throws Exception {
        UnitHarness.onEdt(() -> {
            controller.unitFrame.getTwinPanel(TWIN.B.getIndex()).getQAMModeGroup().setSelection(true, index);
            return null;
        });
        UnitHarness.settle();
    }
}
