/*
 * Controls one channel unit that has a DVB-T input and a DVB-T output. It moves values between the
 * unit's named parameters, its GUI elements and the hardware. Combo and field handlers copy a GUI
 * value into a parameter and send it with transferToChannelUnit. Polling runs in three steps:
 * performPolling reads raw bunch data, storePollingData decodes it (lock state bits, SNR, program
 * filter flag), and updatePollingGUIComponents turns those parameters into field texts, colours
 * and enabled states. The frame, its tab indexes and the panel controllers are fields shared by
 * most GUI methods, so those methods need them populated before they run; dispose clears them. NIT
 * requests go to a NITUtility2 created on first use, and program filter and PID tables are saved
 * through their controllers.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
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
import de.zalbenex.usw30.gui.controller.CIConfigPanelController;
import de.zalbenex.usw30.gui.controller.EditIdentifierPanelController;
import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.nit.NITUtility2;
import de.zalbenex.usw30.plugins.nit.NitStoreCmdGenGeneration4Codfm;
import de.zalbenex.usw30.plugins.programfilter.IProgramFilterChannelUnit;
import de.zalbenex.usw30.plugins.programfilter.PidUtil;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterReadTask;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Only twin A is used. Every twin-dependent getter returns an empty or zero value for any other
 * twin.
 */
public class UfoCompactControllerUFO351TP extends AbstractUfoCompactControllerBaseV1 implements INITChannelUnit, IProgramFilterChannelUnit
{
	/**
	 * One generator shared by all instances and returned unchanged by getNitStoreCommandGenerator.
	 * It is built from a one-element array holding 0x1.
	 */
	private static final INitStoreCommandGenerator NIT_STORE_COMMAND_GENERATOR = new NitStoreCmdGenGeneration4Codfm(
			new int[] { 0x1 });

	/**
	 * Passed to ChannelRasterUtility to turn the input frequency into a channel name and to find
	 * the next raster frequency for input bandwidth selection.
	 */
	private static final TvStandards INPUT_TV_STANDARD = TvStandards.DVBT;

	/**
	 * Used in the same way as the input standard, but for the output frequency and output
	 * bandwidth selection.
	 */
	private static final TvStandards OUTPUT_TV_STANDARD = TvStandards.DVBT;

	/**
	 * The unit's frame, whose tabs are enabled and disabled here. initPortFrame,
	 * updatePollingGUIComponents, actionCloseButton and actionSaveButton test it for null, and
	 * dispose resets it to null.
	 */
	UfoCompactFrameUFO351TP mFrame;

	/**
	 * Created lazily by ensureNitUtility and dropped by dispose, so a NIT call made after dispose
	 * builds a new one.
	 */
	private NITUtility2 nitUtility;

	/**
	 * Its dirty state counts towards isChannelUnitModified, and it receives the CI slot count and
	 * module names. It is disposed and set to null in dispose.
	 */
	ProgramFilterController programFilterController;

	PidListController pidListController;

	/**
	 * Tab positions in mFrame. They are passed to setTabEnabledAt and compared with
	 * getSelectedTabIndex to decide which polled data to refresh.
	 */
	int programFilterTabIndex;

	int nitTabIndex;

	int pidTabIndex;

	/**
	 * Set to true at start and again whenever an unlocked unit loses its PID and service lists.
	 * The first poll that sees the locked bit clears it and starts a single PidServiceLoadTask, so
	 * the lists load once per lock.
	 */
	private boolean needsInitialRead = true;

	/**
	 * Created by createCiConfigPanel with two slots. initCiConfigParameters, updateCiSlot and
	 * uploadAllData2Unit all dereference it.
	 */
	CIConfigPanelController ciConfigPanelController;

	int ciTabIndex;

	/**
	 * Removed from mFrame in dispose before the frame is disposed.
	 */
	ChangeListener tabChangeListener;

	/**
	 * The two identifier panel controllers and the CAT operator controller are enabled per COFDM
	 * mode, refreshed on each poll and uploaded in the last steps of uploadAllData2Unit.
	 */
	EditIdentifierPanelController firstIdentifierPanelController;

	EditIdentifierPanelController secondIdentifierPanelController;

	CATOperatorIdPanelController catOperatorIdPanelController;

	public String getVersion()
	{
		// Fixed version string of this controller.
		return "1.11";
	}

	protected String[] getBriefInformation()
	{
		// Ten strings in label/value pairs after a tab title and a spacer: input frequency, input
		// channel, output frequency, output channel. Frequencies get a " MHz" suffix.
		String[] ret = new String[10];

		// Read through getValue with a Float cast, while the input frequency below is read with
		// getFloatValue; both are MHz values.
		float outputFrequency = ((Float) getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.OUTPUTFREQUENCY.getName()).getValue());
		int i = 0;
		ret[i++] = AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE;
		ret[i++] = " ";
		ret[i++] = RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input");
		ret[i++] = getNonEmptyString(getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.INPUTFREQUENCY.getName()).getFloatValue())
				+ " " + "MHz";
		ret[i++] = RESOURCE_BUNDLE.getString("ChannelUnit.channel");
		ret[i++] = getNonEmptyString(getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.INPUTCHANNEL.getName()).getStringValue());
		ret[i++] = RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output");
		ret[i++] = getNonEmptyString(outputFrequency) + " " + "MHz";
		ret[i++] = RESOURCE_BUNDLE.getString("ChannelUnit.channel");
		ret[i++] = getNonEmptyString(getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.OUTPUTCHANNEL.getName()).getStringValue());

		return ret;
	}

	@Override
	protected Collection getLoadDataStatements()
	{
		// Resets the CI slot states and module names first, so stale slot data is not shown while
		// the base class reloads the data.
		resetCIConfigParamValues();
		return super.getLoadDataStatements();
	}

	public int getBootStatusBytePosition()
	{
		return 8;
	}

	public byte[] getBootStatusByteControllers()
	{
		return new byte[] { 0x1, };
	}

	protected byte[] performPolling()
	{
		// Only twin A has a polling set.
		GUIElement.TWIN twin = GUIElement.TWIN.A;

		final BunchParameterSet bunchParameterSet = getUnit().getPollingParameterSet(twin);
		// A null result counts as a failed poll; the base class receives the same array or null.
		byte[] retVal = bunchParameterSet.readBunchData(this);
		setLastPollingResult(retVal != null);
		return retVal;
	}

	public void initPortFrame()
	{
		// Keeps repeated calls from creating a second frame once one exists.
		if (mFrame != null)
		{
			return;
		}

		// Frame setup runs as a TsFrameInitTask handed to InvocationUtility.invokeASAP.
		TsFrameInitTask ts = new TsFrameInitTask(this);
		InvocationUtility.invokeASAP(ts);
	}

	public JPanel createCiConfigPanel()
	{
		final boolean editSlotNames = false;
		final boolean doPolling = true;
		// Two CI slots, slot names not editable, polling on, label "Twin". This controller must
		// exist before initCiConfigParameters, updateCiSlot or the upload run.
		ciConfigPanelController = new CIConfigPanelController(this, 2, editSlotNames, doPolling, "Twin");
		final JPanel ret = new JPanel(new GridBagLayout());
		// The controller panel goes in row 1, stretched horizontally with 10-pixel insets. The
		// empty panel in row 2 has weight 1.0 in both directions and takes up the extra space, so
		// the CI panel stays at the top.
		ret.add(ciConfigPanelController.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
		ret.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		return ret;
	}

	/**
	 * Hands the CI parameters of both slots to the CI configuration panel.
	 */
	void initCiConfigParameters()
	{
		// Each CI setting gets a two-element array: index 0 holds the slot "0" parameter and index
		// 1 the slot "1" parameter, matching the two slots created in createCiConfigPanel.
		ciConfigPanelController.setParameter(CIConfigPanelController.CIParameters.PmtManagementMode, new Parameter[] {
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LISTMANAGEMENTMODE.getName("0")),
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LISTMANAGEMENTMODE.getName("1")) });
		ciConfigPanelController.setParameter(CIConfigPanelController.CIParameters.PmtChangeMode, new Parameter[] {
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CAPMTUPDATEMODE.getName("0")),
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CAPMTUPDATEMODE.getName("1")) });
		ciConfigPanelController.setParameter(CIConfigPanelController.CIParameters.TsRoutingMode, new Parameter[] {
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.TSROUTINGMODE.getName("0")),
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.TSROUTINGMODE.getName("1")) });
		ciConfigPanelController.setParameter(CIConfigPanelController.CIParameters.ModuleType, new Parameter[] {
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.MODULETYPE.getName("0")),
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.MODULETYPE.getName("1")) });
	}

	@Override
	public void dispose()
	{
		// The base class is disposed first. The controllers are then disposed and set to null,
		// after which isChannelUnitModified falls back to the base class result.
		super.dispose();
		if (programFilterController != null)
		{
			programFilterController.dispose();
			programFilterController = null;
		}
		if (pidListController != null)
		{
			pidListController.dispose();
			pidListController = null;
		}
		nitUtility = null;
		if (mFrame != null)
		{
			// The listener is detached before the frame is disposed, and the frame is dropped with
			// it.
			mFrame.removeTabChangeListener(tabChangeListener);
			mFrame.dispose();
			mFrame = null;
			tabChangeListener = null;
		}
	}

	public void handleInputSwitchEvent(boolean sendToController)
	{
		// The selected combo index is stored as a byte. Unlike the frequency handlers, this one
		// sends the parameter itself rather than a clone and does not mark the unit modified.
		byte ix = ((Integer) getUnit().getGUIElement("inputSwitchCombo").getGUIObjectValue(
				GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.INPUTSWITCH.getName()).setByteValue(ix);

		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.INPUTSWITCH.getName()).transferToChannelUnit(this,
				sendToController);
	}

	public void handleInputFrequencyEvent()
	{
		handleInputFrequencyEvent(true);
	}

	public void handleInputFrequencyEvent(boolean sendToController)
	{
		float ufr = ((Float) getUnit().getGUIElement("inputChannelControlFreq").getGUIObjectValue(
				GUIElementAction.PARAM_STORAGE_TYPE.VALUE)).floatValue();
		// The parameter keeps MHz for display, and the unit is marked modified even when the value
		// is not sent.
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.INPUTFREQUENCY.getName()).setFloatValue(new Float(ufr));
		setChannelUnitModified(true);

		// A transfer clone carries the kHz value, so the MHz value in the parameter is left
		// unchanged.
		Parameter controlFrequencyParam = getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.INPUTFREQUENCY.getName()).createTransferClone();
		// ufr in MHz
		final float mHertz2KHertzMultiplier = 1000f;
		// For example, 474.0 MHz is sent as 474000.0. setAllParameters divides by 1000 when
		// reading it back.
		controlFrequencyParam.setValue(ufr * mHertz2KHertzMultiplier);
		controlFrequencyParam.transferToChannelUnit(this, sendToController);
	}

	public void handleOutputFrequencyEvent()
	{
		handleOutputFrequencyEvent(true);
	}

	public void handleOutputFrequencyEvent(boolean sendToController)
	{
		// Same scheme as the input frequency: the parameter holds MHz and the transfer clone
		// carries MHz times 1000.
		float ufr = ((Float) getUnit().getGUIElement("outputChannelControlFreq").getGUIObjectValue(
				GUIElementAction.PARAM_STORAGE_TYPE.VALUE)).floatValue();
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.OUTPUTFREQUENCY.getName()).setFloatValue(new Float(ufr));
		setChannelUnitModified(true);

		Parameter controlFrequencyParam = getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.OUTPUTFREQUENCY.getName()).createTransferClone();
		// ufr in MHz
		final float mHertz2KHertzMultiplier = 1000f;
		controlFrequencyParam.setValue(ufr * mHertz2KHertzMultiplier);
		controlFrequencyParam.transferToChannelUnit(this, sendToController);
	}

	public void handleOutputChannelEvent()
	{
		// recalculate the frequency
		getUnit().getChannelControlElement("outputChannelControl").getControl().handleChannelRaster();
		float newFrequency = ((Float) getUnit().getGUIElement("outputChannelControlFreq").getGUIObjectValue(
				GUIElementAction.PARAM_STORAGE_TYPE.VALUE)).floatValue();
		final float nextFrequency = ChannelRasterUtility.calculateNextFrequency(OUTPUT_TV_STANDARD, newFrequency);
		// 8 MHz above 300 MHz or if the next channel is 8 MHz away, 7 MHz otherwise
		final int bw = (nextFrequency - newFrequency != 8.0F && !(newFrequency > 300.0F)) ? 7 : 8;

		// The output bandwidth parameter holds MHz (7 or 8), unlike the input bandwidth, which
		// holds a combo index.
		final byte currBandWidth = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.OUTPUTBADWIDTH.getName()).getByteValue().byteValue();
		// The combo is set by its text value "7" or "8", and only when the bandwidth changes,
		// which avoids a redundant update when it already matches.
		if (currBandWidth != bw)
		{
			// set current band width to gui element by name
			getUnit().getGUIElement("outputBandwidthCombo").setGUIObjectValue(
					String.valueOf(bw), GUIElementAction.PARAM_STORAGE_TYPE.VALUE, true);
		}
	}

	public void handleProgramFilterCombo()
	{
		handleProgramFilterCombo(true);
	}

	public void handleProgramFilterCombo(boolean sendToController)
	{
		// The parameter keeps the combo index (0 or 1), but the transfer clone carries 0 for off
		// and 6 for on. For example, index 1 sends 6.
		int ix = (Integer) getUnit().getGUIElement("prgFilterCombo").getGUIObjectValue(
				GUIElementAction.PARAM_STORAGE_TYPE.INDEX);
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PRGFILTERONOFF.getName()).setByteValue((byte) ix);
		setChannelUnitModified(true);

		Parameter param = getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.PRGFILTERONOFF.getName()).createTransferClone();
		final int programFilterOn = 6;
		// The same 0/6 mapping is used by saveProgramFilterTable and savePidTable.
		param.setValue((ix == 0) ? 0 : programFilterOn);
		param.transferToChannelUnit(this, sendToController);
	}

	public void updateAfterCofdmModeChange()
	{
		// Mode 0 enables the input side and the filter, PID, CI and NIT tabs. Modes 1 and 2
		// disable them. Any other value is only logged and the GUI is left as it is.
		final byte cofdmMode = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.COFDMMODE.getName()).getByteValue();
		final byte numCiSlots = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.NUMCISLOTS.getName()).getByteValue();
		switch (cofdmMode)
		{
			case (byte) 0x0:
				{
					final byte hierarchicalMode = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.HIERARCHICALMOD.getName()).getByteValue();
					// enable all
					getUnit().getGUIElement("inputSwitchCombo").setEnabled(true);
					getUnit().getGUIElement("inputChannelControlChannel").setEnabled(true);
					getUnit().getGUIElement("inputChannelControlFreq").setEnabled(true);
					getUnit().getGUIElement("inputBandWidthCombo").setEnabled(true);
					// Even in mode 0, TS priority can only be chosen when a hierarchical mode is
					// set.
					getUnit().getGUIElement("tsPriorityCombo").setEnabled(hierarchicalMode != 0);
					getUnit().getGUIElement("lockStateField").setEnabled(true);
					getUnit().getGUIElement("snrField").setEnabled(true);
					// Passing false makes the filter combo depend on the service list instead of
					// being forced off.
					updateProgramFilterCombo(false);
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

					// enable programm filter tab
					mFrame.setTabEnabledAt(programFilterTabIndex, true);
					// enable PID table tab
					mFrame.setTabEnabledAt(pidTabIndex, true);
					// enable CI tab, if CI slots are available and the hardware is connected
					mFrame.setTabEnabledAt(ciTabIndex,
							getPortController().getControlPanel().isConnected() && numCiSlots > 0);
					// enable NIT tab
					mFrame.setTabEnabledAt(nitTabIndex, true);

					// These calls need the identifier controllers to be set already; a null
					// controller would throw here.
					firstIdentifierPanelController.setPanelEnabled(true);
					secondIdentifierPanelController.setPanelEnabled(true);
					catOperatorIdPanelController.setPanelEnabled(true);

					updateLockField();
				}
			break;
			// Mode 1 keeps every output and modulation control usable and turns off only the input
			// side and the tabs.
			case (byte) 0x1:
				{
					// disable all input elements
					getUnit().getGUIElement("inputSwitchCombo").setEnabled(false);
					getUnit().getGUIElement("inputChannelControlChannel").setEnabled(false);
					getUnit().getGUIElement("inputChannelControlFreq").setEnabled(false);
					getUnit().getGUIElement("inputBandWidthCombo").setEnabled(false);
					getUnit().getGUIElement("tsPriorityCombo").setEnabled(false);
					getUnit().getGUIElement("lockStateField").setEnabled(false);
					getUnit().getGUIElement("snrField").setEnabled(false);
					updateProgramFilterCombo(true);
					getUnit().getGUIElement("versionWatchCombo").setEnabled(false);
					getUnit().getGUIElement("nitInsertModeField").setEnabled(false);
					getUnit().getGUIElement("dataRateUtilizationField").setEnabled(false);
					getUnit().getGUIElement("hfPowerCombo").setEnabled(true);
					getUnit().getGUIElement("outputChannelControlChannel").setEnabled(true);
					getUnit().getGUIElement("outputChannelControlFreq").setEnabled(true);
					getUnit().getGUIElement("outputLevelCombo").setEnabled(true);
					getUnit().getGUIElement("outputBandwidthCombo").setEnabled(true);
					getUnit().getGUIElement("cofdmConstellationCombo").setEnabled(true);
					getUnit().getGUIElement("cofdmModeCombo").setEnabled(true);
					getUnit().getGUIElement("guardCombo").setEnabled(true);
					getUnit().getGUIElement("codeRateCombo").setEnabled(true);

					// disable programm filter tab
					mFrame.setTabEnabledAt(programFilterTabIndex, false);
					// disable PID table tab
					mFrame.setTabEnabledAt(pidTabIndex, false);
					// disable CI tab
					mFrame.setTabEnabledAt(ciTabIndex, false);
					// disable NIT tab
					mFrame.setTabEnabledAt(nitTabIndex, false);

					firstIdentifierPanelController.setPanelEnabled(false);
					secondIdentifierPanelController.setPanelEnabled(false);
					catOperatorIdPanelController.setPanelEnabled(false);

					updateLockField();
				}
			break;
			// Mode 2 goes further than mode 1 and also locks output bandwidth, constellation,
			// guard and code rate. The mode combo stays enabled, so the user can switch back.
			case (byte) 0x2:
				{
					// disable all input elements
					getUnit().getGUIElement("inputSwitchCombo").setEnabled(false);
					getUnit().getGUIElement("inputChannelControlChannel").setEnabled(false);
					getUnit().getGUIElement("inputChannelControlFreq").setEnabled(false);
					getUnit().getGUIElement("inputBandWidthCombo").setEnabled(false);
					getUnit().getGUIElement("tsPriorityCombo").setEnabled(false);
					getUnit().getGUIElement("lockStateField").setEnabled(false);
					getUnit().getGUIElement("snrField").setEnabled(false);
					updateProgramFilterCombo(true);
					getUnit().getGUIElement("versionWatchCombo").setEnabled(false);
					getUnit().getGUIElement("nitInsertModeField").setEnabled(false);
					getUnit().getGUIElement("dataRateUtilizationField").setEnabled(false);
					getUnit().getGUIElement("hfPowerCombo").setEnabled(true);
					getUnit().getGUIElement("outputChannelControlChannel").setEnabled(true);
					getUnit().getGUIElement("outputChannelControlFreq").setEnabled(true);
					getUnit().getGUIElement("outputLevelCombo").setEnabled(true);
					getUnit().getGUIElement("outputBandwidthCombo").setEnabled(false);
					getUnit().getGUIElement("cofdmConstellationCombo").setEnabled(false);
					getUnit().getGUIElement("cofdmModeCombo").setEnabled(true);
					getUnit().getGUIElement("guardCombo").setEnabled(false);
					getUnit().getGUIElement("codeRateCombo").setEnabled(false);

					// disable programm filter tab
					mFrame.setTabEnabledAt(programFilterTabIndex, false);
					// disable PID table tab
					mFrame.setTabEnabledAt(pidTabIndex, false);
					// disable CI tab
					mFrame.setTabEnabledAt(ciTabIndex, false);
					// disable NIT tab
					mFrame.setTabEnabledAt(nitTabIndex, false);

					firstIdentifierPanelController.setPanelEnabled(false);
					secondIdentifierPanelController.setPanelEnabled(false);
					catOperatorIdPanelController.setPanelEnabled(false);

					updateLockField();
				}

			break;
			default:
				// The GUI is not touched for an unknown mode, so the previous enabled states
				// remain.
				LOGGER.error("UfoCompactControllerUFO351TP.updateAfterCofdmModeChange(): Unknown COFDM mode: " + cofdmMode);
			break;
		}
	}

	public void resetCIConfigParamValues()
	{
		// 0x4 falls outside the 0 to 3 states that updateCiSlot names, so a present slot in this
		// state shows the unknown text and no module name is fetched.
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SLOTSTATE.getName("0")).setByteValue(
				(byte) 0x4);
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SLOTSTATE.getName("1")).setByteValue(
				(byte) 0x4);
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.MODULENAME.getName("0")).setStringValue(
				"");
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.MODULENAME.getName("1")).setStringValue(
				"");
	}

	@Override
	public void initGUIComponents()
	{
		super.initGUIComponents();

		// After the base setup, the mode-specific refresh runs as a TsRefreshTask through
		// invokeASAP.
		TsRefreshTask mTsRefreshTask = new TsRefreshTask(this);
		InvocationUtility.invokeASAP(mTsRefreshTask);
	}

	public void initGUIComponentsInternal()
	{
		// Input bandwidth is restored by combo index, output bandwidth further down by text value.
		// The two parameters use different encodings.
		byte bw = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.INPUTBANDWIDTH.getName()).getByteValue();
		getUnit().getGUIElement("inputBandWidthCombo").setGUIObjectValue(bw,
				GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

		// the TS priority combo box is only filled if a hierarchical mode is set
		final byte hierarachicalMode = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.HIERARCHICALMOD.getName()).getByteValue().byteValue();
		boolean bEn = false;
		// With no hierarchical mode, the combo is emptied, set to index 0 and disabled. Otherwise
		// it is filled, set to the stored priority, and enabled only in COFDM mode 0.
		if (hierarachicalMode == 0)
		{
			mFrame.clearTsPriorityCombo();
			getUnit().getGUIElement("tsPriorityCombo").setGUIObjectValue(0,
					GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
			bEn = false;
		}
		else
		{
			mFrame.fillTsPriorityCombo();
			byte parVal = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.TSPRIORITY.getName()).getByteValue();
			getUnit().getGUIElement("tsPriorityCombo").setGUIObjectValue(parVal,
					GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
			bEn = (getUnit().getParameter(UfoCompactParameterNamesUFO351TP.COFDMMODE.getName()).getByteValue() == 0);
		}
		getUnit().getGUIElement("tsPriorityCombo").setEnabled(bEn);

		byte intBandwidth = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.OUTPUTBADWIDTH.getName()).getByteValue();
		getUnit().getGUIElement("outputBandwidthCombo").setGUIObjectValue(
				String.valueOf(intBandwidth), GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

		// Runs after the TS priority setup. In mode 0 it re-enables TS priority exactly when the
		// hierarchical mode is non-zero, and in modes 1 and 2 it disables it, so the result
		// matches the block above.
		updateAfterCofdmModeChange();

		final byte numCiSlots = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.NUMCISLOTS.getName()).getByteValue();
		final byte cofdmMode = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.COFDMMODE.getName()).getByteValue();

		// The filter controller needs the slot count before the tabs are set.
		programFilterController.setNumberOfCiSlots(numCiSlots);
		mFrame.setTabEnabledAt(programFilterTabIndex, cofdmMode == 0);
		mFrame.setTabEnabledAt(pidTabIndex, cofdmMode == 0);

		// The PID table is editable only while the port is connected.
		pidListController.setEnabled(getPortController().getControlPanel().isConnected());

		// enable CI tab, if CI slots are available
		ciConfigPanelController.setNumberOfSlots(numCiSlots);
		// The CI tab is enabled only when all three conditions hold: connected, at least one slot,
		// and COFDM mode 0.
		mFrame.setTabEnabledAt(ciTabIndex, getPortController().getControlPanel().isConnected() && numCiSlots > 0
				&& cofdmMode == 0);

		mFrame.setTabEnabledAt(nitTabIndex, cofdmMode == 0);
	}

	protected boolean closeAdditionalDialogs()
	{
		return true;
	}

	@Override
	public boolean isChannelUnitModified()
	{
		// Until both table controllers exist, only the base class flag counts.
		if (programFilterController == null || pidListController == null)
		{
			return super.isChannelUnitModified();
		}

		// Once they exist, the unit counts as modified if the base class says so or either table
		// has unsaved edits.
		if (!super.isChannelUnitModified() && !programFilterController.isDirty()
				&& !pidListController.isDirty())
		{
			return false;
		}

		return true;
	}

	public void updateLockField()
	{
		int lockVal = this.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()).getIntValue().intValue();
		// Offline, the stored lock state is reset to 0, so the field shows unlocked until the next
		// successful poll.
		if (!getPortController().getControlPanel().isConnected())
		{
			// reset the bit set if port is disconnected
			lockVal = 0;
			this.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()).setIntValue(0);
		}

		String lock = null;
		// The bit with value 2 means locked and wins over the bit with value 1. For example, 3
		// gives locked, 1 gives read, and 0 gives unlocked.
		if ((lockVal & 2) != 0)
		{
			// locked
			lock = RESOURCE_BUNDLE.getString("ChannelUnit.locked");
		}
		else if ((lockVal & 1) != 0)
		{
			// read
			lock = RESOURCE_BUNDLE.getString("ChannelUnit.read");
		}
		else
		{
			// unlocked
			lock = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
		}
		// Blue only when the locked bit is set; read and unlocked are both red.
		final Color c = (lockVal & 2) == 0 ? Color.RED : Color.BLUE;
		// set lockstate to gui element by name
		getUnit().getGUIElement("lockStateField").setGUIObjectValue(lock, GUIElementAction.PARAM_STORAGE_TYPE.VALUE,
				false);
		((UswTextFieldGroup) getUnit().getGUIElement("lockStateField").getGUIObject()).setTextColor(c);
	}

	public void updatePollingGUIComponents(boolean successfulRead)
	{
		// Polls that arrive before the frame exists, or after dispose, are ignored.
		if (mFrame == null)
			return;

		updateLockField();

		// Read after updateLockField, so when offline this is already the reset value 0.
		final int lockVal = this.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()).getIntValue().intValue();

		// The lockstate is important at this point!
		String snrValueString = SnrUtility.convertToString(
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SNR.getName()).getValue(), ((lockVal & 1) != 0));
		// Set the SNR value by name
		getUnit().getGUIElement("snrField").setGUIObjectValue(snrValueString, GUIElementAction.PARAM_STORAGE_TYPE.VALUE,
				false);
		// Forcing the mode to 0 here makes the TS priority block below empty the combo whenever
		// the bit with value 1 is clear.
		if ((lockVal & 1) == 0)
		{
			// no hierarchical mode without a signal
			getUnit().getParameter(UfoCompactParameterNamesUFO351TP.HIERARCHICALMOD.getName()).setValue((byte) 0);
		}

		final byte hierarachicalMode = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.HIERARCHICALMOD.getName()).getValue()).byteValue();
		// the TS priority combo box is only enabled if the hierachical mode isn't NONE
		boolean tsPrioEnabled = false;
		if (hierarachicalMode == 0)
		{
			// The combo is rebuilt only when its size differs from the expected one: 1 entry when
			// cleared, 2 when filled. This keeps each poll from resetting the user's selection.
			if (mFrame.getSizeOfTsPriorityCombo() != 1)
			{
				mFrame.clearTsPriorityCombo();
				getUnit().getGUIElement("tsPriorityCombo").setGUIObjectValue(0,
						GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
				tsPrioEnabled = false;
				getUnit().getGUIElement("tsPriorityCombo").setEnabled(tsPrioEnabled);
			}
		}
		else
		{
			if (mFrame.getSizeOfTsPriorityCombo() != 2)
			{
				mFrame.fillTsPriorityCombo();
				byte parVal = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.TSPRIORITY.getName()).getValue()).byteValue();
				getUnit().getGUIElement("tsPriorityCombo").setGUIObjectValue(parVal,
						GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
				tsPrioEnabled = (((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.COFDMMODE.getName()).getValue()).byteValue() == 0);
				getUnit().getGUIElement("tsPriorityCombo").setEnabled(tsPrioEnabled);
			}
		}

		// program filter
		final byte programFilterModePoll = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PRGFILTERONOFF.getName()).getValue()).byteValue();
		// Written only when the polled flag differs from the shown index, so an unchanged value is
		// not set again.
		if (programFilterModePoll != ((Integer) getUnit().getGUIElement("prgFilterCombo").getGUIObjectValue(
				GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue())
		{
			getUnit().getGUIElement("prgFilterCombo").setGUIObjectValue(programFilterModePoll,
					GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		}

		String infoValue = "---";
		// The NIT insert mode is shown only when connected and the bit with value 4 is set.
		// Otherwise the field shows "---", and an unknown mode is logged and also shows "---".
		if (getPortController().getControlPanel().isConnected() && (lockVal & 4) != 0)
		{
			final byte nitInsertMode = ((Byte) getUnit().getParameter(
					UfoCompactParameterNamesUFO351TP.NITINSERTMODE.getName()).getValue()).byteValue();
			switch (nitInsertMode)
			{
				case (byte) 0x1:
					// 1: DVB-TH
					infoValue = RESOURCE_BUNDLE.getString("ChannelUnit.nit.dvbth");
				break;
				case (byte) 0x2:
					// 2: Original
					infoValue = RESOURCE_BUNDLE.getString("ChannelUnit.original");
				break;
				case (byte) 0x0:
					// 0: Blocked
					infoValue = RESOURCE_BUNDLE.getString("ChannelUnit.blocked");
				break;
				default:
					LOGGER.error("UfoCompactControllerUFO352TP.updatePollingGUIComponents(): Unknown NIT Insert Mode: "
							+ nitInsertMode);
				break;
			}
		}
		// Set the NIT insert mode value by name
		getUnit().getGUIElement("nitInsertModeField").setGUIObjectValue(infoValue,
				GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

		if (getPortController() != null && getPortController().getControlPanel() != null
				&& getPortController().getControlPanel().isConnected() && !disableParamUpdate)
		{
			// When unlocked after a failed read, both lists are cleared and the load is re-armed.
			// Units reporting software version 9999.99 are excluded from this.
			if ((lockVal & 2) == 0)
			{
				if (!successfulRead && getUnitSWVersionNumber() != 9999.99)
				{
					getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PIDLIST.getName()).setValue("");
					getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SERVICELIST.getName()).setValue("");
					needsInitialRead = true;
				}
			}
			else
			{
				if (needsInitialRead)
				{
					// The flag is cleared before the task starts, so later polls do not start a
					// second load while this one runs.
					needsInitialRead = false;
					final PidServiceLoadTask task = new PidServiceLoadTask(this);
					THREAD_POOL.execute(task);
					// The filter view is refreshed at once only when the filter tab is shown and
					// still empty.
					if (mFrame.getSelectedTabIndex() == programFilterTabIndex && programFilterController.isEmpty())
					{
						FilterRefreshTask frt = new FilterRefreshTask(this);
						InvocationUtility.invokeASAP(frt);
					}
				}
			}
		}

		// CI slot state is needed only by the CI tab and the filter tab, which shows the module
		// names.
		if (mFrame.getSelectedTabIndex() == ciTabIndex || mFrame.getSelectedTabIndex() == programFilterTabIndex)
		{
			updateCiSlot(0);
			updateCiSlot(1);
		}

		if (mFrame.getSelectedTabIndex() == ciTabIndex && ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.NUMCISLOTS.getName()).getValue()).byteValue() > 0)
		{
			ciConfigPanelController.updateUfzFirmwareVersion();
		}

		// Passes lock state, current and maximum utilisation, HF state, COFDM mode and the target
		// field, with a last argument of 0.0.
		updateDataRateUtilization(getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()), getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.CURDATARATEUTILIZATION.getName()), getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.MAXDATARATEUTILIZATION.getName()), isHFEnabled(GUIElement.TWIN.A), getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.COFDMMODE.getName()), getUnit().getGUIElement(
				"dataRateUtilizationField"), 0.0);

		updateProgramFilterCombo(false);

		firstIdentifierPanelController.update();
		secondIdentifierPanelController.update();
		catOperatorIdPanelController.update();
	}

	void updateProgramFilterCombo(boolean disable)
	{
		// When disable is true, the combo is only disabled and keeps its value.
		if (disable)
		{
			getUnit().getGUIElement("prgFilterCombo").setEnabled(false);
		}
		else
		{
			final String serviceList = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SERVICELIST.getName()).getStringValue();
			// No service list, an empty one, or one starting with "0/" disables the combo and
			// selects index 0.
			if (serviceList == null || serviceList.isEmpty() || serviceList.startsWith("0/"))
			{
				getUnit().getGUIElement("prgFilterCombo").setEnabled(false);
				getUnit().getGUIElement("prgFilterCombo").setGUIObjectValue(0,
						GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
			}
			else
			{
				final byte cofdmMode = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.COFDMMODE.getName()).getValue()).byteValue();
				// With a service list, the combo is enabled only in COFDM mode 0.
				getUnit().getGUIElement("prgFilterCombo").setEnabled(cofdmMode == 0);
				// Offline, the combo is set from the stored PRGFILTERONOFF byte.
				if (!getPortController().getControlPanel().isConnected())
				{
					final Integer progFilterMode = Integer.valueOf(getUnit().getParameter(
							UfoCompactParameterNamesUFO351TP.PRGFILTERONOFF.getName()).getByteValue().byteValue());
					getUnit().getGUIElement("prgFilterCombo").setGUIObjectValue(progFilterMode,
							GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
				}
			}
		}
	}

	/**
	 * Updates the status text and the module name of a CI slot.
	 * 
	 * @param slot
	 */
	private void updateCiSlot(final int slot)
	{
		// Slot 0 and slot 1 are both passed by the caller even when the unit has fewer slots.
		final byte numberOfCiSlots = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.NUMCISLOTS.getName()).getValue()).byteValue();

		byte slotState;
		String text;
		// A slot beyond the count gets state 0x4 and an empty text. Because 0x4 is not 2 or 3 and
		// the slot is not below the count, no module name is fetched or stored for it.
		if (slot >= numberOfCiSlots)
		{
			slotState = 0x4;
			text = "";
		}
		else
		{
			slotState = ((Byte) getUnit().getParameter(
					UfoCompactParameterNamesUFO351TP.SLOTSTATE.getName(Integer.toString(slot))).getValue()).byteValue();
			switch (slotState)
			{
				case 0x0:
					text = RESOURCE_BUNDLE.getString("ci.cam.empty");
				break;
				case 0x1:
					text = RESOURCE_BUNDLE.getString("ci.cam.inserted");
				break;
				case 0x2:
					text = RESOURCE_BUNDLE.getString("ci.cam.nameok");
				break;
				case 0x3:
					text = RESOURCE_BUNDLE.getString("ci.cam.sessionok");
				break;
				default:
					text = RESOURCE_BUNDLE.getString("ci.cam.unknown");
				break;
			}
		}
		ciConfigPanelController.setStatusText(slot, text);

		String moduleName = "";
		// A module name is looked up only in states 2 and 3. In every other state an empty name is
		// stored.
		if (slotState >= 0x2 && slotState <= 0x3)
		{
			final Parameter moduleNameParam = getUnit().getParameter(
					UfoCompactParameterNamesUFO351TP.MODULENAME.getName(Integer.toString(slot)));
			moduleName = (String) moduleNameParam.getValue();
			if (moduleName == null || moduleName.length() <= 0)
			{
				// the module name is not known yet, let the task fetch it
				final CiModuleNameTask cmnt = new CiModuleNameTask(this, moduleNameParam, slot);
				// Returns before the name is stored, so the panels keep their old name until a
				// later call finds the parameter filled.
				executeRunnable(cmnt);
				return;
			}
		}

		if (slot < numberOfCiSlots)
		{
			// The same name goes to the parameter, the CI panel and the filter controller, keeping
			// all three in step.
			getUnit().getParameter(UfoCompactParameterNamesUFO351TP.MODULENAME.getName(Integer.toString(slot))).setValue(
					moduleName);
			ciConfigPanelController.setModuleName(slot, moduleName);
			ciConfigPanelController.updateEnableState();
			programFilterController.setCiModuleName(slot, moduleName);
		}
	}

	protected byte[] extractPollingData(final byte[] fullReadData)
	{
		// The unsigned byte at index 3 minus one is the payload length, and the payload starts at
		// index 5. For example, 0x21 gives 32 bytes copied from indexes 5 to 36. This needs a
		// length byte of at least 1 and an array holding at least 5 plus that many bytes.
		int len = (fullReadData[3] & 0xff) - 1;
		byte[] result = new byte[len];
		System.arraycopy(fullReadData, 5, result, 0, len);
		return result;
	}

	protected void handlePollingParameter(byte[] data)
	{
		// The refresh is scheduled with invokeASAP through a PollingRefreshTask instead of running
		// here.
		PollingRefreshTask prt = new PollingRefreshTask(this);
		InvocationUtility.invokeASAP(prt);
	}

	public void storePollingData(byte[] data)
	{
		final BunchParameterSet bunchParameterSet = getUnit().getPollingParameterSet(GUIElement.TWIN.A);
		// Without a polling set there is nothing to decode.
		if (bunchParameterSet == null)
			return;

		// Each bunch parameter first extracts itself from its own offset. The SNR, lock state and
		// program filter values are then decoded again below with their own byte orders.
		for (BunchParameter parameter : (Collection<BunchParameter>) bunchParameterSet.getBunchParameters())
		{
			parameter.extract(this, data);
		}
		final int snrOffset = bunchParameterSet.getBunchParameter(UfoCompactParameterNamesUFO351TP.SNR.getName()).getOffset();
		// The two SNR bytes are little-endian in the data. They are swapped and placed after two
		// zero bytes before HexCodeUtility.toFloat.
		float snrValue = HexCodeUtility.toFloat(new byte[] { 0x0, 0x0, data[snrOffset + 1], data[snrOffset] });
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SNR.getName()).setValue(Float.valueOf(snrValue));

		final int lockstateOffset = 3;
		// Four little-endian bytes from the fixed offset 3. Each byte is masked so a negative byte
		// cannot spread its sign bits. For example, bytes 02 00 00 00 give 2, the locked bit.
		int lockstateVal = data[lockstateOffset + 3] << 24 & 0xFF000000 | data[lockstateOffset + 2] << 16 & 0x00FF0000
				| data[lockstateOffset + 1] << 8 & 0x0000FF00 | data[lockstateOffset] & 0x000000FF;
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()).setIntValue(lockstateVal);

		final byte prgFilterByte = data[bunchParameterSet.getBunchParameter(UfoCompactParameterNamesUFO351TP.PRGFILTERONOFF.getName()).getOffset()];
		// Normalised to 0 or 1, so the device value 6 becomes 1 and matches the combo's two
		// indexes.
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PRGFILTERONOFF.getName()).setByteValue(
				(byte) (prgFilterByte != 0 ? 0x1 : 0x0));
		// The CAT mode is taken from the fixed index 9 rather than from a bunch parameter offset.
		final byte catMode = data[9];
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CATMODE.getName()).setByteValue(catMode);
	}

	@Override
	public void storeAllDataToValues()
	{
		// Channel names are derived from the stored frequencies, not read from the unit, so they
		// are filled before the base class copies all values.
		final float iFreq = ((Float) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.INPUTFREQUENCY.getName()).getValue()).floatValue();
		// calculate input channel from input frequency.
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.INPUTCHANNEL.getName()).setStringValue(
				ChannelRasterUtility.getChannelName(INPUT_TV_STANDARD, iFreq));

		// calculate output channel from output frequency.
		final float oFreq = ((Float) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.OUTPUTFREQUENCY.getName()).getValue()).floatValue();
		// set Channel by calculation to parameter.
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.OUTPUTCHANNEL.getName()).setStringValue(
				ChannelRasterUtility.getChannelName(OUTPUT_TV_STANDARD, oFreq));

		super.storeAllDataToValues();
	}

	@Override
	protected boolean setAllParameters(final byte[] data, GUIElement.TWIN twin)
	{
		// validate data length and log if invalid
		final int minDataLength = 0x26;
		// Shorter data is logged and rejected with false before any parameter is touched; 0x26 is
		// 38 bytes.
		if (data == null || data.length < minDataLength)
		{
			final String dataLength = (data == null) ? "<null>" : String.valueOf(data.length);
			final String msg = "UfoCompactControllerUFO351TP.setAllParameters(...): Unable to extract all parameters, because the data array is too short (is: "
					+ dataLength + " / min: " + minDataLength + ")!";
			LOGGER.warn(msg);
			return false;
		}

		// These three are zeroed before the base class read, so any value not decoded below starts
		// at 0.
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()).setIntValue(0);
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.HIERARCHICALMOD.getName()).setByteValue((byte) 0);
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SNR.getName()).setFloatValue(0f);

		// let the super class read all standard values
		super.setAllParameters(data, twin);

		final BunchParameterSet allPS = getUnit().getAllParameterSet(GUIElement.TWIN.A);

		final int iFreqOffset = allPS.getBunchParameter(UfoCompactParameterNamesUFO351TP.INPUTFREQUENCY.getName()).getOffset();
		// in MHz
		final byte[] iFreqBa = new byte[] { data[iFreqOffset + 3], data[iFreqOffset + 2], data[iFreqOffset + 1],
				data[iFreqOffset] };
		float currInputFrequency = HexCodeUtility.toFloat(iFreqBa) / 1000f;
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.INPUTFREQUENCY.getName()).setFloatValue(new Float(currInputFrequency));

		final int snrOffset = allPS.getBunchParameter(UfoCompactParameterNamesUFO351TP.SNR.getName()).getOffset();
		float snrValue = HexCodeUtility.toFloat(new byte[] { 0x0, 0x0, data[snrOffset + 1], data[snrOffset] });
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SNR.getName()).setFloatValue(new Float(snrValue));

		final int lockstateOffset = allPS.getBunchParameter(UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()).getOffset();
		// Same masked little-endian decoding as in storePollingData, but the offset comes from the
		// all-parameter set.
		int lockstateVal = data[lockstateOffset + 3] << 24 & 0xFF000000 | data[lockstateOffset + 2] << 16 & 0x00FF0000
				| data[lockstateOffset + 1] << 8 & 0x0000FF00 | data[lockstateOffset] & 0x000000FF;
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()).setIntValue(lockstateVal);

		final int outFrequencyOffset = allPS.getBunchParameter(UfoCompactParameterNamesUFO351TP.OUTPUTFREQUENCY.getName()).getOffset();
		final byte[] outFrequencyBa = new byte[] { data[outFrequencyOffset + 3], data[outFrequencyOffset + 2],
				data[outFrequencyOffset + 1], data[outFrequencyOffset] };
		float currOutputFrequency = HexCodeUtility.toFloat(outFrequencyBa) / 1000f;
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.OUTPUTFREQUENCY.getName()).setFloatValue(
				new Float(currOutputFrequency));

		// program filter
		final byte prgFilterByte = data[allPS.getBunchParameter(UfoCompactParameterNamesUFO351TP.PRGFILTERONOFF.getName()).getOffset()];
		// Normalised to 0 or 1, as in storePollingData.
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PRGFILTERONOFF.getName()).setByteValue(
				(byte) (prgFilterByte != 0 ? 0x1 : 0x0));

		// The PID list and the active services are fetched and stored in their parameters, which
		// updateProgramFilterCombo and the upload later read.
		PidUtil.getAndStoreAllPidsV2(this, 0x2, getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.PIDLIST.getName()));

		// active services
		ProgramFilterUtil.getAndStoreActiveServicesV2(this, 0x2, getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.SERVICELIST.getName()));

		// Returns true for any data that passed the length check.
		return true;
	}

	public int getNumberOfUploadAllSteps()
	{
		// Must equal the number of progressDialog.step() calls in uploadAllData2Unit: 13 in the
		// first lock section, 1 in the second, 4 in the third and 3 in the last, giving 21.
		return 21;
	}

	public void uploadAllData2Unit(final DefaultProgressDialog progressDialog)
	{
		// Polling stops for the whole upload and is restarted in the outer finally block, even
		// when a step throws.
		stopPolling();
		try
		{
			// store the parameters that have to be set as the last ones in local variables
			final String serviceList = (String) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SERVICELIST.getName()).getValue();
			final String pidList = (String) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PIDLIST.getName()).getValue();
			final Integer setTsId = (Integer) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SETTSID.getName()).getValue();
			final Byte changeModTsId = (Byte) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CHANGEMODTSID.getName()).getValue();
			final Integer setOnId = (Integer) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SETONID.getName()).getValue();
			final Byte changeModOnId = (Byte) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CHANGEMODONID.getName()).getValue();
			final Byte catOperatorId = (Byte) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CATOPERATORID.getName()).getValue();
			final Byte catMode = (Byte) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CATMODE.getName()).getValue();

			// The communication lock is taken separately for each group and released in its own
			// finally block. Between groups, other code waiting for the lock can get it.
			final Lock portLock = getPortController().getCommunicationLock();
			portLock.lock();
			try
			{
				// Passing false to each handler updates its parameter without sending it to the
				// controller.
				handleActionsOfGUIElement("versionWatchCombo");
				// 1. % done
				progressDialog.step();

				handleInputBandWidthEvent(false);
				// 2. % done
				progressDialog.step();

				handleTsPriorityEvent(false);
				// 3. % done
				progressDialog.step();

				handleInputSwitchEvent(false);
				// 4. % done
				progressDialog.step();

				handleOutputFrequencyEvent(false);
				// 5. % done
				progressDialog.step();

				handleActionsOfGUIElement("hfPowerCombo");
				// 6. % done
				progressDialog.step();

				handleOutputFrequencyEvent(false);
				// 7. % done
				progressDialog.step();

				handleActionsOfGUIElement("outputLevelCombo");
				// 8. % done
				progressDialog.step();

				handleActionsOfGUIElement("outputBandwidthCombo");
				// 9. % done
				progressDialog.step();

				handleActionsOfGUIElement("cofdmConstellationCombo");
				// 10. % done
				progressDialog.step();

				handleActionsOfGUIElement("cofdmModeCombo");
				// 11. % done
				progressDialog.step();

				handleActionsOfGUIElement("guardCombo");
				// 12. % done
				progressDialog.step();

				handleActionsOfGUIElement("codeRateCombo");
				// 13. % done
				progressDialog.step();
			}
			finally
			{
				portLock.unlock();
			}

			portLock.lock();
			try
			{
				handleInputFrequencyEvent(false);
				// 14. % done
				progressDialog.step();
			}
			finally
			{
				portLock.unlock();
			}

			portLock.lock();
			try
			{
				// The CI settings are sent before the filter table, so the table is written after
				// the CI configuration.
				ciConfigPanelController.transferAllParameterValues();
				// 15. % done
				progressDialog.step();

				// Upload the filter table.
				// Set them in parameters but don't send them
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SERVICELIST.getName()).setStringValue(serviceList);
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PIDLIST.getName()).setStringValue(pidList);
				// The table uploads need a live connection. Offline they are skipped but still
				// counted as steps, so the progress dialog still reaches 21.
				if (getPortController() != null && getPortController().getControlPanel() != null
						&& getPortController().getControlPanel().isConnected())
				{
					ProgramFilterUtil.saveAllProgramFilterV2(this, false, getUnit().getParameter(
							UfoCompactParameterNamesUFO351TP.SERVICELIST.getName()));
				}
				// 16. % done
				progressDialog.step();

				if (getPortController() != null && getPortController().getControlPanel() != null
						&& getPortController().getControlPanel().isConnected())
				{
					PidUtil.saveAllPidsV2(this, false, getUnit().getParameter(
							UfoCompactParameterNamesUFO351TP.PIDLIST.getName()));
				}
				// 17. % done
				progressDialog.step();

				// Now we can set the values from GUI
				handleProgramFilterCombo(false);
				// 18. % done
				progressDialog.step();
			}
			finally
			{
				portLock.unlock();
			}

			portLock.lock();
			try
			{
				// The captured identifier values are restored right before the three panel
				// controllers upload them.
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SETTSID.getName()).setIntValue(setTsId);
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CHANGEMODTSID.getName()).setByteValue(changeModTsId);
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SETONID.getName()).setIntValue(setOnId);
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CHANGEMODONID.getName()).setByteValue(changeModOnId);
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CATOPERATORID.getName()).setByteValue(catOperatorId);
				getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CATMODE.getName()).setByteValue(catMode);
				firstIdentifierPanelController.uploadDataToChannelUnit();
				// 19. % done
				progressDialog.step();
				secondIdentifierPanelController.uploadDataToChannelUnit();
				// 20. % done
				progressDialog.step();

				catOperatorIdPanelController.uploadDataToChannelUnit();
				// 21. % done
				progressDialog.step();
			}
			finally
			{
				portLock.unlock();
			}
		}
		finally
		{
			startPolling();
		}
	}

	public void hideProgramFilterTable()
	{
		// Stopping the cell editors first commits any pending edit, so isDirty sees it.
		programFilterController.stopAllCellEditors();
		if (programFilterController.isDirty())
		{
			if (getPortController() != null && getPortController().getControlPanel() != null
					&& getPortController().getControlPanel().isConnected())
			{
				// When online, the user is asked in a sheet, and ProgramFilterButtonListener
				// handles the answer.
				final String msg1 = RESOURCE_BUNDLE.getString("programfilter.msg.question1");
				final String msg2 = RESOURCE_BUNDLE.getString("programfilter.msg.question2");
				final ProgramFilterButtonListener pbl = new ProgramFilterButtonListener(this);
				JOptionPane optionPane = new JOptionPane(new String[] { msg1, msg2 }, JOptionPane.QUESTION_MESSAGE,
						JOptionPane.YES_NO_OPTION);
				USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, pbl);
			}
			else
			{
				// When offline, the table is saved locally without asking, reloaded, and the unit
				// is marked modified so the change is kept.
				saveProgramFilterTable();
				programFilterController.init();
				setChannelUnitModified(true);
			}
		}
		else
		{
			// Without edits, the table is just reloaded.
			programFilterController.init();
		}
	}

	public void hidePidTable()
	{
		pidListController.stopAllCellEditors();
		if (pidListController.isDirty())
		{
			final String msg1 = RESOURCE_BUNDLE.getString("pid.msg.question1");
			// The second line of the question comes from the program filter texts.
			final String msg2 = RESOURCE_BUNDLE.getString("programfilter.msg.question2");
			final AnimatedSheetableJFrame.IPressButtonListener pbl = new PidButtonListener(this);
			if (getPortController() != null && getPortController().getControlPanel() != null
					&& getPortController().getControlPanel().isConnected())
			{
				JOptionPane optionPane = new JOptionPane(new String[] { msg1, msg2 }, JOptionPane.QUESTION_MESSAGE,
						JOptionPane.YES_NO_OPTION);
				USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, pbl);
			}
			else
			{
				// Offline, the listener gets a YES press directly, without a dialog.
				pbl.buttonPressed(JOptionPane.YES_OPTION);
			}
		}
		else
		{
			pidListController.init();
		}
	}

	@Override
	public void actionCloseButton(final int iButtonIndex, AnimatedSheetableJFrame.IPressButtonListener cancelCallback)
	{
		// Nothing to check before the frame exists.
		if (mFrame == null)
			return;

		// Edits are committed first, so the dirty check covers text still in a cell editor.
		programFilterController.stopAllCellEditors();
		pidListController.stopAllCellEditors();
		if (!programFilterController.isDirty() && !pidListController.isDirty())
		{
			super.actionCloseButton(iButtonIndex, cancelCallback);
		}
		else
		{
			final String msg1;
			// When both tables are dirty, the program filter question is shown.
			if (programFilterController.isDirty())
				msg1 = RESOURCE_BUNDLE.getString("programfilter.msg.question1");
			else
				msg1 = RESOURCE_BUNDLE.getString("pid.msg.question1");
			final String msg2 = RESOURCE_BUNDLE.getString("programfilter.msg.question2");

			PressButtonHandler pressButtonHandler = new PressButtonHandler(this, iButtonIndex, cancelCallback);
			if (getPortController() != null && getPortController().getControlPanel() != null
					&& getPortController().getControlPanel().isConnected())
			{
				// A non-negative button index is passed straight to the handler without a dialog.
				// Only a negative index opens the yes/no/cancel sheet.
				if (iButtonIndex >= 0)
				{
					pressButtonHandler.buttonPressed(iButtonIndex);
				}
				else
				{
					JOptionPane optionPane = new JOptionPane(new String[] { msg1, msg2 }, JOptionPane.QUESTION_MESSAGE,
							JOptionPane.YES_NO_CANCEL_OPTION);
					USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, pressButtonHandler);
				}
			}
			else
			{
				// Offline, the unit is marked modified and YES is assumed.
				setChannelUnitModified(true);
				pressButtonHandler.buttonPressed(JOptionPane.YES_OPTION);
			}
		}
	}

	@Override
	public boolean actionSaveButton(boolean bSaveParameterValues)
	{
		// With no frame there is nothing to save here, and true is returned.
		if (mFrame == null)
			return true;

		// Dirty tables are saved into parameters before the base class saves the values.
		saveAdditionalValuesOffline();

		return super.actionSaveButton(bSaveParameterValues);
	}

	public void saveAdditionalValuesOffline()
	{
		// Committing the editors first makes isDirty reflect unfinished edits.
		programFilterController.stopAllCellEditors();
		pidListController.stopAllCellEditors();
		if (programFilterController.isDirty())
		{
			saveProgramFilterTable();
		}
		if (pidListController.isDirty())
		{
			savePidTable();
		}
	}

	/**
	 * Saves the program filter table
	 */
	public boolean saveProgramFilterTable()
	{
		// a service is active, so the program filter has to be switched on
		if (programFilterController.isServiceActive())
		{
			// The stored flag ends up 1 when any service is active and 0 otherwise.
			getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PRGFILTERONOFF.getName()).setByteValue((byte) 0x1);
		}

		if (programFilterController.isServiceActive())
		{
			getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PRGFILTERONOFF.getName()).setValue((byte) 0x1);
		}
		else
		{
			getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PRGFILTERONOFF.getName()).setValue((byte) 0x0);
		}
		final byte prgFilterOnOffVal = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PRGFILTERONOFF.getName()).getValue()).byteValue();

		// 0x06 = program filter on
		// 0x00 = keep switched off
		final byte mode = (prgFilterOnOffVal == 0) ? (byte) 0x00 : (byte) 0x06;
		// Passes the lock state, a one-element int array holding 0x2, the service list and the
		// service info list. The boolean result is returned to the caller.
		return programFilterController.saveProgramFilterTable(mode, getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()), new int[] { 0x2 }, new Parameter[] { getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.SERVICELIST.getName()) }, new Parameter[] { getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.SERVICEINFOLIST.getName()) }, true);
	}

	public void savePidTable()
	{
		pidListController.stopAllCellEditors();

		// 0x06 = program filter on
		// 0x00 = keep switched off
		final byte prgFilterOnOffVal = this.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PRGFILTERONOFF.getName()).getByteValue().byteValue();
		// The mode comes from the stored flag, because the PID table is saved with the current
		// filter state.
		final byte mode = (prgFilterOnOffVal == 0) ? (byte) 0x00 : (byte) 0x06;
		if (pidListController.isDirty())
		{
			pidListController.savePidTable(mode, getUnit().getDisplayName(), true, new Parameter[] { this.getUnit().getParameter(
					UfoCompactParameterNamesUFO351TP.PIDLIST.getName()) });
		}
	}

	public boolean isHFEnabled(GUIElement.TWIN twin)
	{
		if (!GUIElement.TWIN.A.equals(twin))
		{
			return false;
		}

		final byte val = this.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.HFPOWER.getName()).getByteValue().byteValue();
		// HF counts as on only for the value 1.
		return val == 0x1;
	}

	public boolean isLocked(GUIElement.TWIN twin)
	{
		if (!GUIElement.TWIN.A.equals(twin))
		{
			return false;
		}

		// Locked means the bit with value 2 is set in the stored lock state.
		return (this.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()).getIntValue() & 2) != 0;
	}

	public String getInputFrequency(GUIElement.TWIN twin)
	{
		if (!GUIElement.TWIN.A.equals(twin))
		{
			return "";
		}

		final float val = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.INPUTFREQUENCY.getName()).getFloatValue();
		// The frequency is stored in MHz and formatted with the locale's decimal separator.
		return DecimalSeparatorUtil.getLocalizedString(val, 1, 2);
	}

	public String getOutputFrequency(GUIElement.TWIN twin)
	{
		if (!GUIElement.TWIN.A.equals(twin))
		{
			return "";
		}

		final float val = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.OUTPUTFREQUENCY.getName()).getFloatValue();
		return DecimalSeparatorUtil.getLocalizedString(val, 1, 2);
	}

	public String getOutputChannel(GUIElement.TWIN twin)
	{
		if (!GUIElement.TWIN.A.equals(twin))
		{
			return "";
		}

		// The channel name is derived from the output frequency parameter.
		return getOutputChannelDvbT(UfoCompactParameterNamesUFO351TP.OUTPUTFREQUENCY.getName());
	}

	public float getOutputSpectrumBegin(GUIElement.TWIN twin)
	{
		if (!GUIElement.TWIN.A.equals(twin))
		{
			return 0;
		}

		// Half the bandwidth (in MHz) below the centre. For example, 474.0 MHz with bandwidth 8
		// gives 470.0.
		return (float) (getUnit().getParameter(UfoCompactParameterNamesUFO351TP.OUTPUTFREQUENCY.getName()).getFloatValue().floatValue() - getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.OUTPUTBADWIDTH.getName()).getByteValue().byteValue() / 2.0);
	}

	public float getOutputSpectrumEnd(GUIElement.TWIN twin)
	{
		if (!GUIElement.TWIN.A.equals(twin))
		{
			return 0;
		}

		// Half the bandwidth above the centre. For example, 474.0 MHz with bandwidth 8 gives
		// 478.0.
		return (float) (getUnit().getParameter(UfoCompactParameterNamesUFO351TP.OUTPUTFREQUENCY.getName()).getFloatValue().floatValue() + getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.OUTPUTBADWIDTH.getName()).getByteValue().byteValue() / 2.0);
	}

	public String getProgramName(GUIElement.TWIN twin)
	{
		return "";
	}

	public boolean hasToCheckBootStatusAfterSave()
	{
		return true;
	}

	public Collection createReloadTasks()
	{
		// This unit has no reload tasks.
		return new LinkedList();
	}

	public Collection createReadTasks()
	{
		// The read task uses the current input frequency, a single twin A, index 0, and the
		// service list and service info list parameters.
		float frequency = this.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.INPUTFREQUENCY.getName()).getFloatValue();

		final ProgramFilterReadTask ret = new ProgramFilterReadTask(this, getUnit().getDisplayName(),
				new GUIElement.TWIN[] { GUIElement.TWIN.A }, (byte) 0, new Parameter[] { getUnit().getParameter(
						UfoCompactParameterNamesUFO351TP.SERVICELIST.getName()) },
				new Parameter[] { getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SERVICEINFOLIST.getName()), },
				new short[] { 0 }, new float[] { frequency }, true);
		ArrayList ret2 = new ArrayList();
		ret2.add(ret);
		return ret2;
	}

	public byte[] getNITTransponderIDs(final int index, final boolean doubleThread)
	{
		final long start = System.currentTimeMillis();

		// A clone is read, so the polling loop does not overwrite the stored lock state.
		Parameter lockState = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()).createTransferClone();
		boolean transferred;
		// Loops until a transfer succeeds and the locked bit is set. After more than 10 seconds it
		// gives up and returns null.
		do
		{
			transferred = lockState.transferFromChannelUnit(this);
			if (System.currentTimeMillis() - start > 10000L)
			{
				return null; // unit not locked in time
			}
		}
		while (!transferred || (lockState.getIntValue() & 2) == 0);

		// Each value falls back to 0 when the parameter does not hold the expected boxed type.
		Byte changeModTSID = (getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CHANGEMODTSID.getName()).getValue() instanceof Byte) ? (Byte) getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.CHANGEMODTSID.getName()).getValue()
				: Byte.valueOf((byte) 0);
		Byte changeModONID = (getUnit().getParameter(UfoCompactParameterNamesUFO351TP.CHANGEMODONID.getName()).getValue() instanceof Byte) ? (Byte) getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.CHANGEMODONID.getName()).getValue()
				: Byte.valueOf((byte) 0);

		Integer orgTSID = (getUnit().getParameter(UfoCompactParameterNamesUFO351TP.ORIGINALTSID.getName()).getValue() instanceof Integer) ? (Integer) getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.ORIGINALTSID.getName()).getValue()
				: Integer.valueOf(0);
		Integer setTSID = (getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SETTSID.getName()).getValue() instanceof Integer) ? (Integer) getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.SETTSID.getName()).getValue()
				: Integer.valueOf(0);

		Integer orgONID = (getUnit().getParameter(UfoCompactParameterNamesUFO351TP.ORIGINALONID.getName()).getValue() instanceof Integer) ? (Integer) getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.ORIGINALONID.getName()).getValue()
				: Integer.valueOf(0);
		Integer setONID = (getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SETONID.getName()).getValue() instanceof Integer) ? (Integer) getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.SETONID.getName()).getValue()
				: Integer.valueOf(0);

		// The replacement IDs are used only when doubleThread is true and the matching change mode
		// is non-zero; otherwise the unit's original IDs are used.
		Integer transponderTSID = (doubleThread && changeModTSID.byteValue() != 0) ? setTSID : orgTSID;
		Integer transponderONID = (doubleThread && changeModONID.byteValue() != 0) ? setONID : orgONID;

		// Four bytes: the TSID from getMSB then getLSB, followed by the ONID in the same order.
		byte[] result = new byte[4];
		result[0] = LogicalUtility.getMSB(transponderTSID.intValue());
		result[1] = LogicalUtility.getLSB(transponderTSID.intValue());
		result[2] = LogicalUtility.getMSB(transponderONID.intValue());
		result[3] = LogicalUtility.getLSB(transponderONID.intValue());

		return result;
	}

	public boolean setNITActive(boolean on, boolean sendToController)
	{
		// Every NIT call first makes sure the utility exists.
		ensureNitUtility();
		return nitUtility.setNITActive(on, sendToController, this.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()));
	}

	public Future ensureNITIsActive(boolean sendToController)
	{
		final byte hfPower = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.HFPOWER.getName()).getByteValue().byteValue();
		// With HF power 0 the method returns a finished future holding TRUE, and the unit is not
		// contacted.
		if (hfPower == 0)
		{
			return new FinalFuture(Boolean.TRUE);
		}

		ensureNitUtility();
		return nitUtility.ensureNITIsActive(sendToController, this.getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.LOCKSTATE.getName()));
	}

	public boolean setNITNetworkID(int id)
	{
		ensureNitUtility();
		return nitUtility.setNITNetworkID(id);
	}

	public boolean setNITNetworkName(String name)
	{
		ensureNitUtility();
		return nitUtility.setNITNetworkName(name);
	}

	public boolean setNITNetworkVersion(byte value)
	{
		ensureNitUtility();
		return nitUtility.setNITNetworkVersion(value);
	}

	public INitStoreCommandGenerator getNitStoreCommandGenerator()
	{
		return NIT_STORE_COMMAND_GENERATOR;
	}

	public boolean storeNITCommand(byte[] cmd)
	{
		// Success means the write returned any non-null reply.
		byte[] data = transferData(IPlugin.TransferMode.WRITE, cmd, true);

		if (data != null)
		{
			return true;
		}
		return false;
	}

	public boolean clearNITParameters()
	{
		ensureNitUtility();
		return nitUtility.clearNITParameters();
	}

	public boolean supportsOtherUnitScan()
	{
		return false;
	}

	public void setNITMemory(float frequency, float bandwidth, int countryCode)
	{

	}

	public byte[] resetNITMemory()
	{
		return new byte[] { 0x1, 0x0, 0x10, 0x0 };
	}

	public boolean setUpNITTable()
	{
		ensureNitUtility();
		return nitUtility.setUpNITTable();
	}

	public double getSupportedLcnVersion()
	{
		return 1.0;
	}

	public List getCurrentOutputServices(int index)
	{
		// Only index 0 has NIT data. It is passed on to the utility as 1.
		if (index != 0)
		{
			return Collections.emptyList();
		}

		ensureNitUtility();
		return nitUtility.getCurrentOutputServices(1);
	}

	public List getStoredLcnEntries(int index)
	{
		// Index mapping is the same as in getCurrentOutputServices.
		if (index != 0)
		{
			return Collections.emptyList();
		}

		ensureNitUtility();
		return nitUtility.getStoredLcnEntries(1);
	}

	private void ensureNitUtility()
	{
		if (nitUtility == null)
		{
			// Created once and kept until dispose. It is given this controller and the value
			// 150000L.
			nitUtility = new NITUtility2(this, 150000L);
		}
	}

	@Override
	public Object getValueForValueInterfaceKey(final String key, final int index)
	{
		// For index 0, the keys below return fixed values or mapped values; any other key or index
		// goes to the base class.
		if ("transmissionMode".equals(key) && index == 0)
		{
			return Byte.valueOf((byte) 0);
		}
		else if ("otherFreqFlag".equals(key) && index == 0)
		{
			return Byte.valueOf((byte) 0);
		}
		else if ("systemDescriptor".equals(key) && index == 0)
		{
			return Byte.valueOf((byte) 1);
		}
		else if ("priority".equals(key) && index == 0)
		{
			return Byte.valueOf((byte) 1);
		}
		else if ("timeSlicingIndicator".equals(key) && index == 0)
		{
			return Byte.valueOf((byte) 1);
		}
		else if ("mpeFecIndicator".equals(key) && index == 0)
		{
			return Byte.valueOf((byte) 1);
		}
		else if ("hierarchyInfo".equals(key) && index == 0)
		{
			return Byte.valueOf((byte) 0);
		}
		else if ("codeRateLP".equals(key) && index == 0)
		{
			return Byte.valueOf((byte) 0);
		}
		else if ("bandwidth".equals(key) && index == 0)
		{
			// map the bandwidth in MHz to the descriptor code
			final byte bw = ((Byte) super.getValueForValueInterfaceKey(key, index)).byteValue();
			switch (bw)
			{
				case 0x5:
					return Byte.valueOf((byte) 0x3);
				case 0x6:
					return Byte.valueOf((byte) 0x2);
				case 0x7:
					return Byte.valueOf((byte) 0x1);
				case 0x8:
				default:
					return Byte.valueOf((byte) 0x0);
			}
		}
		else if ("guardInterval".equals(key) && index == 0)
		{
			// the descriptor uses the reverse order
			final byte gi = ((Byte) super.getValueForValueInterfaceKey(key, index)).byteValue();
			switch (gi)
			{
				case 0x0:
					return Byte.valueOf((byte) 0x3);
				case 0x1:
					return Byte.valueOf((byte) 0x2);
				case 0x2:
					return Byte.valueOf((byte) 0x1);
				case 0x3:
					return Byte.valueOf((byte) 0x0);
				default:
					return Byte.valueOf((byte) 0x0);
			}
		}
		return super.getValueForValueInterfaceKey(key, index);
	}

	public IPlugin.FilterTableTransferProtocolVersion getFilterTableTransferProtocolVersion()
	{
		return IPlugin.FilterTableTransferProtocolVersion.VERSION2;
	}

	public void handleInputChannelEvent()
	{
		// recalculate the frequency
		getUnit().getChannelControlElement("inputChannelControl").getControl().handleChannelRaster();
		float newFrequency = ((Float) getUnit().getGUIElement("inputChannelControlFreq").getGUIObjectValue(
				GUIElementAction.PARAM_STORAGE_TYPE.VALUE)).floatValue();

		final float nextFrequency = ChannelRasterUtility.calculateNextFrequency(INPUT_TV_STANDARD, newFrequency);
		// index 2 above 300 MHz or if the next channel is 8 MHz away, index 1 otherwise
		final int bw = (nextFrequency - newFrequency != 8.0F && !(newFrequency > 300.0F)) ? 1 : 2;

		final byte intBandwidth = (byte) bw;

		final byte currBandWidth = getUnit().getParameter(UfoCompactParameterNamesUFO351TP.INPUTBANDWIDTH.getName()).getByteValue().byteValue();
		// The combo is changed only when the stored index differs.
		if (currBandWidth != intBandwidth)
		{
			getUnit().getGUIElement("inputBandWidthCombo").setGUIObjectValue(intBandwidth,
					GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
		}
	}

	public void handleInputBandWidthEvent()
	{
		handleInputBandWidthEvent(true);
	}

	public void handleInputBandWidthEvent(boolean sendToController)
	{
		// The parameter and the transfer clone both hold the combo index, not a bandwidth in MHz.
		byte ival = ((Integer) getUnit().getGUIElement("inputBandWidthCombo").getGUIObjectValue(
				GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.INPUTBANDWIDTH.getName()).setByteValue(ival);
		setChannelUnitModified(true);

		Parameter controlBandParam = getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.INPUTBANDWIDTH.getName()).createTransferClone();
		controlBandParam.setByteValue(ival);
		controlBandParam.transferToChannelUnit(this, sendToController);
	}

	public void handleTsPriorityEvent()
	{
		handleTsPriorityEvent(true);
	}

	public void handleTsPriorityEvent(boolean sendToController)
	{
		final byte hierarachicalMode = ((Byte) getUnit().getParameter(UfoCompactParameterNamesUFO351TP.HIERARCHICALMOD.getName()).getValue()).byteValue();
		// do nothing if hierarachicalMode is NONE
		if (hierarachicalMode == 0)
		{
			return;
		}

		final byte ix = ((Integer) getUnit().getGUIElement("tsPriorityCombo").getGUIObjectValue(
				GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
		// The index is stored and the unit is marked modified before sending, so the change is
		// kept even when sendToController is false.
		getUnit().getParameter(UfoCompactParameterNamesUFO351TP.TSPRIORITY.getName()).setByteValue(ix);
		setChannelUnitModified(true);

		Parameter tsPriorityParam = getUnit().getParameter(
				UfoCompactParameterNamesUFO351TP.TSPRIORITY.getName()).createTransferClone();
		tsPriorityParam.setByteValue(ix);
		tsPriorityParam.transferToChannelUnit(this, sendToController);
	}

}
