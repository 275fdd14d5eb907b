/*
 * Backs a two-column Swing table of numbered PID strings, where each row is an Object[] holding an
 * Integer number and a String PID. Edits to the PID column pass through the dialog's isValidPid
 * check and set a modified flag that the dialog can read and reset. sortAndRenumber rebuilds the
 * rows in sorted PID order, numbered from 1. Cell reads and the sort both hold
 * PIDDialog.tableLock.
 */
package de.zalbenex.usw30.addons.pid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the PID dialog. 
 */
final class PIDTableModel extends AbstractTableModel {

	/**
	 * Header texts come from the dialog's resource bundle, and the array length fixes the column
	 * count at two.
	 */
	private final String[]columnNames = new String[]
	{
		PIDDialog.resourceBundle.getString("PIDDialog.model.number"),
		PIDDialog.resourceBundle.getString("PIDDialog.model.pid")
	};
	
	/**
	 * Each element is Object[]{Integer number, String pid}, and index 1 is the PID read by
	 * containsPid and sortAndRenumber.
	 */
	private final List rows = new ArrayList();
	/**
	 * Set only by a setValueAt that really changes a value; addRow, clearRows and sortAndRenumber
	 * leave it as it is.
	 */
	private boolean modified = false;
	
	private PIDDialog dialog;
	
	/** 
	 * Constructs a new table model.
	 */
	PIDTableModel(PIDDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	/**
	 * Removes all entries.
	 */
	public final void clearRows() {
		// Fires no table event, so views learn of the change only at the next addRow or other
		// notification.
		rows.clear();
	}
	
	/**
	 * Resets the modified flag.
	 */
	public final void resetModified() {
		modified = false;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only column 0, the row number, is read-only; the PID column can be edited.
        return columnIndex <= 0 ? false : true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public final Class getColumnClass(int columnIndex) {
		// Derives the class from the value in row 0, giving Integer for column 0 and String for
		// column 1; this needs at least one row.
		return getValueAt(0, columnIndex).getClass();
	}
		
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public final String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public final int getRowCount() {
		return rows.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public final int getColumnCount() {
		return columnNames.length;
	}
	
	/**
	 * Returns true if the given PID equals an entry in the table.
	 */
	public final boolean containsPid(String pid) {
		
		// "FFFF" in all-upper or all-lower case is never reported as present, so it can appear in
		// several rows; mixed case such as "FfFF" goes through the normal search.
		if((pid.compareTo("FFFF") == 0) || (pid.compareTo("ffff") == 0)) {
			return false;
		}
		
		for(Iterator it = rows.iterator(); it.hasNext(); ) {
			// compareTo is case-sensitive, so "1A2B" does not match "1a2b".
			if(((String)((Object[])it.next())[1]).compareTo(pid) == 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Sorts the table.
	 */
	public final void sortAndRenumber() {
		
		// Holding the lock keeps getValueAt from reading rows while the list is emptied and
		// refilled.
		synchronized(PIDDialog.tableLock) {
			
			final List pids = new ArrayList(rows.size());
			for(Iterator it = rows.iterator(); it.hasNext(); ) {
				pids.add((String)((Object[])it.next())[1]);
			}
			
			// Natural String order, e.g. PIDs "0200" and "0010" become rows (1, "0010") and (2,
			// "0200").
			Collections.sort(pids);
			
			rows.clear();
			
			for(int i = 0; i < pids.size(); ++i) {
				// Each addRow fires a full data-changed event, so n rows produce n events.
				addRow(i + 1, (String)pids.get(i));
			}
		}
	}
	
	/**
	 * Adds a row.
	 */
	public final void addRow(int number, String pid) {
		
        // The number is boxed as an Integer, which is what getColumnClass reports for column 0.
        final Object[]values = new Object[]
                                 {
					                new Integer(number),
					                pid
                                 };
	        
		// Neither checks for duplicate PIDs nor sets the modified flag.
		rows.add(values);
		fireTableDataChanged();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public final Object getValueAt(int rowIndex, int columnIndex) {
		
		// Same lock as sortAndRenumber, so a read never sees the half-rebuilt list.
		synchronized(PIDDialog.tableLock) {
			return ((Object[])rows.get(rowIndex))[columnIndex];
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
	 */
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		// A value that fails the dialog's check is dropped silently, and the cell keeps its old
		// value.
		if(!dialog.isValidPid((String)aValue)) {
			return;
		}
		
		final Object current = ((Object[])rows.get(rowIndex))[columnIndex];
        
        // An unchanged value leaves the modified flag alone and fires no event.
        if(current.equals(aValue)) {
            return;
        }
        
        ((Object[])rows.get(rowIndex))[columnIndex] = aValue;
        modified = true;
        fireTableCellUpdated(rowIndex, columnIndex);
	}

	/**
	 * Returns true if data has been modified.
	 */
	public final boolean isModified() {
		return modified;
	}

}
