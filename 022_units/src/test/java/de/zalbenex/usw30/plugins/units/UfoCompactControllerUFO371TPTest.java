package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.gui.view.PidListPanel;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The UFO 371 TP against the device stand-in: System &gt; Read, a change, Store and Undo; lock and PID list while it
 * receives a stream.
 */
class UfoCompactControllerUFO371TPTest {

    @Test
    void qamStepAndOutputSymbolRateAreStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B3", Paths.get("target/classes"))) {
            h.set("qamStepCombo", 4);
            h.set("outputSymbolRateSpinner", 6.9);
            h.store();
            assertEquals(4, h.committed("qamStep"));
            // the output symbol rate goes to the unit in kSym/s
            assertEquals(6900, h.committed("outputSymbolRate"));

            // Undo drops the change not stored and reads the stored values back
            h.set("qamStepCombo", 0);
            h.undo();
            assertEquals(6.9f, h.value("outputSymbolRate"));
            assertEquals(4, h.controller().getUnit().getGUIElement("qamStepCombo").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX));
        }
    }

    @Test
    void receivingAStreamItIsLockedAndItsPidListLetsPidsBeAdded() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0],
                new String[] { "--unit", "1:1=B3", "--stream", "1:1=1,0x2114;101,1,Das Erste,0x100" },
                Paths.get("target/classes"))) {
            h.read();
            final UfoCompactControllerUFO371TP controller = (UfoCompactControllerUFO371TP) h.awaitUnit();
            assertTrue(controller.isLocked(GUIElement.TWIN.A));
            UnitHarness.onEdt(() -> {
                controller.frame.selectTab(controller.pidTabIndex);
                return null;
            });
            UnitHarness.settle();
            final PidListPanel pids = (PidListPanel) controller.pidListController.getPanel();
            assertTrue(UnitHarness.onEdt(() -> pids.getAddButton().isEnabled()));
        }
    }
}
