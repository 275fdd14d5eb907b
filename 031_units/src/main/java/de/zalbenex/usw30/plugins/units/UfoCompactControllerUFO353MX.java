/*
 * Connects the settings dialog of a unit with two tunable inputs (twins A and B) and one output to
 * the unit's parameters and to the device. The handle…Event methods copy a widget value into a
 * parameter and transfer it, converting MHz to kHz where needed. setAllParameters and
 * storePollingData decode the full dump and the polling replies back into parameters. The update
 * methods then refresh the lock, SNR, TS priority, NIT insert and enable states on the Swing side
 * through small scheduled tasks. Each twin's PID and service lists are reloaded in the background
 * after a new lock, tracked per twin in pollingInProgress. The NIT and program filter interface
 * calls go to a lazily created NITUtility2 and to the program filter and PID utilities.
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
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.FinalFuture;
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.gui.controller.CATOperatorIdPanelController;
import de.zalbenex.usw30.gui.controller.EditIdentifierPanelController;
import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.PANEL;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.nit.NITUtility2;
import de.zalbenex.usw30.plugins.nit.NitStoreCmdGenGeneration4Codfm;
import de.zalbenex.usw30.plugins.programfilter.IProgramFilterChannelUnit;
import de.zalbenex.usw30.plugins.programfilter.PidUtil;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterReadTask;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

/**
 * The controller for the <code>UFO 353MX</code> channel unit.
 */
public class UfoCompactControllerUFO353MX extends AbstractUfoCompactControllerBaseV1 implements INITChannelUnit, IProgramFilterChannelUnit {

	/**
	 * Created once for the class, so every controller instance returns this same generator from
	 * getNitStoreCommandGenerator; the int array is handed to the generator unchanged.
	 */
	private static final INitStoreCommandGenerator nitStoreCommandGenerator = new NitStoreCmdGenGeneration4Codfm(new int[] {0,1});

	/* The TV Standard of the input.</br> Default: <code>TvStandards.DVBT</code>. */
	private static final TvStandards inputTvStandard = TvStandards.DVBT;

	/* The TV Standard of the output.</br> Default: <code>TvStandards.DVBT</code>. */
	private static final TvStandards outputTvStandard = TvStandards.DVBT;

	/**
	 * The port frame as tabbed pane.
	 */
	UfoCompactFrameUFO353MX tabbedFrame;

	/**
	 * The nit configuration utility for an individual tab.
	 */
	private NITUtility2 nitUtility;

	/**
	 * The program filter controller.
	 */
	ProgramFilterController programFilterController;

	/**
	 * The PID filter controller.
	 */
	PidListController pidListController;

	/* The program filter tab index. */
	int programFilterTabIndex;

	/* The PID filter tab index. */
	int pidTabIndex;

	/**
	 * Flag for polling.
	 */
	private final boolean pollingInProgress[] = new boolean[] {true, true}; // per twin: the lists are loaded on the next lock

	/**
	 * Removed from tabbedFrame in dispose before the frame itself is disposed, and cleared
	 * together with it.
	 */
	ChangeListener tabChangeListener;

	/**
	 * Refreshed on every updatePollingGUIComponents call once the frame exists, enabled only in
	 * COFDM mode 0 by updateAfterCofdmModeChange, and used by uploadAllData2Unit to send the
	 * restored identifier parameters; these calls do not check it for null.
	 */
	EditIdentifierPanelController inputIdentifierPanelController;

	/**
	 * Same life cycle as inputIdentifierPanelController: updated on each polling refresh, switched
	 * with the COFDM mode and uploaded in the last step of the upload-all sequence.
	 */
	EditIdentifierPanelController outputIdentifierPanelController;

	/**
	 * Sends the CAT operator id and CAT mode parameters in uploadAllData2Unit after they are
	 * restored from the snapshot; enabled only in COFDM mode 0.
	 */
	CATOperatorIdPanelController catOperatorIdPanelController;

	// STANDARD IMPLEMENTATIONS

	public String getVersion() {
		return "1.11";
	}

	/**
	 * Fixed byte position of the boot status for this unit type, returned together with the
	 * controller bytes below.
	 */
	public int getBootStatusBytePosition() {
		return 8;
	}

	public byte[] getBootStatusByteControllers() {
		return new byte[] {0x01};
	}

	/**
	 * Builds a flat list of 22 display strings in three blocks: twin A input (title, spacer, two
	 * label/value pairs, two spacers = 8), twin B input (another 8) and the output (title, spacer,
	 * two label/value pairs = 6). Every value goes through getNonEmptyString, and frequencies get
	 * " MHz" appended.
	 */
	protected String[] getBriefInformation() {

		// Cast directly to Float, so the OUTPUTFREQUENCY parameter must hold a Float, which the
		// frequency handlers and setAllParameters always store.
		final float outputFrequency = ((Float) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTFREQUENCY.getName()).getValue()).floatValue();

		return new String[] {
			getUnit().getPanelTitle(TWIN.A, PANEL.INPUT).getString(RESOURCE_BUNDLE) + " I",
			" ",
			RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input"),
			getNonEmptyString(getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY.getName(TWIN.A.getName())).getFloatValue()) + " " + "MHz",
			RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
			getNonEmptyString(getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTCHANNEL.getName(TWIN.A.getName())).getStringValue()),
			" ",
			" ",
			getUnit().getPanelTitle(TWIN.A, PANEL.OUTPUT).getString(RESOURCE_BUNDLE) + " II",
			" ",
			RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input"),
			getNonEmptyString(getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY.getName(TWIN.B.getName())).getFloatValue()) + " " + "MHz",
			RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
			getNonEmptyString(getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTCHANNEL.getName(TWIN.B.getName())).getStringValue()),
			" ",
			" ",
			getUnit().getTabTitle(TWIN.B).getTitle(RESOURCE_BUNDLE),
			" ",
			RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output") + " ",
			getNonEmptyString(Float.valueOf(outputFrequency)) + " " + "MHz",
			RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
			getNonEmptyString(getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTCHANNEL.getName()).getValue()),
		};
	}

	protected byte[] performPolling() {

		// Only twin A's polling set is read: one reply carries the values of both twins, as
		// storePollingData shows when it decodes SNR A and SNR B from the same bytes.
		final BunchParameterSet bps = getUnit().getPollingParameterSet(TWIN.A);

		// query data:
		final byte[] anResult = bps.readBunchData(this);
		// A null reply counts as a failed poll and any non-null array as a success; the bytes are
		// returned either way for the caller to process.
		setLastPollingResult(anResult == null ? false : true);

		return anResult;

	}

	public void initPortFrame() {

		// Guards against building a second frame while one exists; dispose clears tabbedFrame, so
		// the frame can be built again afterwards.
		if (tabbedFrame != null) {
			return;
		}

		// Frame construction is not done inline but handed to InvocationUtility.invokeASAP, so
		// tabbedFrame may still be null right after this method returns.
		final Runnable r = new InitFrameTask(this);
		InvocationUtility.invokeASAP(r);

	}

	@Override
	public void dispose() {
		// Base clean-up comes first; then the two table controllers are disposed and nulled, which
		// makes isChannelUnitModified fall back to the base flag alone.
		super.dispose();

		if (programFilterController != null) {
			programFilterController.dispose();
			programFilterController = null;
		}
		if (pidListController != null) {
			pidListController.dispose();
			pidListController = null;
		}
		// Dropping the NIT helper makes the next ensureNitUtility call create a fresh one bound to
		// this controller.
		nitUtility = null;

		if (tabbedFrame != null) {
			// The listener is detached before the frame is disposed, so no tab change event
			// reaches this controller during tear-down.
			tabbedFrame.removeTabChangeListener(tabChangeListener);
			tabbedFrame.dispose();
			tabbedFrame = null;
			tabChangeListener = null;
		}

	}

	// PORT FRAME METHODS: HANDLE CHANGE EVENTS

	public void handleInputSwitchEventA() {
		handleInputSwitchEvent(true, true);
	}

	public void handleInputSwitchEventB() {
		handleInputSwitchEvent(false, true);
	}

	/**
	 * Reads the selected combo index (an Integer), narrows it to a byte, stores it in the twin's
	 * INPUTSWITCH parameter and transfers that parameter; the twin name is appended to the widget
	 * id to pick the A or B combo. uploadAllData2Unit passes false for sendToUnit.
	 */
	public void handleInputSwitchEvent(final boolean useAParameterSet, boolean sendToUnit) {

		final String twin = useAParameterSet ? TWIN.A.getName() : TWIN.B.getName();

		final byte parameterByteValue = ((Integer) getUnit().getGUIElement("inputSwitchCombo" + twin).getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();
		getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTSWITCH.getName(twin)).setByteValue(parameterByteValue);

		// transfer parameter value:
		getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTSWITCH.getName(twin)).transferToChannelUnit(this, sendToUnit);

	}

	public void handleInputFrequencyEventA() {
		handleInputFrequencyEvent(true, true);
	}

	public void handleInputFrequencyEventB() {
		handleInputFrequencyEvent(false, true);
	}

	/**
	 * Keeps the parameter in MHz as shown in the GUI but sends kHz to the unit: 474.0 MHz is
	 * stored as 474.0 and transferred as 474000.
	 */
	public void handleInputFrequencyEvent(final boolean useAParameterSet, boolean sendToUnit) {

		final String twin = useAParameterSet ? TWIN.A.getName() : TWIN.B.getName();

		final Float parameterFloatValue = (Float) getUnit().getGUIElement("inputChannelControlFreq" + twin).getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);

		getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY.getName(twin)).setFloatValue(new Float(parameterFloatValue.floatValue()));
		setChannelUnitModified(true);

		// transfer parameter value (in kHz):
		Parameter p = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY.getName(twin)).createTransferClone();
		p.setValue(parameterFloatValue.floatValue() * 1000f);
		p.transferToChannelUnit(this, sendToUnit);

	}

	public void handleOutputFrequencyEvent() {
		handleOutputFrequencyEvent(true);
	}

	/**
	 * Same MHz-to-kHz scheme as the input handler, applied to the single OUTPUTFREQUENCY
	 * parameter; e.g. 602.0 MHz is sent as 602000.
	 */
	public void handleOutputFrequencyEvent(boolean sendToUnit) {

		final Float parameterFloatValue = (Float) getUnit().getGUIElement("outputChannelControlFreq").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);

		getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTFREQUENCY.getName()).setValue(new Float(parameterFloatValue.floatValue()));
		setChannelUnitModified(true);

		// transfer parameter value (in kHz):
		Parameter p = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTFREQUENCY.getName()).createTransferClone();
		p.setValue(parameterFloatValue.floatValue() * 1000f);
		p.transferToChannelUnit(this, sendToUnit);

	}

	public void handleOutputChannelEvent() {

		// The channel control first aligns itself to the raster; the frequency read below is taken
		// after that.
		getUnit().getChannelControlElement("outputChannelControl").getControl().handleChannelRaster();

		int outputBadWidthOld, outputBadWidthNew;
		final float oldFrequency = ((Float) getUnit().getGUIElement("outputChannelControlFreq").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE)).floatValue();
		final float newFrequency = ChannelRasterUtility.calculateNextFrequency(outputTvStandard, oldFrequency);

		// Picks the output bandwidth from the raster step: a step of exactly 8 to the next
		// frequency, or any old frequency above 300, gives 8, anything else 7. E.g. old 474.0
		// gives 8 whatever the step; old 226.5 with a next frequency of 233.5 (step 7) gives 7.
		// The comparison is an exact float equality.
		if (newFrequency - oldFrequency == 8 || oldFrequency > 300)
			outputBadWidthNew = 8;
		else {
			outputBadWidthNew = 7;
		}

		outputBadWidthOld = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTBADWIDTH.getName()).getValue()).byteValue();

		// The combo is only rewritten when the derived width differs from the stored
		// OUTPUTBADWIDTH, and it is set by its value string ("7" or "8"), not by index.
		if (outputBadWidthOld != outputBadWidthNew) {
			getUnit().getGUIElement("outputBandwidthCombo").setGUIObjectValue(String.valueOf(outputBadWidthNew), PARAM_STORAGE_TYPE.VALUE, true);
		}

	}

	/**
	 * Enables or disables the GUI components according to the current COFDM mode.
	 */
	public void updateAfterCofdmModeChange() {

		final byte cofdmMode = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.COFDMMODE.getName()).getValue()).byteValue();

		// Three modes are handled. Mode 0 enables everything, mode 1 disables the input side, the
		// filter tabs and the identifier panels but keeps all output and modulation widgets, and
		// mode 2 also disables output bandwidth, constellation, guard and code rate. tabbedFrame
		// and the panel controllers are used without null checks, so this must run after the frame
		// is built.
		switch (cofdmMode) {
			case 0:
				final byte hierarchicalModA = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.HIERARCHICALMOD.getName(TWIN.A.getName())).getByteValue().byteValue();
				final byte hierarchicalModB = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.HIERARCHICALMOD.getName(TWIN.B.getName())).getByteValue().byteValue();

				getUnit().getGUIElement("inputSwitchComboA").setEnabled(true);
				getUnit().getGUIElement("inputSwitchComboB").setEnabled(true);
				getUnit().getGUIElement("inputChannelControlChannelA").setEnabled(true);
				getUnit().getGUIElement("inputChannelControlChannelB").setEnabled(true);
				getUnit().getGUIElement("inputChannelControlFreqA").setEnabled(true);
				getUnit().getGUIElement("inputChannelControlFreqB").setEnabled(true);
				getUnit().getGUIElement("inputBandWidthComboA").setEnabled(true);
				getUnit().getGUIElement("inputBandWidthComboB").setEnabled(true);
				// In mode 0 the TS priority combos follow the hierarchy: a twin with hierarchical
				// mode 0 keeps its combo disabled, any other value enables it.
				getUnit().getGUIElement("tsPriorityComboA").setEnabled(hierarchicalModA != 0);
				getUnit().getGUIElement("tsPriorityComboB").setEnabled(hierarchicalModB != 0);
				getUnit().getGUIElement("lockStateFieldA").setEnabled(true);
				getUnit().getGUIElement("lockStateFieldB").setEnabled(true);
				getUnit().getGUIElement("snrFieldA").setEnabled(true);
				getUnit().getGUIElement("snrFieldB").setEnabled(true);
				getUnit().getGUIElement("versionWatchCombo").setEnabled(true);
				getUnit().getGUIElement("nitInsertModeField").setEnabled(true);
				getUnit().getGUIElement("dataRateUtilizationField").setEnabled(true);

				getUnit().getGUIElement("hfPowerCombo").setEnabled(true);
				getUnit().getGUIElement("outputChannelControlChannel").setEnabled(true);
				getUnit().getGUIElement("outputChannelControlFreq").setEnabled(true);
				getUnit().getGUIElement("outputLevelCombo").setEnabled(true);
				getUnit().getGUIElement("outputBandwidthCombo").setEnabled(true);
				getUnit().getGUIElement("cofdmConstellationCombo").setEnabled(true);
				getUnit().getGUIElement("cofdmModeCombo").setEnabled(true);
				getUnit().getGUIElement("guardCombo").setEnabled(true);
				getUnit().getGUIElement("codeRateCombo").setEnabled(true);

				tabbedFrame.setTabEnabledAt(programFilterTabIndex, true);
				tabbedFrame.setTabEnabledAt(pidTabIndex, true);
				inputIdentifierPanelController.setPanelEnabled(true);
				outputIdentifierPanelController.setPanelEnabled(true);
				catOperatorIdPanelController.setPanelEnabled(true);
				break;

			case 1:
				getUnit().getGUIElement("inputSwitchComboA").setEnabled(false);
				getUnit().getGUIElement("inputSwitchComboB").setEnabled(false);
				getUnit().getGUIElement("inputChannelControlChannelA").setEnabled(false);
				getUnit().getGUIElement("inputChannelControlChannelB").setEnabled(false);
				getUnit().getGUIElement("inputChannelControlFreqA").setEnabled(false);
				getUnit().getGUIElement("inputChannelControlFreqB").setEnabled(false);
				getUnit().getGUIElement("inputBandWidthComboA").setEnabled(false);
				getUnit().getGUIElement("inputBandWidthComboB").setEnabled(false);
				getUnit().getGUIElement("tsPriorityComboA").setEnabled(false);
				getUnit().getGUIElement("tsPriorityComboB").setEnabled(false);
				getUnit().getGUIElement("lockStateFieldA").setEnabled(false);
				getUnit().getGUIElement("lockStateFieldB").setEnabled(false);
				getUnit().getGUIElement("snrFieldA").setEnabled(false);
				getUnit().getGUIElement("snrFieldB").setEnabled(false);
				getUnit().getGUIElement("versionWatchCombo").setEnabled(false);
				getUnit().getGUIElement("nitInsertModeField").setEnabled(false);
				getUnit().getGUIElement("dataRateUtilizationField").setEnabled(false);

				// Mode 1 leaves the whole output and modulation group usable; only the input side
				// and the filter tabs depend on mode 0.
				getUnit().getGUIElement("hfPowerCombo").setEnabled(true);
				getUnit().getGUIElement("outputChannelControlChannel").setEnabled(true);
				getUnit().getGUIElement("outputChannelControlFreq").setEnabled(true);
				getUnit().getGUIElement("outputLevelCombo").setEnabled(true);
				getUnit().getGUIElement("outputBandwidthCombo").setEnabled(true);
				getUnit().getGUIElement("cofdmConstellationCombo").setEnabled(true);
				getUnit().getGUIElement("cofdmModeCombo").setEnabled(true);
				getUnit().getGUIElement("guardCombo").setEnabled(true);
				getUnit().getGUIElement("codeRateCombo").setEnabled(true);

				tabbedFrame.setTabEnabledAt(programFilterTabIndex, false);
				tabbedFrame.setTabEnabledAt(pidTabIndex, false);
				inputIdentifierPanelController.setPanelEnabled(false);
				outputIdentifierPanelController.setPanelEnabled(false);
				catOperatorIdPanelController.setPanelEnabled(false);
				break;

			case 2:
				getUnit().getGUIElement("inputSwitchComboA").setEnabled(false);
				getUnit().getGUIElement("inputSwitchComboB").setEnabled(false);
				getUnit().getGUIElement("inputChannelControlChannelA").setEnabled(false);
				getUnit().getGUIElement("inputChannelControlChannelB").setEnabled(false);
				getUnit().getGUIElement("inputChannelControlFreqA").setEnabled(false);
				getUnit().getGUIElement("inputChannelControlFreqB").setEnabled(false);
				getUnit().getGUIElement("inputBandWidthComboA").setEnabled(false);
				getUnit().getGUIElement("inputBandWidthComboB").setEnabled(false);
				getUnit().getGUIElement("tsPriorityComboA").setEnabled(false);
				getUnit().getGUIElement("tsPriorityComboB").setEnabled(false);
				getUnit().getGUIElement("lockStateFieldA").setEnabled(false);
				getUnit().getGUIElement("lockStateFieldB").setEnabled(false);
				getUnit().getGUIElement("snrFieldA").setEnabled(false);
				getUnit().getGUIElement("snrFieldB").setEnabled(false);
				getUnit().getGUIElement("versionWatchCombo").setEnabled(false);
				getUnit().getGUIElement("nitInsertModeField").setEnabled(false);
				getUnit().getGUIElement("dataRateUtilizationField").setEnabled(false);

				// Mode 2 keeps just HF power, output channel and frequency, output level and the
				// COFDM mode combo itself usable, so the mode can still be switched back.
				getUnit().getGUIElement("hfPowerCombo").setEnabled(true);
				getUnit().getGUIElement("outputChannelControlChannel").setEnabled(true);
				getUnit().getGUIElement("outputChannelControlFreq").setEnabled(true);
				getUnit().getGUIElement("outputLevelCombo").setEnabled(true);
				getUnit().getGUIElement("outputBandwidthCombo").setEnabled(false);
				getUnit().getGUIElement("cofdmConstellationCombo").setEnabled(false);
				getUnit().getGUIElement("cofdmModeCombo").setEnabled(true);
				getUnit().getGUIElement("guardCombo").setEnabled(false);
				getUnit().getGUIElement("codeRateCombo").setEnabled(false);

				tabbedFrame.setTabEnabledAt(programFilterTabIndex, false);
				tabbedFrame.setTabEnabledAt(pidTabIndex, false);
				inputIdentifierPanelController.setPanelEnabled(false);
				outputIdentifierPanelController.setPanelEnabled(false);
				catOperatorIdPanelController.setPanelEnabled(false);
				break;

			// An unknown mode only logs; every widget keeps whatever enable state it had before.
			default:
				LOGGER.error("UfoCompactControllerUFO331.updateAfterCofdmModeChange(): Unknown COFDM mode: " + cofdmMode);
		}

		// Both lock fields are refreshed after every call, including the unknown-mode case, since
		// updateLockField also resets LOCKSTATE when the port is disconnected.
		updateLockField(true);
		updateLockField(false);

	}

	@Override
	public void initGUIComponents() {
		// Base initialisation runs first, then ApplyChangesTask is scheduled through invokeASAP
		// instead of running inline.
		super.initGUIComponents();

		final Runnable r = new ApplyChangesTask(this);
		InvocationUtility.invokeASAP(r);

	}

	/**
	 * Loads one twin's stored values into its widgets without sending anything (the last argument
	 * of setGUIObjectValue is false here), then recomputes all enable states and refreshes the
	 * polling displays for that twin.
	 */
	public void initGUIComponents(final boolean useAParameterSet) {

		final String twin = useAParameterSet ? TWIN.A.getName() : TWIN.B.getName();

		// INPUTBANDWIDTH holds the combo index, not a width in MHz, so it is applied with
		// PARAM_STORAGE_TYPE.INDEX; compare handleInputChannelEventA, which writes index 1 or 2.
		final byte inputBandWidth = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTBANDWIDTH.getName(twin)).getByteValue().byteValue();
		getUnit().getGUIElement("inputBandWidthCombo" + twin).setGUIObjectValue(inputBandWidth, PARAM_STORAGE_TYPE.INDEX, false);

		GUIElement guiElement;
		byte hierarchicalModValue;

		hierarchicalModValue = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.HIERARCHICALMOD.getName(twin)).getByteValue().byteValue();

		// With hierarchical mode 0 the TS priority combo is cleared, set to index 0 and disabled;
		// otherwise it is filled, set to the stored TSPRIORITY index and enabled only in COFDM
		// mode 0.
		if (hierarchicalModValue == 0) { // None
			if (useAParameterSet) {
				tabbedFrame.clearTsPriorityComboA();
			}
			else {
				tabbedFrame.clearTsPriorityComboB();
			}
			getUnit().getGUIElement("tsPriorityCombo" + twin).setGUIObjectValue(0, PARAM_STORAGE_TYPE.INDEX, false);
			guiElement = getUnit().getGUIElement("tsPriorityCombo" + twin);
			guiElement.setEnabled(false);
		}
		else {
			if (useAParameterSet) {
				tabbedFrame.fillTsPriorityComboA();
			}
			else {
				tabbedFrame.fillTsPriorityComboB();
			}

			final byte tsPriorityValue = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.TSPRIORITY.getName(twin)).getByteValue().byteValue();
			getUnit().getGUIElement("tsPriorityCombo" + twin).setGUIObjectValue(tsPriorityValue, PARAM_STORAGE_TYPE.INDEX, false);

			final byte cofdmMode = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.COFDMMODE.getName()).getByteValue().byteValue();

			guiElement = getUnit().getGUIElement("tsPriorityCombo" + twin);
			guiElement.setEnabled(cofdmMode == 0);
		}

		// OUTPUTBADWIDTH holds the width itself (7 or 8), so the output combo is selected by value
		// string, unlike the input bandwidth combos.
		final byte outputBadWidthValue = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTBADWIDTH.getName()).getValue()).byteValue();
		getUnit().getGUIElement("outputBandwidthCombo").setGUIObjectValue(String.valueOf(outputBadWidthValue), PARAM_STORAGE_TYPE.VALUE, false);

		// cofdmmode may have changed !
		updateAfterCofdmModeChange();

		// Read again after updateAfterCofdmModeChange; the two filter tabs end up enabled only in
		// mode 0, matching what that method set.
		final byte cofdmMode = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.COFDMMODE.getName()).getValue()).byteValue();

		// enable tabs:
		programFilterController.setNumberOfCiSlots(0);
		tabbedFrame.setTabEnabledAt(programFilterTabIndex, cofdmMode == 0);
		tabbedFrame.setTabEnabledAt(pidTabIndex, cofdmMode == 0);
		// The PID table is editable only while the port is connected.
		pidListController.setEnabled(getPortController().getControlPanel().isConnected());

		// newChannel is true here, so a missing lock during initialisation does not clear the PID
		// and service lists.
		updatePollingGUIComponents(useAParameterSet, true);

	}

	protected boolean closeAdditionalDialogs() {

		// nothing to do here

		return true;
	}

	/**
	 * Before the table controllers exist, or after dispose nulled them, only the base flag counts;
	 * otherwise unsaved edits in either the program filter or the PID table also make the unit
	 * count as modified.
	 */
	@Override
	public boolean isChannelUnitModified() {

		if (programFilterController == null || pidListController == null) {
			return super.isChannelUnitModified();
		}
		else if (super.isChannelUnitModified() || programFilterController.isDirty() || pidListController.isDirty()) {
			return true;
		}
		else {
			return false;
		}
	}

	// PORT FRAME METHODS: POLLING GUI COMPONENTS

	/**
	 * Update lock state field.
	 * @param useAParameterSet A parameter set or parameter set B to use for update.
	 */
	public void updateLockField(final boolean useAParameterSet) {

		// Maps the twin's LOCKSTATE bits to a text and colour: bit 0x2 shows "locked" in blue;
		// otherwise bit 0x1 shows "read" and no bits show "unlocked", both red. E.g. state 3 gives
		// locked/blue, state 1 read/red, state 0 unlocked/red.
		final String twin = useAParameterSet ? TWIN.A.getName() : TWIN.B.getName();
		String lockStateString;
		Color textColor;

		int state = ((Integer) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(twin)).getValue()).intValue();

		// When the port is disconnected the stored LOCKSTATE is forced to 0 as well, so later
		// reads (SNR formatting, list reload, isLocked) also see no lock.
		if (!getPortController().getControlPanel().isConnected()) {
			state = 0;
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(twin)).setValue(0);
		}

		if ((state & 0x00000002) != 0) {
			lockStateString = RESOURCE_BUNDLE.getString("ChannelUnit.locked");
		}
		else {
			if ((state & 0x00000001) != 0) {
				lockStateString = RESOURCE_BUNDLE.getString("ChannelUnit.read");
			}
			else {
				lockStateString = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
			}
		}

		textColor = (state & 0x00000002) == 0 ? Color.RED : Color.BLUE;

		getUnit().getGUIElement("lockStateField" + twin).setGUIObjectValue(lockStateString, PARAM_STORAGE_TYPE.VALUE, false);
		((UswTextFieldGroup) getUnit().getGUIElement("lockStateField" + twin).getGUIObject()).setTextColor(textColor);

	}

	/**
	 * Update polling.
	 * @param useAParameterSet A parameter set or parameter set B to use for update.
	 * @param newChannel Channel has changed.
	 */
	public void updatePollingGUIComponents(final boolean useAParameterSet, final boolean newChannel) {

		// Nothing to refresh before the frame exists or after dispose.
		if (tabbedFrame == null)
			return;

		// Runs first because it may reset LOCKSTATE to 0 when disconnected; the state read below
		// then already reflects that.
		updateLockField(useAParameterSet);

		final String twin = useAParameterSet ? TWIN.A.getName() : TWIN.B.getName();

		final int state = ((Integer) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(twin)).getValue()).intValue();

		// Bit 0x1 of the lock state is passed as the flag for formatting the SNR text.
		final String valueString = SnrUtility.convertToString(getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SNR.getName(twin)).getValue(), (state & 0x00000001) != 0);

		getUnit().getGUIElement("snrField" + twin).setGUIObjectValue(valueString, PARAM_STORAGE_TYPE.VALUE, false);

		final byte hierarchicalModValue = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.HIERARCHICALMOD.getName(twin)).getValue()).byteValue();

		// The combo is rebuilt only when its entry count does not match the hierarchy: 1 entry
		// when the mode is 0, 2 otherwise. E.g. if the mode changes from 0 to 1 between polls,
		// size 1 ≠ 2 triggers a refill; later polls find 2 entries and leave the user's choice
		// alone.
		if (hierarchicalModValue == 0) { // None
			if ((useAParameterSet ? tabbedFrame.getSizeOfTsPriorityComboA() : tabbedFrame.getSizeOfTsPriorityComboB()) != 1) {
				if (useAParameterSet) {
					tabbedFrame.clearTsPriorityComboA();
				}
				else {
					tabbedFrame.clearTsPriorityComboB();
				}
				getUnit().getGUIElement("tsPriorityCombo" + twin).setGUIObjectValue(0, PARAM_STORAGE_TYPE.INDEX, false);
				getUnit().getGUIElement("tsPriorityCombo" + twin).setEnabled(false);
			}
		}
		else {
			if ((useAParameterSet ? tabbedFrame.getSizeOfTsPriorityComboA() : tabbedFrame.getSizeOfTsPriorityComboB()) != 2) {
				if (useAParameterSet) {
					tabbedFrame.fillTsPriorityComboA();
				}
				else {
					tabbedFrame.fillTsPriorityComboB();
				}

				final byte tsPriorityValue = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.TSPRIORITY.getName(twin)).getValue()).byteValue();
				getUnit().getGUIElement("tsPriorityCombo" + twin).setGUIObjectValue(tsPriorityValue, PARAM_STORAGE_TYPE.INDEX, false);

				final byte cofdmMode = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.COFDMMODE.getName()).getValue()).byteValue();
				getUnit().getGUIElement("tsPriorityCombo" + twin).setEnabled(cofdmMode == 0);
			}
		}

		// NIT insert mode and data rate utilisation are global values, so they are refreshed only
		// on the call for twin A.
		if (useAParameterSet) {
			String sNitInsertModeValue = "---";

			// The field shows "---" unless the port is connected and lock state bit 0x4 is set;
			// mode 0 maps to blocked, 1 to DVB-T/H NIT, 2 to original, and any other value is
			// logged and leaves "---".
			if (getPortController().getControlPanel().isConnected() && (state & 0x00000004) != 0) {

				final byte nitInsertModeValue = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.NITINSERTMODE.getName()).getValue()).byteValue();

				switch (nitInsertModeValue) {
					case 0:
						sNitInsertModeValue = RESOURCE_BUNDLE.getString("ChannelUnit.blocked");
						break;

					case 1:
						sNitInsertModeValue = RESOURCE_BUNDLE.getString("ChannelUnit.nit.dvbth");
						break;

					case 2:
						sNitInsertModeValue = RESOURCE_BUNDLE.getString("ChannelUnit.original");
						break;

					default:
						LOGGER.error("UfoCompactControllerUFO373MX.updatePollingGUIComponents(...): Unknown NIT Insert Mode: " + nitInsertModeValue);
				}
			}

			getUnit().getGUIElement("nitInsertModeField").setGUIObjectValue(sNitInsertModeValue, PARAM_STORAGE_TYPE.VALUE, false);

			// Passes twin A's lock state, the current and maximum utilisation, the HF power state,
			// the COFDM mode, the target field and 0.0 to the shared base class helper.
			updateDataRateUtilization(getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(twin)), getUnit().getParameter(UfoCompactParameterNamesUFO353MX.CURDATARATEUTILIZATION.getName()),
					getUnit().getParameter(UfoCompactParameterNamesUFO353MX.MAXDATARATEUTILIZATION.getName()), isHFEnabled(TWIN.A),
					getUnit().getParameter(UfoCompactParameterNamesUFO353MX.COFDMMODE.getName()), getUnit().getGUIElement("dataRateUtilizationField"), 0.0);
		}

		// read lists only if a lock is present AND the controller is connected
		if (getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected() && !disableParamUpdate) {

			// Index into pollingInProgress: 0 for twin A, 1 for twin B.
			final int pollingListIndex = useAParameterSet ? 0 : 1;

			// if no lock is present, then the read values are initialized:
			if ((state & 0x00000002) == 0) {

				// the lists are reloaded on the next lock:
				if (!newChannel && getUnitSWVersionNumber() != 9999.99) {
					getUnit().getParameter(UfoCompactParameterNamesUFO353MX.PIDLIST.getName(twin)).setValue("");
					getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICELIST.getName(twin)).setValue("");

					pollingInProgress[pollingListIndex] = true;
				}
			}
			else {

				// new lock events only:
				if (pollingInProgress[pollingListIndex]) {

					// The flag is cleared before the task is queued, so later polls that still see
					// the lock do not queue the loading task again.
					pollingInProgress[pollingListIndex] = false;

					final Runnable r = new LoadTwinListsTask(this, pollingListIndex, twin);
					THREAD_POOL.execute(r);

					// Only once both twins have loaded (both flags false), with the program filter
					// tab selected and still empty, is a tab change notification scheduled. E.g. A
					// locks first → flags {false, true}, no notification; B locks on a later poll
					// → {false, false}, notification scheduled.
					if (tabbedFrame.getSelectedTabIndex() == programFilterTabIndex && programFilterController.isEmpty() && pollingInProgress[0] == false && pollingInProgress[1] == false) {
						final Runnable rr = new TabChangeNotifier(this);
						InvocationUtility.invokeASAP(rr);
					}
				}
			}

		}

		// The identifier panels are refreshed on every call, whether or not the port is connected.
		inputIdentifierPanelController.update();
		outputIdentifierPanelController.update();
		catOperatorIdPanelController.update();

	}

	// PORT FRAME METHODS: EXTRA POLLING & POLLING GUI COMPONENTS

	protected byte[] extractPollingData(final byte[] receivedBytes) {
		// payload starts at index 5, its length is taken from index 3
		final byte[] data = new byte[(receivedBytes[3] & 0xff) - 1];
		// Byte 3 holds the length, read as unsigned so values above 127 stay positive; the payload
		// is one shorter and starts at index 5. E.g. byte 3 = 0x21 (33) copies 32 bytes from
		// indices 5 to 36. A length byte of 0 gives size -1 and the allocation throws.
		System.arraycopy(receivedBytes, 5, data, 0, data.length);
		return data;
	}

	/**
	 * The received bytes are not used here; the GUI is refreshed from the parameters that
	 * storePollingData has already filled.
	 */
	protected void handlePollingParameter(final byte[] bytesOfPollingParameter) {

		// update the GUI components asynchronously
		final Runnable r = new PollingUpdateTask(this);
		InvocationUtility.invokeASAP(r);

	}

	public void storePollingData(final byte[] receivedBytes) {

		// Without a polling set nothing is stored and the parameters keep their previous values.
		final BunchParameterSet bunchParamSet = getUnit().getPollingParameterSet(TWIN.A);
		if (bunchParamSet == null)
			return;

		for (final BunchParameter bp : (Collection<BunchParameter>) (Collection) bunchParamSet.getBunchParameters()) {
			bp.extract(this, receivedBytes);
		}

		// After the generic extraction, each SNR is decoded again from its two bytes at the bunch
		// offset: the byte at offset+1 and then the byte at offset are placed into the last two
		// slots of a four-byte array whose first two bytes are zero, and that array goes to
		// HexCodeUtility.toFloat. The result replaces what extract stored.
		int snrOffset = bunchParamSet.getBunchParameter(UfoCompactParameterNamesUFO353MX.SNR.getName(TWIN.A.getName())).getOffset();
		final float snrA = HexCodeUtility.toFloat(new byte[] {0, 0, receivedBytes[snrOffset + 1], receivedBytes[snrOffset]});

		getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SNR.getName(TWIN.A.getName())).setValue(new Float(snrA));

		snrOffset = bunchParamSet.getBunchParameter(UfoCompactParameterNamesUFO353MX.SNR.getName(TWIN.B.getName())).getOffset();
		final float snrB = HexCodeUtility.toFloat(new byte[] {0, 0, receivedBytes[snrOffset + 1], receivedBytes[snrOffset]});

		getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SNR.getName(TWIN.B.getName())).setValue(new Float(snrB));

	}

	// PORT FRAME METHODS: STORE ALL DATA

	@Override
	public void storeAllDataToValues() {

		// Channel names are derived from the stored MHz frequencies before the base class stores
		// the values; both inputs use the input TV standard and the output uses the output
		// standard.
		float floatValue = ((Float) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY.getName(TWIN.A.getName())).getValue()).floatValue();
		getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTCHANNEL.getName(TWIN.A.getName())).setStringValue(ChannelRasterUtility.getChannelName(inputTvStandard, floatValue));

		floatValue = ((Float) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY.getName(TWIN.B.getName())).getValue()).floatValue();
		getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTCHANNEL.getName(TWIN.B.getName())).setStringValue(ChannelRasterUtility.getChannelName(inputTvStandard, floatValue));

		floatValue = ((Float) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTFREQUENCY.getName()).getValue()).floatValue();
		getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTCHANNEL.getName()).setValue(ChannelRasterUtility.getChannelName(outputTvStandard, floatValue));

		super.storeAllDataToValues();

	}

	@Override
	protected boolean setAllParameters(final byte[] data, final TWIN parameterSet) {

		// 57 bytes is the smallest dump that holds all fixed offsets read below; shorter or null
		// data only logs a warning and returns false, leaving every parameter untouched.
		if (data != null && data.length >= 57) { // check the length of fixed data (min)

			// Lock states, SNRs and hierarchical modes are zeroed before the generic extraction;
			// lock state and SNR are then decoded explicitly after it.
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(TWIN.A.getName())).setValue(0);
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(TWIN.B.getName())).setValue(0);
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SNR.getName(TWIN.A.getName())).setValue(0f);
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SNR.getName(TWIN.B.getName())).setValue(0f);
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.HIERARCHICALMOD.getName(TWIN.A.getName())).setByteValue((byte) 0);
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.HIERARCHICALMOD.getName(TWIN.B.getName())).setByteValue((byte) 0);

			super.setAllParameters(data, parameterSet);

			final BunchParameterSet bunchParamSet = getUnit().getAllParameterSet(TWIN.A);

			// frequencies are transferred in kHz:
			int floatOffset = bunchParamSet.getBunchParameter(UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY.getName(TWIN.A.getName())).getOffset();
			// The four frequency bytes are stored low byte first; they are reversed into
			// high-first order for HexCodeUtility.toFloat and the kHz result is divided by 1000,
			// e.g. 474000 becomes 474.0 MHz, the inverse of the handlers' factor of 1000.
			float floatValue = HexCodeUtility.toFloat(new byte[] {data[floatOffset + 3], data[floatOffset + 2], data[floatOffset + 1], data[floatOffset]}) / 1000f;
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY.getName(TWIN.A.getName())).setFloatValue(new Float(floatValue));

			floatOffset = bunchParamSet.getBunchParameter(UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY.getName(TWIN.B.getName())).getOffset();
			floatValue = HexCodeUtility.toFloat(new byte[] {data[floatOffset + 3], data[floatOffset + 2], data[floatOffset + 1], data[floatOffset]}) / 1000f;
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY.getName(TWIN.B.getName())).setFloatValue(new Float(floatValue));

			int snrOffset = bunchParamSet.getBunchParameter(UfoCompactParameterNamesUFO353MX.SNR.getName(TWIN.A.getName())).getOffset();
			final float snrA = HexCodeUtility.toFloat(new byte[] {0, 0, data[snrOffset + 1], data[snrOffset]});
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SNR.getName(TWIN.A.getName())).setValue(new Float(snrA));

			snrOffset = bunchParamSet.getBunchParameter(UfoCompactParameterNamesUFO353MX.SNR.getName(TWIN.B.getName())).getOffset();
			final float snrB = HexCodeUtility.toFloat(new byte[] {0, 0, data[snrOffset + 1], data[snrOffset]});
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SNR.getName(TWIN.B.getName())).setValue(new Float(snrB));

			int lockOffset = bunchParamSet.getBunchParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(TWIN.A.getName())).getOffset();
			// Assembles a 32-bit value from four bytes, lowest byte first; each shifted byte is
			// masked so sign extension does not leak into the higher bits. E.g. bytes 0x82,0,0,0
			// give 0x82 rather than a negative number, and bytes 0x02,0,0,0 give 2, which sets the
			// locked bit 0x2.
			int statusValue = (data[lockOffset + 3] << 24) & 0xff000000 | (data[lockOffset + 2] << 16) & 0x00ff0000 | (data[lockOffset + 1] << 8) & 0x0000ff00 | data[lockOffset] & 0x000000ff;
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(TWIN.A.getName())).setValue(statusValue);

			lockOffset = bunchParamSet.getBunchParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(TWIN.B.getName())).getOffset();
			statusValue = (data[lockOffset + 3] << 24) & 0xff000000 | (data[lockOffset + 2] << 16) & 0x00ff0000 | (data[lockOffset + 1] << 8) & 0x0000ff00 | data[lockOffset] & 0x000000ff;
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(TWIN.B.getName())).setValue(statusValue);

			floatOffset = bunchParamSet.getBunchParameter(UfoCompactParameterNamesUFO353MX.OUTPUTFREQUENCY.getName()).getOffset();
			floatValue = HexCodeUtility.toFloat(new byte[] {data[floatOffset + 3], data[floatOffset + 2], data[floatOffset + 1], data[floatOffset]}) / 1000f;
			getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTFREQUENCY.getName()).setValue(new Float(floatValue));

			// Twin A is addressed as index 1 and twin B as index 2; the PID and service lists of
			// both are fetched and stored in their parameters.
			PidUtil.getAndStoreAllPidsV2(this, 1, getUnit().getParameter(UfoCompactParameterNamesUFO353MX.PIDLIST.getName(TWIN.A.getName())));
			PidUtil.getAndStoreAllPidsV2(this, 2, getUnit().getParameter(UfoCompactParameterNamesUFO353MX.PIDLIST.getName(TWIN.B.getName())));
			ProgramFilterUtil.getAndStoreActiveServicesV2(this, 1, getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICELIST.getName(TWIN.A.getName())));
			ProgramFilterUtil.getAndStoreActiveServicesV2(this, 2, getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICELIST.getName(TWIN.B.getName())));

			return true;
		}
		else {
			// A null array is logged as "<null>" so the message still shows why extraction failed.
			final String lengthString = data == null ? "<null>" : String.valueOf(data.length);
			LOGGER.warn("UfoCompactControllerUFO353MX.setAllParameters(...): Unable to extract all parameters, because the data array is too short (is: " + lengthString + " / min: " + 57 + ")!");
			return false;
		}

	}

	// PORT FRAME METHODS: UPLOAD ALL DATA & LISTS

	public int getNumberOfUploadAllSteps() {
		// Must equal the number of pd.step calls in uploadAllData2Unit when connected: 15 + 2 + 5
		// + 3 = 25. When disconnected the five list steps are skipped and only 20 are made.
		return 25;
	}

	public void uploadAllData2Unit(DefaultProgressDialog pd) {

		// Polling is stopped for the whole upload and restarted in the outer finally, even when a
		// step throws.
		stopPolling();
		try {

			// store & restore all list parameters needed for data consistency:
			final String serviceA = (String) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICELIST.getName(TWIN.A.getName())).getValue();
			final String serviceB = (String) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICELIST.getName(TWIN.B.getName())).getValue();
			final String pidListA = (String) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.PIDLIST.getName(TWIN.A.getName())).getValue();
			final String pidListB = (String) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.PIDLIST.getName(TWIN.B.getName())).getValue();

			// store & restore ids:
			final Integer setTsid = (Integer) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SETTSID.getName()).getValue();
			final Byte changeModTsid = (Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.CHANGEMODTSID.getName()).getValue();
			final Integer setOnid = (Integer) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SETONID.getName()).getValue();
			final Byte changeModOnid = (Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.CHANGEMODONID.getName()).getValue();
			final Byte catOperatorId = (Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.CATOPERATORID.getName()).getValue();
			final Byte catMode = (Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.CATMODE.getName()).getValue();

			// UPLOAD
			final Lock lock = getPortController().getCommunicationLock();

			// Each of the four groups holds the port's communication lock and releases it in
			// finally, so a failing handler never leaves it held; between groups the lock is free.
			// Every handler gets sendToUnit false.
			lock.lock();
			try {
				// *** Global Parameters: ***

				handleActionsOfGUIElement("versionWatchCombo");

				pd.step();

				// *** Twin Parameters: ***

				handleInputBandWidthEventA(false);
				pd.step();
				handleInputBandWidthEventB(false);
				pd.step();

				handleTsPriorityEventA(false);
				pd.step();
				handleTsPriorityEventB(false);
				pd.step();

				handleInputSwitchEvent(true, false);
				pd.step();

				// Output and modulation settings are replayed through the actions attached to
				// their widgets, except the output frequency, which needs the kHz conversion of
				// its own handler.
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

				// handle switch events:

				handleInputSwitchEvent(false, false);
				pd.step();
			}
			finally {
				lock.unlock();
			}

			lock.lock();
			try {
				// The input frequencies go in a group of their own, after the switches and
				// modulation settings are set.
				handleInputFrequencyEvent(true, false);
				pd.step();
				handleInputFrequencyEvent(false, false);
				pd.step();
			}
			finally {
				lock.unlock();
			}

			lock.lock();
			try {

				getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICELIST.getName(TWIN.A.getName())).setValue(serviceA);
				getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICELIST.getName(TWIN.B.getName())).setValue(serviceB);
				getUnit().getParameter(UfoCompactParameterNamesUFO353MX.PIDLIST.getName(TWIN.A.getName())).setValue(pidListA);
				getUnit().getParameter(UfoCompactParameterNamesUFO353MX.PIDLIST.getName(TWIN.B.getName())).setValue(pidListB);

				// save the lists:
				if (getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected()) {

					ProgramFilterUtil.saveAllProgramFilterV2(this, true, getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICELIST.getName(TWIN.A.getName())));
					pd.step();
					ProgramFilterUtil.saveAllProgramFilterV2(this, false, getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICELIST.getName(TWIN.B.getName())));
					pd.step();
					PidUtil.saveAllPidsV2(this, true, getUnit().getParameter(UfoCompactParameterNamesUFO353MX.PIDLIST.getName(TWIN.A.getName())));
					pd.step();
					PidUtil.saveAllPidsV2(this, false, getUnit().getParameter(UfoCompactParameterNamesUFO353MX.PIDLIST.getName(TWIN.B.getName())));
					pd.step();

					getUnit().getParameter(UfoCompactParameterNamesUFO353MX.FILTERMODE.getName()).transferToChannelUnit(this, false);
					pd.step();

				}

			}
			finally {
				lock.unlock();
			}

			lock.lock();
			try {

				// The identifier values are restored just before the panel controllers upload
				// them, so the uploads use the snapshot values.
				getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SETTSID.getName()).setValue(setTsid);
				getUnit().getParameter(UfoCompactParameterNamesUFO353MX.CHANGEMODTSID.getName()).setValue(changeModTsid);
				getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SETONID.getName()).setValue(setOnid);
				getUnit().getParameter(UfoCompactParameterNamesUFO353MX.CHANGEMODONID.getName()).setValue(changeModOnid);
				getUnit().getParameter(UfoCompactParameterNamesUFO353MX.CATOPERATORID.getName()).setValue(catOperatorId);
				getUnit().getParameter(UfoCompactParameterNamesUFO353MX.CATMODE.getName()).setValue(catMode);

				// upload parameter set for identifier panels
				inputIdentifierPanelController.uploadDataToChannelUnit();
				pd.step();
				outputIdentifierPanelController.uploadDataToChannelUnit();
				pd.step();
				catOperatorIdPanelController.uploadDataToChannelUnit();
				pd.step();
			}
			finally {
				lock.unlock();
			}

		}
		finally {
			startPolling();
		}
	}

	// PORT FRAME METHODS: HANDLE PANEL CLOSING & TAB CHANGE

	public void hideProgramFilterTable() {
		// Stopping the cell editors first commits any pending edit, so isDirty below sees it.
		programFilterController.stopAllCellEditors();
		// Dirty and connected: a yes/no sheet asks, and ProgramFilterButtonListener acts on the
		// answer. Dirty and offline: the table is saved without asking, reset and the unit marked
		// modified. Clean: the table is only reset.
		if (programFilterController.isDirty()) {
			if (getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected()) {
				final String questions[] = new String[] {RESOURCE_BUNDLE.getString("programfilter.msg.question1"), RESOURCE_BUNDLE.getString("programfilter.msg.question2")};
				final ProgramFilterButtonListener pbl = new ProgramFilterButtonListener(this);
				final JOptionPane jop = new JOptionPane(questions, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
				final USW30Frame f = USW30Frame.getInstance();
				f.showJOptionPaneAsSheet(jop, pbl);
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

	public void hidePidTable() {
		// Same pattern as the program filter table; when offline the listener gets YES directly,
		// so the edits are kept without showing a dialog.
		pidListController.stopAllCellEditors();
		if (pidListController.isDirty()) {
			final String sQuestions[] = new String[] {RESOURCE_BUNDLE.getString("pid.msg.question1"), RESOURCE_BUNDLE.getString("programfilter.msg.question2")};
			final PidButtonListener pbl = new PidButtonListener(this);

			if (getPortController() == null || getPortController().getControlPanel() == null || !getPortController().getControlPanel().isConnected()) {
				pbl.buttonPressed(JOptionPane.YES_OPTION);
				return;
			}

			final JOptionPane jop = new JOptionPane(sQuestions, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);

			final USW30Frame f = USW30Frame.getInstance();

			f.showJOptionPaneAsSheet(jop, pbl);
		}
		else {
			pidListController.init();
		}
	}

	@Override
	public void actionCloseButton(final int iButtonIndex, de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener caller) {
		// Without a frame there are no tables to check, so the close request is dropped.
		if (tabbedFrame == null)
			return;
		programFilterController.stopAllCellEditors();
		pidListController.stopAllCellEditors();

		// Closing goes straight to the base class only when neither table has unsaved edits.
		if (!programFilterController.isDirty() && !pidListController.isDirty()) {
			super.actionCloseButton(iButtonIndex, caller);
		}
		else {
			String sQuestions[];

			// If both tables are dirty, the program filter question is shown.
			if (programFilterController.isDirty()) {
				sQuestions = new String[] {RESOURCE_BUNDLE.getString("programfilter.msg.question1"), RESOURCE_BUNDLE.getString("programfilter.msg.question2")};
			}
			else {
				sQuestions = new String[] {RESOURCE_BUNDLE.getString("pid.msg.question1"), RESOURCE_BUNDLE.getString("programfilter.msg.question2")};
			}

			final IPressButtonListener pbl = new CloseQuestionListener(this, iButtonIndex, caller);

			// Offline, the unit is marked modified and the listener gets YES directly, so no
			// dialog appears.
			if (getPortController() == null || getPortController().getControlPanel() == null || !getPortController().getControlPanel().isConnected()) {
				setChannelUnitModified(true);
				pbl.buttonPressed(JOptionPane.YES_OPTION);
				return;
			}

			// A non-negative index is an answer already chosen by the caller and goes to the
			// listener directly; a negative one opens a yes/no/cancel sheet.
			if (iButtonIndex >= 0) {
				pbl.buttonPressed(iButtonIndex);
			}
			else {
				final JOptionPane jop = new JOptionPane(sQuestions, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
				final USW30Frame f = USW30Frame.getInstance();
				f.showJOptionPaneAsSheet(jop, pbl);
			}
		}

	}

	/**
	 * Closes through the base class without checking the filter tables again (for the button
	 * listeners, once the tables are saved or discarded).
	 */
	void superActionCloseButton(final int iButtonIndex, final IPressButtonListener caller) {
		super.actionCloseButton(iButtonIndex, caller);
	}

	@Override
	public boolean actionSaveButton(boolean closeAfterSave) {

		// Without a frame there are no table edits to keep, so saving reports success at once.
		if (tabbedFrame == null) {
			return true; // ok
		}
		// Table edits are stored into the parameters first, so the base save includes them.
		saveAdditionalValuesOffline();

		return super.actionSaveButton(closeAfterSave);
	}

	// PORT FRAME METHODS: SAVE ADDITIONAL VALUES:

	public void saveAdditionalValuesOffline() {
		// Editors are stopped so pending cell edits count as dirty; each table is saved only when
		// it has changes.
		programFilterController.stopAllCellEditors();
		pidListController.stopAllCellEditors();
		if (programFilterController.isDirty()) {
			saveProgramFilterTable();
		}
		if (pidListController.isDirty()) {
			savePidTable();
		}
	}

	public boolean saveProgramFilterTable() {

		final byte filterMode = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.FILTERMODE.getName()).getValue()).byteValue();

		// Passes twin A's LOCKSTATE when A is locked, otherwise twin B's, together with twin
		// indices 1 and 2 and the service and service info lists of both twins; returns the
		// controller's result.
		return programFilterController.saveProgramFilterTable(filterMode,
				isLocked(TWIN.A) ? getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(TWIN.A.getName())) : getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE
						.getName(TWIN.B.getName())), new int[] {1, 2}, new Parameter[] {getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICELIST.getName(TWIN.A.getName())),
								getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICELIST.getName(TWIN.B.getName()))}, new Parameter[] {
								getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICEINFOLIST.getName(TWIN.A.getName())),
								getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICEINFOLIST.getName(TWIN.B.getName()))}, true);
	}

	public void savePidTable() {

		// Checks editors and the dirty flag itself, so it can also be called directly and does
		// nothing for an unchanged table.
		pidListController.stopAllCellEditors();
		if (pidListController.isDirty()) {

			final byte filterMode = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.FILTERMODE.getName()).getValue()).byteValue();

			pidListController.savePidTable(filterMode, getUnit().getDisplayName(), true, new Parameter[] {getUnit().getParameter(UfoCompactParameterNamesUFO353MX.PIDLIST.getName(TWIN.A.getName())),
					getUnit().getParameter(UfoCompactParameterNamesUFO353MX.PIDLIST.getName(TWIN.B.getName()))});

		}
	}

	/**
	 * Only twin A has an output, so any other twin reports false. HFPOWER 1 returns true; 0, 2 and
	 * every other value return false.
	 */
	public boolean isHFEnabled(final TWIN twin) {
		if (!TWIN.A.equals(twin))
			return false;
		final byte en = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.HFPOWER.getName()).getValue()).byteValue();

		switch (en) {
			case 0:
				return false;
			case 1:
				return true;
			case 2:
				return false;
		}
		return false;
	}

	/**
	 * Locked means bit 0x2 of the twin's LOCKSTATE; a twin other than A or B counts as not locked.
	 */
	public boolean isLocked(final TWIN twin) {
		if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin))
			return false;
		final int state = ((Integer) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(twin.getName())).getValue()).intValue();
		return ((state & 0x00000002) != 0);
	}

	//
	// *********** frequency & channel information ***********
	//

	public String getInputFrequency(final TWIN twin) {
		// Both input twins have a frequency; any other twin gets an empty string. The stored value
		// is in MHz, formatted with the local decimal separator.
		if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin))
			return ""; // not set frequency!
		final float value = ((Float) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY.getName(twin.getName())).getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(value, 1, 2);
	}

	public String getOutputFrequency(final TWIN twin) {
		// The output exists only for twin A, so the other twins get an empty string.
		if (!TWIN.A.equals(twin))
			return ""; // not set frequency!
		final float value = ((Float) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTFREQUENCY.getName()).getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(value, 1, 2);
	}

	public String getOutputChannel(final TWIN twin) {
		if (!TWIN.A.equals(twin))
			return ""; // not set frequency!
		return getOutputChannelDvbT(UfoCompactParameterNamesUFO353MX.OUTPUTFREQUENCY.getName());
	}

	/**
	 * Lower edge of the output spectrum: frequency minus half the bandwidth, e.g. 474.0 MHz at
	 * width 8 gives 470.0. Twins other than A get 0.0.
	 */
	public float getOutputSpectrumBegin(final TWIN twin) {
		if (!TWIN.A.equals(twin))
			return 0.0f;
		final float freq = ((Float) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTFREQUENCY.getName()).getValue()).floatValue();
		final int bwidth = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTBADWIDTH.getName()).getValue()).byteValue();
		return (float) (freq - bwidth / 2.0);
	}

	/**
	 * Upper edge: frequency plus half the bandwidth, e.g. 474.0 MHz at width 8 gives 478.0.
	 */
	public float getOutputSpectrumEnd(final TWIN twin) {
		if (!TWIN.A.equals(twin))
			return 0.0f;
		final float freq = ((Float) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTFREQUENCY.getName()).getValue()).floatValue();
		final int bwidth = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.OUTPUTBADWIDTH.getName()).getValue()).byteValue();
		return (float) (freq + bwidth / 2.0);
	}

	public String getProgramName(final TWIN twin) {
		return "";
	}

	public boolean hasToCheckBootStatusAfterSave() {
		return true;
	}

	/******************************************************************************************************
	 * PROGRAM FILTER HANDLING
	 ******************************************************************************************************/

	public Collection createReadTasks() {

		final Collection commands = new ArrayList();

		final float inputFrequencyA = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY.getName(TWIN.A.getName())).getFloatValue();
		final float inputFrequencyB = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTFREQUENCY.getName(TWIN.B.getName())).getFloatValue();

		// read ports of twin sets A and B:
		final ProgramFilterReadTask task1 = new ProgramFilterReadTask(this, getUnit().getDisplayName(), // portName,
				new TWIN[] {TWIN.A, TWIN.B}, (byte) 0, new Parameter[] {getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICELIST.getName(TWIN.A.getName())),
						getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICELIST.getName(TWIN.B.getName()))}, new Parameter[] {
						getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICEINFOLIST.getName(TWIN.A.getName())),
						getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SERVICEINFOLIST.getName(TWIN.B.getName()))}, new short[] {0, 0}, new float[] {inputFrequencyA,
								inputFrequencyB}, true);

		commands.add(task1);
		return commands;
	}

	public Collection createReloadTasks() {
		return new LinkedList();
	}

	// ************************************************************************************
	// implements INITChannelUnit
	// ************************************************************************************
	public byte[] getNITTransponderIDs(int index, boolean applyChangeMod) {
		// The index is mapped to a twin name, which selects that twin's LOCKSTATE parameter.
		String twinStr = TWIN.getTwinForIndex(index).getName();
		// Wait until a lock is achieved (timeout 10 sec)
		long startTime = System.currentTimeMillis();

		// A transfer clone is read repeatedly, so the stored LOCKSTATE is not changed by this
		// wait.
		final Parameter locks = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(twinStr)).createTransferClone();
		for (;;) {
			boolean bRes = locks.transferFromChannelUnit(this);
			// The deadline is checked after each read attempt, so once 10000 ms have passed the
			// method returns null even if that last read showed a lock.
			if (System.currentTimeMillis() - startTime > 10000) {
				return null;
			}
			// Waiting ends only on a successful read with the lock bit 0x2 set.
			if (bRes && (locks.getIntValue().intValue() & 0x00000002) != 0) {
				break;
			}
		}

		byte changeModTsidValue = (byte) 0;
		// Each identifier value is read only if its parameter holds the expected type; otherwise
		// it stays 0.
		if (getUnit().getParameter(UfoCompactParameterNamesUFO353MX.CHANGEMODTSID.getName()).getValue() instanceof Byte) {
			changeModTsidValue = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.CHANGEMODTSID.getName()).getValue()).byteValue();
		}
		byte changeModOnidValue = (byte) 0;
		if (getUnit().getParameter(UfoCompactParameterNamesUFO353MX.CHANGEMODONID.getName()).getValue() instanceof Byte) {
			changeModOnidValue = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.CHANGEMODONID.getName()).getValue()).byteValue();
		}

		int orgTsidValue = 0;
		if (getUnit().getParameter(UfoCompactParameterNamesUFO353MX.ORIGINALTSID.getName()).getValue() instanceof Integer) {
			orgTsidValue = ((Integer) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.ORIGINALTSID.getName()).getValue()).intValue();
		}
		int tsidValue = 0;
		if (getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SETTSID.getName()).getValue() instanceof Integer) {
			tsidValue = ((Integer) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SETTSID.getName()).getValue()).intValue();
		}
		int orgOnidValue = 0;
		if (getUnit().getParameter(UfoCompactParameterNamesUFO353MX.ORIGINALONID.getName()).getValue() instanceof Integer) {
			orgOnidValue = ((Integer) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.ORIGINALONID.getName()).getValue()).intValue();
		}
		int onidValue = 0;
		if (getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SETONID.getName()).getValue() instanceof Integer) {
			onidValue = ((Integer) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.SETONID.getName()).getValue()).intValue();
		}

		// The set id is used only when applyChangeMod is true and the change mode is non-zero;
		// otherwise the original id is used. E.g. change mode 1, set TSID 5, original 7 gives 5;
		// change mode 0 gives 7.
		int tsid = applyChangeMod && changeModTsidValue != 0 ? tsidValue : orgTsidValue;
		int onid = applyChangeMod && changeModOnidValue != 0 ? onidValue : orgOnidValue;

		// Four bytes: getMSB and getLSB of the TSID, then of the ONID.
		byte[] ret = new byte[4];
		ret[0] = LogicalUtility.getMSB(tsid);
		ret[1] = LogicalUtility.getLSB(tsid);
		ret[2] = LogicalUtility.getMSB(onid);
		ret[3] = LogicalUtility.getLSB(onid);

		return ret;
	}

	public boolean setNITActive(boolean active, boolean sendToDevice) {
		ensureNitUtility();
		// NIT activation is tied to twin A's lock state, as the output belongs to twin A.
		return nitUtility.setNITActive(active, sendToDevice, getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(TWIN.A.getName())));
	}

	public Future ensureNITIsActive(boolean active) {
		final byte en = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.HFPOWER.getName()).getValue()).byteValue();
		// With HFPOWER 0 a completed Future holding TRUE is returned and the NIT helper is neither
		// created nor called; any other HFPOWER value goes to the helper.
		if(en == 0) {
			return new FinalFuture(Boolean.TRUE);
		}
		ensureNitUtility();
		return nitUtility.ensureNITIsActive(active, getUnit().getParameter(UfoCompactParameterNamesUFO353MX.LOCKSTATE.getName(TWIN.A.getName())));
	}

	public boolean setNITNetworkID(int networkId) {
		ensureNitUtility();
		return nitUtility.setNITNetworkID(networkId);
	}

	public boolean setNITNetworkName(String networkName) {
		ensureNitUtility();
		return nitUtility.setNITNetworkName(networkName);
	}

	public boolean setNITNetworkVersion(byte version) {
		ensureNitUtility();
		return nitUtility.setNITNetworkVersion(version);
	}

	public INitStoreCommandGenerator getNitStoreCommandGenerator() {
		return nitStoreCommandGenerator;
	}

	public boolean storeNITCommand(byte[] command) {
		// Success means transferData returned any non-null reply.
		return transferData(IPlugin.TransferMode.WRITE, command, true) != null ? true : false;
	}

	/**
	 * deletes NIT-Information on the port
	 */
	public boolean clearNITParameters() {
		ensureNitUtility();
		return nitUtility.clearNITParameters();
	}

	//
	// *************************** additional NIT features ***********************************
	//

	public boolean supportsOtherUnitScan() {
		return false;
	}

	public void setNITMemory(float start, float end, int stepSize) {
		// not supported
	}

	public byte[] resetNITMemory() {
		return new byte[] {0x01, 0x00, 0x10, 0x00};
	}

	public boolean setUpNITTable() {
		ensureNitUtility();
		return nitUtility.setUpNITTable();
	}

	public double getSupportedLcnVersion() {
		return 1.0;
	}

	public List getCurrentOutputServices(int index) {
		ensureNitUtility();
		return nitUtility.getCurrentOutputServices(index);
	}

	public List getStoredLcnEntries(int index) {
		ensureNitUtility();
		return nitUtility.getStoredLcnEntries(index);
	}

	/**
	 * Created on first use and again after dispose has cleared it; the long argument is passed
	 * through as is.
	 */
	private void ensureNitUtility() {
		if (nitUtility == null) {
			nitUtility = new NITUtility2(this, 150000L);
		}
	}

	/**
	 * Returns the NIT values of this unit for the given key, otherwise the value of the super class.
	 */
	@Override
	public Object getValueForValueInterfaceKey(String interfaceKey, int spectrumIndex) {

		if ("transmissionMode".equals(interfaceKey) && spectrumIndex == 0) {
			return (byte) 0;
		}
		if ("otherFreqFlag".equals(interfaceKey) && spectrumIndex == 0) {
			return (byte) 0; // no other frequencies
		}
		if ("systemDescriptor".equals(interfaceKey) && spectrumIndex == 0) {
			return (byte) 1;
		}
		if ("priority".equals(interfaceKey) && spectrumIndex == 0) {
			return (byte) 1;
		}
		if ("timeSlicingIndicator".equals(interfaceKey) && spectrumIndex == 0) {
			return (byte) 1;
		}
		if ("mpeFecIndicator".equals(interfaceKey) && spectrumIndex == 0) {
			return (byte) 1;
		}
		if ("hierarchyInfo".equals(interfaceKey) && spectrumIndex == 0) {
			return (byte) 0;
		}
		if ("codeRateLP".equals(interfaceKey) && spectrumIndex == 0) {
			return (byte) 0;
		}

		// Bandwidth:
		if ("bandwidth".equals(interfaceKey) && spectrumIndex == 0) {
			// NIT declaration map the values as follows:
			// 8 MHZ = 0 Implied bandwidth: 8
			// 7 MHZ = 1 Implied bandwidth: 7
			// 6 MHZ = 2 Implied bandwidth: 6
			// 5 MHZ = 3 Implied bandwidth: 5
			Byte stdValue = (Byte) super.getValueForValueInterfaceKey(interfaceKey, spectrumIndex);
			// Width in MHz to NIT code: 8→0, 7→1, 6→2, 5→3; any other value also gives 0. E.g. a
			// base value of 7 returns 1.
			switch (stdValue.byteValue()) {
				case 8:
					return (byte) 0;
				case 7:
					return (byte) 1;
				case 6:
					return (byte) 2;
				case 5:
					return (byte) 3;
				default:
					return (byte) 0;
			}
		}

		if ("guardInterval".equals(interfaceKey) && spectrumIndex == 0) {
			// NIT declaration map the values as follows:
			// 32/0 = 3 Implied guardInterval: 32
			// 16/1 = 2 Implied guardInterval: 16
			// 08/2 = 1 Implied guardInterval: 08
			// 04/3 = 0 Implied guardInterval: 04
			Byte stdValue = (Byte) super.getValueForValueInterfaceKey(interfaceKey, spectrumIndex);
			// Guard code from the base class is reversed: 0→3, 1→2, 2→1, 3→0; any other value
			// gives 0. E.g. base 1 returns 2.
			switch (stdValue.byteValue()) {
				case 0:
					return (byte) 3;
				case 1:
					return (byte) 2;
				case 2:
					return (byte) 1;
				case 3:
					return (byte) 0;
				default:
					return (byte) 0;
			}
		}

		return super.getValueForValueInterfaceKey(interfaceKey, spectrumIndex);
	}

	/**
	 * Matches the V2 list utilities used in setAllParameters and uploadAllData2Unit.
	 */
	public IPlugin.FilterTableTransferProtocolVersion getFilterTableTransferProtocolVersion() {
		return IPlugin.FilterTableTransferProtocolVersion.VERSION2;
	}

	// *************************************************************************************
	// *************************************************************************************
	// ACTION LISTENERS
	// *************************************************************************************
	// *************************************************************************************
	public void handleTsPriorityEventA() {
		handleTsPriorityEventA(true);
	}

	public void handleTsPriorityEventA(boolean sendToUnit) {

		// With hierarchical mode 0 the combo is cleared and disabled, so nothing is stored or
		// sent; the same check applies during uploadAllData2Unit.
		final byte hierarchyModeValue = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.HIERARCHICALMOD.getName(TWIN.A.getName())).getValue()).byteValue();

		if (hierarchyModeValue == 0) { // None
			return;
		}

		// The selected combo index is stored as the priority and sent through a transfer clone
		// holding the same byte.
		final byte parameterByteValue = ((Integer) getUnit().getGUIElement("tsPriorityComboA").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();

		getUnit().getParameter(UfoCompactParameterNamesUFO353MX.TSPRIORITY.getName(TWIN.A.getName())).setByteValue(parameterByteValue);
		setChannelUnitModified(true);

		// transmit to unit:
		final Parameter p = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.TSPRIORITY.getName(TWIN.A.getName())).createTransferClone();
		p.setByteValue(parameterByteValue);
		p.transferToChannelUnit(this, sendToUnit);

	}

	public void handleTsPriorityEventB() {
		handleTsPriorityEventB(true);
	}

	public void handleTsPriorityEventB(boolean sendToUnit) {

		// Twin B counterpart: skipped entirely when twin B has no hierarchy.
		final byte hierarchyModeValue = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO353MX.HIERARCHICALMOD.getName(TWIN.B.getName())).getValue()).byteValue();

		if (hierarchyModeValue == 0) { // None
			return;
		}

		final byte parameterByteValue = ((Integer) getUnit().getGUIElement("tsPriorityComboB").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();

		getUnit().getParameter(UfoCompactParameterNamesUFO353MX.TSPRIORITY.getName(TWIN.B.getName())).setByteValue(parameterByteValue);
		setChannelUnitModified(true);

		// transmit to unit:
		final Parameter p = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.TSPRIORITY.getName(TWIN.B.getName())).createTransferClone();
		p.setByteValue(parameterByteValue);
		p.transferToChannelUnit(this, sendToUnit);

	}

	public void handleInputBandWidthEventA() {
		handleInputBandWidthEventA(true);
	}

	public void handleInputBandWidthEventA(boolean sendToUnit) {

		// The combo index is stored unchanged as INPUTBANDWIDTH, then sent through a transfer
		// clone.
		final byte parameterByteValue = ((Integer) getUnit().getGUIElement("inputBandWidthComboA").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();

		getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTBANDWIDTH.getName(TWIN.A.getName())).setByteValue(parameterByteValue);
		setChannelUnitModified(true);

		final Parameter p = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTBANDWIDTH.getName(TWIN.A.getName())).createTransferClone();
		p.setByteValue(parameterByteValue);
		p.transferToChannelUnit(this, sendToUnit);

	}

	public void handleInputBandWidthEventB() {
		handleInputBandWidthEventB(true);
	}

	public void handleInputBandWidthEventB(boolean sendToUnit) {

		// Twin B counterpart of the bandwidth handler; uploadAllData2Unit calls both with false.
		final byte parameterByteValue = ((Integer) getUnit().getGUIElement("inputBandWidthComboB").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();

		getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTBANDWIDTH.getName(TWIN.B.getName())).setByteValue(parameterByteValue);
		setChannelUnitModified(true);

		final Parameter p = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTBANDWIDTH.getName(TWIN.B.getName())).createTransferClone();
		p.setByteValue(parameterByteValue);
		p.transferToChannelUnit(this, sendToUnit);

	}

	public void handleInputChannelEventA() {

		// The channel control aligns to the raster before the frequency is read.
		getUnit().getChannelControlElement("inputChannelControlA").getControl().handleChannelRaster();

		int inputBandWidthComboAIndexOld, inputBandWidthComboANewValue;

		// on regular changes of frequency:
		final float oldFreqA = ((Float) getUnit().getGUIElement("inputChannelControlFreqA").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE)).floatValue();
		final float newFreqA = ChannelRasterUtility.calculateNextFrequency(inputTvStandard, oldFreqA);

		// Unlike the output, the input bandwidth is kept as a combo index: a raster step of
		// exactly 8 or an old frequency above 300 gives index 2, anything else index 1. E.g. old
		// 474.0 gives 2; old 226.5 with next 233.5 gives 1.
		if (newFreqA - oldFreqA == 8 || oldFreqA > 300)
			inputBandWidthComboANewValue = 2;
		else {
			inputBandWidthComboANewValue = 1;
		}

		inputBandWidthComboAIndexOld = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTBANDWIDTH.getName(TWIN.A.getName())).getByteValue().byteValue();

		// The combo is written only when the index changes, passing true as the last argument,
		// unlike the false used in initGUIComponents.
		if (inputBandWidthComboAIndexOld != inputBandWidthComboANewValue) {
			getUnit().getGUIElement("inputBandWidthComboA").setGUIObjectValue((byte) inputBandWidthComboANewValue, PARAM_STORAGE_TYPE.INDEX, true);
		}

	}

	public void handleInputChannelEventB() {

		// Twin B counterpart: same raster rule, applied to the B widgets and the B INPUTBANDWIDTH
		// parameter.
		getUnit().getChannelControlElement("inputChannelControlB").getControl().handleChannelRaster();

		int inputBandWidthComboBIndexOld, inputBandWidthComboBNewValue;

		// on regular changes of frequency:
		final float oldFreqB = ((Float) getUnit().getGUIElement("inputChannelControlFreqB").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE)).floatValue();
		final float newFreqB = ChannelRasterUtility.calculateNextFrequency(inputTvStandard, oldFreqB);

		if (newFreqB - oldFreqB == 8 || oldFreqB > 300)
			inputBandWidthComboBNewValue = 2;
		else {
			inputBandWidthComboBNewValue = 1;
		}

		inputBandWidthComboBIndexOld = getUnit().getParameter(UfoCompactParameterNamesUFO353MX.INPUTBANDWIDTH.getName(TWIN.B.getName())).getByteValue().byteValue();

		// Index 1 or 2 is written to the B combo only when it differs from the stored one.
		if (inputBandWidthComboBIndexOld != inputBandWidthComboBNewValue) {
			getUnit().getGUIElement("inputBandWidthComboB").setGUIObjectValue((byte) inputBandWidthComboBNewValue, PARAM_STORAGE_TYPE.INDEX, true);
		}
	}
}
