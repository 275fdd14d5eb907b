/*
 * Builds an internal frame for editing a CAT table's system ID, PID and private data as hex
 * digits. It also holds an off/on processing selector, a panel showing the satellite ID and PID,
 * and store and close buttons. The owner calls init with an ICATTableListener first, then loads
 * data through addDataBlock and performCATTable, which read CATBuilder and fill the fields. The
 * listener classes in this package work directly on the package-private fields and report back
 * through tableListener. The modified flag records unsaved edits and decides whether closing asks
 * for confirmation, while suppressEvents keeps programmatic combo changes from being reported as
 * user switches.
 */
package de.zalbenex.usw30.addons.cat;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class CATDialog extends InternalFrameWithIconTooltip {

	/**
	 * Loaded once when the class is initialised, with the bundle name formed by appending the
	 * language from GeneralPrefs, so later language changes do not reach this class.
	 */
	private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance()
					.getLanguage());
	/**
	 * Owner callbacks, set by init and cleared by dispose. The close, store and processing
	 * listeners dereference it, so init must run before the user can act on the dialog.
	 */
	ICATTableListener tableListener;

	/**
	 * Set to true when a focus listener accepts an edited field, and cleared by init and by a
	 * successful store. requestClose asks for confirmation only while it is set.
	 */
	boolean modified = false;
	final JComboBox processingCombo;
	final JButton storeButton = resourceBundle.createButton("button.store", true, true, false, true);
	private final JButton closeButton = resourceBundle.createButton("button.close", true, true, false, true);
	final JTextField systemIdField;
	final JTextField pidField;
	final JTextField privateDataField;
	private final JLabel satIdLabel;
	private final JLabel satPidLabel;
	final JPanel panel;
	/**
	 * While true, ProcessingSelectionListener does not forward combo changes to tableListener;
	 * init raises it around its resets.
	 */
	boolean suppressEvents = false;

	// ###########################################################################

	private CATDialog() {
		super();
		processingCombo = new JComboBox(new String[] { resourceBundle.getString("CATDialog.off"), resourceBundle.getString("CATDialog.on") });
		// Each hex field uses a HexDocument that accepts hex digits of either case up to 710
		// characters in total; an insert containing any other character is dropped as a whole.
		systemIdField = new JTextField(new HexDocument("0123456789ABCDEFabcdef"), "", 15);
		pidField = new JTextField(new HexDocument("0123456789ABCDEFabcdef"), "", 15);
		privateDataField = new JTextField(new HexDocument("0123456789ABCDEFabcdef"), "", 15);
		satIdLabel = new JLabel("----");
		satPidLabel = new JLabel("----");
		panel = new JPanel(new GridBagLayout());
		suppressEvents = true;

		// create window content
		setTitle(resourceBundle.getString("CATDialog.title"));
		setFrameIcon(resourceBundle.getIcon("releasenotes"));
		final CATDialog self = this;
		panel.setBorder(BorderFactory.createEtchedBorder());

		// equalize the widths of the buttons
		int width = storeButton.getPreferredSize().width;
		// Both buttons get the larger preferred width while each keeps its own height, e.g. store
		// 80 and close 95 pixels give both 95.
		width = closeButton.getPreferredSize().width > width ? closeButton.getPreferredSize().width : width;
		Dimension size = storeButton.getPreferredSize();
		size.width = width;
		storeButton.setPreferredSize(size);
		size = closeButton.getPreferredSize();
		size.width = width;
		closeButton.setPreferredSize(size);

		final GridBagConstraints constraints = new GridBagConstraints();
		// Labels sit in column 0 and inputs in column 1 of rows 0 to 3, with the satellite panel
		// in row 4 and the buttons in row 5. The constraints object is reused, so each placement
		// resets the values that differ, and gridwidth stays 1 until the private data field widens
		// it.
		constraints.gridx = constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(10, 15, 0, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(resourceBundle.getString("CATDialog.processing") + ":"), constraints);

		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.insets = new Insets(10, 5, 0, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(processingCombo, constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.insets = new Insets(5, 15, 0, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(resourceBundle.getString("CATDialog.system.id") + ":"), constraints);
		// Narrows the field to 7 columns, replacing the 15 given at creation; the PID field below
		// gets the same.
		systemIdField.setColumns(7);

		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.insets = new Insets(5, 5, 0, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(systemIdField, constraints);

		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.insets = new Insets(5, 15, 0, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(resourceBundle.getString("CATDialog.system.pid") + ":"), constraints);
		pidField.setColumns(7);

		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.insets = new Insets(5, 5, 0, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(pidField, constraints);

		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.insets = new Insets(5, 15, 0, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(resourceBundle.getString("CATDialog.system.private") + ":"), constraints);
		privateDataField.setColumns(15);

		constraints.gridx = 1;
		constraints.gridy = 3;
		// The private data field spans two columns and has a wider right inset, so it can stretch
		// past the other inputs.
		constraints.gridwidth = 2;
		constraints.insets = new Insets(5, 5, 0, 15);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(privateDataField, constraints);

		// sat data panel
		final JPanel camPanel = new JPanel(new GridLayout(2, 2, 10, 5));
		// A 2 by 2 grid of captions and value labels that setSatCatData fills; it displays values
		// and takes no input.
		camPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(resourceBundle.getString("CATDialog.sat.title")), BorderFactory
						.createEmptyBorder(2, 10, 5, 10)));
		camPanel.add(new JLabel(resourceBundle.getString("CATDialog.sat.id") + ":"));
		camPanel.add(satIdLabel);
		camPanel.add(new JLabel(resourceBundle.getString("CATDialog.sat.pid") + ":"));
		camPanel.add(satPidLabel);
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.gridwidth = 3;
		constraints.insets = new Insets(10, 10, 0, 10);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(camPanel, constraints);

		// button panel
		final JPanel buttonPanel = new JPanel();
		buttonPanel.add(storeButton);
		buttonPanel.add(closeButton);
		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.gridwidth = 3;
		constraints.insets = new Insets(10, 10, 5, 10);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(buttonPanel, constraints);

		getContentPane().add(panel);
		pack();

		// register listeners after first initialisation, so we don't get action events while initialising.
		systemIdField.addActionListener(new SystemIdEnterListener(self));
		pidField.addActionListener(new PidEnterListener(self));
		privateDataField.addActionListener(new PrivateDataEnterListener(self));
		systemIdField.addFocusListener(new SystemIdFocusListener(self));
		pidField.addFocusListener(new PidFocusListener(self));
		// Focus loss on the private data field is handled by SystemIdFocusValidator, whose check
		// reads the system ID field's text.
		privateDataField.addFocusListener(new SystemIdFocusValidator(self));
		processingCombo.addActionListener(new ProcessingSelectionListener(self));
		closeButton.addActionListener(new CloseButtonListener(self));
		storeButton.addActionListener(new StoreButtonListener(self));
		suppressEvents = false;
	}

	/**
	 * Each call builds a new dialog with its own widgets; the constructor is private, so this is
	 * the only way to create one.
	 */
	public static CATDialog createInstance() {
		return new CATDialog();
	}

	// ---------------------------------------------------------------------------

	/**
	 * requests closing the CATDialog
	 */
	public final void closeDialog() {
		requestClose();
	}

	/**
	 * With no unsaved edits the owner is told to close without force. Otherwise a YES/NO sheet is
	 * shown on the main frame and this method returns at once, leaving SheetPressListener to close
	 * with force on YES.
	 */
	final void requestClose() {
		// only ask for confirmation if the user made changes
		if (!modified) // if no changes are recognized, just close the dialog without asking
		{
			tableListener.closeCATDialog(false);
			return;
		}

		// user has made changes, so we ask for confirmation
		final SheetPressListener listener = new SheetPressListener(this);
		final String i18nmessage = resourceBundle.getString("ConfirmDialog.confirmPIDList") + "\n" + resourceBundle.getString("ConfirmDialog.confirm_question");
		final JOptionPane pane = new JOptionPane(i18nmessage, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
		USW30Frame.getInstance().showJOptionPaneAsSheet(pane, listener);
	}

	// ---------------------------------------------------------------------------

	final void updateFieldsEnabled() {
		// Processing counts as on only at combo index 1. Then the three hex fields are enabled
		// with a white background; otherwise they are disabled and light gray.
		final boolean cat = processingCombo.getSelectedIndex() == 1;

		final Color color = cat ? Color.WHITE : Color.LIGHT_GRAY;
		privateDataField.setEnabled(cat);
		systemIdField.setEnabled(cat);
		pidField.setEnabled(cat);
		privateDataField.setBackground(color);
		systemIdField.setBackground(color);
		pidField.setBackground(color);
	}

	// ---------------------------------------------------------------------------

	public final void setActive(final boolean active) {
		// Setting the index fires the combo's action listener, so unless suppressEvents is set the
		// owner also receives switchedCATProcessing.
		if (active) {
			processingCombo.setSelectedIndex(1);
		} else {
			processingCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Reads from the object CATBuilder.getInstance returns; the dialog keeps no copy of the table
	 * data.
	 */
	public final byte[] getDataBlock(final int nr) {
		return CATBuilder.getInstance().getDataBlock(nr);
	}

	/**
	 * Passes the block to CATBuilder.setDataBlock; performCATTable then checks the CRC and shows
	 * the result in the fields.
	 */
	public final void addDataBlock(final byte[] data) {
		CATBuilder.getInstance().setDataBlock(data);
	}

	/**
	 * Re-enables the processing combo, recalculates the CRC and, if the check passes, shows the
	 * system ID and PID formatted to width 4 and the private data as bare hex digits.
	 */
	public final void performCATTable() {
		processingCombo.setEnabled(true);
		CATBuilder.getInstance().calculateCRC();
		// On a failed check both ID fields get "----", private data is cleared and the builder's
		// version number is set to 0x1f.
		if (CATBuilder.getInstance().checkCrc()) // if crc is valid
		{
			String strTmp = HexCodeUtility.toString(CATBuilder.getInstance().getSystemId(), 4, false);
			systemIdField.setText(strTmp);

			strTmp = HexCodeUtility.toString(CATBuilder.getInstance().getPid(), 4, false);
			pidField.setText(strTmp);

			final byte[] pdata = CATBuilder.getInstance().getPrivateData();

			// Null or empty private data leaves the field blank.
			if (pdata != null && pdata.length > 0) {

				strTmp = HexCodeUtility.toString(pdata);
				// The HexDocument refuses any insert holding characters outside its hex set, so
				// "0x" prefixes and spaces are removed before the text is set.
				strTmp = strTmp.replaceAll("0x", "");
				strTmp = strTmp.replaceAll(" ", "");
				privateDataField.setText(strTmp);
			} else {
				privateDataField.setText("");
			}
		} else // crc is bad -return empty values
		{
			// TODO: show ERROR in this case
			systemIdField.setText("----");
			pidField.setText("----");
			privateDataField.setText("");

			// set version number to 0x1f
			CATBuilder.getInstance().setVersionNumber(0x1f);
		}
	}

	/**
	 * Bytes 0-1 give the satellite ID and bytes 2-3 the PID, high byte first, so data needs at
	 * least four bytes. Shifting leaves bit 0 clear, so XOR with 1 adds 1 and the -1 cancels it:
	 * bytes 0x12 and 0x34 give 0x1201 + 0x34 - 1 = 0x1234.
	 */
	public final void setSatCatData(final byte[] data) {
		final int id = ((data[0] & 0xff) << 8 ^ 0x0001) + (data[1] & 0xff) - 1;
		final int pid = ((data[2] & 0xff) << 8 ^ 0x0001) + (data[3] & 0xff) - 1;
		// A zero value is shown as "---" instead of hex.
		if (id == 0) {
			satIdLabel.setText("---");
		} else {
			satIdLabel.setText(HexCodeUtility.toString(id, 4, true));
		}
		if (pid == 0) {
			satPidLabel.setText("---");
		} else {
			satPidLabel.setText(HexCodeUtility.toString(pid, 4, true));
		}
	}

	// ---------------------------------------------------------------------------

	public final void setButtonVisibility(final boolean show) {
		// Passing true disables the combo and both buttons. Passing false re-enables the combo and
		// close button but leaves the store button as it is, since only an accepted edit enables
		// it.
		if (show) {
			processingCombo.setEnabled(false);
			closeButton.setEnabled(false);
			storeButton.setEnabled(false);
		} else {
			processingCombo.setEnabled(true);
			closeButton.setEnabled(true);
		}
		// Field enabling follows the combo selection alone, not whether the combo itself is
		// enabled.
		updateFieldsEnabled();
	}

	// ---------------------------------------------------------------------------

	public final void init(final ICATTableListener listener) {
		// Resets the dialog for a new owner with suppressEvents raised, so selecting index 0 is
		// not reported as a processing switch.
		suppressEvents = true;
		tableListener = listener;
		modified = false;

		processingCombo.setSelectedIndex(0);
		systemIdField.setText(" ");
		pidField.setText(" ");
		privateDataField.setText(" ");
		satIdLabel.setText("----");
		satPidLabel.setText("----");
		suppressEvents = false;
		updateFieldsEnabled();
	}

	@Override
	public final void dispose() {
		// Releases the owner reference; init must be called again before the dialog is used after
		// this.
		tableListener = null;
		super.dispose();
	}
}
