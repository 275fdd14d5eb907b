package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.addons.cni.CNIController;
import de.zalbenex.usw30.addons.cni.CNINetwork;
import de.zalbenex.usw30.application.prefs.FrequencyPrefs;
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
import de.zalbenex.usw30.gui.controller.CIConfigPanelController;
import de.zalbenex.usw30.gui.controller.CNIPanelController;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.SatControlElement;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ChangeListener;

public class UfoCompactControllerUFO395 extends AbstractUfoCompactControllerBaseV1 implements IMediaTypeListener {
	
    /**
     * Indexed by the raw code-rate byte minus one in storePollingData: a byte of 3 selects
     * DVB_S_3_4, while 0, a negative byte or any value above the six entries shows "---".
     */
    private static final Coderate[] CODERATES = new Coderate[] {
        Coderate.DVB_S_1_2, Coderate.DVB_S_2_3, Coderate.DVB_S_3_4, Coderate.DVB_S_5_6, Coderate.DVB_S_6_7, Coderate.DVB_S_7_8 };
    /**
     * Single shared event handed to the stored combo listeners when uploadAllData2Unit replays
     * their current selections without user input; the same instance is reused for every call.
     */
    static final ActionEvent DUMMY_ACTION_EVENT = new ActionEvent(new Object(), 200174, "DO NOT USE THREAD", 1L, 0);
    
    /**
     * Listener maps are keyed by TWIN and keep the exact instance added to each combo, so dispose
     * can remove that same object and uploadAllData2Unit can invoke it directly. The stream-tab
     * maps get an entry for every twin.
     */
    private final Map frontendListeners = new HashMap();
    private final Map tvRadioListeners = new HashMap();
    private final Map programListeners = new HashMap();
    private final Map languageListeners = new HashMap();

    /**
     * Filled for every twin by initOutputTabActions; the frequency, level and TV standard maps
     * below hold entries for only some twins.
     */
    private final Map hfPowerListeners = new HashMap();

    /**
     * Holds OutputFrequencyListener objects, not ActionListeners, registered only under the twins
     * of index 0 and 2; dispose looks them up separately to detach them from the spinner's focus
     * and change listener lists.
     */
    private final Map outputFocusListeners = new HashMap();
    /**
     * Only the twins of index 0 and 2 get a level listener, one per output pair.
     */
    private final Map levelListeners = new HashMap();
    /**
     * Only the twin of index 0 gets a TV standard listener, since every output reads the single
     * outputTVStandardA parameter.
     */
    private final Map tvStandardListeners = new HashMap();
    private final Map videoModeListeners = new HashMap();
    private final Map audioModeListeners = new HashMap();
    private final Map volumeListeners = new HashMap();
 
    /**
     * Extras-tab listeners, one of each kind per twin, registered by initExtrasTabActions.
     */
    private final Map cniCountryListeners = new HashMap();
    private final Map cniProgramListeners = new HashMap();
    private final Map teletextListeners = new HashMap();
    
    /**
     * Receives CI slot status texts, module names and CI parameters. updatePollingGUIComponents
     * dereferences it when the CI tab is selected, and uploadAllData2Unit always does, so it has
     * to be set before either of them runs.
     */
    CIConfigPanelController ciConfigPanel;
    
    /**
     * Null until a frame is attached; initPortFrame returns early once it is set. performPolling,
     * clearStreamCombos, updatePollingGUIComponents and updateFrontendComboTooltips check it for
     * null, while the tab-action code, the GUI-init code and the listener removal in dispose
     * dereference it directly.
     */
    UfoCompactFrameUFO395 frame;
    ChangeListener tabChangeListener;
    /**
     * One map per twin index, created in initController and handed to pollTVRadioData as that
     * twin's channel map; dispose clears the contents but keeps the array.
     */
    Map[] channelMaps;
    /**
     * Per-twin-index flags. clearStreamCombos sets both of them, and handlePollingParameter does
     * too when a table state is nonzero; both whole arrays go to pollTVRadioData. initController
     * starts every entry at true so the first poll refreshes every list.
     */
    private boolean[] needsRefresh;
    boolean[] needsUpdate;
    
    /**
     * Created once in initController and bound there to twelve parameters per twin; dispose
     * releases it and sets it to null, so only a new initController call brings it back.
     */
    private TranscoderListUtil transcoderListUtil;
    
    /**
     * True only while setCniSelection rebuilds the CNI country and program combos; it is set back
     * to false at the end of that method.
     */
    boolean networkUpdating = false;
    
    /**
     * A nesting counter rather than a flag: it is raised and lowered inside synchronized(this)
     * blocks around super.initGUIComponents and pollTVRadioData, with the decrement in finally so
     * an exception cannot leave it raised. While it is nonzero the handle...Event methods that
     * check it return at once, so values pushed into the GUI by those calls are not written back
     * to the unit. volatile lets handlers on other threads see the current count.
     */
    volatile int eventSuppressionDepth = 0;
    
    public String getVersion() {
        return "1.42";
    }

    /**
     * Builds a flat, row-major table with getNumberOfTooltipColumns() columns and eight rows. The
     * first row holds the quadrant labels; the rest hold satellite, RF transponder, ZF frequency,
     * program, language, output frequency and output channel, each led by its label. With
     * multiplicity 4 the array has 40 entries: entry 0 is blank, entries 1 to 4 read Quad 1 to
     * Quad 4, and entry 5 holds the satellite label.
     */
    protected String[] getBriefInformation() {
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        
        // Eight rows times (multiplicity + 1) columns; pos must end exactly at this size, so
        // adding a row needs this factor raised too.
        int offset = 8 * (multiplicity + 1);
        String[] tooltipInfo = new String[offset];
        int pos = 0;
        
        // Quadrant
        tooltipInfo[pos++] = " ";
        for (int i = 1;i <= multiplicity;i++) {
            tooltipInfo[pos++] = "Quad " + i; 
        }
        
        // Each stream twin's frontendNumber is read once here for the satellite and ZF rows; the
        // RF row below reads the same parameter again.
        byte[] frontendNumber = new byte[multiplicity];
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            frontendNumber[i] = ((Byte) getUnit().getParameter("frontendNumber" + twin.getName()).getValue()).byteValue();
        }
        
        // Satellite
        tooltipInfo[pos++] = RESOURCE_BUNDLE.getString("ChannelUnit.satellite");
        for (int i = 0;i < multiplicity;i++) {
            // Maps frontend 0 to the suffix "I" and frontend 1 to "II", so the satellite comes
            // from the input that feeds this twin; a frontendNumber outside 0 and 1 makes
            // substring throw StringIndexOutOfBoundsException.
            String freqString = "II".substring(0, frontendNumber[i] + 1);
            short satID = getUnit().getParameter("satID" + freqString).getShortValue();
            Satellite sat = SatController.getInstance().getSatellite(satID);
            tooltipInfo[pos++] = getNonEmptyString(sat == null ? " " : sat.getDisplayName()); 
        }
        
        // Transponder frequency (RF)
        tooltipInfo[pos++] = RESOURCE_BUNDLE.getString("ChannelUnit.transponder");
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            String freqString = "II".substring(0, ((Byte) getUnit().getParameter("frontendNumber" + twin.getName()).getValue()).byteValue() + 1);
            Float inputFreq = getUnit().getParameter("inputFrequency" + freqString).getFloatValue();
            Integer loFreq = getUnit().getParameter("loFrequency" + freqString).getIntValue();
            // RF is shown only when both the ZF input frequency and the LO frequency are nonzero.
            // An input of 1200.5 with an LO of 9750 gives 10950.5 MHz followed by the transponder
            // label; otherwise the cell stays empty.
            if (inputFreq != null && inputFreq.floatValue() != 0 && loFreq != null && loFreq.intValue() != 0) {
                UswFrequency rf = new UswFrequency(inputFreq + loFreq.intValue(), UswFrequency.Unit.MHZ);
                tooltipInfo[pos++] = rf.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", " + getTransponderLabel(twin);
            } else {
                tooltipInfo[pos++] = "";
            }
        }

        // Transponder frequency (ZF)
        tooltipInfo[pos++] = RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency");
        for (int i = 0;i < multiplicity;i++) {
            String freqString = "II".substring(0, frontendNumber[i] + 1);
            // Unlike the RF row, the ZF cell is filled even when the value is zero or unset, using
            // getNonEmptyString on the raw parameter value.
            tooltipInfo[pos++] = getNonEmptyString(getUnit().getParameter("inputFrequency" + freqString).getValue()) + " " + "MHz";
        }

        // Current program
        tooltipInfo[pos++] = RESOURCE_BUNDLE.getString("ChannelUnit.program");
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            tooltipInfo[pos++] = getNonEmptyString(getUnit().getParameter("currentProgram" + twin.getName()).getValue());
        }
        
        // Current language
        tooltipInfo[pos++] = RESOURCE_BUNDLE.getString("ChannelUnit.language");
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            tooltipInfo[pos++] = getNonEmptyString(getUnit().getParameter("currentLanguage" + twin.getName()).getValue());
        }

        // Output frequency
        tooltipInfo[pos++] = RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output");
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            tooltipInfo[pos++] = getNonEmptyString(getUnit().getParameter("outputFrequency" + twin.getName()).getValue()) + " " + "MHz";
        }

        // Output channel
        tooltipInfo[pos++] = RESOURCE_BUNDLE.getString("ChannelUnit.channel");
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            tooltipInfo[pos++] = getNonEmptyString(getUnit().getParameter("outputChannel" + twin.getName()).getValue());
        }
        
        return tooltipInfo;
    }
    
    /**
     * Returns the number of columns for the tooltip table.
     */
    public int getNumberOfTooltipColumns() {
    	// One label column plus one column per twin, matching the row width getBriefInformation
    	// uses for its array.
    	return getUnit().getTwinType().getMultiplicity() + 1;
    }
    
    /**
     * This method should create all data statements for loading all values from unit.
     * 
     * @return all data statements
     */
    protected Collection getLoadDataStatements() {
        // Before building any statement it empties the stream combos, resets program, SID and
        // language values for every twin and resets the CI values, so values from the previous
        // load do not stay visible while the reload is in flight.
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        
        //reset frontends
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            clearStreamCombos(twin);
            resetStreamComboParamValues(twin);
        }
        resetCiConfigParamValues();
        
        Collection loadDataStatements = new ArrayList(multiplicity);
        // Walks five twin indices regardless of multiplicity and adds one read statement for each
        // twin that has an all-parameter set, built from that set's address and parameter byte.
        // Twins without a set are skipped, so the result can hold fewer than five statements.
        for (int i = 0;i < 5;i++) {
	        GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
	        IBunchParameterSetInfo bunch;
	        if ((bunch = getUnit().getAllParameterSet(twin)) != null) {
	            loadDataStatements.add(new DataStatement(new byte[] {bunch.getUfoAddress(), 0, 12, 2, bunch.getUfoParam(), 0}, 262, 2000));
	        }
        }
		
        return loadDataStatements;
    }
    
    /**
     * This method should create the reload statements for reloading the transponder.
     *  
     * @return the reload statements
     */
    protected Collection getReloadStatements() {
        // One statement per twin, addressed by the 1-based twin number in the first byte:
        // multiplicity 4 gives addresses 1, 2, 3 and 4, with the remaining bytes identical.
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        Collection reloadStatements = new ArrayList(multiplicity);

        for (int i = 1;i <= multiplicity;i++) {
            reloadStatements.add(new DataStatement(new byte[] {(byte) i, 0, 3, 1, 0}));
        }
            
        return reloadStatements;
    }
    
    /**
     * This method should create the statements for saving the data.
     * 
     * @return The statements
     */
    protected Collection getSaveDataStatements() {
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        Collection saveDataStatements = new ArrayList(multiplicity);
        
        // Same 1-based addressing as the reload statements: one save statement per twin, with
        // first byte 1 up to multiplicity.
        for (int i = 1;i <= multiplicity;i++) {
            saveDataStatements.add(new DataStatement(new byte[] {(byte) i, 0, 14, 0}, 262, 1000));
        }
        
        return saveDataStatements;
    }
    
    /**
     * Version query sent to address 1 only.
     */
    protected DataStatement getVersionStatement() {
        return new DataStatement(new byte[] {1, 0, 80, 0});
    }
    
    /**
     * The selected tab decides what is read. The extras tab reads nothing, and the CI tab reads
     * only the two slot states and returns null. Every other tab reads each twin's polling
     * parameter set and returns the concatenated payloads for storePollingData. A null return with
     * a true polling result therefore means there is nothing to store, not a failure.
     */
    protected byte[] performPolling() {
        if (frame != null && frame.getSelectedTabIndex() == frame.getExtrasTabIndex()) {
            setLastPollingResult(true);
            return null;
        }
        // common interface tab
        if (frame !=  null && frame.getSelectedTabIndex() == frame.getCiTabIndex()) {
            // Exactly two slots are queried. A reply updates the slot state from byte 5 only when
            // it is longer than five bytes and byte 4 is zero; otherwise the previous state is
            // kept.
            for (int i = 0;i < 2;i++) {
                byte ufoAddress = getUnit().getParameter("slotState" + i).getUfoAddress();
                byte ufoParam = getUnit().getParameter("slotState" + i).getUfoParam();                
                byte[] data;
                byte[] command = new byte[] {ufoAddress, 0, 12, 3, ufoParam, 0, (byte) i};
                if ((data = transferData(IPlugin.TransferMode.READ, command, false)) != null && data.length > 5 && data[4] == 0) {
                    getUnit().getParameter("slotState" + i).setValue(data[5]);
                }
            }
            // Queued with EventQueue.invokeLater so the slot display is refreshed on the event
            // dispatch thread after the reads.
            UpdatePollingGuiTask updateTask = new UpdatePollingGuiTask(this);
            EventQueue.invokeLater(updateTask);
            setLastPollingResult(true);
            return null;
        }
    
        byte[] valueData = null;
        byte[] data;
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            IBunchParameterSetInfo bunch;
            // A twin without a polling set is logged and skipped. storePollingData skips the same
            // twins without advancing its start index, so the offsets of the remaining twins stay
            // aligned.
            if ((bunch = getUnit().getPollingParameterSet(twin)) == null) {
                LOGGER.warn("UfoCompactControllerUFO395.performPolling(...): Unable to get polling parameter set for controller " + twin.getName());
            } else {
	            byte[] command = new byte[] {bunch.getUfoAddress(), 0, 12, 2, bunch.getUfoParam(), 0};
	            // A single failed read aborts the whole poll, discarding payloads already
	            // collected from earlier twins and reporting failure.
	            if ((data = transferData(IPlugin.TransferMode.READ, command, 1000, 262, false)) == null) {
	                setLastPollingResult(false);
	                return null;
	            }
	            
	            // Payload length is unsigned byte 3 minus one, starting at byte 5 of the reply:
	            // with byte 3 equal to 33 the copy takes 32 bytes, data[5] through data[36].
	            byte[] dataCopy = new byte[(data[3] & 0xFF) - 1];
	            System.arraycopy(data, 5, dataCopy, 0, dataCopy.length);
	            // Payloads are appended in twin order: a 32-byte payload for A and a 40-byte
	            // payload for B give 72 bytes, with B starting at offset 32.
	            if (valueData == null) {
	                valueData = dataCopy;
	            } else {
	                byte[] tmp = new byte[valueData.length + dataCopy.length];
	                System.arraycopy(valueData, 0, tmp, 0, valueData.length);
	                System.arraycopy(dataCopy, 0, tmp, valueData.length, dataCopy.length);
	                valueData = tmp;
	            }
            }
        }
        
        // Succeeds when at least one twin contributed a payload; if every twin lacked a polling
        // set, the result is null and false.
        setLastPollingResult(valueData != null);
        return valueData;
    }
    
    /**
     * A null unit yields multiplicity 0 and empty arrays. The per-twin arrays and maps are
     * allocated before super.initController is called, and every refresh and update flag starts
     * true so the first poll rebuilds each twin's lists.
     */
    @Override
    public void initController(ChannelUnit unit, USW30PortController portController) {
        int multiplicity = unit == null ? 0 : unit.getTwinType().getMultiplicity();
        
        channelMaps = new Map[multiplicity];
        needsRefresh = new boolean[multiplicity];
        needsUpdate = new boolean[multiplicity];
        
        for (int i = 0;i < multiplicity;i++) {
            channelMaps[i] = new HashMap();
            needsRefresh[i] = true;
            needsUpdate[i] = true;
        }
        
        super.initController(unit, portController);
        
        // Created only on the first call; later calls reuse the instance and only rebind its
        // parameters.
        if (transcoderListUtil == null) {
            transcoderListUtil = new TranscoderListUtil(this);
        }
        
        if (getUnit() != null && multiplicity > 0) {
            for (int i = 0;i < multiplicity;i++) {
                GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
                String suffix = twin.getName();
                
                transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.SAT_ID, twin, getUnit().getParameter("satID" + suffix));
                transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.INPUT_FREQ, twin, getUnit().getParameter("inputFrequency" + suffix));
                transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.LO_FREQ, twin, getUnit().getParameter("loFrequency" + suffix));
                transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.TV_RADIO_MODE, twin, getUnit().getParameter("tvRadioMode" + suffix));
                transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_PROGRAM, twin, getUnit().getParameter("currentProgram" + suffix));
                transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.SID_TV, twin, getUnit().getParameter("sidOfTVProgram" + suffix));
                transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.SID_RADIO, twin, getUnit().getParameter("sidOfRadioProgram" + suffix));
                transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_LANG, twin, getUnit().getParameter("currentLanguage" + suffix));
                transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TV_PROGRAMS, twin, getUnit().getParameter("numTVPrograms" + suffix));
                transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_RADIO_PROGRAMS, twin, getUnit().getParameter("numRadioPrograms" + suffix));
                transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TV_LANGS, twin, getUnit().getParameter("numTVLanguages" + suffix));
                transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_RADIO_LANGS, twin, getUnit().getParameter("numRadioLanguages" + suffix));
            }
        }
    }
    
    /**
     * No-op once a frame exists; otherwise InitTabsTask is run through invokeASAP.
     */
    public void initPortFrame() {
        if (frame != null) return;
        
        InitTabsTask initTabsTask = new InitTabsTask(this);
        InvocationUtility.invokeASAP(initTabsTask);
    }
    
    /**
     * Registers four combo listeners per twin and records each in its map; frame must already be
     * set, since the combos are fetched from it without a null check.
     */
    public void initStreamTabActions() {
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            
            FrontendNumberAction fna = new FrontendNumberAction(this, twin);
            frontendListeners.put(twin, fna);
            frame.getFrontendCombo(twin).addActionListener(fna);

            TvRadioModeAction tvRadio = new TvRadioModeAction(this, twin);
            tvRadioListeners.put(twin, tvRadio);
            frame.getTvRadioCombo(twin).addActionListener(tvRadio);
            
            ProgramSelectAction prog = new ProgramSelectAction(this, twin);
            programListeners.put(twin, prog);
            frame.getProgramCombo(twin).addActionListener(prog);

            LanguageSelectAction lang = new LanguageSelectAction(this, twin);
            languageListeners.put(twin, lang);
            frame.getLanguageCombo(twin).addActionListener(lang);
        }
    }
    
    public void initOutputTabActions() {
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            
            HfPowerAction hf = new HfPowerAction(this, twin);
            hfPowerListeners.put(twin, hf);
            frame.getHfPowerCombo(twin).addActionListener(hf);

            // Frequency listeners exist only for the first output of each pair. i / 2 maps index 0
            // to twin A and index 2 to twin B, which handleOutputFrequencyEvent shifts back, so A
            // means output A and B means output C. The map key is the output twin, A or C.
            if (i == 0 || i == 2) {
                GUIElement.TWIN sourceTwin = GUIElement.TWIN.getTwinForIndex(i / 2); 
                OutputFrequencyListener ofl = new OutputFrequencyListener(this, sourceTwin);
                outputFocusListeners.put(twin, ofl);
                // The same listener object is added as both focus and change listener on the
                // spinner of this output's channel control, and dispose removes it from both
                // lists.
                ChannelControl control = getUnit().getChannelControlElement("outputChannelControl" + twin.getName()).getControl();
                control.getView().getFrequencyGroup().getSpinner().addFocusListener(ofl);
                control.getView().getFrequencyGroup().getSpinner().addChangeListener(ofl);
            }
            
            // Level is set per output pair, so only the first output of each pair gets a listener;
            // the level combo of the second output is disabled in initGUIComponentsInternalOutput.
            if (i == 0 || i == 2) {
                OutputLevelAction level = new OutputLevelAction(this, twin);
                levelListeners.put(twin, level);
                frame.getLevelCombo(twin).addActionListener(level);
            }
            
            // A single TV standard listener on twin A covers all outputs, and it is given the
            // multiplicity.
            if (i == 0) {
                TvStandardAction tvs = new TvStandardAction(this, twin, multiplicity);
                tvStandardListeners.put(twin, tvs);
                frame.getTvStandardCombo(twin).addActionListener(tvs);
            }
            
            VideoModeAction videoModeAction = new VideoModeAction(this, twin);
            videoModeListeners.put(twin, videoModeAction);
            frame.getVideoModeCombo(twin).addActionListener(videoModeAction);
            
            AudioModeAction audioModeAction = new AudioModeAction(this, twin);
            audioModeListeners.put(twin, audioModeAction);
            frame.getAudioModeCombo(twin).addActionListener(audioModeAction);
            
            OutputVolumeAction volume = new OutputVolumeAction(this, twin);
            volumeListeners.put(twin, volume);
            frame.getVolumeCombo(twin).addActionListener(volume);
        }
    }
    
    /**
     * CNI country, CNI program and teletext listeners, one of each per twin.
     */
    public void initExtrasTabActions() {
    	int multiplicity = getUnit().getTwinType().getMultiplicity();
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);

            CniNetworkListAction cniCountry = new CniNetworkListAction(this, twin);
            cniCountryListeners.put(twin, cniCountry);
            frame.getCniCountryCombo(twin).addActionListener(cniCountry);

            CniProgramSelectAction cniProgram = new CniProgramSelectAction(this, twin);
            cniProgramListeners.put(twin, cniProgram);
            frame.getCniProgramCombo(twin).addActionListener(cniProgram);

            TeletextSelectAction teletext = new TeletextSelectAction(this, twin);
            teletextListeners.put(twin, teletext);
            frame.getTeletextCombo(twin).addActionListener(teletext);
    	}
    }

	/**
	 * Listeners are detached from the frame's combos and spinners while the frame still exists.
	 * Then super.dispose runs, the maps and channel maps are emptied, the transcoder list utility
	 * is released, and finally the frame is disposed and set to null. A listener is removed only
	 * when its map holds an entry, so tabs whose actions were never initialised are skipped.
	 */
	@Override
	public void dispose() {
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            ActionListener listener;
            
            if ((listener = (ActionListener) frontendListeners.get(twin)) != null) {
                frame.getFrontendCombo(twin).removeActionListener(listener);
            }
            if ((listener = (ActionListener) tvRadioListeners.get(twin)) != null) {
                frame.getTvRadioCombo(twin).removeActionListener(listener);
            }
            if ((listener = (ActionListener) programListeners.get(twin)) != null) {
                frame.getProgramCombo(twin).removeActionListener(listener);
            }
            if ((listener = (ActionListener) languageListeners.get(twin)) != null) {
                frame.getLanguageCombo(twin).removeActionListener(listener);
            }

            if ((listener = (ActionListener) hfPowerListeners.get(twin)) != null) {
                frame.getHfPowerCombo(twin).removeActionListener(listener);
            }

            // Frequency listeners are detached through the channel control of the key twin, which
            // is the same control they were added to in initOutputTabActions.
            OutputFrequencyListener ofl;
            if ((ofl = (OutputFrequencyListener) outputFocusListeners.get(twin)) != null) {
                ChannelControl control = getUnit().getChannelControlElement("outputChannelControl" + twin.getName()).getControl();
                control.getView().getFrequencyGroup().getSpinner().removeFocusListener(ofl);
                control.getView().getFrequencyGroup().getSpinner().removeChangeListener(ofl);
            }
            if ((listener = (ActionListener) levelListeners.get(twin)) != null) {
                frame.getLevelCombo(twin).removeActionListener(listener);
            }
            if ((listener = (ActionListener) tvStandardListeners.get(twin)) != null) {
                frame.getTvStandardCombo(twin).removeActionListener(listener);
            }
            if ((listener = (ActionListener) videoModeListeners.get(twin)) != null) {
                frame.getVideoModeCombo(twin).removeActionListener(listener);
            }
            if ((listener = (ActionListener) audioModeListeners.get(twin)) != null) {
                frame.getAudioModeCombo(twin).removeActionListener(listener);
            }
            if ((listener = (ActionListener) volumeListeners.get(twin)) != null) {
                frame.getVolumeCombo(twin).removeActionListener(listener);
            }

            if ((listener = (ActionListener) cniCountryListeners.get(twin)) != null) {
                frame.getCniCountryCombo(twin).removeActionListener(listener);
            }
            if ((listener = (ActionListener) cniProgramListeners.get(twin)) != null) {
                frame.getCniProgramCombo(twin).removeActionListener(listener);
            }
            if ((listener = (ActionListener) teletextListeners.get(twin)) != null) {
                frame.getTeletextCombo(twin).removeActionListener(listener);
            }
        }

		super.dispose();
        
        // channelMaps is allocated in initController, so dispose relies on that call having run.
        for (int i = 0;i < channelMaps.length;i++) {
            channelMaps[i].clear();
        }
        
        frontendListeners.clear();
        tvRadioListeners.clear();
        programListeners.clear();
        languageListeners.clear();
        
        hfPowerListeners.clear();
        outputFocusListeners.clear();
        levelListeners.clear();
        tvStandardListeners.clear();
        videoModeListeners.clear();
        audioModeListeners.clear();
        volumeListeners.clear();
        
        cniCountryListeners.clear();
        cniProgramListeners.clear();
        teletextListeners.clear();
        
        if (transcoderListUtil != null) {
            transcoderListUtil.dispose();
            transcoderListUtil = null;
        }
        
        // The frame is dropped only here; the tab change listener is removed before the frame is
        // disposed.
        if (frame != null) {
            frame.removeTabChangeListener(tabChangeListener);
            frame.dispose();
            frame = null;
            tabChangeListener = null;
        }    
	}

    // --- Events ---
    
    public void handleInputSwitchEventI() {
        handleInputSwitchEvent(GUIElement.TWIN.A, true);
    }
    
    public void handleInputSwitchEventII() {
        handleInputSwitchEvent(GUIElement.TWIN.B, true);
    }
    
    /**
     * Polling is stopped while the input switch is applied and restarted at the end. The diseqc
     * value shown comes from the input the switch points at: with inputSwitchII equal to 0,
     * diseqcI is loaded into diseqcComboII. handleDiseqcEvent is then called with
     * inputSwitchChanged false, so it writes only when the combo and the stored value differ;
     * loadDiseqc chooses between the thread pool and the calling thread.
     */
    public void handleInputSwitchEvent(GUIElement.TWIN twin, boolean loadDiseqc) {
    	if (eventSuppressionDepth != 0) {
    		return;
    	}
        stopPolling();
        String suffix = twin.getDescription();
        
        byte inputSwitch = ((Byte) getUnit().getParameter("inputSwitch" + suffix).getValue()).byteValue();
        // Switch 0 selects suffix "I" and 1 selects "II"; other values make substring throw.
        String freqString = "II".substring(0, inputSwitch + 1);
        byte diseqcIndex = ((Byte) getUnit().getParameter("diseqc" + freqString).getValue()).byteValue();
        getUnit().getGUIElement("diseqcCombo" + suffix).setGUIObjectValue(new Byte(diseqcIndex), GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
        
        // Streams fed by this frontend lose their program lists, since their input has changed.
        clearStreamTabForFrontend(twin);
        updateAfterInputSwitchChange();

        handleDiseqcEvent(twin, false, loadDiseqc);
        startPolling();
    }
    
    public void handleSatEventI() {
        handleSatEvent(GUIElement.TWIN.A);
    }
    
    public void handleSatEventII() {
        handleSatEvent(GUIElement.TWIN.B);
    }
    
    /**
     * The satellite chosen in the input's sat control is stored on the input parameter and copied
     * to the satID of every stream whose frontendNumber equals this twin's index; with C on
     * frontend 1, an edit on twin B also sets satIDC. Firmware below 0.5 receives it through the
     * port controller, and newer firmware through handleLoFrequencyEvent, which writes the
     * additional-parameter block.
     */
    public void handleSatEvent(GUIElement.TWIN twin) {
    	if (eventSuppressionDepth != 0) {
    		return;
    	}
        double unitSWVersion = getUnitSWVersionNumber();
        short satID = getUnit().getSatControlElement("inputSatControl" + twin.getDescription()).getControl().handleSatList();
        getUnit().getParameter("satID" + twin.getDescription()).setShortValue(satID);
        
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        byte frontendNumber;
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN streamTwin = GUIElement.TWIN.getTwinForIndex(i);
            
            frontendNumber = ((Byte) getUnit().getParameter("frontendNumber" + streamTwin.getName()).getValue()).byteValue();
            // Twin A stands for frontend 0 and twin B for frontend 1, so comparing with the
            // stream's frontendNumber selects the streams fed by this input.
            if (frontendNumber == twin.getIndex()) {
                getUnit().getParameter("satID" + streamTwin.getName()).setShortValue(satID);
            }
        }
        
        if (unitSWVersion < .5) {
            getPortController().setSatIDToUFX(satID, twin.getIndex(), getUnit().getType());
        } else {
            handleLoFrequencyEvent(twin);
        }
        
        // Refresh the frontend tooltips
        updateFrontendComboTooltips();
    }
    
    public void handleTransponderEventI() {
        handleTransponderEvent(GUIElement.TWIN.A);
    }
    
    public void handleTransponderEventII() {
        handleTransponderEvent(GUIElement.TWIN.B);
    }
    
    /**
     * Applies the chosen transponder: refreshes the program list in the sat control, sends the
     * symbol rate on the thread pool and refreshes the tooltips. When the input's diseqc index is
     * nonzero and the preferences allow it, a new index is derived from the transponder's
     * polarization and band and put into the combo.
     */
    public void handleTransponderEvent(GUIElement.TWIN twin) {
    	if (eventSuppressionDepth != 0) {
    		return;
    	}
        String suffix = twin.getDescription();
        getUnit().getSatControlElement("inputSatControl" + suffix).getControl().handleProgList();
        handleInputSymbolRateEvent(twin, true);
        updateFrontendComboTooltips();
        
        String freqString = "II".substring(0, ((Byte) getUnit().getParameter("inputSwitch" + suffix).getValue()).byteValue() + 1);
        byte diseqcIndex;
        if ((diseqcIndex = ((Byte) getUnit().getParameter("diseqc" + freqString).getValue()).byteValue()) != 0) {
            if (FrequencyPrefs.getInstance().isDiseqcChangeableAutomatically()) {
                short satID = getUnit().getParameter("satID" + suffix).getShortValue();
                // The RF frequency is the stored ZF input frequency plus the LO frequency; both
                // the polarization lookup and the band decision use this sum.
                float frequency = ((Float) getUnit().getParameter("inputFrequency" + suffix).getValue()).floatValue() 
                	+ ((Integer) getUnit().getParameter("loFrequency" + suffix).getValue()).intValue();
                ISatelliteConstants.Polarization pol;
                // The index starts at 1 and is built up: horizontal polarization sets it to 2, a
                // frequency at or above the satellite's switch frequency adds 2, and a current
                // index above 4 adds 4. Current index 6, horizontal and above the switch frequency
                // gives 2 + 2 + 4 = 8; vertical below it with current index 2 gives 1. An unknown
                // polarization gives 0, which leaves the combo untouched.
                byte newDiseqcIndex = 1;
                if ((pol = SatController.getInstance().getPolarization(satID, frequency)) == null) {
                    newDiseqcIndex = 0;
                } else {
                    if (ISatelliteConstants.Polarization.Horizontal.equals(pol)) {
                        newDiseqcIndex = 2;
                    }
                    if (frequency >= FrequencyPrefs.getInstance().getSwitchFrequency(satID)) {
                        newDiseqcIndex += 2;
                    }
                    
                    if ((diseqcIndex = ((Byte) getUnit().getParameter("diseqc" + freqString).getValue()).byteValue()) == 0) {
                        byte inputSwitch = ((Byte) getUnit().getParameter("inputSwitch" + suffix).getValue()).byteValue();
                        if (inputSwitch > 0) {
                            newDiseqcIndex += 4;
                        }
                    } else if (diseqcIndex > 4) {
                        newDiseqcIndex += 4;
                    }
                }
                
                // Only a nonzero index that differs from the current one is put into the combo;
                // otherwise the combo keeps its selection.
                if (newDiseqcIndex != 0) {
                    if (diseqcIndex != newDiseqcIndex) {
                        getUnit().getGUIElement("diseqcCombo" + suffix).setGUIObjectValue(new Byte(newDiseqcIndex), GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
                    }
                }
            }
        }
    }
    
    public void handleLoFrequencyEventI() {
        handleLoFrequencyEvent(GUIElement.TWIN.A);
    }
    
    public void handleLoFrequencyEventII() {
        handleLoFrequencyEvent(GUIElement.TWIN.B);
    }
    
    /**
     * The LO frequency read from the sat control is stored on the input. Firmware from 0.5 on
     * writes it together with the other additional parameters under additionalParamsVersion 1, the
     * version setAllParameters checks for on twin E; older firmware gets it through the port
     * controller. The value is then copied to the loFrequency of every stream fed by this input.
     */
    public void handleLoFrequencyEvent(GUIElement.TWIN twin) {
    	if (eventSuppressionDepth != 0) {
    		return;
    	}
        double unitSWVersion = getUnitSWVersionNumber();
        int freq = getUnit().getSatControlElement("inputSatControl" + twin.getDescription()).getControl().handleLOFreq();
        getUnit().getParameter("loFrequency" + twin.getDescription()).setValue(freq);
        
        if (unitSWVersion >= .5) {
            getUnit().getParameter("additionalParamsVersion").setShortValue((short) 1);
            Parameter writeParam = getUnit().getParameter("writeAdditionalParameters");
            writeParam.transferToChannelUnit(this, true);
        } else {
            getPortController().setLOFrequencyToUFX(freq, twin.getIndex(), getUnit().getType());
        }
        
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        byte frontendNumber;
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN streamTwin = GUIElement.TWIN.getTwinForIndex(i);
            
            frontendNumber = ((Byte) getUnit().getParameter("frontendNumber" + streamTwin.getName()).getValue()).byteValue();
            if (frontendNumber == twin.getIndex()) {
                getUnit().getParameter("loFrequency" + streamTwin.getName()).setValue(freq);
            }
        }
    }
    
    public void handleInputFrequencyEventI() {
        handleInputFrequencyEvent(GUIElement.TWIN.A, false, true);
    }
    
    public void handleInputFrequencyEventII() {
        handleInputFrequencyEvent(GUIElement.TWIN.B, false, true);
    }
    
    /**
     * An out-of-range frequency is replaced by the minimum, not by the nearest bound: with limits
     * 100 and 200, an entry of 250 becomes 100. Unless force is set, an unchanged value returns
     * before anything is stored or sent; uploadAllData2Unit passes force to resend the current
     * value.
     */
    public void handleInputFrequencyEvent(final GUIElement.TWIN twin, boolean force, boolean runInExecutor) {
    	if (eventSuppressionDepth != 0) {
    		return;
    	}
        float value = getUnit().getSatControlElement("inputSatControl" + twin.getDescription()).getControl().handleInputFreq();
        if (value < getUnit().getSatControlElement("inputSatControl" + twin.getDescription()).getMinFreq() || value > getUnit().getSatControlElement("inputSatControl" + twin.getDescription()).getMaxFreq()) {
            value = (float) getUnit().getSatControlElement("inputSatControl" + twin.getDescription()).getMinFreq();
        }
        
        float currentValue = ((Float) getUnit().getParameter("inputFrequency" + twin.getDescription()).getValue()).floatValue();
        
        if (currentValue == value && !force) {
            return;
        }
        
        // The new value goes to the input parameter and then, below, to every stream fed by this
        // input, before their program lists are cleared and the unit is marked modified.
        getUnit().getParameter("inputFrequency" + twin.getDescription()).setValue(value);
        
        stopPolling();
        
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        byte frontendNumber;
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN streamTwin = GUIElement.TWIN.getTwinForIndex(i);
            
            frontendNumber = ((Byte) getUnit().getParameter("frontendNumber" + streamTwin.getName()).getValue()).byteValue();
            if (frontendNumber == twin.getIndex()) {
                getUnit().getParameter("inputFrequency" + streamTwin.getName()).setValue(value);
            }
        }
        
        clearStreamTabForFrontend(twin);
        setChannelUnitModified(true);
        
        // Address and parameter byte come from the input-side parameter, so the device receives
        // one write per input, carried out by FloatParameterWriter.
        final byte param = getUnit().getParameter("inputFrequency" + twin.getDescription()).getUfoParam();
        final byte address = getUnit().getParameter("inputFrequency" + twin.getDescription()).getUfoAddress();
        
        Runnable runnable = new FloatParameterWriter(this, address, param, value);
        
        // With runInExecutor false the write runs in the caller's thread, as it does when
        // uploadAllData2Unit calls this while holding the communication lock.
        if (runInExecutor) {
        	THREAD_POOL.execute(runnable);
        } else {
        	runnable.run();
        }
    }
    
    /**
     * Only forwards to the sat control; unlike the other handlers, it neither checks
     * eventSuppressionDepth nor changes a parameter.
     */
    public void handleZfFrequencyEventI() {
        getUnit().getSatControlElement("inputSatControlI").getControl().handleZfFrequency();
    }
    
    public void handleZfFrequencyEventII() {
        getUnit().getSatControlElement("inputSatControlII").getControl().handleZfFrequency();
    }
    
    public void handleInputSymbolRateEventI() {
        handleInputSymbolRateEvent(GUIElement.TWIN.A, true);
    }
    
    public void handleInputSymbolRateEventII() {
        handleInputSymbolRateEvent(GUIElement.TWIN.B, true);
    }
    
    /**
     * The symbol rate is sent as an integer thousandfold, so 27.5 becomes 27500 via Math.round,
     * and setAllParameters divides the device value by 1000 when reading it back. Polling is
     * stopped first, and the streams of this frontend are cleared.
     */
    public void handleInputSymbolRateEvent(GUIElement.TWIN twin, boolean runInExecutor) {
    	if (eventSuppressionDepth != 0) {
    		return;
    	}
        stopPolling();
        String suffix = twin.getDescription();
        
        float value = getUnit().getSatControlElement("inputSatControl" + suffix).getControl().handleSymbolRate();
        getUnit().getParameter("inputSymbolRate" + suffix).setValue(value);
        
        clearStreamTabForFrontend(twin);
        setChannelUnitModified(true);
        
        final byte param = getUnit().getParameter("inputSymbolRate" + suffix).getUfoParam();
        final byte address = getUnit().getParameter("inputSymbolRate" + suffix).getUfoAddress();
        final int data = (int) Math.round(value * 1000.0);
        
        Runnable runnable = new IntParameterWriter(this, address, param, data);

        if (runInExecutor) {
        	THREAD_POOL.execute(runnable);
        } else {
        	runnable.run();
        }
    }
    
    public void handleDiseqcEventI() {
        handleDiseqcEvent(GUIElement.TWIN.A, true, true);
    }
    
    public void handleDiseqcEventII() {
        handleDiseqcEvent(GUIElement.TWIN.B, true, true);
    }
    
    /**
     * The diseqc parameter belongs to the input selected by this twin's switch, not to the twin
     * itself. It is written when the combo differs from the stored value or when
     * inputSwitchChanged forces it. If the other twin uses the same input, its combo is set to the
     * same index and its streams are cleared too, so both views of the shared value stay in step.
     */
    public void handleDiseqcEvent(GUIElement.TWIN twin, boolean inputSwitchChanged, boolean runInExecutor) {
    	if (eventSuppressionDepth != 0) {
    		return;
    	}
        String suffix = twin.getDescription();

        byte inputSwitch = ((Byte) getUnit().getParameter("inputSwitch" + suffix).getValue()).byteValue();
        String freqString = "II".substring(0, inputSwitch + 1);
        byte oldDiseqcIndex = ((Byte) getUnit().getParameter("diseqc" + freqString).getValue()).byteValue();
        // The combo yields an Integer index while the parameter holds a Byte; the comparison below
        // works on their primitive values.
        int selectedDiseqcIndex = ((Integer) getUnit().getGUIElement("diseqcCombo" + suffix).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).intValue();
        if (inputSwitchChanged || oldDiseqcIndex != selectedDiseqcIndex) {
            clearStreamTabForFrontend(twin);
            getUnit().getParameter("diseqc" + freqString).setValue(selectedDiseqcIndex);
            getUnit().getParameter("diseqc" + freqString).transferToChannelUnit(this, runInExecutor);
        }
        
        // Only A and B are expected here: A's partner is B, and any other twin is paired with A.
        GUIElement.TWIN twinOther = GUIElement.TWIN.A.equals(twin) ? GUIElement.TWIN.B : GUIElement.TWIN.A;
        String suffixOther = twinOther.getDescription();
        
        byte inputSwitchOther = ((Byte) getUnit().getParameter("inputSwitch" + suffixOther).getValue()).byteValue();
        if (inputSwitch == inputSwitchOther) {
            getUnit().getGUIElement("diseqcCombo" + suffixOther).setGUIObjectValue(new Integer(selectedDiseqcIndex), GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
            clearStreamTabForFrontend(twinOther);
        }
    }
    
    /**
     * twin names an output pair, A for the first and B for the second. The frequency comes from
     * the pair's first output, found by shifting the index left by one (A to A, B to C). The
     * second output, at the shifted index plus one (B or D), gets the next raster frequency and
     * its channel name, and its control is moved to match. Only the pair-level parameter named by
     * getDescription is sent to the unit.
     */
    public void handleOutputFrequencyEvent(GUIElement.TWIN twin, boolean runInExecutor) {
    	if (eventSuppressionDepth != 0) {
    		return;
    	}
        String suffix = GUIElement.TWIN.getTwinForIndex((twin.getIndex() << 1)).getName();

        ChannelControl control = getUnit().getChannelControlElement("outputChannelControl" + suffix).getControl();
        float frequency = control.handleFrequency();
        getUnit().getParameter("outputFrequency" + suffix).setValue(frequency);

        String suffix2 = twin.getDescription();
        getUnit().getParameter("outputFrequency" + suffix2).setValue(frequency);
        
        // Every output uses the single outputTVStandardA setting, mapped by toTvStandard, for both
        // channel names and the next-frequency step.
        TvStandards std = toTvStandard(((Byte) getUnit().getParameter("outputTVStandardA").getValue()).byteValue());     
        String channel = ChannelRasterUtility.getChannelName(std, frequency);
        getUnit().getParameter("outputChannel" + suffix).setValue(channel);

        float nextFrequency = ChannelRasterUtility.calculateNextFrequency(std, frequency);
        suffix = GUIElement.TWIN.getTwinForIndex((twin.getIndex() << 1) + 1).getName();
        getUnit().getParameter("outputFrequency" + suffix).setValue(nextFrequency);
        
        String nextChannel = ChannelRasterUtility.getChannelName(std, nextFrequency);
        getUnit().getParameter("outputChannel" + suffix).setValue(nextChannel);

        control = getUnit().getChannelControlElement("outputChannelControl" + suffix).getControl();
        control.setFrequencyValue(nextFrequency);
        
        setChannelUnitModified(true);

        // The frequency is scaled by 1000 before encoding, mirrored by the division by 1000 in
        // setAllParameters; HexCodeUtility.fromFloat produces the bytes TransferWriteTask sends.
        final byte data[] = HexCodeUtility.fromFloat(frequency * 1000.0F, true);
        final byte value = getUnit().getParameter("outputFrequency" + suffix2).getUfoParam();
        final byte address = getUnit().getParameter("outputFrequency" + suffix2).getUfoAddress();
        
        Runnable runnable = new TransferWriteTask(this, address, value, data);
        
        if (runInExecutor) {
        	THREAD_POOL.execute(runnable);
        } else {
        	runnable.run();
        }
    }
    
    /**
     * Resets a single stream twin: the omega state reset goes through invokeASAP, while clearing
     * the combos and resetting the parameters happen on the calling thread.
     */
    public void clearStreamTabForTwin(GUIElement.TWIN twin) {

        InvocationUtility.invokeASAP(new ResetOmegaStateTask(this, twin));
        
        clearStreamCombos(twin);
        resetStreamComboParamValues(twin);
    }
    
    /**
     * twin is an input here, index 0 or 1. After the tooltip refresh and a ResetFrontendTask,
     * every stream whose frontendNumber equals that index is cleared: with A and B on frontend 0
     * and C and D on frontend 1, twin B clears C and D.
     */
    public void clearStreamTabForFrontend(GUIElement.TWIN twin) {
    	// Refresh the frontend tooltips
    	updateFrontendComboTooltips();
    	
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        byte frontend;
        
        InvocationUtility.invokeASAP(new ResetFrontendTask(this, twin, multiplicity));
        
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN streamTwin = GUIElement.TWIN.getTwinForIndex(i);
            
            frontend = ((Byte) getUnit().getParameter("frontendNumber" + streamTwin.getName()).getValue()).byteValue();
            if (frontend == twin.getIndex()) {
            	clearStreamCombos(streamTwin);
                resetStreamComboParamValues(streamTwin);
            }
        }
    }
    
    /**
     * The flags are raised whether or not a frame exists, so the next poll refreshes this twin's
     * lists; clearing the combos is scheduled only when there is a frame. The twin's index must be
     * below multiplicity.
     */
    public void clearStreamCombos(GUIElement.TWIN twin) {
        final int index = twin.getIndex();
        needsRefresh[index] = true;
        needsUpdate[index] = true;
        
        if (frame != null) {
            ClearProgramComboTask clearTask = new ClearProgramComboTask(this, twin);
            InvocationUtility.invokeASAP(clearTask);
        }
    }
    
    /**
     * SIDs go to 0 and program and language names to empty strings; uploadAllData2Unit copies
     * these values before its handlers reach this reset.
     */
    public void resetStreamComboParamValues(GUIElement.TWIN twin) {
        String suffix = twin.getName();
        
        getUnit().getParameter("sidOfTVProgram" + suffix).setValue(0);
        getUnit().getParameter("sidOfRadioProgram" + suffix).setValue(0);
        getUnit().getParameter("currentProgram" + suffix).setValue("");
        getUnit().getParameter("currentLanguage" + suffix).setValue("");
    }
    
    /**
     * State 4 is the same value updateCiSlotDisplay assigns to slots beyond numCISlots; both
     * module names are emptied.
     */
    public void resetCiConfigParamValues() {
        getUnit().getParameter("slotState0").setValue((byte) 4);
        getUnit().getParameter("slotState1").setValue((byte) 4);
        getUnit().getParameter("moduleName0").setValue("");
        getUnit().getParameter("moduleName1").setValue("");
    }
    
    // -- GUIElem-Handling --
    
    @Override
    public void initGUIComponents() {
        // When the panel is not connected, the live lock, code rate, BER and SNR values of both
        // inputs and every twin's omega state are zeroed, so the GUI does not show old readings.
        // The superclass initialisation then runs with eventSuppressionDepth raised, so values it
        // puts into the controls do not trigger writes through the handle...Event methods, and a
        // RefreshGuiTask follows.
        boolean connected = getPortController().getControlPanel().isConnected();
        
        if (!connected) {
            // i runs over 1 and 2, giving the input suffixes "I" and "II".
            for (int i = 1;i < 3;i++) {
                String suffix = "II".substring(0, i);
                getUnit().getParameter("frontendLocked" + suffix).setValue((byte) 0);
                getUnit().getParameter("codeRate" + suffix).setValue("---");
                getUnit().getParameter("ber" + suffix).setValue(0f);
                getUnit().getParameter("snr" + suffix).setValue(0f);
            }

            int multiplicity = getUnit().getTwinType().getMultiplicity();
            for (int i = 0;i < multiplicity;i++) {
                GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
                getUnit().getParameter("omegaState" + twin.getName()).setValue((byte) 0);
            }
        }
        
        synchronized (this) { eventSuppressionDepth++; }
        try {
        	super.initGUIComponents();
        } finally {
        	synchronized (this) { eventSuppressionDepth--; }
        }
        
        InvocationUtility.invokeASAP(new RefreshGuiTask(this));
    }

    /**
     * Fills both input panels from stored values. Each sat control is initialised with its LO
     * frequency and its satellite ID, or -1 when SatController does not know the ID. The second
     * loop covers exactly two inputs and sets the satellite, diseqc, LO, transponder, ZF and
     * symbol rate fields.
     */
    public void initGUIComponentsInternalInput() {
        for (SatControlElement satControl : (Collection<SatControlElement>) (Collection) getUnit().getSatControlElements()) {
        	// The control's twin index 0 or 1 selects the suffix "I" or "II".
        	String suffix = "II".substring(0, satControl.getTwin().getIndex() + 1);
        	
            short satID = getUnit().getParameter("satID" + suffix).getShortValue();
            Satellite sat = SatController.getInstance().getSatellite(satID);
            if (sat == null) {
                satID = -1;
            }
            
            int loFrequency = ((Integer) getUnit().getParameter("loFrequency" + suffix).getValue()).intValue();
            satControl.initGUIControl(getUnit(), satID, loFrequency);
        }
        
        for (int i = 0;i < 2;i++) {
            String suffix = "II".substring(0, i + 1);
            
            short satID = getUnit().getParameter("satID" + suffix).getShortValue();
            Satellite sat = SatController.getInstance().getSatellite(satID);
            
            if (sat == null) {
                getUnit().getGUIElement("inputSatControl" + suffix + "Sat").setGUIObjectValue(new Integer(-1), GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
            } else {
                getUnit().getGUIElement("inputSatControl" + suffix + "Sat").setGUIObjectValue(sat, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
            }
            
            String transponderString = RESOURCE_BUNDLE.getString("ChannelUnit.transponder");
            getUnit().getSatControlElement("inputSatControl" + suffix).getControl().getView().getProgListGroup().setLabelText(transponderString);
            
            String freqString = "II".substring(0, ((Byte) getUnit().getParameter("inputSwitch" + suffix).getValue()).byteValue() + 1);
            byte diseqcIndex = ((Byte) getUnit().getParameter("diseqc" + freqString).getValue()).byteValue();
            getUnit().getGUIElement("diseqcCombo" + suffix).setGUIObjectValue(new Byte(diseqcIndex), GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
            
            float symbolFreq;
            int loFreq;

            loFreq = ((Integer) getUnit().getParameter("loFrequency" + suffix).getValue()).intValue();
            getUnit().getGUIElement("inputSatControl" + suffix + "LOFreq").setGUIObjectValue(new Integer(loFreq), GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
            
            symbolFreq = ((Float) getUnit().getParameter("inputFrequency" + suffix).getValue()).floatValue();
            
            // The transponder text is set only for a known satellite with a matching transponder,
            // for example "10950.5 MHz (name)" for ZF 1200.5 and LO 9750; otherwise the field
            // keeps its previous text.
            if (sat != null) {
                float rfFreq = loFreq + symbolFreq;

                String transponder = SatController.getInstance().getTransponderName(sat.getFirstId(), rfFreq);
                if (transponder != null) {
                    getUnit().getGUIElement("inputSatControl" + suffix + "Transponder").setGUIObjectValue(new String(rfFreq + " " + "MHz" + " (" + transponder + ")"), GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
                }
            }
            getUnit().getGUIElement("inputSatControl" + suffix + "ZFFreq").setGUIObjectValue(new Float(symbolFreq), GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

            // Hands the LO value just placed in the GUI to the control through handleLOFreq.
            getUnit().getSatControlElement("inputSatControl" + suffix).getControl().handleLOFreq();
            
            // symbolFreq is reused here for the symbol rate, not the frequency.
            symbolFreq = ((Float) getUnit().getParameter("inputSymbolRate" + suffix).getValue()).floatValue();
            getUnit().getGUIElement("inputSatControl" + suffix + "SymbolRate").setGUIObjectValue(new Float(symbolFreq), GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        }
    }
    
    /**
     * Sets each twin's frontend and TV/radio combo from stored indices and shows its omega state.
     * It then empties the twin's program lists and raises its flags, so the next poll fetches the
     * lists afresh.
     */
    public void initGUIComponentsInternalStream() {
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        
        GUIElement.TWIN twin;
        int index;
        byte selectedIndex;
        
        for (int i = 0;i < multiplicity;i++) {
            twin = GUIElement.TWIN.getTwinForIndex(i);
            
            selectedIndex = ((Byte) getUnit().getParameter("frontendNumber" + twin.getName()).getValue()).byteValue();
            frame.getFrontendCombo(twin).setSelectedIndex(selectedIndex);

            index = ((Byte) getUnit().getParameter("tvRadioMode" + twin.getName()).getValue()).byteValue();
            frame.getTvRadioCombo(twin).setSelectedIndex(index);
            
            // Programmliste leer
            updateOmegaStateTextfield(twin);
            clearStreamCombos(twin);
        }
    }
    
    public void initGUIComponentsInternalOutput() {
        GUIElement.TWIN twin;
        byte selectedIndex;
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        
        for (int i = 0;i < multiplicity;i++) {
            twin = GUIElement.TWIN.getTwinForIndex(i);
            selectedIndex = ((Byte) getUnit().getParameter("hfPower" + twin.getName()).getValue()).byteValue();
            frame.getHfPowerCombo(twin).setSelectedIndex(selectedIndex);

            // Outputs share a level per pair: indices 0 and 1 read outputLevelI, and indices 2 and
            // 3 read outputLevelII.
            String suffix = "II".substring(0, i / 2 + 1);
            selectedIndex = ((Byte) getUnit().getParameter("outputLevel" + suffix).getValue()).byteValue();
            frame.getLevelCombo(twin).setSelectedIndex(selectedIndex);
            
            // The second output of each pair follows the first in frequency, so its channel,
            // frequency and level fields are disabled.
            if (i == 1 || i == 3) {
                ChannelControl control = getUnit().getChannelControlElement("outputChannelControl" + twin.getName()).getControl();
                control.getView().getChannelGroup().setEnabled(false);
                control.getView().getFrequencyGroup().setEnabled(false);
                frame.getLevelCombo(twin).setEnabled(false);
            }
            
            // Every output shows the one outputTVStandardA value, and only the first output's
            // combo stays enabled.
            selectedIndex = ((Byte) getUnit().getParameter("outputTVStandardA").getValue()).byteValue();
            getUnit().getChannelControlElement("outputChannelControl" + twin.getName()).setTvStandard(toTvStandard(selectedIndex));
            frame.getTvStandardCombo(twin).setSelectedIndex(selectedIndex);
            
            if (i > 0) {
                frame.getTvStandardCombo(twin).setEnabled(false);
            }
            
            selectedIndex = ((Byte) getUnit().getParameter("videoMode" + twin.getName()).getValue()).byteValue();
            frame.getVideoModeCombo(twin).setSelectedIndex(selectedIndex);
            
            selectedIndex = ((Byte) getUnit().getParameter("audioMode" + twin.getName()).getValue()).byteValue();
            frame.getAudioModeCombo(twin).setSelectedIndex(selectedIndex);
            
            selectedIndex = ((Byte) getUnit().getParameter("outputVolume" + twin.getName()).getValue()).byteValue();
            frame.getVolumeCombo(twin).setSelectedIndex(selectedIndex);
        }
    }

    /**
     * ignoreSelected true forces setCniSelection to rebuild the CNI combos even when the country
     * is already selected.
     */
    public void initGUIComponentsInternalExtras() {
        GUIElement.TWIN twin;
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        
        for (int i = 0;i < multiplicity;i++) {
            twin = GUIElement.TWIN.getTwinForIndex(i);

            Parameter cniParam = getUnit().getParameter("cni" + twin.getName());
            int cni = ((Integer) cniParam.getValue()).intValue();
            setCniSelection(twin, cni, true);

            Parameter teletextParam = getUnit().getParameter("teletext" + twin.getName());
            byte teletext = ((Byte) teletextParam.getValue()).byteValue();
            frame.getTeletextCombo(twin).setSelectedIndex(teletext);
        }
    }
    
    /**
     * Refreshes the tooltips and enables diseqcComboII only when the two inputs use different
     * switch positions. With equal positions the combo is disabled, and handleDiseqcEvent copies
     * edits made in the other input's combo into it.
     */
    public void updateAfterInputSwitchChange() {
    	updateFrontendComboTooltips();
    	
        byte inputSwitchI = ((Byte) getUnit().getParameter("inputSwitchI").getValue()).byteValue();
        byte inputSwitchII = ((Byte) getUnit().getParameter("inputSwitchII").getValue()).byteValue();
        getUnit().getGUIElement("diseqcComboII").setEnabled(inputSwitchI != inputSwitchII);
    }
    
    /**
     * cni 0 selects CNI_OFF and the first country entry; any other value is looked up, and an
     * unknown one leaves country null and both selections at -1. The program combo is emptied and
     * the country reselected only when the country index changes or ignoreSelected is true. The
     * country's networks, with CNI_OFF inserted first, are then appended to the program model, and
     * the network is selected by its getIndexOf position.
     */
    private void setCniSelection(GUIElement.TWIN twin, int cni, boolean ignoreSelected) {
        CNINetwork network = cni == 0 ? CNIPanelController.CNI_OFF : CNIController.getInstance().getNetwork(cni);
        networkUpdating = true;
        
        String country;
        int countryIndex;
        if (network == null) {
            country = null;
            countryIndex = -1;
        } else {
            country = cni == 0 ? ((DefaultComboBoxModel) frame.getCniCountryCombo(twin).getModel()).getElementAt(0).toString() : network.getCountry();
            countryIndex = cni == 0 ? 0 : ((DefaultComboBoxModel) frame.getCniCountryCombo(twin).getModel()).getIndexOf(country);
        }
        
        int selectedIndex = frame.getCniCountryCombo(twin).getSelectedIndex();
        if (selectedIndex != countryIndex || ignoreSelected) {
            frame.getCniProgramCombo(twin).removeAllItems();
            frame.getCniCountryCombo(twin).setSelectedIndex(countryIndex);
        }
        
        DefaultComboBoxModel model = (DefaultComboBoxModel) frame.getCniProgramCombo(twin).getModel();
        List networks = CNIController.getInstance().getNetworks(country);
        networks.add(0, CNIPanelController.CNI_OFF);
        for (Iterator iterator = networks.iterator();iterator.hasNext();) {
            model.addElement(iterator.next());
        }
        
        int programIndex;
        if (network == null) {
            programIndex = -1;
        } else {
            programIndex = ((DefaultComboBoxModel) frame.getCniProgramCombo(twin).getModel()).getIndexOf(network);
        }
        
        selectedIndex = frame.getCniProgramCombo(twin).getSelectedIndex();
        if (selectedIndex != programIndex || ignoreSelected) {
            frame.getCniProgramCombo(twin).setSelectedIndex(programIndex);
        }
        
        networkUpdating = false;
    }
    
    protected boolean closeAdditionalDialogs() {
        return true;
    }
    
    /**
     * 0 maps to BG, 1 to DK, 2 to I, and any other index falls back to BG.
     */
    private static TvStandards toTvStandard(int index) {
        TvStandards ret;
        switch (index) {
            case 0:
                ret = TvStandards.STD_BG;
                break;
            case 1:
                ret = TvStandards.STD_DK;
                break;
            case 2:
                ret = TvStandards.STD_I;
                break;
            default:
                ret = TvStandards.STD_BG;
                break;
        }
        return ret;
    }
    
    /**
     * Refreshes the polled status fields, returning at once when there is no frame. Lock state,
     * SNR, code rate and BER are shown for both inputs, then the omega state and current program
     * name for each twin, and the CI slots only while the CI tab is selected.
     */
    public void updatePollingGUIComponents() {
        if (frame == null) {
            return;
        }
        
        byte locked;
        String text;
        Color color;
        
        for (int i = 0;i < 2;i++) {
            String suffix = "II".substring(0, i + 1);
            // 0 shows unlocked, 1 locked and anything else N/A; only 1 is coloured blue, all
            // others red.
            switch (locked = ((Byte) getUnit().getParameter("frontendLocked" + suffix).getValue()).byteValue()) {
                case 0:
                    text = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
                    break;
                case 1:
                    text = RESOURCE_BUNDLE.getString("ChannelUnit.locked");
                    break;
                default:
                    text = "N/A";
                    break;
            }
            
            color = locked == 1 ? Color.BLUE : Color.RED;
            getUnit().getGUIElement("lockStateField" + suffix).setGUIObjectValue(text, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
            ((UswTextFieldGroup) getUnit().getGUIElement("lockStateField" + suffix).getGUIObject()).setTextColor(color);
            
            float snr = ((Float) getUnit().getParameter("snr" + suffix).getValue()).floatValue();
            text = SnrUtility.convertToString(new Float(snr), locked > 0);
            getUnit().getGUIElement("snrField" + suffix).setGUIObjectValue(text, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
            
            String codeRate = (String) getUnit().getParameter("codeRate" + suffix).getValue();
            // The code rate is shown only while the input is locked and a non-empty rate is
            // stored.
            if (locked <= 0 || codeRate == null || codeRate.length() <= 0) {
                text = "---";
            } else {
                text = codeRate;
            }
            getUnit().getGUIElement("codeRateField" + suffix).setGUIObjectValue(text, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
            
            // The raw BER value is divided by 10000: a stored 25 shows as 0.0025, while anything
            // below 0.0001, such as a stored 0.5, shows the minimum-precision text. An unlocked
            // input shows --- regardless.
            float ber = ((Float) getUnit().getParameter("ber" + suffix).getValue()).floatValue() / 10000;
            if (locked <= 0) {
                text = "---";
            } else if (ber < 0.0001F) {
                text = IChannelUnitProperties.MIN_BER_PRECISION_TRANSCODER_DISPLAY;
            } else {
                text = IChannelUnitProperties.BER_FORMAT.format(ber);
            }
            getUnit().getGUIElement("berField" + suffix).setGUIObjectValue(text, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        }
        
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        for (int i = 0;i < multiplicity;i++) {
            updateOmegaStateTextfield(GUIElement.TWIN.getTwinForIndex(i));
        }

        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            // The program combo's selection is copied into currentProgram only when it is a real
            // entry, not the DO_ACQUISITION or NO_PROGRAMS placeholder; an empty combo or a
            // placeholder shows ---.
            if (frame.getSizeOfProgramCombo(twin) > 0) {
                String selectedItem = (String) frame.getProgramCombo(twin).getSelectedItem();
                if (!selectedItem.equals(DO_ACQUISITION) && !selectedItem.equals(NO_PROGRAMS)) {
                    getUnit().getParameter("currentProgram" + twin.getName()).setValue(selectedItem);
                    frame.getProgramTextfield(twin).setText(selectedItem);
                } else {
                    frame.getProgramTextfield(twin).setText("---");
                }
            } else {
                frame.getProgramTextfield(twin).setText("---");
            }
        }
        
        if (frame.getSelectedTabIndex() == frame.getCiTabIndex()) {
            updateCiSlotDisplay(0);
            updateCiSlotDisplay(1);

            // The firmware version is refreshed only when the unit reports at least one CI slot.
            if (((Byte) getUnit().getParameter("numCISlots").getValue()).byteValue() > 0) {
                ciConfigPanel.updateUfzFirmwareVersion();
            }
        }
    }
    
    /**
     * Rebuilds an HTML tooltip on every twin's frontend combo from the input it selects. The
     * tooltip lists the selected frontend, the input (switch 0 is A, anything else B), the
     * satellite name, the transponder text and the ZF frequency. A combo with no selection gets an
     * empty tooltip, and nothing happens without a frame.
     */
    public void updateFrontendComboTooltips() {
    	if (frame != null) {
    		int multiplicity = getUnit().getTwinType().getMultiplicity();
    		for (int i = 0;i < multiplicity;i++) {
    			GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
    			JComboBox combo = frame.getFrontendCombo(twin);
    			//Build Tooltip String here
    			String tooltip = "";
    			int index = frame.getFrontendCombo(twin).getSelectedIndex();
    			if (index >= 0) {
    				//Input = [A|B]
    				String suffix = "II".substring(0, index + 1);
    				byte inputSwitch = ((Byte)(getUnit().getParameter("inputSwitch" + suffix).getValue())).byteValue();

    				//Satellite Name
    				short satID = getUnit().getParameter("satID" + suffix).getShortValue();
    				Satellite sat = SatController.getInstance().getSatellite(satID);
    	            String satName = getNonEmptyString(sat == null ? " " : sat.getDisplayName());
    	            
    	            //Transponder
    	            String transponder = getNonEmptyString(getUnit().getGUIElement("inputSatControl" + suffix + "Transponder").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE));
    	            
    	            //ZF-Frequenz
    	            float zfFreq = ((Float)(getUnit().getParameter("inputFrequency" + suffix).getValue())).floatValue();
    	            
    	            StringBuilder builder = new StringBuilder();
    	            builder.append("<html>");
    	            builder.append("<font face=\"Arial,Helvetica\" size=-1>");
    	            builder.append("<table border=\"0\" cellspacing=\"1\" cellpadding=\"0\">");
    	            builder.append("<tr><td>").append(RESOURCE_BUNDLE.getString("tab.frontend.title")).append(" ").append(frame.getFrontendCombo(twin).getSelectedItem()).append("&nbsp;</td><td> </td></tr>");
    	            builder.append("<tr><td>").append(RESOURCE_BUNDLE.getString("ChannelUnit.input")).append("&nbsp;</td><td>").append(inputSwitch == 0 ? "A" : "B").append("</td></tr>");
    	            builder.append("<tr><td>").append(RESOURCE_BUNDLE.getString("ChannelUnit.satellite")).append("&nbsp;</td><td>").append(satName).append("</td></tr>");
    	            builder.append("<tr><td>").append(RESOURCE_BUNDLE.getString("ChannelUnit.transponder")).append("&nbsp;</td><td>").append(transponder).append("</td></tr>");
    	            builder.append("<tr><td>").append(RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency")).append("&nbsp;</td><td>").append(zfFreq).append(" ").append("MHz").append("</td></tr>");
    	            builder.append("</table>");
    	            builder.append("</font>");
    	            builder.append("</html>");
    	            tooltip = builder.toString();
    			}
    			combo.setToolTipText(tooltip);
    		}
    	}
    }
    
    /**
     * Slots at or beyond numCISlots are shown as state 4 with empty text; existing slots map
     * states 0 to 3 to their texts and any other state to unknown. A module name is shown only for
     * states 2 and 3.
     */
    private void updateCiSlotDisplay(int slotNumber) {
        byte slotState;
        String slotStateText;
        String moduleName;
        if (slotNumber >= ((Byte)getUnit().getParameter("numCISlots").getValue()).byteValue()) {
            slotState = 4;
            slotStateText = "";
        } else {
            switch (slotState = ((Byte) getUnit().getParameter("slotState" + slotNumber).getValue()).byteValue()) {
                case 0 :
                    slotStateText = RESOURCE_BUNDLE.getString("ci.cam.empty");
                    break;
                case 1 :
                    slotStateText = RESOURCE_BUNDLE.getString("ci.cam.inserted");
                    break;
                case 2 :
                    slotStateText = RESOURCE_BUNDLE.getString("ci.cam.nameok");
                    break;
                case 3 :
                    slotStateText = RESOURCE_BUNDLE.getString("ci.cam.sessionok");
                    break;
                default :
                    slotStateText = RESOURCE_BUNDLE.getString("ci.cam.unknown");
                    break;
            }
        }
            
        ciConfigPanel.setStatusText(slotNumber, slotStateText);
        
        if (slotState < 2 || slotState > 3) {
            moduleName = "";
        } else {
            Parameter modNameParam = getUnit().getParameter("moduleName" + slotNumber);
            moduleName = (String) modNameParam.getValue();
            // A missing module name is fetched by ReadModuleNameTask, and the method returns
            // before updating the panel, so the name and enable state stay as they were for this
            // call.
            if (moduleName == null || moduleName.length() <= 0) {
                executeRunnable(new ReadModuleNameTask(this, modNameParam, slotNumber));
                return;
            }
        }
        
        getUnit().getParameter("moduleName" + slotNumber).setValue(moduleName);
        ciConfigPanel.setModuleName(slotNumber, moduleName);
        ciConfigPanel.updateEnableState();
    }
    
    /**
     * States 1, 2 and 3 map to read, uncoded and coded, and any other value shows unlocked. States
     * below 2 are red and the rest blue, so 3 shows coded in blue and 0 shows unlocked in red.
     */
    public void updateOmegaStateTextfield(GUIElement.TWIN twin) {
        String text;
        Color color;
        
        byte omegaState;
        String suffix = twin.getName();
        switch (omegaState = ((Byte) getUnit().getParameter("omegaState" + suffix).getValue()).byteValue()) {
            case 1:
                text = RESOURCE_BUNDLE.getString("ChannelUnit.read");
                break;
            case 2:
                text = RESOURCE_BUNDLE.getString("ChannelUnit.uncoded");
                break;
            case 3:
                text = RESOURCE_BUNDLE.getString("ChannelUnit.coded");
                break;
            default:
                text = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
                break;
        }
        
        color = omegaState < 2 ? Color.RED : Color.BLUE;
        
        frame.getStatusTextfield(twin).setForeground(color);
        frame.getStatusTextfield(twin).setText(text);
    }
    
    /**
     * A nonzero tableState raises a twin's refresh and update flags unless a refresh is already
     * pending, and a polling GUI update is then scheduled. Each twin whose omegaState is above 1
     * has its language re-read and its TV or radio lists polled; twins at 1 or below are cleared
     * and reset.
     */
    protected void handlePollingParameter(byte[] data) {
        byte state;
        
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        
        for (int j = 0;j < multiplicity;j++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(j);
            String suffix = twin.getName();
            int index = twin.getIndex();

            state = ((Byte) getUnit().getParameter("tableState" + suffix).getValue()).byteValue();

            if (state != 0) {
                if (!needsRefresh[index]) {
                    needsRefresh[index] = true;
                    needsUpdate[index] = true;
                }
            }
        }
        
        UpdatePollingGuiTask updatePollingGuiTask = new UpdatePollingGuiTask(this);
        InvocationUtility.invokeASAP(updatePollingGuiTask);

        
        for (int j = 0;j < multiplicity;j++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(j);
            String suffix = twin.getName();

            if ((state = ((Byte) getUnit().getParameter("omegaState" + suffix).getValue()).byteValue()) > 1) {
                byte ufoAddress = getUnit().getParameter("currentLanguage" + suffix).getUfoAddress();
                byte ufoParam = getUnit().getParameter("currentLanguage" + suffix).getUfoParam();
                byte [] languageCommand = new byte [] {ufoAddress, 0, 12, 2, ufoParam, 0};
                
                // Read the current language, up to three attempts
                int counter = 3;
                boolean success = false;
                byte[] synchData;
                // At most three reads: counter starts at 3 and the loop goes on while --counter
                // stays positive and no read has succeeded, so it runs with 3, then 2, then 1. The
                // language text starts at byte 5, and its length is unsigned byte 3 minus one, as
                // in performPolling.
                do {                
                    if ((synchData = transferData(IPlugin.TransferMode.READ, languageCommand, 1500, 262, true)) != null) {
                        if (synchData.length > 3) {
                            final String lang = ASCIICodeUtility.toString(synchData, 5, (synchData[3] & 0xFF) - 1);
                            getUnit().getParameter("currentLanguage" + suffix).setValue(lang);
                            success = true;
                        }
                    }
                } while (--counter > 0 && success == false);
                
                // List polling is skipped on the block timer thread. Otherwise it runs with
                // eventSuppressionDepth raised, and restored in finally, so the handle...Event
                // methods return early while pollTVRadioData changes the program and language
                // combos.
                if (!isBlockTimerThread()) {
                    Map channelMap = channelMaps[twin.getIndex()];

                    int tvRadioIndex = ((Byte) getUnit().getParameter("tvRadioMode" + suffix).getValue()).byteValue();
                    synchronized (this) { eventSuppressionDepth++; }
                    try {
                    	transcoderListUtil.pollTVRadioData(getPortController().getCommunicationLock(), 
                    			frame, 
                    			channelMap,
                    			frame.getProgramCombo(twin),
                    			frame.getLanguageCombo(twin),
                    			null,
                    			needsRefresh,
                    			needsUpdate,
                    			null,
                    			(byte) -127,
                    			(byte) -123,
                    			(byte) -122,
                    			(byte) -121,
                    			false,
                    			tvRadioIndex == 0,
                    			twin,
                    			false);
                    } finally {
                    	synchronized (this) { eventSuppressionDepth--; }
                    } 
                }
            } else {
                clearStreamCombos(twin);
                resetStreamComboParamValues(twin);
            }
        }
    }
    
    /**
     * Parses the concatenated payload in the same twin order performPolling built it, advancing
     * startIndex by each set's length. Twins without a polling set are skipped without advancing,
     * and a set whose length is not positive stops parsing, leaving the later twins unparsed.
     */
    public void storePollingData(byte[] data) {
        int startIndex = 0;

        int multiplicity = getUnit().getTwinType().getMultiplicity();
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            BunchParameterSet set = getUnit().getPollingParameterSet(twin);
            if (set == null) {
                LOGGER.warn("UfoCompactControllerUFO395.storePollingData(...): Unable to store polling parameters for controller " + twin.getName());
            } else {
                Iterator iter = set.getBunchParameters().iterator();
                // Each bunch parameter extracts its own value from data, relative to startIndex.
                while (iter.hasNext()) {
                    ((BunchParameter) iter.next()).extract(this, data, startIndex);
                }
                // SNR
                if (i == 1 || i == 2) {
                    // The twins at index 1 and 2 carry the status of inputs "I" and "II"; the SNR
                    // and code rate decoded here replace what the generic extraction stored.
                    String suffix = "II".substring(0, i);
                    BunchParameter bunchParam;
                    if ((bunchParam = set.getBunchParameter("snr" + suffix)) != null) {
                        int position = startIndex + bunchParam.getOffset();
                        // SNR is the unsigned byte in tenths: 0x7B, which is 123, gives 12.3.
                        float snr = (float) (Math.abs(data[position] & 0xFF) / 10.0);
                        getUnit().getParameter("snr" + suffix).setValue(new Float(snr));
                    }
                    if ((bunchParam = set.getBunchParameter("codeRate" + suffix)) != null) {
                        int position = startIndex + bunchParam.getOffset();
                        byte Ecr = data[position];
                        getUnit().getParameter("codeRate" + suffix).setValue((Ecr > 0 && Ecr <= CODERATES.length) ? CODERATES[Ecr - 1].toString() : "---");
                    }
                }
                // A length that is not positive would make startIndex stall or go back, so parsing
                // stops with an error.
                int length = set.getLength();
                if(length <= 0){
                    LOGGER.error("UfoCompactControllerUFO395.storePollingData(...): Length of the polling parameter set has to be set for controller " 
                            + twin.getName() + "! Aborting.");
                    return;
                }
                startIndex += length;
            }
        }    
    }
    
    /**
     * Recomputes every output's channel name from its frequency with the shared TV standard before
     * the superclass stores the values.
     */
    @Override
    public void storeAllDataToValues() {
        TvStandards std = toTvStandard(((Byte) getUnit().getParameter("outputTVStandardA").getValue()).byteValue());
        float frequency;
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            frequency = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
            getUnit().getParameter("outputChannel" + twin.getName()).setValue(ChannelRasterUtility.getChannelName(std, frequency));
        }
        super.storeAllDataToValues();
    }
    
    /**
     * Rejects a reply that is null or shorter than the twin's all-parameter set and returns false.
     * Otherwise the live status of the input this twin carries (B for I, C for II) and the omega
     * state of A to D are zeroed, the superclass extracts the parameters, and the twin-specific
     * processing follows.
     */
    @Override
    protected boolean setAllParameters(byte[] osAllParamResponse, GUIElement.TWIN twin) {
        double unitSWVersion = getUnitSWVersionNumber();
        BunchParameterSet set = getUnit().getAllParameterSet(twin);
        
        if (osAllParamResponse == null || osAllParamResponse.length < set.getLength()) {
            String dataLength = osAllParamResponse == null ? "<null>" : String.valueOf(osAllParamResponse.length); 
            LOGGER.warn("UfoCompactControllerUFO395.setAllParameters(...): Unable to extract all parameters, because the data array is too short (is: " + dataLength + " / min: " + set.getLength() + ")!");
            return false;
        }
        
        // Reset the frontend and stream status values before extracting the new ones
        if (GUIElement.TWIN.B.equals(twin) || GUIElement.TWIN.C.equals(twin)) {
            String suffix = "II".substring(0, twin.getIndex()); 
            getUnit().getParameter("frontendLocked" + suffix).setValue((byte) 0);
            getUnit().getParameter("codeRate" + suffix).setValue("---");
            getUnit().getParameter("ber" + suffix).setValue(0f);
            getUnit().getParameter("snr" + suffix).setValue(0f);
        }
        if (GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin) || GUIElement.TWIN.C.equals(twin) || GUIElement.TWIN.D.equals(twin)) {
            getUnit().getParameter("omegaState" + twin.getName()).setValue((byte) 0);
        }
        
        // set the parameters
        super.setAllParameters(osAllParamResponse, twin);
        
        if (GUIElement.TWIN.B.equals(twin) || GUIElement.TWIN.C.equals(twin)) {
            //Vorbereitung frequenz-spezifische Daten
            
            String suffix;
        
            //input = [I|II]
            suffix = "II".substring(0, twin.getIndex());
            
            //Inputfrequency
            int offset = set.getBunchParameter("inputFrequency" + suffix).getOffset(); 
            byte[] transFreqBytes = new byte[] {osAllParamResponse[offset+3], osAllParamResponse[offset+2], osAllParamResponse[offset+1], osAllParamResponse[offset]};
            float inputFrequency = HexCodeUtility.toFloat(transFreqBytes);
            getUnit().getParameter("inputFrequency" + suffix).setValue(inputFrequency);

            //Symbolrate
            offset = set.getBunchParameter("inputSymbolRate" + suffix).getOffset();
            byte[] symbolRateBytes = new byte[] {osAllParamResponse[offset+3], osAllParamResponse[offset+2], osAllParamResponse[offset+1], osAllParamResponse[offset]};
            float symbolRate = HexCodeUtility.toFloat(symbolRateBytes) / 1000;
            getUnit().getParameter("inputSymbolRate" + suffix).setValue(new Float(symbolRate));
            
            //Ausgangsfrequenz:
            offset = set.getBunchParameter("outputFrequency" + suffix).getOffset();
            byte[] outputFreqBytes = new byte[] {osAllParamResponse[offset + 3], osAllParamResponse[offset + 2], osAllParamResponse[offset + 1], osAllParamResponse[offset]};
            float outputFrequency = HexCodeUtility.toFloat(outputFreqBytes) / 1000;
            getUnit().getParameter("outputFrequency" + suffix).setValue(new Float(outputFrequency));

            String firstOutput, secondOutput;
            firstOutput = GUIElement.TWIN.B.equals(twin) ? "A" : "C";
            secondOutput = GUIElement.TWIN.B.equals(twin) ? "B" : "D";

            int multiplicity = getUnit().getTwinType().getMultiplicity();
            TvStandards std = toTvStandard(((Byte) getUnit().getParameter("outputTVStandardA").getValue()).byteValue());
            
            // The decoded input frequency is copied to every stream fed by this input.
            for (int i = 0;i < multiplicity;i++) {
                GUIElement.TWIN twin2 = GUIElement.TWIN.getTwinForIndex(i);
                byte frontendNumber = ((Byte) getUnit().getParameter("frontendNumber" + twin2.getName()).getValue()).byteValue();
                if (frontendNumber == twin.getIndex()) {
                    getUnit().getParameter("inputFrequency" + twin2.getName()).setValue(inputFrequency);
                }
            }

            getUnit().getParameter("outputFrequency" + firstOutput).setValue(outputFrequency);                
    
            String channel = ChannelRasterUtility.getChannelName(std, outputFrequency);
            getUnit().getParameter("outputChannel" + firstOutput).setValue(channel);

            float tmpFrequency = ChannelRasterUtility.calculateNextFrequency(std, outputFrequency);
            getUnit().getParameter("outputFrequency" + secondOutput).setValue(tmpFrequency);
                
            channel = ChannelRasterUtility.getChannelName(std, tmpFrequency);
            getUnit().getParameter("outputChannel" + secondOutput).setValue(channel);
        } else if (GUIElement.TWIN.E.equals(twin)) {
        	if (unitSWVersion >= .5) {
                short version = getUnit().getParameter("additionalParamsVersion").getShortValue().shortValue();
                if (version == 1) {
                    getUnit().getParameter("satIDI").setShortValue(getUnit().getParameter("tmpSatIDA").getShortValue());
                    getUnit().getParameter("satIDII").setShortValue(getUnit().getParameter("tmpSatIDB").getShortValue());
                    getUnit().getParameter("loFrequencyI").setIntValue(getUnit().getParameter("tmpLoFrequencyA").getIntValue());
                    getUnit().getParameter("loFrequencyII").setIntValue(getUnit().getParameter("tmpLoFrequencyB").getIntValue());
                }
            }
        }
        
        updateAfterInputSwitchChange();
        updateFrontendComboTooltips();
        
        // Debug output of each stream's TV SID as four hex digits and its current language.
        if (GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin) || GUIElement.TWIN.C.equals(twin) || GUIElement.TWIN.D.equals(twin)) {
            LOGGER.debug(getUnit().getDisplayName() + ", Quad " + (twin.getIndex() + 1));
            LOGGER.debug(" --> Program SID: " + HexCodeUtility.toString(((Short) getUnit().getParameter("sidOfTVProgram" + twin.getName()).getValue()).shortValue(), 4, true));
            LOGGER.debug(" --> Language:    " + getUnit().getParameter("currentLanguage" + twin.getName()).getValue());
        }
        return true;
    }
    
    /**
     * Has to equal the number of progressDialog.step calls in uploadAllData2Unit: 13 per twin,
     * plus 6 per frontend below firmware 0.5 (sat, LO, switch, diseqc, symbol rate, frequency) or
     * 5 from 0.5 (additional parameters replace sat and LO), plus 1 for the CI panel. Four twins
     * and two frontends on newer firmware give 52 + 10 + 1 = 63.
     */
    public int getNumberOfUploadAllSteps() {
        double unitSWVersion = getUnitSWVersionNumber();
        int multiplicity = getUnit().getTwinType().getMultiplicity();
        int frontendMultiplicity = getUnit().getFrontends().getMultiplicity();
        if (unitSWVersion < 0.5) {
            return multiplicity * 13 + frontendMultiplicity * 6 + 1;
        } else {
            return multiplicity * 13 + frontendMultiplicity * 5 + 1;
        }
    }
    
    /**
     * Uploads every setting in phases, each under the communication lock and separated by sleeps.
     * The phases replay the stream combos and input settings; send CNI, teletext and CI; send the
     * output settings; then wait for the streams to lock and restore their program and language.
     * Steps are counted even when a listener is missing or a wait fails, which keeps the total
     * given by getNumberOfUploadAllSteps.
     */
    public void uploadAllData2Unit(DefaultProgressDialog progressDialog) {
        double unitSWVersion = getUnitSWVersionNumber();
    	
    	//Create Data
        int multiplicity = getUnit().getTwinType().getMultiplicity();

        // Omega and table state parameters are kept per twin for the lock and table waits later in
        // the upload.
        Parameter[] omegaState = new Parameter[multiplicity];
        Parameter[] tableState = new Parameter[multiplicity];
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            omegaState[i] = getUnit().getParameter("omegaState" + twin.getName());
            tableState[i] = getUnit().getParameter("tableState" + twin.getName());
        }
        
        int frontendMultiplicity = getUnit().getFrontends().getMultiplicity();
        
        // TV/radio mode, SID and language are copied before any replay, because the input handlers
        // below clear SIDs, program and language through clearStreamTabForFrontend; the copies are
        // written back in the last phases.
        byte[] tvRadio = new byte[multiplicity];
        short[] sid = new short[multiplicity];
        String[] language = new String[multiplicity];
        for (int i = 0;i < multiplicity;i++) {
            GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
            tvRadio[i] = ((Byte)getUnit().getParameter("tvRadioMode" + twin.getName()).getValue()).byteValue();
            // The SID is taken from the TV or the radio parameter, according to the stream's mode.
            sid[i] = tvRadio[i] == 0 ? ((Short)getUnit().getParameter("sidOfTVProgram" + twin.getName()).getValue()).shortValue() : ((Short)getUnit().getParameter("sidOfRadioProgram" + twin.getName()).getValue()).shortValue();
            language[i] = (String)getUnit().getParameter("currentLanguage" + twin.getName()).getValue();
        }

        
        Lock commLock = getPortController().getCommunicationLock();
        
        // Each phase locks and unlocks in try/finally, so an exception inside a phase still
        // releases the lock.
        commLock.lock();
        try {

            for (int i = 0;i < multiplicity;i++) {
            	GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
                ActionListener listener = (ActionListener) frontendListeners.get(twin);
                if (listener != null) {
                    listener.actionPerformed(DUMMY_ACTION_EVENT);
                }
                progressDialog.step();

                listener = (ActionListener) tvRadioListeners.get(twin);
                if (listener != null) {
                    listener.actionPerformed(DUMMY_ACTION_EVENT);
                }
                progressDialog.step();
            }
            
            for (int twinIndex = 0;twinIndex < frontendMultiplicity;twinIndex++) {
                GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(twinIndex);
                
                // From firmware 0.5 the satellites and LO frequencies of both inputs are written
                // together as additional parameters, once in each frontend iteration; older
                // firmware uses the sat and LO handlers instead.
                if (unitSWVersion >= .5) {
                    // set satellites and LO frequencies and write them as additional parameters
                    short satA = getUnit().getSatControlElement("inputSatControlI").getControl().handleSatList();
                    short satB = getUnit().getSatControlElement("inputSatControlII").getControl().handleSatList();
                    int loFreqA = getUnit().getSatControlElement("inputSatControlI").getControl().handleLOFreq();
                    int loFreqB = getUnit().getSatControlElement("inputSatControlII").getControl().handleLOFreq();
                    getUnit().getParameter("additionalParamsVersion").setShortValue((short) 1);
                    getUnit().getParameter("satIDI").setShortValue(satA);
                    getUnit().getParameter("satIDII").setShortValue(satB);
                    getUnit().getParameter("loFrequencyI").setValue(loFreqA);
                    getUnit().getParameter("loFrequencyII").setValue(loFreqB);
                    Parameter writeParam = getUnit().getParameter("writeAdditionalParameters");
                    writeParam.transferToChannelUnit(this, false);
                    progressDialog.step();
                }

                if (unitSWVersion < .5) {
                    handleSatEvent(twin);
                    progressDialog.step();
                    handleLoFrequencyEvent(twin);
                    progressDialog.step();
                }
                
                String suffix = twin.getDescription();
                handleActionsOfGUIElement("inputSwitchCombo" + suffix);
                progressDialog.step();
                
                handleDiseqcEvent(twin, true, false);
                progressDialog.step();

                handleInputSymbolRateEvent(twin, false);
                progressDialog.step();
                
                // force true resends the input frequency even when the stored value already
                // matches, and false runs the write synchronously under the lock.
                handleInputFrequencyEvent(twin, true, false);
                progressDialog.step();
            }
        } finally {
        	commLock.unlock();
        }
        
        // Pauses for two seconds between phases through sleepWhenConnected.
        sleepWhenConnected(2 * 1000L);

        commLock.lock();
        try {
            for (int twinIndex = 0;twinIndex < multiplicity;twinIndex++) {
                GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(twinIndex);
                
                getUnit().getParameter("cni" + twin.getName()).transferToChannelUnit(this, false);
                progressDialog.step();
                
                getUnit().getParameter("teletext" + twin.getName()).transferToChannelUnit(this, false);
                progressDialog.step();
            }
            
            ciConfigPanel.transferAllParameterValues();
            progressDialog.step();
        } finally {
        	commLock.unlock();
        }
        
        sleepWhenConnected(2 * 1000L);

        commLock.lock();
        try {
            for (int i = 0;i < multiplicity;i++) {
            	GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
                
                // Only A and B stand for output pairs, so only they send output frequencies (A
                // covers outputs A and B, B covers C and D); the step is still counted for every
                // twin.
                if (i < 2) {
                    handleOutputFrequencyEvent(twin, false);
                }
                progressDialog.step();
                
                ActionListener listener = (ActionListener) levelListeners.get(twin);
                if (listener != null) {
                    listener.actionPerformed(DUMMY_ACTION_EVENT);
                }
                progressDialog.step();
    
                listener = (ActionListener) hfPowerListeners.get(twin);
                if (listener != null) {
                    listener.actionPerformed(DUMMY_ACTION_EVENT);
                }
                progressDialog.step();
                
                listener = (ActionListener) audioModeListeners.get(twin);
                if (listener != null) {
                    listener.actionPerformed(DUMMY_ACTION_EVENT);
                }
                progressDialog.step();
                
                listener = (ActionListener) tvStandardListeners.get(twin);
                if (listener != null) {
                    listener.actionPerformed(DUMMY_ACTION_EVENT);
                }
                progressDialog.step();
    
                listener = (ActionListener) videoModeListeners.get(twin);
                if (listener != null) {
                    listener.actionPerformed(DUMMY_ACTION_EVENT);
                }
                progressDialog.step();
                
                listener = (ActionListener) volumeListeners.get(twin);
                if (listener != null) {
                    listener.actionPerformed(DUMMY_ACTION_EVENT);
                }
                progressDialog.step();
            }
        } finally {
        	commLock.unlock();
        }
        
        sleepWhenConnected(5000L);
        
        // Waits up to 40 s for every omega state to exceed 1, and only then up to 30 s for every
        // table state to reach zero. Neither result stops the upload.
        if (waitForParametersAbove(omegaState, 40 * 1000L)) {
            waitForParametersZero(tableState, 30 * 1000L);
        }
        
        commLock.lock();
        try {
            for (int i = 0;i < multiplicity;i++) {
            	GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
                String suffix = twin.getName();
                // Both SID parameters receive the copied value, but only the one matching the
                // stream's mode is sent: TV for mode 0, Radio otherwise.
                getUnit().getParameter("tvRadioMode" + suffix).setValue(tvRadio[i]);
                getUnit().getParameter("sidOfTVProgram" + suffix).setValue(sid[i]);
                getUnit().getParameter("sidOfRadioProgram" + suffix).setValue(sid[i]);
                
                suffix = tvRadio[i] == 0 ? "TV" : "Radio";
                getUnit().getParameter("sidOf" + suffix + "Program" + twin.getName()).transferToChannelUnit(this, false);
                progressDialog.step();
            }
        } finally {
        	commLock.unlock();
        }
        
        sleepWhenConnected(5000L);
        
        commLock.lock();
        try {
            for (int i = 0;i < multiplicity;i++) {
                GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
    
                // The language is restored per twin only after that twin locks within 20 s and its
                // table state reaches zero within another 20 s; otherwise it is left as the unit
                // set it.
                if (waitForParametersAbove(new Parameter[] {omegaState[i]}, 20 * 1000L)) {
                    if (waitForParametersZero(new Parameter[] {tableState[i]}, 20 * 1000L)) {
                        String suffix = twin.getName();
                        getUnit().getParameter("currentLanguage" + suffix).setValue(language[i]);
                        getUnit().getParameter("currentLanguage" + suffix).transferToChannelUnit(this, false);
                    }
                }
                progressDialog.step();
            }
        } finally {
        	commLock.unlock();
        }
        
        sleepWhenConnected(1000L);
    }
    
    /**
     * Returns false at once when not connected. Otherwise it re-reads every parameter in rounds,
     * storing each value read, and succeeds when all are above 1. A round stops at the first
     * failure and is followed by a one-second sleep. At least one round runs even with millis 0,
     * and bytes of 128 or more read as negative and so fail.
     */
    private boolean waitForParametersAbove(Parameter[] params, long millis) {
        if (getPortController() == null || getPortController().getControlPanel() == null || !getPortController().getControlPanel().isConnected()) {
            return false;
        }
        
        long start = System.currentTimeMillis();
        boolean success;
        do {
            success = true;
            for (int i = 0;success && i < params.length;i++) {
                byte[] data;
                byte ufoAddress = params[i].getUfoAddress();
                byte ufoParam = params[i].getUfoParam();
                byte[] command = new byte[] {ufoAddress, 0, 12, 2, ufoParam, 0};
                if ((data = transferData(IPlugin.TransferMode.READ, command, false)) != null && data.length > 5 && data[4] == 0) {
                    byte b = data[5];
                    params[i].setValue(b);
                    success = success && b > 1;
                } else {
                    success = false;
                }
            }
            if (!success) {
                try {
                    Thread.sleep(1000);
                } catch (Exception eInterrupt) {
                    //ignore
                }
            }
        } while (!success && System.currentTimeMillis() - start < millis);
        
        return success;
    }
    
    /**
     * Same round structure as waitForParametersAbove, except that a parameter passes only when it
     * reads exactly zero; a failed or malformed reply fails the round.
     */
    private boolean waitForParametersZero(Parameter[] params, long millis) {
        if (getPortController() == null || getPortController().getControlPanel() == null || !getPortController().getControlPanel().isConnected()) {
            return false;
        }
        
        long start = System.currentTimeMillis();
        boolean success;
        do {
            success = true;
            for (int i = 0;success && i < params.length;i++) {
                byte[] data;
                byte ufoAddress = params[i].getUfoAddress();
                byte ufoParam = params[i].getUfoParam();
                byte[] command = new byte[] {ufoAddress, 0, 12, 2, ufoParam, 0};
                if ((data = transferData(IPlugin.TransferMode.READ, command, false)) != null && data.length > 5 && data[4] == 0) {
                    byte b = data[5];
                    params[i].setValue(b);
                    success = success && b == 0;
                } else {
                    success = false;
                }
            }
            if (!success) {
                try {
                    Thread.sleep(1000);
                } catch (Exception eInterrupt) {
                    //ignore
                }
            }
        } while (!success && System.currentTimeMillis() - start < millis);
        
        return success;
    }
        
    // --- Getters and Setters ---
    
    public boolean isHFEnabled(final GUIElement.TWIN twin) {
        // Accepts only A to D, and any other twin counts as disabled; a nonzero hfPower means
        // enabled.
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin) && !GUIElement.TWIN.C.equals(twin) && !GUIElement.TWIN.D.equals(twin)) {
            return false;
        }
        
        Byte value;
        if ((value = (Byte) getUnit().getParameter("hfPower" + twin.getName()).getValue()).byteValue() != 0) {
            return true;
        }

        return false;
    }
    
    /**
     * An omegaState above 1 counts as locked, the same threshold handlePollingParameter and
     * waitForParametersAbove use.
     */
    public boolean isLocked(final GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin) && !GUIElement.TWIN.C.equals(twin) && !GUIElement.TWIN.D.equals(twin)) {
            return false;
        }
        
        Byte value;
        if ((value = (Byte) getUnit().getParameter("omegaState" + twin.getName()).getValue()).byteValue() > 1) {
            return true;
        }

        return false;
    }

    /**
     * Reports the input frequency of the frontend that feeds this stream, chosen through its
     * frontendNumber, not the stream's own copy.
     */
    public String getInputFrequency(final GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin) && !GUIElement.TWIN.C.equals(twin) && !GUIElement.TWIN.D.equals(twin)) {
            return "";
        }
        
        String freqString = "II".substring(0, ((Byte) getUnit().getParameter("frontendNumber" + twin.getName()).getValue()).byteValue() + 1);

        float value;
        return DecimalSeparatorUtil.getLocalizedString(value = ((Float) getUnit().getParameter("inputFrequency" + freqString).getValue()).floatValue(), 1, 2);
    }

    public String getOutputFrequency(final GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin) && !GUIElement.TWIN.C.equals(twin) && !GUIElement.TWIN.D.equals(twin)) {
            return "";
        }
        
        float value;
        return DecimalSeparatorUtil.getLocalizedString(value = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue(), 1, 2);
    }

    /**
     * Derives the channel name from the stream's output frequency and the shared standard; the
     * "---" placeholder becomes an empty string.
     */
    public String getOutputChannel(final GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin) && !GUIElement.TWIN.C.equals(twin) && !GUIElement.TWIN.D.equals(twin)) {
            return "";
        }
        
        float value = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
        
        String channel = ChannelRasterUtility.getChannelName(toTvStandard(((Byte) getUnit().getParameter("outputTVStandardA").getValue()).byteValue()), value);
        if (channel.equals("---")) {
            channel = "";
        }
        
        return channel;
    }
    
    /**
     * Returns 0 for twins outside A to D or with HF power off; otherwise it returns the spectrum
     * start from BandWidthCalculator for the shared TV standard and the output frequency.
     */
    public float getOutputSpectrumBegin(final GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin) && !GUIElement.TWIN.C.equals(twin) && !GUIElement.TWIN.D.equals(twin)) {
            return 0;
        }
        
        if (!isHFEnabled(twin)) {
            return 0;
        }
        
        float value = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
        TvStandards tvStandard = toTvStandard(((Byte) getUnit().getParameter("outputTVStandardA").getValue()).byteValue());
        return BandWidthCalculator.getPalSpectrumBegin(tvStandard, value);
    }
    
    /**
     * Counterpart of getOutputSpectrumBegin that returns the spectrum end, with the same zero
     * cases.
     */
    public float getOutputSpectrumEnd(final GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin) && !GUIElement.TWIN.C.equals(twin) && !GUIElement.TWIN.D.equals(twin)) {
            return 0;
        }
        
        if (!isHFEnabled(twin)) {
            return 0;
        }
        
        float value = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
        TvStandards tvStandard = toTvStandard(((Byte) getUnit().getParameter("outputTVStandardA").getValue()).byteValue());
        return BandWidthCalculator.getPalSpectrumEnd(tvStandard, value);
    }    
    
    /**
     * The satellite comes from the stream's own satID copy, while the input and LO frequencies
     * come from its frontend. An unknown satellite, or no transponder at their sum, yields an
     * empty string.
     */
    private String getTransponderLabel(final GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin) && !GUIElement.TWIN.C.equals(twin) && !GUIElement.TWIN.D.equals(twin)) {
            return "";
        }
        
        //Input
        String freqString = "II".substring(0, ((Byte) getUnit().getParameter("frontendNumber" + twin.getName()).getValue()).byteValue() + 1);
        
        //SatellitenID, Frequenz, LOFrequenz 
        
        short satID = getUnit().getParameter("satID" + twin.getName()).getShortValue();
        Satellite sat = SatController.getInstance().getSatellite(satID);
        
        if (sat == null) {
            return "";
        }
        
        float inputFrequency = ((Float) getUnit().getParameter("inputFrequency" + freqString).getValue()).floatValue();
        int loFrequency = ((Integer) getUnit().getParameter("loFrequency" + freqString).getValue()).intValue();
        
        String transponder = SatController.getInstance().getTransponderName(sat.getFirstId(), inputFrequency + loFrequency);
        if (transponder == null) {
            return "";
        }
        
        return transponder;
    }
    
    /**
     * Joins transponder, program and language: "News" and "deu" give the transponder followed by
     * "/News / deu". With both names empty the text is " / ", whose trimmed length of 1 is below
     * 2, so "/???" is appended instead.
     */
    public String getProgramName(final GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin) && !GUIElement.TWIN.C.equals(twin) && !GUIElement.TWIN.D.equals(twin)) {
            return "";
        }
        
        String transponder = getTransponderLabel(twin);
        
        String program = getUnit().getParameter("currentProgram" + twin.getName()).getStringValue() + " / " + getUnit().getParameter("currentLanguage" + twin.getName()).getStringValue();
        
        return transponder + (program.trim().length() < 2 ? "/???" : "/" + program); 
    }
    
	/**
	 * For the sat control named satControl, sets the TV/radio combo of every stream fed by that
	 * control's input to 0 for TV and to 1 for any other media type.
	 */
	public void mediaTypeChanged(String satControl, ISatelliteConstants.MediaType type) {
		int multiplicity = getUnit().getTwinType().getMultiplicity();
		
		int tvRadio = ISatelliteConstants.MediaType.TV.equals(type) ? 0 : 1;
		
		for (SatControlElement control : (Collection<SatControlElement>) (Collection) getUnit().getSatControlElements()) {
			if (control.getName().equals(satControl)) {
				GUIElement.TWIN targetTwin = control.getTwin();
				
				for (int i = 0;i < multiplicity;i++) {
					GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
					
					byte frontendNumber = ((Byte) getUnit().getParameter("frontendNumber" + twin.getName()).getValue()).byteValue();
					if (frontendNumber == targetTwin.getIndex()) {
						frame.getTvRadioCombo(twin).setSelectedIndex(tvRadio);
					}
				}
			}
		}
	}
	
	/**
	 * Fixed answers for the boot-status check: it is always requested, read at byte position 8,
	 * for controllers 1 to 4, the same values getSaveDataStatements puts in the first command byte
	 * for a four-twin unit.
	 */
	public boolean hasToCheckBootStatusAfterSave() {
		return true;
	}
	
	public int getBootStatusBytePosition() {
		return 8;
	}
	
	public byte[] getBootStatusByteControllers() {
		return new byte[] {1, 2, 3, 4};
	}
	
	// Passes the slot mapping and PMT parameters to the CI config panel
	static void initCiConfigParameters(UfoCompactControllerUFO395 controller) {
		controller.ciConfigPanel.setTransferSingleMapping(true);
		Parameter[] slotMapping = {controller.getUnit().getParameter("slotMappingA"),
				controller.getUnit().getParameter("slotMappingB"), controller.getUnit().getParameter("slotMappingC"),
				controller.getUnit().getParameter("slotMappingD")};
		controller.ciConfigPanel.setParameter(CIConfigPanelController.CIParameters.Twin2SlotMapping, slotMapping);
		Parameter[] listManagementMode = {controller.getUnit().getParameter("listManagementMode0"),
				controller.getUnit().getParameter("listManagementMode1")};
		controller.ciConfigPanel.setParameter(CIConfigPanelController.CIParameters.PmtManagementMode, listManagementMode);
		Parameter[] capmtUpdateMode = {controller.getUnit().getParameter("capmtUpdateMode0"),
				controller.getUnit().getParameter("capmtUpdateMode1")};
		controller.ciConfigPanel.setParameter(CIConfigPanelController.CIParameters.PmtChangeMode, capmtUpdateMode);
	}
	
	/**
	 * Gives package-level access to the private toTvStandard mapping and returns the same standard
	 * for the given index.
	 */
	static TvStandards getTvStandard(UfoCompactControllerUFO395 controller, int index) {
		return toTvStandard(index);
	}
}
