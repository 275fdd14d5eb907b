package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.gui.view.PidListPanel;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The UFO 371 TP against the device stand-in: System &gt; Read, a change, Store and Undo; lock, program filter and PID
 * list while it receives a stream.
 */
class UfoCompactControllerUFO371TPTest {

    @Test
    void qamStepAndOutputSymbolRateAreStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B3", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (whole MHz, kSym/s, kHz)
            assertEquals(1200.0f, h.value("inputFrequency"));
            assertEquals(27.5f, h.value("inputSymbolRate"));
            assertEquals(482.0f, h.value("outputFrequency"));
            assertEquals(6.875f, h.value("outputSymbolRate"));
            // on Astra 19.2E with its LO: no field out of range
            assertEquals(0, h.redFields());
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
    void receivingAStreamItIsLockedAndItsProgramFilterAndPidListAreStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("B3",
                "1,0x2114;101,1,Das Erste,0x100",
                Paths.get("target/classes"))) {
            final UfoCompactControllerUFO371TP controller = (UfoCompactControllerUFO371TP) h.controller();
            assertTrue(controller.isLocked(GUIElement.TWIN.A));
            // Das Erste passes the program filter; Store ends once the unit reports the filtering started
            final JTable services = UnitHarness.table(controller.frame, controller.programFilterTabIndex,
                    controller.programFilterController.getPanel());
            UnitHarness.onEdt(() -> {
                services.setValueAt(Boolean.TRUE, 0, controller.programFilterController.getActiveColumnIndex());
                return null;
            });
            assertTimeoutPreemptively(Duration.ofSeconds(15), h::store, "Store waits for the filtering to start");
            // PIDs 500 (pass) and 1200 (drop)
            final PidListPanel pids = (PidListPanel) controller.pidListController.getPanel();
            final JTable pidTable = UnitHarness.table(controller.frame, controller.pidTabIndex, pids);
            assertTrue(UnitHarness.onEdt(() -> pids.getAddButton().isEnabled()));
            UnitHarness.press(pids.getAddButton());
            UnitHarness.press(pids.getAddButton());
            UnitHarness.onEdt(() -> {
                pidTable.setValueAt("01F4", 0, 1);
                pidTable.setValueAt("04B0", 1, 1);
                pidTable.setValueAt(pids.getDropPassComboBoxModel().getElementAt(1), 1, 2);
                return null;
            });
            h.store();

            h.closeUnit();
            h.read();
            final UfoCompactControllerUFO371TP again = (UfoCompactControllerUFO371TP) h.awaitUnit();
            assertEquals(Arrays.asList(Boolean.TRUE), UnitHarness.column(UnitHarness.table(again.frame,
                    again.programFilterTabIndex, again.programFilterController.getPanel()),
                    again.programFilterController.getActiveColumnIndex()));
            final JTable readBack = UnitHarness.table(again.frame, again.pidTabIndex,
                    again.pidListController.getPanel());
            assertEquals(Arrays.asList("01F4", "04B0"), UnitHarness.column(readBack, 1));
            assertEquals(Arrays.asList(pids.getDropPassComboBoxModel().getElementAt(0),
                    pids.getDropPassComboBoxModel().getElementAt(1)), UnitHarness.column(readBack, 2));
        }
    }
}
