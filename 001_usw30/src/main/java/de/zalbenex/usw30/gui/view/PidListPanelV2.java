/*
 * Shows a description label, a sortable table of PIDs inside a scroll pane, and add, delete and
 * delete-all buttons stacked to its right. The constructor copies the combo items, builds and lays
 * out the components, installs the shared sort header renderer (sorting by column 0), and then
 * installs the column editors. Column 1 gets a hex text field and the last column gets the
 * drop/pass combo. Column 2 gets the comparable combo only when the table has more than three
 * columns. The buttons get no listeners here; callers reach them through the getters, set the PID
 * limit, and call updateEnableState themselves.
 */
package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.common.swing.base.table.ComboBoxRenderer;
import de.zalbenex.common.swing.base.table.JTableWithTooltips;
import de.zalbenex.common.swing.base.table.SortButtonRenderer;
import de.zalbenex.common.swing.base.table.SortableTableHeaderListener;
import de.zalbenex.common.swing.base.table.SortableTableModel;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class PidListPanelV2 extends JPanel {

	/**
	 * Resolved once when the class loads, from the base name plus the language in GeneralPrefs, so
	 * later language changes are not picked up by existing or new panels.
	 */
	private static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
	        + GeneralPrefs.getInstance().getLanguage());

	private JTableWithTooltips table;

	/**
	 * One instance serves every header column and the header mouse listener, so the drawn sort
	 * marker follows the clicks.
	 */
	private final SortButtonRenderer headerRenderer = new SortButtonRenderer();
	/**
	 * May be null; JTable then falls back to its default renderer for column 1.
	 */
	private final TableCellRenderer cellRenderer;

	/**
	 * The document is a TextFilterUtility built from the hexadecimal digit characters and the
	 * number 4; the field is 45 columns wide and is used only as the column 1 editor.
	 */
	private final JTextField filterField = new JTextField(
	        new TextFilterUtility("0123456789abcdefABCDEF", 4), "", 45);
	private final DefaultComboBoxModel comparableModel = new DefaultComboBoxModel();
	/**
	 * Starts empty; callers fill it through getDropPassComboBoxModel.
	 */
	private final DefaultComboBoxModel dropPassModel = new DefaultComboBoxModel();

	private JButton addButton;
	private JButton deleteButton;
	private JButton deleteAllButton;

	/**
	 * Stays 0 until setMaxNumPids is called, and with 0 the add button is never enabled because no
	 * row count is below 0.
	 */
	private int maxNumPids; // maximum number of pids in the channel unit

	private final Comparable[] items;

	/**
	 * 
	 * @param tblModel
	 * @param rhsCellRenderer
	 *            if <code>null</code> the DefaultTableCellRenderer will be used
	 */
	public PidListPanelV2(final TableModel tblModel, final TableCellRenderer rhsCellRenderer,
	        final Comparable[] cmbBoxItems) {

		super(new GridBagLayout());

		cellRenderer = rhsCellRenderer;
		// Shallow copy, so later changes to the caller's array do not reach the combo model; a
		// null array throws here. The copy must happen before initComponents, which reads items.
		items = Arrays.copyOf(cmbBoxItems, cmbBoxItems.length);

		// The order matters: the table must exist before the header renderer and the editors are
		// installed on its columns.
		initComponents(tblModel);
		initTableHeaderRenderer();
		initTableEditorsAndRenderers();
	}

	private void initComponents(final TableModel tblModel) {

		final JLabel description = new JLabel(bundle.getString("pid.desc"));
		description.setFont(new Font(description.getFont().getName(), Font.PLAIN, description
		        .getFont().getSize()));

		// The model must be a SortableTableModel, or the cast in initTableHeaderRenderer throws
		// ClassCastException.
		table = new JTableWithTooltips(tblModel);

		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

		final JTableHeader header = table.getTableHeader();

		header.addMouseListener(new SortableTableHeaderListener(header, headerRenderer));

		final JScrollPane sp = new JScrollPane(table);
		sp.getViewport().setBackground(Color.WHITE);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		for (final Comparable element : items) {
			comparableModel.addElement(element);
		}

		addButton = new JButton(bundle.getString("pid.add"));
		addButton.setIcon(bundle.getIcon("pid.add"));
		addButton.setMnemonic(bundle.getMnemonic("pid.add").charValue());

		deleteButton = new JButton(bundle.getString("pid.delete"));
		deleteButton.setIcon(bundle.getIcon("pid.delete"));
		deleteButton.setMnemonic(bundle.getMnemonic("pid.delete").charValue());

		deleteAllButton = new JButton(bundle.getString("pid.deleteall"));
		deleteAllButton.setIcon(bundle.getIcon("pid.deleteall"));
		deleteAllButton.setMnemonic(bundle.getMnemonic("pid.deleteall").charValue());

		// The description spans both grid columns in row 0; the scroll pane takes column 0 over
		// rows 10 to 14 with all extra space; the buttons sit in column 1, rows 10, 11 and 12.
		// Empty rows in between take no height.
		this.add(description, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(10, 10, 15, 10), 0, 0));

		this.add(sp, new GridBagConstraints(0, 10, 1, 5, 1.0, 1.0, GridBagConstraints.WEST,
		        GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
		this.add(addButton, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0, 0));
		this.add(deleteButton, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0,
		        0));
		this.add(deleteAllButton, new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10),
		        0, 0));
	}

	/**
	 * Only the columns present at this call get the renderer; columns added later keep the default
	 * header. The model is then sorted on column 0, with flag true, and column 0 is marked as the
	 * selected sort column.
	 */
	public final void initTableHeaderRenderer() {
		final TableColumnModel cmodel = table.getColumnModel();
		final int columns = cmodel.getColumnCount();
		for (int i = 0; i < columns; i++) {
			cmodel.getColumn(i).setHeaderRenderer(headerRenderer);
		}
		final SortableTableModel model = (SortableTableModel) table.getModel();
		model.sortByColumn(0, true);
		headerRenderer.setSelectedColumn(0);

		if (headerRenderer.getState(0) == 2) {
			headerRenderer.setSelectedColumn(0);
		}
	}

	/**
	 * Needs at least two columns. With exactly two, column 1 is also the last, so the combo editor
	 * replaces the hex editor just set. With four columns, column 1 gets hex text, column 2 the
	 * comparable combo and column 3 the drop/pass combo; with three, column 2 gets only the
	 * drop/pass combo.
	 */
	public final void initTableEditorsAndRenderers() {
		final TableColumnModel cmodel = table.getColumnModel();

		cmodel.getColumn(1).setCellEditor(new DefaultCellEditor(filterField));
		cmodel.getColumn(1).setCellRenderer(cellRenderer);

		final int columns = table.getColumnCount();

		final JComboBox dropPassComboBox = new JComboBox(dropPassModel);
		final TableCellRenderer combo2CellRenderer = new ComboBoxRenderer();
		cmodel.getColumn(columns - 1).setCellEditor(new DefaultCellEditor(dropPassComboBox));
		cmodel.getColumn(columns - 1).setCellRenderer(combo2CellRenderer);

		if (table.getColumnCount() > 3) {

			final JComboBox comparableComboBox = new JComboBox(comparableModel);
			final TableCellRenderer comboCellRenderer = new ComboBoxRenderer();
			cmodel.getColumn(2).setCellEditor(new DefaultCellEditor(comparableComboBox));
			cmodel.getColumn(2).setCellRenderer(comboCellRenderer);
		}
	}

	/**
	 * Example: with maxNumPids 8 and 8 rows, add is disabled; with no selection, delete is
	 * disabled; with 0 rows, delete-all is disabled. A disabled panel disables all three buttons
	 * and the table.
	 */
	public void updateEnableState() {

		addButton.setEnabled((table.getRowCount() < maxNumPids) && this.isEnabled());

		final boolean sel = (table.getSelectedRowCount() > 0);
		deleteButton.setEnabled(sel && this.isEnabled());

		deleteAllButton.setEnabled((table.getRowCount() > 0) && this.isEnabled());

		final TableColumnModel cmodel = table.getColumnModel();
		for (int i = 0; i < cmodel.getColumnCount(); i++) {

			// A null column renderer means JTable uses its default for the column class, so that
			// shared default renderer is the one greyed or restored.
			TableCellRenderer r = cmodel.getColumn(i).getCellRenderer();
			if (r == null) {

				r = table.getDefaultRenderer(table.getModel().getColumnClass(i));
			}

			if (r instanceof JComponent) {
				((JComponent) r).setEnabled(this.isEnabled());
			}
		}

		table.setEnabled(this.isEnabled());
	}

	/**
	 * Swapping in an empty model detaches the table from the caller's model. Afterwards the
	 * getters return null, and updateEnableState or the init methods throw NullPointerException.
	 */
	public void dispose() {
		if (this.table != null) {
			this.table.setModel(new DefaultTableModel());
			this.table = null;
		}
		this.addButton = null;
		this.deleteButton = null;
		this.deleteAllButton = null;

		this.removeAll();
	}

	public JTable getTable() {
		return table;
	}

	public DefaultComboBoxModel getDropPassComboBoxModel() {
		return dropPassModel;
	}

	public JButton getAddButton() {
		return addButton;
	}

	public JButton getDeleteButton() {
		return deleteButton;
	}

	public JButton getDeleteAllButton() {
		return deleteAllButton;
	}

	/**
	 * The buttons are not refreshed here; call updateEnableState afterwards.
	 */
	public void setMaxNumPids(final int maxNumPids) {
		this.maxNumPids = maxNumPids;
	}
}
