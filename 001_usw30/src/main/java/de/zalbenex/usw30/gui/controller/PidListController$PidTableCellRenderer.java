package de.zalbenex.usw30.gui.controller;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Embedded table cell renderer implementation. Marks cells in column "PID" red,
 * if they contain PID values above <code>0x1FFF</code> or PID values which
 * occur at least twice (with the same source in twin mode).
 */
public class PidListController$PidTableCellRenderer extends DefaultTableCellRenderer {

	/* parent controller this list controller (and table model) belongs to */
	private PidListController controller;

	/**
	 * Constructor.
	 *
	 * @param con
	 *            parent controller this list controller (and table model)
	 *            belongs to
	 */
	public PidListController$PidTableCellRenderer(PidListController con) {
		super();
		this.controller = con;
	}

	/** {@inheritDoc} */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean selected, boolean focus, int row, int column) {
		// get component during default behavior
		final Component comp;
		comp = super.getTableCellRendererComponent(table, value, selected,
				focus, row, column);

		// update component if necessary
		if (column == 1 && row >= 0) {
			boolean twinPid = false;
			// The shared lock stops rows from being added or cleared while the whole table is
			// scanned.
			synchronized (PidListController.lock) {
				int pid = -1;
				String pidString;
				if ((pidString = (String) controller.tableModel.getValueAt(row,
						1)).length() > 0) {
					try {
						pid = Integer.parseInt(pidString, 16);
					} catch (NumberFormatException e) {
						PidListController.logger
						.error("PidListController.PidTableCellRenderer.getTableCellRendererComponent(...): Invalid PID (hex): "
								+ pidString);
						pid = -1;
					}
				}
				if (pid >= 0) {
					// PIDs have 13 bits, so anything above 0x1FFF (for example "2000" = 8192) is
					// highlighted like a duplicate.
					twinPid = pid > 0x1FFF;
				}

				// check if PID is a "twin PID"
				if (pid >= 0 && !twinPid) {
					// check, if this PID occurs at least twice in table
					final int rowCount = controller.tableModel.getRowCount();
					// Outside twin mode every row uses the same dummy source, so duplicates are
					// found by PID alone. In twin mode, PID and source must both match.
					String twinString = "I";
					if (controller.twinMode) {
						twinString = (String) controller.tableModel.getValueAt(
								row, 2);
					}
					// The scan stops at the first match.
					for (int i = 0; i < rowCount && !twinPid; ++i) {
						if (i == row) {
							continue;
						}

						// check for each row
						if ((pidString = (String) controller.tableModel
								.getValueAt(i, 1)).length() > 0) {
							try {
								final int otherPid = Integer.parseInt(pidString, 16);
								// source of this row (twin mode)
								final String otherTwinString = controller.twinMode
										? (String) controller.tableModel.getValueAt(i, 2)
										: "I";
								// check if PID and source at this row are identical
								twinPid = otherPid == pid
										&& otherTwinString.equals(twinString);
							} catch (NumberFormatException e) {
								PidListController.logger
								.error("PidListController.PidTableCellRenderer.getTableCellRendererComponent(...): Invalid PID (hex): "
										+ pidString);
							}
						}
					}
				}
			}
			if (twinPid) {
				comp.setBackground(PidListController.twinColor);
			} else {
				// The same component renders every cell, so its background must be reset here or
				// an earlier highlight would carry over.
				comp.setBackground(Color.WHITE);
			}
		}

		return comp;
	}
}
