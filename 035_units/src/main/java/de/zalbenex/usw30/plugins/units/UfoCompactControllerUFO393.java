/*
 * Drives a channel unit with two inputs, twins A and B. It reads each twin's settings from the
 * unit into unit parameters, shows them in a Swing frame, and writes GUI edits back as byte
 * statements, either on THREAD_POOL or on the calling thread, under the port controller's
 * communication lock. Polling covers one twin at a time: performPolling records the twin in
 * pollingTabA, and handlePollingParameter, storePollingData and updatePollingGUIComponents all
 * read that flag, so they must follow the matching poll. The dirty-flag arrays and the
 * programsA/programsB maps are shared with TranscoderListUtil, which refills the program, language
 * and subtitle combos once a flag is set. Wherever this code reads or changes output A, it
 * recomputes output B as the next raster frequency of the selected TV standard.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.TranscoderListUtil;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.globalproperties.IChannelUnitProperties;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.gui.controller.CNIPanelController;
import de.zalbenex.usw30.gui.controller.LineMaskPanelController;
import de.zalbenex.usw30.gui.controller.RadioTextPanelController;
import de.zalbenex.usw30.gui.controller.ScrollCoverPanelController;
import de.zalbenex.usw30.gui.controller.TeletextPanelController;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.SatControlElement;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Channel unit specific code for UFO 393.
 */
public class UfoCompactControllerUFO393
	extends AbstractUfoCompactControllerBaseV1
	implements IMediaTypeListener
{

	/* VERSION - - - - - - - - - - - - - - - - */

	/**
	 * Version of this controller.
	 */
	@Override
    public String getVersion ()
	{
		// Only identifies this controller class. The version checks in this class use
		// getUnitSWVersionNumber, not this string.
		return "1.92";
	}


	/* DATA  - - - - - - - - - - - - - - - - */

	/**
	 * Possible code rates
	 */
	private static final Coderate[] CODE_RATES = new Coderate[] { Coderate.DVB_S_1_2, Coderate.DVB_S_2_3, Coderate.DVB_S_3_4, Coderate.DVB_S_5_6, Coderate.DVB_S_6_7, Coderate.DVB_S_7_8 };

	/** TV programs for input stream A */
	private final Map programsA = new HashMap();

	/** TV programs for input stream B */
	private final Map programsB = new HashMap();



	/** Programlist in dirty state? Initially all dirty. */
	private final boolean[] programComboDirty = { true, true };


	/** Languagelist in dirty state? Initially all dirty. */
	final boolean[] languageComboDirty = { true, true };


	/** Subtitlelist in dirty state? Initially all dirty. */
	final boolean[] subtitleComboDirty = { true, true };


	/** CNI controllers */
	private final CNIPanelController[] cniControllers = new CNIPanelController[2];

	/** RDS controllers */
	final RadioTextPanelController[] radioTextControllers = new RadioTextPanelController[2];

	/** Teletext controllers */
	private final TeletextPanelController[] teletextControllers = new TeletextPanelController[2];

	/** Scrollcover controllers */
	private final ScrollCoverPanelController[] scrollCoverControllers = new ScrollCoverPanelController[2];

	/** Linemasking controllers */
	private final LineMaskPanelController[] lineMaskControllers = new LineMaskPanelController[2];




	/**
	 * Indices of tabs in GUI, indexed by twin index.
	 */
	final int[] tabIndices = new int[2];



	/**
	 * Portframe of this UFO393 controller elements.
	 */
	UfoCompactFrameUFO393 frame;


	/**
	 * Shall the polling data be read from tab A or tab B?
	 *
	 * @see #performPolling
	 * @see #frame
	 */
	private boolean pollingTabA = true;



	/**
	 * Listener for tab changed events.
	 */
	ChangeListener tabChangeListener;



	/** Transcoder list util */
	private TranscoderListUtil transcoderListUtil;





	/* GUI HELPER  - - - - - - - - - - - - - - - - */

    /**
    * Brief information for both twins.
    */
    @Override
    protected String[] getBriefInformation ()
    {
        // Each twin's satellite ID is looked up in the SatController singleton. An ID with no
        // known satellite gives a single space instead of a display name.
        String twinASat;
        short satID = ( (Short)getUnit().getParameter ( "satIDA" ).getShortValue () );
        Satellite sat = SatController.getInstance ().getSatellite ( satID );
        if (sat == null) {
            twinASat = " "; //$NON-NLS-1$
        } else {
            twinASat = sat.getDisplayName ();
        }

        String twinBSat;
        satID = ( (Short)getUnit().getParameter ( "satIDB" ).getShortValue () );
        sat = SatController.getInstance ().getSatellite ( satID );
        if (sat == null) {
            twinBSat = " "; //$NON-NLS-1$
        } else {
            twinBSat = sat.getDisplayName ();
        }

        // Coupled output feature
        byte tvStandard = ( (Byte)getUnit().getParameter ( "outputTVStandard" ).getValue () ).byteValue ();
        // Besides building text, this getter stores outputFrequencyB and outputChannelB. Both are
        // derived from output A through the raster of the selected TV standard, so B matches A
        // even when A was changed without going through a handler.
        float outputFrequencyA = ((Float) getUnit().getParameter( "outputFrequencyA" ).getValue()).floatValue();
        float outputFrequencyB = ChannelRasterUtility.calculateNextFrequency ( toTvStandard ( tvStandard ), outputFrequencyA );
        getUnit().getParameter( "outputFrequencyB" ).setValue(Float.valueOf ( outputFrequencyB ) );
        String outputChannelB = ChannelRasterUtility.getChannelName ( toTvStandard ( tvStandard ), outputFrequencyB );
        getUnit().getParameter( "outputChannelB" ).setValue(outputChannelB);


        // The subtitle text follows the switch parameters. A nonzero teletext switch wins even
        // when the DVB switch is also set, and the DVB text is used only when teletext is off.
        // With both switches off the slot shows "---".
        String twinASubtitle;
        String twinBSubtitle;
        byte twinATeletextSwitch = ( (Byte)getUnit().getParameter ( "teletextSubtitleSwitchA" ).getValue () ).byteValue ();
        byte twinBTeletextSwitch = ( (Byte)getUnit().getParameter ( "teletextSubtitleSwitchB" ).getValue () ).byteValue ();
        byte twinADVBSwitch = ( (Byte)getUnit().getParameter ( "dvbSubtitleSwitchA" ).getValue () ).byteValue ();
        byte twinBDVBSwitch = ( (Byte)getUnit().getParameter ( "dvbSubtitleSwitchB" ).getValue () ).byteValue ();
        if ( twinATeletextSwitch != 0 ) {
        	twinASubtitle = (String)getUnit().getParameter ( "currentTeletextSubtitleA" ).getValue ();
        } else if ( twinADVBSwitch != 0 ) {
        	twinASubtitle = (String)getUnit().getParameter ( "currentDVBSubtitleA" ).getValue ();
        } else {
            // No Subtitle active
        	twinASubtitle = "---"; //$NON-NLS-1$
        }
        if ( twinBTeletextSwitch != 0 ) {
        	twinBSubtitle = (String)getUnit().getParameter ( "currentTeletextSubtitleB" ).getValue ();
        } else if ( twinBDVBSwitch != 0 ) {
        	twinBSubtitle = (String)getUnit().getParameter ( "currentDVBSubtitleB" ).getValue ();
        } else {
            // No Subtitle active
        	twinBSubtitle = "---"; //$NON-NLS-1$
        }


        // The result is a flat list read as label/value pairs: 20 entries for twin A, the last two
        // of them blank padding, then 18 for twin B, 38 in all. B's output frequency and channel
        // use the values just computed, not a separate parameter read.
        return new String[]
            {
                    // Twin: A
                    AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE,
                    " ", //$NON-NLS-1$
                    RESOURCE_BUNDLE.getString( "ChannelUnit.satellite" ), //$NON-NLS-1$
                    getNonEmptyString ( twinASat ),

                    RESOURCE_BUNDLE.getString ( "ChannelUnit.transponder" ), //$NON-NLS-1$
                    describeTwin ( GUIElement.TWIN.A ),

                    RESOURCE_BUNDLE.getString( "ChannelUnit.zffrequency" ), //$NON-NLS-1$
                    getNonEmptyString ( getUnit().getParameter( "inputFrequencyA" ).getValue () ) + " " + "MHz", //$NON-NLS-1$

                    RESOURCE_BUNDLE.getString( "ChannelUnit.program" ), //$NON-NLS-1$
                    getNonEmptyString ( getUnit().getParameter( "currentProgramA" ).getValue () ),

                    RESOURCE_BUNDLE.getString ( "ChannelUnit.language" ), //$NON-NLS-1$
                    getNonEmptyString ( getUnit().getParameter( "currentLanguageA" ).getValue () ),

                    RESOURCE_BUNDLE.getString( "ChannelUnit.subtitlelanguage" ), //$NON-NLS-1$
                    getNonEmptyString ( twinASubtitle ),

                    RESOURCE_BUNDLE.getString( "ChannelUnit.frequency.output" ), //$NON-NLS-1$
                    getNonEmptyString ( getUnit().getParameter( "outputFrequencyA" ).getValue () ) + " " + "MHz", //$NON-NLS-1$

                    RESOURCE_BUNDLE.getString( "ChannelUnit.channel" ), //$NON-NLS-1$
                    getNonEmptyString ( getUnit().getParameter( "outputChannelA" ).getValue () ),

                    // free
                    " ", //$NON-NLS-1$
                    " ", //$NON-NLS-1$


                    // Twin: B
                    AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE,
                    " ", //$NON-NLS-1$
                    RESOURCE_BUNDLE.getString( "ChannelUnit.satellite" ), //$NON-NLS-1$
                    getNonEmptyString ( twinBSat),

                    RESOURCE_BUNDLE.getString ( "ChannelUnit.transponder" ), //$NON-NLS-1$
                    describeTwin ( GUIElement.TWIN.B ),

                    RESOURCE_BUNDLE.getString( "ChannelUnit.zffrequency" ), //$NON-NLS-1$
                    getNonEmptyString ( getUnit().getParameter( "inputFrequencyB" ).getValue () ) + " " + "MHz", //$NON-NLS-1$

                    RESOURCE_BUNDLE.getString( "ChannelUnit.program" ), //$NON-NLS-1$
                    getNonEmptyString ( getUnit().getParameter( "currentProgramB" ).getValue () ),

                    RESOURCE_BUNDLE.getString ( "ChannelUnit.language" ), //$NON-NLS-1$
                    getNonEmptyString ( getUnit().getParameter( "currentLanguageB" ).getValue () ),

                    RESOURCE_BUNDLE.getString( "ChannelUnit.subtitlelanguage" ), //$NON-NLS-1$
                    getNonEmptyString ( twinBSubtitle ),

                    RESOURCE_BUNDLE.getString( "ChannelUnit.frequency.output" ), //$NON-NLS-1$
                    getNonEmptyString ( Float.valueOf ( outputFrequencyB ) ) + " " + "MHz", //$NON-NLS-1$

                    RESOURCE_BUNDLE.getString( "ChannelUnit.channel" ), //$NON-NLS-1$
                    getNonEmptyString ( outputChannelB ),
            };
    }

    /**
    * Provide meaningful information on the twin: transponder frequency and name.
    * @param twin
    * @return
    */
    private String describeTwin ( GUIElement.TWIN twin ) {
        // Builds "<rounded MHz> MHz, <transponder name>" from the LO frequency plus the input
        // frequency. For example, LO 9750 and input 1200 give a transponder at 10950 MHz. If
        // either value is null or zero the text stays empty, so a twin without complete tuning
        // shows nothing.
        String returnText = ""; //$NON-NLS-1$

        Float zfFreq = (Float)getUnit().getParameter ( "inputFrequency" + twin.getName () ).getFloatValue ();
        Integer loFreq = (Integer)getUnit().getParameter ( "loFrequency" + twin.getName () ).getIntValue ();
        if ( zfFreq != null && zfFreq.floatValue () != 0f && loFreq != null && loFreq.intValue () != 0) {
            UswFrequency inputFreq = new UswFrequency ( loFreq.intValue () + zfFreq.floatValue (), UswFrequency.Unit.MHZ );
            returnText = inputFreq.getDisplayTextRoundedValueMHz ( null ) + " " + "MHz" + ", " + getTransponderNameOf ( twin );
        }

        return returnText;
    }

    /**
     * Returns the Program Name depending on the given TWIN.
     *
     * @param twin
     *            the twin.
     * @return the Program Name depending on the given TWIN.
     */
    public String getProgramName ( GUIElement.TWIN twin ) {
        // Only twins A and B yield a name; any other twin returns an empty string. The result is
        // the transponder name, a slash, then program and language joined by " / ", e.g. "TP1/Prog
        // / eng".
        String name = ""; //$NON-NLS-1$
        if ( GUIElement.TWIN.A.equals ( twin ) || GUIElement.TWIN.B.equals ( twin ) ) {
            String transponderName = getTransponderNameOf ( twin );
            name = (String)getUnit().getParameter ( "currentProgram" + twin.getName () ).getStringValue ()
                + " / "
                + (String)getUnit().getParameter ( "currentLanguage" + twin.getName () ).getStringValue ();

            // Only when both names are empty does the text " / " trim to "/", which has length 1
            // and becomes "/???". A program "X" with no language gives "X /", length 3, and is
            // kept as it is.
            if ( name.trim ().length () < 2 ) {
                name = "/" + "???"; //$NON-NLS-1$
            } else {
                name = "/" + name;
            }

            name = transponderName + name;
        }
        return name;
    }



	/* IMPLEMENTATION OF AbstractCompositionController - - - - - - - - - - - - - - - - */

	@Override
    protected Collection getLoadDataStatements ()
	{
		// Marks both twins' combos dirty and resets their program, language, SID and subtitle
		// parameters before the base class builds the load statements. This way values from an
		// earlier unit state are not shown while the new data is read.
		clearStreamCombos ( GUIElement.TWIN.A );
		clearStreamCombos ( GUIElement.TWIN.B );

		// Reset param values for program stream combo
		resetStreamComboParamValues ( GUIElement.TWIN.A );
		resetStreamComboParamValues ( GUIElement.TWIN.B );

		return super.getLoadDataStatements ();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Collection getReloadStatements ()
	{
		// One reload statement per unit controller. The first byte is 1 or 2, the same two
		// addresses that getBootStatusByteControllers returns, and the remaining bytes are
		// identical.
		final Collection statements = new ArrayList ( 2 );
		statements.add ( new DataStatement ( new byte[] { 1, 0, 3, 1, 0 } ) );
		statements.add ( new DataStatement ( new byte[] { 2, 0, 3, 1, 0 } ) );
		return statements;
	}




	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Collection getSaveDataStatements ()
	{
		// Save statements follow the same pairing for controllers 1 and 2. The two extra numbers
		// are handed to DataStatement unchanged.
		final Collection statements = new ArrayList ( 2 );
		statements.add ( new DataStatement ( new byte[] { 1, 0, 14, 0 }, 262, 1000 ) );
		statements.add ( new DataStatement ( new byte[] { 2, 0, 14, 0 }, 262, 1000 ) );
		return statements;
	}


	/**
	 * The version query goes to controller 1 only, while reload and save address both controllers.
	 */
	@Override
    protected DataStatement getVersionStatement ()
	{
		return new DataStatement ( new byte[] { 1, 0, 80, 0 } );
	}






	/* IMPLEMENTATION OF AbstractUfoCompactControllerBaseV1 - - - - - - - - - - - - - - - - */

	/**
	 * {@inheritDoc}
	 * UFO393 polls data of active tab at the moment, not always of tab A.
     */
    @Override
    protected byte[] performPolling ()
    {
		// Only a selected tab whose index is at most TWIN.B's index is polled; any later tab
		// reports success and returns no data. With no frame yet, twin A is polled. pollingTabA is
		// the shared record of the polled twin, which the later polling steps read, so it is set
		// before the transfer.
		if ( frame == null || frame.getSelectedTabIndex () <= GUIElement.TWIN.B.getIndex () ) {
			// Data is acquired, for the selected tab only.
			// Polling can be activated for both UFO393 tabs

			pollingTabA = frame == null ? true : frame.getSelectedTabIndex () == GUIElement.TWIN.A.getIndex ();
            IBunchParameterSetInfo parameterSet = getUnit().getPollingParameterSet ( pollingTabA ? GUIElement.TWIN.A : GUIElement.TWIN.B );
            // A twin without a polling parameter set counts as a successful poll with nothing to
            // store.
            if ( parameterSet == null ) {
                final boolean pollingOK = true;
                setLastPollingResult ( pollingOK );
                return null;
            } else {
                // Read data input tab
                final byte[] responseData = transferData ( TransferMode.READ, new byte[] { parameterSet.getUfoAddress (), 0, 12, 2, parameterSet.getUfoParam (), 0 }, 1000, 262, false );
                final boolean pollingOK = responseData != null;
                setLastPollingResult ( pollingOK );
                return responseData;
            }

		} else {
			// No polling, a tab beyond the twin tabs is active
            final boolean pollingOK = true;
            setLastPollingResult ( pollingOK );
            return null;
		}
    }

    /**
     * getUnit() is read only after the base initialization has run with the given unit and port
     * controller.
     */
    @Override
    public void initController ( ChannelUnit channelUnit, USW30PortController portController )
    {
        super.initController ( channelUnit, portController );

        // The TranscoderListUtil is created once and kept across repeated calls. dispose sets it
        // back to null, so a later init builds a new one.
        if ( transcoderListUtil == null ) {
            // Init TranscoderListUtil
            transcoderListUtil = new TranscoderListUtil ( this );
        }

        // Binds each list-related parameter kind of TranscoderListUtil to the unit parameter of
        // the same role, for twin A and for twin B. With no unit nothing is bound, and any earlier
        // bindings stay as they were.
        if ( getUnit() != null ) {
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.SAT_ID, GUIElement.TWIN.A, getUnit().getParameter("satIDA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.SAT_ID, GUIElement.TWIN.B, getUnit().getParameter("satIDB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.INPUT_FREQ, GUIElement.TWIN.A, getUnit().getParameter("inputFrequencyA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.INPUT_FREQ, GUIElement.TWIN.B, getUnit().getParameter("inputFrequencyB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.LO_FREQ, GUIElement.TWIN.A, getUnit().getParameter("loFrequencyA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.LO_FREQ, GUIElement.TWIN.B, getUnit().getParameter("loFrequencyB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.TV_RADIO_MODE, GUIElement.TWIN.A, getUnit().getParameter("tvRadioModeA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.TV_RADIO_MODE, GUIElement.TWIN.B, getUnit().getParameter("tvRadioModeB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.CURRENT_PROGRAM, GUIElement.TWIN.A, getUnit().getParameter("currentProgramA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.CURRENT_PROGRAM, GUIElement.TWIN.B, getUnit().getParameter("currentProgramB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.SID_TV, GUIElement.TWIN.A, getUnit().getParameter("sidOfTVProgramA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.SID_TV, GUIElement.TWIN.B, getUnit().getParameter("sidOfTVProgramB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.SID_RADIO, GUIElement.TWIN.A, getUnit().getParameter("sidOfRadioProgramA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.SID_RADIO, GUIElement.TWIN.B, getUnit().getParameter("sidOfRadioProgramB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.CURRENT_LANG, GUIElement.TWIN.A, getUnit().getParameter("currentLanguageA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.CURRENT_LANG, GUIElement.TWIN.B, getUnit().getParameter("currentLanguageB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.NUM_TV_PROGRAMS, GUIElement.TWIN.A, getUnit().getParameter("numTVProgramsA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.NUM_TV_PROGRAMS, GUIElement.TWIN.B, getUnit().getParameter("numTVProgramsB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.NUM_RADIO_PROGRAMS, GUIElement.TWIN.A, getUnit().getParameter("numRadioProgramsA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.NUM_RADIO_PROGRAMS, GUIElement.TWIN.B, getUnit().getParameter("numRadioProgramsB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.NUM_TV_LANGS, GUIElement.TWIN.A, getUnit().getParameter("numTVLanguagesA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.NUM_TV_LANGS, GUIElement.TWIN.B, getUnit().getParameter("numTVLanguagesB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.NUM_RADIO_LANGS, GUIElement.TWIN.A, getUnit().getParameter("numRadioLanguagesA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.NUM_RADIO_LANGS, GUIElement.TWIN.B, getUnit().getParameter("numRadioLanguagesB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.TELETEXT_SUBTILE_SWITCH, GUIElement.TWIN.A, getUnit().getParameter("teletextSubtitleSwitchA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.TELETEXT_SUBTILE_SWITCH, GUIElement.TWIN.B, getUnit().getParameter("teletextSubtitleSwitchB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.DVB_SUBTILE_SWITCH, GUIElement.TWIN.A, getUnit().getParameter("dvbSubtitleSwitchA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.DVB_SUBTILE_SWITCH, GUIElement.TWIN.B, getUnit().getParameter("dvbSubtitleSwitchB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.CURRENT_TELETEXT_SUBTITLE, GUIElement.TWIN.A, getUnit().getParameter("currentTeletextSubtitleA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.CURRENT_TELETEXT_SUBTITLE, GUIElement.TWIN.B, getUnit().getParameter("currentTeletextSubtitleB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.CURRENT_DVB_SUBTITLE, GUIElement.TWIN.A, getUnit().getParameter("currentDVBSubtitleA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.CURRENT_DVB_SUBTITLE, GUIElement.TWIN.B, getUnit().getParameter("currentDVBSubtitleB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.NUM_TELETEXT_SUBTITLE_LANGS, GUIElement.TWIN.A, getUnit().getParameter("numTeletextSubtitleLanguagesA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.NUM_TELETEXT_SUBTITLE_LANGS, GUIElement.TWIN.B, getUnit().getParameter("numTeletextSubtitleLanguagesB"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.NUM_DVB_SUBTITLE_LANGS, GUIElement.TWIN.A, getUnit().getParameter("numDVBSubtitleLanguagesA"));
            transcoderListUtil.setParameter ( TranscoderListUtil.PARAMETER.NUM_DVB_SUBTITLE_LANGS, GUIElement.TWIN.B, getUnit().getParameter("numDVBSubtitleLanguagesB"));
        }
    }

    /**
     * Builds the frame at most once; a second call returns at once. Construction, the tab index
     * lookup and listener registration all happen inside the runnable handed to
     * InvocationUtility.invokeASAP. So frame, tabIndices and tabChangeListener are set only once
     * that runnable has run.
     */
    @Override
    public void initPortFrame ()
	{
		if ( frame != null ) {
			return;
		}

		// Frame is constructed in the GUI thread
		InvocationUtility.invokeASAP ( new Runnable ()
		{
			@Override
		    public void run ()
			{
				frame = new UfoCompactFrameUFO393 ( UfoCompactControllerUFO393.this );


				// AFTER frame.init was called!
				// to make sure everything is inited correctly!
				tabIndices[GUIElement.TWIN.A.getIndex ()] = frame.getTabIndexFromTwin ( GUIElement.TWIN.A );
				tabIndices[GUIElement.TWIN.B.getIndex ()] = frame.getTabIndexFromTwin ( GUIElement.TWIN.B );


				// No event for background twin
				tabChangeListener = new ChangeListener ()
				{
					@Override
					public void stateChanged ( final ChangeEvent e )
					{
						// Maps the newly selected tab to its twin. Twin C stops polling, A or B
						// starts it, and a tab with no twin (null) leaves polling as it is.
						final GUIElement.TWIN selectedTwin = frame.getTwinOfTabIndex ( frame.getSelectedTabIndex () );
						if ( GUIElement.TWIN.C.equals ( selectedTwin ) ) {
							// Disable polling for firmware update
							stopPolling ();
						} else if ( selectedTwin != null ) {
							// Ensure polling was started for normal twins
							startPolling ();
						}
					}

				};

				// The listener is kept in a field so that dispose can remove it from the frame
				// before disposing it.
				frame.addTabChangeListener ( tabChangeListener );
			}
		} );
	}






	/**
	 * Requires frame to be set. Creates new CNI, radio text, teletext, scroll cover and line mask
	 * controllers in the slot of the twin's index, and lets the frame lay out their panels.
	 * initGUIComponentsInternal later binds parameters into these same slots, so this must run for
	 * a twin before that method does.
	 */
	public JPanel createExtrasPanel ( final GUIElement.TWIN twin ) {
        final int index = twin.getIndex ();

        cniControllers[index] = new CNIPanelController ( this );
        radioTextControllers[index] = new RadioTextPanelController ( this );
        teletextControllers[index] = new TeletextPanelController ( this );
        scrollCoverControllers[index] = new ScrollCoverPanelController ( this );
        lineMaskControllers[index] = new LineMaskPanelController ( this );

        return frame.createExtrasPanel (
                cniControllers[index].getPanel (),
                radioTextControllers[index].getPanel (),
                teletextControllers[index].getPanel (),
                scrollCoverControllers[index].getPanel (),
                lineMaskControllers[index].getPanel () );
    }

    /**
     * Releases in a fixed order: the base class, the program maps, the transcoder util, then the
     * frame, and finally the per-twin panel controllers. The tab listener is removed before the
     * frame is disposed. Each reference is set to null afterwards, so a second call skips the
     * util, the frame and the controllers.
     */
    @Override
    public void dispose ()
    {
        super.dispose ();

        programsA.clear ();
        programsB.clear ();

        if (transcoderListUtil != null) {
            transcoderListUtil.dispose ();
            transcoderListUtil = null;
        }

			if ( frame != null ) {
				frame.removeTabChangeListener ( tabChangeListener );
				frame.dispose ();
				frame = null;
				tabChangeListener = null;
			}


        // Covers both twin indices, 0 and 1. Slots never filled by createExtrasPanel are null and
        // are skipped.
        for ( int i = 0; i < 2; i++ ) {
			if ( cniControllers[i] != null ) {
				cniControllers[i].dispose ();
				cniControllers[i] = null;
			}
			if ( radioTextControllers[i] != null ) {
				radioTextControllers[i].dispose ();
				radioTextControllers[i] = null;
			}
			if ( teletextControllers[i] != null ) {
				teletextControllers[i].dispose ();
				teletextControllers[i] = null;
			}
			if ( scrollCoverControllers[i] != null ) {
				scrollCoverControllers[i].dispose ();
				scrollCoverControllers[i] = null;
			}
			if ( lineMaskControllers[i] != null ) {
				lineMaskControllers[i].dispose ();
				lineMaskControllers[i] = null;
			}
		}
	}


    /**
     * The chosen satellite ID is stored in satIDA first. Units with software below 14.0 get it
     * through the port controller's setSatIDToUFX with twin A's index. From 14.0 on, the LO
     * frequency path runs instead; it transfers the writeAdditionalParameters parameter.
     */
    public void handleSatEventA() {
        final short satIDA = getUnit().getSatControlElement("inputSatControlA").getControl ().handleSatList ();
        double version = getUnitSWVersionNumber () ;

        getUnit().getParameter ( "satIDA" ).setShortValue ( satIDA );
        if ( version < 14.0 ) {
            getPortController ().setSatIDToUFX ( satIDA, GUIElement.TWIN.A.getIndex (), getUnit().getType () );
        } else {
            handleLOFrequencyEventA ();
        }
    }

    /**
     * Same steps as handleSatEventA, but with twin B's sat control, parameter and index.
     */
    public void handleSatEventB() {
        final short satIDB = getUnit().getSatControlElement("inputSatControlB").getControl ().handleSatList ();
        double version = getUnitSWVersionNumber () ;

        getUnit().getParameter ( "satIDB" ).setShortValue ( satIDB );

        if ( version < 14.0 ) {
            getPortController ().setSatIDToUFX ( satIDB, GUIElement.TWIN.B.getIndex (), getUnit().getType () );
        } else {
            handleLOFrequencyEventB ();
        }
    }

    /**
     * After the sat control handles the program list, the symbol rate is read from the same
     * control and written asynchronously on THREAD_POOL.
     */
    public void handleTransponderEventA() {
        getUnit().getSatControlElement("inputSatControlA").getControl ().handleProgList ();
        handleInputSymbolRateEventA ();

    }

    public void handleTransponderEventB() {
        getUnit().getSatControlElement("inputSatControlB").getControl ().handleProgList ();
        handleInputSymbolRateEventB ();
    }


    /**
     * These variants always write asynchronously. uploadAllData2Unit calls the two-argument form
     * with doAsync false, so the writes keep their order there.
     */
    public void handleInputSymbolRateEventA () {
        handleInputSymbolRateEvent ( true, true );
    };

    public void handleInputSymbolRateEventB () {
        handleInputSymbolRateEvent ( false, true );
    };

    /**
     * Reads the symbol rate from the twin's sat control, stores it, marks the unit modified, then
     * writes it scaled by 1000 and rounded. For example, 27.5 gives 27500 (0x6B6C), sent as 0x6C
     * then 0x6B. Only two bytes go out, so a scaled value above 65535 loses its upper bits.
     */
    public void handleInputSymbolRateEvent ( final boolean isTwinA, final boolean doAsync ) {
        String twinName;
        if ( isTwinA ) {
            twinName = GUIElement.TWIN.A.getName ();
        } else {
            twinName = GUIElement.TWIN.B.getName ();
        }

        final float symbolrate = getUnit().getSatControlElement("inputSatControl" + twinName).getControl ().handleSymbolRate ();

        getUnit().getParameter ( "inputSymbolRate" + twinName ).setValue ( symbolrate );

        setChannelUnitModified ( true );


        final byte param_id = getUnit().getParameter ( "inputSymbolRate" + twinName ).getUfoParam ();
        final byte ufo_addr = getUnit().getParameter ( "inputSymbolRate" + twinName ).getUfoAddress ();
        final int value = (int)Math.round ( symbolrate * 1000.0 );

        final Runnable command = new Runnable() { @Override
		public void run() {

            // The write holds the communication lock so it is not interleaved with other
            // statements. When uploadAllData2Unit calls this with doAsync false, it already holds
            // the lock, so the same thread takes it a second time here.
            final Lock lock = getPortController ().getCommunicationLock ();
            lock.lock ();
            try {
                // write data
                writeData ( ufo_addr, param_id, value );

            } finally {
                lock.unlock ();
            }
        } };

        // With doAsync false the write is finished before this method returns.
        if ( doAsync) {
            THREAD_POOL.execute ( command );
        } else {
            command.run ();
        }
    }

    public void handleLOFrequencyEventA() {
        updateLOFrequency( GUIElement.TWIN.A );
    }

    public void handleLOFrequencyEventB() {
        updateLOFrequency( GUIElement.TWIN.B );
    }

    /**
     * From software 14.0 on, the LO value is stored and the writeAdditionalParameters parameter is
     * transferred, after additionalParamsVersion is set to 1. setAllParameters copies the tmp
     * satellite and LO values back only when that version reads 1. Older units get the LO value
     * through setLOFrequencyToUFX with the twin's index.
     */
    private void updateLOFrequency (final GUIElement.TWIN twin) {
        final double version = getUnitSWVersionNumber () ;
		if ( version >= 14.0 ) {
            getUnit().getParameter ( "additionalParamsVersion" ).setShortValue ( (short) 1 );

            final int LOFreq =
                getUnit().getSatControlElement("inputSatControl" + twin.getName()).getControl ().handleLOFreq ();

            getUnit().getParameter ( "loFrequency" + twin.getName () ).setValue ( LOFreq );

            final Parameter p = getUnit().getParameter ( "writeAdditionalParameters" );
            p.transferToChannelUnit ( this, true );

        } else {
            final int LOFreq =
                getUnit().getSatControlElement("inputSatControl" + twin.getName()).getControl ().handleLOFreq ();

            getUnit().getParameter ( "loFrequency" + twin.getName () ).setValue ( LOFreq );

            getPortController ().setLOFrequencyToUFX ( LOFreq, twin.getIndex (), getUnit().getType () );
        }
    }



    public void handleInputFrequencyEventA() {
        this.handleInputFrequencyEvent ( GUIElement.TWIN.A, true );
    }

    public void handleInputFrequencyEventB() {
        this.handleInputFrequencyEvent ( GUIElement.TWIN.B, true );
    }

    /**
     * A frequency outside the control's min/max range is replaced by the minimum. With limits 950
     * and 2150, for example, an entry of 2200 is stored as 950. Polling stops, and the twin's
     * combos and stream parameters are reset because they belong to the old input; this method
     * does not restart polling.
     */
    public void handleInputFrequencyEvent ( final GUIElement.TWIN twin, final boolean doAsync ) {
        final String twinName = twin.getName ();
        float freq = getUnit().getSatControlElement("inputSatControl" + twinName).getControl ().handleInputFreq ();


        if ( freq < getUnit().getSatControlElement("inputSatControl" + twinName).getMinFreq ()
            || freq > getUnit().getSatControlElement("inputSatControl" + twinName).getMaxFreq ()   ) {

            freq = (float) getUnit().getSatControlElement("inputSatControl" + twinName).getMinFreq ();
        }

        getUnit().getParameter ( "inputFrequency" + twinName ).setValue ( freq );

        // Input stream configuration changed -> polling not possible
        stopPolling ();

        // Reset is for better usability,
        // otherwise old (wrong) values for the last selected TV program
        // are shown until program streams are read again.
        //
        // Caution: GUI accessed in concurrent thread!!
        InvocationUtility.invokeASAP ( new Runnable ()
        {
            @Override
            public void run ()
            {
                getUnit().getGUIElement ( "programCombo" + twinName ).setEnabled ( false );
                getUnit().getGUIElement ( "languageCombo" + twinName ).setEnabled ( false );
            }
        } );

        // The GUI disable above is only queued, but the dirty flags and reset parameters below are
        // set on the calling thread before this method returns.
        clearStreamCombos ( twin );

        // Reset param values for program stream combo
        resetStreamComboParamValues ( twin );

        setChannelUnitModified ( true );

        final byte param_id = getUnit().getParameter ( "inputFrequency" + twinName ).getUfoParam ();
        final byte ufo_addr = getUnit().getParameter ( "inputFrequency" + twinName ).getUfoAddress ();
        // The float writeData cuts the value to whole MHz, so 1234.9 is written as 1234.
        final float value = freq;

        final Runnable command = new Runnable() { @Override
		public void run() {

            final Lock lock = getPortController ().getCommunicationLock ();
            lock.lock ();
            try {
                // write data
                writeData ( ufo_addr, param_id, value );

            } finally {
                lock.unlock ();
            }
        } };

        if ( doAsync) {
            THREAD_POOL.execute ( command );
        } else {
            command.run ();
        }
    }

    /**
     * Only the sat control is notified; this class stores and writes nothing for this event
     * itself.
     */
    public void handleZfFrequencyEventA () {
        getUnit().getSatControlElement("inputSatControlA").getControl ().handleZfFrequency ();
    }

    public void handleZfFrequencyEventB () {
        getUnit().getSatControlElement("inputSatControlB").getControl ().handleZfFrequency ();
    }

    public void handleTVRadioEventA () {
        this.handleTVRadioEvent ( GUIElement.TWIN.A );
    }

    public void handleTVRadioEventB () {
        this.handleTVRadioEvent ( GUIElement.TWIN.B );
    }

    /**
     * Switching between TV and radio makes the program and language lists invalid. So polling is
     * stopped, the combos are disabled on the GUI thread, lists and parameters are reset, and
     * polling is started again. Unlike the input frequency handler, this method writes no value to
     * the unit.
     */
    public void handleTVRadioEvent ( final GUIElement.TWIN twin ) {
        final String twinName = twin.getName ();

        // Clear combobox of programs
        // Reset is for better usability,
        // otherwise old (wrong) values for the last selected TV program
        // are shown until program streams are read again.
        //
        // Caution: GUI accessed in concurrent thread!!

        // Polling not possible
        stopPolling ();
        InvocationUtility.invokeASAP ( new Runnable ()
        {
            @Override
            public void run ()
            {
                getUnit().getGUIElement ( "programCombo" + twinName ).setEnabled ( false );
                getUnit().getGUIElement ( "languageCombo" + twinName ).setEnabled ( false );
            }
        } );

        clearStreamCombos ( twin );

        // Reset param values for program stream combo
        resetStreamComboParamValues ( twin );

        // Start polling
        startPolling ();
    }

    public void handleProgramComboA() {
        handleProgramCombo ( GUIElement.TWIN.A, true );
    }

    public void handleProgramComboB() {
        handleProgramCombo ( GUIElement.TWIN.B, true );
    }

    /**
     * Requires frame. The mode parameter picks the SID parameter: 0 uses sidOfTVProgram, any other
     * value sidOfRadioProgram. A real program name is stored and its service ID is looked up in
     * the twin's program map. The SID parameter is transferred in every case, even when the combo
     * is empty or shows a placeholder.
     */
    public void handleProgramCombo ( final GUIElement.TWIN twin, final boolean transfer ) {
        final String twinName = twin.getName ();

        final byte tvRadioCombo = ( (Byte)getUnit().getParameter ( "tvRadioMode" + twinName).getValue () ).byteValue ();
        final String tvRadioName;
        if ( tvRadioCombo == 0 ) {
            tvRadioName = "TV"; //$NON-NLS-1$
        } else {
            tvRadioName = "Radio"; //$NON-NLS-1$
        }

        if ( frame.getSizeOfProgramCombo ( twin ) > 0 ) {
            final String currentProgramName = (String)getUnit().getGUIElement ( "programCombo" + twinName ) //$NON-NLS-1$
                .getGUIObjectValue ( GUIElementAction.PARAM_STORAGE_TYPE.VALUE );

            // The acquisition and no-programs placeholders never become the stored program name.
            if ( !currentProgramName.equals ( DO_ACQUISITION )
                && !currentProgramName.equals ( NO_PROGRAMS ) ) {

                getUnit().getParameter ( "currentProgram" + twinName ).setValue ( currentProgramName );

                Short serviceId = null;

                final Iterator iter;
                if ( GUIElement.TWIN.A.equals ( twin ) ) {
                    iter = programsA.entrySet ().iterator ();
                } else {
                    iter = programsB.entrySet ().iterator ();
                }

                // This is a reverse lookup by value, and the first matching entry wins. With two
                // programs of the same name, the SID depends on HashMap iteration order.
                while ( iter.hasNext () ) {
                    final Map.Entry e = (Map.Entry)iter.next ();
                    if ( ( (String)e.getValue () ).equals ( currentProgramName ) ) {
                        serviceId = (Short)e.getKey ();
                        break;
                    }
                }

                // With no match the SID parameter keeps its earlier value and only a warning is
                // logged; the transfer below still sends that earlier value.
                if ( serviceId == null ) {
                    LOGGER.warn ( "UfoCompactControllerUFO393.handleProgramCombo(...): Unable to find Service ID for program '" + currentProgramName + "'." ); //$NON-NLS-1$ //$NON-NLS-2$
                } else {
                    getUnit().getParameter ( "sidOf" + tvRadioName + "Program" + twinName ).setValue ( serviceId );
                }


                final Runnable command = new Runnable() { @Override
				public void run() {
                    // The language and subtitle lists depend on the program, so both are marked
                    // for reading. The language combo shows the acquisition text until the next
                    // poll refills it.
                    languageComboDirty[twin.getIndex ()] = true;
                    subtitleComboDirty[twin.getIndex ()] = true;
                    frame.disableLanguageCombo ( twin, DO_ACQUISITION );
                } };

                // Update dependent GUI in the GUI thread
                InvocationUtility.invokeASAP ( command );
            }
        }
        // The transfer flag is passed through: the combo handlers pass true, uploadAllData2Unit
        // passes false.
        getUnit().getParameter ( "sidOf" + tvRadioName + "Program" + twinName ).transferToChannelUnit ( this , transfer );
    }


    public void handleLanguageComboA() {
        handleLanguageCombo ( GUIElement.TWIN.A, true );
    }

    public void handleLanguageComboB() {
        handleLanguageCombo ( GUIElement.TWIN.B, true );
    }

    /**
     * Requires the frame. Placeholder texts are never stored as the language. From version 0.6 on,
     * the subtitle combo is reset to "---" for switch index 0 and to the acquisition text
     * otherwise, and its list is read again. The language parameter is transferred in every case.
     */
    public void handleLanguageCombo ( final GUIElement.TWIN twin, final boolean transfer ) {
        final String twinName = twin.getName ();
        final Parameter param =
            getUnit().getParameter ( "currentLanguage" + twinName );

        // An empty combo, or one showing a placeholder, leaves the stored language unchanged; it
        // is still transferred at the end.
        if ( frame.getSizeOfLanguageCombo ( twin ) > 0 ) {
            final String currentLanguageName = (String)getUnit().getGUIElement ( "languageCombo" + twinName ) //$NON-NLS-1$
                .getGUIObjectValue ( GUIElementAction.PARAM_STORAGE_TYPE.VALUE );

            if ( !currentLanguageName.equals ( DO_ACQUISITION )
                && !currentLanguageName.equals ( NO_LANGUAGES ) ) {

                param.setValue ( currentLanguageName );
            }
        }


        /*
         * Reset subtitle list here, too.
         */
        if ( getUnitSWVersionNumber () >= 0.6 ) {
            // The switch combo is read as an index and narrowed to a byte, the same source
            // updateSubtitleSwitch uses.
            final byte subtitleSwitchValue = ( (Integer)getUnit().getGUIElement ( "subtitleSwitchCombo" + twinName )
                .getGUIObjectValue ( GUIElementAction.PARAM_STORAGE_TYPE.INDEX ) ).byteValue ();
            if ( subtitleSwitchValue == 0 ) {
                frame.disableSubtitleCombo ( twin, "---" ); //$NON-NLS-1$
            } else {
                frame.disableSubtitleCombo ( twin, DO_ACQUISITION );
            }
            subtitleComboDirty[twin.getIndex ()] = true;
        }

        param.transferToChannelUnit ( this , transfer );
    }

    public void handleSubtitleSwitchA() {
    	this.updateSubtitleSwitch( GUIElement.TWIN.A );
    }

    public void handleSubtitleSwitchB() {
    	this.updateSubtitleSwitch( GUIElement.TWIN.B );
    }

    /**
     * Resets the subtitle combo on the calling thread first. It then writes the switches, reads
     * them and the current subtitle back and marks the subtitle list for reading, on the thread
     * pool under the communication lock.
     */
    private void updateSubtitleSwitch ( final GUIElement.TWIN twin ) {
        final String twinName = twin.getName ();

    	frame.removeAllSubtitleComboElements ( twin );

    	getUnit ().getGUIElement ( "subtitleCombo" + twinName ).setEnabled( false );

    	// Index 0 leaves "---" in the emptied combo. Indices 1 and 2 leave the acquisition
    	// placeholder until the list is read.
    	final byte subtitleSwitchValue = ( (Integer)getUnit ().getGUIElement ( "subtitleSwitchCombo" + twinName )
    			.getGUIObjectValue ( GUIElementAction.PARAM_STORAGE_TYPE.INDEX ) ).byteValue ();
    	if ( subtitleSwitchValue == 0 ) {
    		frame.addSubtitleComboElement ( twin, "---" ); //$NON-NLS-1$
    	} else {
    		frame.addSubtitleComboElement ( twin, DO_ACQUISITION );
    	}

    	final Runnable command = new Runnable()
        {
    		@Override
		public void run ()
            {
				final Lock lock = getPortController ().getCommunicationLock ();
                lock.lock ();
                try {
					// switch index 1 teletext, 2 DVB, 0 off
					getUnit().getParameter ( "teletextSubtitleSwitch" + twinName).setValue ( (byte) ( subtitleSwitchValue == 1 ? 1 : 0 ) );
					getUnit().getParameter ( "teletextSubtitleSwitch" + twinName).transferToChannelUnit ( UfoCompactControllerUFO393.this, false );
					getUnit().getParameter ( "dvbSubtitleSwitch" + twinName).setValue ( (byte) ( subtitleSwitchValue == 2 ? 1 : 0 ) );
					getUnit().getParameter ( "dvbSubtitleSwitch" + twinName).transferToChannelUnit ( UfoCompactControllerUFO393.this, false );
					// Reading back after writing keeps the switch parameters equal to what the
					// unit reports, and refreshes the current subtitle for the switch that is now
					// active. readSubtitleParameters takes the lock again on this pool thread.
					readSubtitleParameters ( twinName );
					subtitleComboDirty[twin.getIndex ()] = true;
                } finally {
                    lock.unlock ();
                }
            }
        };

        // The combo reset above has already happened on the caller's thread; only the unit
        // communication runs on the pool.
        THREAD_POOL.execute ( command );
    }

    public void handleSubtitleComboA() {
    	this.updateSubtitleCombo( GUIElement.TWIN.A );
    }

    public void handleSubtitleComboB() {
    	this.updateSubtitleCombo( GUIElement.TWIN.B );
    }

    /**
     * Picks the subtitle parameter from the stored switches, teletext first when both are set.
     * With both switches off an error is logged and nothing is transferred.
     */
    private void updateSubtitleCombo ( final GUIElement.TWIN twin ) {
        final String twinName = twin.getName ();

        final byte teletextSwitchValue = ( (Byte)getUnit().getParameter ( "teletextSubtitleSwitch" + twinName).getValue () ).byteValue ();
        final byte dvbSwitchValue = ( (Byte)getUnit().getParameter ( "dvbSubtitleSwitch" + twinName).getValue () ).byteValue ();

        final Parameter param;
        if ( teletextSwitchValue != 0 ) {
        	param = getUnit().getParameter ( "currentTeletextSubtitle" + twinName);
        } else if ( dvbSwitchValue != 0 ) {
        	param = getUnit().getParameter ( "currentDVBSubtitle" + twinName);
        } else {
        	LOGGER.error( "UfoCompactControllerUFO393.handleSubtitleCombo(...): Switched subtitle, but no subtitling active ?!" );
        	return;
        }

        // An empty combo, or a placeholder selection, keeps the stored subtitle, and that stored
        // value is still transferred below.
        if ( frame.getSizeOfSubtitleCombo( twin ) > 0 ) {
            final String currentSubtitleName = (String)getUnit ().getGUIElement ( "subtitleCombo" + twinName )
                .getGUIObjectValue ( GUIElementAction.PARAM_STORAGE_TYPE.VALUE );

            if ( !currentSubtitleName.equals ( DO_ACQUISITION )
                && !currentSubtitleName.equals ( NO_LANGUAGES ) ) {

            	param.setValue ( currentSubtitleName );
            }
        }

        param.transferToChannelUnit ( this );
    }


    public void handleOutputFrequencyEvent() {
        this.handleOutputFrequencyEvent(true);
    }

    /**
     * Output A comes from the channel control. B is set to the next raster frequency of the TV
     * standard, in both the GUI field and its parameter, so the two outputs stay coupled. The
     * value is written in kHz: 471.25 MHz becomes 471250 before HexCodeUtility.fromFloat turns it
     * into bytes.
     */
    public void handleOutputFrequencyEvent(final boolean doAsync) {
        final float channelFreq =
            ( (Float)getUnit().getGUIElement ( "outputChannelControlAFreq" )
                .getGUIObjectValue ( GUIElementAction.PARAM_STORAGE_TYPE.VALUE ) ).floatValue ();

        getUnit().getParameter ( "outputFrequencyA" ).setValue ( new Float ( channelFreq ) );

        // Coupled output feature
        byte tvStandard = ( (Byte)getUnit().getParameter ( "outputTVStandard" ).getValue () ).byteValue ();
        float outputFrequencyB = ChannelRasterUtility.calculateNextFrequency ( toTvStandard ( tvStandard ), channelFreq );
        getUnit().getGUIElement ( "outputChannelControlBFreq" ) .setGUIObjectValue (
                outputFrequencyB, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false );
        getUnit().getParameter ( "outputFrequencyB" ).setValue(Float.valueOf ( outputFrequencyB ) );

        setChannelUnitModified ( true );

        final byte param_id = getUnit().getParameter ( "outputFrequencyA" ).getUfoParam ();
        final byte[] value = HexCodeUtility.fromFloat ( channelFreq * 1000.0F, true );

        final Runnable command = new Runnable() { @Override
		public void run() {
            // The command does not take the communication lock itself, unlike the input writes. In
            // uploadAllData2Unit it runs inside the lock held there.
            writeData ( param_id, value );
        } };

        if ( doAsync ) {
            THREAD_POOL.execute ( command );
        } else {
            command.run ();
        }
    }



    /**
     * The combo index is mapped with toTvStandard and set on both output channel controls on the
     * GUI thread. This handler writes nothing to the unit and stores no parameter.
     */
    public void handleTVStandardEvent() {
        final byte selectedIndex = ( (Integer)getUnit().getGUIElement ( "tvStandardComboA" )
            .getGUIObjectValue ( GUIElementAction.PARAM_STORAGE_TYPE.INDEX ) ).byteValue ();


        // Apply the selected TV standard to the output channel controls in the GUI thread
        InvocationUtility.invokeASAP ( new Runnable ()
        {
            @Override
            public void run () {
                getUnit().getChannelControlElement ( "outputChannelControlA" ).setTvStandard ( toTvStandard ( selectedIndex ) );
                getUnit().getChannelControlElement ( "outputChannelControlB" ).setTvStandard ( toTvStandard ( selectedIndex ) );
            }
        } );
    }


    /**
     * Delegates to the frame on the GUI thread, so the frame must exist when the runnable runs.
     */
    public void handleOutputLevelEvent() {
        InvocationUtility.invokeASAP ( new Runnable ()
        {
            @Override
            public void run ()
            {
                frame.handleOutputLevelEvent ( true );
            }
        } );
    }



    /**
     * Sets all three dirty flags on the calling thread at once, so the next locked poll refills
     * the lists. The frame's combos, omega state and CNI text are reset later on the GUI thread,
     * or not at all when no frame exists yet.
     */
    public void clearStreamCombos(final GUIElement.TWIN twin) {
        final String twinName = twin.getName ();
        final int index = twin.getIndex ();

        // Remember that combobox elements are invalid
        programComboDirty[index] = true;
        languageComboDirty[index] = true;
        subtitleComboDirty[index] = true;


        if (frame != null) {
            InvocationUtility.invokeASAP(new Runnable() {
                @Override
				public void run() {
                    // Clear GUI representation of old lists.
                    // Must be executed in GUI thread,
                    // " invokeAndWait(r)" would block event thread during event handling
                    frame.disableProgramCombo(twin, DO_ACQUISITION);
                    frame.disableLanguageCombo(twin, DO_ACQUISITION);
                    frame.disableSubtitleCombo(twin, DO_ACQUISITION);
                    frame.setOmegaState(twin, 0);
                    frame.setCni(twin, " "); //$NON-NLS-1$
                }
            });
        }
    }




    /**
     * Both SIDs become zero and program and language become empty text. Both subtitle texts become
     * "---", the same placeholder the brief information shows when no subtitle is active.
     */
    public void resetStreamComboParamValues ( final GUIElement.TWIN twin ) {
        final String twinName = twin.getName ();

        getUnit().getParameter ( "sidOfTVProgram" + twinName).setValue ( Integer.valueOf ( 0x00000000 ) );
        getUnit().getParameter ( "sidOfRadioProgram" + twinName).setValue ( Integer.valueOf ( 0x00000000 ) );

        // And new values
        getUnit().getParameter ( "currentProgram" + twinName ).setValue ( "" ); //$NON-NLS-1$
        getUnit().getParameter ( "currentLanguage" + twinName ).setValue ( "" ); //$NON-NLS-1$
        getUnit().getParameter ( "currentTeletextSubtitle" + twinName ).setValue ( "---" ); //$NON-NLS-1$
        getUnit().getParameter ( "currentDVBSubtitle" + twinName ).setValue ( "---" ); //$NON-NLS-1$
    }


    /**
     * Base components come first. Then both twins are filled on the GUI thread, A before B.
     */
    @Override
    public void initGUIComponents () {
        super.initGUIComponents ();

        InvocationUtility.invokeASAP ( new Runnable ()
        {
            @Override
            public void run ()
            {
                initGUIComponentsInternal ( GUIElement.TWIN.A );
                initGUIComponentsInternal ( GUIElement.TWIN.B );
            }
        } );
    }


    /**
     * Fills one twin's GUI from the unit parameters without writing to the unit. It requires
     * frame, tabIndices and the twin's panel controllers from createExtrasPanel. The twin's tab is
     * enabled only from software 0.4 on.
     */
    public void initGUIComponentsInternal ( final GUIElement.TWIN twin ) {

        final double version = getUnitSWVersionNumber ();

        final int index = twin.getIndex ();
        frame.setTabEnabledAt ( tabIndices[index], version >= 0.4 );

        final String twinName = twin.getName ();

        final byte tvRadioMode = ( (Byte)getUnit().getParameter ( "tvRadioMode" + twinName).getValue () ).byteValue ();
        // tvRadioMode 0 selects TV on the sat control; any other value selects radio.
        if ( tvRadioMode == 0 ) {
            getUnit().getSatControlElement("inputSatControl" + twinName).getControl ().setMediaType ( ISatelliteConstants.MediaType.TV );
        } else {
            getUnit().getSatControlElement("inputSatControl" + twinName).getControl ().setMediaType ( ISatelliteConstants.MediaType.Radio );
        }


        // SAT
        final short sat_id = getUnit().getParameter ( "satID" + twinName).getShortValue ();
        final Satellite sat = SatController.getInstance ().getSatellite ( sat_id );

        // An unknown satellite ID clears the selection with index -1 instead of choosing a
        // satellite.
        if ( sat == null ) {
            getUnit().getGUIElement( "inputSatControl" + twinName + "Sat" ) //$NON-NLS-1$
                    .setGUIObjectValue ( -1, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false );
        } else {

            getUnit().getGUIElement( "inputSatControl" + twinName + "Sat" ) //$NON-NLS-1$
                    .setGUIObjectValue ( sat, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false );
        }

        final String transponderText = RESOURCE_BUNDLE.getString( "ChannelUnit.transponder" ); //$NON-NLS-1$
        getUnit().getSatControlElement("inputSatControl" + twinName).getControl ().getView ().getProgListGroup ().setLabelText ( transponderText );




        // Set LO in GUI
        final int loFreq = ( (Integer)getUnit().getParameter ( "loFrequency" + twinName).getValue () ).intValue ();
        getUnit().getGUIElement( "inputSatControl" + twinName + "LOFreq" ) .setGUIObjectValue( loFreq, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false ); //$NON-NLS-1$


        // Set ZF in GUI
        final float zfFreq = ( (Float)getUnit().getParameter ( "inputFrequency" + twinName).getValue () ).floatValue ();
        if ( sat != null ) {
            // The transponder text is set only when the satellite is known and SatController has a
            // name for LO plus input frequency. For example, 9750 + 1200 gives "10950.0 MHz
            // (name)". Otherwise the field keeps what it showed.
            final float transponderFreq = loFreq + zfFreq;
            final String name = SatController.getInstance ().getTransponderName ( sat.getFirstId (), transponderFreq );
            if ( name != null ) {
                getUnit().getGUIElement ( "inputSatControl" + twinName + "Transponder" ) //$NON-NLS-1$
                    .setGUIObjectValue ( new StringBuilder ().append (transponderFreq).append (" ").append ("MHz").append (" (").append(name).append (")").toString (), GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false ); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        getUnit().getGUIElement( "inputSatControl" + twinName + "ZFFreq" ) .setGUIObjectValue ( zfFreq, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false ); //$NON-NLS-1$


        // handleLOFreq is called once the LO and input fields are filled; its return value is not
        // used here.
        getUnit().getSatControlElement("inputSatControl" + twinName).getControl ().handleLOFreq ();


        // LOOK UP SYMBOL RATE
        final float symbolRate = ( (Float)getUnit().getParameter ( "inputSymbolRate" + twinName).getValue () ).floatValue ();
        getUnit().getGUIElement( "inputSatControl" + twinName + "SymbolRate" ) .setGUIObjectValue ( symbolRate, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false ); //$NON-NLS-1$



        // FREQUENCY OMEGASTATE COMBOS
        updateOmegaStateTextfield ( twin );



        // LANGUAGE AND LANGUAGE COMBO
        clearStreamCombos ( twin );

        // From software 0.6 the switch combo index is the teletext switch plus twice the DVB
        // switch: teletext on gives 1, DVB on gives 2, both off give 0. Older units get index 0
        // and a disabled combo showing "---", and the subtitle dirty flag is cleared.
        if ( version >= 0.6 ) {
            // Update combo
            final int switchIndex =
            ( (Byte)getUnit().getParameter ( "teletextSubtitleSwitch" + twinName).getValue () ).intValue () +
            ( (Byte)getUnit().getParameter ( "dvbSubtitleSwitch" + twinName).getValue () ).intValue () * 2;
            getUnit().getGUIElement( "subtitleSwitchCombo" + twinName ) .setGUIObjectValue ( switchIndex, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false );

        } else {
        	getUnit().getGUIElement( "subtitleSwitchCombo" + twinName ) .setGUIObjectValue ( 0, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false );

        	getUnit().getGUIElement( "subtitleSwitchCombo" + twinName ).setEnabled ( false );
        	frame.disableSubtitleCombo ( twin, "---" ); //$NON-NLS-1$
        	subtitleComboDirty[index] = false;
        }


        // VIDEO MODE
        byte videoMode =
            ( (Byte)getUnit().getParameter ( "videoMode" + twinName).getValue () ).byteValue ();
        // Any video mode other than 1 is shown as index 0, so a stored 2 appears as the first
        // entry.
        if ( videoMode != 1 ) {
            videoMode = 0;
        }
        getUnit().getGUIElement( "videoModeCombo" + twinName ) .setGUIObjectValue ( (int) videoMode, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false );


        // Coupled output feature
        final byte tvStandard = ( (Byte)getUnit().getParameter ( "outputTVStandard" ).getValue () ).byteValue ();
        // The TV standard comes from the shared outputTVStandard parameter for both twins' channel
        // controls.
        getUnit().getChannelControlElement("outputChannelControl" + twinName).setTvStandard ( toTvStandard ( tvStandard ) );

        // Output frequency of stream B follows stream A
        if ( !GUIElement.TWIN.A.equals ( twin ) ) {
            // Only for twin B: the output parameter and field are recomputed from output A's
            // parameter, not from a stored B value.
            float channelFreqA = ( (Float)getUnit().getParameter ( "outputFrequencyA" ).getValue () ).floatValue ();
            float outputFrequencyB = ChannelRasterUtility.calculateNextFrequency ( toTvStandard ( tvStandard ), channelFreqA );

            getUnit().getParameter ( "outputFrequencyB" ).setValue(Float.valueOf ( outputFrequencyB ) );
            getUnit ().getGUIElement ( "outputChannelControlBFreq" ).setGUIObjectValue ( outputFrequencyB,
                GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false );
        }


        // Binds the twin's parameters into the panel controllers that createExtrasPanel put in
        // this index. An empty slot here would throw.
        cniControllers[index].setParameter ( getUnit().getParameter ( "cni" + twinName ) );
        radioTextControllers[index].setStatusParameter ( getUnit().getParameter ( "radioTextStatus" + twinName ) );
        radioTextControllers[index].setTextParameter ( getUnit().getParameter ( "radioText" + twinName ) );
        teletextControllers[index].setParameter ( getUnit().getParameter ( "teletext" + twinName ) );
        scrollCoverControllers[index].setStatusParameter ( getUnit().getParameter ( "scrollCoverStatus" + twinName ) );
        scrollCoverControllers[index].setLayoutParameter ( getUnit().getParameter ( "scrollCoverLayout" + twinName ) );
        lineMaskControllers[index].setStatusParameter ( getUnit().getParameter ( "lineMaskStatus" + twinName ) );
        lineMaskControllers[index].setLayoutParameters (
                getUnit().getParameter ( "lineMaskTop" + twinName ),
                getUnit().getParameter ( "lineMaskBottom" + twinName ) );

        // Line masking is enabled from software 1.0, and radio text only when tvRadioMode is
        // exactly 1.
        lineMaskControllers[index].setEnabled ( version >= 1.0d );

        // Radio text only in radio mode
        radioTextControllers[index].setEnabled ( tvRadioMode == 1 );
    }


    /**
     * {@inheritDoc}
     */
    @Override
	protected boolean closeAdditionalDialogs ()
    {
 		// Always returns true and closes nothing.
 		return true;
     }


	/**
	 * Converts USW standards to internal TvStandard.
	 */
	private static TvStandards toTvStandard ( final int tvStandard )
	{
		// Any value other than 1 or 2, including 0 and negatives, maps to STD_BG.
		switch ( tvStandard ) {
			case 1:
				return TvStandards.STD_DK;
			case 2:
				return TvStandards.STD_I;
			default:
				return TvStandards.STD_BG;
		}
	}


	/**
	 * Updates the GUI with the values read during polling.
	 */
    public void updatePollingGUIComponents ()
    {
		// Does nothing without a frame. It shows values for the twin last chosen by
		// performPolling, after the polling steps have filled its parameters.
		if ( frame == null ) return;

		updateOmegaStateTextfield ( pollingTabA ? GUIElement.TWIN.A : GUIElement.TWIN.B );

        final String twinName = pollingTabA ? GUIElement.TWIN.A.getName () : GUIElement.TWIN.B.getName ();

		// The omega state gates all readouts. From 2 up the twin counts as locked, the same
		// threshold isLocked uses; below that, code rate and BER show "---" and SNR is converted
		// with the locked flag off.
		final byte omegaState = ( (Byte)getUnit().getParameter ( "omegaState" + twinName).getValue () ).byteValue ();

		// SNR ///////////////////////////////////////////////////////////////////
        final String snr = SnrUtility.convertToString(getUnit().getParameter ( "snr" + twinName).getValue (), omegaState > 1);
        getUnit().getGUIElement( "snrField" + twinName ).setGUIObjectValue ( snr, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false ); //$NON-NLS-1$


		// Code rate ///////////////////////////////////////////////////////////////////
		final String codeRate = ( (String)getUnit().getParameter ( "codeRate" + twinName).getValue () );
		final String displayCodeRate;
		// 1st: Locked
		// 2nd: Codeword lock
		if ( omegaState >= 2 && codeRate != null && codeRate.length () > 0 ) {
			displayCodeRate = codeRate;
		} else {
			displayCodeRate = "---";
		}
		getUnit().getGUIElement( "codeRateField" + twinName ).setGUIObjectValue ( displayCodeRate, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false ); //$NON-NLS-1$


		// BER ///////////////////////////////////////////////////////////////////
		// 2nd: Codeword lock
		float ber =
			( (Float)getUnit().getParameter ( "ber" + twinName).getValue () ).floatValue () / 10000f;
		String berStr;
		// The raw BER was divided by 10000. Results below 0.0001, which means raw values below 1,
		// show the minimum-precision text instead of a number; raw 25 gives 0.0025, formatted with
		// BER_FORMAT.
		if ( omegaState > 1 ) {
			if ( ber < 0.0001f ) {
				berStr = IChannelUnitProperties.MIN_BER_PRECISION_TRANSCODER_DISPLAY;
			} else {
				berStr = IChannelUnitProperties.BER_FORMAT.format ( ber );
			}
		} else {
			berStr = "---";
		}
		getUnit().getGUIElement( "berField" + twinName ).setGUIObjectValue ( berStr, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false ); //$NON-NLS-1$

    }


    /**
     * States 1, 2 and 3 get their own texts. Every other value, including 0, negatives and values
     * above 3, gets the unlocked text.
     */
    public void updateOmegaStateTextfield ( final GUIElement.TWIN twin ) {
        final String twinName = twin.getName ();

    	final String text;
		final byte omegaState =
			( (Byte)getUnit().getParameter ( "omegaState" + twinName).getValue () ).byteValue ();
		switch ( omegaState ) {
			case 1:
				text = RESOURCE_BUNDLE.getString( "ChannelUnit.read" ); //$NON-NLS-1$
				break;
			case 2:
				text = RESOURCE_BUNDLE.getString( "ChannelUnit.uncoded" ); //$NON-NLS-1$
				break;
			case 3:
				text = RESOURCE_BUNDLE.getString( "ChannelUnit.coded" ); //$NON-NLS-1$
				break;
			default:
				text = RESOURCE_BUNDLE.getString( "ChannelUnit.unlocked" ); //$NON-NLS-1$
		}

		// States below 2 are red and from 2 up blue, so state 1 shows its own text in red.
		final Color color;
		// 1st: Locked
		if ( omegaState < 2 ) {
			color = Color.RED;
        } else {
        	color = Color.BLUE;
        }
		// The element's GUI object must be a UswTextFieldGroup; any other type fails this cast.
		final Object elementObj = getUnit().getGUIElement( "omegaStateField" + twinName ).getGUIObject (); //$NON-NLS-1$
        ((UswTextFieldGroup)elementObj).setTextColor ( color );

		getUnit().getGUIElement( "omegaStateField" + twinName ).setGUIObjectValue ( text, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false ); //$NON-NLS-1$
    }






    /**
     * Copies the payload of a response. Byte 3, read unsigned, minus one gives its length, and the
     * payload starts at index 5. For example, byte 3 equal to 11 copies the 10 bytes at indices 5
     * to 14.
     */
    protected byte[] extractPollingData ( byte[] pollingData )
    {
		final byte[] dataByte = new byte[( pollingData[3] & 0xFF ) - 1];
		System.arraycopy ( pollingData, 5, dataByte, 0, dataByte.length );
		return dataByte;
	}



	/**
	 * Handles one poll of the twin chosen in performPolling. When that twin is locked, it reads
	 * the current language and subtitle from software 0.6 on, then has TranscoderListUtil refill
	 * the dirty combos. When the twin is not locked, it clears the combos and resets the stream
	 * parameters instead.
	 */
	protected void handlePollingParameter ( byte[] pollingData )
	{
        final String twinName = pollingTabA ? GUIElement.TWIN.A.getName () : GUIElement.TWIN.B.getName ();
		final int index = pollingTabA ? GUIElement.TWIN.A.getIndex () : GUIElement.TWIN.B.getIndex ();

		// A nonzero tableState marks all three lists dirty, but only when the program list is
		// clean. Lists that are already dirty are left alone.
		final byte tableVersion = ( (Byte)getUnit().getParameter ( "tableState" + twinName).getValue () ).byteValue ();
		if ( tableVersion != 0 && !programComboDirty[index] ) {
			// Program and language list might have changed
			programComboDirty[index] = true;
			languageComboDirty[index] = true;
			subtitleComboDirty[index] = true;
		}

		// Get current video standard.
		InvocationUtility.invokeASAP ( new Runnable ()
		{
			@Override
			public void run ()
			{
				// The TV standard and dependent values are reloaded into the frame on the GUI
				// thread on every poll, locked or not.
				UfoCompactControllerUFO393.this.frame.loadTvStandardAndDependentValues ( false );
			}
		} );


		final double version = getUnitSWVersionNumber ();


		final byte omegaState =
			( (Byte)getUnit().getParameter ( "omegaState" + twinName).getValue () ).byteValue ();
		if ( omegaState > 1 ) {
			if ( version >= 0.6 ) {
				// Current language, up to three attempts
				final byte group = getUnit().getParameter ( "currentLanguage" + twinName).getUfoAddress ();
				final byte command = getUnit().getParameter ( "currentLanguage" + twinName).getUfoParam ();
				// The loop pre-decrements retryCount from 3, so it makes at most three reads and
				// stops at the first success. A null response, or one of three bytes or fewer,
				// counts as a failure. The language text is byte 3 minus one characters from index
				// 5.
				int retryCount = 3;
				boolean success = false;
				do {
					final byte[] statement = new byte[] { group, 0, 12, 2, command, 0 };
					final byte[] responseData =
						transferData ( TransferMode.READ, statement, 1500, 262, true );
					if ( responseData != null && responseData.length > 3 ) {
						final String currentLanguage =
							ASCIICodeUtility.toString ( responseData, 5, (responseData[3] & 0xFF ) - 1 );
						getUnit().getParameter ( "currentLanguage" + twinName).setValue ( currentLanguage );
						success = true;
					}
				} while ( --retryCount > 0 && !success );


				// Current subtitle
				readCurrentSubtitle ( twinName );


			}


			// Skip the expensive combo filling operation in the block timer thread.
			if ( isBlockTimerThread () ) {
				// This skips only the combo refill for the block timer thread. The language and
				// subtitle reads above have already run.
				return;
			}
			// The map for the polled twin is shared with the util, as are the dirty arrays passed
			// below. So flags set by clearStreamCombos and handleProgramCombo reach it.
			final Map programs = pollingTabA ? programsA : programsB;
			final byte tvRadioMode =
				( (Byte)getUnit().getParameter ( "tvRadioMode" + twinName).getValue () ).byteValue ();




			// Of the byte arguments, only the second depends on the software version (below 0.6 or
			// not). The same version test sets the first boolean, and the second boolean is true
			// in TV mode.
			transcoderListUtil.pollTVRadioData ( getPortController ().getCommunicationLock (), frame,
				programs,
				getUnit().getGUIElement ( "programCombo" + twinName ),
				getUnit().getGUIElement ( "languageCombo" + twinName ),
    			getUnit().getGUIElement ( "subtitleCombo" + twinName ), programComboDirty,
				languageComboDirty, subtitleComboDirty
				,
				(byte) -127, (byte) ( version < 0.6 ? 130 : 133 ),
				(byte) -122, (byte) -121, version < 0.6, tvRadioMode == 0,
				pollingTabA ? GUIElement.TWIN.A : GUIElement.TWIN.B,
				      false

			);


		} else if ( omegaState < 2 ) {
		    // Combo might have changed, but filling can be skipped.
		    clearStreamCombos ( pollingTabA ? GUIElement.TWIN.A : GUIElement.TWIN.B );
		    // Reset param values for program stream combo
		    resetStreamComboParamValues ( pollingTabA ? GUIElement.TWIN.A : GUIElement.TWIN.B );
		}
	}








	/**
	 * Store all individual parts of the polling data.
	 */
	public void storePollingData ( byte[] pollingData )
	{
		// Has every bunch parameter of the twin's polling set extract its value from the raw data,
		// then sets SNR and code rate directly from their offsets. Without a polling set nothing
		// is stored.
		final GUIElement.TWIN twin = pollingTabA ? GUIElement.TWIN.A : GUIElement.TWIN.B;
        final BunchParameterSet parameterSet = getUnit().getPollingParameterSet ( twin );
        if ( parameterSet == null ) {
            return;
        }

		for ( final Iterator it = parameterSet.getBunchParameters ().iterator (); it.hasNext (); ) {
			final BunchParameter pp = (BunchParameter) it.next ();
			pp.extract ( this, pollingData );
		}
		// For the unit parameters stored in polling param set,
		// value was not set into value field of generated parameter.
		final String twinName = twin.getName ();


        // SNR
		int offset = getUnit().getPollingParameterSet ( twin ).getBunchParameter ( "snr" + twinName).getOffset ();
		// SNR is the unsigned byte divided by 10, so 0xC8 (200) gives 20.0.
		getUnit().getParameter ( "snr" + twinName).setValue (
            new Float ( Math.abs ( pollingData[offset] & 0xFF ) / 10d ) );


        // Code rate
		offset = getUnit().getPollingParameterSet ( twin ).getBunchParameter ( "codeRate" + twinName).getOffset ();
		final byte code = pollingData[offset];
		// Code rates 1 to 6 index CODE_RATES, so 3 gives DVB_S_3_4. A 0, a negative value or a
		// value above 6 gives "---".
		getUnit().getParameter ( "codeRate" + twinName).setValue ( (code > 0 && code <= CODE_RATES.length) ? CODE_RATES[code - 1].toString () : "---" );
    }


    /**
     * Recalculates the output channels and the output frequency of stream B before storing.
     */
    @Override
    public void storeAllDataToValues ()
    {
        final byte tvStandard = ( (Byte)getUnit().getParameter ( "outputTVStandard" ).getValue () ).byteValue ();
        final float outputFrequencyA = ( (Float)getUnit().getParameter ( "outputFrequencyA" ).getValue () ).floatValue ();
        getUnit().getParameter ( "outputChannelA" ).setValue ( ChannelRasterUtility.getChannelName ( toTvStandard ( tvStandard ), outputFrequencyA ) );
        final float outputFrequencyB = ChannelRasterUtility.calculateNextFrequency ( toTvStandard ( tvStandard ), outputFrequencyA );
        getUnit().getParameter ( "outputFrequencyB" ).setValue ( outputFrequencyB );
        getUnit().getParameter ( "outputChannelB" )
            .setValue ( ChannelRasterUtility.getChannelName ( toTvStandard ( tvStandard ), outputFrequencyB ) );
        // The derived output values are in the parameters before the base call runs.
        super.storeAllDataToValues ();
    }



    /**
	 * Overwritten, because frequencies, radio text and subtitles need special extraction.
	 * {@inheritDoc}
	 */
	@Override
	protected boolean setAllParameters ( final byte[] responseData, final GUIElement.TWIN twin )
	{
		// From software 14.0 on, twin C carries the additional parameter block. After base
		// extraction, the tmp satellite IDs and LO frequencies are copied into the active
		// parameters only when additionalParamsVersion is 1. True is returned without any length
		// check.
		final double version = getUnitSWVersionNumber ();
		if ( version >= 14.0d && twin.equals ( GUIElement.TWIN.C ) ) {

			super.setAllParameters ( responseData, twin );

            // Write values from the tmp values of AdditionalParams into the active values, using AdditionalParams' version number
            int additionalParamsVersion =  getUnit().getParameter ( "additionalParamsVersion" ).getShortValue ().shortValue ();

            // Simple validation only.
            if ( additionalParamsVersion  == 1) {
                getUnit().getParameter ( "satIDA" ).setShortValue ( ( (Short) getUnit().getParameter ( "tmpSatIDA" ).getShortValue ()).shortValue () );
                getUnit().getParameter ( "satIDB" ).setShortValue ( ( (Short) getUnit().getParameter ( "tmpSatIDB" ).getShortValue ()).shortValue () );

                getUnit().getParameter ( "loFrequencyA" ).setIntValue ( ( (Integer) getUnit().getParameter ( "tmpLoFrequencyA" ).getIntValue ()).intValue () );
                getUnit().getParameter ( "loFrequencyB" ).setIntValue ( ( (Integer) getUnit().getParameter ( "tmpLoFrequencyB" ).getIntValue ()).intValue () );
            }

    		return true;
		}

		// Minimum data length depends on the software version
		final int minLength = version < 0.4 ? 30 : version < 0.6 ? 42 : version < 1.0 ? 44 : 51;
		if ( responseData != null && responseData.length >= minLength ) {
			// The fields below are set to neutral values before base extraction. Any of them that
			// the base does not fill then shows no value from an earlier read.
			final String twinName = twin.getName ();

			// Reset values before extraction
			getUnit().getParameter ( "codeRate" + twinName ).setValue ( "---" );
			getUnit().getParameter ( "ber" + twinName ).setValue ( 0.0F );
			getUnit().getParameter ( "snr" + twinName ).setValue ( 0.0F );
			getUnit().getParameter ( "omegaState" + twinName ).setValue ( 0 );
			getUnit().getParameter ( "currentTeletextSubtitle" + twinName ).setValue ( "---" );
			getUnit().getParameter ( "currentDVBSubtitle" + twinName ).setValue ( "---" );
			getUnit().getParameter ( "teletextSubtitleSwitch" + twinName ).setValue ( 0 );
			getUnit().getParameter ( "dvbSubtitleSwitch" + twinName ).setValue ( 0 );

			super.setAllParameters ( responseData, twin );

			final BunchParameterSet allParameterSet = getUnit().getAllParameterSet ( twin );

			// Input frequency, two bytes low byte first
			final int offset = allParameterSet.getBunchParameter ( "inputFrequency" + twinName ).getOffset ();
			// The two stored bytes are swapped into high-first order behind two zero bytes before
			// conversion. The symbol rate uses the same layout and is divided by 1000, so a
			// converted 27500 gives 27.5, matching the scaling in handleInputSymbolRateEvent.
			final float inputFrequency = HexCodeUtility.toFloat ( new byte[] { 0, 0, responseData[offset + 1], responseData[offset] } );
			getUnit().getParameter ( "inputFrequency" + twinName ).setValue ( inputFrequency );

			// Symbol rate, two bytes low byte first
			final int offset1 = allParameterSet.getBunchParameter ( "inputSymbolRate" + twinName ).getOffset ();
			final float symbolRate = HexCodeUtility.toFloat ( new byte[] { 0, 0, responseData[offset1 + 1], responseData[offset1] } ) / 1000.0F;
			getUnit().getParameter ( "inputSymbolRate" + twinName ).setValue ( new Float ( symbolRate ) );

			// Output frequency, four bytes low byte first
			final int offset2 = allParameterSet.getBunchParameter ( "outputFrequencyA" ).getOffset ();
			// Output A is four bytes, low byte first, reversed before conversion and divided by
			// 1000, so 471250 gives 471.25. Output B is derived from it rather than read.
			final float outputFrequencyA = HexCodeUtility.toFloat ( new byte[] { responseData[offset2 + 3], responseData[offset2 + 2], responseData[offset2 + 1], responseData[offset2] } )
				/ 1000.0F;
			getUnit().getParameter ( "outputFrequencyA" ).setValue ( new Float ( outputFrequencyA ) );
			final byte tvStandard = ( (Byte)getUnit().getParameter ( "outputTVStandard" ).getValue () ).byteValue ();
			getUnit().getParameter ( "outputFrequencyB" )
				.setValue ( ChannelRasterUtility.calculateNextFrequency ( toTvStandard ( tvStandard ), outputFrequencyA ) );

			// From software 0.4 the radio text is fetched with a separate read under the
			// communication lock. A response of three bytes or fewer leaves the parameter
			// unchanged.
			if ( version >= 0.4 ) {
				final Lock lock = getPortController ().getCommunicationLock ();
				lock.lock ();
				try {
					// Radio text
					final byte group = getUnit().getParameter ( "radioText" + twinName ).getUfoAddress ();
					final byte command = getUnit().getParameter ( "radioText" + twinName ).getUfoParam ();
					final byte[] statement = new byte[] { group, 0, 12, 2, command, 0 };
					final byte[] radioTextData = transferData ( TransferMode.READ, statement, true );
					if ( radioTextData != null && radioTextData.length > 3 ) {
						final String radioText = ASCIICodeUtility.toString ( radioTextData, 5, ( radioTextData[3] & 0xFF ) - 1 );
						getUnit().getParameter ( "radioText" + twinName ).setValue ( radioText );
					}
				} finally {
					lock.unlock ();
				}
			}

			// From software 0.6 the subtitle switches and current subtitle are read after the main
			// extraction, so they replace the neutral values set above.
			if ( version >= 0.6 ) {
				readSubtitleParameters ( twinName );
			}

			LOGGER.debug ( getUnit().getDisplayName () + ", " + ( GUIElement.TWIN.A.equals ( twin )
				? AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE
				: AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE ) );
			LOGGER.debug ( " --> Program SID: " + HexCodeUtility.toString ( ( (Short)getUnit()
				.getParameter ( "sidOfTVProgram" + twinName ).getValue () ).shortValue (), 4, true ) );
			LOGGER.debug ( " --> Language:    " + getUnit().getParameter ( "currentLanguage" + twinName ).getValue () );
			return true;
		}

		// Reached for a null or too-short response. The warning reports the actual and the minimum
		// length.
		final String length = responseData == null ? "<null>" : String.valueOf ( responseData.length );
		LOGGER.warn ( "UfoCompactControllerUFO393.setAllParameters(...): Unable to extract all parameters, because the data array is too short (is: "
			+ length + " / min: " + minLength + ")!" );
		return false;
	}








	/**
     * Reads both the current subtitle and subtitle switch values from the unit
     * and stores them in the parameters.
     * Additionally, an update of the current subtitle language will be done.
     *
     * @param twinName
     */
	public void readSubtitleParameters ( final String twinName  ) {
        // Returns without reading when the control panel is not connected.
        if ( ! getPortController ().getControlPanel ().isConnected () ) {
            // Avoid infinite message retries during device shutdown
             return;
        }
        final Lock lock = getPortController ().getCommunicationLock ();
        lock.lock ();
        try {

            // Teletext switch
            byte switchValue = 0;
            byte group = getUnit().getParameter ( "teletextSubtitleSwitch" + twinName).getUfoAddress ();
            byte command = getUnit().getParameter ( "teletextSubtitleSwitch" + twinName).getUfoParam ();
            byte[] statement = new byte[] { group, 0, 12, 2, command, 0 };
            byte[] responseData =
            transferData ( TransferMode.READ, statement, true );
            // Each switch is byte 5 of its response, or 0 when the response has five bytes or
            // fewer. A failed read therefore turns the switch off in the parameters.
            if ( responseData != null && responseData.length > 5 ) {
                switchValue = responseData[5];
            }
            getUnit().getParameter ( "teletextSubtitleSwitch" + twinName).setValue ( Byte.valueOf ( switchValue ) );


            // dvb switch
            switchValue = 0;
            group = getUnit().getParameter ( "dvbSubtitleSwitch" + twinName).getUfoAddress ();
            command = getUnit().getParameter ( "dvbSubtitleSwitch" + twinName).getUfoParam ();
            statement = new byte[] { group, 0, 12, 2, command, 0 };
            responseData =
            transferData ( TransferMode.READ, statement, true );
            if ( responseData != null && responseData.length > 5 ) {
                switchValue = responseData[5];
            }
            getUnit().getParameter ( "dvbSubtitleSwitch" + twinName).setValue ( Byte.valueOf ( switchValue ) );

            // Reads the text for whichever switch is now set. readCurrentSubtitle takes the same
            // lock again on this thread.
            readCurrentSubtitle ( twinName);

        } finally {
            lock.unlock ();
        }
	}


	/**
	 * Reads the current subtitle parameters (depending on the current switch settings)
	 * and stores them in the parameters.
	 */
    public void readCurrentSubtitle ( final String twinName ) {
        if ( ! getPortController ().getControlPanel ().isConnected () ) {
            // Avoid infinite message retries during device shutdown
            return;
        }
        final Lock lock = getPortController ().getCommunicationLock ();
        lock.lock ();
        try {

            final byte teletextSubtitleSwitch = ( (Byte)getUnit().getParameter ( "teletextSubtitleSwitch" + twinName).getValue () ).byteValue ();
            final byte dvbSubtitleSwitch = ( (Byte)getUnit().getParameter ( "dvbSubtitleSwitch" + twinName).getValue () ).byteValue ();

            byte group;
            byte command;
            Parameter param = null;

            // Teletext is read when its switch is nonzero, otherwise DVB. With both switches off
            // nothing is read and no parameter changes.
            if ( teletextSubtitleSwitch != 0 ) {

                param = getUnit().getParameter ( "currentTeletextSubtitle" + twinName );

            } else if ( dvbSubtitleSwitch != 0 ) {

                param = getUnit().getParameter ( "currentDVBSubtitle" + twinName );
            }

            // Read current subtitle
            if ( param != null ) {

                group = param.getUfoAddress ();
                command = param.getUfoParam ();

                final byte statement[] = new byte[] { group,  0, 12, 2, command, 0 };
                final byte[] responseData = transferData ( TransferMode.READ, statement, true );

                // The text is byte 3 minus one characters from index 5, so byte 3 equal to 4 gives
                // three characters. A shorter response leaves the parameter as it was.
                if ( responseData != null && responseData.length > 3 ) {
                    final String s = ASCIICodeUtility.toString ( responseData, 5, ( responseData[3] & 0xFF ) - 1 );
                    param.setValue(s);
                }
            }

        } finally {
            lock.unlock ();
        }
    }


	/**
	 * This count must equal the progressDialog.step calls in uploadAllData2Unit: 45 steps always,
	 * plus one for the additional parameter block written from software 14.0 on.
	 */
	@Override
	public int getNumberOfUploadAllSteps () {
		final double version = getUnitSWVersionNumber ();
        if ( version >= 14.0 ) {
            return 46;
        } else {
            return 45;
        }
	}




	/**
	 * Upload all data in an optimized way.
	 */
	@Override
	public void uploadAllData2Unit ( final DefaultProgressDialog progressDialog )
	{
		// Remember SID and language
		final double version = getUnitSWVersionNumber ();
		// SIDs, languages, subtitle switches and subtitle texts are remembered first, because the
		// input frequency writes below reset these parameters through resetStreamComboParamValues.
		// The upload then runs in lock blocks separated by sleepWhenConnected pauses, so other
		// threads can take the communication lock in between.
		final byte tvRadioA =
			((Byte) getUnit().getParameter ( "tvRadioModeA" ).getValue ()).byteValue ();
		// The SID comes from the parameter that matches the current mode: sidOfTVProgram for mode
		// 0, sidOfRadioProgram otherwise.
		final short sidA = tvRadioA == 0 ? ( (Short)getUnit().getParameter ( "sidOfTVProgramA" ).getValue () ).shortValue ()
			: ( (Short)getUnit().getParameter ( "sidOfRadioProgramA" ).getValue () ).shortValue ();
		final String languageA = (String)getUnit().getParameter ( "currentLanguageA" ).getValue ();
		final byte tvRadioB =
			((Byte) getUnit().getParameter ( "tvRadioModeB" ).getValue ()).byteValue ();
        final short sidB = tvRadioB == 0 ? ( (Short)getUnit().getParameter ( "sidOfTVProgramB" ).getValue () ).shortValue ()
            : ( (Short)getUnit().getParameter ( "sidOfRadioProgramB" ).getValue () ).shortValue ();
		final String languageB = (String)getUnit().getParameter ( "currentLanguageB" ).getValue ();





        // Remember subtitle switches and subtitles
        final byte teletextSubtitleSwitchA = ( (Byte)getUnit().getParameter ( "teletextSubtitleSwitchA" ).getValue () ).byteValue ();
        final byte teletextSubtitleSwitchB = ( (Byte)getUnit().getParameter ( "teletextSubtitleSwitchB" ).getValue () ).byteValue ();

        final byte dvbSubtitleSwitchA = ( (Byte)getUnit().getParameter ( "dvbSubtitleSwitchA" ).getValue () ).byteValue ();
        final byte dvbSubtitleSwitchB = ( (Byte)getUnit().getParameter ( "dvbSubtitleSwitchB" ).getValue () ).byteValue ();

        final String currentTeletextSubtitleA = (String)getUnit ().getParameter ( "currentTeletextSubtitleA" ).getValue ();
        final String currentTeletextSubtitleB = (String)getUnit ().getParameter ( "currentTeletextSubtitleB" ).getValue ();

        final String currentDVBSubtitleA = (String)getUnit ().getParameter ( "currentDVBSubtitleA" ).getValue ();
        final String currentDVBSubtitleB = (String)getUnit ().getParameter ( "currentDVBSubtitleB" ).getValue ();




		final Lock lock = getPortController ().getCommunicationLock ();
		lock.lock ();
		try {
			// SAT IDs
			if ( version >= 14.0 ) {

				// The satellite IDs and LO frequencies come from the sat controls. They are stored
				// and sent in one writeAdditionalParameters transfer, with the version marker set
				// to 1 as in updateLOFrequency.
				final short satA = getUnit().getSatControlElement("inputSatControlA").getControl ().handleSatList ();
				final short satB = getUnit().getSatControlElement("inputSatControlB").getControl ().handleSatList ();

				final int loFrequencyA = getUnit().getSatControlElement("inputSatControlA").getControl ().handleLOFreq ();
				final int loFrequencyB = getUnit().getSatControlElement("inputSatControlB").getControl ().handleLOFreq ();

				getUnit().getParameter ( "additionalParamsVersion" ).setShortValue ( (short) 1 );

                getUnit().getParameter ( "satIDA" ).setShortValue ( satA );
                getUnit().getParameter ( "satIDB" ).setShortValue ( satB );
                getUnit().getParameter ( "loFrequencyA" ).setValue ( loFrequencyA );
                getUnit().getParameter ( "loFrequencyB" ).setValue ( loFrequencyB );


				final Parameter parameter =
					getUnit().getParameter ( "writeAdditionalParameters" );
				parameter.transferToChannelUnit ( this, false );
				progressDialog.step ();
			}

		} finally {
			lock.unlock ();
		}

		lock.lock ();
		try {
			// Twin A's input switch, symbol rate and frequency are written synchronously in this
			// order. handleInputFrequencyEvent also stops polling and resets twin A's combos. Both
			// handlers take the lock again inside their commands, on this thread.
			getUnit().getParameter ( "inputSwitchA" ).transferToChannelUnit ( this, false );
			progressDialog.step ();

			handleInputSymbolRateEvent ( true, false );
			progressDialog.step ();

			// Frequency must be written last, acceleration not handled for 393,
			// because order must be taken care of.
			handleInputFrequencyEvent ( GUIElement.TWIN.A, false );
			progressDialog.step ();
		} finally {
			lock.unlock ();
		}

		// Pause, because input might be switched before symbol rate was transferred...
		sleepWhenConnected( 2000 );


		// Twin B repeats the same three steps after the pause.
		lock.lock ();
		try {
			getUnit().getParameter ( "inputSwitchB" ).transferToChannelUnit ( this, false );
			progressDialog.step ();

			handleInputSymbolRateEvent ( false, false );
			progressDialog.step ();

			// Frequency must be written last, acceleration not handled for 393,
			// because order must be taken care of.
			handleInputFrequencyEvent ( GUIElement.TWIN.B, false );
			progressDialog.step ();
		} finally {
			lock.unlock ();
		}

		// Give lock away
		// Otherwise first handleOutputFrequencyEvent write operation might run before unlocked switch
		sleepWhenConnected( 2000 );


		// Output frequency A is written first, which also sets B. The remaining combo actions are
		// then replayed through handleActionsOfGUIElement, A before B. B's list has no output
		// level or TV standard entry.
		lock.lock ();
		try {
			// A before B, because A can set TV standard/frequency combo values for B
			handleOutputFrequencyEvent ( false );
			progressDialog.step ();


			handleActionsOfGUIElement ( "outputLevelComboA" );
			progressDialog.step ();

			handleActionsOfGUIElement ( "hfPowerComboA" );
			progressDialog.step ();

			handleActionsOfGUIElement ( "audioModeComboA" );
			progressDialog.step ();

			handleActionsOfGUIElement ( "tvStandardComboA" );
			progressDialog.step ();

			handleActionsOfGUIElement ( "videoModeComboA" );
			progressDialog.step ();

			handleActionsOfGUIElement ( "volumeComboA" );
			progressDialog.step ();

			handleActionsOfGUIElement ( "tvRadioComboA" );
			progressDialog.step ();


			handleActionsOfGUIElement ( "hfPowerComboB" );
			progressDialog.step ();

			handleActionsOfGUIElement ( "audioModeComboB" );
			progressDialog.step ();

			handleActionsOfGUIElement ( "videoModeComboB" );
			progressDialog.step ();

			handleActionsOfGUIElement ( "volumeComboB" );
			progressDialog.step ();

			handleActionsOfGUIElement ( "tvRadioComboB" );
			progressDialog.step ();

		} finally {
			lock.unlock ();
		}


		// Restore current program values
		// Longer pause for numbers of programs
		sleepWhenConnected( 10000 );


		///////////////////////////////////////////////////////////////////////////////////////////////

		getUnit().getParameter ( "sidOfTVProgramA" ).setValue (
			Short.valueOf ( sidA ) );
		// The remembered SID is written into both the TV and the radio SID parameter, so
		// handleProgramCombo transfers it whichever mode is active. If the combo already shows a
		// real program, the SID found for that name replaces it before the transfer.
		getUnit().getParameter ( "sidOfRadioProgramA" ).setValue (
			Short.valueOf ( sidA ) );
		handleProgramCombo ( GUIElement.TWIN.A, false );
		progressDialog.step ();
		sleepWhenConnected( 2000 );

		///////////////////////////////////////////////////////////////////////////////////////////////

		getUnit().getParameter ( "currentLanguageA" ).setValue ( languageA );
		// The remembered language is restored, but a real selection in the language combo replaces
		// it inside handleLanguageCombo before the transfer.
		handleLanguageCombo ( GUIElement.TWIN.A, false );
		progressDialog.step ();
		sleepWhenConnected( 1000 );


		getUnit().getParameter ( "sidOfTVProgramB" ).setValue (
			Short.valueOf ( sidB ) );
		getUnit().getParameter ( "sidOfRadioProgramB" ).setValue (
			Short.valueOf ( sidB ) );
		handleProgramCombo ( GUIElement.TWIN.B, false );
		progressDialog.step ();
		sleepWhenConnected( 2000 );

		///////////////////////////////////////////////////////////////////////////////////////////////

		getUnit().getParameter ( "currentLanguageB" ).setValue ( languageB );
		handleLanguageCombo ( GUIElement.TWIN.B, false );
		progressDialog.step ();
		sleepWhenConnected( 2000 );




		// CNI, radio text status, radio text and teletext are written for A and B in one lock
		// block. The radio text status goes through transferRadioTextStatus instead of a plain
		// parameter transfer.
		lock.lock ();
		try {
			///////////////////////////////////////////////////////////////////////////////////////////////

			getUnit().getParameter ( "cniA" ).transferToChannelUnit ( this, false );
			progressDialog.step ();


			///////////////////////////////////////////////////////////////////////////////////////////////

			getUnit().getParameter ( "cniB" ).transferToChannelUnit ( this, false );
			progressDialog.step ();


			///////////////////////////////////////////////////////////////////////////////////////////////

            // Special transfer handling
			transferRadioTextStatus ( getUnit().getParameter ( "radioTextStatusA" ));
			progressDialog.step ();


			///////////////////////////////////////////////////////////////////////////////////////////////

			transferRadioTextStatus ( getUnit().getParameter ( "radioTextStatusB" ));
			progressDialog.step ();


			///////////////////////////////////////////////////////////////////////////////////////////////

			getUnit().getParameter ( "radioTextA" ).transferToChannelUnit ( this, false );
			progressDialog.step ();


			///////////////////////////////////////////////////////////////////////////////////////////////

			getUnit().getParameter ( "radioTextB" ).transferToChannelUnit ( this, false );
			progressDialog.step ();


			///////////////////////////////////////////////////////////////////////////////////////////////

			getUnit().getParameter ( "teletextA" ).transferToChannelUnit ( this, false );
			progressDialog.step ();


			///////////////////////////////////////////////////////////////////////////////////////////////

			getUnit().getParameter ( "teletextB" ).transferToChannelUnit ( this, false );
			progressDialog.step ();
		} finally {
			lock.unlock ();
		}


		// Give lock away
		sleepWhenConnected( 1000 );
		lock.lock ();
		try {

			///////////////////////////////////////////////////////////////////////////////////////////////

			getUnit().getParameter ( "scrollCoverStatusA" ).transferToChannelUnit ( this, false );
			progressDialog.step ();


			///////////////////////////////////////////////////////////////////////////////////////////////

			getUnit().getParameter ( "scrollCoverStatusB" ).transferToChannelUnit ( this, false );
			progressDialog.step ();
		} finally {
			lock.unlock ();
		}


		// Give lock away
		sleepWhenConnected( 1000 );
		lock.lock ();
		try {
			///////////////////////////////////////////////////////////////////////////////////////////////

			getUnit().getParameter ( "scrollCoverLayoutA" ).transferToChannelUnit ( this, false );
			progressDialog.step ();

			///////////////////////////////////////////////////////////////////////////////////////////////

			getUnit().getParameter ( "scrollCoverLayoutB" ).transferToChannelUnit ( this, false );
			progressDialog.step ();


			///////////////////////////////////////////////////////////////////////////////////////////////

			getUnit().getParameter ( "lineMaskStatusA" ).transferToChannelUnit ( this, false );
			progressDialog.step ();


			///////////////////////////////////////////////////////////////////////////////////////////////

            // Special transfer handling
			// Top and bottom mask are sent with one statement
			transferLineMask ( getUnit().getParameter ( "lineMaskTopA" ), getUnit().getParameter ( "lineMaskBottomA" ));
			progressDialog.step ();


			///////////////////////////////////////////////////////////////////////////////////////////////

			getUnit().getParameter ( "lineMaskStatusB" ).transferToChannelUnit ( this, false );
			progressDialog.step ();


			///////////////////////////////////////////////////////////////////////////////////////////////

            // Special transfer handling
            // Top and bottom mask are sent with one statement
            transferLineMask ( getUnit().getParameter ( "lineMaskTopB" ), getUnit().getParameter ( "lineMaskBottomB" ));
            progressDialog.step ();
        } finally {
            lock.unlock ();
        }



        // The switches are restored and written before the subtitle texts, and a long pause
        // separates the two blocks.
        lock.lock ();
        try {
            ///////////////////////////////////////////////////////////////////////////////////////////////

            // Write switches first
            getUnit().getParameter ( "teletextSubtitleSwitchA" ).setValue(Byte.valueOf ( teletextSubtitleSwitchA ) );
            getUnit().getParameter ( "teletextSubtitleSwitchA" ).transferToChannelUnit ( this, false );
            progressDialog.step ();

            getUnit().getParameter ( "teletextSubtitleSwitchB" ).setValue(Byte.valueOf ( teletextSubtitleSwitchB ) );
            getUnit().getParameter ( "teletextSubtitleSwitchB" ).transferToChannelUnit ( this, false );
            progressDialog.step ();

            getUnit().getParameter ( "dvbSubtitleSwitchA" ).setValue(Byte.valueOf ( dvbSubtitleSwitchA ) );
            getUnit().getParameter ( "dvbSubtitleSwitchA" ).transferToChannelUnit ( this, false );
            progressDialog.step ();

            getUnit().getParameter ( "dvbSubtitleSwitchB" ).setValue(Byte.valueOf ( dvbSubtitleSwitchB ) );
            getUnit().getParameter ( "dvbSubtitleSwitchB" ).transferToChannelUnit ( this, false );
            progressDialog.step ();

        } finally {
            lock.unlock ();
        }


        // Give lock away
        sleepWhenConnected( 10000 );
        lock.lock ();
        try {
            // Only write enabled subtitle
            getUnit().getParameter ( "currentTeletextSubtitleA" ).setValue ( currentTeletextSubtitleA );
            getUnit().getParameter ( "currentTeletextSubtitleB" ).setValue ( currentTeletextSubtitleB );
            getUnit().getParameter ( "currentDVBSubtitleA" ).setValue ( currentDVBSubtitleA );
            getUnit().getParameter ( "currentDVBSubtitleB" ).setValue ( currentDVBSubtitleB );


            // All four texts are restored, but for each twin only the text of the active switch is
            // transferred, teletext before DVB. With both switches off nothing is sent, yet the
            // step still counts.
            if ( teletextSubtitleSwitchA != 0 ) {
                getUnit().getParameter ( "currentTeletextSubtitleA" ).transferToChannelUnit ( this, false );
            } else if ( dvbSubtitleSwitchA != 0 ) {
                getUnit().getParameter ( "currentDVBSubtitleA" ).transferToChannelUnit ( this, false );
            }
            progressDialog.step ();

            if ( teletextSubtitleSwitchB != 0 ) {
                getUnit().getParameter ( "currentTeletextSubtitleB" ).transferToChannelUnit ( this, false );
            } else if ( dvbSubtitleSwitchB != 0 ) {
                getUnit().getParameter ( "currentDVBSubtitleB" ).transferToChannelUnit ( this, false );
            }
            progressDialog.step ();

        } finally {
            lock.unlock ();
        }
	}


    /**
     * Writes a 16 bit value, low byte first, to a parameter of the given unit controller.
     */
    private void writeData ( final byte ufoAddress, final byte paramId, final int value ) {
        // For example, 1234 (0x04D2) goes out as 0xD2 then 0x04. The fourth statement byte, 4,
        // equals the number of bytes that follow it.
        transferData ( TransferMode.WRITE, new byte[] { ufoAddress, 0, 13, 4, paramId, 0, (byte)value, (byte)( value >> 8 ) }, true );
    }

    /**
     * Writes a frequency in whole MHz (the fraction is cut off) as 16 bit value, low byte first.
     */
    private void writeData ( final byte ufoAddress, final byte paramId, final float value ) {
        // The cast cuts the fraction, so 1234.9 is sent as 1234.
        writeData ( ufoAddress, paramId, (int)value );
    }

    /**
     * Writes four value bytes, in the given order, to a parameter of unit controller 1.
     */
    private void writeData ( final byte paramId, final byte[] value ) {
        // Always addresses controller 1 and sends exactly value[0] to value[3]. The fourth
        // statement byte, 6, equals the number of bytes after it.
        transferData ( TransferMode.WRITE, new byte[] { 1, 0, 13, 6, paramId, 0, value[0], value[1], value[2], value[3] }, true );
    }

    /**
     * Writes top and bottom line mask with one statement.
     *
     * @param topSetting
     * @param bottomSetting
     */
    private void transferLineMask ( final Parameter topSetting, final Parameter bottomSetting ) {
        // Nothing is sent below software 1.0. Top and bottom each go out as one byte followed by a
        // zero byte, under the top parameter's address and ID only.
        if ( getUnitSWVersionNumber () >= 1.0) {
            final byte top = (Byte)topSetting.getValue ();
            final byte bottom = (Byte)bottomSetting.getValue ();

            byte[] statement = new byte[] { topSetting.getUfoAddress (), 0,
                    13, 6,
                    topSetting.getUfoParam (), 0, top, 0, bottom, 0 };

            transferData ( TransferMode.WRITE, statement, true );
        }
	}

    /**
     * Writes the radio text status as 16 bit value, low byte first.
     *
     * @param parameter
     */
    private void transferRadioTextStatus ( final Parameter parameter ) {
        // Only the low 16 bits of the status are sent, so 0x0102 goes out as 0x02 then 0x01.
        final int radioTextValue = ((Integer)parameter.getValue ()).intValue ();
        final byte data[] = new byte[] { parameter.getUfoAddress (), 0,
                13, 4,
                parameter.getUfoParam (), 0, (byte)radioTextValue, (byte)( radioTextValue >> 8 ) };

        transferData ( TransferMode.WRITE, data, true);

    }




    /**
     * Returns whether the HF is enabled for the given TWIN.
     *
     * @param twin
     *            the TWIN.
     * @return whether the HF is enabled for the given TWIN.
     */
    public boolean isHFEnabled ( final GUIElement.TWIN twin ) {

        // Twins other than A and B count as disabled.
        if ( !GUIElement.TWIN.A.equals ( twin ) && !GUIElement.TWIN.B.equals ( twin ) ) {
            return false;
        }

        // An hfPower value of 0 means enabled; any other value means disabled.
        final Byte hfOffPower = ( (Byte)getUnit().getParameter ( "hfPower" + twin.getName () ).getValue () );
        return hfOffPower.byteValue () == 0 ? true : false;
    }



    /**
     * Returns whether the TWIN inputframe is locked for the given TWIN.
     *
     * @param twin
     *            the TWIN.
     * @return whether the TWIN inputframe is locked for the given TWIN.
     */
    public boolean isLocked ( final GUIElement.TWIN twin ) {

        // Twins other than A and B never count as locked.
        if ( !GUIElement.TWIN.A.equals ( twin ) && !GUIElement.TWIN.B.equals ( twin ) ) {
            return false;
        }

        // Locked means an omega state above 1, the same threshold the polling display uses for
        // code rate and BER.
        final Byte omegaState = ( (Byte)getUnit().getParameter ( "omegaState" + twin.getName () ).getValue () );
        return omegaState.byteValue () > 1 ? true : false;
    }

    /**
     * Returns the input frequency as localized text depending on the given TWIN.
     *
     * @param twin
     *            the TWIN.
     * @return the input frequency as localized text depending on the given TWIN.
     */
    public String getInputFrequency ( final GUIElement.TWIN twin ) {
        if ( !GUIElement.TWIN.A.equals ( twin ) && !GUIElement.TWIN.B.equals ( twin ) ) {
            return "";
        } else {
            // Formats the inputFrequency parameter, the value the brief information labels as the
            // ZF frequency, through DecimalSeparatorUtil with the arguments 1 and 2. Other twins
            // give empty text.
            final float freq = (Float)getUnit().getParameter ( "inputFrequency" + twin.getName () ).getValue ();
            return DecimalSeparatorUtil.getLocalizedString ( freq, 1, 2 );
        }
    }

    /**
     * Returns the output frequency as localized text depending on the given TWIN.
     *
     * @param twin
     *            the TWIN.
     * @return the output frequency as localized text depending on the given TWIN.
     */
    public String getOutputFrequency ( final GUIElement.TWIN twin ) {
        if ( !GUIElement.TWIN.A.equals ( twin ) && !GUIElement.TWIN.B.equals ( twin ) ) {
            return "";
        } else {
            final float freq = (Float)getUnit().getParameter ( "outputFrequency" + twin.getName () ).getValue ();
            return DecimalSeparatorUtil.getLocalizedString ( freq, 1, 2 );
        }
    }

    /**
     * Returns the output channel name depending on the given TWIN.
     *
     * @param twin
     *            the TWIN.
     * @return the output channel name depending on the given TWIN.
     */
    public String getOutputChannel ( final GUIElement.TWIN twin ) {
        if ( !GUIElement.TWIN.A.equals ( twin ) && !GUIElement.TWIN.B.equals ( twin ) ) {
            return "";
        } else {
            // Derives the channel name from the twin's output frequency and the shared TV
            // standard. The "---" returned for a frequency with no channel becomes empty text.
            final String parameterName = "outputFrequency" + twin.getName ();
            final float outputFrequency = (Float) getUnit ().getParameter ( parameterName )
                    .getValue ();
            final byte tvStandard = (Byte) getUnit ().getParameter ( "outputTVStandard" ).getValue ();
            final String channel = ChannelRasterUtility.getChannelName ( toTvStandard ( tvStandard ),
                    outputFrequency );
            if ( channel.equals ( "---" ) ) { //$NON-NLS-1$
                return "";
            } else {
                return channel;
            }
        }
    }


    /**
     * Returns the output spectrum begin depending on the given TWIN.
     *
     * @param twin
     *            the TWIN.
     * @return the output spectrum begin depending on the given TWIN.
     */
    public float getOutputSpectrumBegin ( final GUIElement.TWIN twin ) {
        // Returns zero for twins other than A and B and when HF is off. Otherwise
        // BandWidthCalculator computes the begin from the output frequency and TV standard.
        if ( !GUIElement.TWIN.A.equals ( twin ) && !GUIElement.TWIN.B.equals ( twin ) ) {
            return 0f;
        }
        if ( !isHFEnabled ( twin ) ) {
            return 0f;
        }
        final float outputFrequency =
            ( (Float)getUnit().getParameter ( "outputFrequency" + twin.getName () ).getValue () ).floatValue ();

        final byte tvStandard = ( (Byte)getUnit ().getParameter ( "outputTVStandard" ).getValue () ).byteValue ();
        return BandWidthCalculator.getPalSpectrumBegin ( toTvStandard ( tvStandard ), outputFrequency );
    }

    /**
     * Returns the output spectrum end depending on the given TWIN.
     *
     * @param twin
     *            the TWIN.
     * @return the output spectrum end depending on the given TWIN.
     */
    public float getOutputSpectrumEnd ( final GUIElement.TWIN twin ) {
        // Same conditions as getOutputSpectrumBegin; only the end of the band is taken from
        // BandWidthCalculator.
        if ( !GUIElement.TWIN.A.equals ( twin ) && !GUIElement.TWIN.B.equals ( twin ) ) {
            return 0f;
        }
        if ( !isHFEnabled ( twin ) ) {
            return 0f;
        }
        final float outputFrequency =
            ( (Float)getUnit().getParameter ( "outputFrequency" + twin.getName () ).getValue () ).floatValue ();

        final byte tvStandard = ( (Byte)getUnit ().getParameter ( "outputTVStandard" ).getValue () ).byteValue ();
        return BandWidthCalculator.getPalSpectrumEnd ( toTvStandard ( tvStandard ), outputFrequency );
    }

    /**
     * Returns the transponder name depending on the given TWIN.
     *
     * @param twin
     *            the TWIN.
     * @return the transponder name depending on the given TWIN.
     */
    private String getTransponderNameOf ( final GUIElement.TWIN twin ) {
        // Empty when the twin is not A or B, when the satellite is unknown, or when SatController
        // has no name for LO plus input frequency.
        String name = ""; //$NON-NLS-1$
        if ( !GUIElement.TWIN.A.equals ( twin ) && !GUIElement.TWIN.B.equals ( twin ) ) {
            return name;
        }
        final short satId = getUnit().getParameter ( "satID" + twin.getName () ).getShortValue ();
        final Satellite sat = SatController.getInstance ().getSatellite ( satId );
        if ( sat != null ) {
            final float zfFreq = (Float)getUnit().getParameter ( "inputFrequency" + twin.getName () ).getValue ();
            final int loFreq = ( (Integer)getUnit().getParameter( "loFrequency" + twin.getName () ).getValue () );
            final float transponderFreq = zfFreq + loFreq;
            final String transponderName = SatController.getInstance ().getTransponderName ( sat.getFirstId (), transponderFreq );
            if ( transponderName == null ) {
                return name;
            } else {
                name = transponderName;
            }
        }
        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mediaTypeChanged ( final String satTransponderControlName, final ISatelliteConstants.MediaType mediaType ) {
        // TV maps to combo index 0 and any other media type to 1, matching tvRadioMode's TV value
        // of 0. Every sat control whose name matches sets the tvRadio combo of its own twin.
        final int tvRadioComboValue;
        if ( ISatelliteConstants.MediaType.TV.equals ( mediaType ) ) {
            tvRadioComboValue = 0;
        } else {
            tvRadioComboValue = 1;
        }
        final Collection allSatControlElements = getUnit().getSatControlElements ();
        for ( final Iterator iter = allSatControlElements.iterator (); iter.hasNext (); ) {
            final SatControlElement element = (SatControlElement) iter.next ();
            if ( element.getName ().equals ( satTransponderControlName ) ) {
                final GUIElement.TWIN twin = element.getTwin ();
                getUnit().getGUIElement ( "tvRadioCombo" + twin.getName () ) .setGUIObjectValue ( tvRadioComboValue, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true );
            }
        }
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public boolean hasToCheckBootStatusAfterSave () {
        return true;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int getBootStatusBytePosition () {
        return 7;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getBootStatusByteControllers () {
        // The boot status settings are returned as fixed values. Controllers 1 and 2 are the same
        // addresses the reload and save statements start with.
        return new byte[] { 1, 2 };
    }

}
