/*
 * Drives a two-input satellite channel unit whose two twins, A and B, feed one DVB-T output. GUI
 * handlers copy control values into unit parameters and write them to the device, either at once
 * or on a worker thread. Polling reads lock state, SNR, code rates and CI slot states into the
 * same parameters, and a GUI update then shows them. The program filter, PID, CI, identifier and
 * CAT panels hang off the frame's tabs and share one flag array that marks the PID and service
 * lists still to be loaded. A full upload replays the handlers in a fixed order under the port's
 * communication lock, with pauses between phases.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;
import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.FrequencyPrefs;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.common.FinalFuture;
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.common.types.UswFrequency.Unit;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.Polarization;
import de.zalbenex.usw30.gui.controller.CATOperatorIdPanelController;
import de.zalbenex.usw30.gui.controller.CIConfigPanelController;
import de.zalbenex.usw30.gui.controller.CIConfigPanelController.CIParameters;
import de.zalbenex.usw30.gui.controller.EditIdentifierPanelController;
import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;
import de.zalbenex.usw30.plugins.IPlugin.FilterTableTransferProtocolVersion;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.GUIElement.PANEL;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.nit.NITUtility2;
import de.zalbenex.usw30.plugins.nit.NitStoreCmdGenGeneration4Codfm;
import de.zalbenex.usw30.plugins.programfilter.IProgramFilterChannelUnit;
import de.zalbenex.usw30.plugins.programfilter.PidUtil;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterReadTask;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtil;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

/**
 * Each twin's parameters use the suffix "A" or "B", and handlers taking a boolean use true for A.
 * Output settings (frequency, bandwidth, HF power, COFDM values) exist once, and only twin A
 * reports them. Firmware number 0.4 splits the behaviour: below it, satellite ID and LO frequency
 * go per twin through the port controller; from 0.4 on they travel in one additional-parameters
 * block. Methods that touch frame or the tab controllers need the frame to exist.
 */
public class UfoCompactControllerUFO333MX extends
		AbstractUfoCompactControllerBaseV1 implements INITChannelUnit,
		IProgramFilterChannelUnit {

	/**
	 * Coderaten, indiziert ueber den Wert des Geraets
	 */
	private static final Coderate[] codeRates = { Coderate.DVB_S_1_2,
			Coderate.DVB_S_2_3, Coderate.DVB_S_3_4, Coderate.DVB_S_5_6,
			Coderate.DVB_S_7_8, Coderate.DVB_S2_1_4, Coderate.DVB_S2_1_3,
			Coderate.DVB_S2_2_5, Coderate.DVB_S2_1_2, Coderate.DVB_S2_3_5,
			Coderate.DVB_S2_2_3, Coderate.DVB_S2_3_4, Coderate.DVB_S2_4_5,
			Coderate.DVB_S2_5_6, Coderate.DVB_S2_8_9, Coderate.DVB_S2_9_10 };

	/**
	 * Shared by all instances and handed out unchanged by getNitStoreCommandGenerator; the int
	 * array goes straight to its constructor.
	 */
	private static final INitStoreCommandGenerator nitStoreCommandGenerator = new NitStoreCmdGenGeneration4Codfm(new int[] {
        0, 1 });

	/**
	 * Used both to find the next raster frequency when choosing bandwidth and to name the output
	 * channel from its frequency.
	 */
	private static final TvStandards tvStandard = TvStandards.DVBT;

	/**
	 * Checked for null in polling, initPortFrame, dispose, updatePollingGUIComponents,
	 * actionCloseButton and actionSaveButton. updateAfterCofdmModeChange and
	 * initGUIComponents(boolean) use it with no check, so they need a built frame.
	 */
	UfoCompactFrameUFO333MX frame;
	/**
	 * Created lazily by ensureNitUtility and dropped in dispose, so the next NIT call after
	 * disposal builds a fresh one.
	 */
	private NITUtility2    nitUtility;

	/**
	 * Checked for null only in dispose and isChannelUnitModified; the table, close and save paths
	 * use it directly.
	 */
	ProgramFilterController programFilterController;

	PidListController pidListController;

	/**
	 * Compared with the frame's selected tab index to decide whether polling also reads CI slot
	 * states.
	 */
	int programFilterTabIndex;

	int pidTabIndex;

	/**
	 * Indexed 0 for twin A and 1 for twin B. True means the PID and service lists must be loaded
	 * on the next poll that reports a lock. Both start true, so the first lock of each twin
	 * triggers a load.
	 */
	private final boolean[] pendingSatListUpdate = { true, true };

	CIConfigPanelController ciConfigPanelController;
	int ciTabIndex;

	/**
	 * Removed from the frame in dispose before the frame is disposed.
	 */
	ChangeListener tabChangeListener;

	EditIdentifierPanelController editIdentifierPanelA;

	EditIdentifierPanelController editIdentifierPanelB;

	CATOperatorIdPanelController catOperatorIdPanelController;

	/**
	 * Plugin version string reported to the host; it does not depend on the connected device.
	 */
	@Override
	public String getVersion() {
		return "1.52";
	}

	/**
	 * Builds a flat list of display strings for a summary view: a title per twin ending in " I" or
	 * " II", then label and value pairs for satellite, transponder and IF, then the output
	 * frequency and channel. Single-space entries act as spacers. A satellite ID with no known
	 * satellite shows as " ". Frequencies get " MHz" appended.
	 */
	@Override
	protected String[] getBriefInformation() {
		// Input
		final short satIDA = (Short) getUnit().getParameter("satIDA")
				.getShortValue();
		Satellite sat = SatController.getInstance().getSatellite(satIDA);
		final String satNameA = (sat == null) ? " " : sat.getDisplayName();
		final short satIDB = (Short) getUnit().getParameter("satIDB")
				.getShortValue();
		sat = SatController.getInstance().getSatellite(satIDB);
		final String satNameB = (sat == null) ? " " : sat.getDisplayName();
		// Output
		final float outputFrequency = (Float) getUnit().getParameter(
				"outputFrequency").getValue();

		return new String[] { getUnit().getPanelTitle(TWIN.A, PANEL.INPUT)
				.getString(RESOURCE_BUNDLE) + " I", " ",

		RESOURCE_BUNDLE.getString("ChannelUnit.satellite"),
				getNonEmptyString(satNameA),
				RESOURCE_BUNDLE.getString("ChannelUnit.transponder"),
				getFrequencySummary(TWIN.A),
				RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"),
				getNonEmptyString(
						(Float) getUnit().getParameter("inputFrequencyA")
								.getValue())
						+ " " + "MHz", " ", " ",

				getUnit().getPanelTitle(TWIN.B, PANEL.INPUT)
						.getString(RESOURCE_BUNDLE)
						+ " II", " ",

				RESOURCE_BUNDLE.getString("ChannelUnit.satellite"),
				getNonEmptyString(satNameB),
				RESOURCE_BUNDLE.getString("ChannelUnit.transponder"),
				getFrequencySummary(TWIN.B),
				RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"),
				getNonEmptyString(
						(Float) getUnit().getParameter("inputFrequencyB")
								.getValue())
						+ " " + "MHz", " ",

				" ", getUnit().getTabTitle(TWIN.B).getTitle(RESOURCE_BUNDLE),
				" ",

				RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output") + " ",
				getNonEmptyString(outputFrequency) + " " + "MHz",
				RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
				getNonEmptyString(getUnit().getParameter("outputChannel")
						.getValue()), };
	}

	/**
	 * Returns "", or the transponder frequency plus the transponder name. The frequency is IF plus
	 * LO: an input of 1200 with an LO of 9750 gives 10950, which is formatted in MHz and followed
	 * by ", " and the name from getProgramName (empty when unknown).
	 */
	private String getFrequencySummary(final TWIN twin) {
		final Parameter inputFrequencyParam = getUnit().getParameter(
				"inputFrequency" + twin.getName());
		final Parameter frequencyOffsetParam = getUnit().getParameter(
				"loFrequency" + twin.getName());

		final Float inputFrequency = inputFrequencyParam.getFloatValue();
		final Integer frequencyOffset = frequencyOffsetParam.getIntValue();

		// A summary appears only when both the IF and the LO offset are set and not zero; either
		// one missing or zero gives the empty string.
		if ((inputFrequency == null) || (inputFrequency == 0)) {
			// Keine Eingangsfrequenz
			return "";
		}
		else if ((frequencyOffset == null) || (frequencyOffset == 0)) {
			// Kein Offset
			return "";
		}
		else {
			// Benutzerfrequenz (Gesamt)
			final UswFrequency userFreq = new UswFrequency(
					inputFrequency + frequencyOffset, Unit.MHZ);
			return userFreq.getDisplayTextRoundedValueMHz(null) + " " + "MHz"
					+ ", " + getProgramName(twin);
		}
	}

	@Override
	public int getBootStatusBytePosition() {
		return 8;
	}

	@Override
	public byte[] getBootStatusByteControllers() {
		return new byte[] { 1 };
	}

	/**
	 * The list always holds one statement, so a reload sends a single fixed command.
	 */
	@Override
	protected Collection getReloadStatements() {
		final List transferStatements = new ArrayList(1);
		transferStatements.add(new DataStatement(new byte[] { 1, 0, 3, 1, 0 }));
		return transferStatements;
	}

	/**
	 * One statement built from a fixed command; the two numbers are passed to DataStatement
	 * unchanged.
	 */
	@Override
	protected Collection getSaveDataStatements() {
		final List transferStatements = new ArrayList(1);
		transferStatements.add(new DataStatement(
				new byte[] { 1, 0, 14, 0 },
				262, 1000));
		return transferStatements;
	}

	@Override
	protected DataStatement getVersionStatement() {
		return new DataStatement(new byte[] { 1, 0, 80, 0 },
				262, 1000);
	}

	/**
	 * While the CI tab or the program filter tab is selected, first reads both CI slot states. On
	 * the CI tab it stops there and returns null after queueing a GUI refresh, and it marks the
	 * poll as successful so the missing block is not counted as a failure. In every other case it
	 * reads the polling block of twin A's polling set and records success when a response came
	 * back. That block also holds twin B's values, since storePollingData takes snrB and
	 * lockStateB from it.
	 */
	@Override
	protected byte[] performPolling() {
		byte[] response = null;
		// CI slot states are read only while the CI tab or the program filter tab is selected. Other tabs
		// get just the regular polling block.
		if ((frame != null)
				&& (frame.getSelectedTabIndex() == ciTabIndex
						|| frame.getSelectedTabIndex() == programFilterTabIndex)
		) {
			// lese slotStatus beider CI-Slots
			for (int i = 0; i < 2; i++) {
				// Each slot request takes the address and parameter byte of that slot's slotState
				// parameter, with the slot index as the last byte.
				final byte ufoAddress = getUnit().getParameter("slotState" + i)
						.getUfoAddress();
				final byte ufoParam = getUnit().getParameter("slotState" + i)
						.getUfoParam();
				final byte[] data = new byte[] { ufoAddress, 0x00, 0x0C,
						0x03, ufoParam, 0x00, (byte) i };
				response = transferData(TransferMode.READ, data, false);
				// A reply is used only if it has at least six bytes and byte 4 is zero. Otherwise
				// the slot keeps its previous state and no error is raised.
				if ((response != null) && (response.length > 5)
						&& (response[4] == 0x0)) {
					getUnit().getParameter("slotState" + i).setValue(
							Byte.valueOf(response[5]));
				}
			}
			// On the program filter tab this branch is skipped, so the slot reads are followed by
			// the normal polling read.
			if (frame.getSelectedTabIndex() == ciTabIndex) {
				final UpdatePollingGuiTask updateGuiTask = new UpdatePollingGuiTask(
						this);
				EventQueue.invokeLater(updateGuiTask); // View aktualisieren
				// Rest nicht noetig
				setLastPollingResult(true);
				return null;
			}
		}
		// Lese und parse alle Polling Werte
		IBunchParameterSetInfo paramSet = getUnit().getPollingParameterSet(
				TWIN.A);
		// Overwrites any response from the slot reads, so only the regular block reaches the
		// caller.
		response = transferData(TransferMode.READ, new byte[] {
				paramSet.getUfoAddress(), (byte) 0x00, (byte) 0x0C,
				(byte) 0x02, paramSet.getUfoParam(), 0x00 }, false);
		setLastPollingResult(response != null);
		return response;
	}

	/**
	 * Does nothing once a frame exists. Otherwise it hands BuildTabsTask to
	 * InvocationUtility.invokeASAP instead of building the tabs here.
	 */
	@Override
	public void initPortFrame() {
		if (frame != null) {
			return;
		}

		final BuildTabsTask buildTabsTask = new BuildTabsTask(this);
		InvocationUtility.invokeASAP(buildTabsTask);
	}

	/**
	 * Each call creates a new CI controller for two slots and replaces the field. The controller's
	 * panel sits in grid row 1 and stretches horizontally. An empty panel in row 2 takes all the
	 * extra vertical space, which keeps the CI panel at the top.
	 */
	public JPanel createCiConfigPanel() {
		ciConfigPanelController = new CIConfigPanelController(this, 2, false,
				true, "Twin");

		final JPanel ciConfigView = new JPanel(new GridBagLayout());
		ciConfigView.add(ciConfigPanelController.getPanel(),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 10, 10), 0, 0));
		ciConfigView.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		return ciConfigView;
	}

	/**
	 * The base class is disposed first, then the table controllers. Clearing frame makes later
	 * polling and GUI updates return early and lets initPortFrame build the tabs again. The tab
	 * listener is removed before the frame is disposed.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (programFilterController != null) {
			programFilterController.dispose();
			programFilterController = null;
		}
		if (pidListController != null) {
			pidListController.dispose();
			pidListController = null;
		}
		nitUtility = null;
		if (frame != null) {
			frame.removeTabChangeListener(tabChangeListener);
			frame.dispose();
			frame = null;
			tabChangeListener = null;
		}
	}

	/* GUI EVENTS */

	public void handleInputSwitchEventA() {
		handleInputSwitchEvent(true, true);
	}

	public void handleInputSwitchEventB() {
		handleInputSwitchEvent(false, true);
	}

	/**
	 * Stores the combo index as this twin's input switch and writes it, queued or at once. If the
	 * value changed, this twin's DiSEqC combo is reloaded from the diseqc parameter of the twin
	 * whose index equals the new switch value, because DiSEqC is stored per physical input and not
	 * per twin.
	 */
	public void handleInputSwitchEvent(final boolean twinA,
			final boolean delayedTransfer) {
		final String twinSuffix = twinA ? TWIN.A.getName() : TWIN.B.getName();

		// The old value is read before it is overwritten; the change check below depends on it.
		byte oldInputSwitch = (Byte) getUnit().getParameter(
				"inputSwitch" + twinSuffix).getValue();
		// Setze InputSwitch
		final byte newInputSwitch = ((Integer) getUnit().getGUIElement(
				"inputSwitchCombo" + twinSuffix).getGUIObjectValue(
				PARAM_STORAGE_TYPE.INDEX)).byteValue();
		getUnit().getParameter("inputSwitch" + twinSuffix).setValue(
				Byte.valueOf(newInputSwitch));
		getUnit().getParameter("inputSwitch" + twinSuffix)
				.transferToChannelUnit(this, delayedTransfer);

		if (newInputSwitch != oldInputSwitch) {
			final String diseqcTwinSuffix = TWIN.getTwinForIndex(
					newInputSwitch).getName();
			// Lese daraufhin den DiSEqC Wert des anderen Twins (das, zudem
			// diesem der Eingang geswitched wurde);
			// setze diesen neuen Wert fuer den UI Combobox
			final byte diseqc = (Byte) getUnit().getParameter(
					"diseqc" + diseqcTwinSuffix).getValue();
			getUnit().getGUIElement("diseqcCombo" + twinSuffix)
					.setGUIObjectValue(Byte.valueOf(diseqc),
							PARAM_STORAGE_TYPE.INDEX, false);
		}
	}

	/**
	 * Stores the chosen satellite ID. Below firmware 0.4 the ID goes to the port controller for
	 * twin A. From 0.4 on it takes the LO-frequency path instead, which sends the
	 * additional-parameters block.
	 */
	public void handleSatEventA() {
		final short satID = (getUnit().getSatControlElement("inputSatControlA")
				.getControl()).handleSatList();
		final double swVersion = getUnitSWVersionNumber();
		getUnit().getParameter("satIDA").setShortValue(Short.valueOf(satID));
		if (swVersion < 0.4d) {
			getPortController().setSatIDToUFX(satID, TWIN.A.getIndex(),
					getUnit().getType());
		}
		else {
			handleLOFrequencyEventA();
		}
	}

	/**
	 * Same steps as handleSatEventA, for twin B.
	 */
	public void handleSatEventB() {
		final short satID = (getUnit().getSatControlElement("inputSatControlB")
				.getControl()).handleSatList();
		final double swVersion = getUnitSWVersionNumber();
		getUnit().getParameter("satIDB").setShortValue(Short.valueOf(satID));
		if (swVersion < 0.4d) {
			getPortController().setSatIDToUFX(satID, TWIN.B.getIndex(),
					getUnit().getType());
		}
		else {
			handleLOFrequencyEventB();
		}
	}

	public void handleTransponderEventA() {
		handleTransponderEvent(true);
	}

	public void handleTransponderEventB() {
		handleTransponderEvent(false);
	}

	/**
	 * Runs after a new transponder is chosen. The lock state is set to 0 so the display shows
	 * unlocked until the queued poll runs. The IF and symbol rate are then written through their
	 * handlers. The frontend mode is written synchronously, and only if the satellite database
	 * gives a different DVB-S version. Last, the DiSEqC output may be re-chosen automatically.
	 */
	public void handleTransponderEvent(final boolean twinA) {
		final String twinSuffix = twinA ? TWIN.A.getName() : TWIN.B.getName();
		getUnit().getParameter("lockState" + twinSuffix).setValue(
				Integer.valueOf((byte) 0));
		// try to poll immediately to get the progress bar fast
		final PollingUpdateTask pollingUpdateTask = new PollingUpdateTask(this,
				twinA);
		InvocationUtility.invokeASAP(pollingUpdateTask);

		getUnit().getSatControlElement("inputSatControl" + twinSuffix)
				.getControl().handleProgList();
		// ...und dies veraendert die Zwischenfrequenz
		handleInputFrequencyEvent(twinA, true);
		// ...aber auch die Symbolrate
		handleInputSymbolRateEvent(twinA, true);
		// ...und ev. auch das Modulationsmode: DVB_S_VERSION setzen
		final short satID = getUnit().getParameter("satID" + twinSuffix)
				.getShortValue();
		final float zwFreq = getUnit().getSatControlElement(
				"inputSatControl" + twinSuffix).getControl()
				.getTransponderFrequency();

		// The device value is the database version minus one. A database value of 2 becomes 1,
		// which updatePollingGUIComponents shows as "DVB-S2"; 0 is shown as "DVB-S".
		final byte dvbSVersion = (byte) (SatController.getInstance()
				.getDVBSVersion(satID, zwFreq) - 1);
		final byte oldDvbSVersion = ((Byte) getUnit().getParameter(
				"frontendMode" + twinSuffix).getValue()).byteValue();
		if (oldDvbSVersion != dvbSVersion) {
			getUnit().getParameter("frontendMode" + twinSuffix).setValue(
					Byte.valueOf(dvbSVersion));
			// Kein asynchroner Aufruf (User-Interface muss warten)
			getUnit().getParameter("frontendMode" + twinSuffix)
					.transferToChannelUnit(this);
		}

		// neuer Eingangsfrequenz -> Diseqc automatisch setzen
		// freq < switchFreq && Vert -> ausgang 1
		// freq < switchFreq && Horiz -> ausgang 2
		// freq >= switchFreq && Vert -> ausgang 3
		// freq >= switchFreq && Horiz -> ausgang 4
		final int inputSwitch = ((Byte) getUnit().getParameter(
				"inputSwitch" + twinSuffix).getValue()).byteValue();
		// The DiSEqC value belongs to the twin chosen by this twin's input switch, which may be
		// the other twin.
		final String diseqcTwinSuffix = TWIN.getTwinForIndex(inputSwitch)
				.getName();
		final byte oldDiseqc = ((Byte) getUnit().getParameter(
				"diseqc" + diseqcTwinSuffix).getValue()).byteValue();
		// A stored DiSEqC value of 0 turns automatic selection off, and so does the preference. A
		// computed 0 (unknown polarization) is never applied.
		if ((oldDiseqc != 0)
				&& FrequencyPrefs.getInstance()
						.isDiseqcChangeableAutomatically()) {
			final byte newDiseqc = calculateNewDiseqcPosition(twinA);
			if ((newDiseqc != 0) && (oldDiseqc != newDiseqc)) {
				// setze diesen neuen Wert fuer den UI Combobox
				getUnit().getGUIElement("diseqcCombo" + twinSuffix)
						.setGUIObjectValue(Byte.valueOf(newDiseqc),
								PARAM_STORAGE_TYPE.INDEX, true);
			}
		}
	}

	/**
	 * Bestimme DiSEqC Ausgang anhand der Eingangsfrequenz
	 * 
	 * @return 0 = Polarisation unbekannt, sonst DiSEqC Position
	 */
	private byte calculateNewDiseqcPosition(final boolean twinA) {
		final String twinSuffix = (twinA) ? TWIN.A.getName() : TWIN.B
				.getName();
		final short satID = (Short) getUnit().getParameter("satID" + twinSuffix)
				.getShortValue();
		final float fInputFrequency = (Float) getUnit().getParameter(
				"inputFrequency" + twinSuffix).getValue();
		// Transponder frequency is IF plus LO, e.g. 1200 + 9750 = 10950. It is compared against
		// the switch frequency and used for the polarization lookup.
		final float transponderFrequency = fInputFrequency
				+ ((Integer) getUnit().getParameter(
				"loFrequency" + twinSuffix).getValue())
						.intValue();
		final Polarization pol = SatController
				.getInstance().getPolarization(satID, transponderFrequency);
		final byte diseqcBase;
		if (pol == null) {
			diseqcBase = 0;
		}
		else if (Polarization.Horizontal.equals(pol)) {
			diseqcBase = 2;
		}
		else {
			// Any known polarization that is not horizontal is treated as vertical.
			diseqcBase = 1;
		}

		final byte newDiseqc;
		if (diseqcBase == 0) {
			newDiseqc = 0;
		}
		else {
			final byte switchOffset = transponderFrequency >= FrequencyPrefs
					.getInstance().getSwitchFrequency(satID) ? (byte) 2
					: (byte) 0;
			byte diseqcOffset = 0;
			// Despite the local name, this reads the diseqc parameter of this twin's own suffix.
			// The offset of 4 moves the result into positions 5 to 8. That happens when this value
			// is above 4, or when it is 0 and the input switch is above 0.
			final byte otherDiseqc = ((Byte) getUnit().getParameter(
					"diseqc" + twinSuffix).getValue()).byteValue();
			if (otherDiseqc == 0) {
				final byte newSwitch = ((Byte) getUnit().getParameter(
						"inputSwitch" + twinSuffix).getValue()).byteValue();
				if (newSwitch > 0) {
					diseqcOffset = 4;
				}
			}
			else if (otherDiseqc > 4) {
				diseqcOffset = 4;
			}

			newDiseqc = (byte) (diseqcBase + switchOffset + diseqcOffset);
		}
		return newDiseqc;
	}

	public void handleDiseqcEventA() {
		handleDiseqcEvent(true, true);
	}

	public void handleDiseqcEventB() {
		handleDiseqcEvent(false, true);
	}

	/**
	 * Writes the combo index into the diseqc parameter of the twin that the input switch selects.
	 * If the other twin uses the same input switch, its combo is updated to the same index, so
	 * both show the shared value. Last, combo B's enabled state is recomputed.
	 */
	public void handleDiseqcEvent(final boolean twinA,
			final boolean delayedTransfer) {
		final String twinSuffix = twinA ? TWIN.A.getName() : TWIN.B.getName();

		final int diseqcValue = (Integer) getUnit().getGUIElement(
				"diseqcCombo" + twinSuffix).getGUIObjectValue(
				PARAM_STORAGE_TYPE.INDEX);

		// Ermittle InputSwitch
		final byte inputSwitch = (Byte) getUnit().getParameter(
				"inputSwitch" + twinSuffix).getValue();
		final String diseqcTwinSuffix = TWIN.getTwinForIndex(inputSwitch)
				.getName();
		getUnit().getParameter("diseqc" + diseqcTwinSuffix).setValue(
				Integer.valueOf(diseqcValue));
		getUnit().getParameter("diseqc" + diseqcTwinSuffix).transferToChannelUnit(
				this, delayedTransfer);

		// Ermittle andere Diseqc-Combo
		final String otherDiseqcTwinSuffix = twinA ? TWIN.B.getName()
				: TWIN.A.getName();
		final byte otherInputSwitch = ((Byte) getUnit().getParameter(
				"inputSwitch" + otherDiseqcTwinSuffix).getValue()).byteValue();
		if (otherInputSwitch == inputSwitch) {
			getUnit().getGUIElement("diseqcCombo" + otherDiseqcTwinSuffix)
					.setGUIObjectValue(Integer.valueOf(diseqcValue),
							PARAM_STORAGE_TYPE.INDEX, false);
		}
		updateAfterInputSwitchChange();
	}

	/**
	 * Aktualisiere die Steuerelemente nach dem aendern des InputSwitch-Modus
	 */
	public void updateAfterInputSwitchChange() {
		// Ermittle InputSwitch
		final byte inputSwitchA = (Byte) getUnit().getParameter("inputSwitchA")
				.getValue();
		final byte inputSwitchB = (Byte) getUnit().getParameter("inputSwitchB")
				.getValue();
		final byte cofdmMode = (Byte) getUnit().getParameter("cofdmMode")
				.getValue();
		// Combo B is enabled only while the twins use different input switches and COFDM mode is
		// 0. When both share an input, combo A controls the one shared DiSEqC value.
		getUnit().getGUIElement("diseqcComboB").setEnabled(
				(inputSwitchA != inputSwitchB) && (cofdmMode == 0));
	}

	public void handleInputSymbolRateEventA() {
		handleInputSymbolRateEvent(true, true);
	}

	public void handleInputSymbolRateEventB() {
		handleInputSymbolRateEvent(false, true);
	}

	/**
	 * Stores the symbol rate and marks the unit modified, then writes the rate as a whole number
	 * of thousandths: 27.5 becomes 27500. setAllParameters divides by 1000 when reading it back.
	 */
	public void handleInputSymbolRateEvent(final boolean twinA,
			final boolean delayedTransfer) {
		final String twinSuffix = twinA ? TWIN.A.getName() : TWIN.B.getName();
		final float fInputSymbolRate = getUnit().getSatControlElement(
				"inputSatControl" + twinSuffix).getControl()
				.handleSymbolRate();

		getUnit().getParameter("inputSymbolRate" + twinSuffix).setValue(
				Float.valueOf(fInputSymbolRate));
		this.setChannelUnitModified(true);

		final byte ufoParam = getUnit().getParameter(
				"inputSymbolRate" + twinSuffix).getUfoParam();
		final int iSymbolRate = (int) Math.round((double) fInputSymbolRate
				* 1000d);
		final Runnable executionTask = new WriteWordValueTask(this, ufoParam,
				iSymbolRate);
		// Without delay the write runs on the calling thread. The full upload uses this path so
		// its steps reach the device in order while it holds the communication lock.
		if (delayedTransfer) {
			THREAD_POOL.execute(executionTask);
		}
		else {
			executionTask.run();
		}
	}

	public void handleLOFrequencyEventA() {
		updateLoFrequency(TWIN.A);
	}

	public void handleLOFrequencyEventB() {
		updateLoFrequency(TWIN.B);
	}

	/**
	 * Uebernimmt die LO Frequenz aus der Oberflaeche und sendet sie je nach
	 * Software-Version an die UFX oder als Zusatzparameter an das Geraet.
	 */
	private void updateLoFrequency(final TWIN twin) {
		final double swVersion = getUnitSWVersionNumber();

		if (swVersion < 0.4d) {
			final int loFrequency = (getUnit().getSatControlElement(
					"inputSatControl" + twin.getName()).getControl())
					.handleLOFreq();
			getUnit().getParameter("loFrequency" + twin.getName()).setValue(
					Integer.valueOf(loFrequency));
			getPortController().setLOFrequencyToUFX(loFrequency,
					twin.getIndex(), getUnit().getType());
		}
		else {
			// Version 1 is the value setAllParameters checks before copying the temporary
			// satellite and LO values back into the live parameters.
			getUnit().getParameter("additionalParamsVersion").setShortValue(
					Short.valueOf((short) 0x0001));

			final int loFrequency = (getUnit().getSatControlElement(
					"inputSatControl" + twin.getName()).getControl())
					.handleLOFreq();
			getUnit().getParameter("loFrequency" + twin.getName()).setValue(
					Integer.valueOf(loFrequency));

			final Parameter writeAdditionalParametersParameter = getUnit()
					.getParameter("writeAdditionalParameters");

			// The block is written on a worker thread. Any satellite ID stored beforehand travels
			// in the same block.
			writeAdditionalParametersParameter.transferToChannelUnit(this,
					true);
		}
	}

	public void handleInputFrequencyEventA() {
		handleInputFrequencyEvent(true, true);
	}

	public void handleInputFrequencyEventB() {
		handleInputFrequencyEvent(false, true);
	}

	/**
	 * An IF outside the control's limits is replaced by the lower limit, not clamped to the nearer
	 * one. With limits of 950 and 2150, an entry of 2200 becomes 950. The value is then stored,
	 * the unit marked modified, and the float written with its parameter byte.
	 */
	public void handleInputFrequencyEvent(final boolean twinA,
			final boolean delayedTransfer) {
		final String twinSuffix = twinA ? TWIN.A.getName() : TWIN.B.getName();

		float fInputFreq = getUnit().getSatControlElement(
				"inputSatControl" + twinSuffix).getControl()
				.handleInputFreq();
		if (fInputFreq < getUnit()
				.getSatControlElement("inputSatControl" + twinSuffix)
				.getMinFreq()
				|| fInputFreq > getUnit()
						.getSatControlElement("inputSatControl" + twinSuffix)
						.getMaxFreq()) {
			fInputFreq = (float) getUnit()
					.getSatControlElement("inputSatControl" + twinSuffix)
					.getMinFreq();
		}
		getUnit().getParameter("inputFrequency" + twinSuffix).setValue(
				Float.valueOf(fInputFreq));
		this.setChannelUnitModified(true);

		final byte ufoParam = getUnit().getParameter(
				"inputFrequency" + twinSuffix).getUfoParam();
		final Runnable executionTask = new WriteFloatValueTask(this, ufoParam,
				fInputFreq);
		if (delayedTransfer) {
			THREAD_POOL.execute(executionTask);
		}
		else {
			executionTask.run();
		}
	}

	/**
	 * Only forwards to the satellite control; no parameter is written here.
	 */
	public void handleZfFrequencyEventA() {
		getUnit().getSatControlElement("inputSatControlA").getControl()
				.handleZfFrequency();
	}

	public void handleZfFrequencyEventB() {
		getUnit().getSatControlElement("inputSatControlB").getControl()
				.handleZfFrequency();
	}

	public void handleOutputFrequencyEvent() {
		handleOutputFrequencyEvent(true);
	}

	/**
	 * The frequency is multiplied by 1000 before it is packed into four bytes, so 474.0 becomes
	 * 474000.0. setAllParameters reads it back from four reversed bytes and divides by 1000.
	 */
	public void handleOutputFrequencyEvent(final boolean delayedTransfer) {
		final float outputFrequency = (Float) getUnit().getGUIElement(
				"outputChannelControlFreq").getGUIObjectValue(
				PARAM_STORAGE_TYPE.VALUE);
		getUnit().getParameter("outputFrequency").setValue(
				new Float(outputFrequency));
		this.setChannelUnitModified(true);

		// Calculate register values
		final byte[] dword = HexCodeUtility.fromFloat(outputFrequency * 1000f,
				true);
		final Runnable executionTask = new WriteOutputFrequencyTask(this, dword);
		if (delayedTransfer) {
			THREAD_POOL.execute(executionTask);
		}
		else {
			executionTask.run();
		}
	}

	/**
	 * Bandwidth follows from the channel raster. It is 7 only when the gap to the next raster
	 * frequency is not 8 and the frequency is at most 300. A channel at 226.5 whose next raster
	 * frequency is 233.5 gets 7. Anything above 300 gets 8 whatever the gap.
	 */
	public void handleOutputChannelEvent() {
		getUnit().getChannelControlElement("outputChannelControl").getControl()
				.handleChannelRaster();
		// Aktualisiere Bandbreite
		final float activeFrequency = (Float) getUnit().getGUIElement(
				"outputChannelControlFreq").getGUIObjectValue(
				PARAM_STORAGE_TYPE.VALUE);
		final float nextFrequency = ChannelRasterUtility
				.calculateNextFrequency(tvStandard, activeFrequency);
		byte bandwidth;
		if (((nextFrequency - activeFrequency) != 8f)
				&& !(activeFrequency > 300f)) {
			bandwidth = 7;
		}
		else {
			bandwidth = 8;
		}

		final byte oldBandwidth = ((Byte) getUnit().getParameter(
				"outputBandwidth").getValue()).byteValue();
		// The combo is set only when the value changes, which avoids a redundant action on every
		// channel change.
		if (oldBandwidth != bandwidth) {
			getUnit().getGUIElement("outputBandwidthCombo").setGUIObjectValue(
					String.valueOf(bandwidth), PARAM_STORAGE_TYPE.VALUE, true);
		}
	}

	/**
	 * Enables controls by COFDM mode. Mode 0 enables everything, and the CI tab also needs a
	 * connection and at least one CI slot. Modes 1 and 2 disable all input-side controls, the NIT
	 * fields, the filter, PID and CI tabs, and the identifier and CAT panels. Mode 2 also disables
	 * bandwidth, constellation, guard and code rate. The COFDM mode combo stays enabled in every
	 * mode, so the mode can always be switched back. An unknown mode is logged and changes
	 * nothing, but both lock fields are still refreshed.
	 */
	public void updateAfterCofdmModeChange() {
		final byte cofdmMode = (Byte) getUnit().getParameter("cofdmMode")
				.getValue();
		final byte numberOfCiSlots = (Byte) getUnit().getParameter(
				"numCISlots").getValue();

		switch (cofdmMode) {
		case 0:
			// A
			getUnit().getGUIElement("inputSwitchComboA").setEnabled(true);
			// B
			getUnit().getGUIElement("inputSwitchComboB").setEnabled(true);
			// A
			getUnit().getGUIElement("inputSatControlSatA").setEnabled(true);
			// B
			getUnit().getGUIElement("inputSatControlSatB").setEnabled(true);
			// A
			getUnit().getGUIElement("inputSatControlTransponderA").setEnabled(
					true);
			// B
			getUnit().getGUIElement("inputSatControlTransponderB")
					.setEnabled(true);
			// A
			getUnit().getGUIElement("diseqcComboA").setEnabled(true);
			// B
			getUnit().getGUIElement("diseqcComboB").setEnabled(true);
			// A
			getUnit().getGUIElement("inputSatControlSymbolRateA").setEnabled(
					true);
			// B
			getUnit().getGUIElement("inputSatControlSymbolRateB").setEnabled(
					true);
			// A
			getUnit().getGUIElement("codeRateFieldA").setEnabled(true);
			// B
			getUnit().getGUIElement("codeRateFieldB").setEnabled(true);
			// A
			getUnit().getGUIElement("inputSatControlLOFreqA").setEnabled(true);
			// B
			getUnit().getGUIElement("inputSatControlLOFreqB").setEnabled(true);
			// A
			getUnit().getGUIElement("inputSatControlFreqA").setEnabled(true);
			// B
			getUnit().getGUIElement("inputSatControlFreqB").setEnabled(true);
			// A
			getUnit().getGUIElement("inputSatControlZFFreqA").setEnabled(true);
			// B
			getUnit().getGUIElement("inputSatControlZFFreqB").setEnabled(true);
			// A
			getUnit().getGUIElement("lockStateFieldA").setEnabled(true);
			// B
			getUnit().getGUIElement("lockStateFieldB").setEnabled(true);
			// A
			getUnit().getGUIElement("frontendModeFieldA").setEnabled(true);
			// B
			getUnit().getGUIElement("frontendModeFieldB").setEnabled(true);
			// A
			getUnit().getGUIElement("snrFieldA").setEnabled(true);
			// B
			getUnit().getGUIElement("snrFieldB").setEnabled(true);

			getUnit().getGUIElement("versionWatchCombo").setEnabled(true);
			getUnit().getGUIElement("nitInsertModeField").setEnabled(true);
			getUnit().getGUIElement("dataRateUtilizationField").setEnabled(true);
			getUnit().getGUIElement("hfPowerCombo").setEnabled(true);
			getUnit().getGUIElement("outputChannelControlChannel").setEnabled(
					true);
			getUnit().getGUIElement("outputChannelControlFreq").setEnabled(true);
			getUnit().getGUIElement("outputLevelCombo").setEnabled(true);
			getUnit().getGUIElement("outputBandwidthCombo").setEnabled(true);
			getUnit().getGUIElement("cofdmConstellationCombo").setEnabled(true);
			getUnit().getGUIElement("cofdmModeCombo").setEnabled(true);
			getUnit().getGUIElement("guardCombo").setEnabled(true);
			getUnit().getGUIElement("codeRateCombo").setEnabled(true);
			// Tabs
			frame.setTabEnabledAt(programFilterTabIndex, true);
			frame.setTabEnabledAt(pidTabIndex, true);
			frame.setTabEnabledAt(ciTabIndex, getPortController()
					.getControlPanel().isConnected()
					&& (numberOfCiSlots > 0));
			editIdentifierPanelA.setPanelEnabled(true);
			editIdentifierPanelB.setPanelEnabled(true);
			catOperatorIdPanelController.setPanelEnabled(true);

			break;
		case 1:
			// A
			getUnit().getGUIElement("inputSwitchComboA").setEnabled(false);
			// B
			getUnit().getGUIElement("inputSwitchComboB").setEnabled(false);
			// A
			getUnit().getGUIElement("inputSatControlSatA").setEnabled(false);
			// B
			getUnit().getGUIElement("inputSatControlSatB").setEnabled(false);
			// A
			getUnit().getGUIElement("inputSatControlTransponderA")
					.setEnabled(false);
			// B
			getUnit().getGUIElement("inputSatControlTransponderB").setEnabled(
					false);
			// A
			getUnit().getGUIElement("diseqcComboA").setEnabled(false);
			// B
			getUnit().getGUIElement("diseqcComboB").setEnabled(false);
			// A
			getUnit().getGUIElement("inputSatControlSymbolRateA").setEnabled(
					false);
			// B
			getUnit().getGUIElement("inputSatControlSymbolRateB").setEnabled(
					false);
			// A
			getUnit().getGUIElement("codeRateFieldA").setEnabled(false);
			// B
			getUnit().getGUIElement("codeRateFieldB").setEnabled(false);
			// A
			getUnit().getGUIElement("inputSatControlLOFreqA").setEnabled(false);
			// B
			getUnit().getGUIElement("inputSatControlLOFreqB").setEnabled(false);
			// A
			getUnit().getGUIElement("inputSatControlFreqA").setEnabled(false);
			// B
			getUnit().getGUIElement("inputSatControlFreqB").setEnabled(false);
			// A
			getUnit().getGUIElement("inputSatControlZFFreqA").setEnabled(false);
			// B
			getUnit().getGUIElement("inputSatControlZFFreqB").setEnabled(false);
			// A
			getUnit().getGUIElement("lockStateFieldA").setEnabled(false);
			// B
			getUnit().getGUIElement("lockStateFieldB").setEnabled(false);
			// A
			getUnit().getGUIElement("frontendModeFieldA").setEnabled(false);
			// B
			getUnit().getGUIElement("frontendModeFieldB").setEnabled(false);
			// A
			getUnit().getGUIElement("snrFieldA").setEnabled(false);
			// B
			getUnit().getGUIElement("snrFieldB").setEnabled(false);

			getUnit().getGUIElement("versionWatchCombo").setEnabled(false);
			getUnit().getGUIElement("nitInsertModeField").setEnabled(false);
			getUnit().getGUIElement("dataRateUtilizationField").setEnabled(
					false);
			// In mode 1 the whole output side stays usable; only inputs, NIT fields and tabs are
			// locked.
			getUnit().getGUIElement("hfPowerCombo").setEnabled(true);
			getUnit().getGUIElement("outputChannelControlChannel").setEnabled(
					true);
			getUnit().getGUIElement("outputChannelControlFreq").setEnabled(true);
			getUnit().getGUIElement("outputLevelCombo").setEnabled(true);
			getUnit().getGUIElement("outputBandwidthCombo").setEnabled(true);
			getUnit().getGUIElement("cofdmConstellationCombo").setEnabled(true);
			getUnit().getGUIElement("cofdmModeCombo").setEnabled(true);
			getUnit().getGUIElement("guardCombo").setEnabled(true);
			getUnit().getGUIElement("codeRateCombo").setEnabled(true);
			// Tabs
			frame.setTabEnabledAt(programFilterTabIndex, false);
			frame.setTabEnabledAt(pidTabIndex, false);
			frame.setTabEnabledAt(ciTabIndex, false);
			editIdentifierPanelA.setPanelEnabled(false);
			editIdentifierPanelB.setPanelEnabled(false);
			catOperatorIdPanelController.setPanelEnabled(false);
			break;
		case 2:
			// A
			getUnit().getGUIElement("inputSwitchComboA").setEnabled(false);
			// B
			getUnit().getGUIElement("inputSwitchComboB").setEnabled(false);
			// A
			getUnit().getGUIElement("inputSatControlSatA").setEnabled(false);
			// B
			getUnit().getGUIElement("inputSatControlSatB").setEnabled(false);
			// A
			getUnit().getGUIElement("inputSatControlTransponderA")
					.setEnabled(false);
			// B
			getUnit().getGUIElement("inputSatControlTransponderB").setEnabled(
					false);
			// A
			getUnit().getGUIElement("diseqcComboA").setEnabled(false);
			// B
			getUnit().getGUIElement("diseqcComboB").setEnabled(false);
			// A
			getUnit().getGUIElement("inputSatControlSymbolRateA").setEnabled(
					false);
			// B
			getUnit().getGUIElement("inputSatControlSymbolRateB").setEnabled(
					false);
			// A
			getUnit().getGUIElement("codeRateFieldA").setEnabled(false);
			// B
			getUnit().getGUIElement("codeRateFieldB").setEnabled(false);
			// A
			getUnit().getGUIElement("inputSatControlLOFreqA").setEnabled(false);
			// B
			getUnit().getGUIElement("inputSatControlLOFreqB").setEnabled(false);
			// A
			getUnit().getGUIElement("inputSatControlFreqA").setEnabled(false);
			// B
			getUnit().getGUIElement("inputSatControlFreqB").setEnabled(false);
			// A
			getUnit().getGUIElement("inputSatControlZFFreqA").setEnabled(false);
			// B
			getUnit().getGUIElement("inputSatControlZFFreqB").setEnabled(false);
			// A
			getUnit().getGUIElement("lockStateFieldA").setEnabled(false);
			// B
			getUnit().getGUIElement("lockStateFieldB").setEnabled(false);
			// A
			getUnit().getGUIElement("frontendModeFieldA").setEnabled(false);
			// B
			getUnit().getGUIElement("frontendModeFieldB").setEnabled(false);
			// A
			getUnit().getGUIElement("snrFieldA").setEnabled(false);
			// B
			getUnit().getGUIElement("snrFieldB").setEnabled(false);

			getUnit().getGUIElement("versionWatchCombo").setEnabled(false);
			getUnit().getGUIElement("nitInsertModeField").setEnabled(false);
			getUnit().getGUIElement("dataRateUtilizationField").setEnabled(
					false);
			getUnit().getGUIElement("hfPowerCombo").setEnabled(true);
			getUnit().getGUIElement("outputChannelControlChannel").setEnabled(
					true);
			getUnit().getGUIElement("outputChannelControlFreq").setEnabled(true);
			getUnit().getGUIElement("outputLevelCombo").setEnabled(true);
			// The four settings disabled here are what sets mode 2 apart from mode 1.
			getUnit().getGUIElement("outputBandwidthCombo").setEnabled(false);
			getUnit().getGUIElement("cofdmConstellationCombo").setEnabled(false);
			getUnit().getGUIElement("cofdmModeCombo").setEnabled(true);
			getUnit().getGUIElement("guardCombo").setEnabled(false);
			getUnit().getGUIElement("codeRateCombo").setEnabled(false);
			// Tabs
			frame.setTabEnabledAt(programFilterTabIndex, false);
			frame.setTabEnabledAt(pidTabIndex, false);
			frame.setTabEnabledAt(ciTabIndex, false);
			editIdentifierPanelA.setPanelEnabled(false);
			editIdentifierPanelB.setPanelEnabled(false);
			catOperatorIdPanelController.setPanelEnabled(false);
			break;
		// An unknown mode leaves every control as it was.
		default:
			LOGGER
					.error("UfoCompactControllerUFO331.updateAfterCofdmModeChange(): Unknown COFDM mode: "
							+ cofdmMode);
			break;
		}
		updateLockField(true);
		updateLockField(false);
	}

	/**
	 * Slot state 4 is the value updateCiSlotState uses for a missing slot. Empty module names make
	 * it read the names again once a slot reaches state 2 or 3.
	 */
	public void resetCIConfigParamValues() {
		getUnit().getParameter("slotState0").setValue(Byte.valueOf((byte) 4));
		getUnit().getParameter("slotState1").setValue(Byte.valueOf((byte) 4));
		getUnit().getParameter("moduleName0").setValue(""); //$NON-NLS-1$
		getUnit().getParameter("moduleName1").setValue(""); //$NON-NLS-1$
	}

	/* GUI INIT */

	@Override
	public void initGUIComponents() {
		// The base class runs first; the refresh is queued through InvocationUtility.invokeASAP,
		// not run inline.
		super.initGUIComponents();
		// Aktualisieren der Interface-Elemente
		final RefreshGuiTask refreshTask = new RefreshGuiTask(this);
		InvocationUtility.invokeASAP(refreshTask);
	}

	/**
	 * Fills one twin's controls from its parameters: satellite, transponder label, DiSEqC (from
	 * the twin the input switch selects), LO, transponder text, IF and symbol rate. It then
	 * applies the COFDM mode, sets up the CI, filter and PID tabs, and runs a polling GUI update
	 * with parameters marked as changed. It needs the frame and all tab controllers.
	 */
	public void initGUIComponents(final boolean twinA) {
		final String twinSuffix = twinA ? TWIN.A.getName() : TWIN.B.getName();

		// Ermittle Satellit
		final Satellite sat;
		final short satID = (Short) getUnit().getParameter("satID" + twinSuffix).getShortValue();
		sat = SatController.getInstance().getSatellite(satID);
		if (sat == null) {
			// Index -1 is passed when the stored ID matches no satellite.
			getUnit().getGUIElement("inputSatControlSat" + twinSuffix).setGUIObjectValue(
					-1, PARAM_STORAGE_TYPE.INDEX, false);
		}
		else {
			getUnit().getGUIElement("inputSatControlSat" + twinSuffix).setGUIObjectValue(
					sat, PARAM_STORAGE_TYPE.VALUE, false);
		}
		final String progVar = RESOURCE_BUNDLE
				.getString("ChannelUnit.transponder");
		(getUnit().getSatControlElement("inputSatControl" + twinSuffix).getControl())
				.getView().getProgListGroup().setLabelText(progVar);
		// Ermittle/setze DiSEqC
		final byte inputSwitch = (Byte) getUnit().getParameter("inputSwitch" + twinSuffix).getValue();
		final String diseqcTwinSuffix = TWIN.getTwinForIndex(inputSwitch).getName();
		final byte diseqcValue = (Byte) getUnit().getParameter("diseqc" + diseqcTwinSuffix).getValue();
		getUnit().getGUIElement("diseqcCombo" + twinSuffix).setGUIObjectValue(
				diseqcValue, PARAM_STORAGE_TYPE.INDEX, false);
		// Ermittle/setze LO Frequenz
		final int loFrequency = (Integer) getUnit().getParameter(
				"loFrequency" + twinSuffix).getValue();
		getUnit().getGUIElement("inputSatControlLOFreq" + twinSuffix).setGUIObjectValue(
				loFrequency, PARAM_STORAGE_TYPE.VALUE, false);
		final float inputFrequency = (Float) getUnit().getParameter(
				"inputFrequency" + twinSuffix).getValue();
		if (sat != null) {
			final float transFreq = loFrequency + inputFrequency;
			final String transName = SatController.getInstance()
					.getTransponderName(sat.getFirstId(), transFreq);
			// The transponder text appears only when the satellite is known and has a transponder
			// at IF plus LO. Float concatenation gives text such as "10950.0 MHz (name)".
			if (transName != null) {
				getUnit().getGUIElement("inputSatControlTransponder" + twinSuffix)
						.setGUIObjectValue(transFreq + " " + "MHz" + " (" + transName + ")",
								PARAM_STORAGE_TYPE.VALUE, false);
			}
		}
		// Ermittle/setze Zwischenfrequenz
		getUnit().getGUIElement("inputSatControlZFFreq" + twinSuffix).setGUIObjectValue(
				inputFrequency, PARAM_STORAGE_TYPE.VALUE, false);
		getUnit().getSatControlElement("inputSatControl" + twinSuffix).getControl().handleLOFreq();
		// Symbolrate
		final float symbolRate = (Float) getUnit().getParameter(
				"inputSymbolRate" + twinSuffix).getValue();
		getUnit().getGUIElement("inputSatControlSymbolRate" + twinSuffix).setGUIObjectValue(
				symbolRate, PARAM_STORAGE_TYPE.VALUE, false);
		// Ausgangsbandbreite aktualisieren
		final byte bandwidth = (Byte) getUnit().getParameter("outputBandwidth").getValue();
		getUnit().getGUIElement("outputBandwidthCombo").setGUIObjectValue(String.valueOf(bandwidth),
				PARAM_STORAGE_TYPE.VALUE, false);
		// Custom GUI setzen
		updateAfterCofdmModeChange();

		// CI-Schnittstelle:
		// Initialisiere Tabs fuer CI...
		final byte numberOfCiSlots = (Byte) getUnit().getParameter("numCISlots").getValue();
		final byte cofdmMode = (Byte) getUnit().getParameter("cofdmMode").getValue();
		programFilterController.setNumberOfCiSlots(numberOfCiSlots);
		// Filter and PID tabs depend only on COFDM mode 0. The CI tab also needs a connection and
		// at least one slot.
		frame.setTabEnabledAt(programFilterTabIndex, cofdmMode == 0);
		frame.setTabEnabledAt(pidTabIndex, cofdmMode == 0);
		pidListController.setEnabled(getPortController().
				getControlPanel().isConnected());
		ciConfigPanelController.setNumberOfSlots(numberOfCiSlots);
		frame.setTabEnabledAt(ciTabIndex, getPortController().getControlPanel().isConnected()
						&& (numberOfCiSlots > 0) && (cofdmMode == 0));
		updatePollingGUIComponents(twinA, true);
	}

	@Override
	protected boolean closeAdditionalDialogs() {
		return true;
	}

	/**
	 * Unsaved edits in the program filter or PID table also count as a change, but only once both
	 * controllers exist.
	 */
	@Override
	public boolean isChannelUnitModified() {
		if (programFilterController != null && pidListController != null) {
			return super.isChannelUnitModified() || programFilterController.isDirty() || pidListController.isDirty();
		}
		return super.isChannelUnitModified();
	}

	/**
	 * Bit 0x2 means locked and shows in blue. Otherwise bit 0x1 shows the "read" text and any
	 * other value shows unlocked, both in red. A lock state of 3 shows as locked, and 1 shows as
	 * read. When not connected the value is forced to 0 and written back, so later readers also
	 * see 0.
	 */
	public void updateLockField(final boolean twinA) {
		final String twinSuffix = twinA ? TWIN.A.getName() : TWIN.B.getName();

		int lockState = (Integer) getUnit().getParameter("lockState" + twinSuffix).getValue();
		if (!getPortController().getControlPanel().isConnected()) {
			lockState = 0;
			getUnit().getParameter("lockState" + twinSuffix).setValue(Integer.valueOf(0));
		}
		final String lockStateText;
		if ((lockState & 0x00000002) != 0) {
			lockStateText = RESOURCE_BUNDLE.getString("ChannelUnit.locked");
		}
		else if ((lockState & 0x00000001) != 0) {
			lockStateText = RESOURCE_BUNDLE.getString("ChannelUnit.read");
		}
		else {
			lockStateText = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
		}
		final Color lockStateColor = (lockState & 0x00000002) != 0 ? Color.BLUE
				: Color.RED;
		getUnit().getGUIElement("lockStateField" + twinSuffix).setGUIObjectValue(lockStateText,
						PARAM_STORAGE_TYPE.VALUE, false);
		((UswTextFieldGroup) getUnit().getGUIElement("lockStateField" + twinSuffix).getGUIObject())
				.setTextColor(lockStateColor);
	}

	/**
	 * Refreshes one twin's polled values: the lock field, and then SNR, code rate and modulation,
	 * which all depend on bit 0x1. For twin A only it also shows NIT insert mode and data rate
	 * use. While connected and updates are allowed, it runs the load-once logic for the PID and
	 * service lists. Depending on the selected tab it updates CI slots and the firmware version.
	 * Identifier and CAT panels are refreshed on every call.
	 */
	public void updatePollingGUIComponents(final boolean twinA,
			final boolean hasParametersChanged) {
		if (frame == null) {
			return;
		}

		final int twinIndex = twinA ? 0 : 1;

		updateLockField(twinA);
		final String twinSuffix = twinA ? TWIN.A.getName() : TWIN.B.getName();

		// Aktualisiere SNR solange locked gilt
		int lockState = (Integer) getUnit().getParameter("lockState" + twinSuffix).getValue();
		// Without bit 0x1 the SNR is formatted as not readable, and code rate and modulation show
		// "---".
		final boolean wasReadable = (lockState & 0x00000001) != 0;
		final String converted = SnrUtility.convertToString(getUnit().getParameter("snr"
				+ twinSuffix).getValue(), wasReadable);
		getUnit().getGUIElement("snrField" + twinSuffix).setGUIObjectValue(converted,
				PARAM_STORAGE_TYPE.VALUE, false);
		// Aktualisiere Coderate
		final String coderate;
		final String currentCodeRate = (String) getUnit().getParameter("codeRate" + twinSuffix).getValue();
		if (((lockState & 0x00000001) != 0) && (currentCodeRate != null)
				&& (currentCodeRate.length() > 0)) {
			coderate = currentCodeRate;
		}
		else {
			coderate = "---";
		}
		getUnit().getGUIElement("codeRateField" + twinSuffix).setGUIObjectValue(coderate,
				PARAM_STORAGE_TYPE.VALUE, false);
		final Byte byteDvbSVersion = (Byte) getUnit().getParameter(
				"frontendMode" + twinSuffix).getValue();
		final Byte byteModulation = (Byte) getUnit().getParameter(
				"inputModulation" + twinSuffix).getValue();

		String modulationText;
		// Frontend mode 1 with modulation 1 shows "DVB-S2 / 8PSK"; mode 0 with modulation 0 shows
		// "DVB-S / QPSK". If the modulation is null only the DVB-S version is shown.
		if ((((lockState & 0x00000001) != 0)) && (byteDvbSVersion != null)) {
			modulationText = (byteDvbSVersion.byteValue() == 0) ? "DVB-S"
					: "DVB-S2";
			if (byteModulation != null) {
				modulationText += " / "
						+ ((byteModulation.byteValue() == 1) ? "8PSK" : "QPSK");
			}
		}
		else {
			modulationText = "---";
		}
		getUnit().getGUIElement("frontendModeField" + twinSuffix).setGUIObjectValue(
				modulationText,
				PARAM_STORAGE_TYPE.VALUE, false);

		// NIT insert mode and data rate belong to the single output, so they are shown only while
		// twin A is updated.
		if (twinIndex == 0) {
			// Schreibe InputMode
			String str = "---";
			final boolean connected = getPortController().getControlPanel()
					.isConnected();

			// The NIT mode text needs a connection and bit 0x4 in twin A's lock state; otherwise
			// it shows "---".
			if (connected && ((lockState & 0x00000004) != 0)) {
				final byte nitInsertMode = (Byte) getUnit().getParameter("nitInsertMode").getValue();
				switch (nitInsertMode) {
					case 0:
						str = RESOURCE_BUNDLE.getString("ChannelUnit.blocked");
						break;
					case 1:
						str = RESOURCE_BUNDLE.getString("ChannelUnit.nit.dvbth");
						break;
					case 2:
						str = RESOURCE_BUNDLE.getString("ChannelUnit.original");
						break;
					default:
						LOGGER
								.error("UfoCompactControllerUFO373MX.updatePollingGUIComponents(...): Unknown NIT Insert Mode: "
										+ nitInsertMode);
						break;
				}
			}
			getUnit().getGUIElement("nitInsertModeField").setGUIObjectValue(str, PARAM_STORAGE_TYPE.VALUE, false);
			updateDataRateUtilization(
					getUnit().getParameter("lockState" + twinSuffix), getUnit()
							.getParameter("curDataRateUtilization"), getUnit()
							.getParameter("maxDataRateUtilization"),
					isHFEnabled(TWIN.A), getUnit().getParameter("cofdmMode"), getUnit()
					.getGUIElement("dataRateUtilizationField"), 0d);
		}

		if ((getPortController() != null)
				&& (getPortController().getControlPanel() != null)
				&& getPortController().getControlPanel().isConnected()
				&& !disableParamUpdate) {
			// Tabellen neu laden
			if ((lockState & 0x00000002) == 0) {
				// While unlocked, polling calls clear both lists and mark the twin pending, so the
				// next lock loads them again. Calls made after a parameter change skip this, and
				// so does firmware number 9999.99.
				if (!hasParametersChanged && (getUnitSWVersionNumber() != 9999.99d)) {
					getUnit().getParameter("pidList" + twinSuffix).setValue("");
					getUnit().getParameter("serviceList" + twinSuffix).setValue("");
					pendingSatListUpdate[twinIndex] = true;
				}
			}
			else if (pendingSatListUpdate[twinIndex]) {
				// The flag is cleared before the load task is queued, so one lock period starts
				// exactly one load per twin.
				pendingSatListUpdate[twinIndex] = false;
				// Spawn Thread to poll pid and service list
				final LoadPidAndServiceListTask loadPidAndServiceListTask = new LoadPidAndServiceListTask(
						this, twinIndex, twinSuffix);
				THREAD_POOL.execute(loadPidAndServiceListTask);
				// The tab-change notification is sent only after both twins have finished pending
				// loads and while the program filter table is still empty.
				if ((frame.getSelectedTabIndex() == programFilterTabIndex)
						&& programFilterController.isEmpty()
						&& !pendingSatListUpdate[0]
						&& !pendingSatListUpdate[1]) {
					final TabChangeNotifyTask tabChangeNotifyTask = new TabChangeNotifyTask(
							this);
					InvocationUtility.invokeASAP(tabChangeNotifyTask);
				}
			}
		}
		// CI-Slots:
		if ((frame.getSelectedTabIndex() == ciTabIndex)
				|| (frame.getSelectedTabIndex() == programFilterTabIndex)) {
			updateCiSlotState(0);
			updateCiSlotState(1);
		}
		// Lese ggf. FirmwareVersionNumber
		if (frame.getSelectedTabIndex() == ciTabIndex) {
			if (((Byte) getUnit().getParameter("numCISlots").getValue()).byteValue() > 0) {
				ciConfigPanelController.updateUfzFirmwareVersion();
			}
		}

		// Aktualisiere EditIdentifierPanels
		editIdentifierPanelA.update();
		editIdentifierPanelB.update();

		// Update CatOperatorIdPanel
		catOperatorIdPanelController.update();
	}

	/**
	 * Shows the status text for a slot. Slots at or beyond numCISlots use state 4 and an empty
	 * text. For states 2 and 3 a module name is needed. If the parameter is empty, a read task is
	 * queued and the method returns before touching the name fields, so a later call shows the
	 * name once the parameter holds it.
	 */
	private void updateCiSlotState(final int slotIndex) {
		final byte numberOfCiSlots = (Byte) getUnit().getParameter("numCISlots").getValue();
		final byte slotState;
		final String status;
		if (slotIndex >= numberOfCiSlots) {
			slotState = 4; // Slot nicht vorhanden
			status = "";
		}
		else {
			slotState = (Byte) getUnit().getParameter("slotState" + slotIndex).getValue();
			switch (slotState) {
				case 0:
					status = RESOURCE_BUNDLE.getString("ci.cam.empty");
					break;
				case 1:
					status = RESOURCE_BUNDLE.getString("ci.cam.inserted");
					break;
				case 2:
					status = RESOURCE_BUNDLE.getString("ci.cam.nameok");
					break;
				case 3:
					status = RESOURCE_BUNDLE.getString("ci.cam.sessionok");
					break;
				default:
					status = RESOURCE_BUNDLE.getString("ci.cam.unknown");
					break;
			}
		}
		ciConfigPanelController.setStatusText(slotIndex, status);
		// Lese ggf. Modulname
		final String moduleName;
		// Only states 2 and 3 carry a module name; other states clear it.
		if ((slotState >= 2) && (slotState <= 3)) {
			final Parameter moduleParam = getUnit().getParameter("moduleName" + slotIndex);
			final String oldModulname;
			final Object moduleNameMbo = moduleParam.getValue();
			if ((moduleNameMbo == null)
					|| ((oldModulname = (String) moduleNameMbo).length() <= 0)) {
				// Lese ggf. den Modulname
				final ReadModuleNameTask readModuleNameTask = new ReadModuleNameTask(
						this, moduleParam, slotIndex);
				executeRunnable(readModuleNameTask);
				return;
			}
			moduleName = oldModulname;
		}
		else {
			moduleName = "";
		}
		// A slot that does not exist gets a status text but keeps its stored module name
		// untouched.
		if (slotIndex < numberOfCiSlots) {
			getUnit().getParameter("moduleName" + slotIndex).setValue(moduleName);
			ciConfigPanelController.setModuleName(slotIndex, moduleName);
			ciConfigPanelController.updateEnableState();
			programFilterController.setCiModuleName(slotIndex, moduleName);
		}
	}

	/**
	 * The payload length is the unsigned byte 3 minus one, copied from index 5. With byte 3 = 33,
	 * bytes 5 to 36 (32 bytes) are returned. A reply shorter than that throws.
	 */
	@Override
	protected byte[] extractPollingData(final byte[] pollingData) {
		final byte[] ret = new byte[(pollingData[3] & 0xFF) - 1];
		System.arraycopy(pollingData, 5, ret, 0, ret.length);
		return ret;
	}

	/**
	 * The polling bytes are not read here; a reset task is queued on the GUI side instead.
	 */
	@Override
	protected void handlePollingParameter(final byte[] pollingParams) {
		final PollingResetTask pollingResetTask = new PollingResetTask(this);
		InvocationUtility.invokeASAP(pollingResetTask);
	}

	/**
	 * Each bunch parameter first extracts its own value. SNR, code rate and lock state are then
	 * overwritten with decoded values. SNR passes the byte at offset+1 ahead of the byte at
	 * offset, behind two zero bytes, to toFloat and divides by 10. Code rates are looked up in
	 * codeRates. Lock states are 32-bit little-endian values from bytes 8 to 11 (A) and 12 to 15
	 * (B).
	 */
	@Override
	public void storePollingData(final byte[] pollingParams) {
		final BunchParameterSet bunchParamSet = getUnit()
				.getPollingParameterSet(TWIN.A);
		if (bunchParamSet == null) {
			return;
		}
		final Iterator bunchParams = bunchParamSet.getBunchParameters()
				.iterator();

		while (bunchParams.hasNext()) {
			final BunchParameter par = (BunchParameter) bunchParams.next();
			par.extract(this, pollingParams);
		}

		// Sonderwerte: SNR
		final int snrOffsetA = bunchParamSet.getBunchParameter("snrA")
				.getOffset();
		final float snrA = HexCodeUtility.toFloat(new byte[] { 0, 0,
				pollingParams[snrOffsetA + 1], pollingParams[snrOffsetA] });
		final float fSnrA = snrA / 10f;
		getUnit().getParameter("snrA").setValue(Float.valueOf(fSnrA));

		final int snrOffsetB = bunchParamSet.getBunchParameter("snrB")
				.getOffset();
		final float snrB = HexCodeUtility.toFloat(new byte[] { 0, 0,
				pollingParams[snrOffsetB + 1], pollingParams[snrOffsetB] });
		final float fSnrB = snrB / 10f;
		getUnit().getParameter("snrB").setValue(Float.valueOf(fSnrB));

		// Sonderwerte: CodeRate
		final byte crA = pollingParams[bunchParamSet.getBunchParameter("codeRateA").getOffset()];
		final String cra = getCodeRateString(crA);
		getUnit().getParameter("codeRateA").setValue(cra);

		final byte crB = pollingParams[bunchParamSet
				.getBunchParameter("codeRateB").getOffset()];
		final String crbString = getCodeRateString(crB);

		getUnit().getParameter("codeRateB").setValue(crbString);
		// The masks stop sign extension: byte 8 = 0xFF with zeros elsewhere gives 255, not -1, and
		// byte 8 = 0x02 gives 2, which counts as locked.
		final int lockStateA = ((pollingParams[11] << 24) & 0xFF000000)
				| ((pollingParams[10] << 16) & 0x00FF0000)
				| ((pollingParams[9] << 8) & 0x0000FF00)
				| (pollingParams[8] & 0x000000FF);
		getUnit().getParameter("lockStateA").setValue(Integer.valueOf(lockStateA));
		final int lockStateB = ((pollingParams[15] << 24) & 0xFF000000)
				| ((pollingParams[14] << 16) & 0x00FF0000)
				| ((pollingParams[13] << 8) & 0x0000FF00)
				| (pollingParams[12] & 0x000000FF);
		getUnit().getParameter("lockStateB").setValue(Integer.valueOf(lockStateB));
	}

	/**
	 * The output channel name is worked out from the stored output frequency before the base class
	 * stores the other values.
	 */
	@Override
	public void storeAllDataToValues() {
		// Ausgangsfrequenz/Kanal
		final float outputFrequency = (Float) getUnit().getParameter("outputFrequency").getValue();
		final String channel = ChannelRasterUtility.getChannelName(tvStandard,
				outputFrequency);
		getUnit().getParameter("outputChannel").setValue(channel);

		// Allgemeine Hardware-Parameter
		super.storeAllDataToValues();
	}

	/**
	 * Twin A: the data must have at least 68 bytes, or the method logs and returns false. Polled
	 * values are reset, the base extraction runs, and then symbol rates, SNR, code rates, lock
	 * states and output frequency are decoded. Last, PID and service lists are read for unit
	 * indices 1 and 2. Twin B from firmware 0.4 on reads the additional parameters and, when their
	 * version is 1, copies the temporary satellite and LO values into the live ones. Twin B always
	 * returns true; any other twin returns false.
	 */
	@Override
	protected boolean setAllParameters(final byte[] pData, final TWIN twin) {
		final double swVersion = getUnitSWVersionNumber();

		if (twin.equals(TWIN.A)) {
			if ((pData == null) || (pData.length < 68)) {
				// Vorzeitig abbrechen
				final String dataLength = (pData == null) ? "<null>" : String
						.valueOf(pData.length);
				LOGGER
						.warn("UfoCompactControllerUFO333MX.setAllParameters(...): Unable to extract all parameters, "
								+ "because the data array is too short (is: "
								+ dataLength + " / min: " + 68 + ")!");
				return false;
			}

			// Pollbare Werte vor dem Auslesen zuruecksetzen
			final Parameter tmpCodeRateA = getUnit().getParameter("codeRateA");
			// Polled values are reset first so that no stale lock, SNR or code rate survives a
			// read that the special decoding below does not reach.
			tmpCodeRateA.setValue("---");

			final Parameter tmpCodeRateB = getUnit().getParameter("codeRateB");
			tmpCodeRateB.setValue("---");

			final Parameter tmpLockStateA = getUnit().getParameter("lockStateA");
			tmpLockStateA.setValue(Integer.valueOf(0));

			final Parameter tmpLockStateB = getUnit().getParameter("lockStateB");
			tmpLockStateB.setValue(Integer.valueOf(0));

			final Parameter tmpModulationModeA = getUnit().getParameter(
					"frontendModeA");
			tmpModulationModeA.setValue(Integer.valueOf(0));

			final Parameter tmpModulationModeB = getUnit().getParameter(
					"frontendModeB");
			tmpModulationModeB.setValue(Integer.valueOf(0));

			final Parameter tmpInputModulationA = getUnit().getParameter(
					"inputModulationA");
			tmpInputModulationA.setValue(Integer.valueOf(0));

			final Parameter tmpInputModulationB = getUnit().getParameter(
					"inputModulationB");
			tmpInputModulationB.setValue(Integer.valueOf(0));

			final Parameter tmpSnrA = getUnit().getParameter("snrA");
			tmpSnrA.setValue(Float.valueOf(0.0f));

			final Parameter tmpSnrB = getUnit().getParameter("snrB");
			tmpSnrB.setValue(Float.valueOf(0.0f));

			super.setAllParameters(pData, twin);

			BunchParameterSet bunchAllParamSet = getUnit().getAllParameterSet(TWIN.A);

			// inputSymbolrate
			int offset = bunchAllParamSet
					.getBunchParameter("inputSymbolRateA").getOffset();
			float fSymbolRate = HexCodeUtility.toFloat(new byte[] { 0, 0,
					pData[offset + 1], pData[offset] }) / 1000f;
			getUnit().getParameter("inputSymbolRateA").setValue(new Float(fSymbolRate));

			offset = bunchAllParamSet.getBunchParameter("inputSymbolRateB").getOffset();
			fSymbolRate = HexCodeUtility.toFloat(new byte[] { 0, 0, pData[offset + 1],
					pData[offset] }) / 1000f;
			getUnit().getParameter("inputSymbolRateB").setValue(new Float(fSymbolRate));

			// Sonderwerte: SNR
			offset = bunchAllParamSet.getBunchParameter("snrA").getOffset();
			final float snr = HexCodeUtility.toFloat(new byte[] { 0, 0,
					pData[offset + 1], pData[offset] });
			final float fSnr = snr / 10f;
			getUnit().getParameter("snrA").setValue(new Float(fSnr));

			offset = bunchAllParamSet.getBunchParameter("snrB").getOffset();
			final float snrB = HexCodeUtility.toFloat(new byte[] { 0, 0,
					pData[offset + 1], pData[offset] });
			final float fSnrB = snrB / 10f;
			getUnit().getParameter("snrB").setValue(new Float(fSnrB));

			// Sonderwerte: CodeRate
			offset = bunchAllParamSet.getBunchParameter("codeRateA").getOffset();
			final String crA = getCodeRateString(pData[offset]);
			getUnit().getParameter("codeRateA").setValue(crA);

			offset = bunchAllParamSet.getBunchParameter("codeRateB").getOffset();
			final String crB = getCodeRateString(pData[offset]);
			getUnit().getParameter("codeRateB").setValue(crB);

			// Lockstate entschlüsseln
			final int lockStateA = ((pData[38] << 24) & 0xFF000000)
					| ((pData[37] << 16) & 0x00FF0000)
					| ((pData[36] << 8) & 0x0000FF00) | (pData[35] & 0x000000FF);
			// Lock states come from fixed positions, 35 to 38 for A and 39 to 42 for B, lowest
			// byte first. Byte 35 = 0x02 with the others zero gives 2.
			getUnit().getParameter("lockStateA").setValue(
					Integer.valueOf(lockStateA));
			final int lockStateB = ((pData[42] << 24) & 0xFF000000)
					| ((pData[41] << 16) & 0x00FF0000)
					| ((pData[40] << 8) & 0x0000FF00) | (pData[39] & 0x000000FF);
			getUnit().getParameter("lockStateB").setValue(
					Integer.valueOf(lockStateB));

			// Sonderwerte: Outputfrequenz
			offset = bunchAllParamSet.getBunchParameter("outputFrequency").getOffset();
			// Four bytes are passed in reverse order and the result divided by 1000, which mirrors
			// the multiplication in handleOutputFrequencyEvent.
			final float fOutputFreq = HexCodeUtility.toFloat(new byte[] {
					pData[offset + 3], pData[offset + 2], pData[offset + 1],
					pData[offset] }) / 1000f;
			getUnit().getParameter("outputFrequency").setValue(new Float(fOutputFreq));

			// Unit index 1 stands for twin A and 2 for twin B, the same pairing
			// saveProgramFilterTable uses.
			PidUtil.getAndStoreAllPidsV2(this, 1, getUnit().getParameter("pidListA"));
			PidUtil.getAndStoreAllPidsV2(this, 2, getUnit().getParameter("pidListB"));

			ProgramFilterUtil.getAndStoreActiveServicesV2(this, 1, getUnit().getParameter("serviceListA"));
			ProgramFilterUtil.getAndStoreActiveServicesV2(this, 2, getUnit().getParameter("serviceListB"));

			return true;
		}
		else if (twin.equals(TWIN.B)) {
			if (swVersion >= 0.4d) {
				super.setAllParameters(pData, twin);

				final short version = (Short) getUnit().getParameter(
						"additionalParamsVersion").getShortValue();

				// Only additional-parameter version 1 is understood; any other version keeps the
				// current satellite and LO values.
				if (version == 1) {
					getUnit().getParameter("satIDA").setShortValue(
							(Short) getUnit().getParameter("tmpSatIDA").getShortValue());
					getUnit().getParameter("satIDB").setShortValue(
							(Short) getUnit().getParameter("tmpSatIDB").getShortValue());

					getUnit().getParameter("loFrequencyA").setIntValue(
							(Integer) getUnit().getParameter("tmpLoFrequencyA")
									.getIntValue());
					getUnit().getParameter("loFrequencyB").setIntValue(
							(Integer) getUnit().getParameter("tmpLoFrequencyB")
									.getIntValue());
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Must equal the number of pd.step calls in uploadAllData2Unit while connected. From 0.4 on: 1
	 * + 1 + 11 + 3 + 2 + 1 + 5 + 3 = 27. Below 0.4 the additional-parameters step is replaced by
	 * four sat/LO steps: 1 + 2 + 11 + 2 + 3 + 2 + 1 + 5 + 3 = 30. When not connected, the five
	 * table steps are skipped.
	 */
	@Override
	public int getNumberOfUploadAllSteps() {
		final double swVersionNumber = getUnitSWVersionNumber();
		if (swVersionNumber < 0.4d) {
			return 30;
		}
		else {
			return 27;
		}
	}

	/**
	 * Replays every setting to the device in four locked phases, with waits of 4000, 2000 and 2000
	 * ms between them, when connected. Table lists, NIT IDs and CAT values are captured before any
	 * step and written back before their own uploads, so those uploads use the values held at the
	 * start. Handlers are called with delayed transfer off, so each write finishes before the next
	 * step starts.
	 */
	@Override
	public void uploadAllData2Unit(final DefaultProgressDialog pd) {
		final String oldServiceListA = (String) getUnit().getParameter("serviceListA").getValue();
		final String oldServiceListB = (String) getUnit().getParameter("serviceListB").getValue();
		final String oldPidListA = (String) getUnit().getParameter("pidListA").getValue();
		final String oldPidListB = (String) getUnit().getParameter("pidListB").getValue();

		final Integer oldSetTsId = (Integer) getUnit().getParameter("setTsId").getValue();
		final Byte oldChangeModeTsId = (Byte) getUnit().getParameter("changeModeTsId").getValue();
		final Integer oldSetOnId = (Integer) getUnit().getParameter("setOnId").getValue();
		final Byte oldChangeModeOnId = (Byte) getUnit().getParameter("changeModeOnId").getValue();
		final Byte oldCatOperatorID = (Byte) getUnit().getParameter("catOperatorID").getValue();
		final Byte oldCatMode = (Byte) getUnit().getParameter("catMode").getValue();

		final double swVersionNumber = getUnitSWVersionNumber();

		// The lock is released during each pause and taken again afterwards, so it is held only
		// while commands are sent.
		final Lock commLock = getPortController().getCommunicationLock();
		commLock.lock();
		try
		{
			// Zuerst die Netzwerkversion setzen
			handleActionsOfGUIElement("versionWatchCombo");
			pd.step();

			// From firmware 0.4 on, both twins' satellite IDs and LO frequencies go in one
			// additional-parameters write instead of the per-twin sat and LO events.
			if (swVersionNumber >= 0.4d) {
				final short satA = (getUnit().getSatControlElement("inputSatControlA")
						.getControl()).handleSatList();
				final short satB = (getUnit().getSatControlElement("inputSatControlB")
						.getControl()).handleSatList();
				final int loA = (getUnit().getSatControlElement("inputSatControlA")
						.getControl()).handleLOFreq();
				final int loB = (getUnit().getSatControlElement("inputSatControlB")
						.getControl()).handleLOFreq();

				getUnit().getParameter("additionalParamsVersion").setShortValue(
						Short.valueOf((short) 0x0001));

				getUnit().getParameter("satIDA").setShortValue(satA);
				getUnit().getParameter("satIDB").setShortValue(satB);

				getUnit().getParameter("loFrequencyA").setValue(loA);
				getUnit().getParameter("loFrequencyB").setValue(loB);

				final Parameter writeAdditionalParametersParameter = getUnit()
						.getParameter("writeAdditionalParameters");

				writeAdditionalParametersParameter
						.transferToChannelUnit(this, false);
				pd.step();
			}

			if (swVersionNumber < 0.4d) {
				handleSatEventA();
				pd.step();

				handleLOFrequencyEventA();
				pd.step();
			}

			// Kein asynchroner Aufruf (User-Interface muss warten)
			handleInputSwitchEvent(true, false);
			pd.step();

			handleDiseqcEvent(true, false);
			pd.step();

			handleInputSymbolRateEvent(true, false);
			pd.step();

			handleActionsOfGUIElement("hfPowerCombo");
			pd.step();

			handleOutputFrequencyEvent(false);
			pd.step();

			handleActionsOfGUIElement("outputLevelCombo");
			pd.step();

			handleActionsOfGUIElement("outputBandwidthCombo");
			pd.step();

			handleActionsOfGUIElement("cofdmConstellationCombo");
			pd.step();

			handleActionsOfGUIElement("cofdmModeCombo");
			pd.step();

			handleActionsOfGUIElement("guardCombo");
			pd.step();

			handleActionsOfGUIElement("codeRateCombo");
			pd.step();

			if (swVersionNumber < 0.4d) {
				// Gleiche das Vorgehen von TWIN A mit TWIN B
				handleSatEventB();
				pd.step();

				handleLOFrequencyEventB();
				pd.step();
			}

			// Kein asynchroner Aufruf (User-Interface muss warten)
			handleInputSwitchEvent(false, false);
			pd.step();

			handleDiseqcEvent(false, false);
			pd.step();

			handleInputSymbolRateEvent(false, false);
			pd.step();
		}
		finally {
			commLock.unlock();
		}

		sleepWhenConnected(4000);

		commLock.lock();
		try {
			// The IF values are written only after the 4000 ms pause that follows all input
			// switch, DiSEqC and symbol rate writes.
			handleInputFrequencyEvent(true, false);
			pd.step();

			handleInputFrequencyEvent(false, false);
			pd.step();
		}
		finally {
			commLock.unlock();
		}

		sleepWhenConnected(2000);

		commLock.lock();
		try {
			// 1. CI upload/sync
			ciConfigPanelController.transferAllParameterValues();
			pd.step();

			// 2. Programfilter/PID upload/sync
			getUnit().getParameter("serviceListA").setValue(oldServiceListA);
			getUnit().getParameter("serviceListB").setValue(oldServiceListB);
			getUnit().getParameter("pidListA").setValue(oldPidListA);
			getUnit().getParameter("pidListB").setValue(oldPidListB);

			// Table uploads need a live connection. Offline, the lists are only restored in the
			// parameters and five progress steps are skipped.
			if ((getPortController() != null)
					&& (getPortController().getControlPanel() != null)
					&& getPortController().getControlPanel().isConnected()) {
				ProgramFilterUtil.saveAllProgramFilterV2(this, true, getUnit()
						.getParameter("serviceListA"));
				pd.step();

				ProgramFilterUtil.saveAllProgramFilterV2(this, false, getUnit()
						.getParameter("serviceListB"));
				pd.step();

				PidUtil.saveAllPidsV2(this, true, getUnit().getParameter(
						"pidListA"));
				pd.step();

				PidUtil.saveAllPidsV2(this, false, getUnit().getParameter(
						"pidListB"));
				pd.step();

				// Transfer FilterMode and new PID/Service list
				getUnit().getParameter("filterMode").transferToChannelUnit(this,
						false);
				pd.step();
			}
		}
		finally {
			commLock.unlock();
		}
		sleepWhenConnected(2000);

		commLock.lock();
		try
		{
			// 3. NIT Steuerinformationen setzen
			getUnit().getParameter("setTsId").setValue(oldSetTsId);
			// Restoring these parameters makes the identifier and CAT uploads below send the
			// values captured at the start.
			getUnit().getParameter("changeModeTsId").setValue(oldChangeModeTsId);
			getUnit().getParameter("setOnId").setValue(oldSetOnId);
			getUnit().getParameter("changeModeOnId").setValue(oldChangeModeOnId);

			// 4. CAT Steuerinformationen setzen
			getUnit().getParameter("catOperatorID").setValue(oldCatOperatorID);
			getUnit().getParameter("catMode").setValue(oldCatMode);

			// 5. Identifier hochladen
			editIdentifierPanelA.uploadDataToChannelUnit();
			pd.step();

			editIdentifierPanelB.uploadDataToChannelUnit();
			pd.step();

			// 6. Update CAT Operator Id parameters
			catOperatorIdPanelController.uploadDataToChannelUnit();
			pd.step();
		}
		finally {
			commLock.unlock();
		}
	}

	/**
	 * Indices 0 to 15 map into codeRates. Device bytes of 0x80 and above are negative in Java and
	 * give "---", like values of 16 or more. Index 5 gives DVB_S2_1_4.
	 */
	public String getCodeRateString(final byte codeRate) {
		if ((codeRate < 0) || (codeRate >= codeRates.length)) {
			return "---";
		}
		else {
			return codeRates[codeRate].toString();
		}
	}

	/**
	 * Dirty tables ask the user through a sheet while connected, and the button listener handles
	 * the answer. Offline the table is saved locally, reinitialised and the unit marked modified.
	 * A clean table is just reinitialised.
	 */
	public void hideProgramFilterTable() {
		programFilterController.stopAllCellEditors();
		if (programFilterController.isDirty()) {
			if ((getPortController() != null)
					&& (getPortController().getControlPanel() != null)
					&& getPortController().getControlPanel().isConnected()) {
				final String[] options = new String[] {
						RESOURCE_BUNDLE.getString("programfilter.msg.question1"),
						RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
				final ProgramFilterButtonListener options2IPressButton = new ProgramFilterButtonListener(this);
				final JOptionPane jop = new JOptionPane(options, JOptionPane.QUESTION_MESSAGE,
						JOptionPane.YES_NO_OPTION);
				USW30Frame.getInstance().showJOptionPaneAsSheet(jop, options2IPressButton);
			}
			else {
				saveProgramFilterTable();
				programFilterController.init();
				setChannelUnitModified(true);
			}
		}
		else {
			programFilterController.init();
		}
	}

	/**
	 * Offline, the listener is called as if the first button had been pressed, and no dialog is
	 * shown.
	 */
	public void hidePidTable() {
		pidListController.stopAllCellEditors();
		if (pidListController.isDirty()) {
			final String[] options = new String[] {
					RESOURCE_BUNDLE.getString("pid.msg.question1"),
					RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
			final IPressButtonListener options2IPressButton = new PidButtonListener(this);
			if ((getPortController() == null)
					|| (getPortController().getControlPanel() == null)
					|| !getPortController().getControlPanel().isConnected()) {
				options2IPressButton.buttonPressed(0);
				return;
			}

			final JOptionPane jop = new JOptionPane(options,
					JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
			USW30Frame.getInstance().showJOptionPaneAsSheet(jop,
					options2IPressButton);
		}
		else {
			pidListController.init();
		}
	}

	/**
	 * When either table is dirty, the close goes through ConfirmButtonListener. Offline it marks
	 * the unit modified and chooses option 0. A given option of 0 or more is passed on with no
	 * dialog. Otherwise a yes/no/cancel sheet is shown, using the program filter wording when both
	 * tables are dirty. Clean tables close through the base class.
	 */
	@Override
	public void actionCloseButton(final int option,
			final IPressButtonListener listener) {
		if (frame == null) {
			return;
		}
		programFilterController.stopAllCellEditors();
		pidListController.stopAllCellEditors();
		if (programFilterController.isDirty()
				|| pidListController.isDirty()) {
			final String[] options;
			if (programFilterController.isDirty()) {
				options = new String[] {
						RESOURCE_BUNDLE.getString("programfilter.msg.question1"),
						RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
			}
			else { // Properties of Pid changed
				options = new String[] {
						RESOURCE_BUNDLE.getString("pid.msg.question1"),
						RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
			}

			final IPressButtonListener options2IPressButton = new ConfirmButtonListener(this, option, listener);
			if ((getPortController() == null)
					|| (getPortController().getControlPanel() == null)
					|| !getPortController().getControlPanel().isConnected()) {
				this.setChannelUnitModified(true);
				options2IPressButton.buttonPressed(0);
			}
			else {
				if (option >= 0) {
					options2IPressButton.buttonPressed(option);
				}
				else {
					final JOptionPane jop = new JOptionPane(options,
							JOptionPane.QUESTION_MESSAGE,
							JOptionPane.YES_NO_CANCEL_OPTION);
					USW30Frame.getInstance().showJOptionPaneAsSheet(jop,
							options2IPressButton);
				}
			}
		}
		else {
			super.actionCloseButton(option, listener);
		}
	}

	/**
	 * Ruft das Schliessen der Basisklasse ohne Pruefung der Tabellen auf
	 * (fuer die Button-Listener).
	 */
	void superActionCloseButton(final int option,
			final IPressButtonListener listener) {
		super.actionCloseButton(option, listener);
	}

	/**
	 * Without a frame nothing is saved and true is returned; otherwise table edits are saved
	 * before the base save.
	 */
	@Override
	public boolean actionSaveButton(final boolean showWarning) {
		if (frame == null) {
			return true;
		}
		saveAdditionalValuesOffline();
		return super.actionSaveButton(showWarning);
	}

	/**
	 * Cell editors are stopped first, so edits still in progress count toward the dirty check and
	 * get saved.
	 */
	public void saveAdditionalValuesOffline() {
		// Offene Aenderungen der Tabellen speichern
		programFilterController.stopAllCellEditors();
		pidListController.stopAllCellEditors();
		if (programFilterController.isDirty()) {
			saveProgramFilterTable();
		}
		if (pidListController.isDirty()) {
			savePidTable();
		}
	}

	/**
	 * Uses twin A's lock state when A is locked and twin B's otherwise, and passes unit indices 1
	 * and 2 with each twin's service lists.
	 */
	public boolean saveProgramFilterTable() {
		// Transfer programfilter data/list to the device
		final byte filterMode = (Byte) getUnit().getParameter("filterMode").getValue();
		return programFilterController.saveProgramFilterTable(filterMode,
				isLocked(TWIN.A) ? getUnit().getParameter("lockStateA") : getUnit()
						.getParameter("lockStateB"), new int[] { 1, 2 },
				new Parameter[] { getUnit().getParameter("serviceListA"),
						getUnit().getParameter("serviceListB") }, new Parameter[] {
						getUnit().getParameter("serviceInfoListA"),
						getUnit().getParameter("serviceInfoListB") }, true);
	}

	public void savePidTable() {
		pidListController.stopAllCellEditors();
		if (pidListController.isDirty()) {
			final byte filterMode = (Byte) getUnit().getParameter("filterMode").getValue();
			pidListController.savePidTable(filterMode, getUnit()
					.getDisplayName(), true, new Parameter[] {
					getUnit().getParameter("pidListA"),
					getUnit().getParameter("pidListB") });
		}
	}

	/**
	 * Only twin A has an output, so twin B always returns false; A is enabled only when hfPower is
	 * exactly 1.
	 */
	public boolean isHFEnabled(final TWIN twin) {
		if (!TWIN.A.equals(twin)) {
			return false;
		}
		final byte hfPower = (Byte) getUnit().getParameter("hfPower").getValue();
		if (hfPower == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Only bit 0x2 counts; bit 0x1 alone returns false.
	 */
	public boolean isLocked(final TWIN twin) {
		if (TWIN.A.equals(twin) || TWIN.B.equals(twin)) {
			final int lockState = ((Integer) getUnit().
					getParameter("lockState" + twin.getName()).getValue()).intValue();
			if ((lockState & 0x00000002) != 0) {
				return true;
			}
		}
		else {
			return false;
		}
		return false;
	}

	public String getInputFrequency(final TWIN twin) {
		if (TWIN.A.equals(twin) || TWIN.B.equals(twin)) {
			return DecimalSeparatorUtil.getLocalizedString(
					(Float) getUnit().getParameter("inputFrequency" +
							twin.getName()).getValue(), 1, 2);
		}
		else {
			return "";
		}
	}

	public String getOutputFrequency(final TWIN twin) {
		if (TWIN.A.equals(twin)) {
			return DecimalSeparatorUtil.getLocalizedString(
					(Float) getUnit().getParameter("outputFrequency").
							getValue(), 1, 2);
		}
		else {
			return "";
		}
	}

	public String getOutputChannel(final TWIN twin) {
		if (TWIN.A.equals(twin)) {
			return getOutputChannelDvbT("outputFrequency");
		}
		else {
			return "";
		}
	}

	/**
	 * Begin and end are the frequency minus and plus half the bandwidth: 474 MHz at 8 gives 470
	 * and 478. Twin B gives 0.
	 */
	public float getOutputSpectrumBegin(final TWIN twin) {
		float result = 0.0f;
		if (TWIN.A.equals(twin)) {
			result = (float) (((Float) getUnit().
					getParameter("outputFrequency").getValue()).floatValue() - ((Byte)
					getUnit().getParameter("outputBandwidth").getValue()).intValue() / 2.0);
		}
		return result;
	}

	public float getOutputSpectrumEnd(final TWIN twin) {
		float result = 0.0f;
		if (TWIN.A.equals(twin)) {
			result = (float) (((Float) getUnit().
					getParameter("outputFrequency").getValue()).floatValue() + ((Byte)
					getUnit().getParameter("outputBandwidth").getValue()).intValue() / 2.0);
		}
		return result;
	}

	/**
	 * Looks up the transponder at IF plus LO on the twin's satellite; an unknown satellite or
	 * frequency gives "".
	 */
	public String getProgramName(final TWIN twin) {
		if (TWIN.A.equals(twin) || TWIN.B.equals(twin)) {
			final Satellite sat;
			final short satID = (Short) getUnit().getParameter(
					"satID" + twin.getName()).getShortValue();
			sat = SatController.getInstance().getSatellite(satID);
			if (sat != null) {
				float inputFreq = (Float) getUnit().getParameter(
						"inputFrequency" + twin.getName()).getValue();
				int loFreq = (Integer) getUnit().getParameter("loFrequency" +
						twin.getName()).getValue();
				final float transFreq = inputFreq + loFreq;
				final String transName = SatController.getInstance()
						.getTransponderName(sat.getFirstId(), transFreq);
				if (transName != null) {
					return transName;
				}
			}
		}
		return "";
	}

	public boolean hasToCheckBootStatusAfterSave() {
		return true;
	}

	/**
	 * Returns one read task covering both twins, each with its satellite ID and its transponder
	 * frequency (IF plus LO).
	 */
	public Collection createReadTasks() {
		final short satIDA = (Short) getUnit().getParameter("satIDA").getShortValue();
		final short satIDB = (Short) getUnit().getParameter("satIDB").getShortValue();
		final float inputA = ((Float) getUnit().getParameter("inputFrequencyA").getValue()) +
				((Integer) getUnit().getParameter("loFrequencyA").getValue()).intValue();
		final float inputB = ((Float) getUnit().getParameter("inputFrequencyB").getValue()) +
				((Integer) getUnit().getParameter("loFrequencyB").getValue()).intValue();

		final ProgramFilterReadTask runnable = new ProgramFilterReadTask(this,
				getUnit().getDisplayName(),
				new TWIN[] { TWIN.A, TWIN.B },
				(byte) 0,
				new Parameter[] {
						getUnit().getParameter("serviceListA"),
						getUnit().getParameter("serviceListB") },
				new Parameter[] {
						getUnit().getParameter("serviceInfoListA"),
						getUnit().getParameter("serviceInfoListB") },
				new short[] { satIDA, satIDB },
				new float[] { inputA, inputB }, true);
		final List ret = new ArrayList();
		ret.add(runnable);
		return ret;
	}

	/**
	 * Reads the twin's lock state again and again, with no pause between reads, until a valid
	 * reply has bit 0x2 set. It gives null once 10 s have passed. It then returns TS ID and ON ID
	 * as four bytes, MSB then LSB of each. A TS ID of 0x1234 and ON ID of 0x0085 give {0x12, 0x34,
	 * 0x00, 0x85}.
	 */
	public byte[] getNITTransponderIDs(final int twinIndex, final boolean checkTransmitFlag) {
		final String twinSuffix = TWIN.getTwinForIndex(twinIndex).getName();
		final long times = System.currentTimeMillis();
		byte[] result;
		// Warte bis der Lock-Status gesetzt ist
		do {
			result = transferData(TransferMode.READ, new byte[] {
					(byte) 0x01, 0x00, 0x0C, 0x02,
					getUnit().getParameter("lockState" + twinSuffix).
							getUfoParam(), 0x00 }, true);
			// The timeout is checked only after each read, so a slow read can run past 10 s before
			// null is returned.
			if ((System.currentTimeMillis() - times) > 10000) { // 10 s Timeout
				return null;
			}
		}
		while ((result == null)
				|| (result.length < 6)
				|| (result[4] != 0x00)
				|| ((result[5] & 0x00000002) == 0));
		final Byte changeTsIdMode;
		// A missing value, or one of another type, counts as 0, for both the mode flags and the
		// IDs.
		Object obj = getUnit().getParameter("changeModeTsId").getValue();
		if (obj instanceof Byte) {
			changeTsIdMode = (Byte) obj;
		}
		else {
			changeTsIdMode = Byte.valueOf((byte) 0);
		}

		final Byte changeOnIdMode;
		obj = getUnit().getParameter("changeModeOnId").getValue();
		if (obj instanceof Byte) {
			changeOnIdMode = (Byte) obj;
		}
		else {
			changeOnIdMode = Byte.valueOf((byte) 0);
		}

		final Integer originalTsId;
		obj = getUnit().getParameter("originalTsId").getValue();
		if (obj instanceof Integer) {
			originalTsId = (Integer) obj;
		}
		else {
			originalTsId = Integer.valueOf(0);
		}

		final Integer setTsId;
		obj = getUnit().getParameter("setTsId").getValue();
		if (obj instanceof Integer) {
			setTsId = (Integer) obj;
		}
		else {
			setTsId = Integer.valueOf(0);
		}

		final Integer originalOnId;
		obj = getUnit().getParameter("originalOnId").getValue();
		if (obj instanceof Integer) {
			originalOnId = (Integer) obj;
		}
		else {
			originalOnId = Integer.valueOf(0);
		}

		final Integer setOnId;
		obj = getUnit().getParameter("setOnId").getValue();
		if (obj instanceof Integer) {
			setOnId = (Integer) obj;
		}
		else {
			setOnId = Integer.valueOf(0);
		}

		final Integer tsId;
		// The configured IDs replace the original ones only when the caller asks for the transmit
		// flag and the change mode is not 0.
		if (checkTransmitFlag && (changeTsIdMode.byteValue() != 0)) {
			tsId = setTsId;
		}
		else {
			tsId = originalTsId;
		}
		final Integer onId;
		if (checkTransmitFlag && (changeOnIdMode.byteValue() != 0)) {
			onId = setOnId;
		}
		else {
			onId = originalOnId;
		}

		final byte[] retBuffer = new byte[4];
		retBuffer[0] = LogicalUtility.getMSB(tsId);
		retBuffer[1] = LogicalUtility.getLSB(tsId);
		retBuffer[2] = LogicalUtility.getMSB(onId);
		retBuffer[3] = LogicalUtility.getLSB(onId);
		return retBuffer;
	}

	/**
	 * Always passes twin A's lock state, since only twin A's output carries the NIT.
	 */
	public boolean setNITActive(final boolean active, final boolean waitForChannelUnit) {
		ensureNitUtility();
		return nitUtility.setNITActive(active, waitForChannelUnit,
				getUnit().getParameter("lockStateA"));
	}

	/**
	 * With HF power 0, an already completed future holding TRUE is returned and the device is not
	 * contacted.
	 */
	public Future ensureNITIsActive(final boolean waitForLock) {
		final byte hfPower = (Byte) getUnit().getParameter("hfPower").getValue();
		if (hfPower == 0) {
			return new FinalFuture(Boolean.TRUE);
		}
		ensureNitUtility();
		return nitUtility.ensureNITIsActive(waitForLock,
				getUnit().getParameter("lockStateA"));
	}

	public boolean setNITNetworkID(final int networkId) {
		ensureNitUtility();
		return nitUtility.setNITNetworkID(networkId);
	}

	public boolean setNITNetworkName(final String networkName) {
		ensureNitUtility();
		return nitUtility.setNITNetworkName(networkName);
	}

	public boolean setNITNetworkVersion(final byte networkVersion) {
		ensureNitUtility();
		return nitUtility.setNITNetworkVersion(networkVersion);
	}

	public INitStoreCommandGenerator getNitStoreCommandGenerator() {
		return nitStoreCommandGenerator;
	}

	/**
	 * Any non-null reply counts as success; its content is not checked.
	 */
	public boolean storeNITCommand(final byte[] command) {
		final byte[] result = transferData(TransferMode.WRITE, command, true);
		if (result != null) {
			return true;
		}
		return false;
	}

	public boolean clearNITParameters() {
		ensureNitUtility();
		return nitUtility.clearNITParameters();
	}

	public boolean supportsOtherUnitScan() {
		return false;
	}

	public void setNITMemory(final float freq, final float srate, final int trtIndex) {
		// No-op
	}

	public byte[] resetNITMemory() {
		return new byte[] { 0x01, 0x00, 0x0010, 0x00 };
	}

	public boolean setUpNITTable() {
		ensureNitUtility();
		return nitUtility.setUpNITTable();
	}

	public double getSupportedLcnVersion() {
		return 1.0;
	}

	public List getCurrentOutputServices(final int unitIndex) {
		ensureNitUtility();
		return nitUtility.getCurrentOutputServices(unitIndex);
	}

	public List getStoredLcnEntries(final int unitIndex) {
		ensureNitUtility();
		return nitUtility.getStoredLcnEntries(unitIndex);
	}

	/**
	 * Created on first use by every NIT method; the number is passed to the NITUtility2
	 * constructor unchanged.
	 */
	private void ensureNitUtility() {
		if (nitUtility == null) {
			nitUtility = new NITUtility2(this, 150000L);
		}
	}

	/**
	 * For channel 0, fixed NIT values are returned for the listed keys. Bandwidth maps 8, 7, 6, 5
	 * to 0, 1, 2, 3, and guard maps 0 to 3 in reverse order; other values map to 0. All other keys
	 * and channels go to the base class.
	 */
	@Override
	public Object getValueForValueInterfaceKey(final String key,
			final int channelIndex) {
		if ("transmissionMode".equals(key) && (channelIndex == 0)) {
			return Byte.valueOf((byte) 0x00);
		}
		if ("otherFreqFlag".equals(key) && (channelIndex == 0)) {
			return Byte.valueOf((byte) 0x00);
		}
		if ("systemDescriptor".equals(key) && (channelIndex == 0)) {
			return Byte.valueOf((byte) 0x01);
		}
		if ("priority".equals(key) && (channelIndex == 0)) {
			return Byte.valueOf((byte) 0x01);
		}
		if ("timeSlicingIndicator".equals(key) && (channelIndex == 0)) {
			return Byte.valueOf((byte) 0x01);
		}
		if ("mpeFecIndicator".equals(key) && (channelIndex == 0)) {
			return Byte.valueOf((byte) 0x01);
		}
		if ("hierarchyInfo".equals(key) && (channelIndex == 0)) {
			return Byte.valueOf((byte) 0);
		}
		if ("codeRateLP".equals(key) && (channelIndex == 0)) {
			return Byte.valueOf((byte) 0);
		}
		// Geraetewerte auf die NIT-Werte abbilden
		if ("bandwidth".equals(key) && (channelIndex == 0)) {
			final byte bandWidth = (Byte) super.getValueForValueInterfaceKey(key, channelIndex);
			switch (bandWidth) {
				case 5:
					return Byte.valueOf((byte) 0x03);
				case 6:
					return Byte.valueOf((byte) 0x02);
				case 7:
					return Byte.valueOf((byte) 0x01);
				case 8:
					return Byte.valueOf((byte) 0x00);
				default:
					return Byte.valueOf((byte) 0x00);
			}
		}
		if ("guardInterval".equals(key) && (channelIndex == 0)) {
			final byte guard = (Byte) super.getValueForValueInterfaceKey(key, channelIndex);
			switch (guard) {
				case 0:
					return Byte.valueOf((byte) 0x03);
				case 1:
					return Byte.valueOf((byte) 0x02);
				case 2:
					return Byte.valueOf((byte) 0x01);
				case 3:
					return Byte.valueOf((byte) 0x00);
				default:
					return Byte.valueOf((byte) 0x00);
			}
		}
		return super.getValueForValueInterfaceKey(key, channelIndex);
	}

	/**
	 * Firmware 0.1 and later use protocol version 2; older firmware uses version 1.
	 */
	public FilterTableTransferProtocolVersion getFilterTableTransferProtocolVersion() {
		final double version = getUnitSWVersionNumber();
		if (version >= 0.1d) {
			return FilterTableTransferProtocolVersion.VERSION2;
		}
		else {
			return FilterTableTransferProtocolVersion.VERSION1;
		}
	}

	/**
	 * Always empty, so a reload does not create extra tasks for this unit.
	 */
	public Collection createReloadTasks() {
		return new LinkedList();
	}

	/**
	 * Uebergibt die CI-Parameter beider Slots an das CI-Konfigurationspanel.
	 */
	void initCiConfigParameters() {
		// Each array pairs slot 0 with slot 1 in the order the CI controller expects.
		final Parameter[] pmtManagementModes = { getUnit().getParameter("listManagementMode0"),
				getUnit().getParameter("listManagementMode1") };
		ciConfigPanelController.setParameter(CIParameters.PmtManagementMode, pmtManagementModes);
		final Parameter[] pmtChangeModes = { getUnit().getParameter("capmtUpdateMode0"),
				getUnit().getParameter("capmtUpdateMode1") };
		ciConfigPanelController.setParameter(CIParameters.PmtChangeMode, pmtChangeModes);
		final Parameter[] tsRoutingModes = { getUnit().getParameter("tsRoutingMode0"),
				getUnit().getParameter("tsRoutingMode1") };
		ciConfigPanelController.setParameter(CIParameters.TsRoutingMode, tsRoutingModes);
		final Parameter[] moduleTypes = { getUnit().getParameter("moduleType0"),
				getUnit().getParameter("moduleType1") };
		ciConfigPanelController.setParameter(CIParameters.ModuleType, moduleTypes);
	}

	/**
	 * Frame for this unit. It passes a fixed set of feature flags to the base frame; their meaning
	 * is set by the base class.
	 */
	public static class UfoCompactFrameUFO333MX extends AbstractUfoCompactFrameBaseV1 {
	
		/**
		 * Plugin frame for the UFO Compact UFO333MX.
		 * 
		 * @param channelUnit the {@link ChannelUnit} for which this plugin view should be created.
		 */
		public UfoCompactFrameUFO333MX(ChannelUnit channelUnit) {
			super(channelUnit, true, false, true, true, false, true);
		}
	
	}
}
