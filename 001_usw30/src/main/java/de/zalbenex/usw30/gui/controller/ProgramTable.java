/*
 * Extends the program filter table's base tooltip with details read from the controller. Cells in
 * column 1 get the row's twin label added. When descrambling is enabled, cells in the last column
 * get the name of the chosen CI module. Text is only extended when the base class supplies some.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.swing.base.table.JTableWithTooltips;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.table.TableModel;

/**
 * A JTable with the program filter model.
 */
public class ProgramTable extends JTableWithTooltips
{
    /**
     * The program filter controller.
     */
    private ProgramFilterControllerV2 controller;


    /**
     * Creates a program table.
     *
     * @param controller The program filter controller.
     * @param model The model.
     */
    public ProgramTable(final ProgramFilterControllerV2 controller, final TableModel model) {
        super(model);
        this.controller = controller;
    }


    @Override
    public String getToolTipText(final MouseEvent e) {
        final Point point = e.getPoint();
        final int column = columnAtPoint(point);
        final String text = super.getToolTipText(e);
        if (text != null && column == 1 && controller.displayTwinInTooltip) {
            // The model looks up the twin by the service number in column 0, so this stays right
            // after sorting; it falls back to twin A when no twin is stored.
            final GUIElement.TWIN twin = ((ProgramFilterTableModel) getModel()).getTwin(rowAtPoint(point));
            if (controller.twinNames != null && controller.twinNames.length > 0) {
                // A twin index past the supplied names falls back to the first name: with two
                // names, index 2 uses name 0.
                if (twin.getIndex() >= controller.twinNames.length) {
                    return text + " - " + controller.twinNames[0];
                } else {
                    return text + " - " + controller.twinNames[twin.getIndex()];
                }
            } else {
                return text + " - " + twin.getDescription();
            }
        } else if (text != null && controller.descramblingEnabled && column == getColumnCount() - 1) {
            final int index = controller.panel.getDescramblingComboBoxModel().getIndexOf(
                ((ProgramFilterTableModel) getModel()).getValueAt(rowAtPoint(point), column));

            // Combo index 0 is the off entry, so entries 1 to n map to module slots 0 to n-1.
            if (index > 0 && index <= controller.ciModuleNames.length) {
                final String ciModule = controller.ciModuleNames[index - 1];
                if (ciModule != null && ciModule.length() > 0) {
                    return text + " - " + ciModule;
                }
            } else if (index == 3 && controller.ciModuleNames.length == 2 && controller.ciModuleNames[0] != null
                       && controller.ciModuleNames[1] != null && controller.ciModuleNames[0].length() > 0
                       && controller.ciModuleNames[1].length() > 0) {
                // Index 3 with two slots is the combined 1+2 entry, so both module names are
                // listed.
                return text + " - 1) " + controller.ciModuleNames[0] + ", 2) " + controller.ciModuleNames[1];
            }
        }
        // Any other case, including an empty module name, keeps the base text unchanged.
        return text;
    }
}
