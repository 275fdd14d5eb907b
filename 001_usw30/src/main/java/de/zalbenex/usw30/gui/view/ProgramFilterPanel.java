/*
 * Wraps a caller-supplied JTable in a scroll pane that fills the panel. It makes the table
 * single-selection and sortable, applies per-column widths and sorts on column 0. When the model's
 * last column class is String, it installs a combo editor backed by the descrambling model. It
 * also builds a popup menu with select all, toggle and select none items, but attaches neither the
 * menu nor any listeners; callers fetch them through the getters. dispose detaches the header
 * listener and the model, after which every getter that returns a field returns null.
 */
package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.table.ComboBoxRenderer;
import de.zalbenex.common.swing.base.table.SortButtonRenderer;
import de.zalbenex.common.swing.base.table.SortableTableHeaderListener;
import de.zalbenex.common.swing.base.table.SortableTableModel;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ProgramFilterPanel extends JPanel {
	private static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle
	        .createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
	                + GeneralPrefs.getInstance().getLanguage());

	private JTable table;

	private final SortButtonRenderer headerRenderer = new SortButtonRenderer();

	/**
	 * Kept so dispose can remove it from the header, which belongs to the caller's table and may
	 * outlive this panel.
	 */
	private SortableTableHeaderListener headerListener;

	/**
	 * Starts empty; callers fill it through getDescramblingComboBoxModel.
	 */
	private final DefaultComboBoxModel descramblingModel = new DefaultComboBoxModel();

	private JPopupMenu popupMenu;
	private JMenuItem selectAllItem;
	private JMenuItem toggleItem;
	private JMenuItem selectNoneItem;

	/**
	 * Needs an entry for every table column, or initTableHeaderRenderer throws
	 * ArrayIndexOutOfBoundsException; the array is stored as given, not copied.
	 */
	private final int[] columnWidths;

	public ProgramFilterPanel(final JTable table, final int[] columnWidths) {

		super(new GridBagLayout());

		this.table = table;
		this.columnWidths = columnWidths;

		final ProgramFilterPanel panel = this;

		// Single selection here, unlike the multiple-interval selection in the PID panel.
		panel.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		panel.table.getTableHeader().setReorderingAllowed(false);
		panel.table.setColumnSelectionAllowed(false);
		panel.table.setRowSelectionAllowed(true);
		panel.table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

		final JTableHeader header = panel.table.getTableHeader();

		panel.headerListener = new SortableTableHeaderListener(header, panel.headerRenderer);
		header.addMouseListener(panel.headerListener);

		final JScrollPane sp = new JScrollPane(panel.table);
		sp.getViewport().setBackground(Color.WHITE);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// The only grid cell, with full weights, so the table grows with the panel.
		panel.add(sp, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
		        GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

		panel.selectAllItem = new JMenuItem(bundle.getString("programfilter.selectall"));
		panel.selectAllItem.setMnemonic(bundle.getMnemonic("programfilter.selectall").charValue());
		panel.selectAllItem.setIcon(bundle.getIcon("programfilter.selectall"));

		panel.toggleItem = new JMenuItem(bundle.getString("programfilter.toggle"));
		panel.toggleItem.setMnemonic(bundle.getMnemonic("programfilter.toggle").charValue());
		panel.toggleItem.setIcon(bundle.getIcon("programfilter.toggle"));

		panel.selectNoneItem = new JMenuItem(bundle.getString("programfilter.selectnone"));
		panel.selectNoneItem.setMnemonic(bundle.getMnemonic("programfilter.selectnone").charValue());
		panel.selectNoneItem.setIcon(bundle.getIcon("programfilter.selectnone"));

		// Not registered on the table here; showing it is up to the caller.
		panel.popupMenu = new JPopupMenu();
		panel.popupMenu.add(panel.selectAllItem);
		panel.popupMenu.add(panel.toggleItem);
		panel.popupMenu.add(panel.selectNoneItem);

		initTableHeaderRenderer();
		initTableEditorsAndRenderers();
	}

	public final void initTableHeaderRenderer() {
		final TableColumnModel cmodel = table.getColumnModel();
		final int columns = cmodel.getColumnCount();

		for (int i = 0; i < columns; i++) {
			cmodel.getColumn(i).setHeaderRenderer(headerRenderer);
			// The 40 pixel minimum applies to every column, even those with a negative width
			// entry, which keep their default widths. Example: 100 gives width and preferred width
			// 100 and a maximum of 150. 30 is clamped up to the minimum of 40 and gets a maximum
			// of 45.
			cmodel.getColumn(i).setMinWidth(40);
			final int cw = columnWidths[i];
			if (cw >= 0) {
				cmodel.getColumn(i).setWidth(cw);
				cmodel.getColumn(i).setPreferredWidth(cw);
				cmodel.getColumn(i).setMaxWidth((int) (cw * 1.5));
			}
		}

		final SortableTableModel model = (SortableTableModel) table.getModel();
		model.sortByColumn(0, true);
		headerRenderer.setSelectedColumn(0);

		if (headerRenderer.getState(0) == 2) {
			headerRenderer.setSelectedColumn(0);
		}
	}

	public final void initTableEditorsAndRenderers() {
		final TableColumnModel cmodel = table.getColumnModel();
		final int columns = cmodel.getColumnCount();

		// The model index columns - 1 matches the view's last column only because reordering is
		// disabled. If that column reports another class, the table's default editor and renderer
		// stay in place.
		if (String.class.equals(table.getModel().getColumnClass(columns - 1))) {
			final JComboBox descramblingComboBox = new JComboBox(descramblingModel);
			cmodel.getColumn(columns - 1).setCellEditor(new DefaultCellEditor(descramblingComboBox));

			final TableCellRenderer comboCellRenderer = new ComboBoxRenderer();
			cmodel.getColumn(columns - 1).setCellRenderer(comboCellRenderer);
		}
	}

	/**
	 * Unlike the PID panel, there are no buttons to update, only the renderers and the table.
	 */
	public void updateEnableState() {
		final TableColumnModel cmodel = table.getColumnModel();
		for (int i = 0; i < cmodel.getColumnCount(); i++) {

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

	public JTable getTable() {
		return table;
	}

	public DefaultComboBoxModel getDescramblingComboBoxModel() {
		return descramblingModel;
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public JMenuItem getSelectAllMenuItem() {
		return selectAllItem;
	}

	public JMenuItem getToggleMenuItem() {
		return toggleItem;
	}

	public JMenuItem getSelectNoneMenuItem() {
		return selectNoneItem;
	}

	/**
	 * Call at most once, since a second call throws on the nulled popup menu. The header listener
	 * is removed before its reference is dropped, and the empty model detaches the table from the
	 * caller's model.
	 */
	public void dispose() {
		popupMenu.removeAll();
		popupMenu = null;
		selectAllItem = null;
		toggleItem = null;
		selectNoneItem = null;
		table.getTableHeader().removeMouseListener(headerListener);
		headerListener = null;
		table.setModel(new DefaultTableModel());
		table.removeAll();
		table = null;
		this.removeAll();
	}
}
