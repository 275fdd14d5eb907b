/*
 * Provides the modal connection dialog used before reading devices. In it the user picks a device
 * target, a serial port, direct or modem connection with phone number and password, and handheld
 * use. The constructor builds the panels, fills them from stored preferences via loadPreferences,
 * attaches listener objects and finally calls updateEnabledState. showDialog blocks until the
 * dialog is hidden and then returns result. dismiss sets result to CANCEL_OPTION without storing
 * anything. applySelection sets OK_OPTION after writing the choices to GeneralPrefs, SerialPrefs
 * and the global comm manager. Both closing paths dispose the dialog and clear the shared
 * instance.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.ICancellableWindow;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.application.prefs.SerialPrefs;
import de.zalbenex.usw30.comm.com.ComPort;
import de.zalbenex.usw30.comm.com.ComPortUtilFactory;
import de.zalbenex.usw30.comm.com.IComPortUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog, in dem die Einstellungen fuer das Lesen von Geraeten angegeben werden (hier vor allem
 * Geraetetyp, Schnittstelle, Direkt- oder Modemverbindung, Rufnummer und Passwort fuer letztere).
 */
public final class DeviceReadDialog extends JDialog implements ICancellableWindow {
	/** Lokalisierungsinformationen */
	static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle
			.createResourceBundle("de.zalbenex.usw30.i18n.deviceread"
					+ GeneralPrefs.getInstance().getLanguage());
	
	/** Lock-Objekt fuer den Singleton-Zugriff */
	private static final Object lock = new Object();
	
	/**
	 * Einzige Instanz der Klasse DeviceReadDialog.
	 */
	static DeviceReadDialog instance;
	
	/** Geraetetyp: Favoriten */
	JRadioButton favouritesButton;
	
	/** Geraetetyp: UFX314 */
	JRadioButton ufx314Button;
	
	/** Geraetetyp: UFX312 */
	JRadioButton ufx312Button;
	
	/** Geraetetyp: Kanaleinheit */
	JRadioButton channelUnitButton;
	
	/** COM-Port */
	final JComboBox portCombo = new JComboBox();
	
	/** Nutzung eines Handgeraets */
	final JCheckBox handheldCheckBox = new JCheckBox(bundle
			.getString("deviceread.handheld"));
	
	/** Direktverbindung */
	final JRadioButton directButton = new JRadioButton(bundle
			.getString("deviceread.direct"));
	
	/** Modem */
	final JRadioButton modemButton = new JRadioButton(bundle
			.getString("deviceread.modem"));
	
	/** Label fuer das Telefonnummer-Feld */
	private final JLabel phoneLabel = new JLabel(bundle
			.getString("deviceread.phone") + ":");
	
	/** Telefonnummer */
	final JTextField phoneField = new JTextField();
	
	/** Label fuer das Passwort-Feld */
	private final JLabel passwordLabel = new JLabel(bundle
			.getString("deviceread.password")
			+ ":");
	
	/** Passwort */
	final JPasswordField passwordField = new JPasswordField();
	
	/** Abbrechen-Button */
	private final JButton cancelButton = new JButton(bundle
			.getString("deviceread.button.cancel"));
	
	/** OK-Button */
	private final JButton okButton = new JButton(bundle
			.getString("deviceread.button.ok"));
	
	/** Ergebniscode */
	int result = -1;
	
	/**
	 * Der Konstruktor der Klasse ist privat, da nur eine Instanz ueber {@link #getInstance()}
	 * erzeugt wird.
	 */
	private DeviceReadDialog() {
		// The dialog is modal with the main frame as owner, so setVisible(true) in showDialog
		// blocks until a closing path hides it; the empty title is replaced further down.
		super(USW30Frame.getInstance(), "", true);
		setResizable(false);

		final JPanel topPanel = new JPanel(new GridBagLayout());
		topPanel.setBorder(BorderFactory.createTitledBorder(" " + bundle.getString("deviceread.connection") + " "));
	
		favouritesButton = new JRadioButton(bundle
				.getString("deviceread.favourites.name"));
		favouritesButton.setMnemonic(bundle
				.getMnemonic("deviceread.favourites").charValue());
		
		favouritesButton.setToolTipText(bundle
				.getToolTip("deviceread.favourites"));
		
		ufx314Button = new JRadioButton(bundle
				.getString("deviceread.ufx314.name"));
		ufx314Button.setMnemonic(bundle
				.getMnemonic("deviceread.ufx314").charValue());
		ufx314Button.setToolTipText(bundle.getToolTip("deviceread.ufx314"));
		
		ufx312Button = new JRadioButton(bundle
				.getString("deviceread.ufx312.name"));
		ufx312Button.setMnemonic(bundle
				.getMnemonic("deviceread.ufx312").charValue());
		ufx312Button.setToolTipText(bundle.getToolTip("deviceread.ufx312"));
	
		channelUnitButton = new JRadioButton(bundle
				.getString("deviceread.channelunit.name"));
		channelUnitButton.setMnemonic(bundle
				.getMnemonic("deviceread.channelunit").charValue());
		channelUnitButton.setToolTipText(bundle
				.getToolTip("deviceread.channelunit"));
	
		// Grouping makes the four targets mutually exclusive; loadPreferences selects one of them
		// in every branch, so exactly one starts selected.
		final ButtonGroup group = new ButtonGroup();
		group.add(favouritesButton);
		group.add(ufx314Button);
		group.add(ufx312Button);
		group.add(channelUnitButton);
		
		topPanel.add(favouritesButton, new GridBagConstraints(0, 0, 2, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 37, 0, 25), 0, 0));
		topPanel.add(ufx314Button, new GridBagConstraints(0, 1, 2, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 37, 0, 25), 0, 0));
		topPanel.add(ufx312Button, new GridBagConstraints(0, 2, 2, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 37, 0, 25), 0, 0));
		topPanel.add(channelUnitButton, new GridBagConstraints(0, 3, 2, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 37, 8, 25), 0, 0));
		// This empty filler column carries horizontal weight 1 and absorbs extra width, so the
		// radio buttons stay left-aligned.
		topPanel.add(new JPanel(), new GridBagConstraints(2, 0, 1, 2, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		final JPanel schnittstellePanel = new JPanel(new GridBagLayout());
		schnittstellePanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(" "
						+ bundle.getString("deviceread.interface") + " "),
				BorderFactory.createEmptyBorder(5, 15, 10, 15)));
		// A fixed preferred size keeps the combo box width independent of the port names it is
		// filled with later.
		portCombo.setPreferredSize(new Dimension(250, 20));
		
		schnittstellePanel.add(portCombo,
				new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 26, 0, 10), 0, 0));
		
		final JPanel leftOptionalPanel = new JPanel(new GridBagLayout());
		leftOptionalPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(" "
					+ bundle.getString("deviceread.ufx312.options") + " "),
				BorderFactory.createEmptyBorder(5, 15, 10, 15)));
		directButton.setMnemonic(bundle
				.getMnemonic("deviceread.direct").charValue());
		modemButton.setMnemonic(bundle
				.getMnemonic("deviceread.modem").charValue());
		handheldCheckBox.setMnemonic(bundle
				.getMnemonic("deviceread.handheld").charValue());
		phoneLabel.setDisplayedMnemonic(bundle
				.getMnemonic("deviceread.phone").charValue());
		phoneLabel.setLabelFor(phoneField);
		passwordLabel.setDisplayedMnemonic(bundle
				.getMnemonic("deviceread.password").charValue());
		passwordLabel.setLabelFor(passwordField);
		// A separate group keeps the direct/modem choice independent of the device-type group.
		final ButtonGroup group2 = new ButtonGroup();
		group2.add(directButton);
		group2.add(modemButton);
		phoneField.setPreferredSize(new Dimension(200, 20));
		passwordField.setPreferredSize(new Dimension(200, 20));
		
		leftOptionalPanel.add(directButton,
				new GridBagConstraints(0, 1, 2, 1, 0, 1,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(3, 22, 0, 25), 0, 0));
		leftOptionalPanel.add(modemButton,
				new GridBagConstraints(0, 2, 2, 1, 0, 1,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2, 22, 0, 25), 0, 0));
		leftOptionalPanel.add(phoneLabel,
				new GridBagConstraints(0, 3, 1, 1, 0, 1,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2, 43, 0, 10), 0, 0));
		leftOptionalPanel.add(phoneField,
				new GridBagConstraints(1, 3, 1, 1, 1, 1,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2, 0, 0, 15), 0, 0));
		leftOptionalPanel.add(passwordLabel,
				new GridBagConstraints(0, 4, 1, 1, 0, 1,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2, 43, 0, 10), 0, 0));
		leftOptionalPanel.add(passwordField,
				new GridBagConstraints(1, 4, 1, 1, 1, 1,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2, 0, 0, 15), 0, 0));
		leftOptionalPanel.add(handheldCheckBox, new GridBagConstraints(0, 5, 2,
				1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 22, 0, 25), 0, 0));
		leftOptionalPanel.add(new JPanel(), new GridBagConstraints(2, 0, 1, 5,
				1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		
		okButton.setIcon(bundle.getIcon("deviceread.button.ok"));
		cancelButton.setIcon(bundle.getIcon("deviceread.button.cancel"));
		
		// Gives OK the cancel button's preferred size so both buttons have the same dimensions.
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
		
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		// Pressing Enter in the dialog fires the OK button's listener.
		getRootPane().setDefaultButton(okButton);
		
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		
		setTitle(bundle.getString("deviceread.connection"));
		
		panel.add(topPanel);
		panel.add(Box.createVerticalStrut(12));
		panel.add(schnittstellePanel);
		panel.add(Box.createVerticalStrut(12));
		panel.add(leftOptionalPanel);
		panel.add(Box.createVerticalStrut(12));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.NORTH);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// pack runs before the port combo box is filled; its preset preferred size means the added
		// items do not change the packed layout.
		pack();
		
		// Stored values must be in place before updateEnabledState runs at the end, because that
		// method decides everything from which buttons are selected.
		loadPreferences();
		
		// Each device-type button gets its own refresh listener instance bound to this dialog.
		favouritesButton.addActionListener(new DeviceReadRefreshListener(this));
		ufx314Button.addActionListener(new DeviceReadRefreshListener(this));
		ufx312Button.addActionListener(new DeviceReadRefreshListener(this));
		channelUnitButton.addActionListener(new DeviceReadRefreshListener(this));
		
		directButton.addActionListener(new DeviceReadStopListener(this));
		modemButton.addActionListener(new DeviceReadRefreshListener(this));
		
		okButton.addActionListener(new DeviceReadStartListener(this));
		cancelButton.addActionListener(new DeviceReadCloseListener(this));
		
		// Aligns enabled flags with the loaded selection; in the light edition this also forces
		// the channel unit target.
		updateEnabledState();
	}
	
	/**
	 * Ermittelt die (einzige und gemeinsame) Instanz der Geraeteleseanzeige.
	 * 
	 * @return Geraeteleseanzeige
	 */
	public static DeviceReadDialog getInstance() {
		// Creation happens lazily once per shared instance. After dismiss or applySelection set
		// instance to null, the next call builds a new dialog, which reloads the preferences.
		synchronized (lock) {
			if (instance == null) {
				instance = new DeviceReadDialog();
			}
		
			return instance;
		}
	}

	/**
	 * Laedt die Einstellungen aus den Praeferenzen und zeigt sie in der Anzeige.
	 */
	private void loadPreferences() {
		UfoConnectionTarget connectionTarget =
			ApplicationAdapter.getInstance().getConnectionTarget();
		
		// Any stored target other than FAVORITES, UFX314 or UFX312 selects the channel unit
		// button.
		if (connectionTarget.equals(UfoConnectionTarget.FAVORITES)) {
			favouritesButton.setSelected(true);
		} else if (connectionTarget.equals(UfoConnectionTarget.UFX314)) {
			ufx314Button.setSelected(true);
		} else if (connectionTarget.equals(UfoConnectionTarget.UFX312)) {
			ufx312Button.setSelected(true);
		} else {
			channelUnitButton.setSelected(true);
		}
		
		Integer indexToSelect = null;
		// ports maps each added port name to its combo index. Each put uses the current map size,
		// so indices follow insertion order; for example, COM3 then COM5 gives COM3->0 and
		// COM5->1.
		Map ports = new HashMap();
		
		IComPortUtil comPortUtil = ComPortUtilFactory.getComPortUtil();
		List comPorts = null;
		// The factory may return null; then no scan happens and the stored port list below is
		// used.
		if (comPortUtil != null) {
			comPorts = comPortUtil.scanComPorts();
		}

		if (comPorts != null && (!comPorts.isEmpty())) {
			// Iterates backwards so that removing by index does not shift entries still to be
			// visited. Only ports whose manufacturer equals the fixed string are kept, and a null
			// manufacturer is removed. The scanned list must therefore be modifiable.
			for (int i = comPorts.size() - 1; i >= 0; --i) {
				String manufacturer = ((ComPort) comPorts.get(i)).getManufacturer();
				if (!"FTDI".equals(manufacturer)) {
					comPorts.remove(i);
				}
			}
		}

		// If scanning gave nothing usable (no util, a null list, or every port filtered out), the
		// code falls back to SerialPrefs. There it takes each port name whose enable flag is true
		// and wraps it as a ComPort with null for the other two constructor arguments.
		if (comPorts != null && (!comPorts.isEmpty())) {
			for (Iterator iter = comPorts.iterator(); iter.hasNext();) {
				ComPort port = (ComPort) iter.next();
				
				ports.put(port.getName(), ports.size());
				portCombo.addItem(port);
			}
		} else {
			comPorts = new ArrayList();
			
			List names = SerialPrefs.getInstance().getPortNames();
			List flags = SerialPrefs.getInstance().getPortEnableFlags();
			// Loops over the flags and reads names at the same index, so names must have at least
			// as many entries as flags.
			for (int i = 0; i < flags.size(); ++i) {
				if (((Boolean) flags.get(i)).booleanValue()) {
					String name = (String) names.get(i);
					ComPort port = new ComPort(name, null, null);
					ports.put(name, ports.size());
					comPorts.add(port);
					portCombo.addItem(port);
				}
			}
		}
		// Selects the stored current port if it is listed, otherwise the first entry; an empty
		// combo gets no selection. For example, with COM3 and COM5 listed, stored COM5 selects
		// index 1 and stored COM9 selects index 0.
		indexToSelect = (Integer) ports.get(SerialPrefs.getInstance().getCurrentPortName());
		if (indexToSelect == null && (!comPorts.isEmpty())) {
			indexToSelect = Integer.valueOf(0);
		}
		
		if (indexToSelect != null) {
			portCombo.setSelectedIndex(indexToSelect.intValue());
		}

		UfoConnectionType connectionType =
			ApplicationAdapter.getInstance().getConnectionType();
		// Only MODEM selects the modem button; every other connection type selects direct.
		if (connectionType.equals(UfoConnectionType.MODEM)) {
			modemButton.setSelected(true);
		} else {
			directButton.setSelected(true);
		}

		boolean handheldUsage = SerialPrefs.getInstance().getHandheldUsage();
		handheldCheckBox.setSelected(handheldUsage);

		String phoneNumber = SerialPrefs.getInstance().getPhoneNumber();
		phoneField.setText(phoneNumber);
	}

	/**
	 * Aktualisiert die Aktivierung der Optionen gemaess Geraetetyp und Verbindungsart.
	 * In der Light-Edition ist nur die Kanaleinheit waehlbar.
	 */
	final void updateEnabledState() {
		final boolean lightEdition = USW30Application.getInstance()
				.isLightEdition();
		
		// The light edition forces the channel unit target before the flags below are read, so the
		// enabled states reflect the forced choice.
		if (lightEdition && !channelUnitButton.isSelected()) {
			channelUnitButton.setSelected(true);
		}
		
		favouritesButton.setEnabled(!lightEdition);
		ufx314Button.setEnabled(!lightEdition);
		ufx312Button.setEnabled(!lightEdition);
		final boolean ufx312 = ufx312Button.isSelected();
		final boolean channelUnit = channelUnitButton.isSelected();
		final boolean modem = modemButton.isSelected();
		// A serial port applies only to the UFX312 and channel unit targets; for favourites and
		// UFX314 the combo box is disabled, and applySelection stores ETHERNET.
		portCombo.setEnabled(ufx312 || channelUnit);
		// Modem use on the UFX312 always implies handheld use. The box is checked here and
		// disabled by the next statement, so it cannot be unchecked.
		if (ufx312 && modem) {
			handheldCheckBox.setSelected(true);
		}
		
		handheldCheckBox.setEnabled(ufx312 && !modem);
		
		// The direct/modem choice exists only for UFX312; the phone and password inputs below need
		// UFX312 together with modem.
		directButton.setEnabled(ufx312);
		modemButton.setEnabled(ufx312);
		
		phoneLabel.setEnabled(ufx312 && modem);
		phoneField.setEnabled(ufx312 && modem);
		phoneField.setEditable(ufx312 && modem);
		passwordLabel.setEnabled(ufx312 && modem);
		passwordField.setEnabled(ufx312 && modem);
		passwordField.setEditable(ufx312 && modem);
	}
	
	/**
	 * Zeigt den Dialog mittig (relativ zum USW30-Fenster) an.
	 * 
	 * @return Auswahl des Benutzers
	 */
	public final int showDialog() {
		// Centers the dialog over the main frame; because the dialog is modal, result is read only
		// after a closing path has set it.
		setLocationRelativeTo(USW30Frame.getInstance());
		setVisible(true);
		
		return result;
	}
	
	/**
	 * Schliesst den Dialog mit dem Ergebnis "Abbrechen", ohne die Eingaben zu speichern. Zudem
	 * wird die Instanz von <code>DeviceReadDialog</code> verworfen.
	 */
	final void dismiss() {
		// result must be set before hiding, because setVisible(false) releases the blocked
		// showDialog, which then returns this value.
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
		dispose();
		
		// Clearing the shared field makes the next getInstance build a new dialog instead of
		// reusing this disposed one.
		instance = null;
	}

	/**
	 * Bricht den Dialog ab.
	 */
	public final void cancelWindow() {
		// Cancelling the window takes the same path as the cancel button: CANCEL_OPTION, and no
		// preferences are written.
		dismiss();
	}
	
	/**
	 * Prueft die Eingaben, uebernimmt sie in die Praeferenzen und schliesst den Dialog. Bei
	 * fehlerhaften Modem-Angaben wird eine Fehlermeldung angezeigt und der Dialog abgebrochen.
	 * 
	 * @param dialog bestaetigter Dialog
	 */
	static void applySelection(final DeviceReadDialog dialog) {
		// Validation runs only for UFX312 with modem. The checks run in order: empty number,
		// number containing '-', empty password, password length other than 4. Each failure shows
		// an error sheet on the main frame and closes the dialog through dismiss, so nothing below
		// is stored.
		if (dialog.ufx312Button.isSelected() && dialog.modemButton.isSelected()) {
			if ("".equals(dialog.phoneField.getText())) {
				final String message = bundle.getString("deviceread.error.nophonenumber");
				USW30Frame.getInstance().showJOptionPaneAsSheet(
						new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION), null);
				dialog.dismiss();
				return;
			}
			// For example, "0123-456" fails here, while "0123456" passes.
			if (dialog.phoneField.getText().indexOf("-") != -1) {
				final String message = bundle.getString("deviceread.error.formatphonenumber");
				USW30Frame.getInstance().showJOptionPaneAsSheet(
						new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION), null);
				dialog.dismiss();
				return;
			}
			if (dialog.passwordField.getPassword().length == 0) {
				final String message = bundle.getString("deviceread.error.nopassword");
				USW30Frame.getInstance().showJOptionPaneAsSheet(
						new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION), null);
				dialog.dismiss();
				return;
			}
			// Only a password of exactly four characters passes; three or five characters fail.
			// Only the length is checked here.
			if (dialog.passwordField.getPassword().length != 4) {
				final String message = bundle.getString("deviceread.error.passwordlength");
				USW30Frame.getInstance().showJOptionPaneAsSheet(
						new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION), null);
				dialog.dismiss();
				return;
			}
		}
		
		// Button precedence mirrors loadPreferences; if none of the first three is selected, the
		// channel unit target is stored.
		final UfoConnectionTarget target;
		if (dialog.favouritesButton.isSelected()) {
			target = UfoConnectionTarget.FAVORITES;
		} else if (dialog.ufx314Button.isSelected()) {
			target = UfoConnectionTarget.UFX314;
		} else if (dialog.ufx312Button.isSelected()) {
			target = UfoConnectionTarget.UFX312;
		} else {
			target = UfoConnectionTarget.ChannelUnit;
		}
		GeneralPrefs.getInstance().setConnectionTarget(target);
		
		// A port name is stored only for the two serial targets, and only when the combo box has a
		// selection.
		if (dialog.ufx312Button.isSelected() || dialog.channelUnitButton.isSelected()) {
			final ComPort selectedPort = (ComPort) dialog.portCombo.getSelectedItem();
			if (selectedPort != null) {
				SerialPrefs.getInstance().setCurrentPortName(selectedPort.getName());
			}
		}
		
		// Derivation: favourites or UFX314 gives ETHERNET; channel unit gives COM; UFX312 with
		// direct gives COM; UFX312 with modem gives MODEM.
		final UfoConnectionType type;
		if (!dialog.ufx314Button.isSelected() && !dialog.favouritesButton.isSelected()) {
			if (dialog.channelUnitButton.isSelected()) {
				type = UfoConnectionType.COM;
			} else if (dialog.directButton.isSelected()) {
				type = UfoConnectionType.COM;
			} else {
				type = UfoConnectionType.MODEM;
			}
		} else {
			type = UfoConnectionType.ETHERNET;
		}
		GeneralPrefs.getInstance().setConnectionType(type);
		
		// The phone number is saved only for UFX312 with modem, while the handheld flag is saved
		// in every case, even when its box is disabled.
		if (dialog.ufx312Button.isSelected() && dialog.modemButton.isSelected()) {
			final String phoneNumber = dialog.phoneField.getText();
			SerialPrefs.getInstance().setPhoneNumber(phoneNumber);
		}
		SerialPrefs.getInstance().setHandheldUsage(dialog.handheldCheckBox.isSelected());
		
		// Baudrate abhaengig von Geraetetyp und Handgeraetebetrieb setzen
		final UfoConnectionTarget connectionTarget = GeneralPrefs.getInstance().getConnectionTarget();
		// The target and handheld flag are read back from the preferences just written. UFX312
		// with handheld sets the BAUDRATE parameter to 7, UFX312 without handheld or the channel
		// unit sets it to 6, and favourites or UFX314 leave it unchanged.
		if (connectionTarget.equals(UfoConnectionTarget.UFX312)
				&& SerialPrefs.getInstance().getHandheldUsage()) {
			GlobalCommManager.getInstance().setParameter(ISingleCommManager.Parameters.BAUDRATE, 7);
		} else if (connectionTarget.equals(UfoConnectionTarget.UFX312)
				|| connectionTarget.equals(UfoConnectionTarget.ChannelUnit)) {
			GlobalCommManager.getInstance().setParameter(ISingleCommManager.Parameters.BAUDRATE, 6);
		}
		
		// result is set before hiding so the blocked showDialog returns OK_OPTION.
		dialog.result = JOptionPane.OK_OPTION;
		dialog.setVisible(false);
		dialog.dispose();
		
		// This static method clears the shared field directly, as dismiss does, so the next
		// getInstance builds a fresh dialog with reloaded preferences.
		instance = null;
	}
}
