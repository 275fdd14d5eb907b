package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.table.SortButtonRenderer;
import de.zalbenex.common.swing.base.table.SortableTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

/**
 * Mouse listener for table headers that supports sorting. Pressing the mouse
 * marks the column, repaints the header and sorts the underlying table model.
 * Releasing the mouse clears the pressed column.
 */
final class LcnSortHeaderMouseListener extends MouseAdapter {
  /**
   * The JTableHeader we're interacting with
   */
  private final JTableHeader tableHeader;

  /**
   * The "pull-in" button we render into
   */
  private final SortButtonRenderer sortRenderer;

  /**
   * Constructor
   * 
   * @param tableHeader
   *          The JTableHeader we're acting upon
   * @param sortRenderer
   *          The SortButtonRenderer we paint into
   */
  public LcnSortHeaderMouseListener(JTableHeader tableHeader,
      SortButtonRenderer sortRenderer) {
    this.tableHeader = tableHeader;
    this.sortRenderer = sortRenderer;
  }

  /*--------------------------------------------------------------------------*/

  /**
   * Called 'when the mouse is pressed' to do all the heavy lifting
   * 
   * @param e
   *          MouseEvent to work with
   */
  @Override
  public final void mousePressed(final MouseEvent e) {

    // If header is resizing, just return!
    if (e.getSource() instanceof JTableHeader) {
      final JTableHeader header = (JTableHeader) e.getSource();
      // getResizingColumn is non-null while the user drags a column edge, so a press that starts a
      // resize must not also change the sort order.
      if (header.getResizingColumn() != null) {
        return;
      }
    }

    // Get the underlying visible column
    final int viewColumn = tableHeader.columnAtPoint(e.getPoint());

    // Get the underlying sort column - which may be different than above if
    // underlying columns are dragged around
    final int modelColumn = tableHeader.getTable()
        .convertColumnIndexToModel(viewColumn);

    // Mark the column as "pushed" and repaint ....
    sortRenderer.setPressedColumn(viewColumn);
    // The renderer is keyed by view column index, while the sort below uses the converted model
    // index; after columns are dragged the two differ.
    sortRenderer.setSelectedColumn(viewColumn);
    tableHeader.repaint();

    // If table is editing and user selects another same, stop editing first!
    if (tableHeader.getTable().isEditing()) {
      // Editing is stopped before sorting, so no editor stays open on a row whose content moves
      // under it.
      tableHeader.getTable().getCellEditor().stopCellEditing();
    }

    // Renderer state 1 sorts ascending; any other state sorts descending.
    final boolean sortAscending = 1 == sortRenderer
        .getState(viewColumn);
    ((SortableTableModel) tableHeader.getTable().getModel()).sortByColumn(
        modelColumn, sortAscending);
  }

  /*--------------------------------------------------------------------------*/

  /**
   * Called 'when we're done' with the mouse!
   * 
   * @param e
   *          MouseEvent to work with
   */
  @Override
  public final void mouseReleased(@SuppressWarnings("unused") final MouseEvent e) {
    // Clear the pressed column and repaint the header
    sortRenderer.setPressedColumn(-1); // clear
    // -1 is no valid column index, so the header repaints with no column drawn pressed.
    tableHeader.repaint();
  }

}
