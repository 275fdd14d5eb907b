/*
 * Button handler that adds a new PidV2 row to a PidListControllerV2 table, then refreshes enable
 * state and row height. The row's twin is looked up from a byte stored in the first argument of
 * the first parameter set's PID table parameter.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.data.Argument;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.programfilter.PidV2;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddTwinPidListener
    implements ActionListener
{

    public final void actionPerformed(ActionEvent actionevent)
    {
        // This needs parameterSets to be non-empty and that argument's value to be a Byte; any
        // other type fails on the cast.
        controller.tableModel.addRow(new PidV2(-1, GUIElement.TWIN.getTwinForIndex(((Byte)((Argument)controller.parameterSets[0].getPidTableParam().getArguments().get(0)).getValue()).byteValue())));
        // Runs after the add, so the enable state sees the new row.
        controller.panel.updateEnableState();
        Font font = controller.panel.getFont();
        controller.panel.getTable().setRowHeight(font.getSize() + 8);
    }

    AddTwinPidListener(PidListControllerV2 pidlistcontrollerv2)
    {
        super();
        controller = pidlistcontrollerv2;
    }

    private PidListControllerV2 controller;
}
