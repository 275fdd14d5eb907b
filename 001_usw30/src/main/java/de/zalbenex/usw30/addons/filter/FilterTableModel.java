/*
 * Table model holding one Object[5] per program (cell number, name, id text, service label and
 * favourite flag), in which only the favourite column can be edited. Rows come in through addRow
 * and edits through setValueAt, which sets a modified flag; the dialog reads that flag to decide
 * whether closing needs confirmation, and GenerateButtonListener clears it. The model also
 * re-fires the events of another model it listens to, and the sorting subclass swaps in a
 * reordered row list through setRows.
 */
package de.zalbenex.usw30.addons.filter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
         * 
         * TableModel zum Anzeigen der Tabelle
         *
         */
         class FilterTableModel extends AbstractTableModel implements TableModelListener {
         	
         	
            
        /**
         * Header texts are looked up in the dialog's static bundle; the array length of five is
         * the column count.
         */
        private final String[] columnNames = {ProgramFilterDialog.resources.getString("ProgramFilterDialog.model.number"),ProgramFilterDialog.resources.getString("ProgramFilterDialog.model.name"),
               ProgramFilterDialog.resources.getString("ProgramFilterDialog.model.id"), ProgramFilterDialog.resources.getString("ProgramFilterDialog.model.type"), ProgramFilterDialog.resources.getString("ProgramFilterDialog.model.present") };
            
             private List rows = new ArrayList();
            
             /**
              * Set by every setValueAt and cleared only by resetModified; addRow and clearRows
              * leave it untouched.
              */
             private boolean modified = false;
            
             /**
              * The dialog argument is not stored.
              */
             FilterTableModel(final ProgramFilterDialog dialog) {
                
             }
            
             /**
              * Afterwards every event of the given model is re-fired to this model's own listeners
              * through tableChanged.
              */
             public final void listenTo( TableModel model ) {
                 model.addTableModelListener(this);
             }
            
             public final void clearRows() {
                 this.rows.clear();
             }
            
             public final boolean isModified() {
                 return modified;
             }
            
             public final void resetModified() {
                 this.modified = false;
             }
            
             /**
              * Columns 0 to 3 are read-only; column 4, the favourite flag, is the only editable
              * one.
              */
             public boolean isCellEditable(int row, int column) {
                 if (column < 4) {
                     return false;
                 }
                 return true;
             }
            
             /**
              * The class is taken from the value in row 0, so the model needs at least one row; on
              * an empty list rows.get(0) throws IndexOutOfBoundsException.
              */
             public Class getColumnClass(int column) {
                 return getValueAt(0, column).getClass();
             }
            
             public String getColumnName(int column) {
                 return columnNames[column];
             }
            
             public int getRowCount() {
                 return rows.size();
             }
            
             public int getColumnCount() {
                 return columnNames.length;
             }
            
             public Object getValueAt(int row, int column) {
                 Object[] rowValues = (Object[]) rows.get(row);
                 return rowValues[column];
             }
            
             public final void addRow(int cellNumber, String name, String m_pid, String serviceType, boolean isFavourite) {
            
                 Object[] rowValues = new Object[5];
                 rowValues[0] = new Integer(cellNumber);
                 // The name gets a leading space, which also takes part when this column is
                 // sorted.
                 rowValues[1] = " " + name;
                 rowValues[2] = m_pid;
                 rowValues[3] = serviceType;
                 rowValues[4] = Boolean.valueOf(isFavourite);
                 rows.add(rowValues);
                 // Fires a full data-changed event whose first row is 0; TableChangeListener reads
                 // that row whenever the modified flag is set at that moment.
                 fireTableDataChanged();
             }
            
             public final Object[] getRow(int i) {
                 return (Object[]) rows.get(i);
             }
            
             /**
              * Replaces the list reference without firing an event; HeaderClickListener fires
              * fireTableDataChanged itself afterwards.
              */
             public final void setRows(List sortedRows) {
                 this.rows = sortedRows;
             }
            
             /**
              * Writes into the stored row array, marks the model modified and fires a single-cell
              * update; for the Boolean favourite column this is the path a checkbox edit takes to
              * TableChangeListener.
              */
             public void setValueAt(Object value, int row, int column) {
                 Object[] rowValues = (Object[]) rows.get(row);
                 rowValues[column] = value;
                 modified = true;
                 fireTableCellUpdated(row, column);
             }
            
            
             public void tableChanged(TableModelEvent event) {
                 fireTableChanged(event);
             }
            
         }
