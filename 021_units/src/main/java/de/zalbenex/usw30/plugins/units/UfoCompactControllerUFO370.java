package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;
import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.common.FinalFuture;
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.SymbolrateCalculator;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;
import de.zalbenex.usw30.plugins.nit.NITUtility;
import de.zalbenex.usw30.plugins.nit.NitStoreCmdGenGeneration2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

/**
 * Channel unit controller of DVB-C QAM
 */
public class UfoCompactControllerUFO370 extends AbstractUfoCompactControllerBaseV1 implements INITChannelUnit {

	/**
	 * The array index is the code-rate byte the device reports, so the order must not change.
	 * Indexes 0 to 4 are DVB-S rates and 5 to 15 are DVB-S2 rates. getCodeRateString maps any byte
	 * outside 0..15 to "---".
	 */
	private static final Coderate[] CODE_RATES = new Coderate[] {
			Coderate.DVB_S_1_2,
			Coderate.DVB_S_2_3,
			Coderate.DVB_S_3_4,
			Coderate.DVB_S_5_6,
			Coderate.DVB_S_7_8,

			// DVB-S2
			Coderate.DVB_S2_1_4, Coderate.DVB_S2_1_3, Coderate.DVB_S2_2_5, Coderate.DVB_S2_1_2, Coderate.DVB_S2_3_5, Coderate.DVB_S2_2_3,
			Coderate.DVB_S2_3_4, Coderate.DVB_S2_4_5, Coderate.DVB_S2_5_6, Coderate.DVB_S2_8_9, Coderate.DVB_S2_9_10
	};

	/**
	 * One generator is shared by all instances.
	 */
	private static final INitStoreCommandGenerator nitStoreCmdGenerator = new NitStoreCmdGenGeneration2();

	/**
	 * All channel-raster and spectrum calculations in this class use DVB-C.
	 */
	private static final TvStandards tvStandard = TvStandards.DVBC;

	/**
	 * This is null until CreateFrameTask runs and null again after dispose.
	 */
	UfoCompactControllerUFO370.UfoCompactFrameUFO370 frame;

	private NITUtility nitUtility;


	/**
	 * This is the floor for the red minimum indicator. At 0.0 it only lifts negative calculated
	 * rates.
	 */
	double minSymbolRate = 0.0;


	public UfoCompactControllerUFO370() {
		super();
	}

	public String getVersion() {
		return "1.61";
	}

	protected String[] getBriefInformation() {
		// get satID from keyset parameter
		final short satId = getUnit().getParameter("satID").getShortValue();
		// get satellite name from SatController
		String satName = " ";
		Satellite satellite = SatController.getInstance().getSatellite(satId);
		if (satellite != null) {
			satName = satellite.getDisplayName();
		}

		// get output frequency
		final float transpFreq = (Float) getUnit().getParameter("outputFrequency").getValue();

		// transponder description from LO and input frequency
		final Float inputFreq = getUnit().getParameter("inputFrequency").getFloatValue();
		final Integer loFreq = getUnit().getParameter("loFrequency").getIntValue();
		String transponderText = "";
		// The transponder text needs both a non-zero input and a non-zero LO frequency. The shown
		// frequency is their sum in MHz, for example 9750 + 1250.5 = 11000.5.
		if (inputFreq != null && inputFreq.floatValue() != 0.0f && loFreq != null && loFreq.intValue() != 0) {
			final UswFrequency frequency = new UswFrequency(loFreq.intValue() + inputFreq, UswFrequency.Unit.MHZ);
			transponderText = frequency.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", " + getProgramName(GUIElement.TWIN.A);
		}

		// Even indexes hold labels and odd indexes hold the matching values, so entries must be
		// added in pairs.
		return new String[]{
				RESOURCE_BUNDLE.getString("ChannelUnit.satellite"),
				getNonEmptyString(satName),
				RESOURCE_BUNDLE.getString("ChannelUnit.transponder"),
				transponderText,
				RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"),
				getNonEmptyString((Float) getUnit().getParameter("inputFrequency").getValue()) + " " + "MHz",
				RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output") + " ",
				getNonEmptyString(transpFreq) + " " + "MHz",
				RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
				getNonEmptyString(getUnit().getParameter("outputChannel").getValue()),
			};
	}

	/**
	 * Hook to enhance the general action for downloading all parameters.
	 *
	 * @return the collection of data statements for downloading all parameters
	 */
	protected Collection getLoadDataStatements() {
		final ArrayList<DataStatement> result = new ArrayList<DataStatement>(2);

		// handle TWIN A
		IBunchParameterSetInfo dataSet = getUnit().getAllParameterSet(GUIElement.TWIN.A);
		if (dataSet != null) {
			//Get All Statement
			result.add(new DataStatement(new byte[]{dataSet.getUfoAddress(), 0, 12, 0x02, dataSet.getUfoParam(), 0},
					262, 2000));
		}
		// now check whether B config is really necessary
		IBunchParameterSetInfo dataSet2 = getUnit().getAllParameterSet(GUIElement.TWIN.B);
		// This is compared by identity. B is read only when it has its own parameter set, and a
		// null set adds nothing, so the result may be empty.
		if (dataSet2 != null && dataSet != dataSet2) {
			//Get All Statement
			result.add(new DataStatement(new byte[]{dataSet2.getUfoAddress(), 0, 12, 0x02, dataSet2.getUfoParam(), 0},
					262, 2000));
		}
		return result;
	}

	/**
	 * Hook to provide the reload statements of this unit.
	 *
	 * @return an independent collection of data statements (reload statements)
	 */
	protected Collection getReloadStatements() {
		// A new list is built on every call, so callers may change it.
		final ArrayList<DataStatement> reloadStatements = new ArrayList<DataStatement>(1);
		reloadStatements.add(new DataStatement(new byte[]{1, 0, 16, 0x00}));
		return reloadStatements;
	}

	protected Collection getSaveDataStatements() {
		final ArrayList<DataStatement> result = new ArrayList<DataStatement>(1);
		//Save Group Statement
		result.add(new DataStatement(new byte[]{1, 0, 14, 0x00},
				262, 1000));
		return result;
	}

	protected DataStatement getVersionStatement() {
		return new DataStatement(new byte[]{1, 0, (byte) 0x50, 0x00});
	}

	protected byte[] performPolling() {
		// Daten aus Controller lesen
		final IBunchParameterSetInfo dataSet = getUnit().getPollingParameterSet(GUIElement.TWIN.A);
		//Polling Statement
		final byte[] response = (byte[]) transferData(IPlugin.TransferMode.READ,
				new byte[]{dataSet.getUfoAddress(), 0, 12, 0x02, dataSet.getUfoParam(), 0}, false);
		// A null response records a failed poll and is returned as null.
		setLastPollingResult(response != null);
		// return received data
		return response;
	}

	/**
	 * {@inheritDoc}
	 */
	public void initPortFrame() {
		// This returns early when a frame exists, and otherwise frame creation is queued rather
		// than done here.
		if (frame != null) {
			return;
		}

		InvocationUtility.invokeASAP(new CreateFrameTask());
	}

	/**
	 * create the port frame and all GUI objects.
	 */
	private class CreateFrameTask implements Runnable {
		@Override
		public void run() {
			// This is checked again because another task may have created the frame between
			// scheduling and running.
			if (frame == null) {
				frame = new UfoCompactControllerUFO370.UfoCompactFrameUFO370(getUnit());
				// The frame is stored before initPortFrameCommon hooks the controller's listeners to it.
				initPortFrameCommon(frame);
			}
		}
	}

	/**
	 * Dispose additional GUI resources
	 */
	@Override
	public void dispose() {
		// The superclass resources are released before the frame.
		super.dispose();

		if (frame != null) {
			frame.dispose();
			// Resetting to null lets initPortFrame build a new frame later and stops polling GUI
			// updates.
			frame = null;
		}
	}

	/**
	 * event handler
	 */
	public void handleSatEvent() {
		// preparation of transfer data
		final short satID = getUnit().getSatControlElement("inputSatControl").getControl().handleSatList();
		// send satID to the port controller
		getPortController().setSatIDToUFX(satID, GUIElement.TWIN.A.getIndex(), getUnit().getType());
		// keep value locally
		getUnit().getParameter("satID").setShortValue(satID);
	}

	/**
	 * event handler
	 */
	public void handleTransponderEvent() {
		// change status to "unlocked"
		getUnit().getParameter("lockState").setValue((byte) 1);
		// refresh GUI components
		InvocationUtility.invokeASAP(new PollingGuiRefreshTask(this));

		// handle program list
		getUnit().getSatControlElement("inputSatControl").getControl().handleProgList();

		// set new transponder data
		// set input frequency
		handleInputFrequencyEvent();
		// set Symbol rate
		handleInputSymbolRateEvent();

		// set required DVB-S or DVB-S2 at ChannelUnit-Frontend
		final short satId = getUnit().getParameter("satID").getShortValue();
		final SatController satController = SatController.getInstance();
		final float transponderFrequency = getUnit().getSatControlElement("inputSatControl").getControl().getTransponderFrequency();
		// The returned DVB-S version, 1 or 2, becomes combo index 0 or 1.
		final int requiredDVBS = satController.getDVBSVersion(satId, transponderFrequency);

		// set DVB-S/S2 Frontend mode
		final int frontendModeIndex = requiredDVBS - 1;

		final int value = ((Integer) getUnit().getGUIElement("frontendModeCombo").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).intValue();
		// The combo task is queued only when the index actually changes.
		if (value != frontendModeIndex) {
			InvocationUtility.invokeASAP(new FrontendModeComboTask(this, frontendModeIndex));
		}
	}

	/**
	 * Event handler<br>
	 * Calls {@link #handleInputSymbolRateEvent(boolean)}
	 */
	public void handleInputSymbolRateEvent() {
		handleInputSymbolRateEvent(true);
	}

	/**
	 * event handler
	 */
	public void handleInputSymbolRateEvent(boolean writeValuesASAP) {
		final float symbolRate = getUnit().getSatControlElement("inputSatControl").getControl().handleSymbolRate();
		// keep value locally
		getUnit().getParameter("inputSymbolRate").setValue(symbolRate);
		setChannelUnitModified(true);
		final byte ufoParam = getUnit().getParameter("inputSymbolRate").getUfoParam();
		// The device takes the symbol rate as a rounded int scaled by 1000, for example 27.5 to
		// 27500. setAllParameters divides the read-back value by 1000 again.
		final int intSymbolRate = (int) Math.round(symbolRate * 1000.0);
		// invoke ASAP if needed
		final Runnable writeParamCmdTask = new WriteWordCommand(this, ufoParam, intSymbolRate);
		// With true, the write goes to THREAD_POOL and this method returns at once. With false,
		// the write runs on the calling thread, which uploadAllData2Unit relies on for ordering
		// under the lock.
		if (writeValuesASAP) {
			THREAD_POOL.execute(writeParamCmdTask);
		} else {
			writeParamCmdTask.run();
		}
	}

	/**
	 * event handler
	 */
	public void handleLOFrequencyEvent() {
		//  preparation of transfer data
		final int loFreq = getUnit().getSatControlElement("inputSatControl").getControl().handleLOFreq();
		// keep value locally
		getUnit().getParameter("loFrequency").setValue(loFreq);
		// send loFreq to the port controller
		getPortController().setLOFrequencyToUFX(loFreq, GUIElement.TWIN.A.getIndex(), getUnit().getType());
	}

	/**
	 * Event handler<br>
	 * Calls {@link #handleInputFrequencyEvent(boolean)}
	 */
	public void handleInputFrequencyEvent() {
		handleInputFrequencyEvent(true);
	}

	/**
	 * event handler
	 */
	public void handleInputFrequencyEvent(boolean writeValuesASAP) {
		float frequency = getUnit().getSatControlElement("inputSatControl").getControl().handleInputFreq();

		// pruefung ob innerhalb des bereiches ist.
		if ((frequency < getUnit().getSatControlElement("inputSatControl").getMinFreq())
				|| (frequency > getUnit().getSatControlElement("inputSatControl").getMaxFreq())) {
			frequency = (float) getUnit().getSatControlElement("inputSatControl").getMinFreq();
		}
		// keep value locally
		getUnit().getParameter("inputFrequency").setValue(frequency);
		setChannelUnitModified(true);

		final byte ufoParam = getUnit().getParameter("inputFrequency").getUfoParam();
		final Runnable writeParamCmdTask = new WriteFloatParamCommand(this, ufoParam, frequency);

		// invoke ASAP if needed
		if (writeValuesASAP) {
			THREAD_POOL.execute(writeParamCmdTask);
		} else {
			writeParamCmdTask.run();
		}
	}

	/**
	 * event handler
	 */
	public void handleZfFrequencyEvent() {
		getUnit().getSatControlElement("inputSatControl").getControl().handleZfFrequency();
	}

	/**
	 * Event handler<br>
	 * Calls {@link #handleOutputFrequencyEvent(boolean)}
	 */
	public void handleOutputFrequencyEvent() {
		handleOutputFrequencyEvent(true);
	}

	/**
	 * event handler
	 */
	public void handleOutputFrequencyEvent(boolean writeValuesASAP) {
		// get new frequency value which in GUI is MHz
		final Float chosenFreq = (Float) getUnit().getGUIElement("outputChannelControlFreq").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);

		// Werte werden in kHz gespeichert!
		final float newFrequency = chosenFreq.floatValue() * 1000.0f;
		// keep value locally
		getUnit().getParameter("outputFrequency").setValue(new Float(chosenFreq.floatValue()));
		// The parameter keeps MHz, but the device gets kHz as a float, for example 474.0 MHz sent
		// as 474000.0. setAllParameters divides the four read-back bytes by 1000.
		setChannelUnitModified(true);

		// preparation of transfer data
		final byte[] transferData = HexCodeUtility.fromFloat(newFrequency, true);

		// invoke ASAP if needed
		final Runnable writeParamCmdTask = new WriteOutputFrequencyCommand(this, transferData);
		if (writeValuesASAP) {
			THREAD_POOL.execute(writeParamCmdTask);
		} else {
			writeParamCmdTask.run();
		}
	}

	/**
	 * Event handler<br>
	 * Calls {@link #handleQamModeEvent(boolean)}
	 */
	public void handleQamModeEvent() {
		handleQamModeEvent(true);
	}

	/**
	 * event handler
	 */
	public void handleQamModeEvent(boolean writeValuesASAP) {
		// preparation of transfer data
		final int itemIndex = ((Integer) getUnit().getGUIElement("qamModeCombo").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).intValue();
		// the QAM mode value is the combo index shifted by 4
		final byte qamMode = (byte) (itemIndex + 4);

		// keep value locally
		getUnit().getParameter("qamMode").setValue(qamMode);
		setChannelUnitModified(true);
		final Runnable writeParamCmdTask = new WriteQamModeCommand(this, qamMode);

		// invoke ASAP if needed
		if (writeValuesASAP) {
			THREAD_POOL.execute(writeParamCmdTask);
		} else {
			writeParamCmdTask.run();
		}
	}

	/**
	 * event handler
	 */
	public void handleQamModulationEvent() {
		// GUI update
		InvocationUtility.invokeASAP(new UpdateQamModulationTask(this));
	}

	/**
	 * Updates the UI after the QAM Modulation has changed
	 */
	public void updateAfterQAMModulationChange() {
		// Modulation 1 disables the input fields only, and modulation 2 disables input and output
		// fields.
		final byte qamModulation = ((Byte) getUnit().getParameter("qamModulation").getValue()).byteValue();
		switch (qamModulation) {
			// Case 0 re-enables every field and refreshes the lock field, which cases 1 and 2
			// disable.
			case 0:
				// Frontend-Parameter
				getUnit().getGUIElement("inputSwitchCombo").setEnabled(true);
				getUnit().getGUIElement("inputSatControlSat").setEnabled(true);
				getUnit().getGUIElement("inputSatControlTransponder").setEnabled(true);
				getUnit().getGUIElement("frontendModeCombo").setEnabled(true);
				getUnit().getGUIElement("inputSatControlSymbolRate").setEnabled(true);
				getUnit().getGUIElement("codeRateField").setEnabled(true);
				getUnit().getGUIElement("inputSatControlLOFreq").setEnabled(true);
				getUnit().getGUIElement("inputSatControlFreq").setEnabled(true);
				getUnit().getGUIElement("inputSatControlZFFreq").setEnabled(true);
				getUnit().getGUIElement("lockStateField").setEnabled(true);
				getUnit().getGUIElement("pskModulationField").setEnabled(true);
				getUnit().getGUIElement("snrField").setEnabled(true);
				getUnit().getGUIElement("qamModeCombo").setEnabled(true);
				getUnit().getGUIElement("qamSpectrumCombo").setEnabled(true);
				getUnit().getGUIElement("outputSymbolRateSpinner").setEnabled(true);
				//Lock-Status
				updateLockField();
				break;
			case 1:
				// input is disabled, output settings stay enabled
				getUnit().getGUIElement("inputSwitchCombo").setEnabled(false);
				getUnit().getGUIElement("inputSatControlSat").setEnabled(false);
				getUnit().getGUIElement("inputSatControlTransponder").setEnabled(false);
				getUnit().getGUIElement("frontendModeCombo").setEnabled(false);
				getUnit().getGUIElement("inputSatControlSymbolRate").setEnabled(false);
				getUnit().getGUIElement("codeRateField").setEnabled(false);
				getUnit().getGUIElement("inputSatControlLOFreq").setEnabled(false);
				getUnit().getGUIElement("inputSatControlFreq").setEnabled(false);
				getUnit().getGUIElement("inputSatControlZFFreq").setEnabled(false);
				getUnit().getGUIElement("lockStateField").setEnabled(false);
				getUnit().getGUIElement("pskModulationField").setEnabled(false);
				getUnit().getGUIElement("snrField").setEnabled(false);
				getUnit().getGUIElement("qamModeCombo").setEnabled(true);
				getUnit().getGUIElement("qamSpectrumCombo").setEnabled(true);
				getUnit().getGUIElement("outputSymbolRateSpinner").setEnabled(true);
				break;
			case 2:
				// input and output settings are disabled
				getUnit().getGUIElement("inputSwitchCombo").setEnabled(false);
				getUnit().getGUIElement("inputSatControlSat").setEnabled(false);
				getUnit().getGUIElement("inputSatControlTransponder").setEnabled(false);
				getUnit().getGUIElement("frontendModeCombo").setEnabled(false);
				getUnit().getGUIElement("inputSatControlSymbolRate").setEnabled(false);
				getUnit().getGUIElement("codeRateField").setEnabled(false);
				getUnit().getGUIElement("inputSatControlLOFreq").setEnabled(false);
				getUnit().getGUIElement("inputSatControlFreq").setEnabled(false);
				getUnit().getGUIElement("inputSatControlZFFreq").setEnabled(false);
				getUnit().getGUIElement("lockStateField").setEnabled(false);
				getUnit().getGUIElement("pskModulationField").setEnabled(false);
				getUnit().getGUIElement("snrField").setEnabled(false);

				getUnit().getGUIElement("qamModeCombo").setEnabled(false);
				getUnit().getGUIElement("qamSpectrumCombo").setEnabled(false);
				getUnit().getGUIElement("outputSymbolRateSpinner").setEnabled(false);
				break;
			// For unknown values the enable states stay as they were.
			default:
				LOGGER.error("UfoCompactControllerUFO370.updateAfterQAMModulationChange(): Unknown QAM modulation: " + qamModulation);
				break;
		}
	}

	/**
	 * Event handler<br>
	 * Calls {@link #handleOutputSymbolRateEvent(boolean)}
	 */
	public void handleOutputSymbolRateEvent() {
		handleOutputSymbolRateEvent(true);
	}

	/**
	 * event handler
	 */
	public void handleOutputSymbolRateEvent(boolean writeValuesASAP) {
		// get new symbol rate value which in GUI is MSy/s
		// preparation of transfer data
		final Float chosenRate = (Float) getUnit().getGUIElement("outputSymbolRateSpinner").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
		// Werte werden in kSy/s gespeichert!
		final float newOutputSymbolRate = chosenRate.floatValue() * 1000;
		// keep it locally
		getUnit().getParameter("outputSymbolRate").setValue(new Float(chosenRate.floatValue()));
		// The parameter keeps MSy/s, while the device gets kSy/s, for example 6.9 becomes 6900.0.
		setChannelUnitModified(true);

		// prepare data to transfer
		final byte[] transferData = HexCodeUtility.fromFloat(newOutputSymbolRate, true);

		// invoke ASAP if needed
		final Runnable writeParamCmdTask = new WriteOutputSymbolRateCommand(this, transferData);
		if (writeValuesASAP) {
			THREAD_POOL.execute(writeParamCmdTask);
		} else {
			writeParamCmdTask.run();
		}
	}

	@Override
	public void initGUIComponents() {
		// The superclass initialises its components first, and then the sat control refresh is
		// queued.
		super.initGUIComponents();
		// Start ASAP refreshment of sat controller component
		InvocationUtility.invokeASAP(new RefreshSatControlTask(this));
	}

	/**
	 * Hook for Port-Frame-Closing
	 *
	 * @return boolean
	 */
	protected boolean closeAdditionalDialogs() {
		//Nothing to do here
		return true;
	}

	/**
	 * Set values into lock field
	 */
	public void updateLockField() {
		//Lock State Abfragen
		final byte lockedState = ((Byte) getUnit().getParameter("lockState").getValue()).byteValue();
		// String schreibweise definieren
		final String lockText = (lockedState == 0) ? "locked" : "unlocked";
		// Farbe definieren
		final Color lockColour = (lockedState == 0) ? Color.BLUE : Color.RED;
		//Update Lock State Element
		getUnit().getGUIElement("lockStateField").setGUIObjectValue(lockText, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		((UswTextFieldGroup) getUnit().getGUIElement("lockStateField").getGUIObject()).setTextColor(lockColour);
	}

	/**
	 * Berechnet, ob und wenn welche Symbolrate gesetzt werden muss.
	 *
	 * @return double : Symbolrate
	 */
	public double calcOutputSymbolRate() {
		final byte lockState = ((Byte) getUnit().getParameter("lockState").getValue()).byteValue();
		final byte qamModulation = ((Byte) getUnit().getParameter("qamModulation").getValue()).byteValue();
		// 0 when unlocked or QAM modulation 1 or 2
		double outSymbolrate = 0.0;
		// The output rate is computed only when locked (lockState 0) and the QAM modulation is
		// neither 1 nor 2. Otherwise it stays 0.0.
		if ((lockState == 0) && (qamModulation != 1 && qamModulation != 2)) {
			final float inSymbolRate = ((Float) getUnit().getParameter("inputSymbolRate").getValue()).floatValue();
			final String codingI = (String) getUnit().getParameter("codeRate").getValue();
			final byte pskMod = ((Byte) getUnit().getParameter("pskModulation").getValue()).byteValue();
			final byte qamMode = ((Byte) getUnit().getParameter("qamMode").getValue()).byteValue();
			// pskMod is shifted by one for the code-rate lookup, so 0 is passed as 1.
			outSymbolrate = SymbolrateCalculator.calcDvbCSymbolrate(inSymbolRate, pskMod, Coderate.getCodeRate(pskMod + 1, codingI), qamMode);
		}
		return outSymbolrate;
	}

	/**
	 * Setzt Werte fuer "lockState", "snr", "codeRate", "pskModulations"-Anzeige
	 */
	public void updatePollingGUIComponents() {
		// Polling updates are skipped until CreateFrameTask has built the frame, and again after
		// dispose.
		if (frame == null) {
			return;
		}

		// Alles, was immer gesetzt wird
		// Lock.Field Update
		updateLockField();

		final byte state = ((Byte) getUnit().getParameter("lockState").getValue()).byteValue();
		// SNR
		//Snr fuer gui konvertieren
		final String snrText = SnrUtility.convertToString(getUnit().getParameter("snr").getValue(), (state == 0));
		//Update snr Element
		getUnit().getGUIElement("snrField").setGUIObjectValue(snrText, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

		//codeRate
		final String codeRate = (String) getUnit().getParameter("codeRate").getValue();
		// The code rate is shown only when locked and non-empty, and "---" is shown otherwise.
		final String codeRateText = (state == 0 && codeRate != null && codeRate.length() > 0) ? codeRate : "---";
		//Update codeRate Element
		getUnit().getGUIElement("codeRateField").setGUIObjectValue(codeRateText, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

		//psk modulation
		final Byte pskModulation = (Byte) getUnit().getParameter("pskModulation").getValue();
		// Any psk byte other than 0 is shown as 8PSK. "---" is shown when unlocked or when the
		// value is null.
		final String pskModulationText = (state == 0 && pskModulation != null) ? ((pskModulation.byteValue() == 0)
				? "QPSK"
				: "8PSK")
				: "---";
		//Update pskmodulation Element
		getUnit().getGUIElement("pskModulationField").setGUIObjectValue(pskModulationText, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

		// immer update von minimal rote Anzeige
		double outSymbolrate = calcOutputSymbolRate();
		// The calculated rate is raised to minSymbolRate. The red indicator is set only when the
		// value differs from the spinner's minimum value.
		if (outSymbolrate < minSymbolRate) {
			outSymbolrate = minSymbolRate;
		}
		if (outSymbolrate != ((UswJSpinnerGroup) getUnit().getGUIElement("outputSymbolRateSpinner").getGUIObject()).getMinValue()) {
			((UswJSpinnerGroup) getUnit().getGUIElement("outputSymbolRateSpinner").getGUIObject()).setRedIndicatorMinValue(outSymbolrate);
		}
	}

	protected byte[] extractPollingData(byte[] rawPollingData) {
		// extract information starting at 5
		final byte[] extractedPollingData = new byte[(rawPollingData[3] & 0xFF) - 1];
		// The payload length is byte 3 read unsigned, minus one, and the copy starts at index 5.
		// For example, a byte 3 of 21 copies 20 bytes, indexes 5 to 24. A length byte of 0 gives
		// size -1 and throws NegativeArraySizeException. A raw array shorter than 5 plus the
		// length throws from arraycopy.
		System.arraycopy(rawPollingData, 5, extractedPollingData, 0, extractedPollingData.length);
		return extractedPollingData;
	}

	protected void handlePollingParameter(byte[] extractedPollingData) {
		// GUI update
		InvocationUtility.invokeASAP(new PollingGuiUpdateTask(this));
	}

	/**
	 * storing all values
	 *
	 * @param extractedPollingData
	 */
	@Override
	public void storePollingData(byte[] extractedPollingData) {
		// The superclass stores the general polling values first, and the code rate and SNR are
		// then overwritten from their own offsets.
		super.storePollingData(extractedPollingData);

		int offset;
		//Code-Rate
		offset = getUnit().getPollingParameterSet(GUIElement.TWIN.A).getBunchParameter("codeRate").getOffset();
		final String newCodeRate = getCodeRateString(extractedPollingData[offset]);
		getUnit().getParameter("codeRate").setValue(newCodeRate);

		//Signal / Noise Ratio
		offset = getUnit().getPollingParameterSet(GUIElement.TWIN.A).getBunchParameter("snr").getOffset();
		// The two SNR bytes go in the low half of a four-byte array. The converted value is then
		// divided by 10, so 123 becomes 12.3.
		final byte[] snrBytes = new byte[2];
		snrBytes[0] = extractedPollingData[offset++];
		snrBytes[1] = extractedPollingData[offset];
		final byte[] whole = new byte[4];
		//add prefix "0,0," to ensure that the integer value is correct ...
		whole[0] = 0;
		whole[1] = 0;
		whole[2] = snrBytes[0];
		whole[3] = snrBytes[1];
		//Konvertien
		//Snr werte in Float 10er schreiben
		final float snr = (HexCodeUtility.toFloat(whole) / 10.0f);
		getUnit().getParameter("snr").setValue(new Float(snr));
	}

	/**
	 * The output channel name is derived from the stored output frequency on the DVB-C raster
	 * before the superclass stores the rest.
	 */
	@Override
	public void storeAllDataToValues() {
		// OutputChannel calculation
		// get the currently used frequency from parameters
		final float outputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		// get the current channel based on the frequency from ChannelRasterUtility
		getUnit().getParameter("outputChannel").setValue(ChannelRasterUtility.getChannelName(tvStandard, outputFrequency));
		// rest done in super class
		super.storeAllDataToValues();
	}

	/**
	 * Extraction of all parameters of one {@link GUIElement.TWIN}
	 */
	@Override
	protected boolean setAllParameters(byte[] resultData, GUIElement.TWIN twin) {

		// With fewer than 20 bytes or null data, the method only logs a warning and returns false.
		// No parameter is reset or changed in that case.
		if ((resultData == null) || resultData.length < 20) {
			// data is not containing enough parameters
			final String length = (resultData != null ? String.valueOf(resultData.length) : "<null>");
			LOGGER.warn("UfoCompactControllerUFO370.setAllParameters(...): Unable to extract all parameters, because the data array is too short " +
					"(is: " + length + " / min: 20)!");
			return false;
		}

		// clear parameters at first which are not included - prevent show of old and incorrect values
		// exception code rate - because code rate is differently stored in polling
		getUnit().getParameter("codeRate").setValue("---");
		// exception lock status (also stored in polling)
		getUnit().getParameter("lockState").setValue(1);
		// exception snr (also stored in polling)
		getUnit().getParameter("snr").setValue(0.0f);
		// step 1 - update parameters which are included
		super.setAllParameters(resultData, twin);

		//Get dataset of the unit
		final BunchParameterSet dataSet = getUnit().getAllParameterSet(GUIElement.TWIN.A);
		// Offsets come from the twin A parameter set, whatever twin was passed. Each offset plus
		// its field width must lie inside resultData, and the check above guarantees only 20
		// bytes.
		int offset;

		// input frequency
		offset = dataSet.getBunchParameter("inputFrequency").getOffset();
		// The input frequency is two bytes padded with two leading zeros and is stored without
		// scaling.
		final byte[] inBytes = new byte[2];
		inBytes[0] = resultData[offset++];
		inBytes[1] = resultData[offset];
		final byte[] whole = new byte[4];
		//add prefix "0,0," to ensure that the integer value is correct ...
		whole[0] = 0;
		whole[1] = 0;
		whole[2] = inBytes[0];
		whole[3] = inBytes[1];
		//Konvertien
		float inputFreq = HexCodeUtility.toFloat(whole);
		getUnit().getParameter("inputFrequency").setValue(new Float(inputFreq)); // no conversion

		// input symbol rate
		offset = dataSet.getBunchParameter("inputSymbolRate").getOffset();
		// Same two-byte layout as the input frequency, divided by 1000, for example 27500 becomes
		// 27.5.
		final byte[] inSymbBytes = new byte[2];
		inSymbBytes[0] = resultData[offset++];
		inSymbBytes[1] = resultData[offset];
		final byte[] wholeSymbol = new byte[4];
		//add prefix "0,0," to ensure that the integer value is correct ...
		wholeSymbol[0] = 0;
		wholeSymbol[1] = 0;
		wholeSymbol[2] = inSymbBytes[0];
		wholeSymbol[3] = inSymbBytes[1];
		//Konvertien
		float inputSymbolRate = HexCodeUtility.toFloat(wholeSymbol) / 1000.0f;
		getUnit().getParameter("inputSymbolRate").setValue(new Float(inputSymbolRate));

		// output coderate
		offset = dataSet.getBunchParameter("codeRate").getOffset();
		byte codeRateByte = resultData[offset];
		final String codeRate = getCodeRateString(codeRateByte);
		getUnit().getParameter("codeRate").setValue(codeRate);

		// output symbol rate
		offset = dataSet.getBunchParameter("outputSymbolRate").getOffset();
		// Same two-byte layout, divided by 1000 like the input symbol rate.
		byte[] outputSymbolRateBytes = new byte[2];
		outputSymbolRateBytes[0] = resultData[offset++];
		outputSymbolRateBytes[1] = resultData[offset];
		final byte[] wholeSymbolOutput = new byte[4];
		//add prefix "0,0," to ensure that the integer value is correct ...
		wholeSymbolOutput[0] = 0;
		wholeSymbolOutput[1] = 0;
		wholeSymbolOutput[2] = outputSymbolRateBytes[0];
		wholeSymbolOutput[3] = outputSymbolRateBytes[1];
		//Konvertien
		float outputSymbolRate = HexCodeUtility.toFloat(wholeSymbolOutput) / 1000.0f;
		getUnit().getParameter("outputSymbolRate").setValue(new Float(outputSymbolRate));

		// outputFrequency
		offset = dataSet.getBunchParameter("outputFrequency").getOffset();
		// The output frequency uses all four bytes and is divided by 1000, so 474000 becomes 474.0
		// MHz.
		byte[] outFreqbyte = new byte[4];
		outFreqbyte[0] = resultData[offset++];
		outFreqbyte[1] = resultData[offset++];
		outFreqbyte[2] = resultData[offset++];
		outFreqbyte[3] = resultData[offset];
		//Konvertieren
		float outputFrequency = HexCodeUtility.toFloat(outFreqbyte) / 1000.0f;
		getUnit().getParameter("outputFrequency").setValue(new Float(outputFrequency));

		// return true because all parameters are extracted
		return true;
	}

	/**
	 * @return the steps for transferring all data
	 */
	public int getNumberOfUploadAllSteps() {
		// This must equal the number of progressDialog.step() calls in uploadAllData2Unit: ten
		// inside the lock plus one after it.
		return 11;
	}

	/**
	 * Uploading all parameter data into the target unit
	 */
	public void uploadAllData2Unit(DefaultProgressDialog progressDialog) {

		// The communication lock is held across the ten writes so that no other transfer can slip
		// in between them.
		Lock lock = getPortController().getCommunicationLock();
		lock.lock();
		try {
			handleActionsOfGUIElement("inputSwitchCombo");
			progressDialog.step();

			handleActionsOfGUIElement("frontendModeCombo");
			progressDialog.step();

			// The false flag runs each write on this thread. This keeps the writes in this order
			// and inside the lock, instead of handing them to THREAD_POOL.
			handleInputSymbolRateEvent(false);
			progressDialog.step();

			handleActionsOfGUIElement("hfPowerCombo");
			progressDialog.step();

			handleOutputFrequencyEvent(false);
			progressDialog.step();

			handleActionsOfGUIElement("outputLevelCombo");
			progressDialog.step();

			handleQamModeEvent(false);
			progressDialog.step();

			handleActionsOfGUIElement("qamModulationCombo");
			progressDialog.step();

			handleActionsOfGUIElement("qamSpectrumCombo");
			progressDialog.step();

			handleOutputSymbolRateEvent(false);
			progressDialog.step();
		} finally {
			lock.unlock();
		}

		// The input frequency is written last, outside the lock, after sleepWhenConnected(2000).
		sleepWhenConnected(2000);

		handleInputFrequencyEvent(false);
		progressDialog.step();
	}

	/**
	 * Calculates code rate string<br>
	 *
	 * @param coderate
	 * @return String
	 */
	public String getCodeRateString(byte coderate) {
		// Negative bytes, meaning values 0x80 and above, also give "---".
		if (coderate >= 0 && coderate < CODE_RATES.length) {
			return CODE_RATES[coderate].toString();
		}
		return "---";
	}

	/*
	 * Client server method implementations
	 */

	/**
	 * Allows remote access to the isHFEnabled function
	 *
	 * @param twin
	 * @return
	 */
	public boolean isHFEnabled(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return false;
		}

		// Only twin A exists here. An hfPower of 1 means enabled, and any other value means
		// disabled.
		return (((Byte) getUnit().getParameter("hfPower").getValue()).byteValue() == 1) ? true : false;
	}

	/**
	 * Allows remote access to the lockstatus
	 *
	 * @param twin
	 * @return
	 */
	public boolean isLocked(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return false;
		}

		// A lockState of 0 means locked, and any other value means unlocked.
		return (((Byte) getUnit().getParameter("lockState").getValue()).byteValue() == 0) ? true : false;
	}

	/**
	 * Allows remote access to the input frequency
	 *
	 * @param twin
	 * @return
	 */
	public String getInputFrequency(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return "";
		}

		final float frequency = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();

		// frequency is in MHz
		return DecimalSeparatorUtil.getLocalizedString(frequency, 1, 2);
	}

	/**
	 * Allows remote access to the output frequency in MHz
	 *
	 * @param twin
	 * @return
	 */
	public String getOutputFrequency(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return "";
		}

		final float frequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();

		// frequency is in MHz
		return DecimalSeparatorUtil.getLocalizedString(frequency, 1, 2);
	}

	/**
	 * Allows remote access to the output channel
	 *
	 * @param twin
	 * @return
	 */
	public String getOutputChannel(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return "";
		}

		return getOutputChannelDvbC("outputFrequency");
	}

	/**
	 * Allows remote access to the outputspectrum in MHz
	 *
	 * @param twin
	 * @return
	 */
	public float getOutputSpectrumBegin(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return 0.0f;
		}

		// Both spectrum edges are 0.0 while HF output is disabled.
		if (!isHFEnabled(twin)) {
			return 0.0f;
		}

		final float outputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		final float symbolRate = ((Float) getUnit().getParameter("outputSymbolRate").getValue()).floatValue();

		return BandWidthCalculator.getDvbCSpectrumBegin(tvStandard, outputFrequency, symbolRate);
	}

	/**
	 * Allows remote access to the outputspectrum in MHz
	 *
	 * @param twin
	 * @return in MHz
	 */
	public float getOutputSpectrumEnd(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return 0.0f;
		}

		if (!isHFEnabled(twin)) {
			return 0.0f;
		}

		final float outputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		final float symbolRate = ((Float) getUnit().getParameter("outputSymbolRate").getValue()).floatValue();

		return BandWidthCalculator.getDvbCSpectrumEnd(tvStandard, outputFrequency, symbolRate);
	}

	/**
	 * Allows remote access to the programm name
	 *
	 * @param twin
	 * @return
	 */
	public String getProgramName(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return "";
		}

		// get satID from keyset
		final short satID = getUnit().getParameter("satID").getShortValue();
		// find satellite in preferences
		final Satellite satellite = SatController.getInstance().getSatellite(satID);

		if (satellite == null) {
			return "";
		}

		float inputFrequency = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
		int loFrequency = ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();

		// The transponder lookup uses input plus LO frequency, the same sum used for the brief
		// information. An empty string is returned when there is no satellite or no name.
		final String progName = SatController.getInstance().getTransponderName(satellite.getFirstId(), inputFrequency + loFrequency);
		return progName == null ? "" : progName;
	}

	/**
	 * Will be called when the UI needs to query the actively used transponder streams for a NIT.
	 *
	 * @param deviceIndex  Index of the device to request
	 * @param doActualQuery <code>true</code> if the plugin has to query the hardware
	 * @return the transponder IDs or <code>null</code> if they could not be read.
	 */
	public byte[] getNITTransponderIDs(int deviceIndex, boolean doActualQuery) {
		// Only device 0 with an actual query reads the hardware, and every other call returns
		// null.
		if (deviceIndex != 0 || !doActualQuery) {
			return null;
		}

		// wait for a response with status 0, give up after 10 seconds
		final long currentTime = System.currentTimeMillis();
		byte[] response;
		// The same read is sent again with no pause until the response has bytes 4 and 5 both
		// zero. The response must hold at least six bytes, or the index check throws.
		do {
			// Daten aus Controller lesen
			response = (byte[]) transferData(IPlugin.TransferMode.READ, new byte[]{1, 0, 12, 0x02, getUnit().getParameter("lockState").getUfoParam(), 0}, true);
			// The deadline is checked after each attempt, before the response is tested. A good
			// response that arrives after 10000 ms still returns null.
			if (System.currentTimeMillis() - currentTime > 10000L) {
				return null;
			}
		} while (response == null || response[4] != 0x00 || response[5] != 0x00);


		// NITUtility is created on first use and reused by all later NIT calls.
		if (nitUtility == null) {
			nitUtility = new NITUtility(this);
		}
		return nitUtility.getNITTransponderIDs(deviceIndex);
	}

	/**
	 * Will be called when the UI activates or deactivates the Referencing.
	 *
	 * @param active <code>true</code> When the Referencing has to be active.
	 * @param useTwin <code>false</code> if the call is for the first device, <code>true</code> if it is for the second device
	 * @return <code>true</code> if the operation was executed successfully, <code>false</code> if not.
	 */
	public boolean setNITActive(boolean active, boolean useTwin) {
		if (nitUtility == null) {
			nitUtility = new NITUtility(this);
		}
		// useTwin does not affect this call.
		return nitUtility.setNITActive(active);
	}

	/**
	 * Ensures that the generated NIT is actively used. Here the NIT is used without an additional command.
	 *
	 * @param useTwin <code>false</code> if the call is for the first device, <code>true</code> if it is for the second device.
	 * @return a finished Future with <code>true</code>.
	 */
	public Future ensureNITIsActive(boolean useTwin) {
		// This returns an already completed future and sends no command.
		return new FinalFuture(Boolean.TRUE);
	}

	/**
	 * Will be called when the UI sets a new Network Identifier for the NIT to be generated.
	 *
	 * @param nid the Network Identifier in decimal representation that identifies the NIT to be generated.
	 * @return <code>true</code> if the operation was executed successfully, <code>false</code> if not.
	 */
	public boolean setNITNetworkID(int nid) {
		if (nitUtility == null) {
			nitUtility = new NITUtility(this);
		}
		return nitUtility.setNITNetworkID(nid);
	}

	/**
	 * Will be called when the UI sets a new Network Name for the NIT to be generated.
	 *
	 * @param networkName the Network Name that identifies the NIT to be generated.
	 * @return <code>true</code> if the operation was executed successfully, <code>false</code> if not.
	 */
	public boolean setNITNetworkName(String networkName) {
		if (nitUtility == null) {
			nitUtility = new NITUtility(this);
		}
		return nitUtility.setNITNetworkName(networkName);
	}

	/**
	 * Will be called when the UI sets a new Network Version for the NIT to be generated.
	 *
	 * @param version - the new Network Version for the NIT to be stored.
	 * @return <code>true</code> if the operation was executed successfully, <code>false</code> if not.
	 */
	public boolean setNITNetworkVersion(byte version) {
		if (nitUtility == null) {
			nitUtility = new NITUtility(this);
		}
		return nitUtility.setNITNetworkVersion(version);
	}

	public INitStoreCommandGenerator getNitStoreCommandGenerator() {
		return nitStoreCmdGenerator;
	}

	public boolean storeNITCommand(byte[] nitCommand) {
		byte[] response;
		// store Command
		if ((response = transferData(IPlugin.TransferMode.READ, nitCommand, true)) != null && response.length > 0) {
			// handle answer
			byte successByte = 0;
			// Success needs a response longer than 7 bytes, with byte 5 equal to 53 and byte 7
			// equal to 1. A null, empty or shorter response gives false.
			if (response.length > 7 && response[5] == 53) {
				// the success byte is at the 7th index of the response
				successByte = response[7];
			}
			return successByte == 1;
		}
		return false;
	}

	/**
	 * Is called to reset all parameters that are affected by the NIT referencing software to their standard values.
	 *
	 * @return <code>true</code> if the operation was executed successfully, <code>false</code> if not.
	 */
	public boolean clearNITParameters() {
		if (nitUtility == null) {
			nitUtility = new NITUtility(this);
		}
		return nitUtility.clearNITParameters();
	}

	/**
	 * Will be called when the UI want to know if a NIT has to be build which includes other devices.
	 *
	 * @return always <code>false</code>
	 */
	public boolean supportsOtherUnitScan() {
		return false;
	}

	/**
	 * Will be called when the UI needs to change the memory for the currently used transponder streams.
	 * Nothing to do for this unit.
	 *
	 * @param memoryStartByte The start address of the memory in bytes.
	 * @param memoryEndByte The end address of the memory in bytes.
	 * @param memoryIndex The running number of the set memory.
	 */
	public void setNITMemory(float memoryStartByte, float memoryEndByte, int memoryIndex) {
	}

	public byte[] resetNITMemory() {
		// This returns a new array with the same bytes as the reload statement.
		return new byte[]{1, 0, 16, 0x00};
	}


	/**
	 * Will be called when the UI requests to set up a NIT table.
	 *
	 * @return <code>true</code> if the operation was executed successfully, <code>false</code> if not.
	 */
	public boolean setUpNITTable() {
		if (nitUtility == null) {
			nitUtility = new NITUtility(this);
		}
		return nitUtility.setUpNITTable();
	}

	/**
	 * Allows remote access to the supported LCN version.
	 *
	 * @return -1.0
	 */
	public double getSupportedLcnVersion() {
		return -1.0;
	}

	/**
	 * Method to get the list of output services within the logical channel number table that this unit is responsible for.
	 *
	 * @param logicalChannelNumberVersion the LCN version this request is made for.
	 * @return an empty list.
	 */
	public List getCurrentOutputServices(int logicalChannelNumberVersion) {
		// The empty list returned here is immutable.
		return Collections.emptyList();
	}

	/**
	 * Method to get the list of stored logical channel number entries within the logical channel number table that this unit is responsible for.
	 *
	 * @param logicalChannelNumberVersion the LCN version this request is made for.
	 * @return an empty list.
	 */
	public List getStoredLcnEntries(int logicalChannelNumberVersion) {
		return Collections.emptyList();
	}

	/**
	 * Port frame of the UFO 370 channel unit
	 */
	public static class UfoCompactFrameUFO370 extends AbstractUfoCompactFrameBaseV1 {

		/**
		 * The controller's CreateFrameTask creates this frame and then hands it to
		 * initPortFrameCommon.
		 */
		public UfoCompactFrameUFO370(final ChannelUnit unit) {
			super(unit, false);
		}
	}
}
