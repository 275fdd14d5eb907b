package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.table.SortableTableModel;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.view.PidListPanelV2;
import de.zalbenex.usw30.plugins.data.Argument;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.programfilter.PidUtilV2;
import de.zalbenex.usw30.plugins.programfilter.PidV2;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * List controller for the PID filter tables of V2 channel units: shows the PIDs of the twins given
 * by {@link PidUtilV2.PIDParameterSet}s in a {@link PidListPanelV2}, lets the user edit them and
 * reads them from and saves them to the unit through {@link PidUtilV2}.
 * <p>
 * The table has the columns number, PID, the twin (only with the frontend column) and pass/drop.
 * PIDs above <code>0x1FFF</code> and PIDs that occur twice for the same twin are marked red.
 */
public class PidListControllerV2 {

	static final Logger logger = Logger.getLogger(PidListControllerV2.class);

	private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle
			.createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
					+ GeneralPrefs.getInstance().getLanguage());

	static final String passLabel = resourceBundle.getString("pid.pass");
	static final String dropLabel = resourceBundle.getString("pid.drop");

	static final Color twinColor = new Color(0.741176471f, 0f, 0f);

	static final Object lock = new Object();

	/* controller of the channel unit this list belongs to */
	final AbstractUfoCompactControllerBase unitController;

	/* if the table shows the twin of each PID in its own column */
	final boolean withFrontendColumn;

	/* the parameters of the twins whose PIDs this list holds */
	final PidUtilV2.PIDParameterSet[] parameterSets;

	/* PIDs as last read from or written to the unit */
	private final List<PidV2> pids = new ArrayList<PidV2>();

	/* model for table */
	PidListControllerV2.PidTableModel tableModel;
	private TableModelListener tableModelListener;

	/* view panel */
	PidListPanelV2 panel;
	private ListSelectionListener selectionListener;
	private ActionListener addButtonListener;
	private ActionListener deleteButtonListener;
	private ActionListener deleteAllButtonListener;

	/**
	 * Creates a new PID list controller.
	 * 
	 * @param unitController
	 *            controller of the channel unit
	 * @param withFrontendColumn
	 *            if the table shows the twin of each PID in its own column
	 * @param parameterSets
	 *            the parameters of the twins whose PIDs the list holds, at least one; new rows get
	 *            the twin of the first
	 */
	public PidListControllerV2(final AbstractUfoCompactControllerBase unitController,
			final boolean withFrontendColumn, final PidUtilV2.PIDParameterSet... parameterSets) {
		this.unitController = unitController;
		this.withFrontendColumn = withFrontendColumn;
		this.parameterSets = parameterSets;
		init();
	}

	/**
	 * Can be called again to reset the table: the rows are cleared, model and panel are reused and
	 * the listeners are registered only when the panel is created.
	 */
	public final void init() {
		pids.clear();

		if (tableModel == null) {
			tableModel = new PidListControllerV2.PidTableModel(this);
		} else {
			tableModel.removeAllRows();
		}

		if (panel == null) {
			final Comparable[] twinNames = new Comparable[parameterSets.length];
			for (int i = 0; i < parameterSets.length; i++) {
				twinNames[i] = getTwin(parameterSets[i]).getDescription();
			}
			panel = new PidListPanelV2(tableModel, new PidListControllerV2.PidTableCellRenderer(this), twinNames);
			panel.getDropPassComboBoxModel().addElement(passLabel);
			panel.getDropPassComboBoxModel().addElement(dropLabel);
			panel.initTableEditorsAndRenderers();

			addButtonListener = new AddTwinPidListener(this);
			panel.getAddButton().addActionListener(addButtonListener);
			deleteButtonListener = new RemoveSelectedRowsListener(this);
			panel.getDeleteButton().addActionListener(deleteButtonListener);
			deleteAllButtonListener = new ClearAllRowsListener(this);
			panel.getDeleteAllButton().addActionListener(deleteAllButtonListener);
			selectionListener = new PidListV2SelectionListener(this);
			panel.getTable().getSelectionModel().addListSelectionListener(selectionListener);
			tableModelListener = new PidListV2TableModelListener(this);
			tableModel.addTableModelListener(tableModelListener);
		} else {
			panel.initTableHeaderRenderer();
			panel.initTableEditorsAndRenderers();
		}
		updateEnableState();
	}

	/**
	 * Removes the listeners and drops model and panel; {@link #init()} has to run before the
	 * controller is used again.
	 */
	public void dispose() {
		pids.clear();
		if (panel != null) {
			panel.getAddButton().removeActionListener(addButtonListener);
			panel.getDeleteButton().removeActionListener(deleteButtonListener);
			panel.getDeleteAllButton().removeActionListener(deleteAllButtonListener);
			panel.getTable().getSelectionModel().removeListSelectionListener(selectionListener);
			panel.dispose();
			addButtonListener = null;
			deleteButtonListener = null;
			deleteAllButtonListener = null;
			selectionListener = null;
			panel = null;
		}
		if (tableModel != null) {
			tableModel.removeTableModelListener(tableModelListener);
			tableModel.removeAllRows();
			tableModel = null;
			tableModelListener = null;
		}
	}

	/**
	 * Enables or disables the components based on the current state.
	 */
	public final void updateEnableState() {
		if (panel != null) {
			panel.updateEnableState();
			panel.initTableEditorsAndRenderers();
		}
	}

	/**
	 * Returns <code>true</code> if the table differs from the PIDs last read from or written to
	 * the unit. Row order and empty rows do not count.
	 * 
	 * @return <code>true</code> if the table has been changed and not yet written
	 */
	public boolean isDirty() {
		final List<PidV2> allRows = tableModel.getAllRows();
		final List<PidV2> remaining = new ArrayList<PidV2>(pids);
		for (final PidV2 row : allRows) {
			if (!remaining.remove(row)) {
				return true;
			}
		}
		return !remaining.isEmpty();
	}

	/** Makes the current table content the state {@link #isDirty()} compares against. */
	public void clearDirtyFlag() {
		final List<PidV2> allRows = tableModel.getAllRows();
		pids.clear();
		pids.addAll(allRows);
	}

	/**
	 * Adds the PID to the table; a negative PID adds an empty row.
	 * 
	 * @param pid
	 *            the PID to add
	 */
	public void addPidToTable(final PidV2 pid) {
		if (pid.getPid() >= 0) {
			pids.add(pid);
		}
		InvocationUtility.invokeASAP(new AddPidV2RowTask(this, pid));
	}

	/**
	 * @return all PIDs of the table, without empty rows
	 */
	public List<PidV2> getPidsFromTable() {
		return tableModel.getAllRows();
	}

	/**
	 * Clears the table and the PIDs it is compared against; the unit is not changed.
	 */
	public void clearTable() {
		pids.clear();
		tableModel.removeAllRows();
		if (panel != null) {
			panel.initTableHeaderRenderer();
			panel.initTableEditorsAndRenderers();
		}
		updateEnableState();
	}

	/**
	 * Stops all open cell editors, so their values are in the model.
	 */
	public final void stopAllCellEditors() {
		if (panel != null && panel.getTable() != null) {
			final TableColumnModel columnModel = panel.getTable().getColumnModel();
			TableCellEditor editor;
			for (int i = 0; i < columnModel.getColumnCount(); ++i) {
				if ((editor = columnModel.getColumn(i).getCellEditor()) != null) {
					editor.stopCellEditing();
				}
			}
		}
	}

	/**
	 * Saves the table to the unit, offline to the parameters only.
	 * 
	 * @param sourceName
	 *            the name shown in the progress dialog
	 * @return <code>true</code> on success
	 */
	public boolean savePidTable(final String sourceName) {
		return PidUtilV2.savePidTable(unitController, this, sourceName, parameterSets);
	}

	/**
	 * Reads the PID tables of all twins from the unit (offline from the parameters) into the
	 * table, on the shared thread pool.
	 * 
	 * @param sourceName
	 *            the name shown in the progress dialog
	 */
	public void readAndDisplayPidList(final String sourceName) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ReadPidV2TableTask(this, sourceName));
	}

	/**
	 * @return the panel with the table and its buttons
	 */
	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Sets the maximum number of PIDs the table may hold.
	 * 
	 * @param maxNumPids
	 *            the maximum number of PIDs
	 */
	public void setMaxNumPids(final int maxNumPids) {
		if (panel != null) {
			panel.setMaxNumPids(maxNumPids);
		}
	}

	/**
	 * Enables or disables the buttons and the table.
	 * 
	 * @param b
	 *            status to be set
	 */
	public void setEnabled(final boolean b) {
		if (tableModel != null) {
			tableModel.setEditable(b);
		}
		if (panel != null) {
			panel.setEnabled(b);
			panel.updateEnableState();
		}
	}

	/**
	 * @return the column identifiers: number, PID, twin (with the frontend column), pass/drop
	 */
	final String[] getColumnIdentifiers() {
		if (withFrontendColumn) {
			return new String[] { resourceBundle.getString("programfilter.number"), "PID", "Twin",
					resourceBundle.getString("pid.action") };
		}
		return new String[] { resourceBundle.getString("programfilter.number"), "PID",
				resourceBundle.getString("pid.action") };
	}

	/**
	 * @return the twin the table parameter of the set belongs to, given by its byte argument
	 */
	static GUIElement.TWIN getTwin(final PidUtilV2.PIDParameterSet parameterSet) {
		return GUIElement.TWIN.getTwinForIndex(Byte.valueOf(((Argument) parameterSet.getPidTableParam()
				.getArguments().get(0)).getValue().toString()) & 0xFF);
	}

	/**
	 * Cell renderer of the PID column: marks PIDs above <code>0x1FFF</code> and PIDs that occur at
	 * least twice for the same twin.
	 */
	public static class PidTableCellRenderer extends DefaultTableCellRenderer {

		private final PidListControllerV2 controller;

		public PidTableCellRenderer(final PidListControllerV2 con) {
			super();
			this.controller = con;
		}

		/** {@inheritDoc} */
		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value,
				final boolean selected, final boolean focus, final int row, final int column) {
			final Component comp = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
			if (column == 1 && row >= 0) {
				boolean twinPid = false;
				synchronized (PidListControllerV2.lock) {
					final PidTableModel model = controller.tableModel;
					final int pid = parsePid((String) model.getValueAt(row, 1));
					twinPid = pid > 0x1FFF;
					if (pid >= 0 && !twinPid) {
						final Object twin = controller.withFrontendColumn ? model.getValueAt(row, 2) : null;
						for (int i = 0; i < model.getRowCount() && !twinPid; ++i) {
							if (i != row) {
								twinPid = parsePid((String) model.getValueAt(i, 1)) == pid
										&& (twin == null || twin.equals(model.getValueAt(i, 2)));
							}
						}
					}
				}
				comp.setBackground(twinPid ? PidListControllerV2.twinColor
						: (selected ? table.getSelectionBackground() : Color.WHITE));
			}
			return comp;
		}

		/**
		 * @return the PID of the hex text, -1 for an empty or invalid text
		 */
		private static int parsePid(final String pidString) {
			if (pidString == null || pidString.length() == 0) {
				return -1;
			}
			try {
				return Integer.parseInt(pidString, 16);
			} catch (NumberFormatException e) {
				PidListControllerV2.logger.error("PidListControllerV2.PidTableCellRenderer: Invalid PID (hex): " + pidString);
				return -1;
			}
		}
	}

	/**
	 * Table model of the PID list. The number column is never editable, the pass/drop column only
	 * if more than one option is offered.
	 */
	public static class PidTableModel extends SortableTableModel {

		private boolean editable = true;

		private final PidListControllerV2 controller;

		public PidTableModel(final PidListControllerV2 con) {
			super();
			this.controller = con;
			setColumnIdentifiers(controller.getColumnIdentifiers());
		}

		/** {@inheritDoc} */
		@Override
		public Class getColumnClass(final int col) {
			return col == 0 ? Integer.class : String.class;
		}

		/** {@inheritDoc} */
		@Override
		public boolean isCellEditable(final int row, final int col) {
			final int lastColumn = getColumnCount() - 1;
			if (col == lastColumn) {
				return editable && controller.panel.getDropPassComboBoxModel().getSize() > 1;
			}
			return col > 0 && editable;
		}

		/**
		 * Adds a row; a negative PID adds an empty row set to pass. Bit 15 of the PID is the drop
		 * flag, bits 13 and 14 are not shown.
		 * 
		 * @param pid
		 *            the PID to add
		 */
		public void addRow(final PidV2 pid) {
			synchronized (PidListControllerV2.lock) {
				final int columnCount = getColumnCount();
				final Object[] array = new Object[columnCount];
				array[0] = getRowCount() + 1;
				if (pid.getPid() < 0) {
					array[1] = "";
					array[columnCount - 1] = PidListControllerV2.passLabel;
				} else {
					array[1] = HexCodeUtility.toString(pid.getPid() & 0x1FFF, 4, false);
					array[columnCount - 1] = (pid.getPid() & 0x8000) != 0 ? PidListControllerV2.dropLabel
							: PidListControllerV2.passLabel;
				}
				if (controller.withFrontendColumn) {
					array[2] = pid.getTwin().getDescription();
				}
				super.addRow(array);
			}
		}

		/** Removes all rows. */
		public void removeAllRows() {
			synchronized (PidListControllerV2.lock) {
				this.setDataVector(new Object[][] {}, controller.getColumnIdentifiers());
			}
		}

		/**
		 * Returns the PIDs of all rows with a valid PID; drop rows get bit 15 set. Without the
		 * frontend column every PID belongs to the twin of the first parameter set.
		 * 
		 * @return the PIDs of the table
		 */
		public List<PidV2> getAllRows() {
			synchronized (PidListControllerV2.lock) {
				final int rowCount = getRowCount();
				final List<PidV2> result = new ArrayList<PidV2>(rowCount);
				for (int i = 0; i < rowCount; ++i) {
					final String pidString = (String) getValueAt(i, 1);
					if (pidString.length() == 0) {
						continue;
					}
					int pid;
					try {
						pid = Integer.parseInt(pidString, 16) & 0x1FFF;
					} catch (NumberFormatException e) {
						PidListControllerV2.logger.error("PidListControllerV2.PidTableModel.getAllRows(...): Invalid PID (hex): " + pidString);
						continue;
					}
					if (PidListControllerV2.dropLabel.equals(getValueAt(i, getColumnCount() - 1))) {
						pid += 0x8000;
					}
					result.add(new PidV2(pid, getTwin(i)));
				}
				return result;
			}
		}

		/**
		 * @return the twin of the row: the one named in the twin column, else that of the first
		 *         parameter set
		 */
		private GUIElement.TWIN getTwin(final int row) {
			if (controller.withFrontendColumn) {
				for (final PidUtilV2.PIDParameterSet parameterSet : controller.parameterSets) {
					final GUIElement.TWIN twin = PidListControllerV2.getTwin(parameterSet);
					if (twin.getDescription().equals(getValueAt(row, 2))) {
						return twin;
					}
				}
			}
			return PidListControllerV2.getTwin(controller.parameterSets[0]);
		}

		/**
		 * Sets whether the table may be edited.
		 * 
		 * @param editable
		 *            whether edit is allowed or not
		 */
		public void setEditable(final boolean editable) {
			this.editable = editable;
		}
	}
}
