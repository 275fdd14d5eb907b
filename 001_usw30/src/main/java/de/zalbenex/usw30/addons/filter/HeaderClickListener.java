/*
 * Sorts the table by a clicked header column. Each single click flips the sort direction and makes
 * that column the only sort key. It then sorts a row-index permutation with the model's merge
 * sort, physically reorders the model's row list in that order and fires a data-changed event.
 */
package de.zalbenex.usw30.addons.filter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
* MouseListener für den Tabellen Header
* 
*/
final class HeaderClickListener extends MouseAdapter {
   
    private JTable table;
   
    private SortingTableModel model;
   
    HeaderClickListener(SortingTableModel model, JTable table) {

        super();
        this.model = model;
        this.table = table;

    }
   
    public final void mouseClicked(MouseEvent mouseEvent) {
        TableColumnModel columnModel = table.getColumnModel();
        int viewColumn = columnModel.getColumnIndexAtX(mouseEvent.getX());
        int column = table.convertColumnIndexToModel(viewColumn);
        
        // A click outside every column gives -1 and is ignored; a double click sorts only once, on
        // its first click.
        if (mouseEvent.getClickCount() == 1 && column != -1) {


            // ascending starts true, so the first click sorts descending and the next one
            // ascending.
            model.ascending = !model.ascending;
            model.sortColumns.clear();
            model.sortColumns.add(new Integer(column));

            // Zeilenindizes sortieren und die Zeilen in dieser Reihenfolge neu setzen
            final int numberOfRows = model.getRowCount();
            model.sortedRows = new int[numberOfRows];
            for (int row = 0; row < numberOfRows; row++) {
                model.sortedRows[row] = row;
            }


            // mergeSort needs src and dest to start with the same contents, hence the clone of the
            // identity permutation.
            model.mergeSort((int[]) model.sortedRows.clone(), model.sortedRows, 0, model.sortedRows.length);
            final List sortedRows = new ArrayList();

            int[] SortierArray = model.sortedRows;

            for (int s =0;s<SortierArray.length;s++)
            {int z = SortierArray[s];
           final Object[] singleRow = model.getRow(z);
            sortedRows.add(singleRow);
            }
            model.setRows(sortedRows);
            model.fireTableDataChanged();
            
            
        }
    }
   
}
