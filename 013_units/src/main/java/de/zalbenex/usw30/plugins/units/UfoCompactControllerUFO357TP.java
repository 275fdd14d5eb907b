/*
 * Controls a two-tuner channel unit whose twins A and B each take a DVB-T input and put out a
 * DVB-C signal, and also serves the NIT and program-filter channel-unit interfaces. GUI event
 * handlers copy a widget value into the unit's parameter set, mark the unit modified and hand a
 * write task to THREAD_POOL, or run it inline during a full upload. Reading goes the other way:
 * setAllParameters and storePollingData decode the device's byte replies into parameters, and
 * updatePollingGUIComponents pushes those parameters back into the widgets. The frame, the table
 * controllers and the tab-index arrays must exist before most GUI methods run, and dispose tears
 * them down again.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;
import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.FinalFuture;
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.IPlugin.FilterTableTransferProtocolVersion;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.nit.NITUtility2;
import de.zalbenex.usw30.plugins.nit.NitStoreCmdGenGeneration3Qam;
import de.zalbenex.usw30.plugins.nit.NitStoreCmdGenGeneration4Qam;
import de.zalbenex.usw30.plugins.programfilter.IProgramFilterChannelUnit;
import de.zalbenex.usw30.plugins.programfilter.PidUtil;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterReadTask;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

/**
 * Each method that takes isTwinA or a TWIN works on the parameters and widgets whose names end in
 * that twin's name; several device settings (program filter, CA-notify, operator ID, version
 * watch) are shared by both twins and packed into one value.
 */
public class UfoCompactControllerUFO357TP extends AbstractUfoCompactControllerBaseV1 implements INITChannelUnit, IProgramFilterChannelUnit {

	/**
	 * Input channel names and band-width choices follow the DVB-T raster, while output channel
	 * names and spectrum edges follow the DVB-C raster.
	 */
	private static final TvStandards terrestrialStandard = TvStandards.DVBT;
	private static final TvStandards cableStandard = TvStandards.DVBC;
	/**
	 * Both generators are static, so one instance serves every controller of this class;
	 * getNitStoreCommandGenerator picks between them by unit software version.
	 */
	private static final INitStoreCommandGenerator nitStoreCmdGen3Qam = new NitStoreCmdGenGeneration3Qam();
	private static final INitStoreCommandGenerator nitStoreCmdGen4Qam = new NitStoreCmdGenGeneration4Qam(new int[] {0, 1});
	
	
	/**
	 * Null until the frame has been built and again after dispose; several methods return early
	 * when it is null, while others such as initGUIComponents(boolean) and
	 * updateAfterQAMModulationChange dereference it and so need it set.
	 */
	UfoCompactFrameUFO357TP frame;
	private NITUtility2 nitUtility;
	/**
	 * Both controller arrays are indexed by twin, 0 for A and 1 for B, and the code reads exactly
	 * two entries from each; isChannelUnitModified falls back to the base flag while either array
	 * is null.
	 */
	ProgramFilterController[] programFilterControllers;
	PidListController[] pidListControllers;
	/**
	 * Tab positions per twin in the frame; pidTabIndices[0] doubles as the polling threshold in
	 * performPolling, since every tab at or after it stops status polling.
	 */
	final int[] programFilterTabIndices = new int[2];
	final int[] pidTabIndices = new int[2];
	/**
	 * Set per twin when the PID and service lists must be fetched again; both start true so the
	 * first poll that finds a tuner locked starts a load.
	 */
	private final boolean[] pidListNeedsRead = new boolean[] {true, true};
	/**
	 * Kept so dispose can remove exactly this listener from the frame before disposing the frame.
	 */
	ChangeListener tabChangeListener;
	

	public UfoCompactControllerUFO357TP() {
		
	}

	@Override
	public String getVersion() {
		return ("2.10");
	}

	@Override
	protected String[] getBriefInformation() {
		
		// Output frequencies are unboxed into primitives and re-boxed below, so a null value here
		// would throw, whereas the input values go straight to getNonEmptyString.
		float outputFrequencyA = (Float) getUnit().getParameter("outputFrequencyA").getValue();
		float outputFrequencyB = (Float) getUnit().getParameter("outputFrequencyB").getValue();

		// The array alternates label and value, twin A first and then twin B, with " " entries as
		// spacers; for example the third pair is the channel label followed by parameter
		// inputChannelA.
		return new String[] {
			AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE, " ", 
			RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input"), getNonEmptyString(getUnit().getParameter("inputFrequencyA").getValue()) + " " + "MHz",
			RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(getUnit().getParameter("inputChannelA").getValue()),
			RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(Float.valueOf(outputFrequencyA)) + " " + "MHz",
			RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(getUnit().getParameter("outputChannelA").getValue()), " ", " ",
			AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE, " ",	
			RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input"), getNonEmptyString(getUnit().getParameter("inputFrequencyB").getValue()) + " " + "MHz",
			RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(getUnit().getParameter("inputChannelB").getValue()),
			RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(Float.valueOf(outputFrequencyB)) + " " + "MHz",
			RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(getUnit().getParameter("outputChannelB").getValue())
		};
	}

	@Override
	protected Collection<DataStatement> getLoadDataStatements() {		
		// Builds at most two read statements, each using its own parameter set's address and
		// parameter byte.
		Collection<DataStatement> cmds = new ArrayList<DataStatement>(2);
		IBunchParameterSetInfo parameterSet = getUnit().getAllParameterSet(GUIElement.TWIN.A);
		if (parameterSet != null)
			cmds.add(new DataStatement(new byte[] {parameterSet.getUfoAddress(), 0, 0x00C, 2, parameterSet.getUfoParam(), 0}, 262, 2000));
		IBunchParameterSetInfo parameterSetB = getUnit().getAllParameterSet(GUIElement.TWIN.B);
		// When both twins share the same parameter-set object only one statement is added, so the
		// same block is not read twice; a null set for either twin is simply skipped.
		if (parameterSetB != null && parameterSet != parameterSetB)
			cmds.add(new DataStatement(new byte[] {parameterSetB.getUfoAddress(), 0, 0x00C, 2, parameterSetB.getUfoParam(), 0}, 262, 2000));
		return (cmds);
	}

	@Override
	public int getBootStatusBytePosition() {
		return (8);
	}

	@Override
	public byte[] getBootStatusByteControllers() {
		return (new byte[] {1});
	}

	@Override
	protected Collection<DataStatement> getReloadStatements() {
		ArrayList<DataStatement> cmds = new ArrayList<DataStatement>(1);
		cmds.add(new DataStatement(new byte[] {1, 0, 0x003, 1, 0x00}));
		return (cmds);
	}

	@Override
	protected Collection<DataStatement> getSaveDataStatements() {
		ArrayList<DataStatement> cmds = new ArrayList<DataStatement>(1);
		cmds.add(new DataStatement(new byte[] {1, 0, 0x00E, 0}, 262, 1000));
		return (cmds);
	}

	@Override
	protected DataStatement getVersionStatement() {
		return (new DataStatement(new byte[] {1, 0, 0x050, 0}, 262, 1000));
	}
	
	@Override
	protected byte[] performPolling() {
		// no status polling while one of the table tabs is selected
		if (frame != null && frame.getSelectedTabIndex() >= pidTabIndices[0]) {
			setLastPollingResult(true);
			return (null);
		} else {
			// Only twin A's polling set is requested; storePollingData later decodes SNR and lock
			// state for both twins from this single reply, looking up the snrB offset in this same
			// set.
			IBunchParameterSetInfo parameterSet = getUnit().getPollingParameterSet(GUIElement.TWIN.A);
			byte[] result = transferData(IPlugin.TransferMode.READ, new byte[] {parameterSet.getUfoAddress(), 0, 0x00C, 2, parameterSet.getUfoParam(), 0}, false);
			// A null reply from transferData records the poll as failed.
			setLastPollingResult(result != null);
			return (result);
		}
	}

	@Override
	public void initPortFrame() {
		// A second call once the frame exists does nothing; the frame itself is built by
		// FrameSetupTask through InvocationUtility.invokeASAP rather than in this method body.
		if (frame != null)
			return;
		FrameSetupTask one_run = new FrameSetupTask(this);
		InvocationUtility.invokeASAP(one_run);
	}

	@Override
	public void dispose() {
		// The base class is disposed first, then each table controller is disposed and its slot
		// cleared, and the frame goes last, after its tab listener is removed.
		super.dispose();
		if (programFilterControllers != null) {
			for (int i = 0; i < programFilterControllers.length; i++) {
				programFilterControllers[i].dispose();
				programFilterControllers[i] = null;
			}
			programFilterControllers = null;
		}
		if (pidListControllers != null) {
			for (int i = 0; i < pidListControllers.length; i++) {
				pidListControllers[i].dispose();
				pidListControllers[i] = null;
			}
			pidListControllers = null;
		}
		// Dropping the NIT helper means the next NIT call builds a fresh NITUtility2 lazily.
		nitUtility = null;
		if (frame != null) {
			frame.removeTabChangeListener(tabChangeListener);
			frame.dispose();
			frame = null;
			tabChangeListener = null;
		}
	}

	public void handleInputChannelEventA() {
		handleInputChannelEvent(true);
	}
	
	public void handleInputChannelEventB() {
		handleInputChannelEvent(false);
	}
	
	/**
	 * After the channel control applies its raster, the band-width index is chosen from the
	 * resulting frequency: index 2 when the next DVB-T raster frequency is exactly 8 MHz above it
	 * or the frequency is above 300 MHz, otherwise index 1. For example 506.0 MHz gives index 2
	 * through the 300 MHz rule whatever the raster gap.
	 */
	public void handleInputChannelEvent(final boolean isTwinA) {
		final String twinName = isTwinA ? TWIN.A.getName() : TWIN.B.getName();
		getUnit().getChannelControlElement("inputChannelControl" + twinName).getControl().handleChannelRaster();
		float newFreq = (Float) getUnit().getGUIElement("inputChannelControl" + twinName + "Freq").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);
		final int newBandWidthIndex;
		float nextFreqRaster = ChannelRasterUtility.calculateNextFrequency(terrestrialStandard, newFreq);
		float diff = nextFreqRaster - newFreq;
		float bwOfFreqRaster = diff;
		// Below 300 MHz only an exact float match of the gap with 8 selects index 2.
		boolean is7MhzRequired = bwOfFreqRaster == 8f || newFreq > 300f;
		if (is7MhzRequired)
			newBandWidthIndex = 2;
		else
			newBandWidthIndex = 1;

		byte oldWidth = (Byte) getUnit().getParameter("inputBandWidth" + twinName).getValue();
		// The combo is updated only when the stored band-width parameter differs, and the new
		// index is set through the combo element instead of writing inputBandWidth directly.
		if (oldWidth != newBandWidthIndex) {
			GUIElement widthCombo = getUnit().getGUIElement("inputBandWidthCombo" + twinName);
			widthCombo.setGUIObjectValue(Byte.valueOf((byte) newBandWidthIndex), PARAM_STORAGE_TYPE.INDEX, true);
		}

	}
	
	public void handleInputFrequencyEventA() {
		handleInputFrequencyEvent(true, true);
	}

	
	public void handleInputFrequencyEventB() {
		handleInputFrequencyEvent(false, true);
	}
	
	/**
	 * Returns without writing or marking the unit modified when the control's value equals the
	 * stored frequency, unlike the band-width and output handlers. The value sent is in kHz: 474.0
	 * MHz becomes 474000 before HexCodeUtility.fromFloat turns it into bytes.
	 */
	public void handleInputFrequencyEvent(final boolean isTwinA, boolean isAsynchron) {
		final String twinName = isTwinA ? TWIN.A.getName() : TWIN.B.getName();
		final float newFreq = (Float) getUnit().getGUIElement("inputChannelControl" + twinName + "Freq").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);
		float oldFreq = (Float) getUnit().getParameter("inputFrequency" + twinName).getValue();
		if (oldFreq == newFreq)
			return;
		// save value in unit's parameter set
		getUnit().getParameter("inputFrequency" + twinName).setValue(Float.valueOf(newFreq));
		setChannelUnitModified(true);
		
		final byte[] frequencyData = HexCodeUtility.fromFloat(newFreq * 1000f, false);

		Runnable oneRun = new WriteInputFrequencyTask(this, twinName, frequencyData);
		// GUI events pass true so the write runs on THREAD_POOL off the calling thread;
		// uploadAllData2Unit passes false to run it inline while it holds the communication lock.
		if (isAsynchron)
			THREAD_POOL.execute(oneRun);
		else
			oneRun.run();
	}

	public void handleInputBandWidthEventA() {
		handleInputBandWidthEvent(true, true);
	}
	
	public void handleInputBandWidthEventB() {
		handleInputBandWidthEvent(false, true);
	}
	
	/**
	 * The combo index is stored and written without any change check, so each call sends the band
	 * width to the device.
	 */
	public void handleInputBandWidthEvent(final boolean isTwinA, boolean isAsynchron) {
		final String twinName = isTwinA ? TWIN.A.getName() : TWIN.B.getName();
		GUIElement widthComboElement = getUnit().getGUIElement("inputBandWidthCombo" + twinName);	
		// The INDEX value arrives as an Integer and is narrowed to the byte type the parameter
		// holds.
		byte index = ((Integer) widthComboElement.getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();
		// save value in unit's parameter set
		getUnit().getParameter("inputBandWidth" + twinName).setValue(Byte.valueOf(index));
		setChannelUnitModified(true);
		
		Runnable oneRun = new WriteInputBandWidthTask(this,	twinName, index);
		if (isAsynchron)
			THREAD_POOL.execute(oneRun);
		else
			oneRun.run();
	}
	
	public void handleTsPriorityEventA() {
		handleTsPriorityEvent(true, true);
	}
	
	public void handleTsPriorityEventB() {
		handleTsPriorityEvent(false, true);
	}
	
	/**
	 * Does nothing while hierarchicalMod is 0, the state in which initGUIComponents and
	 * updatePollingGUIComponents clear and disable the priority combo; otherwise the combo index
	 * becomes tsPriority and is written.
	 */
	public void handleTsPriorityEvent(final boolean isTwinA, boolean isAsynchron) {
		final String twinName = isTwinA ? TWIN.A.getName() : TWIN.B.getName();
		byte hierMode = ((Byte) getUnit().getParameter("hierarchicalMod" + twinName).getValue()).byteValue();
		if (hierMode == 0)
			return;

		GUIElement priorityComboElement = getUnit().getGUIElement("tsPriorityCombo" + twinName);	
		byte priority = ((Integer) priorityComboElement.getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();
		// save value in unit's parameter set
		getUnit().getParameter("tsPriority" + twinName).setValue(Byte.valueOf(priority));
		setChannelUnitModified(true);
		
		Runnable oneRun = new WriteTsPriorityTask(this, twinName, priority);
		if (isAsynchron)
			THREAD_POOL.execute(oneRun);
		else
			oneRun.run();
	}

	public void handleOutputFrequencyEventA() {
		handleOutputFrequencyEvent(true, true);
	}
	
	public void handleOutputFrequencyEventB() {
		handleOutputFrequencyEvent(false, true);
	}
	
	/**
	 * Like the input handler the value goes out in kHz, for example 330.0 MHz as 330000, but it is
	 * always written and HexCodeUtility.fromFloat gets true as its second argument where the input
	 * handler passes false.
	 */
	public void handleOutputFrequencyEvent(final boolean isTwinA, boolean isAsynchron) {
		final String twinName = isTwinA ? TWIN.A.getName() : TWIN.B.getName();
		float newFreq = (Float) getUnit().getGUIElement("outputChannelControlFreq" + twinName).getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);
		// save value in unit's parameter set
		getUnit().getParameter("outputFrequency" + twinName).setValue(Float.valueOf(newFreq));
		setChannelUnitModified(true);
		
		final byte[] frequencyData = HexCodeUtility.fromFloat(newFreq * 1000f, true);
		
		Runnable oneRun = new WriteOutputFrequencyTask(this, twinName, frequencyData);
		if (isAsynchron)
			THREAD_POOL.execute(oneRun);
		else
			oneRun.run();
	}
	
	public void handleProgramFilterCombo() {
		handleProgramFilterCombo(true);
	}

	/**
	 * Both twins share one device setting: the two combo indices are stored per twin and packed
	 * into one byte as A + 2·B, so A on and B off gives 1 and both on give 3.
	 */
	public void handleProgramFilterCombo(boolean isAsynchron) {
		int filterA = (Integer) getUnit().getGUIElement("prgFilterComboA").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX);
		// save value in unit's parameter set
		getUnit().getParameter("prgFilterOnOffA").setValue((byte) filterA);
		
		int filterB = (Integer) getUnit().getGUIElement("prgFilterComboB").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX);
		// save value in unit's parameter set
		getUnit().getParameter("prgFilterOnOffB").setValue((byte) filterB);
		
		final byte onOffCombined = (byte) (filterA + filterB * 2);
		setChannelUnitModified(true);
		
		// The command uses twin A's address and parameter byte although it carries both twins'
		// bits.
		Parameter prgFilterElement = getUnit().getParameter("prgFilterOnOffA");
		final byte[] command = new byte[] {prgFilterElement.getUfoAddress(), 0, 0x00D, 3, prgFilterElement.getUfoParam(), 0, onOffCombined};
		Runnable oneRun = new WriteRawBytesTask(this, command);
		if (isAsynchron)
			THREAD_POOL.execute(oneRun);
		else
			oneRun.run();
	}

	/**
	 * versionWatch is one parameter for both tuners, so its index is mirrored onto combo B to keep
	 * the two combos in step.
	 */
	public void handleVersionWatchCombo() {
		byte selectedIndex = (Byte) getUnit().getParameter("versionWatch").getValue();	// versionWatch is common for Tuner A & B
		GUIElement versionWatchComboB = getUnit().getGUIElement("versionWatchComboB");
		versionWatchComboB.setGUIObjectValue(Byte.valueOf(selectedIndex), PARAM_STORAGE_TYPE.INDEX, false);
	}

	public void handleCatModeCheck() {
		handleCatModeCheck(true);
	}

	/**
	 * Packs the two CA-notify checks the same way as the program-filter combo, A + 2·B, and sends
	 * them as one command addressed through catModeA. Before that it enables the operator-ID
	 * fields so that at most one is editable: A's when A is on with modulation 0, B's only when A
	 * is off, B is on and B's modulation is 0.
	 */
	public void handleCatModeCheck(boolean isAsynchron) {
		int catModeA = (Integer) getUnit().getGUIElement("catModeCheckA").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX);
		// save value in unit's parameter set
		getUnit().getParameter("catModeA").setValue((byte) catModeA);

		int catModeB = (Integer) getUnit().getGUIElement("catModeCheckB").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX);
		// save value in unit's parameter set
		getUnit().getParameter("catModeB").setValue((byte) catModeB);
		
		final byte onOffCombined = (byte) (catModeA + catModeB * 2);
		
		byte modulationSelIdA = ((Byte) getUnit().getParameter("qamModulationA").getValue()).byteValue();
		byte modulationSelIdB = ((Byte) getUnit().getParameter("qamModulationB").getValue()).byteValue();
		getUnit().getGUIElement("catOperatorIDFieldA").setEnabled(catModeA > 0 && modulationSelIdA == 0);
		getUnit().getGUIElement("catOperatorIDFieldB").setEnabled(catModeA == 0 && catModeB > 0 && modulationSelIdB == 0);
		setChannelUnitModified(true);
		
		Parameter catModeElement = getUnit().getParameter("catModeA");		
		final byte[] command = new byte[] {catModeElement.getUfoAddress(), 0, 0x00D, 3, catModeElement.getUfoParam(), 0, onOffCombined};
		Runnable oneRun = new WriteRawBytesTask(this, command);
		if (isAsynchron)
			THREAD_POOL.execute(oneRun);
		else
			oneRun.run();
	}

	public void handleCatOperatorIdField() {
		handleCatOperatorIdField(true);
	}

	/**
	 * One operator ID serves both twins. It is read from the field that is currently editable, B's
	 * when only B has CA-notify on and A's otherwise, parsed as hex, stored as a byte and sent,
	 * then shown in upper case in the other twin's field. For example "1f" parses to 31 and is
	 * shown as "1F".
	 */
	public void handleCatOperatorIdField(boolean isAsynchron) {
		// wenn einer an seien catOperatorId-Feld unten trägt der andere an
		// der festen Stelle ein
		byte modeA = ((Byte) getUnit().getParameter("catModeA").getValue()).byteValue();
		byte modeB = ((Byte) getUnit().getParameter("catModeB").getValue()).byteValue();
		String twinName = (modeA == 0 && modeB > 0) ? TWIN.B.getName() : TWIN.A.getName();

		String nextId = (String) getUnit().getGUIElement("catOperatorIDField" + twinName).getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);
		int nextIntId = 0;
		try {
			// Text that does not parse as hex resets the field to "00", and the ID stored and sent
			// stays 0.
			nextIntId = Integer.parseInt(nextId, 16);
		} catch (NumberFormatException nfe) {
			getUnit().getGUIElement("catOperatorIDField" + twinName).setGUIObjectValue("00", PARAM_STORAGE_TYPE.VALUE,	false);
		}
		
		getUnit().getParameter("catOperatorID").setValue(Byte.valueOf((byte) nextIntId));	// ID common for A and B
		getUnit().getParameter("catOperatorID").transferToChannelUnit(this, isAsynchron);

		// sameTwin is set to the twin other than the one read above; that field receives the
		// normalised ID.
		String sameTwin = TWIN.B.getName().equals(twinName) ? TWIN.A.getName() : TWIN.B.getName();

		// aktuellen Wert im jeweils etwas uneingestellten Tuner anzeigen
		String piStatusId = HexCodeUtility.toString((byte) nextIntId, 2, false).toUpperCase(Locale.ENGLISH);
		getUnit().getGUIElement("catOperatorIDField" + sameTwin).setGUIObjectValue(piStatusId, PARAM_STORAGE_TYPE.VALUE, false);
	}
	
	public void updateAfterQAMModulationChangeA() {
		updateAfterQAMModulationChange(true);
	}
	
	public void updateAfterQAMModulationChangeB() {
		updateAfterQAMModulationChange(false);
	}
	
	/**
	 * Enables or disables this twin's widgets and its two table tabs by the stored modulation
	 * value: 0 enables everything (priority only in hierarchical mode) and refreshes the lock
	 * field, 1 disables the input, status, filter and CA widgets but keeps QAM mode, spectrum and
	 * symbol rate usable, and 2 disables them all. Other values are only logged and leave the GUI
	 * unchanged.
	 */
	public void updateAfterQAMModulationChange(final boolean isTwinA) {
		final TWIN twinVal = isTwinA ? TWIN.A : TWIN.B;
		final String twinName = twinVal.getName();
		final int index = isTwinA ? TWIN.A.getIndex() : TWIN.B.getIndex();
		
		byte selectedModulation = ((Byte) getUnit().getParameter("qamModulation" + twinName).getValue()).byteValue();
		switch (selectedModulation) {
			case 0:
				byte inputMode = ((Byte) getUnit().getParameter("hierarchicalMod" + twinName).getValue()).byteValue();
				int catModeA = (Integer) getUnit().getGUIElement("catModeCheckA").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX);
				int catModeB = (Integer) getUnit().getGUIElement("catModeCheckB").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX);
				getUnit().getGUIElement("inputChannelControl" + twinName + "Channel").setEnabled(true);
				getUnit().getGUIElement("inputChannelControl" + twinName + "Freq").setEnabled(true);
				getUnit().getGUIElement("inputBandWidthCombo" + twinName).setEnabled(true);
				getUnit().getGUIElement("tsPriorityCombo" + twinName).setEnabled(inputMode != 0);
				getUnit().getGUIElement("lockStateField" + twinName).setEnabled(true);
				getUnit().getGUIElement("snrField" + twinName).setEnabled(true);
				updateProgramFilterCombo(false, twinVal);
				// Version watch stays editable only on twin A, which fits the single shared
				// versionWatch parameter mirrored by handleVersionWatchCombo.
				getUnit().getGUIElement("versionWatchCombo" + twinName).setEnabled(isTwinA);
				getUnit().getGUIElement("nitInsertModeField" + twinName).setEnabled(true);
				getUnit().getGUIElement("catModeCheck" + twinName).setEnabled(true);
				// Same one-editable-field rule as handleCatModeCheck, but read from the check
				// boxes instead of the parameters.
				if (isTwinA)
					getUnit().getGUIElement("catOperatorIDFieldA").setEnabled(catModeA > 0);
				else
					getUnit().getGUIElement("catOperatorIDFieldB").setEnabled(catModeA == 0 && catModeB > 0);
				getUnit().getGUIElement("qamModeCombo" + twinName).setEnabled(true);
				getUnit().getGUIElement("qamSpectrumCombo" + twinName).setEnabled(true);
				getUnit().getGUIElement("outputSymbolRateSpinner" + twinName).setEnabled(true);
				frame.setTabEnabledAt(programFilterTabIndices[index], true);
				frame.setTabEnabledAt(pidTabIndices[index], true);
				getUnit().getGUIElement("dataRateUtilizationField" + twinName).setEnabled(true);
				updateLockField(isTwinA);
				break;
			case 1:
				getUnit().getGUIElement("inputChannelControl" + twinName + "Channel").setEnabled(false);
				getUnit().getGUIElement("inputChannelControl" + twinName + "Freq").setEnabled(false);
				getUnit().getGUIElement("inputBandWidthCombo" + twinName).setEnabled(false);
				getUnit().getGUIElement("tsPriorityCombo" + twinName).setEnabled(false);
				getUnit().getGUIElement("lockStateField" + twinName).setEnabled(false);
				getUnit().getGUIElement("snrField" + twinName).setEnabled(false);
				updateProgramFilterCombo(true, twinVal);
				getUnit().getGUIElement("versionWatchCombo" + twinName).setEnabled(false);
				getUnit().getGUIElement("nitInsertModeField" + twinName).setEnabled(false);
				getUnit().getGUIElement("catModeCheck" + twinName).setEnabled(false);
				getUnit().getGUIElement("catOperatorIDField" + twinName).setEnabled(false);
				getUnit().getGUIElement("qamModeCombo" + twinName).setEnabled(true);
				getUnit().getGUIElement("qamSpectrumCombo" + twinName).setEnabled(true);
				getUnit().getGUIElement("outputSymbolRateSpinner" + twinName).setEnabled(true);
				frame.setTabEnabledAt(programFilterTabIndices[index], false);
				frame.setTabEnabledAt(pidTabIndices[index], false);
				getUnit().getGUIElement("dataRateUtilizationField" + twinName).setEnabled(false);
				break;
			case 2:
				getUnit().getGUIElement("inputChannelControl" + twinName + "Channel").setEnabled(false);
				getUnit().getGUIElement("inputChannelControl" + twinName + "Freq").setEnabled(false);
				getUnit().getGUIElement("inputBandWidthCombo" + twinName).setEnabled(false);
				getUnit().getGUIElement("tsPriorityCombo" + twinName).setEnabled(false);
				getUnit().getGUIElement("lockStateField" + twinName).setEnabled(false);
				getUnit().getGUIElement("snrField" + twinName).setEnabled(false);
				updateProgramFilterCombo(true, twinVal);
				getUnit().getGUIElement("versionWatchCombo" + twinName).setEnabled(false);
				getUnit().getGUIElement("nitInsertModeField" + twinName).setEnabled(false);
				getUnit().getGUIElement("catModeCheck" + twinName).setEnabled(false);
				getUnit().getGUIElement("catOperatorIDField" + twinName).setEnabled(false);
				getUnit().getGUIElement("qamModeCombo" + twinName).setEnabled(false);
				getUnit().getGUIElement("qamSpectrumCombo" + twinName).setEnabled(false);
				getUnit().getGUIElement("outputSymbolRateSpinner" + twinName).setEnabled(false);
				frame.setTabEnabledAt(programFilterTabIndices[index], false);
				frame.setTabEnabledAt(pidTabIndices[index], false);
				getUnit().getGUIElement("dataRateUtilizationField" + twinName).setEnabled(false);
				
				break;
			default:
				LOGGER.error("UfoCompactControllerUFO357TP.updateAfterQAMModulationChange(...): Unknown QAM modulation: " + selectedModulation);
		}
	}

	public void handleOutputSymbolRateEventA() {
		handleOutputSymbolRateEvent(true, true);
	}

	public void handleOutputSymbolRateEventB() {
		handleOutputSymbolRateEvent(false, true);
	}

	/**
	 * Same pattern as the output frequency: the symbol rate is multiplied by 1000 before encoding,
	 * so 6.9 is sent as 6900.
	 */
	public void handleOutputSymbolRateEvent(final boolean isTwinA,	boolean isAsynchron) {
		final String twinName = isTwinA ? TWIN.A.getName() : TWIN.B.getName();
		float newSymbRate = (Float) getUnit().getGUIElement("outputSymbolRateSpinner" + twinName).getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);
		// save value in unit's parameter set
		getUnit().getParameter("outputSymbolRate" + twinName).setValue(Float.valueOf(newSymbRate));
		setChannelUnitModified(true);
		
		final byte[] symbRateData = HexCodeUtility.fromFloat(newSymbRate * 1000f, true);
		
		Runnable oneRun = new WriteOutputSymbolRateTask(this, twinName, symbRateData);
		if (isAsynchron)
			THREAD_POOL.execute(oneRun);
		else
			oneRun.run();
	}
	
	
	@Override
	public void initGUIComponents() {
		// DirtyStateResetTask is queued only once the base initialisation has finished, through
		// invokeASAP.
		super.initGUIComponents();
		DirtyStateResetTask one_run = new DirtyStateResetTask(this);
		InvocationUtility.invokeASAP(one_run);
	}

	
	/**
	 * Pushes one twin's stored parameters into its widgets: band width, the priority combo
	 * (emptied and disabled when hierarchicalMod is 0, filled otherwise), the operator-ID field
	 * and its enable rule. It then applies the modulation rules, the tab states and the polling
	 * view, so frame and pidListControllers must already exist.
	 */
	public void initGUIComponents(boolean isTwinA) {
		final String twinName = isTwinA ? TWIN.A.getName() : TWIN.B.getName();
		boolean enable;
		
		byte bandWidthIndex = (Byte) getUnit().getParameter("inputBandWidth" + twinName).getValue();
		getUnit().getGUIElement("inputBandWidthCombo" + twinName).setGUIObjectValue(Byte.valueOf(bandWidthIndex), PARAM_STORAGE_TYPE.INDEX, false);

		byte inputMode = ((Byte) getUnit().getParameter("hierarchicalMod" + twinName).getValue()).byteValue();
		if (inputMode == 0) {
			frame.clearTsPriorityCombo(isTwinA);
			getUnit().getGUIElement("tsPriorityCombo" + twinName).setGUIObjectValue(Integer.valueOf(0), PARAM_STORAGE_TYPE.INDEX, false);
			getUnit().getGUIElement("tsPriorityCombo" + twinName).setEnabled(false);
		} else {
			frame.fillTsPriorityCombo(isTwinA);
			byte priorityIndex = (Byte) getUnit().getParameter("tsPriority" + twinName).getValue();
			getUnit().getGUIElement("tsPriorityCombo" + twinName).setGUIObjectValue(Byte.valueOf(priorityIndex), PARAM_STORAGE_TYPE.INDEX, false);
			byte modulationSelId = ((Byte) getUnit().getParameter("qamModulation" + twinName).getValue()).byteValue();
			enable = modulationSelId == 0;
			getUnit().getGUIElement("tsPriorityCombo" + twinName).setEnabled(enable);
		}
		
		getUnit().getGUIElement("versionWatchCombo" + twinName).setEnabled(isTwinA);
		// PI Status ID
		byte piStatusIdVal = (Byte) getUnit().getParameter("catOperatorID").getValue();	// ID common for A and B
		String piStatusId = HexCodeUtility.toString(piStatusIdVal, 2, false).toUpperCase(Locale.ENGLISH);
		// zulässige Zeichen
		String piStatusIdChars = "0123456789abcdefABCDEF";
		UswTextFieldGroup piStatusIdField = (UswTextFieldGroup) getUnit().getGUIElement("catOperatorIDField" + twinName).getGUIObject();
		// The field's text document accepts only the hex characters listed above, matching the hex
		// form of the ID set next.
		piStatusIdField.setTextDocument(new TextFilterUtility(piStatusIdChars, 2));
		getUnit().getGUIElement("catOperatorIDField" + twinName).setGUIObjectValue(piStatusId, PARAM_STORAGE_TYPE.VALUE, false);
		// CA-Notify nachziehen
		int catMode = (Byte) getUnit().getParameter("catMode" + twinName).getValue();
		int qamMode = (Byte) getUnit().getParameter("qamModulation" + twinName).getValue();
		if (isTwinA)
			getUnit().getGUIElement("catOperatorIDFieldA").setEnabled(catMode > 0 && qamMode == 0);
		else {
			int catModeA = (Byte) getUnit().getParameter("catModeA").getValue();
			getUnit().getGUIElement("catOperatorIDFieldB").setEnabled(catModeA == 0 && catMode > 0 && qamMode == 0);
		}
				
		updateAfterQAMModulationChange(isTwinA);
		
		final int index = isTwinA ? TWIN.A.getIndex() : TWIN.B.getIndex();
		// Tabs follow modulation 0 only, as in updateAfterQAMModulationChange; the PID controller
		// is enabled only while the control panel reports a connection.
		frame.setTabEnabledAt(programFilterTabIndices[index], qamMode == 0);
		frame.setTabEnabledAt(pidTabIndices[index], qamMode == 0);
		pidListControllers[index].setEnabled(getPortController().getControlPanel().isConnected());
		
		updatePollingGUIComponents(isTwinA, true);
	}

	@Override
	protected boolean closeAdditionalDialogs() {
		return true;
	}

	@Override
	public boolean isChannelUnitModified() {
		// Before the table controllers exist only the base flag counts; afterwards any dirty
		// program-filter or PID table of either twin also marks the unit modified.
		if (programFilterControllers == null || pidListControllers == null)
			return super.isChannelUnitModified();
		else if (super.isChannelUnitModified() || programFilterControllers[0].isDirty() || programFilterControllers[1].isDirty()
				|| pidListControllers[0].isDirty() || pidListControllers[1].isDirty())
			return true;
		else
			return false;
	}

	/**
	 * Bit 0x02 of lockState selects the locked text in blue; otherwise bit 0x01 selects the read
	 * text and no bit the unlocked text, both in red. Offline the state is forced to 0 and written
	 * back, so the field shows unlocked; for example 0x03 shows locked and 0x01 shows read.
	 */
	public void updateLockField(boolean isTwinA) {
		String twinName = (isTwinA) ? TWIN.A.getName() : TWIN.B.getName();
		int lockState = (Integer) getUnit().getParameter("lockState" + twinName).getValue();
		// Lock Status aktualisieren
		if (!getPortController().getControlPanel().isConnected()) {
			lockState = 0x00000000;	// not LOCKED and not READ --> N/A
			getUnit().getParameter("lockState" + twinName).setValue(Integer.valueOf(0x00000000));
		}
		String statusText;
		if ((lockState & 0x00000002) != 0)
			statusText = RESOURCE_BUNDLE.getString("ChannelUnit.locked");
		else if ((lockState & 0x00000001) != 0)
			statusText = RESOURCE_BUNDLE.getString("ChannelUnit.read");
		else
			statusText = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
		
		Color statusColor = (lockState & 0x00000002) == 0 ? Color.RED : Color.BLUE;
		getUnit().getGUIElement("lockStateField" + twinName).setGUIObjectValue(statusText, PARAM_STORAGE_TYPE.VALUE, false);
		((UswTextFieldGroup) getUnit().getGUIElement("lockStateField" + twinName).getGUIObject()).setTextColor(statusColor);
	}
	
	/**
	 * Refreshes one twin's status widgets from the parameters that polling filled, and may start
	 * loading its PID and service lists; returns at once while no frame exists.
	 */
	public void updatePollingGUIComponents(boolean isTwinA, boolean doUpdate) {
		if (frame == null)
			return;
		
		updateLockField(isTwinA);
	
		String twinName = (isTwinA) ? TWIN.A.getName() : TWIN.B.getName();	
		int lockState = (Integer) getUnit().getParameter("lockState" + twinName).getValue();
		// SNR
		String snrText = SnrUtility.convertToString(getUnit().getParameter("snr" + twinName).getValue(), (lockState & 0x00000001) != 0);
		getUnit().getGUIElement("snrField" + twinName).setGUIObjectValue(snrText, PARAM_STORAGE_TYPE.VALUE, false);
		
		// Without demodulation hierarchicalMod is reset to 0, which further down empties the
		// priority combo.
		if ((lockState & 0x00000001) == 0) {	// not DEMODULATED
			getUnit().getParameter("hierarchicalMod" + twinName).setValue(Byte.valueOf((byte) 0));
		}
		
		byte hierMode = ((Byte) getUnit().getParameter("hierarchicalMod" + twinName).getValue()).byteValue();
		boolean enable;
		if (hierMode == 0) {
			// The checks treat one entry as cleared and two as filled, so comparing the size keeps
			// every poll from refilling the combo and resetting its selection.
			if (frame.getSizeOfTsPriorityCombo(isTwinA) != 1) {
				frame.clearTsPriorityCombo(isTwinA);
				getUnit().getGUIElement("tsPriorityCombo" + twinName).setGUIObjectValue(Integer.valueOf(0), PARAM_STORAGE_TYPE.INDEX, false);
				getUnit().getGUIElement("tsPriorityCombo" + twinName).setEnabled(false);
			}
		} else {
			if (frame.getSizeOfTsPriorityCombo(isTwinA) != 2) {
				frame.fillTsPriorityCombo(isTwinA);
				byte priorityIndex = (Byte) getUnit().getParameter("tsPriority" + twinName).getValue();
				getUnit().getGUIElement("tsPriorityCombo" + twinName).setGUIObjectValue(Byte.valueOf(priorityIndex), PARAM_STORAGE_TYPE.INDEX, false);
				byte modulationSelId = ((Byte) getUnit().getParameter("qamModulation" + twinName).getValue()).byteValue();
				enable = modulationSelId == 0;
				getUnit().getGUIElement("tsPriorityCombo" + twinName).setEnabled(enable);
			}
		}
		
		// check for Program Filter state by parameter value
		byte prgFilterVal = (Byte) getUnit().getParameter("prgFilterOnOff" + twinName).getValue();
		byte prgFilterComboIndex = ((Integer) getUnit().getGUIElement("prgFilterCombo" + twinName).getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();
		if (prgFilterVal != prgFilterComboIndex)
			getUnit().getGUIElement("prgFilterCombo" + twinName).setGUIObjectValue(Byte.valueOf(prgFilterVal), PARAM_STORAGE_TYPE.INDEX, false);

		byte catModeVal = (Byte) getUnit().getParameter("catMode" + twinName).getValue();
		byte catModeComboIndex = ((Integer) getUnit().getGUIElement("catModeCheck" + twinName).getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();
		if (catModeVal != catModeComboIndex)
			getUnit().getGUIElement("catModeCheck" + twinName).setGUIObjectValue(Byte.valueOf(catModeVal), PARAM_STORAGE_TYPE.INDEX, false);
		
		// hide or show OS Operator ID field depending on QAM modulation and CA Notify
		byte qamModulationA = ((Byte) getUnit().getParameter("qamModulationA").getValue()).byteValue();
		byte qamModulationB = ((Byte) getUnit().getParameter("qamModulationB").getValue()).byteValue();
		
		if (isTwinA) {
			getUnit().getGUIElement("catOperatorIDFieldA").setEnabled(catModeVal > 0 && qamModulationA == 0);
		} else {
			byte catModeA = (Byte) getUnit().getParameter("catModeA").getValue();
			getUnit().getGUIElement("catOperatorIDFieldB").setEnabled(catModeA == 0 && catModeVal > 0 && qamModulationB == 0);
		}
		
		String nitInsertModeText = "---";
		// The NIT insert mode is shown only when connected and lock bit 0x04 is set; otherwise,
		// and for an unknown value, the field keeps "---".
		if (getPortController().getControlPanel().isConnected() && (lockState & 0x00000004) != 0) {
			byte nitInsertVal = (Byte) getUnit().getParameter("nitInsertMode").getValue();
			switch (nitInsertVal) {
				case 0:
					nitInsertModeText = RESOURCE_BUNDLE.getString("ChannelUnit.blocked");
					break;
				case 1:
					nitInsertModeText = RESOURCE_BUNDLE.getString("ChannelUnit.nit.dvbc");
					break;
				case 2:
					nitInsertModeText = RESOURCE_BUNDLE.getString("ChannelUnit.original");
					break;
				default:
					LOGGER.error("UfoCompactControllerUFO357TP.updatePollingGUIComponents(...): Unknown NIT Insert Mode: " + nitInsertVal);
			}
		}
		getUnit().getGUIElement("nitInsertModeField" + twinName).setGUIObjectValue(nitInsertModeText, PARAM_STORAGE_TYPE.VALUE, false);

		// PID and service lists are handled only while connected and while parameter updates are
		// not disabled. An unlocked tuner outside a full update (doUpdate false) has its lists
		// emptied and flagged for reading, except when the unit software version is 9999.99; the
		// next locked poll then loads them in the background.
		if (getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected() && !this.disableParamUpdate) {
			final int index = isTwinA ? 0 : 1;
			if ((lockState & 0x00000002) == 0) {	// TUNER is not LOCKED
				if (!doUpdate && getUnitSWVersionNumber() != 9999.99) {
					getUnit().getParameter("pidList" + twinName).setValue("");
					getUnit().getParameter("serviceList" + twinName).setValue("");
					pidListNeedsRead[index] = true;
				}
			} else if (pidListNeedsRead[index]) {
				// clear flag before the task is executed so that it does not run multiple times in parallel
				pidListNeedsRead[index] = false;
				final PidServiceLoadTask pidServiceLoadTask = new PidServiceLoadTask(this, index, twinName);
				THREAD_POOL.execute(pidServiceLoadTask);
				
				// If this twin's program-filter tab is on screen and still empty, a refresh is
				// queued as well.
				if (frame.getSelectedTabIndex() == programFilterTabIndices[index] && programFilterControllers[index].isEmpty()) {
					TabChangeRefreshTask refresh_task = new TabChangeRefreshTask(this);
					InvocationUtility.invokeASAP(refresh_task);
				}
			}
		}

		// Data-rate use is shown through the base helper, with this twin's HF state taken from
		// isHFEnabled.
		updateDataRateUtilization(getUnit().getParameter("lockState" + twinName),
				getUnit().getParameter("curDataRateUtilization" + twinName),
				getUnit().getParameter("maxDataRateUtilization" + twinName),
				isHFEnabled(isTwinA ? GUIElement.TWIN.A : GUIElement.TWIN.B),
				getUnit().getParameter("qamModulation" + twinName),
				getUnit().getGUIElement("dataRateUtilizationField" + twinName),
				0.0);
		
		// Both twins' filter combos are refreshed on every call, not only the twin being polled.
		updateProgramFilterCombo(false, GUIElement.TWIN.A);
		updateProgramFilterCombo(false, GUIElement.TWIN.B);
	}

	/**
	 * With disable set only the enabled state changes. Otherwise a service list that is null,
	 * empty or starts with "0/" disables the combo and sets index 0; any other list enables it for
	 * modulation 0 and, offline only, copies prgFilterOnOff into the combo index.
	 */
	final void updateProgramFilterCombo(final boolean disable, final TWIN twinVal) {
		if (disable) {
			getUnit().getGUIElement("prgFilterCombo" + twinVal.getName()).setEnabled(false);
			return;
		}
		
		String sn_str = getUnit().getParameter("serviceList" + twinVal.getName()).getStringValue();

		if (sn_str == null || sn_str.isEmpty() || sn_str.startsWith("0/")) {
			getUnit().getGUIElement("prgFilterCombo" + twinVal.getName()).setEnabled(false);
			getUnit().getGUIElement("prgFilterCombo" + twinVal.getName()).setGUIObjectValue(Integer.valueOf(0), PARAM_STORAGE_TYPE.INDEX, false);
			return;
		}
		
		byte modulationSelId = ((Byte) getUnit().getParameter("qamModulation" + twinVal.getName()).getValue()).byteValue();
		getUnit().getGUIElement("prgFilterCombo" + twinVal.getName()).setEnabled(modulationSelId == 0);
		
		if (!getPortController().getControlPanel().isConnected()) {
			// read filter status from local parameter
			Integer filterMode = (int) getUnit().getParameter("prgFilterOnOff" + twinVal.getName()).getByteValue().byteValue();
			getUnit().getGUIElement("prgFilterCombo" + twinVal.getName()).setGUIObjectValue(filterMode, PARAM_STORAGE_TYPE.INDEX, false);
		}
	}

	@Override
	protected byte[] extractPollingData(byte[] raw) {
		// The payload length is the unsigned byte raw[3] minus 1, copied from raw[5]; with raw[3]
		// = 21 the result holds the 20 bytes raw[5] to raw[24], so raw must be at least that long.
		byte[] result = new byte[(raw[3] & 0x00ff) - 1];
		System.arraycopy(raw, 5, result, 0, result.length);
		return (result);
	}

	@Override
	protected void handlePollingParameter(byte[] data) {
		// GUI work is handed to PollingRefreshTask through invokeASAP; data itself is not read
		// here.
		PollingRefreshTask one_run = new PollingRefreshTask(this);
		InvocationUtility.invokeASAP(one_run);
	}
	
	@Override
	public void storePollingData(byte[] data) {
		// After the base class stores the generic values, the fields needing special decoding are
		// set: two SNR values, two 32-bit lock states and the packed filter and CA-notify bits.
		super.storePollingData(data);

		// SNR
		int pollingDataOffset = getUnit().getPollingParameterSet(GUIElement.TWIN.A).getBunchParameter("snrA").getOffset();
		// The two SNR bytes are swapped and zero-padded to four before conversion, so the byte at
		// the offset goes last in the array.
		float snrVal = HexCodeUtility.toFloat(new byte[] {0x00, 0x00, data[pollingDataOffset + 1], data[pollingDataOffset + 0]});
		getUnit().getParameter("snrA").setValue(Float.valueOf(snrVal));
		
		pollingDataOffset = getUnit().getPollingParameterSet(GUIElement.TWIN.A).getBunchParameter("snrB").getOffset();
		snrVal = HexCodeUtility.toFloat(new byte[] {0x00, 0x00, data[pollingDataOffset + 1], data[pollingDataOffset + 0]});
		getUnit().getParameter("snrB").setValue(Float.valueOf(snrVal));
		
		// LockState
		int dataPos = 9;
		byte byte0 = data[dataPos];
		dataPos--;
		byte byte1 = data[dataPos];
		dataPos--;
		byte byte2 = data[dataPos];
		dataPos--;
		byte byte3 = data[dataPos];
		int lockState = (byte0 << 24) & 0xff000000;
		lockState = lockState | ((byte1 << 16) & 0x00ff0000);
		lockState = lockState | ((byte2 << 8) & 0x0000ff00);
		lockState = lockState | (byte3 & 0x000000ff);
		getUnit().getParameter("lockStateA").setValue(new Integer(lockState));

		// Twin B's state follows in data[10] to data[13], assembled the same way.
		dataPos = 9 + 4;
		byte0 = data[dataPos];
		dataPos--;
		byte1 = data[dataPos];
		dataPos--;
		byte2 = data[dataPos];
		dataPos--;
		byte3 = data[dataPos];
		lockState = (byte0 << 24) & 0xff000000;
		lockState = lockState | ((byte1 << 16) & 0x00ff0000);
		lockState = lockState | ((byte2 << 8) & 0x0000ff00);
		lockState = lockState | (byte3 & 0x000000ff);
		getUnit().getParameter("lockStateB").setValue(new Integer(lockState));

		// Program Filter
		byte byte4 = data[14];
		byte prgFilterModeA = (byte) (byte4 % 2);		// B0 für Tuner A
		byte prgFilterModeB = (byte) ((byte4 & 0x02) / 2);	// B1 für Tuner B
		getUnit().getParameter("prgFilterOnOffA").setValue(prgFilterModeA);
		getUnit().getParameter("prgFilterOnOffB").setValue(prgFilterModeB);
		
		// CA-Notify
		byte catModeByte = data[16];
		// For a CA-notify byte of 3 both twins get 1; for 1 only A does.
		byte catMode_A = (byte) (catModeByte % 2);			// B0 für Tuner A
		byte catMode_B = (byte) (catModeByte / 2);			// B1 für Tuner B
		getUnit().getParameter("catModeA").setValue(catMode_A);
		getUnit().getParameter("catModeB").setValue(catMode_B);
	}

	@Override
	public void storeAllDataToValues() {
		// Input channel names come from the DVB-T raster and output names from the DVB-C raster,
		// all derived before the base class stores the values.
		float frequencyOfTTunerA = (Float) getUnit().getParameter("inputFrequencyA").getValue();
		String channelOfTTunerA = ChannelRasterUtility.getChannelName(terrestrialStandard, frequencyOfTTunerA);
		getUnit().getParameter("inputChannelA").setValue(channelOfTTunerA);
		
		float frequencyOfTTunerB = (Float) getUnit().getParameter("inputFrequencyB").getValue();
		String channelOfTTunerB = ChannelRasterUtility.getChannelName(terrestrialStandard, frequencyOfTTunerB);
		getUnit().getParameter("inputChannelB").setValue(channelOfTTunerB);
		
		// output channels from the output frequencies (DVB-C raster)
		float frequencyOfCTunerA = (Float) getUnit().getParameter("outputFrequencyA").getValue();
		String channelOfCTunerA = ChannelRasterUtility.getChannelName(cableStandard, frequencyOfCTunerA);
		getUnit().getParameter("outputChannelA").setValue(channelOfCTunerA);
		
		float frequencyOfCTunerB = (Float) getUnit().getParameter("outputFrequencyB").getValue();
		String channelOfCTunerB = ChannelRasterUtility.getChannelName(cableStandard, frequencyOfCTunerB);
		getUnit().getParameter("outputChannelB").setValue(channelOfCTunerB);

		super.storeAllDataToValues();
	}
	
	@Override
	protected boolean setAllParameters(byte[] result, GUIElement.TWIN twin) {
		// check if read data is sufficient
		if (result != null && result.length >= 53) {
			float frequencyVal;

			getUnit().getParameter("lockStateA").setValue(new Integer(0));		
			getUnit().getParameter("lockStateB").setValue(new Integer(0));		
			getUnit().getParameter("hierarchicalModA").setValue(Integer.valueOf(0));		
			getUnit().getParameter("hierarchicalModB").setValue(Integer.valueOf(0));		
			getUnit().getParameter("snrA").setValue(new Float(0));		
			getUnit().getParameter("snrB").setValue(new Float(0));		

			super.setAllParameters(result, twin);		
			
			// TUNER A: Input Frequency (absolut)
			BunchParameterSet parameterSet = getUnit().getAllParameterSet(GUIElement.TWIN.A);
			int dataPos = parameterSet.getBunchParameter("inputFrequencyA").getOffset();
			// Four bytes are reversed before conversion, so the byte at the offset goes last; a
			// raw value of 474000 kHz becomes 474.0 MHz after the division.
			float tAInputFreq = HexCodeUtility.toFloat(new byte[] {result[dataPos + 3], result[dataPos + 2], result[dataPos + 1], result[dataPos + 0]});
			tAInputFreq = tAInputFreq / 1000f;	// KHz --> MHz
			getUnit().getParameter("inputFrequencyA").setValue(new Float(tAInputFreq));
						
			// TUNER B: Input Frequency (absolut)
			dataPos = parameterSet.getBunchParameter("inputFrequencyB").getOffset();
			float tBInputFreq = HexCodeUtility.toFloat(new byte[] {result[dataPos + 3], result[dataPos + 2], result[dataPos + 1], result[dataPos + 0]});
			tBInputFreq = tBInputFreq / 1000f;	// KHz --> MHz
			getUnit().getParameter("inputFrequencyB").setValue(new Float(tBInputFreq));

			// TUNER A: SNR
			dataPos = parameterSet.getBunchParameter("snrA").getOffset();
			float snrVal = HexCodeUtility.toFloat(new byte[] {0x00, 0x00, result[dataPos + 1], result[dataPos]});
			getUnit().getParameter("snrA").setValue(new Float(snrVal));		
			
			// TUNER B: SNR
			dataPos = parameterSet.getBunchParameter("snrB").getOffset();
			snrVal = HexCodeUtility.toFloat(new byte[] {0x00, 0x00, result[dataPos + 1], result[dataPos]});
			getUnit().getParameter("snrB").setValue(new Float(snrVal));		

			// Lock states sit at fixed positions rather than parameter-set offsets: A in
			// result[38] to result[41] and B in result[42] to result[45], most significant byte
			// last.
			int byte0 = result[41] << 24;
			byte0 = byte0 & 0xff000000;
			int byte1 = result[40] << 16;
			byte1 = byte1 & 0x00ff0000;
			int byte2 = result[39] << 8;
			byte2 = byte2 & 0x0000ff00;
			int byte3 = result[38];
			byte3 = byte3 & 0x000000ff;
			int lockStateVal = byte0 | byte1 | byte2 | byte3;
			getUnit().getParameter("lockStateA").setValue(Integer.valueOf(lockStateVal));
			
			byte0 = result[45] << 24;
			byte0 = byte0 & 0xff000000;
			byte1 = result[44] << 16;
			byte1 = byte1 & 0x00ff0000;
			byte2 = result[43] << 8;
			byte2 = byte2 & 0x0000ff00;
			byte3 = result[42];
			byte3 = byte3 & 0x000000ff;
			lockStateVal = byte0 | byte1 | byte2 | byte3;
			getUnit().getParameter("lockStateB").setValue(Integer.valueOf(lockStateVal));

			// TUNER A: QAM Modulation
			dataPos = parameterSet.getBunchParameter("qamModulationA").getOffset();
			// A modulation byte of 3 is not stored as a modulation: it sets HF power to 0 and the
			// modulation to 0.
			if (result[dataPos] == 3) {	// HF Power = OFF
				getUnit().getParameter("hfPowerA").setValue(Integer.valueOf(0));
				getUnit().getParameter("qamModulationA").setValue(Integer.valueOf(0));
			} else {
				getUnit().getParameter("qamModulationA").setValue(new Byte(result[dataPos]));		
			}

			// TUNER B: QAM Modulation
			dataPos = parameterSet.getBunchParameter("qamModulationB").getOffset();
			if (result[dataPos] == 3) {	// HF Power = OFF
				getUnit().getParameter("hfPowerB").setValue(Integer.valueOf(0));
				getUnit().getParameter("qamModulationB").setValue(Integer.valueOf(0));
			} else {
				getUnit().getParameter("qamModulationB").setValue(new Byte(result[dataPos]));		
			}

			// Output Symbolrate A
			dataPos = parameterSet.getBunchParameter("outputSymbolRateA").getOffset();
			// Only two bytes hold the symbol rate; a raw 6900 becomes 6.9 after the division.
			frequencyVal = HexCodeUtility.toFloat(new byte[] {0x00, 0x00, result[dataPos + 1], result[dataPos + 0]});
			frequencyVal = frequencyVal / 1000f;	// kHz --> MHz
			getUnit().getParameter("outputSymbolRateA").setValue(new Float(frequencyVal));

			// Output Symbolrate B
			dataPos = parameterSet.getBunchParameter("outputSymbolRateB").getOffset();
			frequencyVal = HexCodeUtility.toFloat(new byte[] {0x00, 0x00, result[dataPos + 1], result[dataPos + 0]});
			frequencyVal = frequencyVal / 1000f;	// kHz --> MHz
			getUnit().getParameter("outputSymbolRateB").setValue(new Float(frequencyVal));
			
			// Frequenzen aktualisieren
			dataPos = parameterSet.getBunchParameter("outputFrequencyA").getOffset();
			frequencyVal = HexCodeUtility.toFloat(new byte[] {result[dataPos + 3], result[dataPos + 2], result[dataPos + 1], result[dataPos + 0]});
			frequencyVal = frequencyVal / 1000f;	// kHz --> MHz
			getUnit().getParameter("outputFrequencyA").setValue(new Float(frequencyVal));

			// Frequenzen aktualisieren
			dataPos = parameterSet.getBunchParameter("outputFrequencyB").getOffset();
			frequencyVal = HexCodeUtility.toFloat(new byte[] {result[dataPos + 3], result[dataPos + 2], result[dataPos + 1], result[dataPos + 0]});
			frequencyVal = frequencyVal / 1000f;	// kHz --> MHz
			getUnit().getParameter("outputFrequencyB").setValue(new Float(frequencyVal));

			// B0 Tuner A, B1 Tuner B
			byte0 = result[48];
			byte prgFilterModeA = (byte) (byte0 % 2);		// B0 für Tuner A
			byte prgFilterModeB = (byte) ((byte0 & 0x02) / 2);	// B1 für Tuner B
			getUnit().getParameter("prgFilterOnOffA").setValue(prgFilterModeA);
			getUnit().getParameter("prgFilterOnOffB").setValue(prgFilterModeB);
			
			// CA-Notify
			byte catMode = result[50];
			byte catMode_A = (byte) (catMode % 2);		// B0 für Tuner A
			byte catMode_B = (byte) (catMode / 2);		// B1 für Tuner B
			getUnit().getParameter("catModeA").setValue(catMode_A);
			getUnit().getParameter("catModeB").setValue(catMode_B);

			// After the fixed block, the PID lists and active services are fetched per tuner,
			// numbered 1 for A and 2 for B, into their list parameters.
			PidUtil.getAndStoreAllPidsV2(this, 1, getUnit().getParameter("pidListA"));
			PidUtil.getAndStoreAllPidsV2(this, 2, getUnit().getParameter("pidListB"));
		
			ProgramFilterUtil.getAndStoreActiveServicesV2(this, 1, getUnit().getParameter("serviceListA"));
			ProgramFilterUtil.getAndStoreActiveServicesV2(this, 2, getUnit().getParameter("serviceListB"));

			return (true);
		} else {
			String val = (result == null) ? "<null>" : String.valueOf(result.length);
			LOGGER.warn("UfoCompactControllerUFO357TP.setAllParameters(...): Unable to extract all parameters, because the data array is too short (is: " +
					val + " / min: " + 53 + ")!");
			return (false);
		}
	}

	@Override
	public int getNumberOfUploadAllSteps() {		
		return 28;
	}

	@Override
	public void uploadAllData2Unit(DefaultProgressDialog dialog) {
		
		// The four list parameters are captured first and written back before the tables are sent,
		// so the lists uploaded are those present when the upload started, whatever the steps in
		// between change.
		String serviceA = (String) getUnit().getParameter("serviceListA").getValue();
		String serviceB = (String) getUnit().getParameter("serviceListB").getValue();
		String pidA = (String) getUnit().getParameter("pidListA").getValue();
		String pidB = (String) getUnit().getParameter("pidListB").getValue();

		// Writes run inline, isAsynchron false, while the port's communication lock is held; the
		// lock is released before each pause so the port is not held during the waits.
		final Lock lock = getPortController().getCommunicationLock();
		lock.lock();
		try {
			// Twin A's settings go first, then twin B's, in the order the steps are counted.
			handleActionsOfGUIElement("versionWatchComboA");
			dialog.step();

			handleInputBandWidthEvent(true, false);
			dialog.step();
			handleTsPriorityEvent(true, false);
			dialog.step();
			handleOutputFrequencyEvent(true, false);
			dialog.step();

			handleActionsOfGUIElement("outputLevelComboA");
			dialog.step();
			handleActionsOfGUIElement("hfPowerComboA");
			dialog.step();
			handleActionsOfGUIElement("qamModeComboA");
			dialog.step();
			handleActionsOfGUIElement("qamModulationComboA");
			dialog.step();
			handleActionsOfGUIElement("qamSpectrumComboA");
			dialog.step();
			handleOutputSymbolRateEvent(true, false);
			dialog.step();

			handleInputBandWidthEvent(false, false);
			dialog.step();
			handleTsPriorityEvent(false, false);
			dialog.step();
			handleOutputFrequencyEvent(false, false);
			dialog.step();

			handleActionsOfGUIElement("outputLevelComboB");
			dialog.step();
			handleActionsOfGUIElement("hfPowerComboB");
			dialog.step();
			handleActionsOfGUIElement("qamModeComboB");
			dialog.step();
			handleActionsOfGUIElement("qamModulationComboB");
			dialog.step();
			handleActionsOfGUIElement("qamSpectrumComboB");
			dialog.step();
			handleOutputSymbolRateEvent(false, false);
			dialog.step();
		} finally {
			lock.unlock();
		}
		
		// Input frequencies are sent only after this pause, and the CA settings only after the
		// next one.
		sleepWhenConnected(2000);		
		
		lock.lock();
		try {
			handleInputFrequencyEvent(true, false);
			dialog.step();
			handleInputFrequencyEvent(false, false);
			dialog.step();
		} finally {
			lock.unlock();
		}
		
		sleepWhenConnected(2000);		
		
		lock.lock();
		try {
			handleCatOperatorIdField(false);
			dialog.step();
			handleCatModeCheck(false);
			dialog.step();
		} finally {
			lock.unlock();
		}
				
		sleepWhenConnected(500);
		
		lock.lock();
		try {
			getUnit().getParameter("serviceListA").setValue(serviceA);
			getUnit().getParameter("serviceListB").setValue(serviceB);
			getUnit().getParameter("pidListA").setValue(pidA);
			getUnit().getParameter("pidListB").setValue(pidB);
			// Tables are sent only while a connection is reported; the filter combo byte is sent
			// either way.
			if (getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected()) {
				ProgramFilterUtil.saveAllProgramFilterV2(this, true, getUnit().getParameter("serviceListA"));
				dialog.step();
				ProgramFilterUtil.saveAllProgramFilterV2(this, false, getUnit().getParameter("serviceListB"));
				dialog.step();
				PidUtil.saveAllPidsV2(this, true, getUnit().getParameter("pidListA"));
				dialog.step();
				PidUtil.saveAllPidsV2(this, false, getUnit().getParameter("pidListB"));
				dialog.step();
			}
			handleProgramFilterCombo(false);
			dialog.step();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Ends open cell edits before checking dirtiness. A dirty table is, when connected, offered
	 * for saving through a yes/no sheet handled by ProgramFilterSaveListener; offline it is saved
	 * into the parameters at once, the controller reinitialised and the unit marked modified. A
	 * clean table is only reinitialised.
	 */
	public void hideProgramFilterTable(final boolean isTwinA) {
		final int index = isTwinA ? 0 : 1;
		programFilterControllers[index].stopAllCellEditors();
		if (programFilterControllers[index].isDirty()) {
			if (getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected()) {
				// fragen, ob Änderungen aktualisiert werden sollen
				String[] msg = new String[] {
						RESOURCE_BUNDLE.getString("programfilter.msg.question1"),
						RESOURCE_BUNDLE.getString("programfilter.msg.question2")};
				IPressButtonListener callback = new ProgramFilterSaveListener(this, isTwinA, index);
				JOptionPane optPane = new JOptionPane(msg, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
				USW30Frame.getInstance().showJOptionPaneAsSheet(optPane, callback);
			} else {
				saveProgramFilterTable(isTwinA);
				programFilterControllers[index].init();
				setChannelUnitModified(true);
			}
		} else {
			programFilterControllers[index].init();
		}
	}
	
	/**
	 * Same flow for a PID table, except that offline the listener is invoked directly with button
	 * 0, JOptionPane's YES_OPTION, so changes are kept without asking.
	 */
	public void hidePidTable(final PidListController controller) {
		controller.stopAllCellEditors();
		if (controller.isDirty()) {
			final String[] msg = new String[] {
					RESOURCE_BUNDLE.getString("pid.msg.question1"),
					RESOURCE_BUNDLE.getString("programfilter.msg.question2")
			};
			IPressButtonListener callback = new PidListSaveListener(this, controller); 
			if (getPortController() == null || getPortController().getControlPanel() == null || !getPortController().getControlPanel().isConnected()) {
				callback.buttonPressed(0);
			} else {
				// fragen, ob Änderungen aktualisiert werden sollen
				JOptionPane optPane = new JOptionPane(msg, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
				USW30Frame.getInstance().showJOptionPaneAsSheet(optPane, callback);
			}
		} else {
			controller.init();
		}
	}
	
	
	@Override
	public void actionCloseButton(int buttonIndex, final IPressButtonListener listener) {
		if (frame == null)
			return;

		programFilterControllers[0].stopAllCellEditors();
		programFilterControllers[1].stopAllCellEditors();
		pidListControllers[0].stopAllCellEditors();
		pidListControllers[1].stopAllCellEditors();
		if (programFilterControllers[0].isDirty() || programFilterControllers[1].isDirty() || pidListControllers[0].isDirty() || pidListControllers[1].isDirty()) {
			String[] msg;
			if (programFilterControllers[0].isDirty() || programFilterControllers[1].isDirty()) {
				msg = new String[] {
						RESOURCE_BUNDLE.getString("programfilter.msg.question1"),
						RESOURCE_BUNDLE.getString("programfilter.msg.question2")};
			} else {
				msg = new String[] {
						RESOURCE_BUNDLE.getString("pid.msg.question1"),
						RESOURCE_BUNDLE.getString("programfilter.msg.question2")};
			}
			IPressButtonListener callback = new ConfirmDialogListener(this, buttonIndex, listener); 

			if (getPortController() == null || getPortController().getControlPanel() == null || !getPortController().getControlPanel().isConnected()) {
				setChannelUnitModified(true);
				callback.buttonPressed(0);
			} else {
				if (buttonIndex >= 0) {
					callback.buttonPressed(buttonIndex);
				} else {
					// fragen, ob Änderungen aktualisiert werden sollen
					JOptionPane optPane = new JOptionPane(msg, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
					USW30Frame.getInstance().showJOptionPaneAsSheet(optPane, callback);
				}
			}
		} else {
			super.actionCloseButton(buttonIndex, listener);
		}
	}

	@Override
	public boolean actionSaveButton(boolean isMasterRequest) {
		if (frame == null)
			return true;	// immer erfolgreich

		// transfer value of PidListController to Parameter
		saveAdditionalValuesOffline();
		
		return super.actionSaveButton(isMasterRequest);
	}
	
	/**
	 * Each dirty filter table is saved for its own twin, while both PID tables are saved together
	 * whenever either is dirty.
	 */
	public void saveAdditionalValuesOffline() {
		programFilterControllers[0].stopAllCellEditors();
		programFilterControllers[1].stopAllCellEditors();
		pidListControllers[0].stopAllCellEditors();
		pidListControllers[1].stopAllCellEditors();

		if (programFilterControllers[0].isDirty())
			saveProgramFilterTable(true);
		if (programFilterControllers[1].isDirty())
			saveProgramFilterTable(false);
		if (pidListControllers[0].isDirty() || pidListControllers[1].isDirty())
			savePidTables();
	}
	
	/**
	 * Sets only this twin's on/off flag from whether the table has an active service, then packs
	 * both flags as A + 2·B, so A active with B's flag at 1 gives 3. The controller saves with
	 * tuner number index + 1 and this twin's lock state and list parameters.
	 */
	public boolean saveProgramFilterTable(final boolean isTwinA) {
		final int index = isTwinA ? 0 : 1;
		final String twinName = isTwinA ? TWIN.A.getName() : TWIN.B.getName();
		programFilterControllers[index].stopAllCellEditors();
		
		if (isTwinA) {
			if (programFilterControllers[0].isServiceActive())
				getUnit().getParameter("prgFilterOnOffA").setValue((byte) 1);
			else
				getUnit().getParameter("prgFilterOnOffA").setValue((byte) 0);
		}

		if (!isTwinA) {
			if (programFilterControllers[1].isServiceActive())
				getUnit().getParameter("prgFilterOnOffB").setValue((byte) 1);
			else
				getUnit().getParameter("prgFilterOnOffB").setValue((byte) 0);
		}

		final byte filterMode = (byte) (((Byte) getUnit().getParameter("prgFilterOnOffA").getValue()).byteValue() + ((Byte) getUnit().getParameter("prgFilterOnOffB").getValue()).byteValue() * 2);
		
		return programFilterControllers[index].saveProgramFilterTable(filterMode, getUnit().getParameter("lockState" + twinName),
				new int[] {index + 1},
				new Parameter[] {getUnit().getParameter("serviceList" + twinName)},
				new Parameter[] {getUnit().getParameter("serviceInfoList" + twinName)}, true);
	}
	
	public void savePidTables() {
		pidListControllers[0].stopAllCellEditors();
		pidListControllers[1].stopAllCellEditors();
		// Both tables receive the same packed filter mode; A's list goes to pidListA and B's to
		// pidListB.
		final byte filterMode = (byte) (((Byte) getUnit().getParameter("prgFilterOnOffA").getValue()).byteValue() + ((Byte) getUnit().getParameter("prgFilterOnOffB").getValue()).byteValue() * 2);
		pidListControllers[0].savePidTable(filterMode, getUnit().getDisplayName(), true, new Parameter[] {getUnit().getParameter("pidListA")});
		pidListControllers[1].savePidTable(filterMode, getUnit().getDisplayName(), true, new Parameter[] {getUnit().getParameter("pidListB")});
	}

	

	
	/**
	 * Only an hfPower index of exactly 1 counts as enabled; other twins and other indices give
	 * false.
	 */
	public boolean isHFEnabled(TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
			return (false);
	
		byte hfPowerIndex = ((Byte) getUnit().getParameter("hfPower" + twin.getName()).getValue()).byteValue();
		if (hfPowerIndex == 1)
			return (true);
		else
			return (false);
	}
	
	@Override
	public boolean isLocked(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
			return (false);
	
		int lockState = ((Integer) getUnit().getParameter("lockState" + twin.getName()).getValue()).intValue();
		if ((lockState & 0x00000002) != 0)
			return (true);
		else
			return (false);
	}
	
	@Override
	public String getInputFrequency(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
			return ("");
	
		float frequency = ((Float) getUnit().getParameter("inputFrequency" + twin.getName()).getValue()).floatValue();
		return (DecimalSeparatorUtil.getLocalizedString(frequency, 1, 2));
	}
	
	@Override
	public String getOutputFrequency(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
			return ("");

		float frequency = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
		return (DecimalSeparatorUtil.getLocalizedString(frequency, 1, 2));
	}
	
	@Override
	public String getOutputChannel(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
			return ("");
		String parameterName = "outputFrequency" + twin.getName();
		return (getOutputChannelDvbC(parameterName));
	}
	
	@Override
	public float getOutputSpectrumBegin(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
			return (0f);

		if (!isHFEnabled(twin))
			return (0f);
		
		float frequency = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
		float symbolRate = ((Float) getUnit().getParameter("outputSymbolRate" + twin.getName()).getValue()).floatValue();
		return (BandWidthCalculator.getDvbCSpectrumBegin(cableStandard, frequency, symbolRate));
	}
	
	@Override
	public float getOutputSpectrumEnd(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
			return (0f);

		if (!isHFEnabled(twin))
			return (0f);
		
		float frequency = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
		float symbolRate = ((Float) getUnit().getParameter("outputSymbolRate" + twin.getName()).getValue()).floatValue();
		return (BandWidthCalculator.getDvbCSpectrumEnd(cableStandard, frequency, symbolRate));
	}
	
	@Override
	public String getProgramName(GUIElement.TWIN twin) {
		return ("");	// We have no Program Number
	}
	
	
	@Override
	public boolean hasToCheckBootStatusAfterSave() {
		return true;
	}
	
	@Override
	public Collection createReadTasks() {
		float inputFreqA = ((Float) getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
		TWIN[] twinA = new TWIN[] {GUIElement.TWIN.A};
		ProgramFilterReadTask read_twinA = new ProgramFilterReadTask(this, getUnit().getDisplayName(), twinA, (byte) 1,
				new Parameter[] {getUnit().getParameter("serviceListA")}, new Parameter[] {getUnit().getParameter("serviceInfoListA")},
				new short[] {0}, new float[] {inputFreqA}, true);
		List result = new ArrayList();
		result.add(read_twinA);
		float inputFreqB = ((Float) getUnit().getParameter("inputFrequencyB").getValue()).floatValue();
		result.add(new ProgramFilterReadTask(this, getUnit().getDisplayName(), new TWIN[] {GUIElement.TWIN.B}, (byte) 2,
				new Parameter[] {getUnit().getParameter("serviceListB")}, new Parameter[] {getUnit().getParameter("serviceInfoListB")},
				new short[] {0}, new float[] {inputFreqB}, true));
		return (result);
	}
	

	/*
	 * 	NIT Table handling
	 */
	
	@Override
	public byte[] getNITTransponderIDs(int ufoTuner, boolean performCheck) {
		// Without performCheck this returns null at once. Otherwise it keeps requesting the twin's
		// lock state until a reply has status[4] equal to 0 and bit 0x02 set in status[5], giving
		// up with null once 10000 ms have passed; only then are the transponder IDs read.
		if (!performCheck)
			return (null);

		String twinString = GUIElement.TWIN.getTwinForIndex(ufoTuner).getName();
		long startTime = System.currentTimeMillis();
		boolean isReallyLocked = false;
		do {
			byte[] status = transferData(IPlugin.TransferMode.READ, new byte[] {1, 0x00, 0x00c, 0x02,
					getUnit().getParameter("lockState" + twinString).getUfoParam(), 0x00}, true);
			// The timeout is checked after each request, so a reply arriving after 10 s is
			// discarded even when it shows a lock.
			if (System.currentTimeMillis() - startTime > 10000) {
				return (null);	// Timeout
			} else {
				if (status != null && status.length >= 6) {
					if (status[4] == 0 && (status[5] & 0x02) != 0)	{
						isReallyLocked = true;
					}
				} else {
					isReallyLocked = false;
				}
			}
		} while (!isReallyLocked);

		// Every NIT method builds the helper lazily with the same arguments, so it lives until
		// dispose clears it.
		if (null == nitUtility) {
			nitUtility = new NITUtility2(this, 150000);
		}
		return nitUtility.getNITTransponderIDs(ufoTuner);
	}
	
	@Override
	public boolean setNITActive(boolean activate, boolean targetState) {
		if (null == nitUtility) {
			nitUtility = new NITUtility2(this, 150000);
		}
		return nitUtility.setNITActive(activate, targetState, getUnit().getParameter("lockStateA"));
	}
		
	@Override
	public Future ensureNITIsActive(boolean enableManualMode) {
		// Prefers twin A when its HF power is on and it is locked, then twin B; with neither, an
		// already completed future holding TRUE is returned.
		byte hfPowerA = ((Byte) getUnit().getParameter("hfPowerA").getValue()).byteValue();
		byte hfPowerB = ((Byte) getUnit().getParameter("hfPowerB").getValue()).byteValue();
		
		if (hfPowerA != 0 && isLocked(GUIElement.TWIN.A)) {
			if (null == nitUtility) {
				nitUtility = new NITUtility2(this, 150000);
			}
			return nitUtility.ensureNITIsActive(enableManualMode, getUnit().getParameter("lockStateA"));
		} else if (hfPowerB != 0 && isLocked(GUIElement.TWIN.B)) {
			if (null == nitUtility) {
				nitUtility = new NITUtility2(this, 150000);
			}
			return nitUtility.ensureNITIsActive(enableManualMode, getUnit().getParameter("lockStateB"));
		} else {
			return new FinalFuture(Boolean.TRUE);
		}
	}

	@Override
	public boolean setNITNetworkID(int netID) {
		if (null == nitUtility) {
			nitUtility = new NITUtility2(this, 150000);
		}
		return nitUtility.setNITNetworkID(netID);
	}
	
	@Override
	public boolean setNITNetworkName(String netName) {
		if (null == nitUtility) {
			nitUtility = new NITUtility2(this, 150000);
		}
		return nitUtility.setNITNetworkName(netName);
	}

	@Override
	public boolean setNITNetworkVersion(byte majorValuePart) {
		if (null == nitUtility) {
			nitUtility = new NITUtility2(this, 150000);
		}
		return nitUtility.setNITNetworkVersion(majorValuePart);
	}
		
	@Override
	public INitStoreCommandGenerator getNitStoreCommandGenerator() {
		// Unit software below 0.2 gets nitStoreCmdGen3Qam and newer software nitStoreCmdGen4Qam;
		// the same 0.2 boundary decides LCN support, the output-service and LCN lists and the
		// filter transfer protocol below.
		if (getUnitSWVersionNumber() < 0.2)
			return nitStoreCmdGen3Qam;
		else
			return nitStoreCmdGen4Qam;
	}
	
	@Override
	public boolean storeNITCommand(byte[] txtable) {
		// Success means only that transferData returned a reply; its contents are not checked.
		final byte[] result = transferData(IPlugin.TransferMode.WRITE, txtable, true);
		if (null != result)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean clearNITParameters() {
		if (null == nitUtility) {
			nitUtility = new NITUtility2(this, 150000);
		}
		return nitUtility.clearNITParameters();
	}
	
	@Override
	public boolean supportsOtherUnitScan() {
		return false;
	}
	
	@Override
	public void setNITMemory(final float start_MHz, final float end_MHz, final int mem_index) {}
	
	@Override
	public byte[] resetNITMemory() {
		// Returns the command bytes for the caller to send; nothing is transferred here.
		return new byte[] {1, 0, 0x010, 0x00}; 
	}
	
	@Override
	public boolean setUpNITTable() {
		if (null == nitUtility) {
			nitUtility = new NITUtility2(this, 150000);
		}
		return nitUtility.setUpNITTable();
	}
	
	@Override
	public double getSupportedLcnVersion() {
		// Reports -1 below software 0.2 and 1 from 0.2 on.
		if (getUnitSWVersionNumber() < 0.2)
			return -1;
		else
			return 1;
	}
	
	@Override
	public List getCurrentOutputServices(int ufoTuner) {
		// Below 0.2 the immutable empty list is returned without creating the NIT helper.
		if (getUnitSWVersionNumber() < 0.2)
			return Collections.EMPTY_LIST;
		
		if (null == nitUtility) {
			nitUtility = new NITUtility2(this, 150000);
		}
		return nitUtility.getCurrentOutputServices(ufoTuner);
	}
	
	@Override
	public List getStoredLcnEntries(int ufoTuner) {
		// Same 0.2 boundary and lazy helper creation as getCurrentOutputServices.
		if (getUnitSWVersionNumber() < 0.2)
			return Collections.EMPTY_LIST;
		
		if (null == nitUtility) {
			nitUtility = new NITUtility2(this, 150000);
		}
		return nitUtility.getStoredLcnEntries(ufoTuner);
	}
	
	
	/*
	 * 	Program Filter handling
	 */
	
	public Collection createReloadTasks() {
		// This unit has no reload tasks; a new empty list is returned on each call.
		return (new LinkedList());
	}

	@Override
	public FilterTableTransferProtocolVersion getFilterTableTransferProtocolVersion() {
		// VERSION2 from software 0.2 up, VERSION1 below.
		return (getUnitSWVersionNumber() >= 0.2) ? FilterTableTransferProtocolVersion.VERSION2 : FilterTableTransferProtocolVersion.VERSION1;
	}

}
