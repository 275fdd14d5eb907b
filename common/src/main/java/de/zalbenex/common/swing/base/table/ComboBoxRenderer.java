package de.zalbenex.common.swing.base.table;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that shows the cell value as the selected item of a combo box, so that a
 * column edited with a combo box editor looks the same while not being edited.
 */
public class ComboBoxRenderer extends JComboBox<Object> implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        removeAllItems();
        if (value != null) {
            addItem(value);
        }
        setSelectedItem(value);
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        setFont(table.getFont());
        setEnabled(table.isEnabled() && table.isCellEditable(row, column));
        return this;
    }
}
