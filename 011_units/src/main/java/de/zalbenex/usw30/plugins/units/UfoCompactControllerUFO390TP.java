/*
 * Drives a two-twin channel unit that takes a satellite input per twin and puts out DVB-C
 * channels, keeping the unit parameters, the Swing GUI elements and the device writes in step. GUI
 * events follow one path: read the value from a GUI element or satellite control, store it in the
 * matching unit parameter, mark the unit modified, then run a write task either on THREAD_POOL or
 * on the caller's thread. Load and poll replies are decoded into parameters by setAllParameters
 * and storePollingData, and GUI refreshes are then queued through InvocationUtility. Twin B's
 * output frequency is never set on its own; it is always recomputed as the next DVB-C raster
 * frequency after twin A's. NIT requests go to a NITUtility that is created on first use.
 */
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
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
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

/**
 * Besides the channel-unit controller role from its base class, it answers NIT requests through
 * INITChannelUnit, partly by delegation and partly with fixed answers.
 */
public class UfoCompactControllerUFO390TP extends AbstractUfoCompactControllerBaseV1
	implements INITChannelUnit
{
	/**
	 * Swing frame for this unit. It is null until set from outside this class and is cleared again
	 * by dispose, so polling, GUI refresh and initPortFrame check it before use.
	 * initGUIComponentsInternal uses it without a check, so it must be set by the time that method
	 * runs.
	 */
	UfoCompactFrameUFO390TP frame;
	
	/**
	 * Maps a code-rate byte from the device to its display text by array index: 0 holds DVB_S_1_2,
	 * 1 DVB_S_2_3, 2 DVB_S_3_4, 3 DVB_S_5_6 and 4 DVB_S_7_8. getCodeRateString turns every other
	 * index into three dashes.
	 */
	private static final Coderate[] codeRates = 
		new Coderate[] { 
	                	 Coderate.DVB_S_1_2, 
	                	 Coderate.DVB_S_2_3, 
	                	 Coderate.DVB_S_3_4, 
	                	 Coderate.DVB_S_5_6, 
	                	 Coderate.DVB_S_7_8
						};
	
	/**
	 * One generator is shared by all instances and returned unchanged by
	 * getNitStoreCommandGenerator.
	 */
	private static final INitStoreCommandGenerator nitStoreCommandGenerator = new NitStoreCmdGenGeneration2();
	
	/**
	 * Created on first use by whichever NIT method needs it, then reused by later calls on this
	 * instance.
	 */
	private NITUtility nitUtility;
	
	/**
	 * Every output frequency and channel name in this class is computed on this raster, including
	 * twin B's frequency derived from twin A's.
	 */
	private static final TvStandards tvStandard = TvStandards.DVBC;

	/**
	 * Floor for the output symbol rate indicator. It stays 0 until initGUIComponentsInternal
	 * copies the minimum of twin A's spinner into it, and it is captured only once.
	 */
	private double minOutputSymbolRate = 0;

	public String getVersion()
	{
		return "1.61";
	} // getVersion()

	/**
	 * Builds label/value pairs for a summary view: 13 pairs in total, a title and five data rows
	 * per twin, with a blank pair between the twins. As a side effect it recomputes twin B's
	 * output frequency from twin A's, then writes that frequency and its channel name back into
	 * the unit parameters, so the B values shown always follow A. Twin A's channel is read from
	 * the stored parameter, not recomputed.
	 */
	protected String[] getBriefInformation()
	{
		String satNameA, satNameB, oChannelB;
		Object oChannelA;
		Satellite sat;
		float inputFrequencyA, inputFrequencyB, outputFrequencyA, outputFrequencyB;
		
		short satIdA = getUnit().getParameter("satIDA").getShortValue();
		sat = SatController.getInstance().getSatellite(satIdA);
		// An unknown satellite id yields a single space in place of a name, for both twins.
		satNameA = sat == null ? " " : sat.getDisplayName();
		
		short satIdB = getUnit().getParameter("satIDB").getShortValue();
		sat = SatController.getInstance().getSatellite(satIdB);
		satNameB = sat == null ? " " : sat.getDisplayName();
		
		outputFrequencyA = (Float) getUnit().getParameter ("outputFrequencyA").getValue();
		outputFrequencyB = ChannelRasterUtility.calculateNextFrequency(tvStandard, outputFrequencyA);
						
		getUnit().getParameter("outputFrequencyB").setValue(outputFrequencyB);
		oChannelB = ChannelRasterUtility.getChannelName(tvStandard, outputFrequencyB);
		getUnit().getParameter("outputChannelB").setValue(oChannelB);
		
		inputFrequencyA = (Float) getUnit().getParameter ("inputFrequencyA").getValue();
		oChannelA = getUnit().getParameter ("outputChannelA").getValue();
		inputFrequencyB = (Float) getUnit().getParameter ("inputFrequencyB").getValue();
			
		return new String[] 
		            {AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE, " ", 
		            	RESOURCE_BUNDLE.getString("ChannelUnit.satellite"), getNonEmptyString(satNameA), 
		            	RESOURCE_BUNDLE.getString("ChannelUnit.transponder"), describeTransponder(GUIElement.TWIN.A),
		 		    	RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"), getNonEmptyString(inputFrequencyA) + " " + "MHz",
		 		    	RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output") + " ", getNonEmptyString(outputFrequencyA) + " " + "MHz",
		 		    	RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(oChannelA),
		 		    	" ", " ",
		            	AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE, " ",
		            	RESOURCE_BUNDLE.getString("ChannelUnit.satellite"), getNonEmptyString(satNameB), 
		            	RESOURCE_BUNDLE.getString("ChannelUnit.transponder"), describeTransponder(GUIElement.TWIN.B),
		 		    	RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"), getNonEmptyString(inputFrequencyB) + " " + "MHz",
		 		    	RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output") + " ", getNonEmptyString(outputFrequencyB) + " " + "MHz",
		 		    	RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(oChannelB)
		 		    };
	} // getBriefInformation()
	
	/**
	 * Returns empty when the input or LO frequency is missing or zero. Otherwise it shows LO plus
	 * input frequency in MHz, rounded for display, followed by the program name. For example, LO
	 * 9750 and input 1200 give 10950 MHz plus the name found for that transponder, which may
	 * itself be empty.
	 */
	private String describeTransponder(TWIN twin)
	{
		Float inputFreq;
		Integer loFreq;
		
		inputFreq = getUnit().getParameter ("inputFrequency" + twin.getName()).getFloatValue();
		loFreq = getUnit().getParameter ("loFrequency" + twin.getName()).getIntValue();
		
		if (inputFreq == null || inputFreq == 0 || loFreq == null || loFreq == 0)
			return "";
		
		UswFrequency f = new UswFrequency(loFreq.intValue() + inputFreq, UswFrequency.Unit.MHZ);
		
		return f.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", " + getProgramName(twin);
	} // describeTransponder (TWIN);

	protected Collection getLoadDataStatements()
	{
		// Builds one read frame per distinct all-parameter set, so the list has zero, one or two
		// entries.
		Collection statements = new ArrayList(2);
		
		IBunchParameterSetInfo parameterSet;
		
		//Read A part
		parameterSet = getUnit().getAllParameterSet(TWIN.A);
		if (parameterSet != null)
			statements.add (new DataStatement(new byte[] {parameterSet.getUfoAddress(), 0x00, 0x0C, 0x02, parameterSet.getUfoParam(), 0x00}, 262, 2000));
		
		//Read B part
		IBunchParameterSetInfo additionalParameterSet;
		additionalParameterSet = getUnit().getAllParameterSet(TWIN.B);
		// This is an identity comparison. When both twins share one parameter set object, it is
		// read once instead of twice.
		if (additionalParameterSet != null && parameterSet != additionalParameterSet)
			statements.add (new DataStatement(new byte[] {additionalParameterSet.getUfoAddress(), 0x00, 0x0C, 0x02, additionalParameterSet.getUfoParam(), 0x00}, 262, 2000));
		
		return statements;
	} // getLoadDataStatements()
	
	protected Collection getReloadStatements()
	{
		ArrayList statements = new ArrayList(1);
		// The reload list always holds this single fixed frame, and each call builds a new list.
		statements.add (new DataStatement(new byte[] {0x01, 0x00, 0x10, 0x00}));
		return statements;
	}
	
	protected Collection getSaveDataStatements()
	{
		ArrayList statements = new ArrayList(1);
		// The save step is this single frame. Unlike the reload frame, it passes the two extra
		// DataStatement arguments.
		statements.add (new DataStatement(new byte[] {0x01, 0x00, 0x0E, 0x00}, 262, 1000));
		return statements;
	}

	protected DataStatement getVersionStatement()
	{
		return new DataStatement(new byte[] { 1, 0, 80, 0 });
	} // getVersionStatement()
	
	// ======================================================================================================================================
	// Polling
	// ======================================================================================================================================

	protected byte[] performPolling()
	{
		// Polls only the twin whose tab is selected. Without a frame it falls back to twin A.
		boolean isTwinATabSelected = true;
		
		if (frame != null)
			isTwinATabSelected = (frame.getSelectedTabIndex() == TWIN.A.getIndex());
		
		IBunchParameterSetInfo parameterSet = getUnit().getPollingParameterSet(isTwinATabSelected ? TWIN.A : TWIN.B);
		if (parameterSet == null)
		{
			// means, that there is no polling data -> so set flag true to avoid error counting
			setLastPollingResult(true);
			return null;
		}

		// Uses the same frame layout as the load statements, aimed at the polling set. A null
		// reply counts as a failed poll.
		byte[] retVal = transferData(TransferMode.READ, new byte[] {parameterSet.getUfoAddress(), 0x00, 0x0C, 0x02, parameterSet.getUfoParam(), 0x00}, false);
		setLastPollingResult(retVal != null);
		
		return retVal;
	} // performPolling()

	// ======================================================================================================================================
	// GUI
	// ======================================================================================================================================

	public void initPortFrame()
	{
		// Creates the frame at most once per controller; the creation task goes through
		// InvocationUtility.invokeASAP, not a direct call.
		if (frame != null)
			return;
		
		InvocationUtility.invokeASAP(new CreateFrameTask(this));
	} // initPortFrame()
	
	/**
	 * Runs the base cleanup first, then disposes the frame and clears the field, so later polls
	 * and GUI refreshes find no frame and return early.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		
		if (frame != null)
		{
			frame.dispose();
			frame = null;
		}
	} // dispose()
	
	public void handleSatEventA()
	{
		// The satellite chosen in twin A's control goes to the port controller with the twin index
		// and unit type before it is stored in satIDA. handleSatEventB does the same for twin B.
		short idSat = getUnit().getSatControlElement("inputSatControlA").getControl().handleSatList();
		getPortController().setSatIDToUFX(idSat, TWIN.A.getIndex(), getUnit().getType());
		getUnit().getParameter("satIDA").setShortValue(idSat);
	}
	
	public void handleSatEventB()
	{
		short idSat = getUnit().getSatControlElement("inputSatControlB").getControl().handleSatList();
		getPortController().setSatIDToUFX(idSat, TWIN.B.getIndex(), getUnit().getType());
		getUnit().getParameter("satIDB").setShortValue(idSat);
	}
	
	public void handleTransponderEventA()
	{
		// After the program list is updated, the input frequency and symbol rate are sent again
		// for twin A, both on the thread pool. The B handler mirrors this.
		getUnit().getSatControlElement("inputSatControlA").getControl().handleProgList();
		handleInputFrequencyEventA();
		handleInputSymbolRateEventA();
	}
	
	public void handleTransponderEventB()
	{
		getUnit().getSatControlElement("inputSatControlB").getControl().handleProgList();
		handleInputFrequencyEventB();
		handleInputSymbolRateEventB();
	}
	
	public void handleInputSymbolRateEventA()
	{
		handleInputSymbolRateEvent(true, true);
	} // handleInputSymbolRateEventA()

	public void handleInputSymbolRateEventB()
	{
		handleInputSymbolRateEvent(false, true);
	} // handleInputSymbolRateEventB()

	/**
	 * Reads the symbol rate from the twin's satellite control, stores it, marks the unit modified
	 * and writes it as an int in thousandths: for example, 27.5 becomes Math.round(27500.0) =
	 * 27500. doAsync chooses between the shared thread pool and the caller's thread.
	 * uploadAllData2Unit passes false, so its writes run in order while it holds the communication
	 * lock.
	 */
	public void handleInputSymbolRateEvent(boolean twinA, boolean doAsync)
	{
		String twinName = (twinA ? "A" : "B");
		
		float symbolRate = getUnit().getSatControlElement("inputSatControl" + twinName).getControl().handleSymbolRate();
		getUnit().getParameter("inputSymbolRate" + twinName).setValue(symbolRate);
		
		setChannelUnitModified(true);
		
		Runnable runnable = new WriteIntParamTask(this, getUnit().getParameter("inputSymbolRate" + twinName).getUfoParam(),
				(int)Math.round((symbolRate * 1000.0)));
		if (doAsync)
			THREAD_POOL.execute(runnable);
		else
			runnable.run();
	} // handleInputSymbolRateEvent(boolean)
	
	public void handleLOFrequencyEventA()
	{
		int o = getUnit().getSatControlElement("inputSatControlA").getControl().handleLOFreq();
		getUnit().getParameter("loFrequencyA").setValue(o);
		getPortController().setLOFrequencyToUFX(o, TWIN.A.getIndex(), getUnit().getType());
	} // handleLOFrequencyEventA()

	public void handleLOFrequencyEventB()
	{
		int o = getUnit().getSatControlElement("inputSatControlB").getControl().handleLOFreq();
		getUnit().getParameter("loFrequencyB").setValue(o);
		getPortController().setLOFrequencyToUFX(o, TWIN.B.getIndex(), getUnit().getType());
	} // handleLOFrequencyEventB()

	public void handleInputFrequencyEventA()
	{
		handleInputFrequencyEvent(true, true);
	} // handleInputFrequencyEventA()

	public void handleInputFrequencyEventB()
	{
		handleInputFrequencyEvent(false, true);
	} // handleInputFrequencyEventB()

	public void handleInputFrequencyEvent(boolean twinA, boolean doAsync)
	{
		String twinName = (twinA ? "A" : "B");
		
		float o = getUnit().getSatControlElement("inputSatControl" + twinName).getControl().handleInputFreq();
		// A value outside the control's min..max range is replaced by the minimum, not by the
		// nearer limit. With a range of 950 to 2150, an entry of 2200 becomes 950. The clamped
		// value is the one that is both stored and written.
		if (o < getUnit().getSatControlElement("inputSatControl" + twinName).getMinFreq() || o > getUnit().getSatControlElement("inputSatControl" + twinName).getMaxFreq())
		{
			o = (float) getUnit().getSatControlElement("inputSatControl" + twinName).getMinFreq();
		}
		getUnit().getParameter("inputFrequency" + twinName).setValue(o);
		
		setChannelUnitModified(true);
		
		Runnable runnable = new WriteFloatParamTask(this, getUnit().getParameter("inputFrequency" + twinName).getUfoParam(), o);
		if (doAsync)
			THREAD_POOL.execute(runnable);
		else
			runnable.run();
	} // handleInputFrequencyEvent()
	
	public void handleZfFrequencyEventA()
	{
		getUnit().getSatControlElement("inputSatControlA").getControl().handleZfFrequency();
	} // handleZfFrequencyEventA()

	public void handleZfFrequencyEventB()
	{
		getUnit().getSatControlElement("inputSatControlB").getControl().handleZfFrequency();
	} // handleZfFrequencyEventB()

	public void handleOutputFrequencyEvent()
	{
		// Asynchronous variant, used when the GUI fires the event.
		handleOutputFrequencyEvent(true);
	}
	
	public void handleOutputFrequencyEvent(boolean doAsync)
	{
		// Only twin A's output frequency is taken from the GUI. Twin B's is derived from it and
		// pushed into B's GUI element, without firing its actions, and into B's parameter; only
		// one frequency is written to the device.
		float o = (Float) getUnit().getGUIElement("outputChannelControlAFreq").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);
		
		getUnit().getParameter("outputFrequencyA").setValue(new Float(o));
		
		// update "frequency twin B"
		float oB = ChannelRasterUtility.calculateNextFrequency(tvStandard, o);
		
		getUnit().getGUIElement("outputChannelControlBFreq").setGUIObjectValue(oB, PARAM_STORAGE_TYPE.VALUE, false);
		getUnit().getParameter("outputFrequencyB").setValue(oB);
		
		setChannelUnitModified(true);
		
		// write the center frequency in kHz
		byte[] rawBytes = HexCodeUtility.fromFloat((float) (o + ((Float) getUnit().getParameter("channelSpacing").getValue()).floatValue() / 2.0)
				* 1e3f, true);
		
		// The device receives the channel centre, not the lower value kept in outputFrequencyA.
		// With 306 and a channel spacing of 8, it gets (306 + 4) * 1000 = 310000. setAllParameters
		// subtracts half the spacing again when reading it back.
		Runnable runnable = new WriteOutputFrequencyTask(this, rawBytes);
		if (doAsync)
			THREAD_POOL.execute(runnable);
		else
			runnable.run();		
	} // handleOutputFrequencyEvent()

	public void handleOutputLevelEvent()
	{
		// The whole output level update is queued as a GUI-side task; this method writes nothing
		// itself.
		InvocationUtility.invokeASAP(new SetOutputLevelComboTask(this));
	} // handleOutputLevelEvent()

	public void handleQamModeEventA()
	{
		handleQamModeEvent(true, true);
	} // handleQamModeEventA()
	
	public void handleQamModeEventB()
	{
		handleQamModeEvent(false, true);
	} // handleQamModeEventB()
	
	public void handleQamModeEvent(boolean twinA, boolean doAsync)
	{
		String twinName = (twinA ? "A" : "B");
		
		int qamModeIndex = (Integer) getUnit().getGUIElement("qamModeCombo" + twinName).getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX);
		// The stored QAM mode is the combo index plus 4, so index 2 is stored and written as 6.
		// initGUIComponentsInternal subtracts 4 to restore the selection.
		byte modeValue = (byte) (qamModeIndex + 4);
		getUnit().getParameter("qamMode" + twinName).setValue(modeValue);
		
		setChannelUnitModified(true);
		
		Runnable runnable = new WriteQamModeTask(this, twinName, modeValue);
		if (doAsync)
			THREAD_POOL.execute(runnable);
		else
			runnable.run();
	} // handleQamModeEvent(TWIN)

	public void handleQamModulationEventA()
	{
		GUIElement modulationB;
		byte modulationA;
		
		modulationA = ((Byte) getUnit().getParameter("qamModulationA").getValue()).byteValue();
		// A modulation of 0x02 on twin A switches twin B's combo to the full model; any other
		// value switches it back to the reduced one. Each switch is queued only when combo B's
		// enabled state shows it has not happened yet.
		if (modulationA == 0x02)
		{
			modulationB = getUnit().getGUIElement("qamModulationComboB");
			if (modulationB.isEnabled()) // only switch while the combo is still enabled
				InvocationUtility.invokeASAP(new EnableFullQamTask(this, modulationB, modulationA));
		}
		else 
		{
			modulationB = getUnit().getGUIElement("qamModulationComboB");
			if (!modulationB.isEnabled()) // only switch while the combo is still disabled
				InvocationUtility.invokeASAP(new EnableCrippledQamTask(this, modulationB));
		}
		// Queued whichever branch ran, so twin A's widgets are updated on every modulation event.
		InvocationUtility.invokeASAP(new AfterQamModulationChangeTwinATask(this));
	} // handleQamModulationEventA()

	public void handleQamModulationEventB()
	{
		// Twin B's modulation change only updates its own widgets; it does not affect twin A's
		// combo.
		InvocationUtility.invokeASAP(new AfterQamModulationChangeTwinBTask(this));
	} // handleQamModulationEventB()

	public void handleOutputSymbolRateEventA()
	{
		handleOutputSymbolRateEvent(true, true);
	} // handleOutputSymbolRateEventA()

	public void handleOutputSymbolRateEventB()
	{
		handleOutputSymbolRateEvent(false, true);
	} // handleOutputSymbolRateEventB()

	public void handleOutputSymbolRateEvent(boolean twinA, boolean doAsync)
	{
		String twinName = (twinA ? "A" : "B");
		
		float o = (Float) getUnit().getGUIElement("outputSymbolRateSpinner" + twinName).getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);
		getUnit().getParameter("outputSymbolRate" + twinName).setValue(new Float(o));
		
		setChannelUnitModified(true);
		
		// The spinner value is stored unscaled and written multiplied by 1000 as a float byte
		// array, so 6.9 is sent as 6900.
		byte[] rawBytes = HexCodeUtility.fromFloat(o * 1e3f, true);
		
		Runnable runnable = new WriteOutputSymbolRateTask(this, twinName, rawBytes);
		if (doAsync)
			THREAD_POOL.execute(runnable);
		else
			runnable.run();
	} // handleOutputSymbolRateEvent(TWIN, boolean)
	
	/**
     * initializes last GUI-Elements that have to be initialized asynchronly.
     */
	@Override
	public void initGUIComponents()
	{
		// Base initialisation runs right away; the rest is queued as InitGuiComponentsTask, which
		// leads to initGUIComponentsInternal.
		super.initGUIComponents();

		InvocationUtility.invokeASAP(new InitGuiComponentsTask(this));
	} // initGUIComponents()
	
	/**
	 * Copies stored parameters into both twins' GUI elements; the false last argument keeps their
	 * actions from firing. For each twin it restores the satellite (index -1 when unknown), the
	 * transponder label, the LO and IF frequency, the transponder text and the symbol rate. It
	 * then handles the QAM modes, twin B's output frequency and combo B's modulation model, and
	 * ends with the polling fields.
	 */
	public void initGUIComponentsInternal()
	{
		float o;
		int i; 
		byte by;
		
		short idSat = getUnit().getParameter("satIDA").getShortValue();
		Satellite sat = SatController.getInstance().getSatellite(idSat);
		if (sat == null)
			getUnit().getGUIElement("inputSatControlASat").setGUIObjectValue(-1, PARAM_STORAGE_TYPE.INDEX, false);
		else
			getUnit().getGUIElement("inputSatControlASat").setGUIObjectValue(sat, PARAM_STORAGE_TYPE.VALUE, false);
		String text = RESOURCE_BUNDLE.getString("ChannelUnit.transponder");
		getUnit().getSatControlElement("inputSatControlA").getControl().getView().getProgListGroup().setLabelText(text);
		
		i = (Integer) getUnit().getParameter("loFrequencyA").getValue();
		getUnit().getGUIElement("inputSatControlALOFreq").setGUIObjectValue(i, PARAM_STORAGE_TYPE.VALUE, false);
		o = (Float) getUnit().getParameter("inputFrequencyA").getValue();
		// The transponder text is set only when the satellite is known and has a name for LO plus
		// IF; otherwise the field keeps whatever it showed before.
		if (sat != null)
		{
			float transponderFrequency = i + o;
			String progName = SatController.getInstance().getTransponderName(sat.getFirstId(), transponderFrequency);
			if (progName != null)
				getUnit().getGUIElement("inputSatControlATransponder").setGUIObjectValue(transponderFrequency + " " + "MHz" + " (" + progName + ")", PARAM_STORAGE_TYPE.VALUE, false);					
		}
		getUnit().getGUIElement("inputSatControlAZFFreq").setGUIObjectValue(o, PARAM_STORAGE_TYPE.VALUE, false);					
		// Lets the control react to the restored LO frequency; the returned value is not stored
		// here.
		getUnit().getSatControlElement("inputSatControlA").getControl().handleLOFreq();

		o = (Float) getUnit().getParameter("inputSymbolRateA").getValue();
		getUnit().getGUIElement("inputSatControlASymbolRate").setGUIObjectValue(o, PARAM_STORAGE_TYPE.VALUE, false);					

		idSat = getUnit().getParameter("satIDB").getShortValue();
		sat = SatController.getInstance().getSatellite(idSat);
		if (sat == null)
			getUnit().getGUIElement("inputSatControlBSat").setGUIObjectValue(-1, PARAM_STORAGE_TYPE.INDEX, false);
		else
			getUnit().getGUIElement("inputSatControlBSat").setGUIObjectValue(sat, PARAM_STORAGE_TYPE.VALUE, false);
		getUnit().getSatControlElement("inputSatControlB").getControl().getView().getProgListGroup().setLabelText(text);

		i = (Integer) getUnit().getParameter("loFrequencyB").getValue();
		getUnit().getGUIElement("inputSatControlBLOFreq").setGUIObjectValue(i, PARAM_STORAGE_TYPE.VALUE, false);
		o = (Float) getUnit().getParameter("inputFrequencyB").getValue();
		if (sat != null)
		{
			float transponderFrequency = i + o;
			String progName = SatController.getInstance().getTransponderName(sat.getFirstId(), transponderFrequency);
			if (progName != null)
				getUnit().getGUIElement("inputSatControlBTransponder").setGUIObjectValue(transponderFrequency + " " + "MHz" + " (" + progName + ")", PARAM_STORAGE_TYPE.VALUE, false);					
		}
		getUnit().getGUIElement("inputSatControlBZFFreq").setGUIObjectValue(o, PARAM_STORAGE_TYPE.VALUE, false);					
		getUnit().getSatControlElement("inputSatControlB").getControl().handleLOFreq();

		o = (Float) getUnit().getParameter("inputSymbolRateB").getValue();
		getUnit().getGUIElement("inputSatControlBSymbolRate").setGUIObjectValue(o, PARAM_STORAGE_TYPE.VALUE, false);					

		by = (Byte) getUnit().getParameter("qamModeA").getValue();
		getUnit().getGUIElement("qamModeComboA").setGUIObjectValue(by - 4, PARAM_STORAGE_TYPE.INDEX, false);
		// Applies twin A's enable/disable rules before any twin B widget is set.
		updateAfterQAMModulationChange(true);
		
		// Captured once from spinner A, then used as the floor for both twins in
		// updatePollingGUIComponents.
		if (minOutputSymbolRate == 0.0d)
			minOutputSymbolRate = ((UswJSpinnerGroup) getUnit().getGUIElement("outputSymbolRateSpinnerA").getGUIObject()).getMinValue();

		by = (Byte) getUnit().getParameter("qamModeB").getValue();
		float outputFrequency = (Float) getUnit().getParameter ("outputFrequencyA").getValue();
		// Twin B's frequency is not read from a stored B value but recomputed from A, as
		// everywhere else.
		outputFrequency = ChannelRasterUtility.calculateNextFrequency(tvStandard, outputFrequency);
		getUnit().getGUIElement("outputChannelControlBFreq").setGUIObjectValue(outputFrequency, PARAM_STORAGE_TYPE.VALUE, false);
		getUnit().getGUIElement("qamModeComboB").setGUIObjectValue(by - 4, PARAM_STORAGE_TYPE.INDEX, false);
		
		// Called before either set call below installs a model on combo B.
		frame.storeFullQAMModulationModel((UswComboGroup) getUnit().getGUIElement("qamModulationComboB").getGUIObject());
		by = ((Byte) getUnit().getParameter("qamModulationB").getValue()).byteValue();
		// Decided here by twin B's own stored modulation: 0x02 gets the full model with the combo
		// disabled, anything else gets the reduced model with it enabled.
		if (by == 0x02)
		{
			frame.setFullQAMModulationModel((UswComboGroup) getUnit().getGUIElement("qamModulationComboB").getGUIObject());
			getUnit().getGUIElement("qamModulationComboB").setEnabled(false);
		}
		else
		{
			frame.setCrippledQAMModulationModel((UswComboGroup) getUnit().getGUIElement("qamModulationComboB").getGUIObject());
			getUnit().getGUIElement("qamModulationComboB").setEnabled(true);
		}
		updateAfterQAMModulationChange(false);
		
		// Ends with a refresh of the lock, SNR, code rate and symbol-rate indicator fields from
		// the current parameters.
		updatePollingGUIComponents();
	} // initGUIComponentsInternal()
	protected boolean closeAdditionalDialogs()
	{
		return true;
	}
	
	/**
	 * Modulation 0x00 enables all 13 of the twin's widgets and refreshes its lock field. 0x01
	 * disables the ten input-side widgets but leaves QAM mode, spectrum and output symbol rate
	 * editable. 0x02 disables all 13. Any other value is only logged and leaves the widgets as
	 * they were.
	 */
	public void updateAfterQAMModulationChange(boolean twinA)
	{
		String twinName = (twinA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName());
		
		byte qamModulation = ((Byte) getUnit().getParameter("qamModulation" + twinName).getValue()).byteValue(); 
		
		switch (qamModulation)
		{
			case 0x00: getUnit().getGUIElement("inputSwitchCombo" + twinName).setEnabled(true);
					   getUnit().getGUIElement("inputSatControl" + twinName + "Sat").setEnabled(true);
					   getUnit().getGUIElement("inputSatControl" + twinName + "Transponder").setEnabled(true);
					   getUnit().getGUIElement("inputSatControl" + twinName + "SymbolRate").setEnabled(true);
					   getUnit().getGUIElement("codeRateField" + twinName).setEnabled(true);
					   getUnit().getGUIElement("inputSatControl" + twinName + "LOFreq").setEnabled(true);
					   getUnit().getGUIElement("inputSatControl" + twinName + "Freq").setEnabled(true);
					   getUnit().getGUIElement("inputSatControl" + twinName + "ZFFreq").setEnabled(true);
					   getUnit().getGUIElement("lockStateField" + twinName).setEnabled(true);
					   getUnit().getGUIElement("snrField" + twinName).setEnabled(true);
					   getUnit().getGUIElement("qamModeCombo" + twinName).setEnabled(true);
					   getUnit().getGUIElement("qamSpectrumCombo" + twinName).setEnabled(true);
					   getUnit().getGUIElement("outputSymbolRateSpinner" + twinName).setEnabled(true);
					   updateLockField(twinA);
					   break;
			case 0x01: getUnit().getGUIElement("inputSwitchCombo" + twinName).setEnabled(false);
					   getUnit().getGUIElement("inputSatControl" + twinName + "Sat").setEnabled(false);
					   getUnit().getGUIElement("inputSatControl" + twinName + "Transponder").setEnabled(false);
					   getUnit().getGUIElement("inputSatControl" + twinName + "SymbolRate").setEnabled(false);
					   getUnit().getGUIElement("codeRateField" + twinName).setEnabled(false);
					   getUnit().getGUIElement("inputSatControl" + twinName + "LOFreq").setEnabled(false);
					   getUnit().getGUIElement("inputSatControl" + twinName + "Freq").setEnabled(false);
					   getUnit().getGUIElement("inputSatControl" + twinName + "ZFFreq").setEnabled(false);
					   getUnit().getGUIElement("lockStateField" + twinName).setEnabled(false);
					   getUnit().getGUIElement("snrField" + twinName).setEnabled(false);
					   getUnit().getGUIElement("qamModeCombo" + twinName).setEnabled(true);
					   getUnit().getGUIElement("qamSpectrumCombo" + twinName).setEnabled(true);
					   getUnit().getGUIElement("outputSymbolRateSpinner" + twinName).setEnabled(true);
					   break;
			case 0x02: getUnit().getGUIElement("inputSwitchCombo" + twinName).setEnabled(false);
					   getUnit().getGUIElement("inputSatControl" + twinName + "Sat").setEnabled(false);
					   getUnit().getGUIElement("inputSatControl" + twinName + "Transponder").setEnabled(false);
					   getUnit().getGUIElement("inputSatControl" + twinName + "SymbolRate").setEnabled(false);
					   getUnit().getGUIElement("codeRateField" + twinName).setEnabled(false);
					   getUnit().getGUIElement("inputSatControl" + twinName + "LOFreq").setEnabled(false);
					   getUnit().getGUIElement("inputSatControl" + twinName + "Freq").setEnabled(false);
					   getUnit().getGUIElement("inputSatControl" + twinName + "ZFFreq").setEnabled(false);
					   getUnit().getGUIElement("lockStateField" + twinName).setEnabled(false);
					   getUnit().getGUIElement("snrField" + twinName).setEnabled(false);
					   getUnit().getGUIElement("qamModeCombo" + twinName).setEnabled(false);
					   getUnit().getGUIElement("qamSpectrumCombo" + twinName).setEnabled(false);
					   getUnit().getGUIElement("outputSymbolRateSpinner" + twinName).setEnabled(false);
					   break;
			default: LOGGER.error("UfoCompactControllerUFO390TP.updateAfterQAMModulationChange(" + twinA + "): Unknown QAM modulation: " + qamModulation);			   
		}		
		
	}

	/**
	 * Lock state 0 shows locked in blue; any other value shows unlocked in red.
	 */
	public void updateLockField(boolean twinA)
	{
		String twinName = (twinA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName());
		byte lockState = ((Byte) getUnit().getParameter("lockState" + twinName).getValue()).byteValue();
		String lockText = lockState == 0 ? "locked" : "unlocked";
		Color lockColor = lockState == 0 ? Color.BLUE : Color.RED;
		getUnit().getGUIElement("lockStateField" + twinName).setGUIObjectValue(lockText, PARAM_STORAGE_TYPE.VALUE, false);
		((UswTextFieldGroup) getUnit().getGUIElement("lockStateField" + twinName).getGUIObject()).setTextColor(lockColor);
	}
	
	/**
	 * Returns 0.0 unless the twin is locked (lock state 0) and its modulation is neither 0x01 nor
	 * 0x02. In that case it derives the DVB-C output rate from the input symbol rate, the
	 * code-rate text looked up via Coderate.getCodeRate(1, ...) and the stored QAM mode, always
	 * passing 0 for fec_inner.
	 */
	public double calcOutputSymbolRate(boolean twinA)
	{
		double outputSymbolRate = 0.0;
		float symbolRate;
		byte fec_inner = 0;
		Coderate coderate;
		byte qamMode;
		String twinName = (twinA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName());
		byte lockState = ((Byte) getUnit().getParameter("lockState" + twinName).getValue()).byteValue();
		byte qamModulation = ((Byte) getUnit().getParameter("qamModulation" + twinName).getValue()).byteValue();
		if ((lockState == 0) && (qamModulation != 0x01) && (qamModulation != 0x02))
		{
			symbolRate = ((Float) getUnit().getParameter("inputSymbolRate" + twinName).getValue()).floatValue();
			String codeRateStr = (String) getUnit().getParameter("codeRate" + twinName).getValue();
			qamMode = ((Byte) getUnit().getParameter("qamMode" + twinName).getValue()).byteValue();
			coderate = Coderate.getCodeRate(1, codeRateStr);
			outputSymbolRate = SymbolrateCalculator.calcDvbCSymbolrate(symbolRate, fec_inner, coderate, qamMode);
		}
		return outputSymbolRate;
	}
	
	public void updatePollingGUIComponents()
	{
		// Nothing is refreshed without a frame. The SNR text depends on the same twin's lock
		// state, and an empty or null code rate is shown as three dashes.
		if (frame == null)
			return;

		boolean twinA = true;
		
		updateLockField (twinA);
		updateLockField (!twinA);
		
		byte lockState = ((Byte) getUnit().getParameter("lockStateA").getValue()).byteValue();
		String snr = SnrUtility.convertToString (getUnit().getParameter("snrA").getValue(), lockState == 0 ? true : false);
		getUnit().getGUIElement("snrField" + GUIElement.TWIN.A.getName()).setGUIObjectValue(snr, PARAM_STORAGE_TYPE.VALUE, false);
		
		lockState = ((Byte) getUnit().getParameter("lockStateB").getValue()).byteValue();
		snr = SnrUtility.convertToString (getUnit().getParameter("snrB").getValue(), lockState == 0 ? true : false);
		getUnit().getGUIElement("snrField" + GUIElement.TWIN.B.getName()).setGUIObjectValue(snr, PARAM_STORAGE_TYPE.VALUE, false);
		
		String codeRateA = (String) getUnit().getParameter("codeRateA").getValue();
		codeRateA = (codeRateA != null && codeRateA.length() > 0) ? codeRateA : "---";
		getUnit().getGUIElement("codeRateField" + GUIElement.TWIN.A.getName()).setGUIObjectValue(codeRateA, PARAM_STORAGE_TYPE.VALUE, false); 
		
		String codeRateB = (String) getUnit().getParameter("codeRateB").getValue();
		codeRateB = (codeRateB != null && codeRateB.length() > 0) ? codeRateB : "---";
		getUnit().getGUIElement("codeRateField" + GUIElement.TWIN.B.getName()).setGUIObjectValue(codeRateB, PARAM_STORAGE_TYPE.VALUE, false); 
		
		// The computed rate is floored at minOutputSymbolRate, and the red indicator moves only
		// when the result differs from the spinner's minimum. With both at 3.0 and an unlocked
		// twin computing 0.0, the value becomes 3.0 and the indicator is left where it was.
		double outputSymbolRate = calcOutputSymbolRate (true);
		if (outputSymbolRate < minOutputSymbolRate)
			outputSymbolRate = minOutputSymbolRate;
		double minVal = ((UswJSpinnerGroup) getUnit().getGUIElement("outputSymbolRateSpinnerA").getGUIObject()).getMinValue();
		if (outputSymbolRate != minVal)
			((UswJSpinnerGroup) getUnit().getGUIElement("outputSymbolRateSpinnerA").getGUIObject()).setRedIndicatorMinValue(outputSymbolRate);
		
		outputSymbolRate = calcOutputSymbolRate (false);
		if (outputSymbolRate < minOutputSymbolRate)
			outputSymbolRate = minOutputSymbolRate;
		minVal = ((UswJSpinnerGroup) getUnit().getGUIElement("outputSymbolRateSpinnerB").getGUIObject()).getMinValue();
		if (outputSymbolRate != minVal)
			((UswJSpinnerGroup) getUnit().getGUIElement("outputSymbolRateSpinnerB").getGUIObject()).setRedIndicatorMinValue(outputSymbolRate);
		
		
	} // updatePollingGUIComponents()
	
	/**
	 * The payload length is the unsigned byte at index 3 minus one, copied from index 5 on: a
	 * value of 10 yields the 9 bytes at indices 5 through 13. rawData[3] must be at least 1 and
	 * the array long enough, or the allocation or the copy throws.
	 */
	protected byte[] extractPollingData(byte[] rawData)
	{
		byte[] polldata = new byte[(rawData[3] & 0xFF) - 1];
		System.arraycopy(rawData, 5, polldata, 0, polldata.length);
		return polldata;
	} // extractPollingData()

	protected void handlePollingParameter(byte[] data)
	{
		// The queued refresh reads the values that storePollingData put into the unit parameters.
		InvocationUtility.invokeASAP(new UpdatePollingGuiTask(this));
	} // handlePollingParameter()

	/**
	 * After the base class stores the shared fields, this decodes code rate and SNR for both twins
	 * at the offsets of their polling parameter sets, so both sets must exist. Each SNR value
	 * comes from two bytes padded with two leading zero bytes and divided by 10, so a converted
	 * 123 becomes 12.3.
	 */
	@Override
	public void storePollingData(byte[] data)
	{
		super.storePollingData(data);

		BunchParameterSet pollingParameterSetA = getUnit().getPollingParameterSet(GUIElement.TWIN.A);
		BunchParameterSet pollingParameterSetB = getUnit().getPollingParameterSet(GUIElement.TWIN.B);

		int offset;

		byte codeRate = data[pollingParameterSetA.getBunchParameter("codeRateA").getOffset()];
		getUnit().getParameter("codeRateA").setValue(getCodeRateString(codeRate));
		
		codeRate = data[pollingParameterSetB.getBunchParameter("codeRateB").getOffset()];
		getUnit().getParameter("codeRateB").setValue(getCodeRateString(codeRate));
		
		offset = pollingParameterSetA.getBunchParameter("snrA").getOffset();
		float snr = HexCodeUtility.toFloat(new byte[] {0x00, 0x00, data[offset], data[offset + 1]} ) / 10.0f;
		getUnit().getParameter("snrA").setValue(new Float(snr));

		offset = pollingParameterSetB.getBunchParameter("snrB").getOffset();
		snr = HexCodeUtility.toFloat(new byte[] {0x00, 0x00, data[offset], data[offset + 1]} ) / 10.0f;
		getUnit().getParameter("snrB").setValue(new Float(snr));
		
	} // storePollingData()
	
	/**
	 * Fills in twin A's channel name and twin B's frequency and channel from outputFrequencyA, and
	 * only then hands over to the base class.
	 */
	@Override
	public void storeAllDataToValues()
	{
		float outputFrequencyA = (Float) getUnit().getParameter ("outputFrequencyA").getValue();
		getUnit().getParameter("outputChannelA").setValue(ChannelRasterUtility.getChannelName(tvStandard, outputFrequencyA));
		
		float outputFrequencyB = ChannelRasterUtility.calculateNextFrequency(tvStandard, outputFrequencyA);						
		getUnit().getParameter("outputFrequencyB").setValue(outputFrequencyB);
		getUnit().getParameter("outputChannelB").setValue(ChannelRasterUtility.getChannelName(tvStandard, outputFrequencyB));
		
		super.storeAllDataToValues();
	}

	@Override
	protected boolean setAllParameters(byte[] data, TWIN twin)
	{
		// Replies shorter than 35 bytes, or null, are logged with their length and rejected with
		// false before any parameter changes.
		if (data == null || data.length < 35) {
			String sLen = data==null?"<null>":String.valueOf(data.length);
			LOGGER.warn("UfoCompactControllerUFO390TP.setAllParameters(...): Unable to extract all parameters, because the data array is too short (is: " + sLen + " / min: 35)!");
			return false;
		}
		
		// Code rates, lock states and SNR of both twins are reset to dashes, unlocked (1) and 0
		// before the base class decodes the reply.
		getUnit().getParameter("codeRateA").setValue("---");
		getUnit().getParameter("codeRateB").setValue("---");
		getUnit().getParameter("lockStateA").setValue(1);
		getUnit().getParameter("lockStateB").setValue(1);
		getUnit().getParameter("snrA").setValue(0f);
		getUnit().getParameter("snrB").setValue(0f);
		
		super.setAllParameters(data, twin);
		
		BunchParameterSet allParameterSetA = getUnit().getAllParameterSet(GUIElement.TWIN.A);
		BunchParameterSet allParameterSetB = getUnit().getAllParameterSet(GUIElement.TWIN.B);
		
		int offset;
		float value;
		
		// Both twins are decoded here, whatever twin is passed in. Input frequencies use two bytes
		// unscaled; symbol rates use two bytes divided by 1000, so a converted 27500 becomes 27.5.
		offset = allParameterSetA.getBunchParameter("inputFrequencyA").getOffset();
		value = HexCodeUtility.toFloat(new byte[] { 0, 0, data[offset], data[offset + 1] });
		getUnit().getParameter("inputFrequencyA").setValue(value);
		
		offset = allParameterSetA.getBunchParameter("inputSymbolRateA").getOffset();
		value = HexCodeUtility.toFloat(new byte[] { 0, 0, data[offset], data[offset + 1] }) / 1000;
		getUnit().getParameter("inputSymbolRateA").setValue(new Float(value));

		offset = allParameterSetA.getBunchParameter("codeRateA").getOffset();
		String codeRate = getCodeRateString(data[offset]);
		getUnit().getParameter("codeRateA").setValue(codeRate);

		offset = allParameterSetA.getBunchParameter("outputSymbolRateA").getOffset();
		value = HexCodeUtility.toFloat(new byte[] { 0, 0, data[offset], data[offset + 1] }) / 1000;
		getUnit().getParameter("outputSymbolRateA").setValue(new Float(value));

		offset = allParameterSetB.getBunchParameter("inputFrequencyB").getOffset();
		value = HexCodeUtility.toFloat(new byte[] { 0, 0, data[offset], data[offset + 1] });
		getUnit().getParameter("inputFrequencyB").setValue(value);
		
		offset = allParameterSetB.getBunchParameter("inputSymbolRateB").getOffset();
		value = HexCodeUtility.toFloat(new byte[] { 0, 0, data[offset], data[offset + 1] }) / 1000;
		getUnit().getParameter("inputSymbolRateB").setValue(new Float(value));

		offset = allParameterSetB.getBunchParameter("codeRateB").getOffset();
		codeRate = getCodeRateString(data[offset]);
		getUnit().getParameter("codeRateB").setValue(codeRate);

		offset = allParameterSetB.getBunchParameter("outputSymbolRateB").getOffset();
		value = HexCodeUtility.toFloat(new byte[] { 0, 0, data[offset], data[offset + 1] }) / 1000;
		getUnit().getParameter("outputSymbolRateB").setValue(new Float(value));

		// Output frequency and channel spacing are four bytes each, divided by 1000. Half the
		// spacing is then subtracted, reversing handleOutputFrequencyEvent: 310000 and 8000 give
		// 310 - 4 = 306.
		offset = allParameterSetA.getBunchParameter("outputFrequencyA").getOffset();
		value = HexCodeUtility.toFloat(new byte[] { data[offset], data[offset + 1], data[offset + 2], data[offset + 3] }) / 1000;
		
		offset = allParameterSetA.getBunchParameter("channelSpacing").getOffset();
		float channelSpacing = HexCodeUtility.toFloat(new byte[] { data[offset], data[offset + 1], data[offset + 2], data[offset + 3] }) / 1000;
		value = (float) (value - (channelSpacing / 2.0));
		getUnit().getParameter("outputFrequencyA").setValue(new Float(value));
		getUnit().getParameter("channelSpacing").setValue(new Float(channelSpacing));
		
		// Twin B again follows A on the DVB-C raster and is not decoded from the reply.
		float outputFrequencyB = ChannelRasterUtility.calculateNextFrequency(tvStandard, value);						
		getUnit().getParameter("outputFrequencyB").setValue(outputFrequencyB);
		
		return true;
	} // setAllParameters()

	/**
	 * Must match the progress.step calls in uploadAllData2Unit: nine for twin A, seven for twin B
	 * and two for the input frequencies.
	 */
	public int getNumberOfUploadAllSteps()
	{
		return 18;
	} // getNumberOfUploadAllSteps()

	/**
	 * Writes every setting to the device in a fixed order while holding the port controller's
	 * communication lock. Each handler runs synchronously, so the writes happen on this thread one
	 * after another. Twin B has no output frequency or output level step, because its frequency is
	 * derived from A's.
	 */
	public void uploadAllData2Unit(DefaultProgressDialog progress)
	{
		Lock l = getPortController().getCommunicationLock();
		l.lock();
		try
		{
			handleActionsOfGUIElement("inputSwitchComboA");
			progress.step();
			handleInputSymbolRateEvent(true, false);
			progress.step();
			handleActionsOfGUIElement("hfPowerComboA");
			progress.step();
			handleOutputFrequencyEvent(false);
			progress.step();
			handleActionsOfGUIElement("outputLevelComboA");
			progress.step();
			handleQamModeEvent(true, false);
			progress.step();
			handleActionsOfGUIElement("qamModulationComboA");
			progress.step();
			handleActionsOfGUIElement("qamSpectrumComboA");
			progress.step();
			handleOutputSymbolRateEvent(true, false);
			progress.step();
			
			handleActionsOfGUIElement("inputSwitchComboB");
			progress.step();
			handleInputSymbolRateEvent(false, false);
			progress.step();
			handleActionsOfGUIElement("hfPowerComboB");
			progress.step();
			handleQamModeEvent(false, false);
			progress.step();
			handleActionsOfGUIElement("qamModulationComboB");
			progress.step();
			handleActionsOfGUIElement("qamSpectrumComboB");
			progress.step();
			handleOutputSymbolRateEvent(false, false);
			progress.step();
		}
		finally
		{
			l.unlock();
		}
		
		// The lock is already released, so it is not held during the two 2000 ms waits. The input
		// frequencies of A and then B are written last, each after its own wait.
		sleepWhenConnected(2000);
		handleInputFrequencyEvent(true, false);
		progress.step();
		sleepWhenConnected(2000);
		handleInputFrequencyEvent(false, false);
		progress.step();
	} // uploadAllData2Unit()

	// ======================================================================================================================================
	// Auxiliary functions
	// ======================================================================================================================================
	
	public String getCodeRateString(byte codeRateValue)
	{
		// The check is on the signed byte, so negative values and values of 5 or more give three
		// dashes; 2 gives the text of DVB_S_3_4.
		if (codeRateValue >= 0 && codeRateValue < codeRates.length)
			return codeRates[codeRateValue].toString();
		return "---";
	} // getCodeRateString()
	
	public boolean isHFEnabled(TWIN twinID)
	{
		// Only twins A and B get an answer. HF counts as on only when hfPower is exactly 1.
		if (!TWIN.A.equals(twinID) && !TWIN.B.equals(twinID))
			return false;
		
		Byte hfPower = (Byte) getUnit().getParameter("hfPower" + twinID.getName()).getValue();
		if (hfPower.byteValue() == 1)
			return true;
		return false;
	}
	
	public boolean isLocked(TWIN twinID)
	{
		if (!TWIN.A.equals(twinID) && !TWIN.B.equals(twinID))
			return false;
		
		// Lock state 0 means locked, the same reading updateLockField uses.
		Byte lockState = (Byte) getUnit().getParameter("lockState" + twinID.getName()).getValue();
		if (lockState.byteValue() == 0)
			return true;
		return false;
	}
	
	public String getInputFrequency(TWIN twinID)
	{
		if (!TWIN.A.equals(twinID) && !TWIN.B.equals(twinID))
			return "";
		
		Float f = (Float) getUnit().getParameter("inputFrequency" + twinID.getName()).getValue();
		// Returns the stored input frequency as a localized string; getOutputFrequency does the
		// same for the output side.
		return DecimalSeparatorUtil.getLocalizedString(f.floatValue(), 1, 2);
	}
	
	public String getOutputFrequency(TWIN twinID)
	{
		if (!TWIN.A.equals(twinID) && !TWIN.B.equals(twinID))
			return "";
		
		Float f = (Float) getUnit().getParameter("outputFrequency" + twinID.getName()).getValue();
		return DecimalSeparatorUtil.getLocalizedString(f.floatValue(), 1, 2);
	}
	
	public String getOutputChannel(TWIN twinID)
	{
		if (!TWIN.A.equals(twinID) && !TWIN.B.equals(twinID))
			return "";
		
		// Builds the parameter name and leaves the DVB-C channel lookup to getOutputChannelDvbC.
		return getOutputChannelDvbC("outputFrequency" + twinID.getName());
	}
	
	public float getOutputSpectrumBegin(TWIN twinID)
	{
		if (!TWIN.A.equals(twinID) && !TWIN.B.equals(twinID))
			return 0.0f;
		
		// Returns 0 for other twins or when HF is off. Otherwise it gives the DVB-C spectrum start
		// for the stored output frequency and symbol rate; getOutputSpectrumEnd has the same zero
		// cases.
		if (!isHFEnabled(twinID))
			return 0.0f;

		float frequency = (Float) getUnit().getParameter ("outputFrequency" + twinID.getName()).getValue();
		float symbolRate = (Float) getUnit().getParameter ("outputSymbolRate" + twinID.getName()).getValue();

		return BandWidthCalculator.getDvbCSpectrumBegin(tvStandard, frequency, symbolRate);
	}	
	
	public float getOutputSpectrumEnd(TWIN twinID)
	{
		if (!TWIN.A.equals(twinID) && !TWIN.B.equals(twinID))
			return 0.0f;
		
		if (!isHFEnabled(twinID))
			return 0.0f;

		float frequency = (Float) getUnit().getParameter ("outputFrequency" + twinID.getName()).getValue();
		float symbolRate = (Float) getUnit().getParameter ("outputSymbolRate" + twinID.getName()).getValue();

		return BandWidthCalculator.getDvbCSpectrumEnd(tvStandard, frequency, symbolRate);
	} // getOutputSpectrumEnd()
	
	public String getProgramName(TWIN twin)
	{
		if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin))
			return "";
		
		String programName;

		// Looks up the transponder name at LO plus input frequency on the twin's satellite. The
		// result is empty when the twin is neither A nor B, the satellite id is not found or no
		// name exists.
		short satellite = getUnit().getParameter("satID" + twin.getName()).getShortValue();
		Satellite sat = SatController.getInstance().getSatellite(satellite);
		if (sat != null)
		{
			float tmpFreq = (Float) getUnit().getParameter ("inputFrequency" + twin.getName()).getValue();
			int tmpFreqLO = (Integer) getUnit().getParameter ("loFrequency" + twin.getName()).getValue();
			if ((programName = SatController.getInstance().getTransponderName(sat.getFirstId(), tmpFreq + tmpFreqLO)) == null)
				return "";
			return programName;
		}
		else
			return "";
	} // getProgramName()

	// ======================================================================================================================================
	// NIT Stuff
	// ======================================================================================================================================
	
	public byte[] getNITTransponderIDs(int channelUnitNo, boolean readOnHardware)
	{
		// Without a hardware read, it returns null at once.
		if (!readOnHardware)
			return null;
		TWIN twin = GUIElement.TWIN.getTwinForIndex(channelUnitNo);
		String twinName = twin.getName();
		long startTime = System.currentTimeMillis();
		byte[] result = null;
		do
		{
			// Reads the twin's lock state again and again until a reply arrives whose bytes 4 and
			// 5 are both zero. The 10000 ms check runs after each read and before the loop test,
			// so a matching reply that arrives past the deadline still gives null.
			result = transferData(TransferMode.READ, new byte[] {1, 0, 12, 2, getUnit().getParameter("lockState" + twinName).getUfoParam(), 0}, true);
			if ((System.currentTimeMillis() - startTime) > 10000)
				return null; //Timed out
		}
		while ((result == null) || (result[4] != 0) || (result[5] != 0)); // wait until the lock state reads zero
		
		// Created lazily here, as in the other NIT methods.
		if (nitUtility == null)
		{
			nitUtility = new NITUtility(this);
		}
		return nitUtility.getNITTransponderIDs(channelUnitNo);
	} // getNITTransponderIDs(int, boolean)

	public boolean setNITActive(boolean pNITActive, boolean pCalledFromButton)
	{
		if (nitUtility == null)
			nitUtility = new NITUtility(this);
		return nitUtility.setNITActive(pNITActive);
	} // setNITActive(boolean, boolean);

	public Future ensureNITIsActive(boolean pNITActive)
	{
		// Returns an already completed future holding TRUE, without any device traffic.
		return new FinalFuture(Boolean.TRUE);
	} // ensureNITIsActive(boolean);
	
	public boolean setNITNetworkID(int networkID)
	{
		if (nitUtility == null)
			nitUtility = new NITUtility(this);
		return nitUtility.setNITNetworkID(networkID);
	} // setNITNetworkID(int);
	
	public boolean setNITNetworkName(String newName)
	{
		if (nitUtility == null)
			nitUtility = new NITUtility(this);
		return nitUtility.setNITNetworkName(newName);
	} // setNITNetworkName(String);
	
	public boolean setNITNetworkVersion(byte networkVersion)
	{
		if (nitUtility == null)
			nitUtility = new NITUtility(this);
		return nitUtility.setNITNetworkVersion(networkVersion);
	} // setNITNetworkVersion(byte);
	
	public INitStoreCommandGenerator getNitStoreCommandGenerator()
	{
		return nitStoreCommandGenerator;
	} // getNitStoreCommandGenerator()
	
	public boolean storeNITCommand(byte[] command)
	{
		// The command is sent as a read. Success requires a reply longer than seven bytes with
		// 0x35 at index 5 and 0x01 at index 7; a null, empty or other reply gives false.
		byte[] result = transferData(TransferMode.READ, command, true);
		if (result != null && result.length > 0)
		{
			byte eomsgResult = 0;
			if (result.length > 7 && result[5] == 0x35)
				eomsgResult = result[7];
			
			if(eomsgResult == 0x01)
				return true;
			else
				return false;
		}
		return false;
	} // storeNITCommand(byte[]);
	
	public boolean clearNITParameters()
	{
		if (nitUtility == null)
			nitUtility = new NITUtility(this);
		return nitUtility.clearNITParameters();
	} // clearNITParameters();
	
	public boolean supportsOtherUnitScan()
	{
		return false;
	} // supportsOtherUnitScan()
	
	/**
	 * Has no effect for this unit; none of its arguments are used.
	 */
	public void setNITMemory(float from, float to, int channelUnitNo)
	{
	} // setNITMemory(float, float, int)
	
	public byte[] resetNITMemory()
	{
		// Returns the same fixed frame as getReloadStatements, without sending it.
		return new byte[] {1, 0, 16, 0};
	} // resetNITMemory
	
	public boolean setUpNITTable()
	{
		if (nitUtility == null)
			nitUtility = new NITUtility(this);
		return nitUtility.setUpNITTable();
	} // setUpNITTable()
	
	public double getSupportedLcnVersion()
	{
		// -1 is the value reported here for LCN support.
		return -1;
	} // getSupportedLcnVersion();
	
	public List getCurrentOutputServices(int ciSlot)
	{
		// Both LCN queries return an empty immutable list for every slot.
		return Collections.emptyList();
	} // getCurrentOutputServices(int)
	
	public List getStoredLcnEntries(int ciSlot)
	{
		return Collections.emptyList();
	} // getStoredLcnEntries(int)
	
}
