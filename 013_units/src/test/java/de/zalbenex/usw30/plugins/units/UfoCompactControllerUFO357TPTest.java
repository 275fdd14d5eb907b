package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import de.zalbenex.usw30.gui.view.PidListPanel;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The UFO 357 TP against the device stand-in: System &gt; Read, a change, Store and Undo; program filters and PID
 * lists of both twins while it receives a stream.
 */
class UfoCompactControllerUFO357TPTest {

    @Test
    void outputFrequencyIsStoredInKilohertzAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("89", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (kHz, kSym/s)
            assertEquals(474.0f, h.value("inputFrequencyA"));
            assertEquals(306.0f, h.value("outputFrequencyA"));
            assertEquals(314.0f, h.value("outputFrequencyB"));
            assertEquals(6.9f, h.value("outputSymbolRateA"));
            // and its PID lists, empty
            assertEquals("0/", h.value("pidListA"));
            // the frame shows what the stand-in holds
            assertEquals((int) h.committed("hfPowerA"),
                    h.controller().getUnit().getGUIElement("hfPowerComboA").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX));

            // 474.0 MHz entered here is committed as 474 × 1000 = 474000 kHz.
            h.set("outputChannelControlFreqA", 474.0);
            h.store();
            // the controller sends kHz
            assertEquals(474000, h.committed("outputFrequencyA"));

            h.undo();
            assertEquals(474.0f, h.value("outputFrequencyA"));
        }
    }

    @Test
    void receivingAStreamTheProgramFiltersAndPidListsOfBothTwinsAreStoredAndReadBack() throws Exception {
        // The stream string lists three programs separated by semicolons, which become the three
        // rows of each program filter table.
        try (UnitHarness h = UnitHarness.connect("89",
                "1,0x2114;101,1,Das Erste,0x100;102,1,ZDF,0x200;103,2,Radio Eins,0x300",
                Paths.get("target/classes"))) {
            final UfoCompactControllerUFO357TP controller = (UfoCompactControllerUFO357TP) h.controller();
            for (int twin = 0; twin < 2; twin++) {
                // twin A passes the first program, twin B the second; Store ends once the unit reports the filtering
                // started
                final JTable services = UnitHarness.table(controller.frame, controller.programFilterTabIndices[twin],
                        controller.programFilterControllers[twin].getPanel());
                // The lambdas below need effectively final locals, so the loop counter is copied.
                final int row = twin;
                final int active = controller.programFilterControllers[twin].getActiveColumnIndex();
                UnitHarness.onEdt(() -> {
                    services.setValueAt(Boolean.TRUE, row, active);
                    return null;
                });
                // Store runs on another thread, and the test fails after 15 seconds instead of
                // hanging if the filtering never starts.
                assertTimeoutPreemptively(Duration.ofSeconds(15), h::store, "Store waits for the filtering to start");
                // twin A passes PID 500, twin B drops PID 1200
                final PidListPanel pids = (PidListPanel) controller.pidListControllers[twin].getPanel();
                final JTable pidTable = UnitHarness.table(controller.frame, controller.pidTabIndices[twin], pids);
                // Add creates row 0 of the PID table, the row filled in next.
                UnitHarness.press(pids.getAddButton());
                UnitHarness.onEdt(() -> {
                    // 0x01F4 is PID 500 and 0x04B0 is PID 1200; the drop/pass choice is the combo
                    // element at the twin's index.
                    pidTable.setValueAt(row == 0 ? "01F4" : "04B0", 0, 1);
                    pidTable.setValueAt(pids.getDropPassComboBoxModel().getElementAt(row), 0, 2);
                    return null;
                });
                h.store();
            }

            // Closing and reading again builds a new controller from the unit's memory, so the
            // checks below see only what Store committed.
            h.closeUnit();
            h.read();
            final UfoCompactControllerUFO357TP again = (UfoCompactControllerUFO357TP) h.awaitUnit();
            for (int twin = 0; twin < 2; twin++) {
                // One entry per program: twin A has only row 0 active, twin B only row 1, and the
                // third program is off on both.
                assertEquals(Arrays.asList(twin == 0, twin == 1, false), UnitHarness.column(UnitHarness.table(
                        again.frame, again.programFilterTabIndices[twin],
                        again.programFilterControllers[twin].getPanel()),
                        again.programFilterControllers[twin].getActiveColumnIndex()));
                final PidListPanel pids = (PidListPanel) again.pidListControllers[twin].getPanel();
                final JTable readBack = UnitHarness.table(again.frame, again.pidTabIndices[twin], pids);
                // Each twin's PID list holds exactly the one entry added, with the value and
                // drop/pass choice set above.
                assertEquals(Arrays.asList(twin == 0 ? "01F4" : "04B0"), UnitHarness.column(readBack, 1));
                assertEquals(Arrays.asList(pids.getDropPassComboBoxModel().getElementAt(twin)),
                        UnitHarness.column(readBack, 2));
            }
        }
    }
}
