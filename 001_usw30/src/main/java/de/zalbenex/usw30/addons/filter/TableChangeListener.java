/*
 * Pushes a favourite change from the table to the filter. While the model's modified flag is set,
 * each table event reads the cell number and favourite flag of its first row. It passes the
 * zero-based index and 1 or 0 to changedPFProgramProperty and enables the store button.
 */
package de.zalbenex.usw30.addons.filter;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
         * 
         * Listener der auf Änderungen in der Tabelle achtet
         *
         */
         final class TableChangeListener implements TableModelListener {
            
             private ProgramFilterDialog dialog;
            
             TableChangeListener(final ProgramFilterDialog dialog) {
                 this.dialog = dialog;
             }
            
            
             /*
             * (non-Javadoc)
             *
             * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
             */
             public final void tableChanged(TableModelEvent event) {

                 if (((FilterTableModel) dialog.table.getModel()).isModified()) {

                     int row = event.getFirstRow();

                     int nCellnumber = ((Number) dialog.table.getValueAt(row, 0)).intValue();
                     // Cell numbers start at 1 while the filter is given a zero-based index, so
                     // cell 5 becomes 4; the byte cast below turns indices above 127 into negative
                     // values.
                     nCellnumber--; // für die Indizierung
                     boolean favourite = ((Boolean) dialog.table.getValueAt(row, 4)).booleanValue();
                     if (favourite) {
                         dialog.filter.changedPFProgramProperty((byte) nCellnumber, (byte) 1);
                     } else {
                         dialog.filter.changedPFProgramProperty((byte) nCellnumber, (byte) 0);
                     }
                     dialog.storeButton.setEnabled(true);
                 }
             }
         }
