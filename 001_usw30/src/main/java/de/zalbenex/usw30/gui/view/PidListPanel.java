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

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 *	Class for creating a panel containing a list of Pids and some buttons to modify it.
 *	It's mainly used to edit pidlists. <br><br>
 *	The user is only allowed to enter 4-digit hex values in the editors.
 *
 */
@Deprecated
public class PidListPanel extends JPanel
{
	/** Resource bundle used to query for names */
	private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
	
	/** Table displaying the pids */
	private JTableWithTooltips table;
	/** Renderer for table headers */
	private final SortButtonRenderer sortButtonRenderer = new SortButtonRenderer();
	/** Renderer for pid column */
	private final TableCellRenderer cellRenderer;
	/** Common model for pid editor. Only 4 digit hex values are allowed */
	private final JTextField editorField = new JTextField(new TextFilterUtility("0123456789abcdefABCDEF", 4), "", 45);
	/** Common model for combobox in level column */
	private final DefaultComboBoxModel levelComboBoxModel = new DefaultComboBoxModel();
	/** Common model for combobox in type column */
	private final DefaultComboBoxModel dropPassComboBoxModel = new DefaultComboBoxModel();
	/** Button to add a pid */
	private JButton addButton;
	/** Button to delete selected pids */
	private JButton deleteButton;
	/** Button to delete all entries */
	private JButton deleteAllButton;
	
	/** Maximum number of pids for one list */
	private int maxNumPids;
	
	/**
	 * Constructor
	 * 
	 * @param model Table model to be used for the table
	 * @param cellRenderer Renderer for the pid column
	 */
	public PidListPanel(TableModel model, TableCellRenderer cellRenderer)
	{
		super(new GridBagLayout());
		
		this.cellRenderer = cellRenderer;
		
		JLabel titleLabel = new JLabel(resourceBundle.getString("pid.desc"));
		// Same font name and size with PLAIN style, so the title is not shown in the label's
		// default style.
		titleLabel.setFont(new Font(titleLabel.getFont().getName(), Font.PLAIN, titleLabel.getFont().getSize()));
		
		// Setup table
		table = new JTableWithTooltips(model);
		// Multiple selection lets delete act on several rows at once.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Column reordering stays off because editors are attached by fixed index: 1 for pid, 2
		// for level, last for drop/pass.
		table.getTableHeader().setReorderingAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		final JTableHeader tableHeader = table.getTableHeader();
		tableHeader.addMouseListener(new SortableTableHeaderListener(tableHeader, sortButtonRenderer));
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.getViewport().setBackground(Color.WHITE);
		// The vertical scrollbar is shown even when all rows fit.
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		// Level choices are fixed here; the drop/pass model starts empty and is filled through
		// getDropPassComboBoxModel.
		levelComboBoxModel.addElement("I");
		levelComboBoxModel.addElement("II");
		
		// Create buttons
		addButton = new JButton(resourceBundle.getString("pid.add"));
		addButton.setIcon(resourceBundle.getIcon("pid.add"));
		addButton.setMnemonic(resourceBundle.getMnemonic("pid.add").charValue());
		deleteButton = new JButton(resourceBundle.getString("pid.delete"));
		deleteButton.setIcon(resourceBundle.getIcon("pid.delete"));
		deleteButton.setMnemonic(resourceBundle.getMnemonic("pid.delete").charValue());
		deleteAllButton = new JButton(resourceBundle.getString("pid.deleteall"));
		deleteAllButton.setIcon(resourceBundle.getIcon("pid.deleteall"));
		deleteAllButton.setMnemonic(resourceBundle.getMnemonic("pid.deleteall").charValue());
		
		// Arrange components
		add(titleLabel, new GridBagConstraints(
				0,0, 
				2,1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(10,10,15,10),
				0,0));
		// The table occupies rows 10 to 14 of column 0, beside the three buttons in rows 10 to 12
		// of column 1.
		add(scrollPane, new GridBagConstraints(
				0,10, 
				1,5,
				1.0, 1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(0,10,10,10),
				0,0));
		add(addButton, new GridBagConstraints(
				1,10, 
				1,1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0,0,10,10),
				0,0));
		add(deleteButton, new GridBagConstraints(
				1,11, 
				1,1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0,0,10,10),
				0,0));
		add(deleteAllButton, new GridBagConstraints(
				1,12, 
				1,1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0,0,10,10),
				0,0));
		
		// initialise header renderers for sorting
		initTableHeaderRenderer();
		
		// Setup editors and renderers for table
		initTableEditorsAndRenderers();
	}
	
	/**
	 * Initialize the renderers for the table header
	 */
	public final void initTableHeaderRenderer()
	{
		// Final because the constructor calls it, so a subclass cannot override it while the
		// object is still being built.
		TableColumnModel colModel = table.getColumnModel();
		final int numColumns = colModel.getColumnCount();
		for (int i = 0; i < numColumns; ++i)
		{
			TableColumn column = colModel.getColumn(i);
			column.setHeaderRenderer(sortButtonRenderer);
		}
		// The constructor's model must be a SortableTableModel, or this throws ClassCastException.
		SortableTableModel model = (SortableTableModel)table.getModel();
		
		model.sortByColumn(0, true);
		sortButtonRenderer.setSelectedColumn(0);
		if (sortButtonRenderer.getState(0) == 2)
		{
			sortButtonRenderer.setSelectedColumn(0);
		} 
	}
	
	/**
	 * Initialize the editors and renderers of the table
	 */
	public final void initTableEditorsAndRenderers()
	{
		// Setup editor for pid column
		TableColumnModel columnModel = table.getColumnModel();
		// Column 1 is the pid column; the model needs at least two columns.
		columnModel.getColumn(1).setCellEditor(new DefaultCellEditor(editorField));
		columnModel.getColumn(1).setCellRenderer(cellRenderer);
		
		{
			// Setup editor for DropPass column
			int col = table.getColumnCount() - 1;
			JComboBox dropPassComboBox = new JComboBox(dropPassComboBoxModel);
			ComboBoxRenderer dropPassCellRenderer = new ComboBoxRenderer();
			// The drop/pass editor always goes on the last column and shares the panel's model, so
			// entries added later appear in the editor at once.
			columnModel.getColumn(col).setCellEditor(new DefaultCellEditor(dropPassComboBox));
			columnModel.getColumn(col).setCellRenderer(dropPassCellRenderer);
		}
		
		// Setup editor for level column
		if(table.getColumnCount() > 3)
		{
			JComboBox levelComboBox = new JComboBox(levelComboBoxModel);
			ComboBoxRenderer levelCellRenderer = new ComboBoxRenderer();
			columnModel.getColumn(2).setCellEditor(new DefaultCellEditor(levelComboBox));
			columnModel.getColumn(2).setCellRenderer(levelCellRenderer);
		}
	}
	
	/**
	 * Updates the enabled state of the buttons, depending on the number of rows in the table.
	 * In addition the pid editor field is enabled/disabled and the table is enabled/disabled,
	 * depending on <code>setEnabled()</code>
	 */
	public void updateEnableState()
	{
		// maxNumPids starts at 0, so add stays disabled until setMaxNumPids is called. With a
		// limit of 32, add turns off at 32 rows.
		addButton.setEnabled(table.getRowCount() < maxNumPids && isEnabled());
		final boolean deleteError = (table.getSelectedRowCount() <= 0);
		deleteButton.setEnabled(!deleteError && isEnabled());
		deleteAllButton.setEnabled(table.getRowCount() > 0 && isEnabled());
		// JPanel.setEnabled does not reach the children, so this method must run after the panel's
		// enabled state changes.
		editorField.setEnabled(isEnabled());
		editorField.setEditable(isEnabled());
		table.setEnabled(isEnabled());
	}
	
	/**
	 * Disposes the panel and releases all allocated ressources.
	 * After an instance of <code>PidListPanel</code> has been disposed it cannot be used anymore!
	 */
	public void dispose()
	{
		// Here we replace the model of the JTable which makes the whole table not functional anymore.
		// This assures that no table model can remain referenced from the JTable after disposing it.
		if (table != null)
		{
			table.setModel(new DefaultTableModel());
			table = null;
		}
		
		// The getters return null after this, and updateEnableState throws NullPointerException.
		addButton = null;
		deleteButton = null;
		deleteAllButton = null;
		removeAll();
	}

	/**
	 * Returns the table displaying the pids
	 * 
	 * @return table
	 */
	public JTable getTable()
	{
		return this.table;
	}
	
	/**
	 * Returns the model for the combobox drop components
	 * 
	 * @return drop/pass combobox model
	 */
	public DefaultComboBoxModel getDropPassComboBoxModel()
	{
		return this.dropPassComboBoxModel;
	}

	/**
	 * Returns the button to add a pid
	 * 
	 * @return add button
	 */
	public JButton getAddButton()
	{
		return this.addButton;
	}

	/**
	 * Returns the button to delete a row
	 * 
	 * @return delete button
	 */
	public JButton getDeleteButton()
	{
		return this.deleteButton;
	}

	/**
	 * Returns the button to delete all entries
	 * 
	 * @return delete all button
	 */
	public JButton getDeleteAllButton()
	{
		return this.deleteAllButton;
	}
	
	/**
	 * Sets the maximum number of pids allowed in this list
	 * 
	 * @param maxNumPids maximum number of pids
	 */
	public void setMaxNumPids(int maxNumPids)
	{
		// Does not refresh the buttons; updateEnableState applies the new limit.
		this.maxNumPids = maxNumPids;
	}

}
