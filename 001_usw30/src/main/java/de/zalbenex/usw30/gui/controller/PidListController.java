package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.view.PidListPanel;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.programfilter.Pid;
import de.zalbenex.usw30.plugins.programfilter.PidUtil;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.table.SortableTableModel;

/**
 * list controller implementation for simple PID lists,
 * can display and edit PIDs in lists and save them to the unit.
 * <p>
 * Supports combined PID lists for filter & multiplexer channels with two sources.
 * <p>
 * Also handles PID duplicates in table, duplicates are marked /highlighted with the configured color.
 */
@Deprecated
public class PidListController {

	static final Logger logger = Logger.getLogger(PidListController.class);

	private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle
	.createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
			+ GeneralPrefs.getInstance().getLanguage());

	private static final String[] columnNames = {
			resourceBundle.getString("programfilter.number"), "PID",
			resourceBundle.getString("pid.action") };

	static final String passLabel = resourceBundle.getString("pid.pass");
	static final String dropLabel = resourceBundle.getString("pid.drop");

	static final Color twinColor = new Color(0.741176471f, 0f, 0f);

	static final Object lock = new Object();

	/* controller (and application) this list controller belongs to */
	final AbstractUfoCompactControllerBase controller;

	/* internal list of pids */
	private final List pids = new ArrayList();

	/* model for table */
	PidListController.PidTableModel tableModel;
	private TableModelListener tableModelListener;

	/* view panel */
	PidListPanel panel;
	private ListSelectionListener selectionListener;
	private ActionListener addButtonListener;
	private ActionListener deleteButtonListener;
	private ActionListener deleteAllButtonListener;

	final boolean twinMode;
	final boolean dropAllowed;
	private String[] twinSources;
	final int pidType;

	/**
	 * Creates a new pid list controller
	 *
	 * @param con
	 *            parent controller
	 * @param pidType
	 *            PID type
	 * @param twinMode
	 *            if this is a combined PID table dedicated for two sources
	 * @param dropAllowed
	 *            allow the option to drop packets for this PID table
	 * @param twinSources
	 *            list with source names dedicated to the sources this PID table
	 *            is combined for (can be NULL - will be ignored in this case)
	 */
	public PidListController(AbstractUfoCompactControllerBase con, int pidType,
			boolean twinMode, boolean dropAllowed, String... twinSources) {
		this.controller = con;
		this.pidType = pidType;
		this.twinMode = twinMode;
		this.dropAllowed = dropAllowed;
		this.twinSources = twinSources;
		// init() builds the table model, whose constructor calls getColumnIdentifiers(), which
		// reads twinMode and twinSources. These fields must therefore be assigned before this
		// call.
		init();
	}

	/**
	 * Can be called again to reset the table. An existing model and panel are reused with their
	 * rows cleared, and listeners are registered only when the panel is first created, so repeated
	 * calls do not add duplicate listeners.
	 */
	public final void init() {
		// clear internal PID list
		pids.clear();

		// create and update table model
		if (tableModel == null) {
			tableModel = new PidListController.PidTableModel(this);
		} else {
			tableModel.removeAllRows();
		}

		if (panel == null) {
			panel = new PidListPanel(tableModel, new PidListController.PidTableCellRenderer(this));
			// add entries for drop/pass column combo box anyway
			// each table model /can override the isCellEditable(...) method and
			// decide on their own,
			// when the editor combo should be available or not
			panel.getDropPassComboBoxModel().addElement(passLabel);
			// The model makes the action column editable only when this combo holds more than one
			// entry. Without dropAllowed the column is therefore read-only.
			if (dropAllowed) {
				panel.getDropPassComboBoxModel().addElement(dropLabel);
			}
			panel.initTableEditorsAndRenderers();

			// register action listeners on panel
			addButtonListener = new PidAddRowAction(this);
			panel.getAddButton().addActionListener(addButtonListener);
			deleteButtonListener = new PidRemoveRowsAction(this);
			panel.getDeleteButton().addActionListener(deleteButtonListener);
			deleteAllButtonListener = new PidRemoveAllAction(this);
			panel.getDeleteAllButton()
					.addActionListener(deleteAllButtonListener);
			selectionListener = new PidListSelectionListener(this);
			panel.getTable().getSelectionModel()
					.addListSelectionListener(selectionListener);
			tableModelListener = new PidListTableModelListener(this);
			tableModel.addTableModelListener(tableModelListener);
		} else {
			panel.initTableHeaderRenderer();
			panel.initTableEditorsAndRenderers();
		}
		updateEnableState();
	}

	/**
	 * Afterwards tableModel and panel are null, so isDirty(), getPidsFromTable() and clearTable()
	 * must not be called until init() runs again.
	 */
	public void dispose() {
		pids.clear();
		if (panel != null) {
			panel.getAddButton().removeActionListener(addButtonListener);
			panel.getDeleteButton().removeActionListener(deleteButtonListener);
			panel.getDeleteAllButton().removeActionListener(
					deleteAllButtonListener);
			panel.getTable().getSelectionModel()
					.removeListSelectionListener(selectionListener);
			panel.dispose();
			addButtonListener = null;
			deleteButtonListener = null;
			deleteAllButtonListener = null;
			selectionListener = null;
			panel = null;
		}
		if (tableModel != null) {
			// The listener is removed before the rows are cleared, so it is not notified of the
			// teardown.
			tableModel.removeTableModelListener(tableModelListener);
			tableModel.removeAllRows();
			tableModel = null;
			tableModelListener = null;
		}
		twinSources = null;
	}

	/**
	 * Standard method to enable/disable components based on the current state.
	 */
	public final void updateEnableState() {
		if (panel != null) {
			panel.updateEnableState();
			panel.initTableEditorsAndRenderers();
		}
	}

	/**
	 * Returns <code>true</code> if the current internal PID list differs from
	 * the current PID table in the GUI. If <code>true</code> the table content
	 * has not been written to the unit yet.
	 *
	 * @return <code>true</code> if table has been changed and not yet written to
	 *         the unit
	 */
	public boolean isDirty() {
		// Row order is ignored, so reordering rows alone does not count as a change. Empty rows
		// are skipped by getAllRows() and never enter pids, so a blank new row does not make the
		// table dirty.
		final List allRows = tableModel.getAllRows();
		final List remaining = new ArrayList(pids);
		for (int i = 0; i < allRows.size(); i++) {
			if (!remaining.remove(allRows.get(i))) {
				return true;
			}
		}
		return !remaining.isEmpty();
	}

	/** Clears the internal dirty flag. */
	public void clearDirtyFlag() {
		List allRows = tableModel.getAllRows();
		pids.clear();
		// The current table content becomes the baseline that isDirty() compares against.
		pids.addAll(allRows);
	}

	/**
	 * Adds the specified PID to the table model.
	 *
	 * @param pid
	 *            PID to be added to the table model
	 */
	public void addPidToTable(final Pid pid) {
		// add PID to internal PID list, but only, if it's not the "empty" row
		if (pid.getPid() >= 0) {
			// A negative PID marks the blank placeholder row and is kept out of the baseline,
			// matching getAllRows().
			pids.add(pid);
		}

		// add PID to table
		final AddPidRowTask task;
		// The baseline changes immediately, but the row is added through a task. If that task runs
		// later, isDirty() can report a change until it has run.
		InvocationUtility.invokeASAP(task = new AddPidRowTask(this, pid));
	}

	/**
	 * Returns all PIDs from the table model.
	 *
	 * @return all PIDs from the table model
	 */
	public List getPidsFromTable() {
		return tableModel.getAllRows();
	}

	/**
	 * Clears the PID table. Removes all PID entries from the <i>internal</i>
	 * table model, but NOT FROM THE FILTER!! One has to write the empty table
	 * into the filter, if this is wanted.
	 */
	public void clearTable() {
		pids.clear();
		// Both baseline and rows are now empty, so isDirty() returns false afterwards even though
		// the unit is unchanged.
		tableModel.removeAllRows();
		if (panel != null) {
			panel.initTableHeaderRenderer();
			panel.initTableEditorsAndRenderers();
		}
		updateEnableState();
	}

	/**
	 * Stops all currently open cell editors.
	 */
	public final void stopAllCellEditors() {
		if (panel != null && panel.getTable() != null) {
			final TableColumnModel columnModel;
			TableCellEditor editor;
			columnModel = panel.getTable().getColumnModel();
			// Stopping the editors commits a value still being typed into the model, so a
			// following read of the rows sees it.
			for (int i = 0; i < columnModel.getColumnCount(); ++i) {
				if ((editor = columnModel.getColumn(i)
						.getCellEditor()) != null) {
					editor.stopCellEditing();
				}
			}
		}
	}

	/**
	 * Saves the current table to the unit. <code>v2</code>-parameter indicates,
	 * if this list should be saved into v1 or v2 (extended source support)
	 * parameters. For all parameters specified it updates their internal status
	 * based on the status of the given PID list.
	 * <p>
	 *
	 * @param source_descr_id
	 *            ID the server needs to locate the unit/module
	 * @param sourceName
	 *            the name of the source to be used in messages to the user
	 * @param v2
	 *            if this list should be saved using new v2 parameters (extended
	 *            version), standard v1 parameters are used if set to false
	 * @param parameters
	 *            all parameter which were read from the PID list, those will
	 *            all have their status updated if the writing to the unit has
	 *            finished with success, enabled, readable, writable and so on...
	 * @return <code>true</code> in case of success and <code>false</code> in
	 *         case of any errors occur the internal list will not get cleared
	 *         to enable the user to recover the lost parameters. Parameter
	 *         enabled/writable flags will also not get changed.
	 * @see de.zalbenex.usw30.plugins.programfilter.PidUtil
	 */
	public boolean savePidTable(final byte source_descr_id,
			final String sourceName, final boolean v2,
			final Parameter... parameters) {
		// store PID table
		if (!isDirty()) {
			// table has not been changed
			return true;
		}
		// The V2 path is taken only when v2 is set and parameters are given. Otherwise V1 is used
		// even if v2 was requested.
		final boolean saved;
		if ((saved = v2 && parameters != null && parameters.length > 0
				? PidUtil.savePidTableV2(source_descr_id, controller, this,
						sourceName, pidType, parameters)
				: PidUtil.savePidTable(source_descr_id, controller, this,
						sourceName, pidType))) {
			// Parameters are updated only after a successful save, and they are updated from pids
			// (the baseline), not directly from the table rows.
			PidUtil.updateParameters(pids, pidType, parameters);
		}
		return saved;
	}

	/**
	 * Reads the current PID list from the unit and updates the Jtable model, to
	 * represent that list.
	 *
	 * @param sourceName
	 *            the name of the source source to be used in messages to the
	 *            user
	 * @param isProgramMux
	 *            if the PID list is part of a program multiplexer table
	 * @param parameters
	 *            all parameter which were read from the PID list, those will
	 *            all have their status updated if the writing to the unit has
	 *            finished with success, enabled, readable, writable and so on...
	 */
	public void readAndDisplayPidList(final String sourceName,
			boolean isProgramMux, final Parameter... parameters) {
		final ReadPidTableTask task;
		task = new ReadPidTableTask(this, isProgramMux, parameters, sourceName);
		// The read runs on the shared thread pool, so this returns at once and the table is filled
		// later.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
	}

	/**
	 * Returns the JPanel containing the JTable with all its additional features
	 * (buttons, etc...).
	 *
	 * @return JPanel containing the JTable with all its additional features
	 */
	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Sets the maximum number of PIDs that can be set in the tables.
	 *
	 * @param maxNumPids
	 *            the maximum number of PIDs that can be set in the tables.
	 */
	public void setMaxNumPids(int maxNumPids) {
		if (panel != null) {
			panel.setMaxNumPids(maxNumPids);
		}
	}

	/**
	 * Returns all column identifiers for the current settings.
	 *
	 * @return all column identifiers
	 */
	public String[] getColumnIdentifiers() {
		// check twin mode
		if (!twinMode) {
			// This is the shared static array, so callers must not modify it.
			return columnNames;
		}

		// add additional column and modify standard column identifieres
		final String[] identifiers = new String[columnNames.length + 1];
		// Only number and PID are copied. For example, 3 columns become 4: [number, PID, source,
		// action], with the source column at index 2.
		System.arraycopy(columnNames, 0, identifiers, 0, columnNames.length - 1);
		final int twinIndex = identifiers.length - 2;

		// The source header is the common prefix of all source names, trimmed. For example, "SAT
		// I" and "SAT II" give "SAT".
		String twinSource = "Twin"; // default value
		if (twinSources != null && twinSources.length > 0) {
			String firstTwinSource = twinSources[0];
			// remove "I" from the end of the first source (in e.g. <SAT I. I> the longest possible match is <SAT I. >)
			while (firstTwinSource.length() > 0 && firstTwinSource.endsWith("I")
			) {
				firstTwinSource = firstTwinSource.substring(0, firstTwinSource.length() - 1);
			}
			// now go through all sources and find the longest common prefix
			for (int i = 1; i < twinSources.length; i++) {
				final String nextString = twinSources[i];
				// Shortening to the next name's length keeps nextString.charAt(j) in bounds.
				if (firstTwinSource.length() > nextString.length()) {
					// adjust twin source to match maximal possible length
					firstTwinSource = firstTwinSource.substring(0, nextString.length());
				}
				for (int j = 0; j < firstTwinSource.length(); j++) {
					if (firstTwinSource.charAt(j) == nextString.charAt(j)) {
						// same at this position
						continue;
					}
					// not the same anymore
					if (j < 2) {
						// no common prefix for 2 characters => too short
						identifiers[twinIndex] = "Twin";
						identifiers[identifiers.length - 1] = columnNames[columnNames.length - 1];
						return identifiers;
					}
					// use common prefix up to here
					firstTwinSource = firstTwinSource.substring(0, j);
					// The shortened prefix is then compared against the remaining names.
					break;
				}
			}
			twinSource = firstTwinSource.trim();
		}
		identifiers[twinIndex] = twinSource;
		identifiers[identifiers.length - 1] = columnNames[columnNames.length - 1];

		return identifiers;
	}

	/**
	 * Enable or disables all Buttons and the table itself.
	 *
	 * @param b
	 *            status to be set
	 */
	public void setEnabled(boolean b) {
		if (tableModel != null) {
			// This flag is checked by isCellEditable(), so false locks every column.
			tableModel.setEditable(b);
		}
		if (panel != null) {
			panel.setEnabled(b);
			panel.updateEnableState();
		}
	}

	/**
	 * Embedded table cell renderer implementation. Marks cells in column "PID" red,
	 * if they contain PID values above <code>0x1FFF</code> or PID values which
	 * occur at least twice (with the same source in twin mode).
	 */
	public static class PidTableCellRenderer extends DefaultTableCellRenderer {

		/* parent controller this list controller (and table model) belongs to */
		private PidListController controller;

		/**
		 * Constructor.
		 *
		 * @param con
		 *            parent controller this list controller (and table model)
		 *            belongs to
		 */
		public PidTableCellRenderer(PidListController con) {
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
					comp.setBackground(selected ? table.getSelectionBackground() : Color.WHITE);
				}
			}

			return comp;
		}
	}

	/**
	 * Embedded table model implementation. The number column is never editable,
	 * the drop/pass column is only editable if more than one drop/pass option is available.
	 */
	public static class PidTableModel extends SortableTableModel {

		private boolean editable = true;

		/* parent controller this list controller (and table model) belongs to */
		private PidListController controller;

		/**
		 * PID table model implementation.
		 *
		 * @param con
		 *            parent controller this list controller (and table model) belongs to
		 */
		public PidTableModel(PidListController con) {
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
}
