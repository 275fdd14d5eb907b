/*
 * Controls a two-twin channel unit whose satellite inputs A and B are each converted to a DVB-C
 * output, with program filter, PID, CAT and NIT functions on top. GUI event handlers read a
 * control or satellite widget, store the value in the unit's Parameter, mark the unit modified and
 * send it to the device, on THREAD_POOL or synchronously when the caller already holds the
 * communication lock, as uploadAllData2Unit does. Polling reads one parameter set covering both
 * twins; storePollingData decodes it, handlePollingParameter schedules a GUI refresh, and
 * updatePollingGUIComponents starts service and PID list reads once a twin locks. The unit's
 * firmware version gates many features.
 */
package de.zalbenex.usw30.plugins.units;

import static de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE.INDEX;
import static de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE.VALUE;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;
import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.FrequencyPrefs;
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
import de.zalbenex.usw30.common.types.UswFrequency.Unit;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.IPlugin.FilterTableTransferProtocolVersion;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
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
import de.zalbenex.usw30.plugins.data.ChannelUnit;

/**
 * Implementing INITChannelUnit and IProgramFilterChannelUnit lets NIT and program filter code call
 * back into the NIT methods and createReadTasks below. Parameters and GUI elements are looked up
 * by a base name plus the twin name, so each twin-specific handler works for A and B alike, for
 * example "inputFrequency" + "A".
 */
public class UfoCompactControllerUFO372TP extends AbstractUfoCompactControllerBaseV1 implements INITChannelUnit, IProgramFilterChannelUnit
{
	/**
	 * Position in this array is the code-rate byte reported by the unit, so order matters: indices
	 * 0 to 4 are DVB-S rates and 5 to 15 are DVB-S2 rates. getCodeRateString maps a byte through
	 * it, e.g. 7 gives DVB_S2_2_5 and 16 or a negative byte gives "---".
	 */
	private static final Coderate[]		codeRates						= new Coderate[]{
																				Coderate.DVB_S_1_2,
																				Coderate.DVB_S_2_3,
																				Coderate.DVB_S_3_4,
																				Coderate.DVB_S_5_6,
																				Coderate.DVB_S_7_8,

																				// DVB-S2:
																				Coderate.DVB_S2_1_4,
																				Coderate.DVB_S2_1_3,
																				Coderate.DVB_S2_2_5,
																				Coderate.DVB_S2_1_2,
																				Coderate.DVB_S2_3_5,
																				Coderate.DVB_S2_2_3,
																				Coderate.DVB_S2_3_4,
																				Coderate.DVB_S2_4_5,
																				Coderate.DVB_S2_5_6,
																				Coderate.DVB_S2_8_9,
																				Coderate.DVB_S2_9_10 };

	/**
	 * getNitStoreCommandGenerator chooses between this generator and the next one by firmware
	 * version; both are shared by every instance because they are static.
	 */
	private static final INitStoreCommandGenerator	nitStoreCmdGenerator3Qam	= new NitStoreCmdGenGeneration3Qam();
	private static final INitStoreCommandGenerator	nitStoreCmdGenerator4Qam	= new NitStoreCmdGenGeneration4Qam( new int[]{
																				0,
																				1 } );

	/**
	 * DVB-C is the standard used for output channel names in storeAllDataToValues and for the
	 * output spectrum bounds in getOutputSpectrumBegin and getOutputSpectrumEnd.
	 */
	private static final TvStandards				tvStandard					= TvStandards.DVBC;

	/**
	 * Null until a frame is attached; initPortFrame skips creating another while it is set,
	 * dispose clears it, and updatePollingGUIComponents, actionCloseButton and actionSaveButton
	 * return early while it is null.
	 */
	UfoCompactFrameUFO372TP							frame;

	/**
	 * Created lazily with a 150000L argument by the first NIT method that needs it and dropped in
	 * dispose, so after dispose the next NIT call builds a new one.
	 */
	private NITUtility2								nitUtility;
	/**
	 * Index 0 belongs to twin A and index 1 to twin B here and in pidListControllers;
	 * isChannelUnitModified, actionCloseButton and saveAdditionalValuesOffline address both slots
	 * directly and so need both arrays filled.
	 */
	ProgramFilterController[]						programFilterControllers;
	PidListController[]								pidListControllers;
	/**
	 * Per-twin tab positions of the program filter tabs in the frame, index 0 for A and 1 for B;
	 * updateAfterQAMModulationChange enables and disables these tabs and
	 * updatePollingGUIComponents checks whether one of them is shown.
	 */
	final int[]										programFilterTabIndices		= new int[]{
																				0,
																				0 };
	/**
	 * Per-twin tab positions of the PID tabs; performPolling skips the device read whenever the
	 * selected tab index is at or beyond pidTabIndices[0].
	 */
	final int[]										pidTabIndices				= new int[]{
																				0,
																				0 };

	/**
	 * TRUE while the service and PID lists of the twin have to be read again as soon as the twin is locked.
	 */
	private final boolean[]							pollingPending				= new boolean[]{
																				true,
																				true };

	/**
	 * Removed from the frame in dispose before the frame itself is disposed.
	 */
	ChangeListener									tabChangeListener;

	/**
	 * Stays 0.0 until initGUIComponents for twin A copies the minimum of output symbol rate
	 * spinner A into it once; updatePollingGUIComponents raises a lower calculated rate to this
	 * floor before setting the spinner's red indicator.
	 */
	private double									minSymbolRate				= 0.0d;

	public String getVersion()
	{
		return "1.31";
	}

	/**
	 * Returns 26 strings read as label and value pairs: entries 0 to 13 describe twin A and 14 to
	 * 25 twin B, the last two of A being blank padding. An unknown satellite ID gives " " as name,
	 * and the ZF line shows the stored input frequency with " MHz" appended.
	 */
	@Override
	protected String[] getBriefInformation()
	{
		short satID = getUnit().getParameter( "satIDA" ).getShortValue();
		Satellite satellite = SatController.getInstance().getSatellite( satID );
		String satName = satellite == null ? " " : satellite.getDisplayName();
		satID = getUnit().getParameter( "satIDB" ).getShortValue();
		satellite = SatController.getInstance().getSatellite( satID );
		String satName2 = satellite == null ? " " : satellite.getDisplayName();

		final float outputFreqA = ((Float)getUnit().getParameter( "outputFrequencyA" ).getValue()).floatValue();
		final float outputFreqB = ((Float)getUnit().getParameter( "outputFrequencyB" ).getValue()).floatValue();

		String[] result = new String[26];

		result[0] = AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE;
		result[1] = " ";
		result[2] = RESOURCE_BUNDLE.getString( "ChannelUnit.satellite" );
		result[3] = getNonEmptyString( satName );
		result[4] = RESOURCE_BUNDLE.getString( "ChannelUnit.transponder" );
		result[5] = getTransponderDescription( GUIElement.TWIN.A );
		result[6] = RESOURCE_BUNDLE.getString( "ChannelUnit.zffrequency" );
		result[7] = getNonEmptyString( Float.valueOf( ((Float)getUnit().getParameter( "inputFrequencyA" ).getValue()).floatValue() ) )
				+ " "
				+ "MHz";
		result[8] = RESOURCE_BUNDLE.getString( "ChannelUnit.frequency.output" ) + " ";
		result[9] = getNonEmptyString( Float.valueOf( outputFreqA ) ) + " " + "MHz";
		result[10] = RESOURCE_BUNDLE.getString( "ChannelUnit.channel" );
		result[11] = getNonEmptyString( getUnit().getParameter( "outputChannelA" ).getValue() );
		result[12] = " ";
		result[13] = " ";

		result[14] = AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE;
		result[15] = " ";
		result[16] = RESOURCE_BUNDLE.getString( "ChannelUnit.satellite" );
		result[17] = getNonEmptyString( satName2 );
		result[18] = RESOURCE_BUNDLE.getString( "ChannelUnit.transponder" );
		result[19] = getTransponderDescription( GUIElement.TWIN.B );
		result[20] = RESOURCE_BUNDLE.getString( "ChannelUnit.zffrequency" );
		result[21] = getNonEmptyString( Float.valueOf( ((Float)getUnit().getParameter( "inputFrequencyB" ).getValue()).floatValue() ) )
				+ " "
				+ "MHz";
		result[22] = RESOURCE_BUNDLE.getString( "ChannelUnit.frequency.output" ) + " ";
		result[23] = getNonEmptyString( Float.valueOf( outputFreqB ) ) + " " + "MHz";
		result[24] = RESOURCE_BUNDLE.getString( "ChannelUnit.channel" );
		result[25] = getNonEmptyString( getUnit().getParameter( "outputChannelB" ).getValue() );

		return result;
	}

	/**
	 * Empty unless both the ZF and the LO frequency are set and non-zero. Otherwise the
	 * transponder frequency is their sum, e.g. LO 9750 plus ZF 1250.5 gives 11000.5 MHz, shown
	 * rounded and followed by the transponder name from getProgramName.
	 */
	private String getTransponderDescription( final GUIElement.TWIN twin )
	{
		String result = "";

		final Float zfFreqValue = getUnit().getParameter( "inputFrequency" + twin.getName() ).getFloatValue();
		final Integer loFreqValue = getUnit().getParameter( "loFrequency" + twin.getName() ).getIntValue();
		if ( zfFreqValue != null && zfFreqValue.floatValue() != 0 && loFreqValue != null && loFreqValue.intValue() != 0 )
		{
			final UswFrequency freq = new UswFrequency( loFreqValue.intValue() + zfFreqValue.floatValue(), Unit.MHZ );
			result = freq.getDisplayTextRoundedValueMHz( null ) + " " + "MHz" + ", " + getProgramName( twin );
		}

		return result;
	}

	@Override
	public int getBootStatusBytePosition()
	{
		return 8;
	}

	@Override
	public byte[] getBootStatusByteControllers()
	{
		return new byte[]{ 1 };
	}

	/**
	 * Builds a single reload DataStatement from fixed bytes; the collection is returned new on
	 * each call.
	 */
	@Override
	protected Collection getReloadStatements()
	{
		final Collection statements = new ArrayList( 1 );
		statements.add( new DataStatement( new byte[]{
				1,
				0,
				3,
				1,
				0 } ) );
		return statements;
	}

	/**
	 * Unlike the reload statement, the save statement also passes 262 and 1000 to the
	 * DataStatement constructor; the version statement below uses the same pair.
	 */
	@Override
	protected Collection getSaveDataStatements()
	{
		final Collection statements = new ArrayList( 1 );
		statements.add( new DataStatement( new byte[]{
				1,
				0,
				14,
				0 }, 262, 1000 ) );
		return statements;
	}

	@Override
	protected DataStatement getVersionStatement()
	{
		return new DataStatement( new byte[]{
				1,
				0,
				80,
				0 }, 262, 1000 );
	}

	/**
	 * Reads the polling set of twin A only; storePollingData decodes SNR, code rate and lock state
	 * of both twins from that one reply, so no second read is made for B.
	 */
	@Override
	protected byte[] performPolling()
	{
		byte[] result;

		// While a tab at or past the first PID tab is shown, no read is made, null is returned and
		// the poll is still reported successful.
		if ( frame != null && frame.getSelectedTabIndex() >= pidTabIndices[0] )
		{
			result = null;
			setLastPollingResult( true );
		}
		else
		{
			final IBunchParameterSetInfo parameterSet = getUnit().getPollingParameterSet( GUIElement.TWIN.A );
			// The request is addressed with the unit address and parameter byte taken from the
			// polling parameter set.
			result = transferData( IPlugin.TransferMode.READ, new byte[]{
					parameterSet.getUfoAddress(),
					0,
					12,
					2,
					parameterSet.getUfoParam(),
					0 }, false );

			// A null reply from transferData marks the poll as failed.
			setLastPollingResult( result != null );
		}

		return result;
	}

	/**
	 * The software version is read here, before the frame is built on the event thread through
	 * InitPortFrameRunnable.
	 */
	@Override
	public void initPortFrame()
	{
		if ( frame != null )
			return;

		final double version = getUnitSWVersionNumber();
		InvocationUtility.invokeASAP( new InitPortFrameRunnable( this, version ) );
	}

	@Override
	public void dispose()
	{
		// The base class is disposed first, then the per-twin table controllers, each slot nulled
		// after its controller is disposed.
		super.dispose();

		if ( programFilterControllers != null )
		{
			for ( int i = 0; i < programFilterControllers.length; i++ )
			{
				programFilterControllers[i].dispose();
				programFilterControllers[i] = null;
			}

			programFilterControllers = null;
		}

		if ( pidListControllers != null )
		{
			for ( int i = 0; i < pidListControllers.length; i++ )
			{
				pidListControllers[i].dispose();
				pidListControllers[i] = null;
			}

			pidListControllers = null;
		}

		nitUtility = null;

		if ( frame != null )
		{
			// The tab listener is detached before the frame is disposed, and both references are
			// cleared so a later initPortFrame can build a new frame.
			frame.removeTabChangeListener( tabChangeListener );
			frame.dispose();
			frame = null;
			tabChangeListener = null;
		}
	}

	public void handleInputSwitchEventA()
	{
		handleInputSwitchEvent( true, true );
	}

	public void handleInputSwitchEventB()
	{
		handleInputSwitchEvent( false, true );
	}

	/**
	 * The combo index becomes the new input switch value, is stored and sent to the unit. DiSEqC
	 * settings are held per physical input, found through TWIN.getTwinForIndex, so when the input
	 * changes this twin's DiSEqC combo is refilled from the setting of the newly chosen input,
	 * e.g. twin A moved to input 1 shows the value of diseqcB.
	 */
	public void handleInputSwitchEvent( final boolean itemA, final boolean onEventThread )
	{
		final String twin = itemA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();

		// Read before the parameter is overwritten so the change test below can compare old and
		// new.
		final byte oldInputSwitch = ((Byte)getUnit().getParameter( "inputSwitch" + twin ).getValue()).byteValue();
		final byte newInputSwitch = ((Integer)getUnit().getGUIElement( "inputSwitchCombo" + twin ).getGUIObjectValue( INDEX )).byteValue();
		getUnit().getParameter( "inputSwitch" + twin ).setValue( Byte.valueOf( newInputSwitch ) );
		getUnit().getParameter( "inputSwitch" + twin ).storeValueValue( this );
		getUnit().getParameter( "inputSwitch" + twin ).transferToChannelUnit( this, onEventThread );

		if ( newInputSwitch != oldInputSwitch )
		{
			final String otherTwin = TWIN.getTwinForIndex( newInputSwitch ).getName();
			final byte newDiseqc = ((Byte)getUnit().getParameter( "diseqc" + otherTwin ).getValue()).byteValue();
			getUnit().getGUIElement( "diseqcCombo" + twin ).setGUIObjectValue( Byte.valueOf( newDiseqc ), INDEX, false );
		}
	}

	/**
	 * Firmware below 0.7 gets the satellite ID through the port controller; from 0.7 the LO
	 * handler is called instead, and its additional-parameters write is the only transfer made
	 * here.
	 */
	public void handleSatEventA()
	{
		final short newSatID = getUnit().getSatControlElement( "inputSatControlA" ).getControl().handleSatList();
		final double version = getUnitSWVersionNumber();

		getUnit().getParameter( "satIDA" ).setShortValue( newSatID );

		if ( version < 0.7 )
		{
			getPortController().setSatIDToUFX( newSatID, GUIElement.TWIN.A.getIndex(), getUnit().getType() );
		}
		else
		{
			handleLOFrequencyEventA();
		}
	}

	public void handleSatEventB()
	{
		final short newSatID = getUnit().getSatControlElement( "inputSatControlB" ).getControl().handleSatList();
		final double version = getUnitSWVersionNumber();

		getUnit().getParameter( "satIDB" ).setShortValue( newSatID );

		if ( version < 0.7 )
		{
			getPortController().setSatIDToUFX( newSatID, GUIElement.TWIN.B.getIndex(), getUnit().getType() );
		}
		else
		{
			handleLOFrequencyEventB();
		}
	}

	public void handleTransponderEventA()
	{
		handleTransponderEvent( GUIElement.TWIN.A );
	}

	public void handleTransponderEventB()
	{
		handleTransponderEvent( GUIElement.TWIN.B );
	}

	/**
	 * Handles a new transponder choice for one twin. The lock state is zeroed first so the twin
	 * reads as unlocked until the next poll, then the transponder list, input frequency and symbol
	 * rate handlers run and the frontend mode is sent only when it differs from the stored one.
	 */
	public void handleTransponderEvent( final GUIElement.TWIN twin )
	{
		final String twinname = twin.getName();

		getUnit().getParameter( "lockState" + twinname ).setValue( Byte.valueOf( (byte)0 ) );
		InvocationUtility.invokeASAP( new TransponderChangedRunnable( this, twin ) );

		getUnit().getSatControlElement( "inputSatControl" + twinname ).getControl().handleProgList();
		handleInputFrequencyEvent( twin, true );
		handleInputSymbolRateEvent( twin, true );

		final short satID = getUnit().getParameter( "satID" + twinname ).getShortValue();
		final float txFreq = getUnit().getSatControlElement( "inputSatControl" + twinname ).getControl().getTransponderFrequency();

		// The satellite database version minus one becomes the frontend mode, e.g. version 2 gives
		// 1, which updatePollingGUIComponents shows as DVB-S2.
		final byte selectedFrontendMode = (byte)( SatController.getInstance().getDVBSVersion( satID, txFreq ) - 1 );

		final byte curFrontendMode = ((Byte)getUnit().getParameter( "frontendMode" + twinname ).getValue()).byteValue();
		if ( curFrontendMode != selectedFrontendMode )
		{
			getUnit().getParameter( "frontendMode" + twinname ).setValue( Byte.valueOf( selectedFrontendMode ) );
			getUnit().getParameter( "frontendMode" + twinname ).transferToChannelUnit( this );
		}

		// "Diseqc-Automatik"
		final byte inputSwitch = ((Byte)getUnit().getParameter( "inputSwitch" + twinname ).getValue()).byteValue();
		final String inputSwitchTwinName = TWIN.getTwinForIndex( inputSwitch ).getName();
		final byte curDiseqc = ((Byte)getUnit().getParameter( "diseqc" + inputSwitchTwinName ).getValue()).byteValue();
		if ( curDiseqc != 0 && FrequencyPrefs.getInstance().isDiseqcChangeableAutomatically() )
		{
			final String diseqcTwinName = twinname;

			int newDiseqc = 1;
			final short diseqcSatID = getUnit().getParameter( "satID" + diseqcTwinName ).getShortValue();

			// The transponder frequency used for the polarisation lookup and the band test is the
			// ZF input frequency plus the LO frequency.
			final float diseqcTxFreq = ((Float)getUnit().getParameter( "inputFrequency" + diseqcTwinName ).getValue()).floatValue() + ((Integer)getUnit().getParameter( "loFrequency" + diseqcTwinName )
					.getValue()).intValue();
			final ISatelliteConstants.Polarization pol = SatController.getInstance().getPolarization( diseqcSatID, diseqcTxFreq );
			// Without a known polarisation newDiseqc becomes 0, and the guard below then leaves
			// the combo unchanged.
			if ( pol == null )
			{
				newDiseqc = 0;
			}
			else
			{
				// The position is built from a base of 1: horizontal adds 1 to make 2, a frequency
				// at or above the switch frequency adds 2, and the second input adds 4. Example:
				// horizontal, above the switch frequency, current position 6 gives 2 + 2 + 4 = 8.
				if ( ISatelliteConstants.Polarization.Horizontal.equals( pol ) )
					newDiseqc = 2;

				if ( diseqcTxFreq >= FrequencyPrefs.getInstance().getSwitchFrequency( diseqcSatID ) )
					newDiseqc += 2;

				final int curSwitchPos = ((Byte)getUnit().getParameter( "diseqc" + diseqcTwinName ).getValue()).intValue();
				// Position 0 is read through the input switch, where 0 means the first input and
				// any other value the second; a current position above 4 already implies the
				// second input.
				if ( curSwitchPos == 0 )
				{
					// 0 = A, others = B
					final int diseqcInputSwitch = ((Byte)getUnit().getParameter( "inputSwitch" + diseqcTwinName ).getValue()).intValue();

					if ( diseqcInputSwitch > 0 )
					{
						newDiseqc += 4;
					}
				}
				else if ( curSwitchPos > 4 )
				{
					newDiseqc += 4;
				}
			}

			final int newDiseqcValue = newDiseqc;

			// The combo is only set for a non-zero result that differs from the current setting.
			if ( newDiseqcValue != 0 && curDiseqc != newDiseqcValue )
			{
				getUnit().getGUIElement( "diseqcCombo" + twinname ).setGUIObjectValue( Byte.valueOf( (byte)newDiseqcValue ), INDEX, true );
			}
		}
	}

	public void handleDiseqcEventA()
	{
		handleDiseqcEvent( true, true );
	}

	public void handleDiseqcEventB()
	{
		handleDiseqcEvent( false, true );
	}

	/**
	 * The chosen combo index is written to the DiSEqC parameter of the input this twin uses, not
	 * of the twin itself. If the other twin uses the same input its combo is set to the same
	 * value, and the enabled state of combo B is then recalculated.
	 */
	public void handleDiseqcEvent( final boolean itemA, final boolean onEventThread )
	{
		final String twin = itemA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
		final int newDiseqcSetting = ((Integer)getUnit().getGUIElement( "diseqcCombo" + twin ).getGUIObjectValue( INDEX )).intValue();

		final byte inputSwitch = ((Byte)getUnit().getParameter( "inputSwitch" + twin ).getValue()).byteValue();
		final String twinOfInputSwitch = TWIN.getTwinForIndex( inputSwitch ).getName();

		getUnit().getParameter( "diseqc" + twinOfInputSwitch ).setValue( newDiseqcSetting );
		getUnit().getParameter( "diseqc" + twinOfInputSwitch ).transferToChannelUnit( this, onEventThread );

		final String otherTwin = itemA ? GUIElement.TWIN.B.getName() : GUIElement.TWIN.A.getName();
		final byte otherInputSwitch = ((Byte)getUnit().getParameter( "inputSwitch" + otherTwin ).getValue()).byteValue();
		if ( otherInputSwitch == inputSwitch )
		{
			getUnit().getGUIElement( "diseqcCombo" + otherTwin ).setGUIObjectValue( newDiseqcSetting, INDEX, false );
		}

		updateAfterInputSwitchChange();
	}

	/**
	 * Combo B is disabled when both twins use the same input, because both combos then show one
	 * shared DiSEqC parameter.
	 */
	public void updateAfterInputSwitchChange()
	{
		final byte inputSwitchA = ((Byte)getUnit().getParameter( "inputSwitchA" ).getValue()).byteValue();
		final byte inputSwitchB = ((Byte)getUnit().getParameter( "inputSwitchB" ).getValue()).byteValue();

		getUnit().getGUIElement( "diseqcComboB" ).setEnabled( inputSwitchA != inputSwitchB );
	}

	public void handleInputSymbolRateEventA()
	{
		handleInputSymbolRateEvent( GUIElement.TWIN.A, true );
	}

	public void handleInputSymbolRateEventB()
	{
		handleInputSymbolRateEvent( GUIElement.TWIN.B, true );
	}

	/**
	 * The symbol rate is stored as a float and sent as an integer scaled by 1000 and rounded, e.g.
	 * 27.5 becomes 27500. With onEventThread true the transfer runs on THREAD_POOL so the GUI
	 * thread does not wait for the port; with false it runs on the caller, as during
	 * uploadAllData2Unit while the communication lock is held.
	 */
	public void handleInputSymbolRateEvent( final GUIElement.TWIN twin, final boolean onEventThread )
	{
		final String twinname = twin.getName();

		final float symrate = getUnit().getSatControlElement( "inputSatControl" + twinname ).getControl().handleSymbolRate();

		// Daten fuer Kanalkarte uebernehmen
		getUnit().getParameter( "inputSymbolRate" + twinname ).setValue( Float.valueOf( symrate ) );

		setChannelUnitModified( true );

		final byte ufoParamByte = getUnit().getParameter( "inputSymbolRate" + twinname ).getUfoParam();
		final int value = (int)Math.round( symrate * 1000.0 );

		final Runnable r = new InputSymbolRateTransferRunnable( this, ufoParamByte, value );
		if ( onEventThread )
		{
			THREAD_POOL.execute( r );
		}
		else
		{
			r.run();
		}

	}

	public void handleLOFrequencyEventA()
	{
		updateLOFrequency( GUIElement.TWIN.A );
	}

	public void handleLOFrequencyEventB()
	{
		updateLOFrequency( GUIElement.TWIN.B );
	}

	/**
	 * From firmware 0.7 the LO frequency goes out in one additional-parameters write tagged with
	 * parameter version 1; setAllParameters only copies the temporary satellite IDs and LO
	 * frequencies back when it reads that same version. Older firmware gets the LO frequency
	 * through the port controller.
	 */
	private void updateLOFrequency( final GUIElement.TWIN twin )
	{
		final double version = getUnitSWVersionNumber();
		if ( version >= 0.7 )
		{
			// Since SW 0.7 the additional parameters are written together with a parameter version:
			final short parameterVersion = 1;
			getUnit().getParameter( "additionalParamsVersion" ).setShortValue( parameterVersion );

			final int loFreq = getUnit().getSatControlElement( "inputSatControl" + twin.getName() ).getControl().handleLOFreq();
			getUnit().getParameter( "loFrequency" + twin.getName() ).setValue( loFreq );

			final Parameter writeAdditionalParams = getUnit().getParameter( "writeAdditionalParameters" );
			writeAdditionalParams.transferToChannelUnit( this, true );
		}
		else
		{

			final int loFreq = getUnit().getSatControlElement( "inputSatControl" + twin.getName() ).getControl().handleLOFreq();

			getUnit().getParameter( "loFrequency" + twin.getName() ).setValue( loFreq );

			getPortController().setLOFrequencyToUFX( loFreq, twin.getIndex(), getUnit().getType() );
		}
	}

	public void handleInputFrequencyEventA()
	{
		handleInputFrequencyEvent( GUIElement.TWIN.A, true );
	}

	public void handleInputFrequencyEventB()
	{
		handleInputFrequencyEvent( GUIElement.TWIN.B, true );
	}

	/**
	 * The value from the satellite control is checked against the control's range; anything below
	 * the minimum or above the maximum is replaced by the minimum, not clamped to the nearer
	 * bound. It is then stored, the unit marked modified and the transfer run on THREAD_POOL or
	 * the caller as onEventThread says.
	 */
	public void handleInputFrequencyEvent( final GUIElement.TWIN twin, final boolean onEventThread )
	{
		final String twinname = twin.getName();

		float value = getUnit().getSatControlElement( "inputSatControl" + twinname ).getControl().handleInputFreq();

		// Mindest- und MaxFrequency beachten!
		if ( value < getUnit().getSatControlElement( "inputSatControl" + twinname ).getMinFreq()
				|| value > getUnit().getSatControlElement( "inputSatControl" + twinname ).getMaxFreq() )
			value = (float)getUnit().getSatControlElement( "inputSatControl" + twinname ).getMinFreq();

		// Daten fuer Kanalkarte uebernehmen
		getUnit().getParameter( "inputFrequency" + twinname ).setValue( Float.valueOf( value ) );

		setChannelUnitModified( true );

		final byte ufoParamByte = getUnit().getParameter( "inputFrequency" + twinname ).getUfoParam();

		final Runnable r = new InputFrequencyTransferRunnable( this, ufoParamByte, value );
		if ( onEventThread )
		{
			THREAD_POOL.execute( r );
		}
		else
		{
			r.run();
		}
	}

	/**
	 * Only the satellite control handles the ZF change here; no parameter is stored and nothing is
	 * sent.
	 */
	public void handleZfFrequencyEventA()
	{
		getUnit().getSatControlElement( "inputSatControlA" ).getControl().handleZfFrequency();
	}

	public void handleZfFrequencyEventB()
	{
		getUnit().getSatControlElement( "inputSatControlB" ).getControl().handleZfFrequency();
	}

	public void handleOutputFrequencyEventA()
	{
		handleOutputFrequencyEvent( true, true );
	}

	public void handleOutputFrequencyEventB()
	{
		handleOutputFrequencyEvent( false, true );
	}

	/**
	 * The output frequency is taken from the channel control in MHz and sent in kHz as float
	 * bytes, e.g. 306.0 becomes 306000; setAllParameters divides by 1000 again when reading it
	 * back.
	 */
	public void handleOutputFrequencyEvent( final boolean itemA, final boolean onEventThread )
	{
		final String twin = itemA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();

		final float value = ((Float)getUnit().getGUIElement( "outputChannelControlFreq" + twin ).getGUIObjectValue( VALUE )).floatValue();

		// Daten fuer Kanalkarte uebernehmen
		getUnit().getParameter( "outputFrequency" + twin ).setValue( Float.valueOf( value ) );

		setChannelUnitModified( true );

		final byte[] arg = HexCodeUtility.fromFloat( value * 1000, true ); // kHz !!!
		final Runnable r = new OutputFrequencyTransferRunnable( this, twin, arg );
		if ( onEventThread )
			THREAD_POOL.execute( r );
		else
			r.run();

	}

	public void handleProgramFilterCombo()
	{
		handleProgramFilterCombo( true );
	}

	/**
	 * Both twins' program filter switches go out in one write: A is bit 0 and B is bit 1 of the
	 * value byte, e.g. A on and B off gives 1, both on gives 3. The address and parameter byte
	 * come from prgFilterOnOffA even though the byte covers B too.
	 */
	public void handleProgramFilterCombo( final boolean onEventThread )
	{
		// bit 0: A, bit 1: B
		final int onOffA = ((Integer)getUnit().getGUIElement( "prgFilterComboA" ).getGUIObjectValue( INDEX )).intValue();
		getUnit().getParameter( "prgFilterOnOffA" ).setValue( Byte.valueOf( (byte)onOffA ) );

		final int onOffB = ((Integer)getUnit().getGUIElement( "prgFilterComboB" ).getGUIObjectValue( INDEX )).intValue();
		getUnit().getParameter( "prgFilterOnOffB" ).setValue( Byte.valueOf( (byte)onOffB ) );

		final byte valueA = (byte)( onOffA + onOffB * 2 );

		setChannelUnitModified( true );
		final Parameter param = getUnit().getParameter( "prgFilterOnOffA" );
		final byte[] dataStatement = new byte[]{
				param.getUfoAddress(),
				0,
				13,
				3,
				param.getUfoParam(),
				0,
				valueA };

		final Runnable r = new ProgramFilterOnOffTransferRunnable( this, dataStatement );
		if ( onEventThread )
			THREAD_POOL.execute( r );
		else
			r.run();
	}

	/**
	 * Copies the stored version watch setting into combo B so both twins show the one shared
	 * value; nothing is sent to the unit.
	 */
	public void handleVersionWatchCombo()
	{
		// Setting von "Versionsueberwachung A"
		final byte value = ((Byte)getUnit().getParameter( "versionWatch" ).getValue()).byteValue();
		// auch Wert in Combo B setzen
		getUnit().getGUIElement( "versionWatchComboB" ).setGUIObjectValue( Byte.valueOf( value ), INDEX, false );
	}

	public void handleCatModeCheck()
	{
		handleCatModeCheck( true );
	}

	/**
	 * Like the program filter, CAT mode for both twins goes out as one byte with A in bit 0 and B
	 * in bit 1. The single operator ID is edited on A when A has CAT mode on, and on B only when A
	 * is off and B is on; a twin in QAM modulation or firmware below 0.2 keeps its field disabled.
	 */
	public void handleCatModeCheck( final boolean onEventThread )
	{
		// bit 0: A, bit 1: B
		final int onOffA = ((Integer)getUnit().getGUIElement( "catModeCheckA" ).getGUIObjectValue( INDEX )).intValue();
		getUnit().getParameter( "catModeA" ).setValue( Byte.valueOf( (byte)onOffA ) );

		final int onOffB = ((Integer)getUnit().getGUIElement( "catModeCheckB" ).getGUIObjectValue( INDEX )).intValue();
		getUnit().getParameter( "catModeB" ).setValue( Byte.valueOf( (byte)onOffB ) );

		final byte onOff = (byte)( onOffA + onOffB * 2 );

		final double version = getUnitSWVersionNumber();

		final byte qamModulationA = ((Byte)getUnit().getParameter( "qamModulationA" ).getValue()).byteValue();
		final byte qamModulationB = ((Byte)getUnit().getParameter( "qamModulationB" ).getValue()).byteValue();

		getUnit().getGUIElement( "catOperatorIDFieldA" ).setEnabled( version >= 0.2 && onOffA > 0 && qamModulationA == 0 );
		getUnit().getGUIElement( "catOperatorIDFieldB" ).setEnabled( version >= 0.2 && onOffA == 0 && onOffB > 0 && qamModulationB == 0 );

		setChannelUnitModified( true );
		final Parameter param = getUnit().getParameter( "catModeA" );
		final byte[] dataStatement = new byte[]{
				param.getUfoAddress(),
				0,
				13,
				3,
				param.getUfoParam(),
				0,
				onOff };

		final Runnable r = new CatModeTransferRunnable( this, dataStatement );
		if ( onEventThread )
			THREAD_POOL.execute( r );
		else
			r.run();
	}

	public void handleCatOperatorIdField()
	{
		handleCatOperatorIdField( true );
	}

	/**
	 * The operator ID is read from B's field only when CAT mode is off on A and on on B, otherwise
	 * from A's, matching the enabling rule in handleCatModeCheck. The hex text is parsed, e.g.
	 * "1F" gives 31 and "FF" is stored as the byte 0xFF; an empty or invalid text resets the field
	 * to "00" and sends 0.
	 */
	public void handleCatOperatorIdField( final boolean onEventThread )
	{
		final byte onOffA = ((Byte)getUnit().getParameter( "catModeA" ).getValue()).byteValue();
		final byte onOffB = ((Byte)getUnit().getParameter( "catModeB" ).getValue()).byteValue();

		final String twin = onOffA == 0 && onOffB > 0 ? GUIElement.TWIN.B.getName() : GUIElement.TWIN.A.getName();

		final String sHexValue = (String)getUnit().getGUIElement( "catOperatorIDField" + twin ).getGUIObjectValue( VALUE );
		int value;
		try
		{
			value = Integer.parseInt( sHexValue, 16 );
		}
		catch ( NumberFormatException e )
		{
			getUnit().getGUIElement( "catOperatorIDField" + twin ).setGUIObjectValue( "00", VALUE, false );
			value = 0;
		}

		getUnit().getParameter( "catOperatorID" ).setValue( Byte.valueOf( (byte)value ) );
		getUnit().getParameter( "catOperatorID" ).transferToChannelUnit( this, onEventThread );

		// The formatted uppercase two-digit hex value is copied into the other twin's field so
		// both fields show the same operator ID.
		final String otherTwin = GUIElement.TWIN.B.getName().equals( twin ) ? GUIElement.TWIN.A.getName() :
				GUIElement.TWIN.B.getName();
		final String text = HexCodeUtility.toString( (byte)value, 2, false ).toUpperCase( Locale.ENGLISH );

		getUnit().getGUIElement( "catOperatorIDField" + otherTwin ).setGUIObjectValue( text, VALUE, false );
	}

	public void updateAfterQAMModulationChangeA()
	{
		updateAfterQAMModulationChange( GUIElement.TWIN.A );
	}

	public void updateAfterQAMModulationChangeB()
	{
		updateAfterQAMModulationChange( GUIElement.TWIN.B );
	}

	/**
	 * Enables each twin's controls by its QAM modulation: 0 enables the satellite input, status,
	 * filter, CAT and output controls; 1 disables the satellite input and the filter, CAT and NIT
	 * controls but keeps the QAM output controls; 2 disables the output controls as well. Needs a
	 * frame because program filter and PID tabs are switched here.
	 */
	public void updateAfterQAMModulationChange( final GUIElement.TWIN twin )
	{
		final String twinname = twin.getName();
		final int tabIndex = twin.getIndex();
		final double fwVersion = getUnitSWVersionNumber();

		final byte qamModulation = ((Byte)getUnit().getParameter( "qamModulation" + twinname ).getValue()).byteValue();
		final byte onOff = ((Byte)getUnit().getParameter( "catMode" + twinname ).getValue()).byteValue();

		// Switch (modulation)
		switch ( qamModulation )
		{
		case 0:
			getUnit().getGUIElement( "inputSwitchCombo" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "inputSatControlSat" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "inputSatControlTransponder" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "diseqcCombo" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "inputSatControlSymbolRate" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "codeRateField" + twinname ).setEnabled( true );

			getUnit().getGUIElement( "inputSatControlLOFreq" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "inputSatControlFreq" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "inputSatControlZFFreq" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "lockStateField" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "frontendModeField" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "snrField" + twinname ).setEnabled( true );
			updateProgramFilterCombo( false, twin );
			// Version watch exists only on twin A and needs firmware 0.2 or later.
			getUnit().getGUIElement( "versionWatchCombo" + twinname ).setEnabled( GUIElement.TWIN.A.equals( twin ) && fwVersion >= 0.2 );
			getUnit().getGUIElement( "nitInsertModeField" + twinname ).setEnabled( fwVersion >= 0.2 );
			getUnit().getGUIElement( "catModeCheck" + twinname ).setEnabled( fwVersion >= 0.2 );
			if ( GUIElement.TWIN.A.equals( twin ) )
			{
				getUnit().getGUIElement( "catOperatorIDField" + twinname ).setEnabled( fwVersion >= 0.2 && onOff > 0 );
			}
			else
			{
				// Twin B's operator ID field is enabled only when A has CAT mode off, since A's
				// field takes precedence.
				final byte onOffA = ((Byte)getUnit().getParameter( "catModeA" ).getValue()).byteValue();
				getUnit().getGUIElement( "catOperatorIDField" + twinname ).setEnabled( fwVersion >= 0.2 && onOffA == 0 && onOff > 0 );
			}
			getUnit().getGUIElement( "qamModeCombo" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "qamSpectrumCombo" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "outputSymbolRateSpinner" + twinname ).setEnabled( true );
			frame.setTabEnabledAt( programFilterTabIndices[tabIndex], fwVersion >= 0.2 );
			frame.setTabEnabledAt( pidTabIndices[tabIndex], fwVersion >= 0.2 );

			// Status updaten
			if ( getUnitSWVersionNumber() >= 0.4 )
				getUnit().getGUIElement( "dataRateUtilizationField" + twinname ).setEnabled( true );

			// Only modulation 0 refreshes the lock field; the other cases just disable it.
			updateLockField( twin );
			break;
		case 1:
			getUnit().getGUIElement( "inputSwitchCombo" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "inputSatControlSat" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "inputSatControlTransponder" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "diseqcCombo" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "inputSatControlSymbolRate" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "codeRateField" + twinname ).setEnabled( false );

			getUnit().getGUIElement( "inputSatControlLOFreq" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "inputSatControlFreq" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "inputSatControlZFFreq" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "lockStateField" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "frontendModeField" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "snrField" + twinname ).setEnabled( false );
			updateProgramFilterCombo( true, twin );
			getUnit().getGUIElement( "versionWatchCombo" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "nitInsertModeField" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "catModeCheck" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "catOperatorIDField" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "qamModeCombo" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "qamSpectrumCombo" + twinname ).setEnabled( true );
			getUnit().getGUIElement( "outputSymbolRateSpinner" + twinname ).setEnabled( true );
			frame.setTabEnabledAt( programFilterTabIndices[tabIndex], false );
			frame.setTabEnabledAt( pidTabIndices[tabIndex], false );

			// Status updaten
			if ( getUnitSWVersionNumber() >= 0.4 )
				getUnit().getGUIElement( "dataRateUtilizationField" + twinname ).setEnabled( false );
			break;
		case 2:
			getUnit().getGUIElement( "inputSwitchCombo" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "inputSatControlSat" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "inputSatControlTransponder" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "diseqcCombo" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "inputSatControlSymbolRate" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "codeRateField" + twinname ).setEnabled( false );

			getUnit().getGUIElement( "inputSatControlLOFreq" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "inputSatControlFreq" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "inputSatControlZFFreq" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "lockStateField" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "frontendModeField" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "snrField" + twinname ).setEnabled( false );
			updateProgramFilterCombo( true, twin );
			getUnit().getGUIElement( "versionWatchCombo" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "nitInsertModeField" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "catModeCheck" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "catOperatorIDField" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "qamModeCombo" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "qamSpectrumCombo" + twinname ).setEnabled( false );
			getUnit().getGUIElement( "outputSymbolRateSpinner" + twinname ).setEnabled( false );
			frame.setTabEnabledAt( programFilterTabIndices[tabIndex], false );
			frame.setTabEnabledAt( pidTabIndices[tabIndex], false );

			// Status updaten
			if ( getUnitSWVersionNumber() >= 0.4 )
				getUnit().getGUIElement( "dataRateUtilizationField" + twinname ).setEnabled( false );
			break;
		// An unknown modulation value is logged and leaves every control as it was.
		default:
			LOGGER.error( "UfoCompactControllerUFO372TP.updateAfterQAMModulationChange(...): Unknown QAM modulation: " + qamModulation );
		}
	}

	public void handleOutputSymbolRateEventA()
	{
		handleOutputSymbolRateEvent( true, true );
	}

	public void handleOutputSymbolRateEventB()
	{
		handleOutputSymbolRateEvent( false, true );
	}

	/**
	 * The output symbol rate is stored as a float and sent scaled by 1000 as float bytes, e.g. 6.9
	 * becomes 6900; setAllParameters divides by 1000 when reading it back.
	 */
	public void handleOutputSymbolRateEvent( final boolean itemA, final boolean onEventThread )
	{
		final String twin = itemA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
		final float value = ((Float)getUnit().getGUIElement( "outputSymbolRateSpinner" + twin ).getGUIObjectValue( VALUE )).floatValue();

		// Daten fuer Kanalkarte uebernehmen
		getUnit().getParameter( "outputSymbolRate" + twin ).setValue( Float.valueOf( value ) );

		setChannelUnitModified( true );

		final byte[] arg = HexCodeUtility.fromFloat( value * 1000, true );
		final Runnable r = new OutputSymbolRateTransferRunnable( this, twin, arg );
		if ( onEventThread )
			THREAD_POOL.execute( r );
		else
			r.run();
	}

	@Override
	public void initGUIComponents()
	{
		// The base components are set up first; the rest runs through InitGUIComponentsRunnable on
		// the event thread.
		super.initGUIComponents();
		InvocationUtility.invokeASAP( new InitGUIComponentsRunnable( this ) );
	}

	/**
	 * Pushes the stored parameters of one twin into its GUI elements. It needs the frame and
	 * pidListControllers to exist, and it ends with a forced polling update, which keeps the
	 * service and PID lists from being cleared while the twin is still unlocked.
	 */
	public void initGUIComponents( final GUIElement.TWIN twin )
	{
		final String twinname = twin.getName();

		final short satID = getUnit().getParameter( "satID" + twinname ).getShortValue();
		final Satellite satellite = SatController.getInstance().getSatellite( satID );
		// An unknown satellite ID sets the satellite selection index to -1, so nothing is
		// selected.
		if ( satellite == null )
		{
			getUnit().getGUIElement( "inputSatControlSat" + twinname ).setGUIObjectValue( -1, INDEX, false );
		}
		else
		{
			getUnit().getGUIElement( "inputSatControlSat" + twinname ).setGUIObjectValue( satellite, VALUE, false );
		}

		String labelText = RESOURCE_BUNDLE.getString( "ChannelUnit.transponder" );
		getUnit().getSatControlElement( "inputSatControl" + twinname ).getControl().getView().getProgListGroup().setLabelText( labelText );

		final byte inputSwitch = ((Byte)getUnit().getParameter( "inputSwitch" + twinname ).getValue()).byteValue();
		final String twinOfInputSwitch = TWIN.getTwinForIndex( inputSwitch ).getName();
		// The DiSEqC combo shows the setting of the input this twin uses, as in
		// handleInputSwitchEvent.
		final byte diseqc = ((Byte)getUnit().getParameter( "diseqc" + twinOfInputSwitch ).getValue()).byteValue();
		getUnit().getGUIElement( "diseqcCombo" + twinname ).setGUIObjectValue( Byte.valueOf( diseqc ), INDEX, false );

		final int loFrequency = ((Integer)getUnit().getParameter( "loFrequency" + twinname ).getValue()).intValue();
		getUnit().getGUIElement( "inputSatControlLOFreq" + twinname ).setGUIObjectValue( Integer.valueOf( loFrequency ), VALUE, false );
		final float inputFreq = ((Float)getUnit().getParameter( "inputFrequency" + twinname ).getValue()).floatValue();
		// The transponder text "frequency MHz (name)" is set only when both the satellite and a
		// transponder name at LO plus ZF frequency are known; otherwise the field keeps its
		// previous content.
		if ( satellite != null )
		{
			final float centerFreq = loFrequency + inputFreq;
			final String transponderName = SatController.getInstance().getTransponderName( satellite.getFirstId(), centerFreq );
			if ( transponderName != null )
			{
				getUnit().getGUIElement( "inputSatControlTransponder" + twinname ).setGUIObjectValue( centerFreq + " " + "MHz" + " ("
						+ transponderName + ")", VALUE, false );

			}
		}
		getUnit().getGUIElement( "inputSatControlZFFreq" + twinname ).setGUIObjectValue( Float.valueOf( inputFreq ), VALUE, false );
		getUnit().getSatControlElement( "inputSatControl" + twinname ).getControl().handleLOFreq();

		final float symRate = ((Float)getUnit().getParameter( "inputSymbolRate" + twinname ).getValue()).floatValue();
		getUnit().getGUIElement( "inputSatControlSymbolRate" + twinname ).setGUIObjectValue( Float.valueOf( symRate ), VALUE, false );

		final double version = getUnitSWVersionNumber();

		// Test QAM
		final byte qamModulation = ((Byte)getUnit().getParameter( "qamModulation" + twinname ).getValue()).byteValue();
		// Any non-zero QAM modulation counts as QAM mode and disables the filter, version watch,
		// NIT and CAT controls below.
		final boolean isQamMode = qamModulation != 0;
		updateProgramFilterCombo( isQamMode, twin );
		getUnit().getGUIElement( "versionWatchCombo" + twinname ).setEnabled( GUIElement.TWIN.A.equals( twin ) && version >= 0.2 && !isQamMode );
		getUnit().getGUIElement( "nitInsertModeField" + twinname ).setEnabled( version >= 0.2 && !isQamMode );
		getUnit().getGUIElement( "catModeCheck" + twinname ).setEnabled( version >= 0.2 && !isQamMode );
		final byte operatorID = ((Byte)getUnit().getParameter( "catOperatorID" ).getValue()).byteValue();
		final String text = HexCodeUtility.toString( operatorID, 2, false ).toUpperCase( Locale.ENGLISH ); // Hex-Zerlegung
		( (UswTextFieldGroup)getUnit().getGUIElement( "catOperatorIDField" + twinname ).getGUIObject() ).setTextDocument( new TextFilterUtility( "0123456789abcdefABCDEF", 2 ) );
		getUnit().getGUIElement( "catOperatorIDField" + twinname ).setGUIObjectValue( text, VALUE, false );
		final byte onOff = ((Byte)getUnit().getParameter( "catMode" + twinname ).getValue()).byteValue();
		if ( GUIElement.TWIN.A.equals( twin ) )
		{
			getUnit().getGUIElement( "catOperatorIDFieldA" ).setEnabled( version >= 0.2 && onOff > 0 && !isQamMode );
		}
		else
		{
			final byte onOffA = ((Byte)getUnit().getParameter( "catModeA" ).getValue()).byteValue();
			getUnit().getGUIElement( "catOperatorIDFieldB" ).setEnabled( version >= 0.2 && onOffA == 0 && onOff > 0 && !isQamMode );
		}

		getUnit().getGUIElement( "dataRateUtilizationFieldA" ).setEnabled( getUnitSWVersionNumber() >= 0.4 );
		getUnit().getGUIElement( "dataRateUtilizationFieldB" ).setEnabled( getUnitSWVersionNumber() >= 0.4 );
		updateAfterQAMModulationChange( twin );

		// Only twin A captures the floor, and only while it is still 0.0, so later calls leave it
		// unchanged.
		if ( TWIN.A.equals( twin ) && minSymbolRate == 0.0d )
			minSymbolRate = ( (UswJSpinnerGroup)getUnit().getGUIElement( "outputSymbolRateSpinnerA" ).getGUIObject() ).getMinValue();

		final int index = twin.getIndex();
		frame.setTabEnabledAt( programFilterTabIndices[index], version >= 0.2 && !isQamMode );
		frame.setTabEnabledAt( pidTabIndices[index], version >= 0.2 && !isQamMode );
		// The PID list controller is enabled only while the port is connected.
		pidListControllers[index].setEnabled( getPortController().getControlPanel().isConnected() );

		updatePollingGUIComponents( twin, true );
	}

	/**
	 * Closes the additional dialogs of this controller.
	 * 
	 * @return true if all dialogs were closed
	 */
	@Override
	protected boolean closeAdditionalDialogs()
	{
		// Has no dialogs of its own, so it always returns true.
		return true;
	}

	/**
	 * Returns true when the base data or one of the program filter or PID tables is modified.
	 * 
	 * @see AbstractUfoCompactControllerBaseV1#isChannelUnitModified()
	 */
	@Override
	public boolean isChannelUnitModified()
	{
		// Before both controller arrays exist only the base flag is checked; afterwards a dirty
		// program filter or PID table of either twin also counts as modified.
		return programFilterControllers == null || pidListControllers == null ? super.isChannelUnitModified() :
				super.isChannelUnitModified() || programFilterControllers[0].isDirty() || programFilterControllers[1].isDirty() ||
						pidListControllers[0].isDirty() || pidListControllers[1].isDirty();
	}

	/**
	 * Bit value 2 of the lock state shows the locked text in blue; otherwise bit value 1 shows the
	 * read text and neither bit shows unlocked, both in red. Example: 3 shows locked in blue, 1
	 * shows read in red.
	 */
	public void updateLockField( final GUIElement.TWIN twin )
	{
		final String twinname = twin.getName();
		byte lockState = ((Byte)getUnit().getParameter( "lockState" + twinname ).getValue()).byteValue();

		// wenn keine Portverbindung besteht, wird kein Status angezeigt
		if ( !getPortController().getControlPanel().isConnected() )
		{
			lockState = 0;
			getUnit().getParameter( "lockState" + twinname ).setValue( Byte.valueOf( (byte)0 ) );
		}

		String text = "";
		Color color = Color.RED;

		if ( ( lockState & 2 ) != 0 )
		{
			color = Color.BLUE;
			text = RESOURCE_BUNDLE.getString( "ChannelUnit.locked" );
		}
		else if ( ( lockState & 1 ) != 0 )
		{
			text = RESOURCE_BUNDLE.getString( "ChannelUnit.read" );
		}
		else
		{
			text = RESOURCE_BUNDLE.getString( "ChannelUnit.unlocked" );
		}

		color = (lockState & 2) == 0 ? Color.RED : Color.BLUE;
		getUnit().getGUIElement( "lockStateField" + twinname ).setGUIObjectValue( text, VALUE, false );
		( (UswTextFieldGroup)getUnit().getGUIElement( "lockStateField" + twinname ).getGUIObject() ).setTextColor( color );
	}

	/**
	 * @param twin The twin for which to calculate.
	 * @return 0 if the twin is not locked or if its qamModulation is 1 or 2, the minimum output symbol rate otherwise
	 */
	public double calcOutputSymbolRate( final GUIElement.TWIN twin )
	{
		double result;

		final String twinname = twin.getName();
		final byte lockStateA = ( (Byte)getUnit().getParameter( "lockState" + twinname ).getValue() ).byteValue();
		final byte qamModulation = ( (Byte)getUnit().getParameter( "qamModulation" + twinname ).getValue() ).byteValue();

		if ( ( lockStateA & 2 ) == 0 || qamModulation == 1 || qamModulation == 2 )
		{
			result = 0.0d;
		}
		else
		{
			// The modulation is shifted up by 1 for the code-rate lookup and the QAM mode up by 4
			// before the calculation, e.g. qamMode 2 is passed as 6.
			final float inputSymbolRate = ( (Float)getUnit().getParameter( "inputSymbolRate" + twinname ).getValue() ).floatValue();
			final String codeRateAString = (String)getUnit().getParameter( "codeRate" + twinname ).getValue();
			final byte modulation = ( (Byte)getUnit().getParameter( "inputModulation" + twinname ).getValue() ).byteValue();
			final byte qamMode = (byte)( ( (Byte)getUnit().getParameter( "qamMode" + twinname ).getValue() ).byteValue() + 4 );
			final Coderate codeRate = Coderate.getCodeRate( modulation + 1, codeRateAString );

			result = SymbolrateCalculator.calcDvbCSymbolrate( inputSymbolRate, modulation, codeRate, qamMode );
		}

		return result;
	}

	/**
	 * Refreshes one twin's status fields from the parameters stored by polling. SNR, code rate and
	 * frontend text need bit value 1 of the lock state, NIT text needs bit value 4 plus a
	 * connection and firmware 0.2, and the service and PID list reads below need firmware 0.3, a
	 * connection and disableParamUpdate false.
	 */
	public void updatePollingGUIComponents( final GUIElement.TWIN twin, final boolean forceUpdate )
	{
		if ( frame == null )
			return;

		updateLockField( twin );
		final String twinname = twin.getName();
		final byte lockStateAint = ( (Byte)getUnit().getParameter( "lockState" + twinname ).getValue() ).byteValue();

		final Object snrValue = getUnit().getParameter( "snr" + twinname ).getValue();
		final String snrText = SnrUtility.convertToString( snrValue, ( lockStateAint & 1 ) != 0 );
		getUnit().getGUIElement( "snrField" + twinname ).setGUIObjectValue( snrText, VALUE, false );

		final String codeRate = (String)getUnit().getParameter( "codeRate" + twinname ).getValue();
		final String codeRateText = ( lockStateAint & 1 ) == 0 || codeRate == null || codeRate.length() <= 0 ? "---" : codeRate;
		getUnit().getGUIElement( "codeRateField" + twinname ).setGUIObjectValue( codeRateText, VALUE, false );

		String frontendText = "---";

		final Byte frontendMode = (Byte)getUnit().getParameter( "frontendMode" + twinname ).getValue();
		final Byte inputModulation = (Byte)getUnit().getParameter( "inputModulation" + twinname ).getValue();
		if ( ( lockStateAint & 1 ) != 0 && frontendMode != null )
		{
			// Frontend mode 0 is shown as DVB-S and any other as DVB-S2; modulation 1 adds 8PSK
			// and any other adds QPSK, e.g. mode 1 with modulation 1 gives "DVB-S2 / 8PSK".
			frontendText = frontendMode.byteValue() == 0 ? "DVB-S" : "DVB-S2";
			if ( inputModulation != null )
				frontendText += " / " + ( inputModulation.byteValue() == 1 ? "8PSK" : "QPSK" );
		}
		getUnit().getGUIElement( "frontendModeField" + twinname ).setGUIObjectValue( frontendText, VALUE, false );

		final double fwVersion = getUnitSWVersionNumber();

		if ( fwVersion >= 0.2 )
		{
			final byte prgFilterOnOffState = ( (Byte)getUnit().getParameter( "prgFilterOnOff" + twinname ).getValue() ).byteValue();
			// From firmware 0.2 the combos are set only when their index differs from the polled
			// parameter, so unchanged values are not written again.
			if ( prgFilterOnOffState != ( (Integer)getUnit().getGUIElement( "prgFilterCombo" + twinname ).getGUIObjectValue( INDEX ) ).byteValue() )
			{
				getUnit().getGUIElement( "prgFilterCombo" + twinname ).setGUIObjectValue( Byte.valueOf( prgFilterOnOffState ), INDEX, false );
			}

			final byte catModeState = ( (Byte)getUnit().getParameter( "catMode" + twinname ).getValue() ).byteValue();
			if ( catModeState != ( (Integer)getUnit().getGUIElement( "catModeCheck" + twinname ).getGUIObjectValue( INDEX ) ).byteValue() )
			{
				getUnit().getGUIElement( "catModeCheck" + twinname ).setGUIObjectValue( Byte.valueOf( catModeState ), INDEX, false );
			}

			final byte qamModulation = ( (Byte)getUnit().getParameter( "qamModulation" + twinname ).getValue() ).byteValue();
			if ( GUIElement.TWIN.A.equals( twin ) )
			{
				getUnit().getGUIElement( "catOperatorIDFieldA" ).setEnabled( catModeState > 0 && qamModulation == 0 );
			}
			else
			{
				final byte onOffA = ( (Byte)getUnit().getParameter( "catModeA" ).getValue() ).byteValue();
				getUnit().getGUIElement( "catOperatorIDFieldB" ).setEnabled( onOffA == 0 && catModeState > 0 && qamModulation == 0 );
			}
		}

		String nitInsertText = "---";
		if ( fwVersion >= 0.2 && getPortController().getControlPanel().isConnected() && ( lockStateAint & 4 ) != 0 )
		{
			final byte nitInsertMode = ( (Byte)getUnit().getParameter( "nitInsertMode" ).getValue() ).byteValue();
			switch ( nitInsertMode )
			{
			case 0: // blocked
				nitInsertText = RESOURCE_BUNDLE.getString( "ChannelUnit.blocked" );
				break;
			case 1: // DVB-C
				nitInsertText = RESOURCE_BUNDLE.getString( "ChannelUnit.nit.dvbc" );
				break;
			case 2: // original
				nitInsertText = RESOURCE_BUNDLE.getString( "ChannelUnit.original" );
				break;
			default:
				LOGGER.error( "UfoCompactControllerUFO372TP.updatePollingGUIComponents(...): Unknown NIT Insert Mode: " + nitInsertMode );
			}
		}

		getUnit().getGUIElement( "nitInsertModeField" + twinname ).setGUIObjectValue( nitInsertText, VALUE, false );

		// The calculated minimum output symbol rate is raised to minSymbolRate and, when it
		// differs from the spinner's minimum, shown as the spinner's red indicator.
		double newValue = calcOutputSymbolRate( twin );
		if ( newValue < minSymbolRate )
			newValue = minSymbolRate;
		if ( newValue != ( (UswJSpinnerGroup)getUnit().getGUIElement( "outputSymbolRateSpinner" + twinname ).getGUIObject() ).getMinValue() )
			( (UswJSpinnerGroup)getUnit().getGUIElement( "outputSymbolRateSpinner" + twinname ).getGUIObject() ).setRedIndicatorMinValue( newValue );

		if ( getUnitSWVersionNumber() >= 0.3 && getPortController() != null && getPortController().getControlPanel() != null &&
				getPortController().getControlPanel().isConnected() && disableParamUpdate == false )
		{
			final int tabIndex = twin.getIndex();
			// While the twin is unlocked its lists are cleared and marked pending, except on
			// forced updates and on version 9999.99.
			if ( ( lockStateAint & 2 ) == 0 )
			{
				if ( forceUpdate == false && getUnitSWVersionNumber() != 9999.99 )
				{
					// Parameter weggelöscht und pendingFlag neu setzen
					getUnit().getParameter( "pidList" + twinname ).setValue( "" );
					getUnit().getParameter( "serviceList" + twinname ).setValue( "" );
					pollingPending[tabIndex] = true;
				}
			}
			else
			{
				// Once the twin locks, the pending flag is cleared before the read is queued, so
				// later polls during the read do not start a second one.
				if ( pollingPending[tabIndex] )
				{
					pollingPending[tabIndex] = false;

					final ServiceAndPidListReadRunnable r = new ServiceAndPidListReadRunnable( this, tabIndex, twinname );
					THREAD_POOL.execute( r );

					// If the program filter tab of this twin is shown and still empty, a tab
					// refresh is queued on the event thread.
					if ( frame.getSelectedTabIndex() == programFilterTabIndices[tabIndex] && programFilterControllers[tabIndex].isEmpty() )
					{
						InvocationUtility.invokeASAP( new ProgramFilterTabRefreshRunnable( this ) );
					}
				}
			}
		}

		updateDataRateUtilization( getUnit().getParameter( "lockState" + twinname ), getUnit().getParameter( "curDataRateUtilization" + twinname ), getUnit()
				.getParameter( "maxDataRateUtilization" + twinname ), isHFEnabled( twin ), getUnit().getParameter( "qamModulation" + twinname ), getUnit()
				.getGUIElement( "dataRateUtilizationField" + twinname ), 0.4d );

		// Both twins are updated here with isQamMode false, so their enabling then depends on the
		// service lists and the QAM modulation check inside updateProgramFilterCombo.
		updateProgramFilterCombo( false, GUIElement.TWIN.A );
		updateProgramFilterCombo( false, GUIElement.TWIN.B );
	}

	/**
	 * Updates the given twin by setting the ProgramFilter control to enabled/disabled.
	 * 
	 * @param isQamMode If it's qam mode or not.
	 * @param twin The twin to update.
	 */
	final void updateProgramFilterCombo( final boolean isQamMode, final GUIElement.TWIN twin )
	{
		// Firmware below 0.2 always disables the combo.
		if ( getUnitSWVersionNumber() >= 0.2 )
		{
			if ( isQamMode )
			{
				getUnit().getGUIElement( "prgFilterCombo" + twin.getName() ).setEnabled( false );
			}
			else
			{
				final String serviceList = (String)getUnit().getParameter( "serviceList" + twin.getName() ).getStringValue();
				// A null or empty list, or one starting with "0/", counts as having no services:
				// the combo is disabled and reset to index 0.
				if ( serviceList == null || serviceList.isEmpty() || serviceList.startsWith( "0/" ) )
				{
					// deactivate the combobox in case of no service is found
					getUnit().getGUIElement( "prgFilterCombo" + twin.getName() ).setEnabled( false );
					getUnit().getGUIElement( "prgFilterCombo" + twin.getName() ).setGUIObjectValue( Integer.valueOf( 0 ), INDEX, false );
				}
				else
				{
					// but in case of DVBS mode of the selected side the control may be enabled
					final byte qamModulation = ( (Byte)getUnit().getParameter( "qamModulation" + twin.getName() ).getValue() ).byteValue();
					getUnit().getGUIElement( "prgFilterCombo" + twin.getName() ).setEnabled( qamModulation == 0 );

					// Offline, the combo is restored from the last stored program filter setting
					// because no poll updates it.
					if ( !getPortController().getControlPanel().isConnected() )
					{
						// in case we are offline the combobox should be set to the value of the last time
						final Integer prgFilterMode = Integer.valueOf( getUnit().getParameter( "prgFilterOnOff" + twin.getName() ).getByteValue().intValue() );
						getUnit().getGUIElement( "prgFilterCombo" + twin.getName() ).setGUIObjectValue( prgFilterMode, INDEX, false );
					}
				}
			}
		}
		else
		{
			getUnit().getGUIElement( "prgFilterCombo" + twin.getName() ).setEnabled( false );
		}
	}

	/**
	 * Byte 3 gives the payload length plus one, read as unsigned, and the payload starts at byte
	 * 5; e.g. a length byte of 17 copies 16 bytes from data[5] on. A length byte of 0 gives a
	 * negative array size and a NegativeArraySizeException.
	 */
	@Override
	protected byte[] extractPollingData( final byte[] data )
	{
		final byte[] result = new byte[( data[3] & 0xFF ) - 1];
		System.arraycopy( data, 5, result, 0, result.length );

		return result;
	}

	@Override
	protected void handlePollingParameter( final byte[] data )
	{
		// The data is not used here; only a GUI refresh is queued on the event thread.
		InvocationUtility.invokeASAP( new PollingGUIUpdateRunnable( this ) );
	}

	@Override
	public void storePollingData( final byte[] data )
	{
		// The base class stores the generic polled parameters first; the values below need their
		// own conversion and overwrite those entries.
		super.storePollingData( data );

		final BunchParameterSet paramSet = getUnit().getPollingParameterSet( GUIElement.TWIN.A );
		int index = paramSet.getBunchParameter( "snrA" ).getOffset();
		// The byte at index + 1 is placed before the byte at index, reversing the pair into the
		// last two of four positions, and the result is divided by 10.
		float value = HexCodeUtility.toFloat( new byte[]{
				0,
				0,
				data[index + 1],
				data[index] } ) / 10f;
		getUnit().getParameter( "snrA" ).setValue( new Float( value ) );

		index = paramSet.getBunchParameter( "snrB" ).getOffset();
		value = HexCodeUtility.toFloat( new byte[]{
				0,
				0,
				data[index + 1],
				data[index] } ) / 10f;
		getUnit().getParameter( "snrB" ).setValue( new Float( value ) );

		index = paramSet.getBunchParameter( "codeRateA" ).getOffset();
		byte b = data[index];
		getUnit().getParameter( "codeRateA" ).setValue( getCodeRateString( b ) );

		index = paramSet.getBunchParameter( "codeRateB" ).getOffset();
		b = data[index];
		getUnit().getParameter( "codeRateB" ).setValue( getCodeRateString( b ) );

		// Bytes 8 to 11 are assembled with byte 8 lowest, but the cast to byte keeps only byte 8,
		// e.g. 06 00 00 00 gives lock state 6.
		int intValue = data[11] << 24 & 0xFF000000 | data[10] << 16 & 0xFF0000 | data[9] << 8 & 0xFF00 | data[8] & 0xFF;
		getUnit().getParameter( "lockStateA" ).setValue( Byte.valueOf( (byte)intValue ) );

		intValue = data[15] << 24 & 0xFF000000 | data[14] << 16 & 0xFF0000 | data[13] << 8 & 0xFF00 | data[12] & 0xFF;
		getUnit().getParameter( "lockStateB" ).setValue( Byte.valueOf( (byte)intValue ) );

		final double version = getUnitSWVersionNumber();
		// Programm-Filter (wird mit ermittelt zzgl. CAT Mode(A))
		if ( version >= 0.2 )
		{
			// Mit dem gesetzten Bit Nummer 1 zeigt 'Programm Filter' auf B an
			// Mit dem gesetzten Bit Nummer 0 zeigt 'Programm Filter' auf A an
			int onOff = data[18];
			getUnit().getParameter( "prgFilterOnOffA" ).setValue( Byte.valueOf( (byte)( onOff % 2 ) ) );
			getUnit().getParameter( "prgFilterOnOffB" ).setValue( Byte.valueOf( (byte)( ( onOff & 0x02 ) / 2 ) ) );

			// CAT Mode
			onOff = data[20];
			getUnit().getParameter( "catModeA" ).setValue( Byte.valueOf( (byte)( onOff % 2 ) ) );
			getUnit().getParameter( "catModeB" ).setValue( Byte.valueOf( (byte)( onOff / 2 ) ) );
		}
	}

	@Override
	public void storeAllDataToValues()
	{
		// Output Channel Name berechnen und in Value Map ablegen
		float freq = ( (Float)getUnit().getParameter( "outputFrequencyA" ).getValue() ).floatValue();
		String channelName = ChannelRasterUtility.getChannelName( tvStandard, freq );
		getUnit().getParameter( "outputChannelA" ).setValue( channelName );

		freq = ( (Float)getUnit().getParameter( "outputFrequencyB" ).getValue() ).floatValue();
		channelName = ChannelRasterUtility.getChannelName( tvStandard, freq );
		getUnit().getParameter( "outputChannelB" ).setValue( channelName );

		super.storeAllDataToValues();
	}

	/**
	 * Handles the data for {@link GUIElement.TWIN#A} and {@link GUIElement.TWIN#B}. Checks the length of the array and updates the internal values.
	 */
	@Override
	protected boolean setAllParameters( final byte[] data, final GUIElement.TWIN twin )
	{
		// For twin A the whole dump is decoded: under firmware 0.2 at least 56 bytes are needed,
		// from 0.2 at least 61 because bytes 56 and 58 are read; shorter or null data logs a
		// warning and returns false. For twin B only firmware 0.7 or later is decoded, yet B
		// always returns true; other twins return false.
		final double version = getUnitSWVersionNumber();

		if ( twin.equals( GUIElement.TWIN.A ) )
		{
			// Minimum array length depends on the version number.
			final int maxIndex = version >= 0.2 ? 61 : 56;

			if ( data == null || data.length < maxIndex )
			{
				LOGGER.warn( "UfoCompactControllerUFO372TP.setAllParameters(...): Unable to extract all parameters, because the data array is too short (is: " + ( data == null ? "<null>" : String.valueOf( data.length ) ) + " / min: " + maxIndex + ")!" );
				return false;
			}

			// Set the not-set values to their defaults
			getUnit().getParameter( "codeRateA" ).setValue( "---" );
			getUnit().getParameter( "codeRateB" ).setValue( "---" );
			getUnit().getParameter( "lockStateA" ).setValue( 0 );
			getUnit().getParameter( "lockStateB" ).setValue( 0 );
			getUnit().getParameter( "frontendModeA" ).setValue( 0 );
			getUnit().getParameter( "frontendModeB" ).setValue( 0 );
			getUnit().getParameter( "inputModulationA" ).setValue( 0 );
			getUnit().getParameter( "inputModulationB" ).setValue( 0 );

			getUnit().getParameter( "snrA" ).setValue( Float.valueOf( 0 ) );
			getUnit().getParameter( "snrB" ).setValue( Float.valueOf( 0 ) );

			// Extract all parameters
			super.setAllParameters( data, twin );

			// Handle the values that need a special conversion
			final BunchParameterSet allValsSet = getUnit().getAllParameterSet( TWIN.A );
			int offset = allValsSet.getBunchParameter( "inputSymbolRateA" ).getOffset();
			// Symbol rates come as two reversed bytes divided by 1000, the inverse of the scaling
			// in handleInputSymbolRateEvent.
			float symbolRateA = HexCodeUtility.toFloat( new byte[]{
					0,
					0,
					data[offset + 1],
					data[offset] } ) / 1000f;
			getUnit().getParameter( "inputSymbolRateA" ).setValue( Float.valueOf( symbolRateA ) );

			offset = allValsSet.getBunchParameter( "inputSymbolRateB" ).getOffset();
			symbolRateA = HexCodeUtility.toFloat( new byte[]{
					0,
					0,
					data[offset + 1],
					data[offset] } ) / 1000f;
			getUnit().getParameter( "inputSymbolRateB" ).setValue( Float.valueOf( symbolRateA ) );

			offset = allValsSet.getBunchParameter( "snrA" ).getOffset();
			float value = HexCodeUtility.toFloat( new byte[]{
					0,
					0,
					data[offset + 1],
					data[offset] } ) / 10f;
			getUnit().getParameter( "snrA" ).setValue( Float.valueOf( value ) );

			offset = allValsSet.getBunchParameter( "snrB" ).getOffset();
			value = HexCodeUtility.toFloat( new byte[]{
					0,
					0,
					data[offset + 1],
					data[offset] } ) / 10f;
			getUnit().getParameter( "snrB" ).setValue( Float.valueOf( value ) );

			offset = allValsSet.getBunchParameter( "codeRateA" ).getOffset();
			byte b = data[offset];
			getUnit().getParameter( "codeRateA" ).setValue( getCodeRateString( b ) );

			offset = allValsSet.getBunchParameter( "codeRateB" ).getOffset();
			b = data[offset];
			getUnit().getParameter( "codeRateB" ).setValue( getCodeRateString( b ) );

			// Lock states come from bytes 44 to 47 for A and 48 to 51 for B, and again only the
			// lowest byte is kept.
			int intValue = data[47] << 24 & 0xFF000000 | data[46] << 16 & 0xFF0000 | data[45] << 8 & 0xFF00 | data[44] & 0xFF;
			getUnit().getParameter( "lockStateA" ).setValue( Byte.valueOf( (byte)intValue ) );

			intValue = data[51] << 24 & 0xFF000000 | data[50] << 16 & 0xFF0000 | data[49] << 8 & 0xFF00 | data[48] & 0xFF;
			getUnit().getParameter( "lockStateB" ).setValue( Byte.valueOf( (byte)intValue ) );

			offset = allValsSet.getBunchParameter( "qamModulationA" ).getOffset();
			// A modulation byte of 3 stores HF power 0 and modulation 0, so the twin shows as HF
			// off with modulation 0 instead of an unknown mode.
			if ( data[offset] == 3 ) // HF-Output ausgeschaltet
			{
				getUnit().getParameter( "hfPowerA" ).setValue( Integer.valueOf( 0 ) );
				getUnit().getParameter( "qamModulationA" ).setValue( 0 );
			}
			else
			{
				getUnit().getParameter( "qamModulationA" ).setValue( Byte.valueOf( data[offset] ) );
			}

			offset = allValsSet.getBunchParameter( "qamModulationB" ).getOffset();
			if ( data[offset] == 3 ) // HF-Output ausgeschaltet
			{
				getUnit().getParameter( "hfPowerB" ).setValue( Integer.valueOf( 0 ) );
				getUnit().getParameter( "qamModulationB" ).setValue( 0 );
			}
			else
			{
				getUnit().getParameter( "qamModulationB" ).setValue( Byte.valueOf( data[offset] ) );
			}

			offset = allValsSet.getBunchParameter( "outputSymbolRateA" ).getOffset();
			final float outputSymbolRateA = HexCodeUtility.toFloat( new byte[]{
					0,
					0,
					data[offset + 1],
					data[offset] } ) / 1000f;
			getUnit().getParameter( "outputSymbolRateA" ).setValue( Float.valueOf( outputSymbolRateA ) );

			offset = allValsSet.getBunchParameter( "outputSymbolRateB" ).getOffset();
			final float outputSymbolRateB = HexCodeUtility.toFloat( new byte[]{
					0,
					0,
					data[offset + 1],
					data[offset] } ) / 1000f;
			getUnit().getParameter( "outputSymbolRateB" ).setValue( Float.valueOf( outputSymbolRateB ) );

			offset = allValsSet.getBunchParameter( "outputFrequencyA" ).getOffset();
			// The output frequency spans four bytes, all reversed, and is divided by 1000 from kHz
			// to MHz, the inverse of handleOutputFrequencyEvent.
			final float outputFrequencyA =
					HexCodeUtility.toFloat( new byte[]{
							data[offset + 3],
							data[offset + 2],
							data[offset + 1],
							data[offset] } ) / 1000f; // Faktor 1000, um Eingabe in kHz in MHz
			getUnit().getParameter( "outputFrequencyA" ).setValue( Float.valueOf( outputFrequencyA ) );

			offset = allValsSet.getBunchParameter( "outputFrequencyB" ).getOffset();
			final float outputFrequencyB =
					HexCodeUtility.toFloat( new byte[]{
							data[offset + 3],
							data[offset + 2],
							data[offset + 1],
							data[offset] } ) / 1000f; // Faktor 1000, um Eingabe in kHz in MHz
			getUnit().getParameter( "outputFrequencyB" ).setValue( Float.valueOf( outputFrequencyB ) );

			// FW >= 0.2
			if ( version >= 0.2 )
			{
				// Mit dem gesetzten Bit Nummer 1 zeigt 'Programm Filter' auf B an
				// Mit dem gesetzten Bit Nummer 0 zeigt 'Programm Filter' auf A an
				int onOff = data[56];
				getUnit().getParameter( "prgFilterOnOffA" ).setValue( Byte.valueOf( (byte)( onOff % 2 ) ) );
				getUnit().getParameter( "prgFilterOnOffB" ).setValue( Byte.valueOf( (byte)( ( onOff & 0x02 ) / 2 ) ) );

				// CAT Mode
				onOff = data[58];
				getUnit().getParameter( "catModeA" ).setValue( Byte.valueOf( (byte)( onOff % 2 ) ) );
				getUnit().getParameter( "catModeB" ).setValue( Byte.valueOf( (byte)( onOff / 2 ) ) );
			}

			// FW >= 0.3
			if ( version >= 0.3 )
			{
				// From firmware 0.3 the PID and active service lists are read from the unit as
				// well, with 1 for twin A and 2 for twin B.
				PidUtil.getAndStoreAllPidsV2( this, 1, getUnit().getParameter( "pidListA" ) );
				PidUtil.getAndStoreAllPidsV2( this, 2, getUnit().getParameter( "pidListB" ) );
				ProgramFilterUtil.getAndStoreActiveServicesV2( this, 1, getUnit().getParameter( "serviceListA" ) );
				ProgramFilterUtil.getAndStoreActiveServicesV2( this, 2, getUnit().getParameter( "serviceListB" ) );
			}

			return true;
		}
		else if ( twin.equals( GUIElement.TWIN.B ) )
		{
			if ( version >= 0.7 )
			{
				super.setAllParameters( data, twin );

				// Only parameter version 1, as written by updateLOFrequency and
				// uploadAllData2Unit, copies the temporary satellite IDs and LO frequencies into
				// the live parameters.
				final short paramsVersion = getUnit().getParameter( "additionalParamsVersion" ).getShortValue().shortValue();
				if ( paramsVersion == 1 )
				{
					// copy the temporary sat IDs and LO frequencies
					getUnit().getParameter( "satIDA" ).setShortValue( getUnit().getParameter( "tmpSatIDA" ).getShortValue() );
					getUnit().getParameter( "satIDB" ).setShortValue( getUnit().getParameter( "tmpSatIDB" ).getShortValue() );
					getUnit().getParameter( "loFrequencyA" ).setIntValue( getUnit().getParameter( "tmpLoFrequencyA" ).getIntValue() );
					getUnit().getParameter( "loFrequencyB" ).setIntValue( getUnit().getParameter( "tmpLoFrequencyB" ).getIntValue() );
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Must equal the number of progressDialog.step calls in uploadAllData2Unit. Below 0.2: 2
	 * satellite steps per twin plus 10 settings per twin plus 2 input frequencies gives 26; 0.2
	 * adds version watch, operator ID, CAT mode and filter switch for 30; 0.3 adds four table
	 * saves for 34; from 0.7 one combined satellite write replaces four steps, giving 31.
	 */
	public int getNumberOfUploadAllSteps()
	{
		int result = 0;
		final double version = getUnitSWVersionNumber();
		if ( version < 0.2 )
		{
			result = 26;
		}
		else if ( version < 0.3 )
		{
			result = 30;
		}
		else if ( version < 0.7 )
		{
			result = 34;
		}
		else
		{
			result = 31;
		}

		return result;
	}

	/**
	 * Writes every setting to the unit in a fixed order, calling the event handlers with
	 * onEventThread false so each transfer runs on this thread while the communication lock is
	 * held. The lock is released around each two-second pause, and the input frequencies are sent
	 * only after the first pause.
	 */
	public void uploadAllData2Unit( final DefaultProgressDialog progressDialog )
	{
		// keep the service and PID lists, they are written back at the end
		final String serviceListA = (String)getUnit().getParameter( "serviceListA" ).getValue();
		final String serviceListB = (String)getUnit().getParameter( "serviceListB" ).getValue();
		final String pidListA = (String)getUnit().getParameter( "pidListA" ).getValue();
		final String pidListB = (String)getUnit().getParameter( "pidListB" ).getValue();

		final double version = getUnitSWVersionNumber();

		final Lock communicationLock = getPortController().getCommunicationLock();
		communicationLock.lock();
		try
		{
			if ( version >= 0.2 )
			{
				handleActionsOfGUIElement( "versionWatchComboA" );
				progressDialog.step();
			}

			// From firmware 0.7 both twins' satellite IDs and LO frequencies go out in one write,
			// so twin B's satellite steps further down are skipped.
			if ( version >= 0.7 )
			{
				// handle all settings in one firmware command
				final short satIDA = getUnit().getSatControlElement( "inputSatControlA" ).getControl().handleSatList();
				final short satIDB = getUnit().getSatControlElement( "inputSatControlB" ).getControl().handleSatList();
				final int loFreqA = getUnit().getSatControlElement( "inputSatControlA" ).getControl().handleLOFreq();
				final int loFreqB = getUnit().getSatControlElement( "inputSatControlB" ).getControl().handleLOFreq();

				final short satFwParameterVersion = 1;
				getUnit().getParameter( "additionalParamsVersion" ).setShortValue( satFwParameterVersion );
				getUnit().getParameter( "satIDA" ).setShortValue( satIDA );
				getUnit().getParameter( "satIDB" ).setShortValue( satIDB );
				getUnit().getParameter( "loFrequencyA" ).setValue( loFreqA );
				getUnit().getParameter( "loFrequencyB" ).setValue( loFreqB );

				final Parameter writeAdditionalParams = getUnit().getParameter( "writeAdditionalParameters" );
				writeAdditionalParams.transferToChannelUnit( this, false );
				progressDialog.step();
			}
			else
			{
				// before SW 0.7 the sat values are sent separately
				handleSatEventA();
				progressDialog.step();
				handleLOFrequencyEventA();
				progressDialog.step();
			}

			handleInputSwitchEvent( true, false );
			progressDialog.step();

			handleDiseqcEvent( true, false );
			progressDialog.step();

			handleInputSymbolRateEvent( GUIElement.TWIN.A, false );
			progressDialog.step();

			handleOutputFrequencyEvent( true, false );
			progressDialog.step();

			handleActionsOfGUIElement( "outputLevelComboA" );
			progressDialog.step();

			handleActionsOfGUIElement( "hfPowerComboA" );
			progressDialog.step();

			handleActionsOfGUIElement( "qamModeComboA" );
			progressDialog.step();

			handleActionsOfGUIElement( "qamModulationComboA" );
			progressDialog.step();

			handleActionsOfGUIElement( "qamSpectrumComboA" );
			progressDialog.step();

			handleOutputSymbolRateEvent( true, false );
			progressDialog.step();

			// For devices with a version >= 0.7 this is done directly at the beginning
			if ( version < 0.7 )
			{
				handleSatEventB();
				progressDialog.step();

				handleLOFrequencyEventB();
				progressDialog.step();
			}

			handleInputSwitchEvent( false, false );
			progressDialog.step();

			handleDiseqcEvent( false, false );
			progressDialog.step();

			handleInputSymbolRateEvent( GUIElement.TWIN.B, false );
			progressDialog.step();

			handleOutputFrequencyEvent( false, false );
			progressDialog.step();

			handleActionsOfGUIElement( "outputLevelComboB" );
			progressDialog.step();

			handleActionsOfGUIElement( "hfPowerComboB" );
			progressDialog.step();

			handleActionsOfGUIElement( "qamModeComboB" );
			progressDialog.step();

			handleActionsOfGUIElement( "qamModulationComboB" );
			progressDialog.step();

			handleActionsOfGUIElement( "qamSpectrumComboB" );
			progressDialog.step();

			handleOutputSymbolRateEvent( false, false );
			progressDialog.step();
		}
		finally
		{
			communicationLock.unlock();
		}

		sleepWhenConnected( 2000 );

		communicationLock.lock();
		try
		{
			handleInputFrequencyEvent( GUIElement.TWIN.A, false );
			progressDialog.step();
			handleInputFrequencyEvent( GUIElement.TWIN.B, false );
			progressDialog.step();
		}
		finally
		{
			communicationLock.unlock();
		}

		sleepWhenConnected( 2000 );

		if ( version >= 0.2 )
		{
			communicationLock.lock();
			try
			{
				handleCatOperatorIdField( false );
				progressDialog.step();

				handleCatModeCheck( false );
				progressDialog.step();

				// restore the service and PID lists
				getUnit().getParameter( "serviceListA" ).setValue( serviceListA );
				getUnit().getParameter( "serviceListB" ).setValue( serviceListB );
				getUnit().getParameter( "pidListA" ).setValue( pidListA );
				getUnit().getParameter( "pidListB" ).setValue( pidListB );

				// FW 0.3 or newer
				if ( version >= 0.3 && getPortController() != null && getPortController().getControlPanel() != null &&
						getPortController().getControlPanel().isConnected() )
				{
					// program filter tables
					ProgramFilterUtil.saveAllProgramFilterV2( this, true, getUnit().getParameter( "serviceListA" ) );
					progressDialog.step();

					ProgramFilterUtil.saveAllProgramFilterV2( this, false, getUnit().getParameter( "serviceListB" ) );
					progressDialog.step();

					// PID tables
					PidUtil.saveAllPidsV2( this, true, getUnit().getParameter( "pidListA" ) );
					progressDialog.step();

					PidUtil.saveAllPidsV2( this, false, getUnit().getParameter( "pidListB" ) );
					progressDialog.step();
				}

				handleProgramFilterCombo( false );
				progressDialog.step();
			}
			finally
			{
				communicationLock.unlock();
			}
		}
	}

	/**
	 * Bytes outside 0 to 15 give "---"; otherwise the name of the table entry, e.g. 3 gives the
	 * DVB-S 5/6 rate.
	 */
	public String getCodeRateString( final byte codeRateIndex )
	{
		if ( codeRateIndex < 0 || codeRateIndex >= codeRates.length )
		{
			return "---";
		}
		return codeRates[codeRateIndex].toString();
	}

	/**
	 * Open or Close Program Filter Table Lines A, B
	 */
	public void hideProgramFilterTable( final boolean itemA )
	{
		// Cell editors are stopped first so a pending edit counts towards isDirty. Offline, a
		// dirty table is saved into the parameters without asking and the unit is marked modified;
		// online, a sheet asks and ProgramFilterTableButtonListener handles the answer.
		final int pos = itemA ? 0 : 1;

		/*
		 * If there are changes to the table, a save message will be displayed.
		 */
		programFilterControllers[pos].stopAllCellEditors();

		if ( programFilterControllers[pos].isDirty() )
		{
			if ( getPortController() == null || getPortController().getControlPanel() == null ||
					getPortController().getControlPanel().isConnected() == false )
			{
				saveProgramFilterTable( itemA );
				programFilterControllers[pos].init();
				setChannelUnitModified( true );
			}
			else
			{
				final String[] msg = {
						RESOURCE_BUNDLE.getString( "programfilter.msg.question1" ),
						RESOURCE_BUNDLE.getString( "programfilter.msg.question2" ) };
				final IPressButtonListener pl = new ProgramFilterTableButtonListener( this, itemA, pos );
				final JOptionPane pane = new JOptionPane( msg, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION );
				USW30Frame.getInstance().showJOptionPaneAsSheet( pane, pl );
			}
		}
		else
		{
			programFilterControllers[pos].init();
		}
	}

	public void hidePidTable( final PidListController pidListController )
	{
		/*
		 * If there are changes to the table, a save message will be displayed.
		 */
		pidListController.stopAllCellEditors();

		// Offline the listener is called with 0, the JOptionPane yes option, as if the user had
		// agreed; online the question is shown as a sheet.
		if ( pidListController.isDirty() )
		{
			final String[] msg = {
					RESOURCE_BUNDLE.getString( "pid.msg.question1" ),
					RESOURCE_BUNDLE.getString( "programfilter.msg.question2" ) };
			final IPressButtonListener pl = new PidTableButtonListener( this, pidListController );

			if ( getPortController() == null || getPortController().getControlPanel() == null ||
					getPortController().getControlPanel().isConnected() == false )
			{
				pl.buttonPressed( 0 );
			}
			else
			{
				final JOptionPane pane = new JOptionPane( msg, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION );
				USW30Frame.getInstance().showJOptionPaneAsSheet( pane, pl );
			}
		}
		else
		{
			pidListController.init();
		}
	}

	/**
	 * Overwritten to check whether the program/pid filter tables are dirty.
	 */
	@Override
	public void actionCloseButton( final int iOkCancel, final IPressButtonListener closedListener )
	{
		// No frame means nothing to close. The program filter question takes precedence over the
		// PID question when both kinds of table are dirty. Offline the unit is marked modified and
		// the listener gets 0; online a preset answer of 0 or more goes straight to the listener,
		// and a negative one shows a yes, no or cancel sheet.
		if ( frame == null )
			return;

		/*
		 * If there are changes to the table, a save message will be displayed.
		 */
		programFilterControllers[0].stopAllCellEditors();
		programFilterControllers[1].stopAllCellEditors();
		pidListControllers[0].stopAllCellEditors();
		pidListControllers[1].stopAllCellEditors();

		if ( programFilterControllers[0].isDirty() || programFilterControllers[1].isDirty() || pidListControllers[0].isDirty() || pidListControllers[1].isDirty() )
		{
			String[] msg;
			if ( programFilterControllers[0].isDirty() || programFilterControllers[1].isDirty() )
			{
				msg = new String[]{
						RESOURCE_BUNDLE.getString( "programfilter.msg.question1" ),
						RESOURCE_BUNDLE.getString( "programfilter.msg.question2" ) };
			}
			else
			{
				msg = new String[]{
						RESOURCE_BUNDLE.getString( "pid.msg.question1" ),
						RESOURCE_BUNDLE.getString( "programfilter.msg.question2" ) };
			}

			final IPressButtonListener pl = new CloseButtonListener( this, iOkCancel, closedListener );

			// Don't show the question dialog if we are not connected
			if ( getPortController() == null || getPortController().getControlPanel() == null ||
					getPortController().getControlPanel().isConnected() == false )
			{
				setChannelUnitModified( true );
				pl.buttonPressed( 0 );
			}
			else
			{
				if ( iOkCancel >= 0 )
				{
					pl.buttonPressed( iOkCancel );
				}
				else
				{
					final JOptionPane pane = new JOptionPane( msg, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION );
					USW30Frame.getInstance().showJOptionPaneAsSheet( pane, pl );
				}
			}
		}
		else
		{
			super.actionCloseButton( iOkCancel, closedListener );
		}
	}

	/**
	 * The base class close, for CloseButtonListener once the dirty tables are saved or reset.
	 */
	void superActionCloseButton( final int iOkCancel, final IPressButtonListener closedListener )
	{
		// Lets CloseButtonListener reach the base close directly, so the dirty-table check above
		// is not run again after the tables are saved or reset.
		super.actionCloseButton( iOkCancel, closedListener );
	}

	/**
	 * Overwritten to save the dirty program and PID tables first.
	 */
	@Override
	public boolean actionSaveButton( final boolean waitUntilFinished )
	{
		// No frame means no tables, so true is returned without saving; otherwise dirty tables go
		// into their parameters before the base save.
		if ( frame == null )
			return true;

		saveAdditionalValuesOffline();
		return super.actionSaveButton( waitUntilFinished );
	}

	/**
	 * Needs both controller arrays filled. The program filter tables are saved separately per
	 * twin, while the PID tables are saved together when either is dirty.
	 */
	public void saveAdditionalValuesOffline()
	{
		programFilterControllers[0].stopAllCellEditors();
		programFilterControllers[1].stopAllCellEditors();
		pidListControllers[0].stopAllCellEditors();
		pidListControllers[1].stopAllCellEditors();

		if ( programFilterControllers[0].isDirty() )
		{
			saveProgramFilterTable( true );
		}

		if ( programFilterControllers[1].isDirty() )
		{
			saveProgramFilterTable( false );
		}

		if ( pidListControllers[0].isDirty() || pidListControllers[1].isDirty() )
		{
			savePidTables();
		}
	}

	/**
	 * Saves the given Program Filter Table to the associated parameters.
	 * 
	 * @param itemA true if the table to save is "A", false for "B"
	 * @return true if the save worked, otherwise false
	 */
	public boolean saveProgramFilterTable( final boolean itemA )
	{
		// This twin's switch is set from whether its table has an active service, then combined
		// with the other twin's stored switch, e.g. A active and B stored 1 gives 3. The
		// controller gets pos + 1 as the twin number, 1 for A and 2 for B, and the newer transfer
		// flag from firmware 0.3.
		final int pos = itemA ? 0 : 1;
		final String twin = itemA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
		programFilterControllers[pos].stopAllCellEditors();

		if ( itemA )
		{
			if ( programFilterControllers[0].isServiceActive() )
				getUnit().getParameter( "prgFilterOnOffA" ).setValue( Byte.valueOf( (byte)1 ) );
			else
				getUnit().getParameter( "prgFilterOnOffA" ).setValue( Byte.valueOf( (byte)0 ) );
		}

		if ( !itemA )
		{
			if ( programFilterControllers[1].isServiceActive() )
				getUnit().getParameter( "prgFilterOnOffB" ).setValue( Byte.valueOf( (byte)1 ) );
			else
				getUnit().getParameter( "prgFilterOnOffB" ).setValue( Byte.valueOf( (byte)0 ) );
		}

		final byte onOff = (byte)( ( (Byte)getUnit().getParameter( "prgFilterOnOffA" ).getValue() ).byteValue() +
				( (Byte)getUnit().getParameter( "prgFilterOnOffB" ).getValue() ).byteValue() * 2 );
		return programFilterControllers[pos].saveProgramFilterTable( onOff, getUnit().getParameter( "lockState" + twin ), new int[]{
				pos + 1 }, new Parameter[]{ getUnit().getParameter( "serviceList" + twin ) }, new Parameter[]{ getUnit().getParameter( "serviceInfoList" + twin ) }, getUnitSWVersionNumber() >= 0.3 );
	}

	/**
	 * Saves the whole pid table to the associated parameter.
	 */
	public void savePidTables()
	{
		// Both tables are written every time, each with the combined program filter byte built as
		// in saveProgramFilterTable.
		pidListControllers[0].stopAllCellEditors();
		pidListControllers[1].stopAllCellEditors();

		final byte onOff = (byte)( ( (Byte)getUnit().getParameter( "prgFilterOnOffA" ).getValue() ).byteValue() +
				( (Byte)getUnit().getParameter( "prgFilterOnOffB" ).getValue() ).byteValue() * 2 );

		pidListControllers[0].savePidTable( onOff, getUnit().getDisplayName(), getUnitSWVersionNumber() >= 0.3, new Parameter[]{ getUnit().getParameter( "pidListA" ) } );

		pidListControllers[1].savePidTable( onOff, getUnit().getDisplayName(), getUnitSWVersionNumber() >= 0.3, new Parameter[]{ getUnit().getParameter( "pidListB" ) } );
	}

	/**
	 * Only a stored HF power of exactly 1 counts as on; a twin other than A or B gives false.
	 */
	public boolean isHFEnabled( final GUIElement.TWIN twin )
	{
		if ( !GUIElement.TWIN.A.equals( twin ) && !GUIElement.TWIN.B.equals( twin ) )
			return false;

		final byte hfPowerState = ( (Byte)getUnit().getParameter( "hfPower" + twin.getName() ).getValue() ).byteValue();

		if ( hfPowerState == 1 ) // HF-Output eingeschaltet
			return true;

		return false;
	}

	/**
	 * Only bit value 2 of the lock state counts as locked, as in updateLockField.
	 */
	public boolean isLocked( final GUIElement.TWIN twin )
	{
		if ( !GUIElement.TWIN.A.equals( twin ) && !GUIElement.TWIN.B.equals( twin ) )
			return false;

		final byte lockStateA = ( (Byte)getUnit().getParameter( "lockState" + twin.getName() ).getValue() ).byteValue();

		if ( ( lockStateA & 2 ) != 0 ) // lock bit
		{
			return true;
		}

		return false;
	}

	/**
	 * Other twins give an empty string; the stored ZF input frequency is formatted with the
	 * localized decimal separator.
	 */
	public String getInputFrequency( final GUIElement.TWIN twin )
	{
		String result = "";

		if ( GUIElement.TWIN.A.equals( twin ) || GUIElement.TWIN.B.equals( twin ) )
		{
			final float value = ( (Float)getUnit().getParameter( "inputFrequency" + twin.getName() ).getValue() ).floatValue();
			result = DecimalSeparatorUtil.getLocalizedString( value, 1, 2 );
		}

		return result;
	}

	public String getOutputFrequency( final GUIElement.TWIN twin )
	{
		String result = "";

		if ( GUIElement.TWIN.A.equals( twin ) || GUIElement.TWIN.B.equals( twin ) )
		{
			final float value = ( (Float)getUnit().getParameter( "outputFrequency" + twin.getName() ).getValue() ).floatValue();
			result = DecimalSeparatorUtil.getLocalizedString( value, 1, 2 );
		}

		return result;
	}

	public String getOutputChannel( final GUIElement.TWIN twin )
	{
		String result = "";

		if ( GUIElement.TWIN.A.equals( twin ) || GUIElement.TWIN.B.equals( twin ) )
		{
			result = getOutputChannelDvbC( "outputFrequency" + twin.getName() );
		}
		return result;
	}

	/**
	 * 0 when the twin is not A or B or its HF output is off; otherwise the DVB-C spectrum start
	 * from the output frequency and output symbol rate. getOutputSpectrumEnd applies the same
	 * rules.
	 */
	public float getOutputSpectrumBegin( final TWIN twin )
	{
		float result;

		if ( !GUIElement.TWIN.A.equals( twin ) && !GUIElement.TWIN.B.equals( twin ) )
		{
			result = 0.0f;
		}
		else
		{
			if ( !isHFEnabled( twin ) )
			{
				result = 0.0f;
			}
			else
			{
				final float outputFrequency = ( (Float)getUnit().getParameter( "outputFrequency" + twin.getName() ).getValue() ).floatValue();
				final float outputSymbolRate = ( (Float)getUnit().getParameter( "outputSymbolRate" + twin.getName() ).getValue() ).floatValue();
				result = BandWidthCalculator.getDvbCSpectrumBegin( tvStandard, outputFrequency, outputSymbolRate );
			}
		}

		return result;
	}

	public float getOutputSpectrumEnd( final TWIN twin )
	{
		float result;

		if ( !GUIElement.TWIN.A.equals( twin ) && !GUIElement.TWIN.B.equals( twin ) )
		{
			result = 0.0f;
		}
		else
		{
			if ( !isHFEnabled( twin ) )
			{
				result = 0.0f;
			}
			else
			{
				final float outputFrequency = ( (Float)getUnit().getParameter( "outputFrequency" + twin.getName() ).getValue() ).floatValue();
				final float outputSymbolRate = ( (Float)getUnit().getParameter( "outputSymbolRate" + twin.getName() ).getValue() ).floatValue();
				result = BandWidthCalculator.getDvbCSpectrumEnd( tvStandard, outputFrequency, outputSymbolRate );
			}
		}

		return result;
	}

	/**
	 * Looks up the transponder name at LO plus ZF frequency under the satellite's first ID; an
	 * unknown satellite or transponder gives an empty string.
	 */
	public String getProgramName( final GUIElement.TWIN twin )
	{
		String result = "";

		if ( GUIElement.TWIN.A.equals( twin ) || GUIElement.TWIN.B.equals( twin ) )
		{
			final short satID = getUnit().getParameter( "satID" + twin.getName() ).getShortValue();
			final Satellite satellite = SatController.getInstance().getSatellite( satID );
			if ( satellite != null )
			{
				final float inputFrequency = ( (Float)getUnit().getParameter( "inputFrequency" + twin.getName() ).getValue() ).floatValue();
				final int loFrequency = ( (Integer)getUnit().getParameter( "loFrequency" + twin.getName() ).getValue() ).intValue();
				final String transponderName =
						SatController.getInstance().getTransponderName( satellite.getFirstId(), inputFrequency + loFrequency );
				if ( transponderName == null )
				{
					result = "";
				}
				else
				{
					result = transponderName;
				}
			}
		}
		return result;
	}

	@Override
	public boolean hasToCheckBootStatusAfterSave()
	{
		return true;
	}

	/**
	 * Builds one read task per twin, with twin number 1 or 2, its satellite ID and its transponder
	 * frequency of ZF plus LO, and the newer transfer flag from firmware 0.3.
	 */
	public Collection createReadTasks()
	{
		short satID = getUnit().getParameter( "satIDA" ).getShortValue();
		float frequency = ( (Float)getUnit().getParameter( "inputFrequencyA" ).getValue() ).floatValue() +
				( (Integer)getUnit().getParameter( "loFrequencyA" ).getValue() ).intValue();
		final List result = new ArrayList();
		final ProgramFilterReadTask readTask = new ProgramFilterReadTask( this, getUnit().getDisplayName(), new TWIN[]{ TWIN.A }, (byte)1,
				new Parameter[]{ getUnit().getParameter( "serviceListA" ) },
				new Parameter[]{ getUnit().getParameter( "serviceInfoListA" ) },
				new short[]{ satID },
				new float[]{ frequency },
				getUnitSWVersionNumber() >= 0.3 );
		result.add( readTask );

		satID = getUnit().getParameter( "satIDB" ).getShortValue();
		frequency = ( (Float)getUnit().getParameter( "inputFrequencyB" ).getValue() ).floatValue() +
				( (Integer)getUnit().getParameter( "loFrequencyB" ).getValue() ).intValue();
		result.add( new ProgramFilterReadTask( this, getUnit().getDisplayName(), new TWIN[]{ TWIN.B }, (byte)2,
				new Parameter[]{ getUnit().getParameter( "serviceListB" ) },
				new Parameter[]{ getUnit().getParameter( "serviceInfoListB" ) },
				new short[]{ satID },
				new float[]{ frequency },
				getUnitSWVersionNumber() >= 0.3 ) );
		return result;
	}

	/**
	 * Returns null at once when lockCheck is false. Otherwise it reads the lock state until a
	 * reply of at least 6 bytes has byte 4 equal to 0 and bit value 2 set in byte 5, giving up
	 * with null after 10 seconds, and then asks the NIT utility.
	 */
	public byte[] getNITTransponderIDs( final int twin, final boolean lockCheck )
	{
		if ( !lockCheck )
			return null;

		final String twinname = GUIElement.TWIN.getTwinForIndex( twin ).getName();

		// warten bis Locked...
		final long startTime = System.currentTimeMillis();
		byte[] dataReturn;
		do
		{
			dataReturn = transferData( IPlugin.TransferMode.READ, new byte[]{
					1,
					0,
					12,
					2,
					getUnit().getParameter( "lockState" + twinname ).getUfoParam(),
					0 }, true );
			final long timeSpan = System.currentTimeMillis() - startTime;
			if ( timeSpan > 10 * 1000 ) // 10 seconds
				return null;
		}
		while ( dataReturn == null || dataReturn.length < 6 || dataReturn[4] != 0 || ( dataReturn[5] & 0x02 ) == 0 );

		// Created lazily, here and in the other NIT methods below.
		if ( nitUtility == null ) // und wenn sie nicht schon erzeugt wurde...
		{
			nitUtility = new NITUtility2( this, 150000L );
		}
		return nitUtility.getNITTransponderIDs( twin );
	}

	public boolean setNITActive( final boolean active, final boolean performSave )
	{
		if ( nitUtility == null )
		{
			nitUtility = new NITUtility2( this, 150000L );
		}

		// Activation is tied to twin A's lock state parameter.
		return nitUtility.setNITActive( active, performSave, getUnit().getParameter( "lockStateA" ) );
	}

	/**
	 * Twin A is used when its HF power is non-zero and it is locked, otherwise twin B under the
	 * same test; if neither qualifies an already completed future holding TRUE is returned and
	 * nothing is sent.
	 */
	public Future ensureNITIsActive( final boolean performSave )
	{
		final byte hfPowerA = ( (Byte)getUnit().getParameter( "hfPowerA" ).getValue() ).byteValue();
		final byte hfPowerB = ( (Byte)getUnit().getParameter( "hfPowerB" ).getValue() ).byteValue();
		if ( hfPowerA != 0 && isLocked( GUIElement.TWIN.A ) )
		{
			if ( nitUtility == null )
			{
				nitUtility = new NITUtility2( this, 150000L );
			}
			return nitUtility.ensureNITIsActive( performSave, getUnit().getParameter( "lockStateA" ) );
		}
		else if ( hfPowerB != 0 && isLocked( GUIElement.TWIN.B ) )
		{
			if ( nitUtility == null )
			{
				nitUtility = new NITUtility2( this, 150000L );
			}
			return nitUtility.ensureNITIsActive( performSave, getUnit().getParameter( "lockStateB" ) );
		}
		else
		{
			return new FinalFuture( Boolean.TRUE );
		}
	}

	public boolean setNITNetworkID( final int id )
	{
		if ( nitUtility == null )
		{
			nitUtility = new NITUtility2( this, 150000L );
		}
		return nitUtility.setNITNetworkID( id );
	}

	public boolean setNITNetworkName( final String name )
	{
		if ( nitUtility == null )
		{
			nitUtility = new NITUtility2( this, 150000L );
		}
		return nitUtility.setNITNetworkName( name );
	}

	public boolean setNITNetworkVersion( final byte version )
	{
		if ( nitUtility == null )
		{
			nitUtility = new NITUtility2( this, 150000L );
		}
		return nitUtility.setNITNetworkVersion( version );
	}

	/**
	 * Firmware below 0.5 uses the first generator, e.g. 0.4 uses the 3Qam one and 0.5 the 4Qam
	 * one.
	 */
	public INitStoreCommandGenerator getNitStoreCommandGenerator()
	{
		return getUnitSWVersionNumber() < 0.5d ? nitStoreCmdGenerator3Qam : nitStoreCmdGenerator4Qam;
	}

	/**
	 * The bytes are written unchanged; any non-null reply counts as success.
	 */
	public boolean storeNITCommand( final byte[] dataBytes )
	{
		final byte[] dataReturn = transferData( IPlugin.TransferMode.WRITE, dataBytes, true );
		if ( dataReturn != null )
		{
			return true;
		}
		return false;
	}

	public boolean clearNITParameters()
	{
		if ( nitUtility == null )
		{
			nitUtility = new NITUtility2( this, 150000L );
		}
		return nitUtility.clearNITParameters();
	}

	public boolean supportsOtherUnitScan()
	{
		return false;
	}

	/**
	 * Intentionally does nothing; supportsOtherUnitScan reports false for this unit.
	 */
	public void setNITMemory( final float startFrequency, final float endFrequency, final int memNr )
	{
		// not available
	}

	/**
	 * Only returns the fixed command bytes; nothing is sent here.
	 */
	public byte[] resetNITMemory()
	{
		return new byte[]{
				1,
				0,
				16,
				0 };
	}

	public boolean setUpNITTable()
	{
		if ( nitUtility == null )
		{
			nitUtility = new NITUtility2( this, 150000L );
		}
		return nitUtility.setUpNITTable();
	}

	/**
	 * Firmware below 0.5 reports -1, which goes with the empty lists returned by the two
	 * LCN-related methods below.
	 */
	public double getSupportedLcnVersion()
	{
		return getUnitSWVersionNumber() < 0.5 ? -1 : 1;
	}

	/**
	 * Below firmware 0.5 an empty immutable list is returned without creating the NIT utility.
	 */
	public List getCurrentOutputServices( final int unitAddress )
	{
		if ( getUnitSWVersionNumber() < 0.5 ) // not supported
		{
			return Collections.emptyList();
		}

		if ( nitUtility == null )
		{
			nitUtility = new NITUtility2( this, 150000L );
		}
		return nitUtility.getCurrentOutputServices( unitAddress );
	}

	public List getStoredLcnEntries( final int unitAddress )
	{
		if ( getUnitSWVersionNumber() < 0.5 ) // not supported
		{
			return Collections.emptyList();
		}

		if ( nitUtility == null )
		{
			nitUtility = new NITUtility2( this, 150000L );
		}
		return nitUtility.getStoredLcnEntries( unitAddress );
	}

	@Override
	public FilterTableTransferProtocolVersion getFilterTableTransferProtocolVersion()
	{
		// Firmware 0.5 and later use the second filter table transfer protocol, older firmware the
		// first.
		return getUnitSWVersionNumber() >= 0.5 ? FilterTableTransferProtocolVersion.VERSION2 : FilterTableTransferProtocolVersion.VERSION1;

	}

	@Override
	public Collection createReloadTasks()
	{
		// Returns a new empty list on each call, so no reload tasks are run for this unit.
		return new LinkedList();
	}


  /**
   * Frame of the UFO 372 TP controller, based on the common base panel.
   */
  public static class UfoCompactFrameUFO372TP extends AbstractUfoCompactFrameBaseV1 {

    /**
     * Constructor.
     * @param channelUnit
     *          to be represented by this panel
     */
    public UfoCompactFrameUFO372TP(ChannelUnit channelUnit) {
      // Adds no members of its own; tab selection, tab enabling and tab change listeners used by
      // the controller all come from the base frame.
      super(channelUnit, true);
    }

  }
}
