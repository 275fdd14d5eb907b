package de.zalbenex.usw30.gui.dialog;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model implementation which is used in the port-enumeration-table
 *
 */
final class CheckedRowTableModel extends AbstractTableModel {
	private SerialPortPanel dialog;

	/**
	 * constructor.
	 */
	CheckedRowTableModel(SerialPortPanel panel) {
		this.dialog = panel;
	}

	/**
	 * Return the number of columns.
	 */
	@Override
	public final int getColumnCount() {
		return dialog.columnNames.length;
	}

	/**
	 * Return the number of rows.
	 */
	@Override
	public final int getRowCount() {
		return dialog.portRows.size();
	}

	/**
	 * Return the name of the specified column.
	 */
	@Override
	public final String getColumnName(int columnIndex) {
		return dialog.columnNames[columnIndex];
	}

	/**
	 * Return the value at the given position.
	 */
	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		// Column 1 is stored as text. Boolean.valueOf turns every string other than "true" (case
		// ignored) into false.
		String[] row = (String[]) dialog.portRows.get(rowIndex);
		if (columnIndex == 0) {
			return row[0];
		} else if (columnIndex == 1) {
			return Boolean.valueOf(row[1]);
		}
		return null;
	}

	/**
	 * Only the boolean column is editable.
	 */
	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 1)
			return true;
		else
			return false;
	}

	/**
	 * Only the check-column is updated by the user.
	 */
	@Override
	public final void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Every column other than the check column is read-only.
		if ((columnIndex != 1) || (rowIndex > dialog.portRows.size())) {
			return;
		}
		try {
			// The value is stored through toString. A null value throws here, and the catch below
			// only logs it.
			Boolean boolValue = Boolean.valueOf(value.toString());
			String[] row = (String[]) dialog.portRows.get(rowIndex);
			row[1] = boolValue.toString();
			// The selected row is saved before the event. A whole-table TableModelEvent makes the
			// JTable drop its selection, and the following lines restore it.
			int selectedRow = dialog.portTable.getSelectedRow();
			dialog.portTable.tableChanged(new TableModelEvent(dialog.portTableModel));
			if (selectedRow >= 0)
				dialog.portTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
		} catch (Exception e) {
			PreferencesDialog.logger.error(e.getMessage());
		}
	}

	/**
	 * Return the appropriate class.
	 */
	@Override
	public final Class getColumnClass(int columnIndex) {
		return getValueAt(0, columnIndex).getClass();
	}
}
