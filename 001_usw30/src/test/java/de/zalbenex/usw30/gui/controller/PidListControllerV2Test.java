/*
 * Checks PidListControllerV2 without a window: rows go straight into its table model, and the
 * tests read back getPidsFromTable and the dirty flag that edits set and clearDirtyFlag resets.
 * Each test builds its own controller, so no state passes between tests.
 */
package de.zalbenex.usw30.gui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.plugins.data.Argument;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.Value;
import de.zalbenex.usw30.plugins.programfilter.PidUtilV2;
import de.zalbenex.usw30.plugins.programfilter.PidV2;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Tests how {@link PidListControllerV2} turns its table rows into the PIDs that are saved to the
 * unit, and when it reports the table as changed.
 */
class PidListControllerV2Test {

    /** A parameter of the given type with one Byte argument holding twin index 1 (twin B). */
    private static Parameter parameter(final String name, final Value.TYPE type) {
        // Every parameter gets the same single argument, named twin with value "1", so the three
        // parameters differ only in name and value type.
        final Parameter parameter = new Parameter(name);
        parameter.setType(type);
        final Argument.Builder builder = new Argument.Builder("twin");
        builder.setValue("1");
        parameter.setArguments(builder.buildArgument());
        return parameter;
    }

    private static PidListControllerV2 controller() {
        // Passes null and true as the first two arguments, and the parameter set gets a String, an
        // Integer and a Byte parameter in that order.
        return new PidListControllerV2(null, true, new PidUtilV2.PIDParameterSet(
            parameter("pidList", Value.TYPE.String), parameter("numPids", Value.TYPE.Integer),
            parameter("pidFilter", Value.TYPE.Byte)));
    }

    @Test
    void rowsGiveBackPidsWithDropFlagAndTwinButNoEmptyRows() {
        final PidListControllerV2 controller = controller();
        controller.tableModel.addRow(new PidV2(0x8100, TWIN.B));
        // The middle row, built with PID -1, is expected to be absent from the result, while the
        // other two keep their order and twin.
        controller.tableModel.addRow(new PidV2(-1, TWIN.B));
        controller.tableModel.addRow(new PidV2(0x0020, TWIN.B));
        assertEquals(Arrays.asList(new PidV2(0x8100, TWIN.B), new PidV2(0x0020, TWIN.B)),
            controller.getPidsFromTable());
    }

    @Test
    void editedTableIsDirtyUntilTheFlagIsCleared() {
        final PidListControllerV2 controller = controller();
        controller.tableModel.addRow(new PidV2(0x0100, TWIN.B));
        assertTrue(controller.isDirty());
        controller.clearDirtyFlag();
        assertFalse(controller.isDirty());
        // Column 1 takes the PID as a string, and any edit after clearDirtyFlag must set the flag
        // again.
        controller.tableModel.setValueAt("0101", 0, 1);
        assertTrue(controller.isDirty());
    }

    @Test
    void pidEditedToAnotherRowsPidIsDirty() {
        final PidListControllerV2 controller = controller();
        controller.tableModel.addRow(new PidV2(0x0100, TWIN.B));
        controller.tableModel.addRow(new PidV2(0x0200, TWIN.B));
        controller.clearDirtyFlag();
        // Row 1 is set to "0100", the same digits as row 0's PID, and the edit must still mark the
        // table dirty.
        controller.tableModel.setValueAt("0100", 1, 1);
        assertTrue(controller.isDirty());
    }
}
