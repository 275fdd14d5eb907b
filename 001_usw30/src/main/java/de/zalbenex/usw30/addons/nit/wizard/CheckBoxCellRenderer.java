/*
 * Draws a boolean table cell as a centred check box, reusing one component for every cell: each
 * call sets the table's selection colours for selected cells and the constructor's background
 * otherwise, then ticks the box only for a non-null true value.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
    private final Color background;

    public CheckBoxCellRenderer(Color bkg, int option, boolean separateRows) {
        this.background = bkg;
        setHorizontalAlignment(JCheckBox.CENTER);
        setFocusable(true);
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                         boolean hasFocus, int row, int column) {
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        }
        else {
            setForeground(table.getForeground());
            setBackground(background);
        }
        // A null value draws as unticked; a non-null value must be a Boolean for this cast.
        setSelected((value != null && (Boolean) value));
        // The same instance is returned for every cell, so each call resets all the colours it
        // uses.
        return this;
    }
}
