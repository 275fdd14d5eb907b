/*
 * Controls one channel unit over the port controller: it builds byte commands that read or write
 * single device parameters, stores the replies in the unit's named parameters, and binds the
 * frame's controls to handlers that send each change to the device. The listeners set up in
 * initPortFrame hand their work to THREAD_POOL, and each handler copies the widget or channel
 * control value into its parameter before writing it. After each poll, handlePollingParameter
 * checks omegaState; once it is above 1, it reads program and language names item by item under
 * the port's communication lock, using a program-name cache and two refresh flags. Frequency, mode
 * and program changes set those flags again. setAllParameters decodes a full parameter block, and
 * uploadAllData2Unit sends every setting again in two locked phases around a wait. initController
 * must run before initPortFrame, and initPortFrame before initGUIComponents, because each uses
 * objects the one before it creates.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.addons.fontconversion.CharConversionSetBuilder;
import de.zalbenex.usw30.addons.fontconversion.ICharConversionSet;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.TranscoderDataCache;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.gui.controller.RadioTextPanelController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;

import javax.swing.JPanel;

public class UfoCompactControllerUFO353CI extends AbstractUfoCompactControllerBaseV1
{
    /**
     * Display names indexed by the tsCheckHierarchy parameter; hierarchyName falls back to entry 0
     * for any index outside 0 to 2.
     */
    private static final String[] HIERARCHY_NAMES = new String[] {
        "none",
        "TS high",
        "TS low"
    };
    
    /**
     * Created once by initPortFrame and set to null by dispose; the handlers and initGUIComponents
     * dereference it, so they need the frame to exist.
     */
    protected UfoCompactFrameUFO353CI unitFrame;
    
    /**
     * Channel control for the input frequency; created in initController and given a new frequency
     * table whenever the input norm changes.
     */
    private ChannelControl inputChannelControl;
    /**
     * Output channel control; initOutputChannelCO sets its range and handleTVNormEvent its
     * standard.
     */
    protected ChannelControl cvOutputChannelCO;
    /**
     * Created in initPortFrame; it is enabled only while tvRadioMode is 1.
     */
    private RadioTextPanelController radioTextController;
    
    /**
     * Index returned by addTab for the extras tab, used to enable the tab by software version;
     * dispose sets it to -1.
     */
    private int extrasTabIndex;
    
    /**
     * Set by resetStreamLists and handleProgramEvent, and cleared once handlePollingParameter has
     * read the language names for the current program.
     */
    boolean refreshLanguages = true;
    /**
     * Set by resetStreamLists and cleared after setProgramList returns; while it is true, a poll
     * with omegaState above 1 reads the program list again.
     */
    private boolean refreshPrograms = true;
    
    
    public UfoCompactControllerUFO353CI()
    {
    }
    
    
    /**
     * Runs the base initialisation first, then creates both channel controls that initPortFrame
     * and initGUIComponents use later.
     */
    public void initController( ChannelUnit _unit, USW30PortController _portController )
    {
        super.initController( _unit, _portController );
        
        cvOutputChannelCO = new ChannelControl();
        inputChannelControl = new ChannelControl();
    }
    
    
    public String getVersion()
    {
        return "1.64";
    }
    
    
    /**
     * Marks both stream lists for reading again before it returns a single read statement. In
     * every command built in this class, byte 3 equals the number of bytes that follow it; here it
     * is 0x02 for the two trailing bytes 0x23 and 0x00.
     */
    protected Collection getLoadDataStatements()
    {
        resetStreamLists();
        
        ArrayList lstStatements = new ArrayList( 1 );
        
        byte[] daData = { 0x01, 0x00, 0x0C, 0x02, 0x23, 0x00 };
        lstStatements.add( new DataStatement( daData, 262, 2000 ) );
        
        return lstStatements;
    }

    
    /**
     * Single statement whose count byte at index 3 is 0, so no bytes follow it.
     */
    protected Collection getReloadStatements()
    {
        ArrayList lstStatements = new ArrayList( 1 );
        lstStatements.add( new DataStatement( new byte[] { 0x01, 0x00, 0x10, 0x00 } ) );
        return lstStatements;
    }
    
    
    protected Collection getSaveDataStatements()
    {
        ArrayList lstStatements = new ArrayList( 1 );
        
        byte[] daType = new byte[] { 0x01, 0x00, 0x0e, 0x00 };
        lstStatements.add( new DataStatement( daType, 262, 1000 ) );
        
        return lstStatements;
    }
    
    
    protected DataStatement getVersionStatement()
    {
        return new DataStatement( new byte[] { 0x01, 0x00, 0x50, 0x00 } );
    }
    
    
    /**
     * Reads the polling block and reports success to the base class as whether any reply came
     * back; the raw reply is returned unchanged, and it may be null.
     */
    protected byte[] performPolling()
    {
        byte[] daData = { 0x01, 0x00, 0x0C, 0x02, 0x22, 0x00 };
        byte[] daResult = transferData( IPlugin.TransferMode.READ, daData, 1000, 262, false );
        setLastPollingResult( daResult != null );
        return daResult;
    }
    
    
    /**
     * Returns labels and values in alternating order: six pairs, twelve strings. Both frequency
     * values get a " MHz" suffix, while the write handlers multiply the same stored values by 1000
     * before encoding them.
     */
    protected String[] getBriefInformation()
    {
        // Each cast assumes the parameter holds a non-null value of exactly that wrapper type; any
        // other type throws ClassCastException here.
        float valueFreq = ((Float)getUnit().getParameter( "inputFrequency" ).getValue()).floatValue();
        String value = (String)getUnit().getParameter( "inputChannel" ).getValue();
        String valueProgram = (String)getUnit().getParameter( "currentProgram" ).getValue();
        String valueLanguage = (String)getUnit().getParameter( "currentLanguage" ).getValue();
        String valueOutputChannel = (String)getUnit().getParameter( "outputChannel" ).getValue();
        float valueOutputFreq = ((Float)getUnit().getParameter( "outputFrequency" ).getValue()).floatValue();
        
        return new String[]
        {
            RESOURCE_BUNDLE.getString( "ChannelUnit.frequency.input" ), getNonEmptyString( Float.valueOf( valueFreq ) ) + " " + "MHz",
            RESOURCE_BUNDLE.getString( "ChannelUnit.channel" ), getNonEmptyString( value ),
            RESOURCE_BUNDLE.getString( "ChannelUnit.program" ), getNonEmptyString( valueProgram ),
            RESOURCE_BUNDLE.getString( "ChannelUnit.language" ), getNonEmptyString( valueLanguage ),
            RESOURCE_BUNDLE.getString( "ChannelUnit.frequency.output" ), getNonEmptyString( Float.valueOf( valueOutputFreq ) ) + " " + "MHz",
            RESOURCE_BUNDLE.getString( "ChannelUnit.channel" ), getNonEmptyString( valueOutputChannel )
        };
    }
    
    
    /**
     * Builds the frame only once; a second call returns at once until dispose sets unitFrame to
     * null. It needs initController to have run, because it takes the views of both channel
     * controls.
     */
    public void initPortFrame()
    {
        if ( unitFrame != null )
            return;
        
        unitFrame = new UfoCompactFrameUFO353CI( getUnit() );
        unitFrame.init( inputChannelControl.getView(), cvOutputChannelCO.getView() );
        initPortFrameCommon( unitFrame );
        
        final UfoCompactFrameUFO353CI frame = unitFrame;
        
        /* Extras */
        {
            String extrasTabTitle = RESOURCE_BUNDLE.getString( "tab.extras.title" );
            // GridBagLayout puts the radio text panel in row 1 and a filler in row 10. The
            // filler's weighty of 1.0 takes all the spare height, which keeps the panel at the
            // top, and weightx 1.0 stretches both across the width.
            JPanel extrasTab = new JPanel( new GridBagLayout() );
            
            /* Radio Text */
            radioTextController = new RadioTextPanelController( this, true );
            extrasTab.add(
                radioTextController.getPanel(),
                new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
            
            /* Filler */
            extrasTab.add(
                new JPanel(),
                new GridBagConstraints( 0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
            
            extrasTabIndex = frame.addTab( extrasTabTitle, extrasTab );
        }
        
        /* Output Panel */
        unitFrame.getOutputPanelObj().getAudioDecSwitch().setVisible( false );
        // The audio decoder switch above, and the video decoder and HF power switches here, are
        // hidden and get no listener in this class.
        unitFrame.getOutputPanelObj().getVideoDecSwitch().setVisible( false );
        unitFrame.getOutputPanelObj().getHFPowerSwitch().setVisible( false );
        // Each listener below only queues its handler on THREAD_POOL, so the device transfer runs
        // outside the listener call, and the handler reads the widget state when the task runs,
        // not when the event fired.
        unitFrame.getOutputPanelObj().getTonModeSwitch().
            setActionListener( event -> THREAD_POOL.execute( this::handleTonModeEvent ) );
        
        unitFrame.getOutputPanelObj().getOutLevelSpinner().
            setActionListener( event -> THREAD_POOL.execute( this::writeOutputLevel ) );
        
        unitFrame.getOutputPanelObj().getTVStandardList().
            setActionListener( event -> THREAD_POOL.execute( this::handleTVNormEvent ) );
        
        unitFrame.getOutputPanelObj().getVidModeSwitch().
            setActionListener( event -> THREAD_POOL.execute( this::handleVideoModeEvent ) );
        
        /* Stream Panel */
        unitFrame.getStreamPanelObj().getProgramList().
            setActionListener( new ProgramListActionListener( this ) );
        
        // The program list, speech list and TV/radio switch use their own listener classes, which
        // receive this controller, unlike the lambdas around them.
        unitFrame.getStreamPanelObj().getSpeechList().
            setActionListener( new SpeechListActionListener( this ) );
        
        unitFrame.getStreamPanelObj().getTVRadioSwitch().
            setActionListener( new TVRadioSwitchActionListener( this ) );
        
        unitFrame.getOutputPanelObj().getVolumeList().
            setActionListener( event -> THREAD_POOL.execute( this::handleVolumeEvent ) );
        
        /* Input Panel */
        unitFrame.getInputPanelObj().getNormGroup().
            setActionListener( event -> THREAD_POOL.execute( this::handleInputNormEvent ) );
        
        // Frequency groups report through change listeners rather than action listeners; an input
        // frequency change also resets the stream lists in handleInputFreqEvent.
        inputChannelControl.getView().getFrequencyGroup().
            setChangeListener( event -> THREAD_POOL.execute( this::handleInputFreqEvent ) );
        
        /* HF Frame */
        cvOutputChannelCO.getView().getFrequencyGroup().
            setChangeListener( event -> THREAD_POOL.execute( this::handleOutputFreqEvent ) );
    }
    
    
    /**
     * Calls the base dispose first, then disposes each owned component and sets it to null, so a
     * repeated call skips it and initPortFrame can build a new frame.
     */
    public void dispose()
    {
        super.dispose();
        if ( unitFrame != null )
        {
            unitFrame.dispose();
            unitFrame = null;
        }
        if ( cvOutputChannelCO != null )
        {
            cvOutputChannelCO.dispose();
            cvOutputChannelCO = null;
        }
        if ( inputChannelControl != null )
        {
            inputChannelControl.dispose();
            inputChannelControl = null;
        }
        if ( radioTextController != null )
        {
            radioTextController.dispose();
            radioTextController = null;
        }
        
        extrasTabIndex = -1;
    }
    
    
    /**
     * Writes the stored program index for the current mode: tvRadioMode 0 selects the TV parameter
     * and any other value the Radio one. The value comes from the parameter, not the widget, so
     * callers must store the index first, as handleProgramEvent does.
     */
    private void writeProgramIndex()
    {
        int typKey = ((Byte)getUnit().getParameter( "tvRadioMode" ).getValue()).byteValue();
        String tvRadio = (typKey == 0) ? "TV" : "Radio";
        
        byte currentProgNr = ((Byte)getUnit().getParameter( "indexOf" + tvRadio + "Program" ).getValue()).byteValue();
        byte ufoParam = getUnit().getParameter( "indexOf" + tvRadio + "Program" ).getUfoParam();
        
        byte[] daData =
        {
            0x01, 0x00, 0x0D, 0x03,
            ufoParam, 0x00, currentProgNr
        };
        transferData( IPlugin.TransferMode.WRITE, daData, true );
    }
    
    
    /**
     * Sends the program index and the language index together in an eight-byte command with count
     * byte 4, matching the per-program language reads in setLanguageList.
     */
    private void writeLanguageIndex()
    {
        int typKey = ((Byte)getUnit().getParameter( "tvRadioMode" ).getValue()).byteValue();
        String tvRadio = (typKey == 0) ? "TV" : "Radio";
        
        byte currentProgNr = ((Byte)getUnit().getParameter( "indexOf" + tvRadio + "Program" ).getValue()).byteValue();
        byte currentLang = ((Byte)getUnit().getParameter( "indexOf" + tvRadio + "Language" ).getValue()).byteValue();
        byte ufoParam = getUnit().getParameter( "indexOf" + tvRadio + "Language" ).getUfoParam();
        
        byte[] daData =
        {
            0x01, 0x00, 0x0D, 0x04,
            ufoParam, 0x00, currentProgNr, currentLang
        };
        
        transferData( IPlugin.TransferMode.WRITE, daData, true );
    }
    

    /**
     * The spinner selection is narrowed to a byte, so values above 127 wrap to negative numbers:
     * 200 becomes -56 and is sent as that same bit pattern.
     */
    final void writeOutputLevel()
    {
        byte outputLevel = (byte)unitFrame.getOutputPanelObj().getOutLevelSpinner().getSelection();
        getUnit().getParameter( "outputLevel" ).setValue( new Byte( outputLevel ) );
        
        byte ufoParam = getUnit().getParameter( "outputLevel" ).getUfoParam();
        byte[] daData = { 0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, outputLevel };
        transferData( IPlugin.TransferMode.WRITE, daData, true );
    }
    
    
    /**
     * Same store-then-write pattern as writeOutputLevel, applied to the outputVolume parameter.
     */
    protected void handleVolumeEvent()
    {
        byte volumeValue = (byte)unitFrame.getOutputPanelObj().getVolumeList().getSelection();
        getUnit().getParameter( "outputVolume" ).setValue( new Byte( volumeValue ) );
        
        byte ufoParam = getUnit().getParameter( "outputVolume" ).getUfoParam();
        byte[] daData = { 0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, volumeValue };
        transferData( IPlugin.TransferMode.WRITE, daData, true );
    }
    
    
    /**
     * Takes the frequency from the output channel control, stores it, and sends it multiplied by
     * 1000 as the four bytes HexCodeUtility.fromFloat returns, in that order. setAllParameters
     * divides by 1000 to undo the scaling; 474.0, for example, is sent as the encoding of
     * 474000.0.
     */
    protected void handleOutputFreqEvent()
    {
        float outputFreq = cvOutputChannelCO.handleFrequency();
        getUnit().getParameter( "outputFrequency" ).setValue( new Float( outputFreq ) );
        
        byte ufoParam = getUnit().getParameter( "outputFrequency" ).getUfoParam();
        
        byte[] frequencyHex = HexCodeUtility.fromFloat( outputFreq * 1000.0f, true );
        
        byte[] daData =
        {
            0x01, 0x00, 0x0D, 0x06,
            ufoParam, 0x00,
            frequencyHex[0], frequencyHex[1], frequencyHex[2], frequencyHex[3]
        };
        transferData( IPlugin.TransferMode.WRITE, daData, true );
    }
    
    
    /**
     * Same ten-byte encoding as handleOutputFreqEvent, but it uses the input channel control and
     * the inputFrequency parameter.
     */
    protected void handleInputFreqEvent()
    {
        float freq = inputChannelControl.handleFrequency();
        getUnit().getParameter( "inputFrequency" ).setValue( new Float( freq ) );
        
        byte ufoParam = getUnit().getParameter( "inputFrequency" ).getUfoParam();
        
        byte[] frequencyHex = HexCodeUtility.fromFloat( freq * 1000.0f, true );
        
        byte[] daData =
        {
            0x01, 0x00, 0x0D, 0x06,
            ufoParam, 0x00,
            frequencyHex[0], frequencyHex[1], frequencyHex[2], frequencyHex[3]
        };
        
        transferData( IPlugin.TransferMode.WRITE, daData, true );
        // Marks both stream lists as stale after the write, so the next poll with omegaState above
        // 1 reads programs and languages again for the new frequency.
        resetStreamLists();
    }
    
    
    /**
     * The switch value decides which TV or Radio parameter set the other methods use: 0 means TV
     * and any other value Radio.
     */
    protected void handleTVRadioSwitchEvent()
    {
        byte tvRadioValue = (byte)unitFrame.getStreamPanelObj().getTVRadioSwitch().getSelection();
        getUnit().getParameter( "tvRadioMode" ).setValue( new Byte( tvRadioValue ) );
        
        byte ufoParam = getUnit().getParameter( "tvRadioMode" ).getUfoParam();
        byte[] daData = { 0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, tvRadioValue };
        
        transferData( IPlugin.TransferMode.WRITE, daData, true );
        // Program and language lists differ per mode, so both are marked for reading again.
        resetStreamLists();
        
        // Radio text is enabled only for value 1; any other value, including 0, disables it.
        radioTextController.setEnabled( tvRadioValue == 1 );
    }
    
    
    /**
     * Sends the switch selection unchanged; initGUIComponents, by contrast, maps every stored
     * value except 1 to 0 before it shows the value.
     */
    protected void handleVideoModeEvent()
    {
        byte vidModeValue = (byte)unitFrame.getOutputPanelObj().getVidModeSwitch().getSelection();
        getUnit().getParameter( "videoMode" ).setValue( new Byte( vidModeValue ) );
        
        byte ufoParam = getUnit().getParameter( "videoMode" ).getUfoParam();
        byte[] daData = { 0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, vidModeValue };
        transferData( IPlugin.TransferMode.WRITE, daData, true );
    }
    
    
    protected void handleTonModeEvent()
    {
        byte tonModeValue = (byte)unitFrame.getOutputPanelObj().getTonModeSwitch().getSelection();
        getUnit().getParameter( "audioMode" ).setValue( new Byte( tonModeValue ) );
        
        byte ufoParam = getUnit().getParameter( "audioMode" ).getUfoParam();
        byte[] daData = { 0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, tonModeValue };
        transferData( IPlugin.TransferMode.WRITE, daData, true );
    }
    
    
    /**
     * Updates the input control's frequency table before the write: norm 0 selects DVBT_EQ_B and
     * any other value DVBT_EQ_D.
     */
    protected void handleInputNormEvent()
    {
        byte normValue = (byte)unitFrame.getInputPanelObj().getNormGroup().getSelection();
        getUnit().getParameter( "inputTVStandard" ).setValue( new Byte( normValue ) );
        
        TvStandards currentStd = getDVBTStandardIndex( normValue );
        inputChannelControl.setFrequencyArray( currentStd );
        
        byte ufoParam = getUnit().getParameter( "inputTVStandard" ).getUfoParam();
        byte[] daData = { 0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, normValue };
        transferData( IPlugin.TransferMode.WRITE, daData, true );
    }
    
    
    /**
     * Output norms 1, 2 and 3 map to STD_DK, STD_I and STD_M; 0 and every other value map to
     * STD_BG, through getTVStandard.
     */
    protected void handleTVNormEvent()
    {
        byte normValue = (byte)unitFrame.getOutputPanelObj().getTVStandardList().getSelection();
        getUnit().getParameter( "outputTVStandard" ).setValue( new Byte( normValue ) );
        
        TvStandards currentStd = getTVStandard( normValue );
        cvOutputChannelCO.setFrequencyArray( currentStd );
        
        byte ufoParam = getUnit().getParameter( "outputTVStandard" ).getUfoParam();
        byte[] daData = { 0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, normValue };
        transferData( IPlugin.TransferMode.WRITE, daData, true );
    }
    
    
    /**
     * Sets both refresh flags even when there is no frame, so a load before initPortFrame still
     * forces a first read; the GUI placeholders are set only when the frame exists.
     */
    private void resetStreamLists()
    {
        refreshLanguages = true;
        refreshPrograms = true;
        
        if ( unitFrame == null )
            return;
        
        unitFrame.getStreamPanelObj().
            getProgramList().setComboList( true, new String[] { DO_ACQUISITION } );
        
        unitFrame.getStreamPanelObj().
            getSpeechList().setComboList( false, new String[] { DO_ACQUISITION } );
    }
    
    
    /**
     * Copies the stored parameters into the widgets after the base class has run, so it needs both
     * initController and initPortFrame to have run first. Every selection comes from a stored
     * parameter value; nothing is read from the device here.
     */
    public void initGUIComponents()
    {
        super.initGUIComponents();
        
        byte normValue = ((Byte)getUnit().getParameter( "inputTVStandard" ).getValue()).byteValue();
        TvStandards currentStd = getDVBTStandardIndex( normValue );
        // The input control gets two bands, 177.5 to 226.5 and 474 to 858, along with 0.5 and the
        // standard derived from the stored norm.
        List dvbtRange = new ArrayList( 2 );
        dvbtRange.add( new Range( 177.5, 226.5 ) );
        dvbtRange.add( new Range( 474, 858 ) );
        
        float freq = ((Float)getUnit().getParameter( "inputFrequency" ).getValue()).floatValue();
        inputChannelControl.getView().getFrequencyGroup().setValue( false, freq );
        inputChannelControl.init( dvbtRange, 0.5, currentStd, freq );
        
        unitFrame.getInputPanelObj().getNormGroup().setSelection( false, normValue );
        
        byte hierarchy = ((Byte)getUnit().getParameter( "tsCheckHierarchy" ).getValue()).byteValue();
        // hierarchyName maps out-of-range values to "none", so any stored byte can be displayed.
        unitFrame.getInputPanelObj().getHierachieLabel().setText( hierarchyName( hierarchy ) );
        
        byte tvRadioMode =
            ((Byte)getUnit().getParameter( "tvRadioMode" ).getValue()).byteValue();
        unitFrame.getStreamPanelObj().
            getTVRadioSwitch().setSelection( false, tvRadioMode );
        
        // Same rule as in handleTVRadioSwitchEvent: radio text is enabled only for mode 1.
        radioTextController.setEnabled( tvRadioMode == 1 );
        
        byte outputLevel = ((Byte)getUnit().getParameter( "outputLevel" ).getValue()).byteValue();
        unitFrame.getOutputPanelObj().
            getOutLevelSpinner().setSelection( false, outputLevel );
        
        byte audioMode = ((Byte)getUnit().getParameter( "audioMode" ).getValue()).byteValue();
        unitFrame.getOutputPanelObj().
            getTonModeSwitch().setSelection( false, audioMode );
        
        byte outputTVStandard = ((Byte)getUnit().getParameter( "outputTVStandard" ).getValue()).byteValue();
        unitFrame.getOutputPanelObj().
            getTVStandardList().setSelection( false, outputTVStandard );
        
        byte outputVolume = ((Byte)getUnit().getParameter( "outputVolume" ).getValue()).byteValue();
        unitFrame.getOutputPanelObj().
            getVolumeList().setSelection( false, outputVolume );
        
        byte videoMode = ((Byte)getUnit().getParameter( "videoMode" ).getValue()).byteValue();
        // Every stored value except 1 is shown as 0; a stored 2, for example, selects position 0.
        switch ( videoMode )
        {
            case 1:
                videoMode = 1;
            break;
            
            default:
                videoMode = 0;
            break;
        }
        
        unitFrame.getOutputPanelObj().
            getVidModeSwitch().setSelection( false, videoMode );
        
        // The output control is initialised after the TV standard list is set, using the standard
        // mapped from the same stored byte.
        initOutputChannelCO( getTVStandard( outputTVStandard ) );
        
        updateStatusLabels();
        
        /* Hide/Show extras tab */
        double fSoftwareVersion = getUnitSWVersionNumber();
        // The extras tab is enabled only from software version 1.28, the same threshold that
        // setAllParameters and uploadAllData2Unit use for radio text.
        unitFrame.setTabEnabledAt( extrasTabIndex, fSoftwareVersion >= 1.28 );
        // Binds the radio text panel to the three unit parameters that setAllParameters fills.
        radioTextController.setStatusParameter( getUnit().getParameter( "radioTextStatus" ) );
        radioTextController.setLanguageParameter( getUnit().getParameter( "radioTextLang" ) );
        radioTextController.setTextParameter( getUnit().getParameter( "radioText" ) );
    }
    
    
    /**
     * Gives the output control a single range, 111.25 to 855.25, along with 0.25, the given
     * standard and the stored output frequency; as for the input control, the frequency group is
     * set before init.
     */
    protected void initOutputChannelCO( TvStandards _stdObj )
    {
        List rangesList = new ArrayList( 1 );
        rangesList.add( new Range( 111.25, 855.25 ) );
        
        float freq = ((Float)getUnit().getParameter( "outputFrequency" ).getValue()).floatValue();
        cvOutputChannelCO.getView().getFrequencyGroup().setValue( false, freq );
        cvOutputChannelCO.init( rangesList, 0.25, _stdObj, freq );
    }
    
    
    protected boolean closeAdditionalDialogs()
    {
        return true;
    }
    
    
    /**
     * The default branch also covers 0 and negative values, so STD_BG is both the first entry and
     * the fallback.
     */
    protected TvStandards getTVStandard( int _stdIndex )
    {
        switch ( _stdIndex )
        {
            case 1:
                return TvStandards.STD_DK;
            
            
            case 2:
                return TvStandards.STD_I;
            
            
            case 3:
                return TvStandards.STD_M;
            
            
            default:
                return TvStandards.STD_BG;
        }
    }
    
    
    /**
     * Only 0 gives DVBT_EQ_B; every other value, negative ones included, gives DVBT_EQ_D.
     */
    protected TvStandards getDVBTStandardIndex( int _stdIndex )
    {
        if ( _stdIndex == 0 )
            return TvStandards.DVBT_EQ_B;
        else
            return TvStandards.DVBT_EQ_D;
    }
    
    
    /**
     * Maps omegaState 0 to 3 to the unlocked, read, uncoded and coded texts, and any other value
     * to unlocked. The colour is chosen separately from the text: red below 2, blue from 2 upward.
     */
    private void updateStatusLabels()
    {
        byte status = ((Byte)getUnit().getParameter( "omegaState" ).getValue()).byteValue();
        String statusValue = null;
        
        switch ( status )
        {
            case 0:
                statusValue = RESOURCE_BUNDLE.getString( "ChannelUnit.unlocked" );
            break;
            
            case 1:
                statusValue = RESOURCE_BUNDLE.getString( "ChannelUnit.read" );
            break;
            
            case 2:
                statusValue = RESOURCE_BUNDLE.getString( "ChannelUnit.uncoded" );
            break;
            
            case 3:
                statusValue = RESOURCE_BUNDLE.getString( "ChannelUnit.coded" );
            break;
            
            default:
                statusValue = RESOURCE_BUNDLE.getString( "ChannelUnit.unlocked" );
        }
        
        Color statusColor = status < 2 ? Color.RED : Color.BLUE;
        unitFrame.getStreamPanelObj().getOmegaStateLabel().setTextColor( statusColor );
        unitFrame.getStreamPanelObj().getOmegaStateLabel().setText( statusValue );
        
        float snrValueRaw = ((Float)getUnit().getParameter( "snr" ).getValue()).floatValue();
        
        // No SNR is shown while omegaState is 0 or below, or when the stored SNR is exactly 0.0; a
        // status of 1 with a non-zero SNR still shows a number.
        if ( status <= 0 || snrValueRaw == 0.0 )
            unitFrame.getInputPanelObj().getSNRLabel().setText( "---" );
        else
        {
            unitFrame.getInputPanelObj().
                getSNRLabel().setText( DecimalSeparatorUtil.getLocalizedString( snrValueRaw ) );
        }
        
        byte hierarchy = ((Byte)getUnit().getParameter( "tsCheckHierarchy" ).getValue()).byteValue();

        unitFrame.getInputPanelObj().getHierachieLabel().setText( hierarchyName( hierarchy ) );
    }
    
    
    /**
     * Byte 3 of the reply is a length, and one byte fewer than that length is copied, starting at
     * index 5. A length byte of 0x0B, for example, copies 10 bytes from indices 5 to 14. The
     * length byte must be at least 1 and the reply long enough, or the allocation or the copy
     * throws.
     */
    protected byte[] extractPollingData( byte[] _data )
    {
        byte[] daData = new byte[ (_data[3] & 0xff) - 1 ];
        System.arraycopy( _data, 5, daData, 0, daData.length );
        return daData;
    }
    
    
    /**
     * Runs after each poll. With omegaState above 1 it reads whichever name lists are flagged for
     * refresh; with 0 or 1 it only resets the lists. The status labels are refreshed in both
     * cases.
     */
    protected void handlePollingParameter( byte[] _data )
    {
        byte state = ((Byte)getUnit().getParameter( "omegaState" ).getValue()).byteValue();
        
        if ( state > 1 )
        {
            // The mode decides which TV or Radio parameter set is read below.
            int typeKey = ((Byte)getUnit().getParameter( "tvRadioMode" ).getValue()).byteValue();
            String tvRadio = (typeKey == 0) ? "TV" : "Radio";
            
            byte numOfProgs =
                ((Byte)getUnit().getParameter( "num" + tvRadio + "Programs" ).getValue()).byteValue();
            
            // Languages are read only when the current mode has at least one program, because the
            // language read command carries a program index.
            if ( refreshPrograms || (refreshLanguages && numOfProgs > 0) )
            {
                // A one-element array lets the lambda hand the group ID back, because a lambda
                // cannot assign a local variable. The group has two slots: slot 0 for programs and
                // slot 1 for languages.
                final int[] multiProgresssConnectorID = new int[] { 0 };
                InvocationUtility.invokeASAP( () -> {
                    MultiThreadProgress.getInstance().setTitle( RESOURCE_BUNDLE.getString( "ChannelUnit.loading" ) );
                    multiProgresssConnectorID[ 0 ] = MultiThreadProgress.getInstance().addProgressGroup(
                        RESOURCE_BUNDLE.getString( "ChannelUnit.loading" ), 2 );
                } );
                
                // The communication lock is held across every read below, so other code that takes
                // the same lock cannot send commands between the per-item reads.
                Lock lock = getPortController().getCommunicationLock();
                lock.lock();
                try
                {
                    final byte numOfLangs =
                        ((Byte)getUnit().getParameter( "num" + tvRadio + "Languages" ).getValue()).byteValue();

                    // Both progress slots are sized from the program and language counts stored
                    // for the current mode.
                    InvocationUtility.invokeASAP( () -> {
                        MultiThreadProgress.getInstance().getProgressDialog( multiProgresssConnectorID[ 0 ], 0 ).initialize(
                            RESOURCE_BUNDLE.getString( "ChannelUnit.read.programs" ),
                            RESOURCE_BUNDLE.getString( "ChannelUnit.waitdata" ), false, numOfProgs );
                        MultiThreadProgress.getInstance().getProgressDialog( multiProgresssConnectorID[ 0 ], 1 ).initialize(
                            RESOURCE_BUNDLE.getString( "ChannelUnit.read.languages" ),
                            RESOURCE_BUNDLE.getString( "ChannelUnit.waitdata" ), false, numOfLangs );
                        MultiThreadProgress.getInstance().setVisible( true );
                    } );
                    
                    int indexProg =
                        ((Byte)getUnit().getParameter( "indexOf" + tvRadio + "Program" ).getValue()).byteValue();

                    // refreshPrograms is cleared only after setProgramList returns normally; an
                    // exception leaves it set, so the next poll tries again.
                    if ( refreshPrograms )
                    {
                        setProgramList(
                            getUnit().getParameter( "indexOf" + tvRadio + "Program" ).getUfoParam(),
                            numOfProgs,
                            indexProg,
                            multiProgresssConnectorID[ 0 ] );
                        
                        refreshPrograms = false;
                    }
                    else
                    {
                        // Programs are already up to date, so slot 0 is finished without any
                        // reads.
                        MultiThreadProgress.getInstance().
                            getProgressDialog( multiProgresssConnectorID[ 0 ], 0 ).finish();
                    }
                    
                    // indexProg, read above, is passed on so that the language command asks for
                    // the current program's languages.
                    if ( refreshLanguages && numOfProgs > 0 )
                    {
                        int indexLang =
                            ((Byte)getUnit().getParameter( "indexOf" + tvRadio + "Language" ).getValue()).byteValue();
                        
                        setLanguageList(
                            getUnit().getParameter( "indexOf" + tvRadio + "Language" ).getUfoParam(),
                            numOfLangs, indexLang, indexProg, multiProgresssConnectorID[ 0 ] );
                        
                        refreshLanguages = false;
                    }
                    // A slot of 0 steps ended when it was initialised.
                    else if ( numOfLangs > 0 )
                    {
                        MultiThreadProgress.getInstance().
                            getProgressDialog( multiProgresssConnectorID[ 0 ], 1 ).finish();
                    }
                }
                catch ( Exception _e )
                {
                    // Any failure finishes both slots and is otherwise swallowed; the refresh
                    // flags keep their values, and the lock is released in finally.
                    MultiThreadProgress.getInstance().
                        getProgressDialog( multiProgresssConnectorID[ 0 ], 0 ).finish();
                    MultiThreadProgress.getInstance().
                        getProgressDialog( multiProgresssConnectorID[ 0 ], 1 ).finish();
                }
                finally
                {
                    lock.unlock();
                }
            }
        }
        else if ( state < 2 )
        {
            // For omegaState 0 or 1, programs and languages are marked stale and show the
            // acquisition placeholder until a later poll finds a state above 1.
            resetStreamLists();
        }
        
        updateStatusLabels();
    }
    
    
    /**
     * Fills the program combo for the current mode. It takes the names from TranscoderDataCache
     * when a cached list for this input frequency still matches the device; otherwise it reads
     * each name by index and caches the result. It then selects the current program, or program 0
     * if the index is out of range.
     */
    private void setProgramList( int _ufoParam, int _numOfProgs,
                                 int _currentProg, int _multiThreadProgressID )
    {
        // With no programs, the combo shows NO_PROGRAMS, and nothing is read or cached.
        if ( _numOfProgs == 0 )
        {
            unitFrame.getStreamPanelObj().
                getProgramList().setComboList( true, new String[] { NO_PROGRAMS } );
            
            return;
        }
        
        DefaultProgressDialog programProgress =
            MultiThreadProgress.getInstance().getProgressDialog( _multiThreadProgressID, 0 );
        
        // Without progress slot 0, the method returns before it clears the combo, so the old
        // entries stay.
        if ( programProgress == null )
            return;
        
        unitFrame.getStreamPanelObj().removeAllProgramBoxElements();
        
        int typeKey = ((Byte)getUnit().getParameter( "tvRadioMode" ).getValue()).byteValue();
        TranscoderDataCache.CacheMediaType mediaType = typeKey == 0
            ? TranscoderDataCache.CacheMediaType.TV
            : TranscoderDataCache.CacheMediaType.Radio;
        
        float frequency = ((Float)getUnit().getParameter( "inputFrequency" ).getValue()).floatValue();
        // The cache key is (short)0, the input frequency and the media type, so TV and Radio lists
        // for the same frequency are kept apart.
        List progList = TranscoderDataCache.getInstance().getProgramList( (short)0, frequency, mediaType );
        
        if ( progList != null )
        {
            // One extra read fetches the current program's name to check a cached list. The name
            // length is the reply's byte 3 minus 48, and the name starts at index 52; a length
            // byte of 60, for example, gives a 12-byte name at indices 52 to 63. A null reply, or
            // one of 52 bytes or fewer, keeps the cached list.
            byte[] daData = { 0x01, 0x00, 0x0c, 0x02, 0x2b, 0x00 };
            daData = transferData( IPlugin.TransferMode.READ, daData, 1000, 262, true );
            
            if ( daData != null && daData.length > 52 )
            {
                int dataLen = daData[3] & 0xff;
                int valueLen = dataLen - 48;
                
                // The cached list is stale if it does not contain the current program name
                if ( valueLen > 0 && !progList.contains( ASCIICodeUtility.toString( daData, 52, valueLen ) ) )
                {
                    LOGGER.debug( "UfoCompactControllerUFO353CI.setProgramList(...): ====================== RE-READ PROGRAM LIST ======================" );
                    progList = null;
                }
            }
        }
        
        // When there is no cache entry or the entry is stale, each program name is read with its
        // index in the command.
        if ( progList == null )
        {
            progList = new ArrayList( _numOfProgs );
            
            for ( int progNr = 0; progNr < _numOfProgs; ++progNr )
            {
                byte[] tempData = { 0x01, 0x00, 0x0c, 0x03, (byte)_ufoParam, 0x00, (byte)progNr };
                byte[] daData = transferData( IPlugin.TransferMode.READ, tempData, true );
                
                // Same reply layout as in extractPollingData, but the array is one byte longer
                // than the copied data, so its last element stays 0.
                int dataLen = daData[3] & 0xff;
                byte[] result = new byte[ dataLen ];
                System.arraycopy( daData, 5, result, 0, result.length - 1 );
                
                String listValue = ASCIICodeUtility.toString( result );
                unitFrame.getStreamPanelObj().addProgramBoxElement( listValue );
                
                progList.add( listValue );
                
                programProgress.setDetailedText( listValue );
                programProgress.step();
            }
            
            // Only a non-empty list is written to the cache.
            if ( !progList.isEmpty() )
                TranscoderDataCache.getInstance().setProgramList( (short)0, frequency, mediaType, progList );
        }
        else
        {
            // Cached names are added in their stored order and still step the progress slot once
            // per name.
            for ( Iterator iter = progList.iterator(); iter.hasNext(); )
            {
                String listValue = (String)iter.next();
                unitFrame.getStreamPanelObj().addProgramBoxElement( listValue );
                programProgress.setDetailedText( listValue );
                programProgress.step();
            }
        }
        
        unitFrame.getStreamPanelObj().addProgramBoxToGUIElement();
        
        // The stored index is used only if it lies between 0 and _numOfProgs - 1; otherwise entry
        // 0 is selected and the stored index is reset to 0, so index 7 with 5 programs becomes 0.
        if ( _currentProg >= 0 && _currentProg < _numOfProgs )
        {
            unitFrame.getStreamPanelObj().
                getProgramList().setSelection( false, _currentProg );
        }
        else
        {
            unitFrame.getStreamPanelObj().getProgramList().setSelection( true, 0 );
            String tvRadio = (typeKey == 0) ? "TV" : "Radio";
            getUnit().getParameter( "indexOf" + tvRadio + "Program" ).setValue( new Byte( (byte)0 ) );
        }
        
        // currentProgram takes the name the combo now shows, so getProgramName and
        // getBriefInformation report that name.
        getUnit().getParameter( "currentProgram" ).setValue( unitFrame.getStreamPanelObj().getProgramList().getValue() );
    }

    
    /**
     * Reads every language name for the given program from the device; unlike program names, these
     * are never cached. The selection and its fallback follow the same rule as in setProgramList.
     */
    private void setLanguageList( int _langUfoID, int _numOfLangs,
                                  int _selectedLangID, int _currentProg, int _multiThreadProgressID )
    {
        if ( _numOfLangs == 0 )
        {
            unitFrame.getStreamPanelObj().
                getSpeechList().setComboList( true, new String[] { NO_LANGUAGES } );
            
            return;
        }
        
        DefaultProgressDialog audioProgress =
            MultiThreadProgress.getInstance().getProgressDialog( _multiThreadProgressID, 1 );
        
        if ( audioProgress == null )
            return;
        
        unitFrame.getStreamPanelObj().removeAllSpeechBoxElements();
        
        for ( int langNr = 0; langNr < _numOfLangs; ++langNr )
        {
            // Eight-byte read that carries the program index and the language index, matching the
            // write in writeLanguageIndex.
            byte[] tempData =
            {
                0x01, 0x00, 0x0C, 0x04,
                (byte)_langUfoID, 0x00, (byte)_currentProg, (byte)langNr
            };
            
            byte[] daData = transferData( IPlugin.TransferMode.READ, tempData, true );
            int asciiLen = daData[3] & 0xff;
            byte[] result = new byte[ asciiLen ];
            // As in setProgramList, the result keeps a trailing zero byte.
            System.arraycopy( daData, 5, result, 0, result.length - 1 );
            String listValue = ASCIICodeUtility.toString( result );
            unitFrame.getStreamPanelObj().addSpeechBoxElement( listValue );
            
            audioProgress.setDetailedText( listValue );
            audioProgress.step();
        }
        
        unitFrame.getStreamPanelObj().addSpeechBoxToGUIElement();
        
        // A selection ID outside 0 to _numOfLangs - 1 falls back to entry 0 and resets the stored
        // language index for the current mode.
        if ( _selectedLangID >= 0 && _selectedLangID < _numOfLangs )
            unitFrame.getStreamPanelObj().getSpeechList().setSelection( false, _selectedLangID );
        else
        {
            unitFrame.getStreamPanelObj().getSpeechList().setSelection( true, 0 );
            int typeKey = ((Byte)getUnit().getParameter( "tvRadioMode" ).getValue()).byteValue();
            String tvRadio = (typeKey == 0) ? "TV" : "Radio";
            getUnit().getParameter( "indexOf" + tvRadio + "Language" ).setValue( new Byte( (byte)0 ) );
        }
        
        getUnit().getParameter( "currentLanguage" ).setValue( unitFrame.getStreamPanelObj().getSpeechList().getValue() );
    }
    
    
    /**
     * Returns entry 0 ("none") for indexes below 0 or above 2; 2 gives "TS low" and 5 gives
     * "none".
     */
    private static String hierarchyName( byte _hierarchy )
    {
        if ( _hierarchy < 0 || _hierarchy >= HIERARCHY_NAMES.length )
            return HIERARCHY_NAMES[ 0 ];
        
        return HIERARCHY_NAMES[ _hierarchy ];
    }
    
    
    /**
     * After the base class stores the polling block, byte 10 is read unsigned and divided by 10 to
     * give the SNR: 123 gives 12.3, and the result always lies between 0.0 and 25.5.
     */
    public void storePollingData( byte[] _data )
    {
        super.storePollingData( _data );
        
        int snrValueRaw = _data[ 10 ] & 0xff;
        getUnit().getParameter( "snr" ).setValue( new Float( (float)Math.abs( snrValueRaw ) / 10.0f ) );
    }
    
    
    public ChannelControl getSOSController()
    {
        return cvOutputChannelCO;
    }
    
    
    public UfoCompactFrameUFO353CI getUnitFrame()
    {
        return unitFrame;
    }
    
    
    /**
     * Derives both channel names from the stored standards and frequencies before calling the base
     * class: the input uses the mapping of getDVBTStandardIndex and the output the mapping of
     * getTVStandard.
     */
    @Override
    public void storeAllDataToValues()
    {      
        /* Calculate and store the input channel name */
        int parVal = ((Byte) getUnit().getParameter("inputTVStandard").getValue()).byteValue();
        float freq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
        String chanName = ChannelRasterUtility.getChannelName(getDVBTStandardIndex(parVal), freq);
        getUnit().getParameter("inputChannel").setValue( chanName );
        
        /* Calculate and store the output channel name */
        parVal = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        chanName = ChannelRasterUtility.getChannelName(getTVStandard(parVal), freq);
        getUnit().getParameter("outputChannel").setValue( chanName );
        
        super.storeAllDataToValues();
    }
    
    /* --------------------------------------------------------------------- */
    @Override
    protected boolean setAllParameters(byte[] _daData, TWIN _twin)
    {
        // The base class is called first, and its return value is not used; this method always
        // returns true.
        super.setAllParameters(_daData, _twin);
        
        // 1. input freq    (byte 3..0)
        getUnit().getParameter("inputFrequency").setValue(
            new Float(HexCodeUtility.toFloat(
            new byte[] { _daData[3], _daData[2], _daData[1], _daData[0] }) / 1000.0f));
        
        // 2. output freq   (byte 9..6)
        getUnit().getParameter("outputFrequency").setValue(
            new Float(HexCodeUtility.toFloat(
            new byte[] { _daData[9], _daData[8], _daData[7], _daData[6] }) / 1000.0f));
        
        // 3. snr           (byte 10)
        getUnit().getParameter("snr").setValue(
            new Float((float)Math.abs(_daData[10] & 0x00FF) / 10.0f));
        
        // Everything from here to the matching unlock, including the reads of radio text, language
        // name and program name, runs under the communication lock.
        Lock commLock = this.getPortController().getCommunicationLock();
        commLock.lock();
        try
        {
            double fSoftwareVersion = getUnitSWVersionNumber();
            
            if (fSoftwareVersion >= 1.28)
            {
                // Transfer "radioText" from the Media Processor to the GUI (Framework)
                //--------------------------------------------------------
                byte data[] = new byte[]{
                    getUnit().getParameter("radioText").getUfoAddress(), 0x00, 0x0C, 0x02, getUnit().getParameter("radioText").getUfoParam(), 0x00};
                
                // The command starts with the radioText parameter's UfoAddress rather than 0x01.
                // In the reply, byte 3 minus 1 is the text length, counted from index 5; a null
                // reply, or one of 3 bytes or fewer, leaves radioText unchanged.
                data = transferData(IPlugin.TransferMode.READ, data, true);
                int dcnt = -1;
                if (data != null && data.length > 3)
                {
                    dcnt = (data[3] & 255) - 1;
                    int radioTextLang = ((Byte) getUnit().getParameter("radioTextLang").getValue()).byteValue();
                    // The conversion set is chosen by the stored radioTextLang; if none exists, an
                    // error is logged and the raw bytes are turned into text with
                    // ASCIICodeUtility.
                    ICharConversionSet charset = CharConversionSetBuilder.getInstance().getCharConversionSet(radioTextLang);
                    String str = "";
                    
                    if (charset == null)
                    {
                        LOGGER.error("UfoCompactControllerUFO353CI.setAllParameters(...): Unable to find character conversion set" + " for index " + radioTextLang + "!");
                        str = (ASCIICodeUtility.toString(data, 5, dcnt));
                    }
                    else
                    {
                        byte[] daEncodedString = new byte[ dcnt ];
                        System.arraycopy( data, 5, daEncodedString, 0, daEncodedString.length );
                        str = charset.convertToAscii( daEncodedString );
                    }
                   
                    getUnit().getParameter("radioText").setValue(str);
                }
            }

            // Transfer program and speech
            //--------------------------------------------------------
            int typeKey = ((Byte)getUnit().getParameter( "tvRadioMode" ).getValue()).byteValue();
            String tvRadio = (typeKey == 0) ? "TV" : "Radio";
            
            // The indexes come from the stored parameters for the current mode, so the names read
            // below follow whatever indexes were set before this call.
            byte currentProgNr = ((Byte)getUnit().getParameter( "indexOf" + tvRadio + "Program" ).getValue()).byteValue();
            byte currentLang   = ((Byte)getUnit().getParameter( "indexOf" + tvRadio + "Language" ).getValue()).byteValue();
            byte ufoParam = getUnit().getParameter( "indexOf" + tvRadio + "Language" ).getUfoParam();
            
            try
            {
                byte[] daCmdData =
                {
                    0x01, 0x00, 0x0C, 0x04,
                    ufoParam, 0x00, currentProgNr, currentLang
                };
                
                byte[] daData = transferData( IPlugin.TransferMode.READ, daCmdData, true );
                
                // Byte 3 sets the array size, and one byte fewer is copied from index 5. A null or
                // short reply throws and is caught below, leaving an empty string.
                int dataLen = daData[3] & 0xff;
                byte[] result = new byte[ dataLen ];
                System.arraycopy( daData, 5, result, 0, result.length - 1 );
                
                getUnit().getParameter( "currentLanguage" ).setValue( ASCIICodeUtility.toString( result ) );
            }
            catch ( Exception e )
            {
                // Any failure of the language read leaves an empty name in place of the old one.
                getUnit().getParameter( "currentLanguage" ).setValue( "" );
            }

            // The program name is read with the program parameter's UfoParam and uses the same
            // reply layout as the language read.
            ufoParam = getUnit().getParameter( "indexOf" + tvRadio + "Program" ).getUfoParam();
            
            try
            {
                byte[] daCmdData = { 0x01, 0x00, 0x0C, 0x03, ufoParam, 0x00, currentProgNr };	
                byte[] daData = transferData( IPlugin.TransferMode.READ, daCmdData, true );
                
                
                int dataLen = daData[3] & 0xff;
                byte[] result = new byte[ dataLen ];
                System.arraycopy( daData, 5, result, 0, result.length - 1 );
                
                getUnit().getParameter( "currentProgram" ).setValue( ASCIICodeUtility.toString( result ) );
            }
            catch ( Exception e )
            {
                getUnit().getParameter( "currentProgram" ).setValue( "" );
            }
        }
        finally
        {
            commLock.unlock();
        }
        
        // only debugging
        int valTV    = ((Byte)getUnit().getParameter( "indexOfTVProgram" ).getValue()).byteValue();
        int valRadio = ((Byte)getUnit().getParameter( "indexOfRadioProgram" ).getValue()).byteValue();
        String curProgName = (String)getUnit().getParameter( "currentProgram" ).getValue();
        String curSpeechName = (String)getUnit().getParameter( "currentLanguage" ).getValue();
        
        LOGGER.debug( " --> Programm           " +curProgName);
        LOGGER.debug( " --> Sprache            " +curSpeechName);
        LOGGER.debug( " --> TV Programm Idx    " +valTV);
        LOGGER.debug( " --> Radio Programm Idx " +valRadio);

        
        return true;
    }

    /**
     * Must equal the number of _pd.step() calls in uploadAllData2Unit: nine in the first phase and
     * four in the second.
     */
    public int getNumberOfUploadAllSteps()
    {
        return 13;
    }
    
    /**
     * Sends every setting to the unit again by calling the GUI handlers, so the values sent are
     * those shown in the frame and the channel controls. The work runs in two locked phases with
     * sleepWhenConnected(10000) between them; program, language and radio text are sent in the
     * second phase.
     */
    public void uploadAllData2Unit( final DefaultProgressDialog _pd )
    {
        Lock commLock = this.getPortController().getCommunicationLock();
        commLock.lock();
        try
        {
            // handleInputFreqEvent and handleTVRadioSwitchEvent reset the stream lists, so after
            // an upload the next poll with omegaState above 1 reads the program and language names
            // again.
            handleInputFreqEvent();
            _pd.step();

            this.handleInputNormEvent();
            _pd.step();

            this.handleOutputFreqEvent();
            _pd.step();

            this.writeOutputLevel();
            _pd.step();

            this.handleTonModeEvent();
            _pd.step();

            this.handleTVNormEvent();
            _pd.step();

            this.handleTVRadioSwitchEvent();
            _pd.step();

            this.handleVideoModeEvent();
            _pd.step();

            this.handleVolumeEvent();
            _pd.step();
        }
        finally
        {
            commLock.unlock();
        }
        
        // The lock is released during the wait, so other code that takes it is not blocked for
        // that time.
        this.sleepWhenConnected( 10000 );
        
        commLock.lock();
        try
        {
            // The TV/radio switch is sent again before the program and language indexes, which
            // belong to the mode it selects.
            this.handleTVRadioSwitchEvent();
            _pd.step();

            this.writeProgramIndex();
            _pd.step();

            this.writeLanguageIndex();
            _pd.step();

            double fSoftwareVersion = this.getUnitSWVersionNumber();
            if (fSoftwareVersion >= 1.28)
            {
                this.radioTextController.handleActionsOfAllGUIElements();
            }
            // The step is counted even when radio text is skipped, which keeps the total at 13.
            _pd.step();
        }
        finally
        {
            commLock.unlock();
        }
    }
    
    /**
     * Only twin A is reported on; for every other twin, these methods return false, an empty
     * string or 0.0.
     */
    @Override
    public boolean isHFEnabled(TWIN _twin)
    {
        if (!TWIN.A.equals(_twin))
            return false;
        
        return true;
    }

    /**
     * Locked means omegaState above 1, the same test that lets handlePollingParameter read the
     * stream names.
     */
    @Override
    public boolean isLocked(TWIN _twin)
    {
        if (!TWIN.A.equals(_twin))
            return false;
        
        int parVal = ((Byte) getUnit().getParameter("omegaState").getValue()).byteValue();
        if (parVal > 1)
            return true;
        
        return false;
    }

    /**
     * Formats the stored input frequency with DecimalSeparatorUtil, passing the arguments 1 and 2.
     */
    @Override
    public String getInputFrequency(TWIN _twin)
    {
        if (!TWIN.A.equals(_twin))
            return "";
        
        float freq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(freq, 1, 2);
    }

    @Override
    public String getOutputFrequency(TWIN _twin)
    {
        if (!TWIN.A.equals(_twin))
            return "";
        
        float freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(freq, 1, 2);
    }
    
    /**
     * A "---" result from ChannelRasterUtility becomes an empty string.
     */
    @Override
    public String getOutputChannel(TWIN _twin)
    {
        if (!TWIN.A.equals(_twin))
            return "";
        
        float freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        int parVal = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        
        String status = ChannelRasterUtility.getChannelName(getTVStandard(parVal), freq);
        if (status.equals("---"))
            return "";
        
        return status;
    }

    /**
     * The bounds come from BandWidthCalculator with the standard mapped from outputTVStandard;
     * twin A always passes the isHFEnabled check.
     */
    @Override
    public float getOutputSpectrumBegin(TWIN _twin)
    {
        if (!TWIN.A.equals(_twin))
            return 0.0f;
        
        if (!isHFEnabled(_twin))
            return 0.0f;
        
        float freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        int parVal = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        
        return BandWidthCalculator.getPalSpectrumBegin(getTVStandard(parVal), freq);
    }

    @Override
    public float getOutputSpectrumEnd(TWIN _twin)
    {
        if (!TWIN.A.equals(_twin))
            return 0.0f;
        
        if (!isHFEnabled(_twin))
            return 0.0f;
        
        float freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        int parVal = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        
        return BandWidthCalculator.getPalSpectrumEnd(getTVStandard(parVal), freq);
    }
    
    @Override
    public String getProgramName(TWIN _twin)
    {
        if (!TWIN.A.equals(_twin))
            return "";
        
        return (String) getUnit().getParameter("currentProgram").getValue();
    }
    
    
    /**
     * Stores the chosen program's name and index, writes the index, then clears the speech list
     * and sets only refreshLanguages; refreshPrograms is left as it is, so the next poll with
     * omegaState above 1 reads the new program's languages.
     */
    void handleProgramEvent()
    {
        getUnit().getParameter( "currentProgram" ).setValue( unitFrame.getStreamPanelObj().getProgramList().getValue() );
        
        byte progValue = (byte)unitFrame.getStreamPanelObj().getProgramList().getSelection();
        int typeKey = ((Byte)getUnit().getParameter( "tvRadioMode" ).getValue()).byteValue();
        String tvRadio = (typeKey == 0) ? "TV" : "Radio";
        getUnit().getParameter( "indexOf" + tvRadio + "Program" ).setValue( new Byte( progValue ) );
        
        writeProgramIndex();
        
        /* The languages depend on the selected program */
        unitFrame.getStreamPanelObj().
            getSpeechList().setComboList( false, new String[] { DO_ACQUISITION } );
        refreshLanguages = true;
    }
    
    
    /**
     * Stores the chosen language name and index for the current mode, then sends both the program
     * index and the language index through writeLanguageIndex.
     */
    void handleSpeechEvent()
    {
        getUnit().getParameter( "currentLanguage" ).setValue( unitFrame.getStreamPanelObj().getSpeechList().getValue() );
        
        byte langValue = (byte)unitFrame.getStreamPanelObj().getSpeechList().getSelection();
        int typeKey = ((Byte)getUnit().getParameter( "tvRadioMode" ).getValue()).byteValue();
        String tvRadio = (typeKey == 0) ? "TV" : "Radio";
        getUnit().getParameter( "indexOf" + tvRadio + "Language" ).setValue( new Byte( langValue ) );
        
        writeLanguageIndex();
    }
    // ----------------------------------------------------------------------------------------------------------------------
}
