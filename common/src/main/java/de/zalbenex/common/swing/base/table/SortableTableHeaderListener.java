package de.zalbenex.common.swing.base.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

/**
 * Mouse listener for a table header drawn by a {@link SortButtonRenderer}: pressing a column title
 * selects that column in the renderer and sorts the table's {@link SortableTableModel} by it,
 * ascending on the first press and toggling the direction on each further press. Presses that
 * start a column resize are ignored.
 */
public class SortableTableHeaderListener extends MouseAdapter {

    /** The header listened to */
    private final JTableHeader header;

    /** The renderer holding the sort state */
    private final SortButtonRenderer renderer;

    /**
     * @param header   the table header to listen to
     * @param renderer the header renderer of the table's columns
     */
    public SortableTableHeaderListener(final JTableHeader header, final SortButtonRenderer renderer) {
        this.header = header;
        this.renderer = renderer;
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        if (header.getResizingColumn() != null) {
            return;
        }
        final int viewColumn = header.columnAtPoint(e.getPoint());
        if (viewColumn < 0) {
            return;
        }
        final int modelColumn = header.getTable().convertColumnIndexToModel(viewColumn);
        renderer.setPressedColumn(viewColumn);
        renderer.setSelectedColumn(viewColumn);
        header.repaint();
        // A pending edit is committed before its row moves.
        if (header.getTable().isEditing()) {
            header.getTable().getCellEditor().stopCellEditing();
        }
        final boolean ascending = renderer.getState(viewColumn) == SortButtonRenderer.DOWN;
        ((SortableTableModel) header.getTable().getModel()).sortByColumn(modelColumn, ascending);
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        renderer.setPressedColumn(-1);
        header.repaint();
    }
}
