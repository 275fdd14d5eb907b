package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.table.SortableTableModel;
import de.zalbenex.usw30.plugins.programfilter.Pid;

import java.util.ArrayList;
import java.util.List;

/**
 * Embedded table model implementation. The number column is never editable,
 * the drop/pass column is only editable if more than one drop/pass option is available.
 */
public class PidListController$PidTableModel extends SortableTableModel {

	private boolean editable = true;

	/* parent controller this list controller (and table model) belongs to */
	private PidListController controller;

	/**
	 * PID table model implementation.
	 *
	 * @param con
	 *            parent controller this list controller (and table model) belongs to
	 */
	public PidListController$PidTableModel(PidListController con) {
		super();
		this.controller = con;
		// The column layout depends on twinMode: 3 columns normally, 4 in twin mode.
		setColumnIdentifiers(controller.getColumnIdentifiers());
	}

	/** {@inheritDoc} */
	@Override
	public Class getColumnClass(int col) {
		return col == 0 ? Integer.class : String.class;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isCellEditable(int row, int col) {
		if (controller.twinMode) {
			switch (col) {
			case 1: // PID
			case 2: // source
				return editable;
			case 3: // drop/pass
				// Twin layout is number, PID, source, action. This needs a non-null panel on the
				// controller.
				return editable && controller.panel.getDropPassComboBoxModel().getSize() > 1;
			case 0: // number
			default:
				return false;
			}
		} else {
			switch (col) {
			case 0: // Number
				return false;
			case 1: // PID
				return editable;
			case 2: // drop/pass
				return editable && controller.panel.getDropPassComboBoxModel().getSize() > 1;
			default:
				return false;
			}
		}
	}

	/**
	 * Adds a row to the table model.
	 *
	 * @param pid
	 *            the PID to be added
	 */
	public void addRow(Pid pid) {
		synchronized (PidListController.lock) {
			final Object[] array;
			final int columnCount = getColumnCount();
			// set default values for row
			array = new Object[columnCount];
			// Row numbers are 1-based.
			array[0] = getRowCount() + 1;
			// A negative PID creates a blank placeholder row set to pass.
			if (pid.getPid() < 0) {
				array[1] = "";
				array[columnCount - 1] = PidListController.passLabel;
			} else {
				// Bits 0-12 hold the PID and bit 15 the drop flag. For example, 0x8100 gives high
				// byte 0x81 and low byte 0x00, shown as "0100" with drop. Bits 13 and 14 are
				// discarded.
				byte highByte = (byte) ((pid.getPid() >> 8) & 0xFF);
				byte lowByte = (byte) pid.getPid();
				array[1] = HexCodeUtility.toString(highByte & 0x1F, 2, false) + HexCodeUtility.toString(lowByte, 2, false);
				// Without dropAllowed a set drop bit is shown as pass, so getAllRows() returns
				// that PID without 0x8000.
				if ((highByte & 0xFF) >= 0x80 && controller.dropAllowed) {
					array[columnCount - 1] = PidListController.dropLabel;
				} else {
					array[columnCount - 1] = PidListController.passLabel;
				}
			}
			if (controller.twinMode) {
				// getTwin() 1 gives "I" and any other value "II". getAllRows() turns these back
				// into 1 or 2 via the string length.
				array[2] = pid.getTwin() == 1 ? "I" : "II";
			}
			super.addRow(array);
		}
	}
	/** Removes all rows from the table model. */
	public void removeAllRows() {
		synchronized (PidListController.lock) {
			// Column identifiers are fetched again, so the source header is recomputed.
			this.setDataVector(new Object[][] {}, controller.getColumnIdentifiers());
		}
	}

	/**
	 * Returns a list containing all rows from the current table model. Ignores rows with an empty PID.
	 *
	 * @return list with all rows from the table model
	 */
	public List getAllRows() {
		synchronized (PidListController.lock) {
			final List pids;
			final int rowCount = getRowCount();
			pids = new ArrayList(rowCount);
			String pidString, dropPass;
			int pid;
			for (int i = 0; i < rowCount; ++i) {
				pidString = (String) getValueAt(i, 1);
				// filter out PID values different from the final PID format
				if (pidString.length() > 0) {
					dropPass = (String) getValueAt(i, getColumnCount() - 1);
					try {
						// The mask keeps only 13 bits, so an out-of-range entry such as "2001" is
						// returned as 0x0001.
						pid = Integer.parseInt(pidString, 16) & 0x1FFF;
						if (PidListController.dropLabel.equals(dropPass)) {
							// For example, "0100" with drop becomes 0x8100.
							pid += 0x8000;
						}
					} catch (NumberFormatException e) {
						PidListController.logger.error("PidListController.PidTableModel.getAllRows(...): Invalid PID (hex): " + pidString);
						// Rows with invalid hex are logged and left out of the result.
						pid = -1;
					}
					int type = controller.pidType;
					if (controller.twinMode) {
						// get type from table model
						type = ((String) getValueAt(i, 2)).length();
					}
					if (pid >= 0) {
						pids.add(new Pid(pid, type));
					}
				}
			}

			return pids;
		}
	}

	/**
	 * Sets the flag of the ability to edit the table.
	 *
	 * @param editable
	 *            whether edit is allowed or not
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Gets if its editable.
	 *
	 * @return the table editable flag
	 */
	public boolean isEditable() {
		return editable;
	}

}
