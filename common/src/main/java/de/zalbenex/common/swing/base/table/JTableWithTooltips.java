package de.zalbenex.common.swing.base.table;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * A {@link JTable} that shows the text of the cell under the mouse as its tooltip, and
 * the column title as the tooltip of its header. Empty cells have no tooltip.
 * <p>
 * It can also select the whole text of a cell when editing starts
 * ({@link #setSelectCellContentsBeforeEditing(boolean)}) and set the number of clicks that start
 * the default editors ({@link #setClickCountToStartForDefaultEditors(int)}).
 */
public class JTableWithTooltips extends JTable {

    private static final long serialVersionUID = 1L;

    /** Whether a text editor's content is selected when editing starts */
    private boolean selectCellContentsBeforeEditing;

    public JTableWithTooltips() {
        super();
    }

    public JTableWithTooltips(final TableModel dm) {
        super(dm);
    }

    public JTableWithTooltips(final TableModel dm, final TableColumnModel cm) {
        super(dm, cm);
    }

    public JTableWithTooltips(final TableModel dm, final TableColumnModel cm, final ListSelectionModel sm) {
        super(dm, cm, sm);
    }

    public JTableWithTooltips(final int numRows, final int numColumns) {
        super(numRows, numColumns);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public JTableWithTooltips(final Vector rowData, final Vector columnNames) {
        super(rowData, columnNames);
    }

    public JTableWithTooltips(final Object[][] rowData, final Object[] columnNames) {
        super(rowData, columnNames);
    }

    /**
     * @return the text of the cell under the mouse, or null outside the cells and for empty and boolean cells
     */
    @Override
    public String getToolTipText(final MouseEvent event) {
        final Point point = event.getPoint();
        final int row = rowAtPoint(point);
        final int column = columnAtPoint(point);
        if (row < 0 || column < 0) {
            return null;
        }
        final TableCellRenderer renderer = getCellRenderer(row, column);
        final Component component = prepareRenderer(renderer, row, column);
        String text = null;
        if (component instanceof JLabel) {
            text = ((JLabel) component).getText();
        } else {
            // Check boxes and the like show no text of their own.
            final Object value = getValueAt(row, column);
            text = (value == null || value instanceof Boolean) ? null : value.toString();
        }
        return (text == null || text.trim().isEmpty()) ? null : text;
    }

    /**
     * Selects the whole text of a text editor when editing starts, if enabled.
     */
    @Override
    public boolean editCellAt(final int row, final int column, final EventObject event) {
        final boolean editing = super.editCellAt(row, column, event);
        if (editing && selectCellContentsBeforeEditing && getEditorComponent() instanceof JTextComponent) {
            ((JTextComponent) getEditorComponent()).selectAll();
        }
        return editing;
    }

    /**
     * @param select true to select the whole text of a cell when its editing starts
     */
    public void setSelectCellContentsBeforeEditing(final boolean select) {
        selectCellContentsBeforeEditing = select;
    }

    /**
     * Sets the number of mouse clicks that start editing with the table's default editors (those
     * chosen by column class).
     */
    public void setClickCountToStartForDefaultEditors(final int count) {
        for (final Object columnClass : defaultEditorsByColumnClass.keySet()) {
            final TableCellEditor editor = getDefaultEditor((Class<?>) columnClass);
            if (editor instanceof DefaultCellEditor) {
                ((DefaultCellEditor) editor).setClickCountToStart(count);
            }
        }
    }

    /**
     * Creates a header whose tooltip is the title of the column under the mouse.
     */
    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new JTableHeader(columnModel) {
            private static final long serialVersionUID = 1L;

            @Override
            public String getToolTipText(final MouseEvent event) {
                final int column = columnAtPoint(event.getPoint());
                if (column < 0) {
                    return null;
                }
                final Object title = getColumnModel().getColumn(column).getHeaderValue();
                return title == null || title.toString().isEmpty() ? null : title.toString();
            }
        };
    }
}
