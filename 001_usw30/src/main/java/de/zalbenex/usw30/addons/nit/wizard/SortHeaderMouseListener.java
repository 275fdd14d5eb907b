/*
 * Sorts a table when its header is pressed: presses that start a column resize and presses on
 * model column 0 are ignored, and otherwise the column is marked pressed and selected on the
 * shared renderer, any open edit is committed, and the model sorts by that column. Releasing the
 * mouse clears the pressed mark.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.table.SortButtonRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

final class SortHeaderMouseListener extends MouseAdapter {
    /*---- Fields --------------------------------------------------------------------------------+*/
    private final JTableHeader header;
    private final SortButtonRenderer renderer;

    /*---- Constructor ---------------------------------------------------------------------------+*/
    public SortHeaderMouseListener(JTableHeader header, SortButtonRenderer renderer) {
        this.header = header;
        this.renderer = renderer;
    }

    /*---- Methods -------------------------------------------------------------------------------+*/
    @Override
    public final void mousePressed(MouseEvent mouseevent) {
        // return when header column is currently resized
        if ((mouseevent.getSource() instanceof JTableHeader) &&
                ((JTableHeader) mouseevent.getSource()).getResizingColumn() != null) {
            return;
        }

        int column = header.columnAtPoint(mouseevent.getPoint());
        // The renderer works with view positions, while sorting needs the model index.
        int acctualColumn = header.getTable().convertColumnIndexToModel(column);

        // Do not sort first column
        if (acctualColumn == 0) {
            return;
        }

        renderer.setPressedColumn(column);
        renderer.setSelectedColumn(column);
        header.repaint();
        if (header.getTable().isEditing()) {
            // Committing first stores the pending value in the row it was typed into before the
            // rows move.
            header.getTable().getCellEditor().stopCellEditing();
        }

        // Renderer state 1 sorts ascending and any other state descending; the table's model must
        // be an AbstractNITTableModel.
        boolean isAscent = (1 == renderer.getState(column));
        ((AbstractNITTableModel) header.getTable().getModel()).sortModelData(acctualColumn, isAscent);
    }

    @Override
    public final void mouseReleased(MouseEvent mouseevent) {
        // -1 means no column is drawn pressed.
        renderer.setPressedColumn(-1);
        header.repaint();
    }
}
