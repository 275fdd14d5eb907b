/*
 * Internal frame that lists the programs of a program filter in a sortable table and lets the user
 * mark favourites. The caller creates it through createInstance, hands over the filter with init
 * and fills the table with clearTable and addTableRow. The button listeners, the table listener
 * and the confirm sheet all call back into that filter. A checkbox edit enables the store button,
 * and storing disables it again and clears the modified flag; closing asks for confirmation only
 * while that flag is set.
 */
package de.zalbenex.usw30.addons.filter;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.gridbag.GridBagAdder;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.IProgramFilter;
import de.zalbenex.usw30.common.TableBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Dialog zum Anzeigen der Information der Programmfilterdatei
 * 
 */
public final class ProgramFilterDialog extends InternalFrameWithIconTooltip {


	/**
	 * The bundle name ends with the language from GeneralPrefs; the other classes of the package
	 * read their texts through this static field.
	 */
	static final ZalbenexResourceBundle resources = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30"+GeneralPrefs.getInstance().getLanguage());

	IProgramFilter filter;

	/**
	 * The JTable below uses this model, so every table.getModel() cast to FilterTableModel refers
	 * to it, and all rows live here.
	 */
	private final SortingTableModel sortingModel = new SortingTableModel(this);

	final JTable table = new JTable(sortingModel);

	final JButton storeButton = resources.createButton("button.store", true, true, false, true);

	private final JButton closeButton = resources.createButton("button.close", true, true, false, true);

	private final JButton pidButton = new JButton(resources.getString("ProgramFilterDialog.pid"));


	private ProgramFilterDialog() {

		this.setTitle(resources.getString("ProgramFilterDialog.title"));

		this.setFrameIcon(resources.getIcon("releasenotes"));

		// This second model is only listened to; rows added through addTableRow go into
		// sortingModel.
		final FilterTableModel tableModel = new FilterTableModel(this);

		final TableBuilder tableBuilder = TableBuilder.getInstance();

		
		sortingModel.listenTo(tableModel);
		sortingModel.addHeaderListener(table);


		tableBuilder.formatColumn(table, 0, 20, 20, 20, false);
		tableBuilder.renderColumn(table, 0, Color.LIGHT_GRAY, 0, false);

		tableBuilder.formatColumn(table, 1, 200, 350, 500, true);
		tableBuilder.renderColumn(table, 1, Color.WHITE, 2, false);

		tableBuilder.formatColumn(table, 2, 60, 180, 300, true);
		tableBuilder.renderColumn(table, 2, Color.WHITE, 0, false);

		tableBuilder.formatColumn(table, 3, 60, 180, 300, true);
		tableBuilder.renderColumn(table, 3, Color.WHITE, 0, false);

		tableBuilder.formatColumn(table, 4, 60, 60, 60, false);

		final JPanel pane = new JPanel();
		pane.setLayout(new GridBagLayout());
		pane.setBorder(BorderFactory.createEtchedBorder());

		storeButton.setSize(new Dimension(120, 20));
		pidButton.setSize(storeButton.getWidth(), storeButton.getHeight());
		closeButton.setSize(storeButton.getWidth(), storeButton.getHeight());

		final JScrollPane tableCompound = new JScrollPane(table);
		table.setPreferredScrollableViewportSize(new Dimension(600, 150));
		tableCompound.setWheelScrollingEnabled(true);

		GridBagAdder.setComponent(pane);
		// All three buttons get the same position arguments and are told apart only by their
		// Insets: the store button keeps a right inset of 260, the PID button a left inset of 260,
		// and the close button sits between them.
		GridBagAdder.add(tableCompound, 0, 0, 1, 1, 1.0, 1.0, 1, 17, new Insets(10, 10, 10, 10), 0, 0);
		GridBagAdder.add(storeButton, 0, 1, 1, 1, 0.0, 0.0, 0, 10, new Insets(0, 10, 10, 260), 0, 0);
		GridBagAdder.add(closeButton, 0, 1, 1, 1, 0.0, 0.0, 0, 10, new Insets(0, 10, 10, 10), 0, 0);
		GridBagAdder.add(pidButton, 0, 1, 1, 1, 0.0, 0.0, 0, 10, new Insets(0, 260, 10, 10), 0, 0);

		this.getContentPane().add(pane);

		this.pack();

		closeButton.addActionListener(new CloseButtonListener(this));

		storeButton.addActionListener(new GenerateButtonListener(this));

		pidButton.addActionListener(new PidButtonListener(this));
		
		// Registered on the sorting model, so besides cell edits it also receives the data-changed
		// events of addRow and of header sorts.
		table.getModel().addTableModelListener(new TableChangeListener(this));

	}

	/**
	 * Must be called before any button is used or the dialog is closed, because those paths
	 * dereference filter without a null check.
	 */
	public final void init(IProgramFilter filter) {
		this.filter = filter;
	}


	public final void closeDialog() {
		confirmClose();
	}

	/**
	 * With unsaved edits the question is shown as a sheet on the main frame and the answer goes to
	 * SheetButtonListener; otherwise the filter is told to cancel with false right away.
	 */
	final void confirmClose() {
		if (((FilterTableModel) table.getModel()).isModified()) {
			final SheetButtonListener sheetButtonListener = new SheetButtonListener(this);

			String message = resources.getString("ConfirmDialog.confirmCloseProgramFilter") + "\n" + resources.getString("ConfirmDialog.confirm_question");

			JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
			USW30Frame.getInstance().showJOptionPaneAsSheet(pane, sheetButtonListener);

		} else {
			filter.pressedPFCancelButton(false);
		}
	}

	/**
	 * true disables all three buttons; false enables close and PID but leaves the store button as
	 * it is, since that button follows the edit state.
	 */
	public final void setButtonVisibility(final boolean showReceiveButton) {
		
		if (showReceiveButton) {
			closeButton.setEnabled(false);
			pidButton.setEnabled(false);
			storeButton.setEnabled(false);
		} else {
			closeButton.setEnabled(true);
			pidButton.setEnabled(true);
		}
	}

	public static ProgramFilterDialog createInstance() {
		return new ProgramFilterDialog();
	}

	
	/**
	 * Any exception while reading the count yields 0.
	 */
	public final int getAmountOfTableEntries() {
		try {
			return ((FilterTableModel) table.getModel()).getRowCount();
		} catch (Exception e) {
			return 0;
		}
	}

	
	/**
	 * Clears the rows without firing an event and without touching the modified flag; the view
	 * catches up on the next addRow.
	 */
	public final void clearTable() {
		((FilterTableModel) table.getModel()).clearRows();
	}

	/**
	 * Service codes 0, 1 and 2 map to the unknown, TV and radio labels, and every other code maps
	 * to the other label; the id is stored as text, so it sorts as a string.
	 */
	public final void addTableRow(final int number, final String name, final int id, final int service, final boolean isFavourite) {

		String serviceString;
		switch (service) {
		case 0:
			serviceString = resources.getString("ProgramFilterDialog.type.unkown");
			break;

		case 1:
			serviceString = resources.getString("ProgramFilterDialog.type.tv");
			break;

		case 2:
			serviceString = resources.getString("ProgramFilterDialog.type.radio");
			break;

		default:
			serviceString = resources.getString("ProgramFilterDialog.type.other");
			break;
		}

		((FilterTableModel) table.getModel()).addRow(number, name, HexCodeUtility.toString(id, 4, false), serviceString, isFavourite);
	}

	@Override
	public final void dispose() {
		// After this, confirmClose and the listeners have no filter left to call.
		filter = null;
		super.dispose();
	}

}
