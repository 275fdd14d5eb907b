package de.zalbenex.usw30.common;

import javax.swing.table.TableModel;

/**
 * A simple interface to determine if a cell contains a conflicting value.
 * <p />
 * The grid is that there sometimes is the need, a user must not change a cell
 * value directly, but there is an CodeEditor external method which provides
 * additional data which is dependend the cell value. (e.g. satellite name)<br/>
 * In this sample the satellite name is only an examle name for an data location
 * at the internal systemvalue items. Normally the code editor fill other cells
 * based on the cell value (e.g. longitude, orbital position) But in some cases
 * such a computated value is not uniqly to the cell value and to show this, the
 * cell value have to be marked as conflicting.
 *
 */
public interface TableBuilder$ConflictAwareTableModel extends TableModel
{
    
    /**
     * Returns true if the cell value at rowIndex column columnIndex
     * is one of the conflicting cell values.
     *
     * @param rowIndex the row whose value is to be queried
     * @param columnIndex the column whose value is to be queried
     * @return true if the cell value at rowIndex,columnIndex is
     *          one of the conflicting cell values.
     */
    public boolean isConflicting(final int rowIndex, final int columnIndex);
    
}
