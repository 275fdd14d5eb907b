/*
 * Controls a two-channel unit whose twins A and B each take a satellite input and produce a DVB-C
 * output. Device bytes are parsed into named unit parameters, the parameters fill the twin panels
 * of the frame, and panel edits are stored back into parameters and written to the device one
 * parameter at a time. initController must run before initPortFrame, which builds the frame and
 * attaches listener actions that call the update methods. Polling refreshes code rate, SNR, lock
 * display and calculated output symbol rate. Twin A owns the output frequency and level, and twin
 * B's output frequency is kept one channel grid above A's.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.SymbolrateCalculator;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.common.types.UswFrequency.Unit;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.TransmissionMode;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.gui.controller.SatControl;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;

/**
 * Keeps one SatControl input view and one ChannelControl output view per twin, indexed by the TWIN
 * index, next to the frame's twin panels; almost every parameter name is built as a base name plus
 * the twin's name, such as "qamMode" + "A".
 */
public class UfoCompactControllerUFO390 extends AbstractUfoCompactControllerBaseV1 {

	/**
	 * Lookup table from a device code-rate byte to a DVB-S code rate. getCoderateFromByte indexes
	 * it directly, so its order must match the byte values the device sends, and its length sets
	 * the valid range 0 to 4.
	 */
	private static final Coderate[] coderates = { Coderate.DVB_S_1_2, Coderate.DVB_S_2_3, Coderate.DVB_S_3_4, Coderate.DVB_S_5_6, Coderate.DVB_S_7_8, };

	/**
	 * Null until initPortFrame runs and set back to null by dispose; most update and refresh
	 * methods dereference it without a check, so they may only run while the frame exists.
	 */
	protected UfoCompactFrameUFO390 unitFrame;
	/**
	 * Two entries, created in initController and emptied by dispose; the TWIN index selects the
	 * entry.
	 */
	protected SatControl[] refSatInputController;
	protected ChannelControl[] refSatOutputController;

	@Override
	protected DataStatement getVersionStatement() {
		return new DataStatement(new byte[] { 0x01,0x00,0x50,0x00 });
	}

	@Override
	public void initController(ChannelUnit unit, USW30PortController pPortController) {
		super.initController(unit, pPortController);

		// Both inputs are created as digital TV controls, labelled "A" and "B", with no media-type
		// listeners.
		refSatInputController = new SatControl[] {
				new SatControl(TransmissionMode.Digital, MediaType.TV, null, "A", new IMediaTypeListener[0]),
				new SatControl(TransmissionMode.Digital, MediaType.TV, null, "B", new IMediaTypeListener[0]),
		};

		refSatOutputController = new ChannelControl[] {
				new ChannelControl(),
				new ChannelControl()
		};
	}

	@Override
	public byte[] performPolling() {
		// A null reply counts as a failed poll and is recorded as such before the raw bytes are
		// returned to the caller.
		byte[] data = transferData(TransferMode.READ, new byte[] { 0x01,0x00,0x0c,0x02,0x1b,0x00 }, false);
		setLastPollingResult(data != null);
		return data;
	}

	@Override
	public String getVersion() {
		return "1.61";
	}

	@Override
	protected Collection<DataStatement> getLoadDataStatements() {
		ArrayList<DataStatement> list = new ArrayList<DataStatement>(1);
		list.add(new DataStatement(new byte[] { 0x01,0x00,0x0c,0x02,0x1a,0x00 }));
		return list;
	}

	@Override
	protected boolean closeAdditionalDialogs() {
		return true;
	}

	@Override
	protected byte[] extractPollingData(byte[] data) {
		// The byte at index 3 is read as an unsigned count, and count minus one payload bytes are
		// copied starting at index 5. With a count of 9, bytes 5 to 12 become an 8-byte result.
		// The count must be at least 1, and the reply must hold at least count plus 4 bytes, or
		// the copy throws.
		final int count = data[3] & 0xFF;
		byte[] polling = new byte[count - 1];
		System.arraycopy(data, 5, polling, 0, polling.length);

		return polling;
	}

	@Override
	protected void handlePollingParameter(byte[] data) {
		// Bytes 2 and 3 are code-rate indexes for twins A and B. Bytes 4 and 5 and bytes 6 and 7
		// are SNR values in tenths, so a two-byte value of 123 is stored as 12.3.
		getUnit().getParameter("codeRateA").setValue( getCoderateFromByte(data[2]) );
		getUnit().getParameter("codeRateB").setValue( getCoderateFromByte(data[3]) );
		getUnit().getParameter("snrA").setValue( HexCodeUtility.toFloat(new byte[] { data[4], data[5] }) / 10.0f );
		getUnit().getParameter("snrB").setValue( HexCodeUtility.toFloat(new byte[] { data[6], data[7] }) / 10.0f );

		// Runs after all four parameters are stored, because the refresh reads them back from the
		// unit together with the lock states.
		refreshTwinPanels();
	}

	@Override
	public void initGUIComponents() {
		super.initGUIComponents();

		// The refresh task is handed to InvocationUtility only after the base GUI components
		// exist, so that it runs against the initialized components rather than inside this call.
		UfoRefreshTask task = new UfoRefreshTask(this);
		InvocationUtility.invokeASAP(task);
	}

	@Override
	protected String[] getBriefInformation() {
		// Builds the summary as a title, a blank entry and then label/value pairs for each twin.
		// As a side effect it also rewrites outputChannelA and outputChannelB from the DVB-C
		// channel raster. A satellite id with no known satellite yields a single space as the
		// name.
		short satelliteIdA = getUnit().getParameter("satIDA").getShortValue();
		Satellite satellite = SatController.getInstance().getSatellite(satelliteIdA);
		String satelliteNameA = (satellite == null) ? " " : satellite.getDisplayName();
		short satelliteIdB = getUnit().getParameter("satIDB").getShortValue();
		satellite = SatController.getInstance().getSatellite(satelliteIdB);
		String satelliteNameB = (satellite == null) ? " " : satellite.getDisplayName();
		float inputFrequencyA = ((Float) getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
		float inputFrequencyB = ((Float) getUnit().getParameter("inputFrequencyB").getValue()).floatValue();
		float outputFrequencyA = ((Float) getUnit().getParameter("outputFrequencyA").getValue()).floatValue();
		String channelA = ChannelRasterUtility.getChannelName(TvStandards.DVBC, outputFrequencyA);
		getUnit().getParameter("outputChannelA").setValue(channelA);
		float outputFrequencyB = ((Float) getUnit().getParameter("outputFrequencyB").getValue()).floatValue();
		String channelB = ChannelRasterUtility.getChannelName(TvStandards.DVBC, outputFrequencyB);
		getUnit().getParameter("outputChannelB").setValue(channelB);
		return new String[] {
				AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE,
				" ",
				RESOURCE_BUNDLE.getString("ChannelUnit.satellite"), getNonEmptyString(satelliteNameA),
				RESOURCE_BUNDLE.getString("ChannelUnit.transponder"), formatTransponder(TWIN.A),
				RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"), getNonEmptyString(Float.valueOf(inputFrequencyA)) + " " + "MHz",
				RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(Float.valueOf(outputFrequencyA)) + " " + "MHz",
				RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(channelA),
				" ",
				" ",
				AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE,
				" ",
				RESOURCE_BUNDLE.getString("ChannelUnit.satellite"), getNonEmptyString(satelliteNameB),
				RESOURCE_BUNDLE.getString("ChannelUnit.transponder"), formatTransponder(TWIN.B),
				RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"), getNonEmptyString(Float.valueOf(inputFrequencyB)) + " " + "MHz",
				RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(Float.valueOf(outputFrequencyB)) + " " + "MHz",
				RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(channelB),
		};
	}

	private String formatTransponder(TWIN twin) {
		// Returns an empty string when either the IF input frequency or the LO frequency is
		// missing or zero. Otherwise the transponder frequency is LO plus IF, so LO 9750 and input
		// 1200 give 10950 MHz, followed by the program name found for that frequency.
		Float inputFrequency = getUnit().getParameter("inputFrequency" + twin.getName()).getFloatValue();
		Integer loFrequency = getUnit().getParameter("loFrequency" + twin.getName()).getIntValue();
		if ((inputFrequency == null) || (inputFrequency == 0f) || (loFrequency == null) || (loFrequency == 0)) return "";
		UswFrequency f = new UswFrequency(loFrequency + inputFrequency, Unit.MHZ);
		return f.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", " + getProgramName(twin);
	}

	@Override
	protected Collection<DataStatement> getReloadStatements() {
		ArrayList<DataStatement> list = new ArrayList<DataStatement>(1);
		list.add(new DataStatement(new byte[] { 0x01,0x00,0x10,0x00 }, 0x106, 2000));
		return list;
	}

	@Override
	protected Collection<DataStatement> getSaveDataStatements() {
		ArrayList<DataStatement> list = new ArrayList<DataStatement>(1);
		list.add(new DataStatement(new byte[] { 0x01,0x00,0x0e,0x00 }, 0x106, 5000));
		return list;
	}

	/**
	 * Only a locked twin (lockState 0) gets a derived rate. calcDvbCSymbolrate turns the input
	 * symbol rate, the stored code-rate string and the QAM mode into the output rate. An unlocked
	 * twin yields 0.
	 */
	private float calcSymbolRate(boolean twinA) {
		String twin = twinA ? TWIN.A.getName() : TWIN.B.getName();
		float symbolRate = 0.0f;
		byte lock = (Byte) getUnit().getParameter("lockState" + twin).getValue();
		if (lock == 0) {
			float in = (Float) getUnit().getParameter("inputSymbolRate" + twin).getValue();
			String coderate = (String) getUnit().getParameter("codeRate" + twin).getValue();
			byte qamMode = (Byte) getUnit().getParameter("qamMode" + twin).getValue();
			symbolRate = (float) SymbolrateCalculator.calcDvbCSymbolrate(in, (byte) 0, Coderate.getCodeRate(1, coderate), qamMode);
		}

		byte qamModulation = (Byte) getUnit().getParameter("qamModulation" + twin).getValue();
		// Modulations 1 and 2 take a manually entered output symbol rate, so the calculated value
		// is discarded as 0 for them even when the twin is locked.
		if ((qamModulation == 1) || (qamModulation == 2)) {
			symbolRate = 0;
		}

		return symbolRate;
	}

	/**
	 * For modulations other than 1 and 2 the output symbol rate field is locked and filled with
	 * the calculated rate, which is also stored in the parameter. For 1 and 2 the field is
	 * unlocked for manual entry and its value is left untouched. Both twins are handled on every
	 * call, whichever twin changed.
	 */
	public void adjustOutputBaudrate() {
		byte qamModulation = (Byte) getUnit().getParameter("qamModulationA").getValue();
		if ((qamModulation != 1) && (qamModulation != 2)) {
			unitFrame.getTwinPanel(TWIN.A.getIndex()).getAusgangBaudrateGroup().setEnabled(false);
			float symbolRate = calcSymbolRate(true);
			getUnit().getParameter("outputSymbolRateA").setValue(symbolRate);
			unitFrame.getTwinPanel(TWIN.A.getIndex()).getAusgangBaudrateGroup().setValue(false, symbolRate);
		} else {
			unitFrame.getTwinPanel(TWIN.A.getIndex()).getAusgangBaudrateGroup().setEnabled(true);
		}

		qamModulation = (Byte) getUnit().getParameter("qamModulationB").getValue();
		if ((qamModulation != 1) && (qamModulation != 2)) {
			unitFrame.getTwinPanel(TWIN.B.getIndex()).getAusgangBaudrateGroup().setEnabled(false);
			float symbolRate = calcSymbolRate(false);
			getUnit().getParameter("outputSymbolRateB").setValue(symbolRate);
			unitFrame.getTwinPanel(TWIN.B.getIndex()).getAusgangBaudrateGroup().setValue(false, symbolRate);
		} else {
			unitFrame.getTwinPanel(TWIN.B.getIndex()).getAusgangBaudrateGroup().setEnabled(true);
		}
	}

	/**
	 * Requires the frame. The SNR is shown only for a locked twin with a nonzero value, otherwise
	 * "---". The lock label is blue "locked" only while the port is connected and lockState is 0;
	 * when disconnected both twins show red "unlocked" whatever the stored state. The call ends by
	 * recalculating the output symbol rate, because the new code rate and lock state feed that
	 * calculation.
	 */
	final void refreshTwinPanels() {
		unitFrame.getTwinPanel(TWIN.A.getIndex()).setCoderateGroup((String) getUnit().getParameter("codeRateA").getValue());
		unitFrame.getTwinPanel(TWIN.B.getIndex()).setCoderateGroup((String) getUnit().getParameter("codeRateB").getValue());

		byte lockA = (Byte) getUnit().getParameter("lockStateA").getValue();
		float snrA = (Float) getUnit().getParameter("snrA").getValue();
		if ((lockA == 0) && (snrA != 0)) {
			unitFrame.getTwinPanel(TWIN.A.getIndex()).setSNRGroup(DecimalSeparatorUtil.getLocalizedString(snrA));
		} else {
			unitFrame.getTwinPanel(TWIN.A.getIndex()).setSNRGroup("---");
		}

		byte lockB = (Byte) getUnit().getParameter("lockStateB").getValue();
		float snrB = (Float) getUnit().getParameter("snrB").getValue();
		if ((lockB == 0) && (snrB != 0)) {
			unitFrame.getTwinPanel(TWIN.B.getIndex()).setSNRGroup(DecimalSeparatorUtil.getLocalizedString(snrB));
		} else {
			unitFrame.getTwinPanel(TWIN.B.getIndex()).setSNRGroup("---");
		}

		if (getPortController().getControlPanel().isConnected()) {
			byte lockstateA = (Byte) getUnit().getParameter("lockStateA").getValue();
			if (lockstateA == 0) {
				unitFrame.getTwinPanel(TWIN.A.getIndex()).getLockedGroup().setTextColor(Color.blue);
				unitFrame.getTwinPanel(TWIN.A.getIndex()).setLockedGroup("locked");
			} else {
				unitFrame.getTwinPanel(TWIN.A.getIndex()).getLockedGroup().setTextColor(Color.red);
				unitFrame.getTwinPanel(TWIN.A.getIndex()).setLockedGroup("unlocked");
			}

			byte lockstateB = (Byte) getUnit().getParameter("lockStateB").getValue();
			if (lockstateB == 0) {
				unitFrame.getTwinPanel(TWIN.B.getIndex()).getLockedGroup().setTextColor(Color.blue);
				unitFrame.getTwinPanel(TWIN.B.getIndex()).setLockedGroup("locked");
			} else {
				unitFrame.getTwinPanel(TWIN.B.getIndex()).getLockedGroup().setTextColor(Color.red);
				unitFrame.getTwinPanel(TWIN.B.getIndex()).setLockedGroup("unlocked");
			}
		} else {
			unitFrame.getTwinPanel(TWIN.A.getIndex()).getLockedGroup().setTextColor(Color.red);
			unitFrame.getTwinPanel(TWIN.A.getIndex()).setLockedGroup("unlocked");

			unitFrame.getTwinPanel(TWIN.B.getIndex()).getLockedGroup().setTextColor(Color.red);
			unitFrame.getTwinPanel(TWIN.B.getIndex()).setLockedGroup("unlocked");
		}

		adjustOutputBaudrate();
	}

	@Override
	public void initPortFrame() {
		// Repeated calls keep the existing frame. The input and output views from initController
		// are embedded into the twin panels, so initController must have run first.
		if (unitFrame != null) return;

		unitFrame = new UfoCompactFrameUFO390(getUnit());

		unitFrame.getTwinPanel(TWIN.A.getIndex()).init(refSatInputController[TWIN.A.getIndex()].getView(), refSatOutputController[TWIN.A.getIndex()].getView());
		unitFrame.getTwinPanel(TWIN.B.getIndex()).init(refSatInputController[TWIN.B.getIndex()].getView(), refSatOutputController[TWIN.B.getIndex()].getView());

		// Each twin contributes an input panel, a null slot and an output panel, in the order A
		// then B.
		unitFrame.setGUIElements(
				unitFrame.getTwinPanel(TWIN.A.getIndex()).getInputPanel(),
				null,
				unitFrame.getTwinPanel(TWIN.A.getIndex()).getOutputPanel(),
				unitFrame.getTwinPanel(TWIN.B.getIndex()).getInputPanel(),
				null,
				unitFrame.getTwinPanel(TWIN.B.getIndex()).getOutputPanel());

		super.initPortFrameCommon(unitFrame);

		// Listeners are attached only after the common frame setup, so the actions are not wired
		// into a frame that is still being initialized.
		setActionHandler(TWIN.A.getIndex());
		setActionHandler(TWIN.B.getIndex());
	}

	@Override
	public void dispose() {
		// Each field is checked and nulled, so a second dispose call skips work that was already
		// done. After dispose, initPortFrame alone cannot rebuild the frame, because the view
		// arrays are gone until initController runs again.
		super.dispose();

		if (unitFrame != null) {
			unitFrame.dispose();
			unitFrame = null;
		}

		if (refSatInputController != null) {
			refSatInputController[0].dispose();
			refSatInputController[1].dispose();
			refSatInputController[0] = null;
			refSatInputController[1] = null;
			refSatInputController = null;
		}

		if (refSatOutputController != null) {
			refSatOutputController[0].dispose();
			refSatOutputController[1].dispose();
			refSatOutputController[0] = null;
			refSatOutputController[1] = null;
			refSatOutputController = null;
		}
	}

	/**
	 * Every control of the twin panel and of the input view gets a fresh action bound to this
	 * controller. The output frequency and output level listeners go only on twin A, because
	 * updateOutputFrequency and updateOutputLevel derive twin B's values from A.
	 */
	protected void setActionHandler(int index) {
		unitFrame.getTwinPanel(index).getEingangBGroup().setActionListener(new InputSwitchAction(this));
		unitFrame.getTwinPanel(index).getModulationGroup().setActionListener(new ModulationAction(this));
		unitFrame.getTwinPanel(index).getQAMModeGroup().setActionListener(new QamModeAction(this));
		unitFrame.getTwinPanel(index).getAusgangBaudrateGroup().setChangeListener(new OutputSymbolRateAction(this));
		unitFrame.getTwinPanel(index).getQAMSignalGroup().setActionListener(new HfPowerAction(this));
		unitFrame.getTwinPanel(index).getSpektrumGroup().setActionListener(new SpectrumAction(this));

		refSatInputController[index].getView().getSymbolRateGroup().setChangeListener(new InputSymbolRateAction(this));
		refSatInputController[index].getView().getSatListGroup().setActionListener(new SatIdAction(this));
		refSatInputController[index].getView().getLoFreqGroup().setActionListener(new LoFrequencyAction(this));
		refSatInputController[index].getView().getProgListGroup().setActionListener(new TransponderAction(this));
		refSatInputController[index].getView().getInputFreqGroup().setChangeListener(new InputFrequencyListener(this));
		refSatInputController[index].getView().getZFFreqGroup().setChangeListener(new ZfFrequencyListener(this));

		if (index == TWIN.A.getIndex()) {
			refSatOutputController[index].getView().getFrequencyGroup().setChangeListener(new OutputFrequencyListener(this));
			unitFrame.getTwinPanel(index).getPegelGroup().setActionListener(new OutputLevelAction(this));
		}
	}

	/**
	 * The satellite id is first pushed to the port controller for this twin and unit type, and
	 * only then stored in the "satID" parameter as a short. Package code reaches this method
	 * through updateSatIdOf.
	 */
	private void updateSatId(int twin) {
		String portParameter = TWIN.getTwinForIndex(twin).getName();
		short satId = refSatInputController[twin].handleSatList();
		getPortController().setSatIDToUFX(satId, twin, getUnit().getType());
		getUnit().getParameter("satID" + portParameter).setShortValue(satId);
	}

	/**
	 * The LO frequency is stored and forwarded to the port controller; unlike the other update
	 * methods, no write frame is sent to the device from here.
	 */
	final void updateLOFrequency(int twin) {
		String portParameter = TWIN.getTwinForIndex(twin).getName();
		int loFrequency = refSatInputController[twin].handleLOFreq();
		getUnit().getParameter("loFrequency" + portParameter).setValue(loFrequency);
		getPortController().setLOFrequencyToUFX(loFrequency, twin, getUnit().getType());
	}

	/**
	 * After storing the selected transponder name, the input frequency and symbol rate are read
	 * back from the view and written, so a transponder change reaches the device as those two
	 * writes.
	 */
	final void updateTransponder(int twin) {
		String portParameter = TWIN.getTwinForIndex(twin).getName();

		getUnit().getParameter("transponderName" + portParameter).setValue(refSatInputController[twin].handleProgList());
		updateInputFrequency(twin);
		updateInputSymbolRate(twin);
	}

	final void updateInputFrequency(int twin) {
		String portParameter = TWIN.getTwinForIndex(twin).getName();
		float inputFrequency = refSatInputController[twin].handleInputFreq();

		getUnit().getParameter("inputFrequency" + portParameter).setValue(inputFrequency);

		// The frame carries the parameter's own byte, a zero byte and the value high byte first.
		// The frequency is truncated to whole MHz, so 1200.7 becomes 1200, or 0x04B0, and is sent
		// as 0x04 then 0xB0. Only 16 bits are sent, which covers the 950 to 2150 range set up in
		// initTwinPanelA and initTwinPanelB.
		byte parameter = getUnit().getParameter("inputFrequency" + portParameter).getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {
				0x01,0x00,0x0d,0x04,parameter,0x00,(byte)((int)inputFrequency >> 8),(byte)((int)inputFrequency)
		}, true);
	}

	final void updateInputSymbolRate(int twin) {
		String portParameter = TWIN.getTwinForIndex(twin).getName();
		float inputSymbolRate = refSatInputController[twin].handleSymbolRate();

		getUnit().getParameter("inputSymbolRate" + portParameter).setValue(inputSymbolRate);

		// The view value is scaled by 1000 and truncated, so 27.5 becomes 27500, or 0x6B6C, sent
		// as 0x6B then 0x6C. The 4 to 35 range set on the views gives at most 35000, which fits in
		// the two bytes sent.
		int value = (int)(inputSymbolRate * 1000.f);
		byte parameter = getUnit().getParameter("inputSymbolRate" + portParameter).getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {
				0x01,0x00,0x0d,0x04,parameter,0x00,(byte)(value >> 8),(byte)value
		}, true);
	}

	final void updateOutputSymbolRate(int twin) {
		String portParameter = TWIN.getTwinForIndex(twin).getName();
		// Reads the value shown in the panel, whether it was typed for modulations 1 and 2 or
		// filled in by adjustOutputBaudrate, and scales it by 1000, so 6.875 is written as 6875.
		float outputSymbolRate = unitFrame.getTwinPanel(twin).getAusgangBaudrateGroup().getValue();

		getUnit().getParameter("outputSymbolRate" + portParameter).setValue(outputSymbolRate);

		byte parameter = getUnit().getParameter("outputSymbolRate" + portParameter).getUfoParam();
		int outputSymbolRateKhz = (int)(outputSymbolRate * 1000.f);
		transferData(TransferMode.WRITE, new byte[] {
				0x01,0x00,0x0d,0x04,parameter,0x00,LogicalUtility.getMSB(outputSymbolRateKhz),LogicalUtility.getLSB(outputSymbolRateKhz) }, true);
	}

	final void updateSpectrum(int twin) {
		String portParameter = TWIN.getTwinForIndex(twin).getName();
		// The panel's selection index is stored and sent as a single byte with no translation.
		byte spectrum = (byte) unitFrame.getTwinPanel(twin).getSpektrumGroup().getSelection();

		getUnit().getParameter("qamSpectrum" + portParameter).setValue(spectrum);

		byte parameter = getUnit().getParameter("qamSpectrum" + portParameter).getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {
				0x01,0x00,0x0d,0x03,parameter,0x00,spectrum }, true);
	}

	final void updateOutputLevel() {
		// The level is one shared parameter for both twins. It is read from twin A's panel and
		// mirrored into twin B's panel, and a single write goes to the device.
		byte outputLevel = (byte) unitFrame.getTwinPanel(TWIN.A.getIndex()).getPegelGroup().getSelection();
		getUnit().getParameter("outputLevel").setValue(outputLevel);
		unitFrame.getTwinPanel(TWIN.B.getIndex()).getPegelGroup().setSelection(false, outputLevel);

		byte parameter = getUnit().getParameter("outputLevel").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {
				0x01,0x00,0x0d,0x03,parameter,0x00,outputLevel }, true);
	}

	final void updateQamMode(int twin) {
		String portParameter = TWIN.getTwinForIndex(twin).getName();
		// The device value is the selection index plus 4, so selection 0 is stored and sent as 4;
		// initTwinPanelA and initTwinPanelB subtract 4 to restore the selection. The output rate
		// is recalculated before the write because the QAM mode feeds calcSymbolRate.
		byte qamMode = (byte) (unitFrame.getTwinPanel(twin).getQAMModeGroup().getSelection() + 4);

		getUnit().getParameter("qamMode" + portParameter).setValue(qamMode);
		adjustOutputBaudrate();

		byte parameter = getUnit().getParameter("qamMode" + portParameter).getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {
				0x01,0x00,0x0d,0x03,parameter,0x00,qamMode }, true);
	}

	final void updateHfPower(int twin) {
		String portParameter = TWIN.getTwinForIndex(twin).getName();
		// Any nonzero selection counts as HF switched on in isHFEnabled, and that in turn gates
		// the spectrum bounds.
		byte hfPower = (byte) unitFrame.getTwinPanel(twin).getQAMSignalGroup().getSelection();

		getUnit().getParameter("hfPower" + portParameter).setValue(hfPower);

		byte parameter = getUnit().getParameter("hfPower" + portParameter).getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {
				0x01,0x00,0x0d,0x03,parameter,0x00,hfPower }, true);
	}

	/**
	 * Twin A never has an enabled input-B switch, and only twin A may edit the output frequency,
	 * channel and level. Modulation 1 disables all satellite input controls and enables the output
	 * rate, QAM mode, signal and spectrum controls. Modulation 2 disables the QAM mode, signal and
	 * spectrum controls as well. Any other value enables the satellite inputs, locks the output
	 * rate for calculation, and enables the input switch only while the selected tab index equals
	 * twin B's.
	 */
	protected void updateEnableState(int twin) {
		if (twin == TWIN.A.getIndex()) {
			unitFrame.getTwinPanel(twin).getEingangBGroup().setEnabled(false);
		}

		refSatOutputController[twin].getView().getFrequencyGroup().setEnabled(twin == TWIN.A.getIndex());
		refSatOutputController[twin].getView().getChannelGroup().setEnabled(twin == TWIN.A.getIndex());
		unitFrame.getTwinPanel(twin).getPegelGroup().setEnabled(twin == TWIN.A.getIndex());

		byte modulation = (byte) unitFrame.getTwinPanel(twin).getModulationGroup().getSelection();
		if (modulation == 1) {
			unitFrame.getTwinPanel(twin).getEingangBGroup().setEnabled(false);
			unitFrame.getTwinPanel(twin).getAusgangBaudrateGroup().setEnabled(true);
			unitFrame.getTwinPanel(twin).getQAMModeGroup().setEnabled(true);
			unitFrame.getTwinPanel(twin).getQAMSignalGroup().setEnabled(true);
			unitFrame.getTwinPanel(twin).getSpektrumGroup().setEnabled(true);
			refSatInputController[twin].getView().getZFFreqGroup().setEnabled(false);
			refSatInputController[twin].getView().getInputFreqGroup().setEnabled(false);
			refSatInputController[twin].getView().getLoFreqGroup().setEnabled(false);
			refSatInputController[twin].getView().getProgListGroup().setEnabled(false);
			refSatInputController[twin].getView().getSatListGroup().setEnabled(false);
			refSatInputController[twin].getView().getSymbolRateGroup().setEnabled(false);
		} else if (modulation == 2) {
			unitFrame.getTwinPanel(twin).getEingangBGroup().setEnabled(false);
			unitFrame.getTwinPanel(twin).getAusgangBaudrateGroup().setEnabled(true);
			unitFrame.getTwinPanel(twin).getQAMModeGroup().setEnabled(false);
			unitFrame.getTwinPanel(twin).getQAMSignalGroup().setEnabled(false);
			unitFrame.getTwinPanel(twin).getSpektrumGroup().setEnabled(false);
			refSatInputController[twin].getView().getZFFreqGroup().setEnabled(false);
			refSatInputController[twin].getView().getInputFreqGroup().setEnabled(false);
			refSatInputController[twin].getView().getLoFreqGroup().setEnabled(false);
			refSatInputController[twin].getView().getProgListGroup().setEnabled(false);
			refSatInputController[twin].getView().getSatListGroup().setEnabled(false);
			refSatInputController[twin].getView().getSymbolRateGroup().setEnabled(false);
		} else {
			if (unitFrame.getSelectedTabIndex() == TWIN.B.getIndex()) {
				unitFrame.getTwinPanel(twin).getEingangBGroup().setEnabled(true);
			}
			unitFrame.getTwinPanel(twin).getAusgangBaudrateGroup().setEnabled(false);
			unitFrame.getTwinPanel(twin).getQAMModeGroup().setEnabled(true);
			unitFrame.getTwinPanel(twin).getQAMSignalGroup().setEnabled(true);
			unitFrame.getTwinPanel(twin).getSpektrumGroup().setEnabled(true);
			refSatInputController[twin].getView().getZFFreqGroup().setEnabled(true);
			refSatInputController[twin].getView().getInputFreqGroup().setEnabled(true);
			refSatInputController[twin].getView().getLoFreqGroup().setEnabled(true);
			refSatInputController[twin].getView().getProgListGroup().setEnabled(true);
			refSatInputController[twin].getView().getSatListGroup().setEnabled(true);
			refSatInputController[twin].getView().getSymbolRateGroup().setEnabled(true);
		}
	}

	/**
	 * The new modulation is stored before adjustOutputBaudrate and the enable-state refresh,
	 * because both read it back. Both twins are refreshed whichever one changed. For any nonzero
	 * modulation, the output symbol rate now in the panel is written right after the modulation.
	 */
	final void updateModulation(int twin) {
		String portParameter = TWIN.getTwinForIndex(twin).getName();
		byte qamModulation = (byte) unitFrame.getTwinPanel(twin).getModulationGroup().getSelection();

		getUnit().getParameter("qamModulation" + portParameter).setValue(qamModulation);
		adjustOutputBaudrate();
		updateEnableState(TWIN.A.getIndex());
		updateEnableState(TWIN.B.getIndex());

		byte parameter = getUnit().getParameter("qamModulation" + portParameter).getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {
				0x01,0x00,0x0d,0x03,parameter,0x00,qamModulation }, true);

		if (qamModulation != 0) {
			updateOutputSymbolRate(twin);
		}
	}

	/**
	 * Only twin B has an input switch. For twin A the call returns without a write, although
	 * uploadAllData2Unit still counts it as a progress step.
	 */
	protected void handleInputSwitch(int twin) {
		if (twin == TWIN.A.getIndex()) return;
		byte inputSwitchB = (byte) unitFrame.getTwinPanel(twin).getEingangBGroup().getSelection();
		getUnit().getParameter("inputSwitchB").setValue(inputSwitchB);

		byte parameter = getUnit().getParameter("inputSwitchB").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {
				0x01,0x00,0x0d,0x03,parameter,0x00,inputSwitchB }, true);
	}

	/**
	 * Twin B's output frequency is always A's plus the channel grid. B's view is updated and its
	 * handler run so that it shows the derived value. The device receives the centre between the
	 * two channels in kHz: A 114.0 with a grid of 8.0 gives 118.0 MHz, written as 118000 in four
	 * bytes. setAllParameters reverses this.
	 */
	final void updateOutputFrequency() {
		float channelGrid = ((Float) getUnit().getParameter("channelGrid").getValue()).floatValue();

		float outputFrequencyA = refSatOutputController[TWIN.A.getIndex()].handleFrequency();
		getUnit().getParameter("outputFrequencyA").setValue(outputFrequencyA);
		getUnit().getParameter("outputFrequencyB").setValue(outputFrequencyA + channelGrid);

		refSatOutputController[TWIN.B.getIndex()].getView().getFrequencyGroup().setValue(outputFrequencyA + channelGrid);
		refSatOutputController[TWIN.B.getIndex()].handleFrequency();

		// calculate the center frequency
		float frequency = outputFrequencyA + channelGrid / 2.0f;
		frequency = 1000.f * frequency;
		byte[] value = HexCodeUtility.fromFloat(frequency, false);

		byte parameter = getUnit().getParameter("outputFrequencyA").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {
				0x01,0x00,0x0d,0x06,parameter,0x00,value[0],value[1],value[2],value[3] }, true);
	}

	/**
	 * Because Java bytes are signed, raw values 0x80 and above arrive as negatives and fall into
	 * the "---" case, just like 5 and above. Index 2, for example, gives the text of DVB_S_3_4.
	 */
	protected String getCoderateFromByte(byte value) {
		if ((value < 0) || (value >= coderates.length)) return "---";
		return coderates[value].toString();
	}
	
	@Override
	public void storeAllDataToValues() {
		// The channel names are recomputed from the current output frequencies before the base
		// class stores all values, so the stored channel matches the frequency.
		float freq = (Float) getUnit().getParameter("outputFrequencyA").getValue();
		String channel = ChannelRasterUtility.getChannelName(TvStandards.DVBC, freq);
		getUnit().getParameter("outputChannelA").setValue(channel);

		freq = (Float) getUnit().getParameter("outputFrequencyB").getValue();
		channel = ChannelRasterUtility.getChannelName(TvStandards.DVBC, freq);
		getUnit().getParameter("outputChannelB").setValue(channel);

		super.storeAllDataToValues();
	}

	@Override
	protected boolean setAllParameters(byte[] data, TWIN twin) {
		// The base call runs first, and its result is ignored because true is always returned.
		// Twin A's fields start at byte 0 and twin B's at byte 9, at the same relative offsets: IF
		// frequency at 0 and 1, input symbol rate at 3 and 4, code rate at 5, output symbol rate
		// at 6 and 7. Parameters that are read but not set here, such as qamModulation, lockState,
		// satID and loFrequency, come from the unit as it stands after the base call.
		super.setAllParameters(data, twin);

		float inputFrequencyA = HexCodeUtility.toFloat(new byte[] { data[0], data[1] });
		getUnit().getParameter("inputFrequencyA").setValue(inputFrequencyA);
		float in = HexCodeUtility.toFloat(new byte[] { data[3], data[4] });
		// The device sends the symbol rate scaled by 1000, so 27500 is stored as 27.5, the inverse
		// of updateInputSymbolRate.
		getUnit().getParameter("inputSymbolRateA").setValue(in / 1000);
		String coderate = getCoderateFromByte(data[5]);
		getUnit().getParameter("codeRateA").setValue(coderate);

		float inputFrequencyB = HexCodeUtility.toFloat(new byte[] { data[9], data[10] });
		getUnit().getParameter("inputFrequencyB").setValue(inputFrequencyB);
		in = HexCodeUtility.toFloat(new byte[] { data[12], data[13] });
		getUnit().getParameter("inputSymbolRateB").setValue(in / 1000);
		coderate = getCoderateFromByte(data[14]);
		getUnit().getParameter("codeRateB").setValue(coderate);

		// Centre frequency and grid both arrive in kHz. Centre 118000 and grid 8000 become 118.0
		// and 8.0, which places A at 114.0 and B at 122.0 MHz.
		float frequency = HexCodeUtility.toFloat(new byte[] { data[18], data[19], data[20], data[21] }) / 1000.f;
		float grid = HexCodeUtility.toFloat(new byte[] { data[22], data[23], data[24], data[25] }) / 1000.f;
		getUnit().getParameter("channelGrid").setValue(grid);

		float outputFrequencyA = frequency - grid / 2.0f;
		getUnit().getParameter("outputFrequencyA").setValue(outputFrequencyA);
		getUnit().getParameter("outputFrequencyB").setValue(outputFrequencyA + grid);

		// Only modulations 1 and 2 take the output symbol rate from the device bytes. Every other
		// modulation derives it through calcSymbolRate, which reads codeRateA and codeRateB. Those
		// must therefore be stored above first.
		byte qamModulationA = ((Byte) getUnit().getParameter("qamModulationA").getValue()).byteValue();
		if ((qamModulationA != 1) && (qamModulationA != 2)) {
			getUnit().getParameter("outputSymbolRateA").setValue(calcSymbolRate(true));
		} else {
			getUnit().getParameter("outputSymbolRateA").setValue(HexCodeUtility.toFloat(new byte[] { data[6], data[7] }) / 1000);
		} 
		
		byte qamModulationB = ((Byte) getUnit().getParameter("qamModulationB").getValue()).byteValue();
		if ((qamModulationB != 1) && (qamModulationB != 2)) {
			getUnit().getParameter("outputSymbolRateB").setValue(calcSymbolRate(false));
		} else {
			getUnit().getParameter("outputSymbolRateB").setValue(HexCodeUtility.toFloat(new byte[] { data[15], data[16] }) / 1000);
		}
		
		short satelliteId = getUnit().getParameter("satIDA").getShortValue();
		short satelliteIdB = getUnit().getParameter("satIDB").getShortValue();

		int loFreqA = (Integer) getUnit().getParameter("loFrequencyA").getValue();
		int loFreqB = (Integer) getUnit().getParameter("loFrequencyB").getValue();

		// The transponder name is looked up at IF plus LO for each twin, the same sum that
		// formatTransponder shows.
		String transponderName = SatController.getInstance().getTransponderName(satelliteId, inputFrequencyA + loFreqA);
		getUnit().getParameter("transponderNameA").setValue(transponderName);
		transponderName = SatController.getInstance().getTransponderName(satelliteIdB, inputFrequencyB + loFreqB);
		getUnit().getParameter("transponderNameB").setValue(transponderName);

		return true;
	}

	@Override
	public int getNumberOfUploadAllSteps() {
		// Must equal the number of progress.step calls in uploadAllData2Unit: 13 for twin A,
		// including the shared output frequency and level, plus 11 for twin B, which makes 24.
		// Adding or removing an upload step requires changing this value too.
		return 12 * 2;
	}

	@Override
	public void uploadAllData2Unit(DefaultProgressDialog progress) {
		// The communication lock is held for each group of writes and released in a finally block,
		// so an exception cannot leave it held. The output frequency write runs outside the lock,
		// between two pauses of 1000 ms from sleepWhenConnected, after twin A's modulation has
		// been written. updateTransponder repeats the input frequency and symbol rate writes that
		// come just before it.
		Lock lock = getPortController().getCommunicationLock();
		lock.lock();
		try {
			updateOutputSymbolRate(TWIN.A.getIndex());
			progress.step();
			handleInputSwitch(TWIN.A.getIndex());
			progress.step();
			updateModulation(TWIN.A.getIndex());
			progress.step();
		} finally {
			lock.unlock();
		}

		sleepWhenConnected(1000L);
		updateOutputFrequency();
		progress.step();
		sleepWhenConnected(1000L);

		lock.lock();
		try {
			updateOutputLevel();
			progress.step();
			updateQamMode(TWIN.A.getIndex());
			progress.step();
			updateHfPower(TWIN.A.getIndex());
			progress.step();
			updateSpectrum(TWIN.A.getIndex());
			progress.step();
			updateInputSymbolRate(TWIN.A.getIndex());
			progress.step();
			updateSatId(TWIN.A.getIndex());
			progress.step();
			updateInputFrequency(TWIN.A.getIndex());
			progress.step();
			updateTransponder(TWIN.A.getIndex());
			progress.step();
			updateLOFrequency(TWIN.A.getIndex());
			progress.step();

			updateOutputSymbolRate(TWIN.B.getIndex());
			progress.step();
			handleInputSwitch(TWIN.B.getIndex());
			progress.step();
			updateModulation(TWIN.B.getIndex());
			progress.step();
			updateQamMode(TWIN.B.getIndex());
			progress.step();
			updateHfPower(TWIN.B.getIndex());
			progress.step();
			updateSpectrum(TWIN.B.getIndex());
			progress.step();
			updateInputSymbolRate(TWIN.B.getIndex());
			progress.step();
			updateSatId(TWIN.B.getIndex());
			progress.step();
			updateInputFrequency(TWIN.B.getIndex());
			progress.step();
			updateTransponder(TWIN.B.getIndex());
			progress.step();
			updateLOFrequency(TWIN.B.getIndex());
			progress.step();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean isHFEnabled(TWIN twin) {
		// Twins other than A and B report false; any nonzero hfPower counts as enabled.
		if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin)) return false;
		byte hfPower = (Byte) getUnit().getParameter("hfPower" + twin.getName()).getValue();
		if (hfPower != 0) return true;
		return false;
	}

	@Override
	public boolean isLocked(TWIN twin) {
		// Uses the same convention as refreshTwinPanels: lockState 0 means locked, and any other
		// value means unlocked.
		if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin)) return false;
		byte lockState = (Byte) getUnit().getParameter("lockState" + twin.getName()).getValue();
		if (lockState == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getInputFrequency(TWIN twin) {
		if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin)) return "";
		float value = ((Float)getUnit().getParameter("inputFrequency" + twin.getName()).getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(value, 1, 2);
	}

	@Override
	public String getOutputFrequency(TWIN twin) {
		if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin)) return "";
		float value = ((Float)getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(value, 1, 2);
	}

	@Override
	public String getOutputChannel(TWIN twin) {
		// The parameter name is passed straight to the base-class DVB-C lookup, with no twin check
		// of its own.
		String parameterName = "outputFrequency" + twin.getName();
		return getOutputChannelDvbC(parameterName);
	}

	@Override
	public float getOutputSpectrumBegin(TWIN twin) {
		// Returns 0 for unknown twins and when HF is off. Otherwise the lower edge comes from the
		// output frequency and output symbol rate, so a twin with a calculated rate of 0 uses that
		// 0.
		if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin)) return 0f;
		if (!isHFEnabled(twin)) return 0f;
		float frequency = ((Float)getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
		float symbolRate = ((Float)getUnit().getParameter("outputSymbolRate" + twin.getName()).getValue()).floatValue();
		return BandWidthCalculator.getDvbCSpectrumBegin(TvStandards.DVBC, frequency, symbolRate);
	}

	@Override
	public float getOutputSpectrumEnd(TWIN twin) {
		// Same guards as getOutputSpectrumBegin; the upper edge comes from the same frequency and
		// symbol rate pair.
		if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin)) return 0f;
		if (!isHFEnabled(twin)) return 0f;
		float frequency = ((Float)getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
		float symbolRate = ((Float)getUnit().getParameter("outputSymbolRate" + twin.getName()).getValue()).floatValue();
		return BandWidthCalculator.getDvbCSpectrumEnd(TvStandards.DVBC, frequency, symbolRate);
	}

	@Override
	public String getProgramName(TWIN twin) {
		// Empty when the twin is unknown, when the satellite id matches no satellite, or when no
		// transponder lies at IF plus LO. The lookup uses the satellite's getFirstId() rather than
		// the stored satID.
		if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin)) return "";
		final short satId = getUnit().getParameter("satID" + twin.getName()).getShortValue();
		Satellite satellite = SatController.getInstance().getSatellite(satId);
		if (satellite != null) {
			final float inputFreqMhz = (Float) getUnit().getParameter("inputFrequency" + twin.getName()).getValue();
			final int loFreq = (Integer) getUnit().getParameter("loFrequency" + twin.getName()).getValue();
			String name = SatController.getInstance().getTransponderName(satellite.getFirstId(), (inputFreqMhz + loFreq));
			if (name == null) {
				// display no name if no valid transponder name could be found
				return "";
			} else {
				return name;
			}
		} else {
			return "";
		}
	}

	// fills the twin A panel and its input/output views from the unit parameters
	static void initTwinPanelA(UfoCompactControllerUFO390 controller) {
		byte inputSwitchB = (Byte) controller.getUnit().getParameter("inputSwitchB").getValue();
		String coderate = (String) controller.getUnit().getParameter("codeRateA").getValue();
		short satId = controller.getUnit().getParameter("satIDA").getShortValue();
		// An id with no known satellite is replaced by -1 before it is handed to the input view.
		if (SatController.getInstance().getSatellite(satId) == null) {
			satId = -1;
		}
		// Symbol rates from 4 to 35 and IF frequencies from 950 to 2150 bound the values that
		// updateInputSymbolRate and updateInputFrequency later scale into two bytes.
		controller.refSatInputController[TWIN.A.getIndex()].initSymbolRateRange(4.0, 35.0);
		controller.refSatInputController[TWIN.A.getIndex()].initInputFrequencyRange(950.0, 2150.0, satId);
		controller.unitFrame.getTwinPanel(TWIN.A.getIndex()).setCoderateGroup(coderate);
		controller.unitFrame.getTwinPanel(TWIN.A.getIndex()).setEingangBGroup(inputSwitchB);

		float inputSymbolRate = (Float) controller.getUnit().getParameter("inputSymbolRateA").getValue();
		int loFrequency = (Integer) controller.getUnit().getParameter("loFrequencyA").getValue();
		float inputFrequency = (Float) controller.getUnit().getParameter("inputFrequencyA").getValue();
		controller.refSatInputController[TWIN.A.getIndex()].init(false, loFrequency, inputFrequency, 1.0, inputSymbolRate, 0.001, satId, true);

		byte hfPower = (Byte) controller.getUnit().getParameter("hfPowerA").getValue();
		byte qamModulation = (Byte) controller.getUnit().getParameter("qamModulationA").getValue();
		byte outputLevel = (Byte) controller.getUnit().getParameter("outputLevel").getValue();
		byte qamSpectrum = (Byte) controller.getUnit().getParameter("qamSpectrumA").getValue();
		byte qamMode = (Byte) controller.getUnit().getParameter("qamModeA").getValue();
		float outputSymbolRate = (Float) controller.getUnit().getParameter("outputSymbolRateA").getValue();
		float outputFrequency = (Float) controller.getUnit().getParameter("outputFrequencyA").getValue();
		controller.unitFrame.getTwinPanel(TWIN.A.getIndex()).setAusgangBaudrateGroup(outputSymbolRate);
		controller.unitFrame.getTwinPanel(TWIN.A.getIndex()).setModulationGroup(qamModulation);
		controller.unitFrame.getTwinPanel(TWIN.A.getIndex()).setPegelGroup(outputLevel);
		// Subtracting 4 turns the stored QAM mode back into the selection index that updateQamMode
		// raised by 4.
		controller.unitFrame.getTwinPanel(TWIN.A.getIndex()).setQAMModeGroup(qamMode - 4);
		controller.unitFrame.getTwinPanel(TWIN.A.getIndex()).setQAMSignalGroup(hfPower);
		controller.unitFrame.getTwinPanel(TWIN.A.getIndex()).setSpektrumGroup(qamSpectrum);
		controller.refSatOutputController[TWIN.A.getIndex()].getView().getFrequencyGroup().setValue(false, outputFrequency);

		ArrayList<Range> ranges = new ArrayList<Range>(1);
		// Twin A's output view accepts 110 to 854 MHz on a 0.25 step in the DVB-C raster.
		ranges.add(new Range(110.0, 854.0));
		controller.refSatOutputController[TWIN.A.getIndex()].init(ranges, 0.25, TvStandards.DVBC, outputFrequency);
	}

	// fills the twin B panel and its input/output views from the unit parameters
	static void initTwinPanelB(UfoCompactControllerUFO390 controller) {
		byte inputSwitchB = (Byte) controller.getUnit().getParameter("inputSwitchB").getValue();
		String coderate = (String) controller.getUnit().getParameter("codeRateB").getValue();
		short satId = controller.getUnit().getParameter("satIDB").getShortValue();
		// Same fallback as for twin A: an unknown satellite id is passed on as -1.
		if (SatController.getInstance().getSatellite(satId) == null) {
			satId = -1;
		}
		controller.refSatInputController[TWIN.B.getIndex()].initSymbolRateRange(4.0, 35.0);
		controller.refSatInputController[TWIN.B.getIndex()].initInputFrequencyRange(950.0, 2150.0, satId);
		controller.unitFrame.getTwinPanel(TWIN.B.getIndex()).setCoderateGroup(coderate);
		controller.unitFrame.getTwinPanel(TWIN.B.getIndex()).setEingangBGroup(inputSwitchB);

		float inputSymbolRate = (Float) controller.getUnit().getParameter("inputSymbolRateB").getValue();
		int loFrequency = (Integer) controller.getUnit().getParameter("loFrequencyB").getValue();
		float inputFrequency = (Float) controller.getUnit().getParameter("inputFrequencyB").getValue();
		controller.refSatInputController[TWIN.B.getIndex()].init(false, loFrequency, inputFrequency, 1.0, inputSymbolRate, 0.001, satId, true);

		byte hfPower = (Byte) controller.getUnit().getParameter("hfPowerB").getValue();
		byte qamModulation = (Byte) controller.getUnit().getParameter("qamModulationB").getValue();
		byte outputLevel = (Byte) controller.getUnit().getParameter("outputLevel").getValue();
		byte qamSpectrum = (Byte) controller.getUnit().getParameter("qamSpectrumB").getValue();
		byte qamMode = (Byte) controller.getUnit().getParameter("qamModeB").getValue();
		float outputSymbolRate = (Float) controller.getUnit().getParameter("outputSymbolRateB").getValue();
		float outputFrequency = (Float) controller.getUnit().getParameter("outputFrequencyB").getValue();
		controller.unitFrame.getTwinPanel(TWIN.B.getIndex()).setAusgangBaudrateGroup(outputSymbolRate);
		controller.unitFrame.getTwinPanel(TWIN.B.getIndex()).setModulationGroup(qamModulation);
		controller.unitFrame.getTwinPanel(TWIN.B.getIndex()).setPegelGroup(outputLevel);
		// Reverses the plus 4 offset applied by updateQamMode.
		controller.unitFrame.getTwinPanel(TWIN.B.getIndex()).setQAMModeGroup(qamMode - 4);
		controller.unitFrame.getTwinPanel(TWIN.B.getIndex()).setQAMSignalGroup(hfPower);
		controller.unitFrame.getTwinPanel(TWIN.B.getIndex()).setSpektrumGroup(qamSpectrum);
		controller.refSatOutputController[TWIN.B.getIndex()].getView().getFrequencyGroup().setValue(false, outputFrequency);

		ArrayList<Range> ranges = new ArrayList<Range>(1);
		// Twin B's output range is 114 to 862 MHz, against 110 to 854 for twin A.
		ranges.add(new Range(114.0, 862.0));
		controller.refSatOutputController[TWIN.B.getIndex()].init(ranges, 0.25, TvStandards.DVBC, outputFrequency);
	}

	/**
	 * Static access point through which package code triggers the private updateSatId for a given
	 * twin index.
	 */
	static void updateSatIdOf(UfoCompactControllerUFO390 controller, int twin) {
		controller.updateSatId(twin);
	}

}
