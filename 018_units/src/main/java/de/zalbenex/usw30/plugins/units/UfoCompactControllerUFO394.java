/*
 * Controls a twin-input satellite transcoder unit: it turns user edits into byte commands for the
 * unit, turns polling replies back into parameter values, and refreshes the GUI from those values.
 * Twin A's input controls lead, and their satellite, LO frequency, input frequency, symbol rate,
 * input switch and DiSEqC are copied to twin B. Polling reads one twin at a time, chosen by the
 * selected tab through twinASelected, or CI slot states while the CI tab is shown. Three per-twin
 * flag arrays mark when program, language and subtitle lists must be fetched again.
 * uploadAllData2Unit replays the stored configuration in a fixed order, with pauses, while holding
 * the port's communication lock in stages.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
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
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.Polarization;
import de.zalbenex.usw30.gui.controller.CIConfigPanelController;
import de.zalbenex.usw30.gui.controller.CNIPanelController;
import de.zalbenex.usw30.gui.controller.LineMaskPanelController;
import de.zalbenex.usw30.gui.controller.OSDPanelController;
import de.zalbenex.usw30.gui.controller.RadioTextPanelController;
import de.zalbenex.usw30.gui.controller.ScrollCoverPanelController;
import de.zalbenex.usw30.gui.controller.TeletextPanelController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class UfoCompactControllerUFO394 extends AbstractUfoCompactControllerBaseV1 implements IMediaTypeListener
                                                                                              {
  
  /**
   * The version of this plugin. 
   */
  private static final String VERSION="1.22";
  
  
  /**
   * Maps the code-rate byte from a polling reply to a name: byte 1 selects index 0 (1/2) and byte
   * 6 selects index 5 (7/8); storePollingData shows "---" for any byte outside 1..6.
   */
  private static final Coderate[] CODERATES = new Coderate[] {
    Coderate.DVB_S_1_2,
    Coderate.DVB_S_2_3,
    Coderate.DVB_S_3_4,
    Coderate.DVB_S_5_6,
    Coderate.DVB_S_6_7,
    Coderate.DVB_S_7_8
  };
  
  
  /**
   * Service ID (Short key) to program name (String value); handleProgramCombo scans it to find the
   * SID for the name chosen in a combo box, and pollTVRadioData is handed one of the two maps to
   * fill.
   */
  private final Map tvPrograms = new HashMap();
  private final Map radioPrograms = new HashMap();
  /**
   * Indexed by twin index; true means the twin's program list must be fetched again.
   * clearStreamCombos and handlePollingParameter set it, and the array itself is passed to
   * transcoderListUtil.
   */
  private final boolean[] programsNeedUpdate = new boolean[] { Boolean.TRUE, Boolean.TRUE };
  /**
   * Same indexing and setters as programsNeedUpdate, for the language lists.
   */
  final boolean[] languagesNeedUpdate = new boolean[] { Boolean.TRUE, Boolean.TRUE };
  /**
   * Same indexing and setters as programsNeedUpdate, for the subtitle lists.
   */
  final boolean[] subtitlesNeedUpdate = new boolean[] { Boolean.TRUE, Boolean.TRUE };
  
  /**
   * Each of the five panel arrays holds one controller per twin. createExtrasPanel fills them and
   * dispose clears them, and initGUIComponentsInternal dereferences them without a null check, so
   * the extras panel must exist for a twin before its GUI is initialised.
   */
  private final CNIPanelController[] cniPanels = new CNIPanelController[2];
  final RadioTextPanelController[] radioTextPanels = new RadioTextPanelController[2];
  private final TeletextPanelController[] teletextPanels = new TeletextPanelController[2];
  private final ScrollCoverPanelController[] scrollCoverPanels = new ScrollCoverPanelController[2];
  private final LineMaskPanelController[] lineMaskPanels = new LineMaskPanelController[2];
  /**
   * Tab positions of the two twin tabs; performPolling skips every transfer while either of them
   * is selected.
   */
  final int[] twinTabIndexes = new int[2];
  /**
   * Created by createOSDPanel, used by closeAdditionalDialogs and initOSDActionCommands, and
   * disposed by dispose.
   */
  OSDPanelController osdPanel;
  CIConfigPanelController ciConfigPanel;
  /**
   * Tab position that switches performPolling to CI slot reads and makes the polling refresh
   * update the CI slot display.
   */
  int ciTabIndex;
  /**
   * closeAdditionalDialogs sets this to twin A's index before SelectTabTask is queued.
   */
  int savedTabIndex;
  /**
   * Stays null until the frame has been created; performPolling, clearStreamCombos, dispose and
   * updatePollingGUIComponents check for null, but several combo handlers use it without a check.
   */
  UfoCompactFrameUFO394 frame;
  /**
   * Picks the twin that polling, polling data storage and the polling GUI refresh work on;
   * performPolling sets it, and deselectTwinA clears it.
   */
  boolean twinASelected = true;
  
  /** Change Listener for Twin Panel Tabbed Pane. */
  ChangeListener tabChangeListener;
  
  /**
   * Created once in initController, bound there to both twins' parameters, and released and set to
   * null in dispose.
   */
  private TranscoderListUtil transcoderListUtil;
  
  /** {@inheritDoc} */
  public String getVersion() {
    return VERSION;
  }
  
  
  protected String[] getBriefInformation() {
    String satelliteName = " ";
    // Satellite name comes from twin A's satellite ID only; when the ID is unknown, a single blank
    // is kept so that getNonEmptyString has something to act on.
    short satID = getUnit().getParameter("satIDA").getShortValue().shortValue();
    Satellite satellite = SatController.getInstance().getSatellite(satID);
    
    if( satellite == null) {
      satelliteName = " ";
    }
    else {
      satelliteName = satellite.getDisplayName();
    }
    
    // The switch bytes are unboxed in the comparisons below; a nonzero teletext switch wins over
    // the DVB switch, and "---" stays when both are zero.
    Byte textSubSw = (Byte) this.getUnit().getParameter("teletextSubtitleSwitchA").getValue();
    Byte textSubSwB = (Byte) this.getUnit().getParameter("teletextSubtitleSwitchB").getValue();
    Byte dvbSubSw = (Byte) this.getUnit().getParameter("dvbSubtitleSwitchA").getValue();
    Byte dvbSubSwB = (Byte) this.getUnit().getParameter("dvbSubtitleSwitchB").getValue();
    
    String subLangA = "---";
    String subLangB = "---";
    if(textSubSw != 0) {
      subLangA = (String)this.getUnit().getParameter("currentTeletextSubtitleA").getValue();
    }
    else if(dvbSubSw != 0) {
      subLangA = (String)this.getUnit().getParameter("currentDVBSubtitleA").getValue();
    }
    if(textSubSwB != 0) {
      subLangB = (String)this.getUnit().getParameter("currentTeletextSubtitleB").getValue();
    }
    else if(dvbSubSwB != 0) {
      subLangB = (String)this.getUnit().getParameter("currentDVBSubtitleB").getValue();
    }
    
    // transponder frequency and name of twin a
    Float inputFreqA = getUnit().getParameter("inputFrequencyA").getFloatValue();
    // Input and LO frequency are added to give the transponder frequency; for example, an input of
    // 1200 MHz plus an LO of 9750 MHz shows as about 10950 MHz, followed by the transponder name.
    Integer loFreqA = getUnit().getParameter("loFrequencyA").getIntValue();
    String transponderA;
    // The transponder text is left empty unless both values are present and nonzero, so a unit
    // that has not yet reported them does not show just the input frequency as if it were a
    // transponder.
    if(inputFreqA != null && inputFreqA.floatValue() != 0.0F && loFreqA != null && loFreqA.intValue() != 0) {
      UswFrequency frequency = new UswFrequency(loFreqA.intValue() + inputFreqA.floatValue(), UswFrequency.Unit.MHZ);
      transponderA = frequency.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", " + getSatTransponderName(GUIElement.TWIN.A);
    }
    else {
      transponderA = "";
    }
    
    {
      // Label and value strings alternate, so every label sits at an even index with its value
      // right after it; the " " pairs are empty rows that separate the general block from the twin
      // A and twin B blocks.
      return new String[] {
        RESOURCE_BUNDLE.getString("ChannelUnit.satellite") ,  getNonEmptyString(satelliteName), 
        RESOURCE_BUNDLE.getString("ChannelUnit.transponder") ,  transponderA, 
        RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency") ,  getNonEmptyString(getUnit().getParameter("inputFrequencyA").getValue())+" "+"MHz", 
        " " ,  " ", 
        
        /*Tab TWIN A*/ 
        /*Tab TWIN A*/AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE , " ", /*Tab TWIN A*/  
        /*Tab TWIN A*/RESOURCE_BUNDLE.getString("ChannelUnit.program") ,  getNonEmptyString(getUnit().getParameter("currentProgramA").getValue()),       
        /*Tab TWIN A*/RESOURCE_BUNDLE.getString("ChannelUnit.language") ,  getNonEmptyString(getUnit().getParameter("currentLanguageA").getValue()),
        /*Tab TWIN A*/RESOURCE_BUNDLE.getString("ChannelUnit.subtitlelanguage") ,  getNonEmptyString(subLangA), 
        /*Tab TWIN A*/RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output") ,  getNonEmptyString(getUnit().getParameter("outputFrequencyA").getValue())+" "+"MHz", 
        /*Tab TWIN A*/RESOURCE_BUNDLE.getString("ChannelUnit.channel") ,  getNonEmptyString(getUnit().getParameter("outputChannelA").getValue()),
        
        " " ,  " ", 
        /*Tab TWIN B*/ 
        /*Tab TWIN B*/AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE , " ", /*Tab TWIN B*/  
        /*Tab TWIN B*/RESOURCE_BUNDLE.getString("ChannelUnit.program") ,  getNonEmptyString(getUnit().getParameter("currentProgramB").getValue()),       
        /*Tab TWIN B*/RESOURCE_BUNDLE.getString("ChannelUnit.language") ,  getNonEmptyString(getUnit().getParameter("currentLanguageB").getValue()),
        /*Tab TWIN B*/RESOURCE_BUNDLE.getString("ChannelUnit.subtitlelanguage") ,  getNonEmptyString(subLangB), 
        /*Tab TWIN B*/RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output") ,  getNonEmptyString(getUnit().getParameter("outputFrequencyB").getValue())+" "+"MHz", 
        /*Tab TWIN B*/RESOURCE_BUNDLE.getString("ChannelUnit.channel") ,  getNonEmptyString(getUnit().getParameter("outputChannelB").getValue()),
        
        };
    }      
  }
  
  
  /** {@inheritDoc} */
  @Override
  protected Collection getLoadDataStatements() {        
    // the selected programs of user changed => clear program and language combo box entries
    clearStreamCombos(GUIElement.TWIN.A);
    // Both twins are cleared because a fresh load replaces the programs the unit reports, and
    // stale combo entries would otherwise stay visible.
    clearStreamCombos(GUIElement.TWIN.B);
    
    // Program SIDs and names go back to 0 or empty and subtitles to "---" before the super class
    // loads, so no stale values survive if the load fails.
    resetStreamComboParamValues(GUIElement.TWIN.A);
    resetStreamComboParamValues(GUIElement.TWIN.B);
    
    // Slot states go back to 4, which updateCISlotState shows like an unavailable slot, until
    // polling reads them again.
    resetCIConfigParamValues();  
    
    return super.getLoadDataStatements();
  }


  protected Collection getReloadStatements() {
    // Two statements with the same body that differ only in their first byte, which is 0x01 and
    // 0x02; the save statements below and getBootStatusByteControllers use the same two leading
    // bytes.
    Collection colReloadLines = new ArrayList(2);
    colReloadLines.add(new DataStatement(new byte[] { 0x01, 0x00, 0x03, 0x01, 0x00 }));
    colReloadLines.add(new DataStatement(new byte[] { 0x02, 0x00, 0x03, 0x01, 0x00 }));
    
    return colReloadLines;
  }


  protected Collection getSaveDataStatements() {
    Collection colSaveLines = new ArrayList(2);
    
    // The extra arguments 0x106 and 1000 are passed to DataStatement unchanged; the same pair
    // appears as the last arguments of the polling transferData call.
    colSaveLines.add(new DataStatement(new byte[] { 0x01, 0x00, 0x0E, 0x00 }, 0x106, 1000));
    colSaveLines.add(new DataStatement(new byte[] { 0x02, 0x00, 0x0E, 0x00 }, 0x106, 1000));
    
    return colSaveLines;
  }

  /** {@inheritDoc} */
  protected DataStatement getVersionStatement() {
    return 
      new DataStatement(new byte[] { 0x01, 0x00, 0x50, 0x00 });
  }
  
  /** {@inheritDoc} */
  protected byte[] performPolling() {
    // no polling while one of these tabs is selected
    if(frame != null && (frame.getSelectedTabIndex() == twinTabIndexes[GUIElement.TWIN.A.getIndex()] ||
                             frame.getSelectedTabIndex() == twinTabIndexes[GUIElement.TWIN.B.getIndex()])) 
    {
      // A twin tab is selected here: the poll counts as successful so that no error is reported,
      // and null is returned with no data.
      setLastPollingResult(true);
      return null;
    }
    
    // are we in cam mode?
    if(frame != null && frame.getSelectedTabIndex() == ciTabIndex) {
      
      // read slot states from decoder
      for(int cnt=0;cnt<2;cnt++) {
        // For each of the two slots, the unit address and parameter byte come from that slot's
        // parameter, and the slot number is added as the last request byte.
        byte moduleAddress = this.getUnit().getParameter("slotState"+cnt).getUfoAddress();
        byte paramAddress = this.getUnit().getParameter("slotState"+cnt).getUfoParam();
        
        byte[] flashTransferData = new byte[]{moduleAddress, 0x00, 
          0x0C, 0x03, paramAddress, 0x00, (byte) cnt};
        
        // Each slot read goes straight through transferData; this branch returns null, so nothing
        // passes to the generic polling data handling.
        byte[] transferResults = transferData(IPlugin.TransferMode.READ, flashTransferData, false);
        
        // The slot state is taken from byte 5, and only when byte 4 of the reply is zero; a short
        // or failed reply leaves the old state unchanged.
        if(transferResults != null && transferResults.length > 5) {
          if(transferResults[4] == 0x00) {
            this.getUnit().getParameter("slotState"+cnt).setValue(Byte.valueOf(transferResults[5]));
          }
        }
      }
      
      // update gui from parameters
      EventQueue.invokeLater(new PollingRefreshTask(this));
      // The GUI refresh goes to the event dispatch thread through invokeLater, because this method
      // runs on the polling thread.
      setLastPollingResult(true);
      return null;
    }
    // handle polling for twins a/b
    else {
      // Without a frame, twin A is polled; otherwise twin A is chosen only when the selected tab
      // index equals twin A's index.
      this.twinASelected = frame == null ? true : frame.getSelectedTabIndex() == GUIElement.TWIN.A.getIndex();
      
      // The polling parameter set supplies the unit address and parameter byte of the block read;
      // when the set is null, this counts as success and returns no data.
      IBunchParameterSetInfo pollingParams = this.getUnit().getPollingParameterSet(twinASelected ? GUIElement.TWIN.A: GUIElement.TWIN.B);

      if (pollingParams == null) {
        setLastPollingResult(true);
        return null;
      }
      
      byte[] data = new byte[] { pollingParams.getUfoAddress(), 0x00, 0x0C, 0x02,
          pollingParams.getUfoParam(), 0x00 };
      
      // Uses a 1000 timeout value and the 0x106 argument seen in the save statements; a null reply
      // marks the poll as failed, and the raw reply is returned for extractPollingData.
      byte[] pollingResults = transferData(IPlugin.TransferMode.READ, data, 1000, 0x106, false);

      setLastPollingResult(pollingResults != null);
      return pollingResults;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void initController(ChannelUnit _unit, USW30PortController _portController) {
    // The super class runs first, so that getUnit returns the unit passed in before the parameters
    // are bound below.
    super.initController(_unit, _portController);
    
    // Created only once, so a second initController call binds new parameters to the same helper
    // instead of replacing it.
    if (this.transcoderListUtil == null) {
      this.transcoderListUtil = new TranscoderListUtil(this);
    }
    
    // Each PARAMETER key is bound for twin A and twin B to the unit parameter with the matching
    // A/B suffix; a key that is left unbound here is not available to the helper's shared-mode
    // list updates.
    if (getUnit() != null) {
      
      // initialize TranscoderListUtil (for updating programs and comboboxes in "shared mode")
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.SAT_ID, GUIElement.TWIN.A, this.getUnit().getParameter("satIDA"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.SAT_ID, GUIElement.TWIN.B, this.getUnit().getParameter("satIDB"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.INPUT_FREQ, GUIElement.TWIN.A, this.getUnit().getParameter("inputFrequencyA"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.INPUT_FREQ, GUIElement.TWIN.B, this.getUnit().getParameter("inputFrequencyB"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.LO_FREQ, GUIElement.TWIN.A, this.getUnit().getParameter("loFrequencyA"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.LO_FREQ, GUIElement.TWIN.B, this.getUnit().getParameter("loFrequencyB"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.TV_RADIO_MODE, GUIElement.TWIN.A, this.getUnit().getParameter("tvRadioModeA"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.TV_RADIO_MODE, GUIElement.TWIN.B, this.getUnit().getParameter("tvRadioModeB"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_PROGRAM, GUIElement.TWIN.A, this.getUnit().getParameter("currentProgramA"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_PROGRAM, GUIElement.TWIN.B, this.getUnit().getParameter("currentProgramB"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.SID_TV, GUIElement.TWIN.A, this.getUnit().getParameter("sidOfTVProgramA"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.SID_TV, GUIElement.TWIN.B, this.getUnit().getParameter("sidOfTVProgramB"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.SID_RADIO, GUIElement.TWIN.A, this.getUnit().getParameter("sidOfRadioProgramA"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.SID_RADIO, GUIElement.TWIN.B, this.getUnit().getParameter("sidOfRadioProgramB"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_LANG, GUIElement.TWIN.A, this.getUnit().getParameter("currentLanguageA"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_LANG, GUIElement.TWIN.B, this.getUnit().getParameter("currentLanguageB"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TV_PROGRAMS, GUIElement.TWIN.A, this.getUnit().getParameter("numTVProgramsA"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TV_PROGRAMS, GUIElement.TWIN.B, this.getUnit().getParameter("numTVProgramsB"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_RADIO_PROGRAMS, GUIElement.TWIN.A, this.getUnit().getParameter("numRadioProgramsA"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_RADIO_PROGRAMS, GUIElement.TWIN.B, this.getUnit().getParameter("numRadioProgramsB"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TV_LANGS, GUIElement.TWIN.A, this.getUnit().getParameter("numTVLanguagesA"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TV_LANGS, GUIElement.TWIN.B, this.getUnit().getParameter("numTVLanguagesB"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_RADIO_LANGS, GUIElement.TWIN.A, this.getUnit().getParameter("numRadioLanguagesA"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_RADIO_LANGS, GUIElement.TWIN.B, this.getUnit().getParameter("numRadioLanguagesB"));
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.TELETEXT_SUBTILE_SWITCH, GUIElement.TWIN.A, this.getUnit().getParameter("teletextSubtitleSwitchA"));                 
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.TELETEXT_SUBTILE_SWITCH, GUIElement.TWIN.B, this.getUnit().getParameter("teletextSubtitleSwitchB"));                 
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.DVB_SUBTILE_SWITCH, GUIElement.TWIN.A, this.getUnit().getParameter("dvbSubtitleSwitchA"));                       
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.DVB_SUBTILE_SWITCH, GUIElement.TWIN.B, this.getUnit().getParameter("dvbSubtitleSwitchB"));                       
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_TELETEXT_SUBTITLE, GUIElement.TWIN.A, this.getUnit().getParameter("currentTeletextSubtitleA"));       
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_TELETEXT_SUBTITLE, GUIElement.TWIN.B, this.getUnit().getParameter("currentTeletextSubtitleB"));       
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_DVB_SUBTITLE, GUIElement.TWIN.A, this.getUnit().getParameter("currentDVBSubtitleA"));                 
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_DVB_SUBTITLE, GUIElement.TWIN.B, this.getUnit().getParameter("currentDVBSubtitleB"));                 
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TELETEXT_SUBTITLE_LANGS, GUIElement.TWIN.A, this.getUnit().getParameter("numTeletextSubtitleLanguagesA"));  
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TELETEXT_SUBTITLE_LANGS, GUIElement.TWIN.B, this.getUnit().getParameter("numTeletextSubtitleLanguagesB"));  
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_DVB_SUBTITLE_LANGS, GUIElement.TWIN.A, this.getUnit().getParameter("numDVBSubtitleLanguagesA"));          
      this.transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_DVB_SUBTITLE_LANGS, GUIElement.TWIN.B, this.getUnit().getParameter("numDVBSubtitleLanguagesB"));          
    }
  }

  /** {@inheritDoc} */
  public void initPortFrame() {
    // Returns early when the frame already exists, so calling this again never builds a second
    // frame.
    if (this.frame != null) {
      return;
    }
    
    // The frame is built by CreateFrameTask through InvocationUtility.invokeASAP, so this.frame
    // may still be null just after this returns.
    InvocationUtility.invokeASAP(new CreateFrameTask(this));
  } 
  
  /** {@inheritDoc} */
  public JPanel createExtrasPanel(GUIElement.TWIN currentTwin) {    
    // Builds the five extras controllers for the twin at its array index, replacing any earlier
    // ones without disposing them; frame must already be set, because its createExtrasPanel lays
    // out their panels.
    int index = currentTwin.getIndex();
    this.cniPanels[index] = new CNIPanelController(this);
    this.radioTextPanels[index] = new RadioTextPanelController(this);
    this.teletextPanels[index] = new TeletextPanelController(this);
    this.scrollCoverPanels[index] = new ScrollCoverPanelController(this);
    this.lineMaskPanels[index] = new LineMaskPanelController(this);
    
    return frame.createExtrasPanel(this.cniPanels[index].getPanel(), this.radioTextPanels[index].getPanel(),
                                 this.teletextPanels[index].getPanel(), this.scrollCoverPanels[index].getPanel(), this.lineMaskPanels[index].getPanel());                          
  }
  
  /** {@inheritDoc} */
  public JPanel createOSDPanel() {
    // The CI config panel is created here as well, so both osdPanel and ciConfigPanel are non-null
    // only after this method has run.
    this.osdPanel = new OSDPanelController(this, 
        false, 
        true);
    
    this.ciConfigPanel = new CIConfigPanelController(this, 2, true,
        false, "Twin");
    
    JPanel panel = new JPanel(new GridBagLayout());
    // Row 0 holds the OSD panel at its natural size (no weight, no fill), anchored west.
    panel.add(this.osdPanel.getPanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0 ) );
    
    // Row 1 holds the CI panel; a horizontal weight of 1 with HORIZONTAL fill stretches it across
    // the width.
    panel.add(this.ciConfigPanel.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0 ) );
    
    // An empty filler in row 2 with both weights at 1 takes up all the spare space, so the two
    // panels above stay at the top left.
    panel.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1, 
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0 ) );
    
    return panel;
  }
  
  /** {@inheritDoc} */
  @Override
  public void dispose() {
    // The super class is disposed first, then the local program maps and helpers are released.
    super.dispose();
    
    this.tvPrograms.clear();
    this.radioPrograms.clear();
    
    if (this.transcoderListUtil != null) {
      
      this.transcoderListUtil.dispose();
      this.transcoderListUtil = null;
    }
    
    if (this.frame != null) {
      // The tab listener is removed before the frame is disposed, while the frame reference is
      // still valid.
      this.frame.removeTabChangeListener(this.tabChangeListener);
      this.frame.dispose();
      this.frame = null;
      this.tabChangeListener = null; // listener already removed! 
    }
    
    if (this.osdPanel != null) {
      this.osdPanel.dispose();
      this.osdPanel = null;
    }
    // For each twin, every extras controller is disposed only if it was created, then set to null,
    // so a second dispose call does nothing.
    for( int i=0;i<2;i++ ) {
      if( this.cniPanels[i] != null ) {
        this.cniPanels[i].dispose();
        this.cniPanels[i] = null;
      }
      
      if( this.radioTextPanels[i] != null ) {
        this.radioTextPanels[i].dispose();
        this.radioTextPanels[i] = null;
      }
      
      if( this.teletextPanels[i] != null ) {
        this.teletextPanels[i].dispose();
        this.teletextPanels[i] = null;
      }        
      
      if( this.scrollCoverPanels[i] != null ) {
        this.scrollCoverPanels[i].dispose();
        this.scrollCoverPanels[i] = null;
      }
      
      if( this.lineMaskPanels[i] != null ) {
        this.lineMaskPanels[i].dispose();
        this.lineMaskPanels[i] = null;
      }
    }

  }
  
 
  /** {@inheritDoc} */
  public void handleSatEvent() {   
    // Takes the satellite chosen in twin A's sat control and applies it to both twins' parameters.
    short satID = this.getUnit().getSatControlElement("inputSatControlA").getControl().handleSatList();
    // Versions below 10 send the satellite ID to each twin through the port controller; from 10 on
    // it goes out with the combined additional-parameters write in handleLOFrequencyEvent.
    final double version = this.getUnitSWVersionNumber();
    
    this.getUnit().getParameter("satIDA").setShortValue(satID);
    this.getUnit().getParameter("satIDB").setShortValue(satID);
    
    if(version < 10) {
      this.getPortController().setSatIDToUFX(satID, GUIElement.TWIN.A.getIndex(), this.getUnit().getType());
      this.getPortController().setSatIDToUFX(satID, GUIElement.TWIN.B.getIndex(), this.getUnit().getType());
    }
    else {
      this.handleLOFrequencyEvent();
    }
    
    // list of sats has changed: propagate new sat id to twin b
    Satellite satellite = SatController.getInstance().getSatellite(satID);
    // The same satellite is then selected in twin B's sat list, and twin B's control handles its
    // list, so that both twins show the same satellite.
    if(satellite != null) {
      this.getUnit().getSatControlElement("inputSatControlB").getControl().getView().getSatListGroup().setSelection(false, satellite);
    }
    this.getUnit().getSatControlElement("inputSatControlB").getControl().handleSatList();
  }
  
  /** {@inheritDoc} */
  public void handleTransponderEvent() {
    // Twin A's transponder choice is processed first, then copied into twin B's list, so that both
    // twins tune to the same transponder.
    this.getUnit().getSatControlElement("inputSatControlA").getControl().handleProgList();
    
    // transponder list has changed: propagate new transponder to twin b
    this.getUnit().getSatControlElement("inputSatControlB").getControl().getView().getProgListGroup().setSelection(this.getUnit().getSatControlElement("inputSatControlA").getControl().getView().getProgListGroup().getSelection());
    this.getUnit().getSatControlElement("inputSatControlB").getControl().handleProgList();
    // A new transponder can change the symbol rate, so it is written again (asynchronously) before
    // DiSEqC is worked out.
    this.handleInputSymbolRateEvent();
    
    // set diseqc automatically
    byte inputSwitch = ((Byte)this.getUnit().getParameter("inputSwitchA").getValue()).byteValue();
    // DiSEqC is set automatically only when input switch A is 1, the current DiSEqC value is
    // nonzero and the frequency preferences allow automatic changes.
    byte diseqc = ((Byte)this.getUnit().getParameter("diseqc").getValue()).byteValue();
    
    // single tuner selected, diseqc set and automatic diseqc is enabled?
    if((inputSwitch == 1) && (diseqc != 0) && FrequencyPrefs.getInstance().isDiseqcChangeableAutomatically()) {
      
      // get current settings
      byte newDiseqc = 1;
      short satID = this.getUnit().getParameter("satIDA").getShortValue();
      float lnbFreq = ((Float) this.getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
      int losc = ((Integer) this.getUnit().getParameter("loFrequencyA").getValue()).intValue();
      // Absolute frequency = input frequency + LO; for example, 1200 + 9750 = 10950 MHz, which is
      // then looked up for polarization and compared with the satellite's switch frequency.
      float inFreq = lnbFreq + losc;
      
      // get polarisation based on currently set input frequency
      final Polarization polarization = SatController.getInstance().getPolarization(satID, inFreq);
      
      // no valid polarisation found: skip
      if(polarization == null) {
        // With no polarization known for this frequency, 0 is kept, and the check at the end then
        // leaves the DiSEqC value unchanged.
        newDiseqc = (byte) 0;
      }
      // change diseqc dependent on polarisation and frequency width
      else {
        
        // is horizontal polarisation?
        if(Polarization.Horizontal.equals(polarization) ) {
          // Value built up as a sum: base 1 (vertical) or 2 (horizontal), plus 2 for the upper
          // band, plus 4 for the second switch position.
          newDiseqc = 2;
        }
        
        // set band selection dependent on input frequency
        byte diseqcBand = (byte) 0;
        
        // At or above the satellite's switch frequency counts as upper band; for example, with a
        // switch frequency of 11700 MHz, 10950 stays in the lower band and adds nothing.
        if(inFreq >= FrequencyPrefs.getInstance().getSwitchFrequency(satID) ) {
          // up band
          diseqcBand = (byte) 0x02;
        }
        // set diseqc band
        newDiseqc += diseqcBand;      
        
        // select the sat switch position dependent on the current diseqc value
        int oldDiseqc = ((Byte) this.getUnit().getParameter("diseqc").getValue()).intValue();
        if(oldDiseqc == 0) {
          byte switchValue = ((Byte) this.getUnit().getParameter("inputSwitchA").getValue()).byteValue();
          // select sat switch in next to none position
          if(switchValue > 0) {
            newDiseqc += 0x04;
          }
        }
        else {
          // select sat switch in next position
          if(oldDiseqc > 4) {
            // A current value above 4 keeps the second switch position; for example, horizontal,
            // upper band and old value 7 give 2+2+4 = 8, while vertical, lower band and old value
            // 3 give 1.
            newDiseqc += 0x04;
          }
        }     
      }
      
      // change diseqc only when new one isn't 0
      if( (newDiseqc != (byte) 0) && (diseqc != newDiseqc)) {
        
        // The combo box is set by index only when the result is nonzero and differs from the
        // current value; its own action then takes the new value.
        getUnit().getGUIElement("diseqcComboA").setGUIObjectValue(newDiseqc, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
      }
    }
  }
  
  /**
   * Called with no argument for GUI events, so the write to the unit runs asynchronously.
   */
  public void handleDiseqcEvent() {
    handleDiseqcEvent(true);
  }
 
  /** {@inheritDoc} */
  public void handleDiseqcEvent(boolean isAsyncCall) {
    // only in "single tuner" mode we must do the next steps:
    Byte inputSwitch = (Byte)getUnit().getParameter("inputSwitchA").getValue();
    // Does nothing unless input switch A is 1, which is also the only case in which
    // updateAfterInputSwitchChange enables the DiSEqC combo.
    if (inputSwitch.byteValue() != 1)
    {
      return; // without this parameter we have no common mode
    }
    // The combo index itself is stored as the DiSEqC value.
    final int newDiseqc = ((Integer)getUnit().getGUIElement("diseqcComboA").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).intValue();
    getUnit().getParameter("diseqc").setValue(newDiseqc);
    
    final byte paramAddress = getUnit().getParameter("diseqc").getUfoParam();        
    // WriteTwoSwitchValuesTask receives only the parameter byte and the value. It goes to
    // THREAD_POOL for GUI calls, or runs on this thread when uploadAllData2Unit calls, so that the
    // write ends before the next upload step.
    final Runnable action = new WriteTwoSwitchValuesTask(this, paramAddress, newDiseqc);
    if (isAsyncCall) {
      THREAD_POOL.execute(action);
    } else {
      action.run();
    }
  
    // The GUI side gets the same value through DiseqcSelectionTask, which is queued after the
    // write has started or, in a synchronous call, after it has finished.
    InvocationUtility.invokeASAP(new DiseqcSelectionTask(this, newDiseqc));
   
  }
  
  public void handleInputSymbolRateEvent() {
    handleInputSymbolRateEvent(true);
  }
  
  /** {@inheritDoc} */
  public void handleInputSymbolRateEvent(boolean isAsyncCall) {
    // Twin A's sat control gives the symbol rate in ksps; it is stored only in twin A's parameter,
    // and the task below writes it to both twins' addresses.
    float symbolRate = getUnit().getSatControlElement("inputSatControlA").getControl().handleSymbolRate();
    
    getUnit().getParameter("inputSymbolRateA").setValue(symbolRate);
    InvocationUtility.invokeASAP(new SymbolRateTask(this, symbolRate));
    setChannelUnitModified(true);
    
    // Unit address and parameter byte of both twins are collected so that one task can write the
    // same value to A and B.
    byte ufoParamA = getUnit().getParameter("inputSymbolRateA").getUfoParam();
    byte ufoParamB = getUnit().getParameter("inputSymbolRateB").getUfoParam();
    byte ufoAddressA = getUnit().getParameter("inputSymbolRateA").getUfoAddress();
    byte ufoAddressB = getUnit().getParameter("inputSymbolRateB").getUfoAddress();
    // multiply with 1000 because "value" is in ksps
    int composedSymbolRate = (int)Math.round(symbolRate * 1000.0);
    
    // The rate is rounded to an int before sending; for example, 27.5 ksps becomes 27500, and
    // 22000 ksps becomes 22000000.
    Runnable action = new WriteTransferPairTask(this,
                                                ufoAddressA, ufoParamA, composedSymbolRate,
                                                ufoAddressB, ufoParamB);
    if (isAsyncCall) {
      THREAD_POOL.execute(action);
    } else {
      action.run();
    }
  }
  
  /** {@inheritDoc} */
  public void handleLOFrequencyEvent() {
    // Twin A's LO frequency is applied to both twins' parameters before the write, so the combined
    // write from version 10 on sends matching values.
    final double version = this.getUnitSWVersionNumber();
    
    final int losc = this.getUnit().getSatControlElement("inputSatControlA").getControl().handleLOFreq();
        
    this.getUnit().getParameter("loFrequencyA").setValue(losc);
    this.getUnit().getParameter("loFrequencyB").setValue(losc);
    
    // From version 10 on, additionalParamsVersion is set to 1 and the grouped parameter is sent
    // with the override flag; setAllParameters later copies the tmp values back only when this
    // version reads 1.
    if(version >= 10) {
      // store the values to the tmp parameters
      this.getUnit().getParameter("additionalParamsVersion").setShortValue((short) 1);
      Parameter parameterValues = this.getUnit().getParameter("writeAdditionalParameters");
      parameterValues.transferToChannelUnit(this, true);
    }
    else {
      // Older versions send the LO frequency to each twin separately through the port controller
      // instead of the grouped write.
      this.getPortController().setLOFrequencyToUFX(losc, GUIElement.TWIN.A.getIndex(), this.getUnit().getType());
      this.getPortController().setLOFrequencyToUFX(losc, GUIElement.TWIN.B.getIndex(), this.getUnit().getType());
    }
    // CopyLoAndInputFreqTask is queued after the parameters are set, so the GUI copies the new
    // values.
    InvocationUtility.invokeASAP(new CopyLoAndInputFreqTask(this));
  }
  
  /**
   * Called with no argument for GUI events, so the write runs on THREAD_POOL.
   */
  public void handleInputFrequencyEvent() {
    handleInputFrequencyEvent(true);
  }
  
  /** {@inheritDoc} */
  public void handleInputFrequencyEvent(boolean isAsyncCall) {
    float inputFreq = getUnit().getSatControlElement("inputSatControlA").getControl().handleInputFreq();
    
    // A frequency outside the control's range is replaced by the minimum; for example, with a
    // range of 950..2150, an entry of 2500 is sent as 950.
    if (inputFreq < getUnit().getSatControlElement("inputSatControlA").getMinFreq() ||
        inputFreq > getUnit().getSatControlElement("inputSatControlA").getMaxFreq()) {
      inputFreq = (float)getUnit().getSatControlElement("inputSatControlA").getMinFreq();
    }
    
    // Both twins receive the same input frequency, because they share the tuner settings of twin
    // A.
    getUnit().getParameter("inputFrequencyA").setValue(inputFreq);
    getUnit().getParameter("inputFrequencyB").setValue(inputFreq);
    
    // Polling is stopped so that no reply for the old frequency is stored while the combos are
    // being reset; this method does not restart it.
    stopPolling();
    
    // CopyInputFreqAndResetOmegaTask is queued so the GUI copies the new frequency and resets the
    // lock state display.
    InvocationUtility.invokeASAP(new CopyInputFreqAndResetOmegaTask(this));
    
    // the selected programs of user changed => clear program and language combo box entries
    clearStreamCombos(GUIElement.TWIN.A);
    // A new frequency makes the program, language and subtitle lists of both twins stale, so they
    // are marked for a fresh fetch and their values are reset.
    clearStreamCombos(GUIElement.TWIN.B);
    
    resetStreamComboParamValues(GUIElement.TWIN.A);
    resetStreamComboParamValues(GUIElement.TWIN.B);
    
    // tell frame that we have change a value of channel unit!
    setChannelUnitModified(true);
      
    byte ufoParamA = getUnit().getParameter("inputFrequencyA").getUfoParam();
    byte ufoParamB = getUnit().getParameter("inputFrequencyB").getUfoParam(); 
    byte ufoAddressA = getUnit().getParameter("inputFrequencyA").getUfoAddress();
    byte ufoAddressB = getUnit().getParameter("inputFrequencyB").getUfoAddress(); 
    
    // Unlike the symbol rate, the float frequency goes to the task unchanged, together with both
    // twins' addresses.
    Runnable action = new WriteInputFrequencyTask(this, ufoAddressA, ufoParamA, inputFreq,
                                                               ufoAddressB, ufoParamB);
    if (isAsyncCall) {
      THREAD_POOL.execute(action);
    } else {
      action.run();
    }
  }
  
  /** {@inheritDoc} */
  public void handleZfFrequencyEvent() {
    getUnit().getSatControlElement("inputSatControlA").getControl().handleZfFrequency();
  }
  
  /** {@inheritDoc} */
  public void handleInputSwitchEvent() {
    // Twin B's parameter and combo are set to twin A's input switch value (the combo with the flag
    // false), then the DiSEqC combo's enabled state is worked out again.
    byte value = ((Byte)getUnit().getParameter("inputSwitchA").getValue()).byteValue();
    
    // set twin b to same value
    getUnit().getParameter("inputSwitchB").setValue(value);
    getUnit().getGUIElement("inputSwitchComboB").setGUIObjectValue(value, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
    
    updateAfterInputSwitchChange();
  }
  
  /** {@inheritDoc} */
  public void handleTVRadioEventA() {
    handleTVRadioEvent(GUIElement.TWIN.A);    
  }
  
  /** {@inheritDoc} */
  public void handleTVRadioEventB() {
    handleTVRadioEvent(GUIElement.TWIN.B);    
  }
  
  /** 
   * {@inheritDoc} 
   */
  public void handleTVRadioEvent(GUIElement.TWIN currentTwin) {
    
    final String twinName = currentTwin.getName();
    
    // Polling is stopped around the reset so that a poll cannot fill the combos with the old media
    // type, then restarted at the end.
    stopPolling();
    
    // MediaTypeResetTask is queued with only the twin name; the stream combos and values of the
    // other twin are left as they are.
    InvocationUtility.invokeASAP(new MediaTypeResetTask(this, twinName));
    
    clearStreamCombos(currentTwin);
    resetStreamComboParamValues(currentTwin);
    startPolling();
  }
  
  /** {@inheritDoc} */
  public void handleProgramComboA() {
    this.handleProgramCombo(GUIElement.TWIN.A, true);
  }
  
  /** {@inheritDoc} */
  public void handleProgramComboB() {
    this.handleProgramCombo(GUIElement.TWIN.B, true);
  }
  
  /**
   * Applies the chosen program name and its service ID to one twin, then writes the SID for the
   * twin's current mode. The write happens even when the combo is empty or shows a placeholder, so
   * that uploadAllData2Unit can send a SID it set beforehand.
   */
  public void handleProgramCombo(GUIElement.TWIN currentTwin, boolean overrideFlag) {
    final String twinName = currentTwin.getName();
    
    // tvRadioMode 0 means TV and any other value Radio; the mode name picks sidOfTVProgram or
    // sidOfRadioProgram as the SID parameter.
    byte mode = ((Byte)this.getUnit().getParameter("tvRadioMode" + twinName).getValue()).byteValue();
    String modeName = (mode == 0) ? "TV" : "Radio";
    
    // Uses frame without a null check, so the frame must exist before this is called.
    if (frame.getSizeOfProgramCombo(currentTwin) > 0) {
      
      String progName = ((String)getUnit().getGUIElement("programCombo" + twinName).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE));
      // Placeholder entries are not program names, so the current program is kept as it was.
      if (progName.equals(DO_ACQUISITION) ||
        progName.equals(NO_PROGRAMS)) {
        // need an valid name, do nothing
      } else {
        getUnit().getParameter("currentProgram" + twinName).setValue(progName);
        Short serviceID = null;
        // Scans the entries for the first value equal to the chosen name; with duplicate names,
        // the first match found by the iterator wins.
        for (Iterator it = (GUIElement.TWIN.A.equals(currentTwin)) ? this.tvPrograms.entrySet().iterator() : this.radioPrograms.entrySet().iterator(); it.hasNext();) {
          Map.Entry entry = ((Map.Entry)it.next());
          String name = (String)entry.getValue();
          if (name.equals(progName)) {
            serviceID = (Short)entry.getKey();
            break;
          }
        }
        // When no SID is found, only a warning is logged and the SID parameter is left as it was,
        // which is then written below.
        if (serviceID == null) {
          LOGGER.warn("UfoCompactControllerUFO394.handleProgramCombo(...): Unable to find Service ID for program '" + progName + "'.");
        } else {
          getUnit().getParameter("sidOf" + modeName + "Program" + twinName).setValue(serviceID);
        }
        
        String sublang = null;
        // The subtitle combo is refilled with "---" when the switch index is 0, or with
        // DO_ACQUISITION otherwise, because a new program brings new subtitle languages.
        byte subSwitch = ((Integer)getUnit().getGUIElement("subtitleSwitchCombo" + currentTwin.getName()).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
        if (subSwitch == 0) {
          sublang = "---";
        } else {
          sublang = DO_ACQUISITION;
        }
        InvocationUtility.invokeASAP(new DisableLanguageAndSubtitleTask(this, currentTwin, twinName, sublang));
      }
    }
    
    // overrideFlag is passed on; GUI calls use true, and uploadAllData2Unit uses false.
    getUnit().getParameter("sidOf" + modeName + "Program" + twinName).transferToChannelUnit(this, overrideFlag);
  }
  
  /** {@inheritDoc} */
  public void handleLanguageComboA() {
    this.handleLanguageCombo(GUIElement.TWIN.A, true);
  }
  
  /** {@inheritDoc} */
  public void handleLanguageComboB() {
    this.handleLanguageCombo(GUIElement.TWIN.B,true);
  }
  
  /**
   * {@inheritDoc}
   */
  public void handleLanguageCombo(GUIElement.TWIN currentTwin, boolean overrideFlag) {
    String twinName = currentTwin.getName();
    Parameter languageParam = getUnit().getParameter("currentLanguage" + twinName);

    // Only a real language name is stored; DO_ACQUISITION or NO_LANGUAGES entries keep the
    // previous value, which is then written again.
    if (frame.getSizeOfLanguageCombo(currentTwin) > 0) {
      String lang = ((String)getUnit().getGUIElement("languageCombo" + twinName).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE));
      if (lang.equals(DO_ACQUISITION) || lang.equals(NO_LANGUAGES)) {
        // wir müssen einen sinnvollen Wert übernehmen
      } else {
        languageParam.setValue(lang);
      }
    }
    
    String sublang = null;
    
    // The subtitle combo is refilled the same way as in handleProgramCombo, because a language
    // change can change the subtitles offered.
    byte subSwitch = ((Integer)getUnit().getGUIElement("subtitleSwitchCombo" + currentTwin.getName()).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
    if (subSwitch == 0) {
      sublang = "---";
    } else {
      sublang = DO_ACQUISITION;
    }
    InvocationUtility.invokeASAP(new DisableSubtitleTask(this, currentTwin, sublang));
    
    // The language parameter is written even when no new name was taken over.
    languageParam.transferToChannelUnit(this, overrideFlag);
    
  }
  
  /** {@inheritDoc} */
  public void handleSubtitleSwitchA() {
    this.resetSubtitleCombo(GUIElement.TWIN.A);
  }
  
  /** {@inheritDoc} */
  public void handleSubtitleSwitchB() {
    this.resetSubtitleCombo(GUIElement.TWIN.B);
  }
  
  /**
   * Clears and disables the twin's subtitle combo and fills it with the placeholder for the switch
   * position (index 0 gives "---"), then hands the switch value to SubtitleSwitchTask on
   * THREAD_POOL.
   */
  private void resetSubtitleCombo(GUIElement.TWIN currentTwin) {
    String twinName = currentTwin.getName();
    frame.removeAllSubtitleComboElements(currentTwin);
    getUnit().getGUIElement("subtitleCombo" + twinName).setEnabled(false);
    final byte switchValue = ((Integer)getUnit().getGUIElement("subtitleSwitchCombo" + twinName).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
    if (switchValue == 0) {
      frame.addSubtitleComboElement(currentTwin, "---");
    } else {
      frame.addSubtitleComboElement(currentTwin, DO_ACQUISITION);
    }
    final SubtitleSwitchTask switchTask = new SubtitleSwitchTask(this, switchValue, twinName, currentTwin);
    THREAD_POOL.execute(switchTask);
  }
  
  /** {@inheritDoc} */
  public void handleSubtitleComboA() {
    this.applySubtitleCombo(GUIElement.TWIN.A);
  }
  
  /** {@inheritDoc} */
  public void handleSubtitleComboB() {
    this.applySubtitleCombo(GUIElement.TWIN.B);
  }

  /**
   * Writes the subtitle language chosen for one twin into the parameter of the active subtitle
   * type, teletext before DVB.
   */
  private void applySubtitleCombo(GUIElement.TWIN currentTwin) {
    String twinName = currentTwin.getName();
    // The switch parameters, not the combo, decide which subtitle parameter takes the choice.
    byte subTextSwitch = ((Byte)getUnit().getParameter("teletextSubtitleSwitch" + twinName).getValue()).byteValue();
    byte subDVBSwitch = ((Byte)getUnit().getParameter("dvbSubtitleSwitch" + twinName).getValue()).byteValue();
    Parameter languageParam;
    if (subTextSwitch != 0) {
      languageParam = getUnit().getParameter("currentTeletextSubtitle" + twinName);
    } else {
      if (subDVBSwitch != 0) {
        languageParam = getUnit().getParameter("currentDVBSubtitle" + twinName);
      } else {
        // With both switches at zero there is no parameter to write, so the method only logs an
        // error and returns.
        LOGGER.error("UfoCompactControllerUFO394.handleSubtitleCombo(...): Switched subtitle, but no subtitling active ?!");
        return;
      }
    }
    // Placeholder entries keep the stored language; the parameter is still written below.
    if (frame.getSizeOfSubtitleCombo(currentTwin) > 0) {
      String subLang = ((String)getUnit().getGUIElement("subtitleCombo" + twinName).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE));
      if (subLang.equals(DO_ACQUISITION) || subLang.equals(NO_LANGUAGES)) {
        // wir müssen einen sinnvollen Wert übernehmen
      } else {
        languageParam.setValue(subLang);
      }
    }
    // Uses the transferToChannelUnit overload without an override flag, unlike the program and
    // language handlers.
    languageParam.transferToChannelUnit(this);
  }
  
  public void handleOutputFrequencyEventA() {
    handleOutputFrequencyEvent(true, true);
  }
  
  public void handleOutputFrequencyEventB() {
    handleOutputFrequencyEvent(false, true);
  }
  
  /**
   * Writes one twin's output frequency as a four-byte value; the Freq GUI element of the channel
   * control supplies it, and isTwinA picks the A or B names.
   */
  public void handleOutputFrequencyEvent(boolean isTwinA, boolean isAsyncCall) {
    final String twinName = isTwinA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
    
    // The value from the GUI is stored as a new Float and also marks the unit as modified.
    float newFreq = ((Float)getUnit().getGUIElement("outputChannelControl" + twinName + "Freq").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE)).floatValue();    
    
    getUnit().getParameter("outputFrequency" + twinName).setValue(new Float(newFreq));
    setChannelUnitModified(true);
    
    // multiply with 1000 because "value" shall be in kHz
    final byte[] freqBytes = HexCodeUtility.fromFloat(newFreq * 1000, true);
    // Despite their names, address holds the parameter byte and paramAdress the unit address, so
    // the task gets the unit address first.
    byte address = getUnit().getParameter("outputFrequency" + twinName).getUfoParam();
    byte paramAdress = getUnit().getParameter("outputFrequency" + twinName).getUfoAddress();
    
    // The frequency is sent multiplied by 1000; for example, 471.25 becomes 471250 before
    // HexCodeUtility.fromFloat. setAllParameters divides by 1000 when reading it back.
    Runnable action = new WriteFourByteValueTask(this, paramAdress, address, freqBytes);
    if (isAsyncCall) {
      THREAD_POOL.execute(action);
    } else {
      action.run();
    }
  }
  
  /** 
   * {@inheritDoc} 
   */
  public void handleTVStandardEvent() {
    // Only twin A's TV standard combo is read; TvStandardUpdateTask receives its index as a byte.
    byte tvStandard = ((Integer)getUnit().getGUIElement("tvStandardComboA").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
    InvocationUtility.invokeASAP(new TvStandardUpdateTask(this, tvStandard));
  }  
  
  public void handleDecoderEvent() {
    handleDecoderEvent(true);
  }
  
  /** 
   * {@inheritDoc} 
   */
  public void handleDecoderEvent(boolean isAsyncCall) {
    byte videoDecoder = ((Byte)getUnit().getParameter("videoDecoder").getValue()).byteValue();
    byte audioDecoder = ((Byte)getUnit().getParameter("audioDecoder").getValue()).byteValue();
    setChannelUnitModified(true);
    // Video and audio decoder are packed into one byte as video*2 + audio; for example, video 1
    // and audio 1 give 3. setAllParameters unpacks it with /2 and %2.
    byte newValue = (byte) ((videoDecoder * 2) + audioDecoder);
    
    // Both addresses come from the videoDecoder parameter, because the packed byte is written to
    // that parameter alone.
    final byte paramAddress = getUnit().getParameter("videoDecoder").getUfoParam();
    final byte deviceAddress = getUnit().getParameter("videoDecoder").getUfoAddress();
    
    Runnable action = new WriteSingleValueTask(this, deviceAddress, paramAddress, newValue);
    if (isAsyncCall) {
      THREAD_POOL.execute(action);
    } else {
      action.run();
    }
  }
  
  /**
   * Marks all three lists of the twin for a fresh fetch and, when a frame exists, queues
   * DisableAllCombosTask; this can be called before the frame exists, as getLoadDataStatements
   * does.
   */
  public void clearStreamCombos(GUIElement.TWIN currentTwin) {
    final String twinName = currentTwin.getName();
    final int index = currentTwin.getIndex();
    this.programsNeedUpdate[index] = true;
    this.languagesNeedUpdate[index] = true;
    this.subtitlesNeedUpdate[index] = true;
    
    if (frame != null) {
      
      InvocationUtility.invokeASAP(new DisableAllCombosTask(this, currentTwin, twinName));      
    }
  }
  
  /**
   * Sets both SIDs to 0, program and language to empty, and both subtitle types to "---", the
   * placeholder that getBriefInformation shows when no subtitle is on.
   */
  public void resetStreamComboParamValues(GUIElement.TWIN currentTwin) {
    String twinName = currentTwin.getName();
    getUnit().getParameter("sidOfTVProgram" + twinName).setValue(new Short((short)0));
    getUnit().getParameter("sidOfRadioProgram" + twinName).setValue(new Short((short)0));
    getUnit().getParameter("currentProgram" + twinName).setValue("");
    getUnit().getParameter("currentLanguage" + twinName).setValue("");
    getUnit().getParameter("currentTeletextSubtitle" + twinName).setValue("---");
    getUnit().getParameter("currentDVBSubtitle" + twinName).setValue("---");
  }
  
  /**
   * Slot state 4 is not one of the states 0..3 that updateCISlotState names, so the slot shows the
   * unknown text until polling reads it again.
   */
  public void resetCIConfigParamValues() {
    getUnit().getParameter("slotState0").setValue(Byte.valueOf((byte)4));
    getUnit().getParameter("slotState1").setValue(Byte.valueOf((byte)4)); 
    getUnit().getParameter("moduleName0").setValue("");
    getUnit().getParameter("moduleName1").setValue("");
  }
  
  @Override
  public void initGUIComponents() {
    super.initGUIComponents();
    
    // Runs the super class set-up first, then queues ReinitGuiTask for the plugin's own GUI
    // elements.
    InvocationUtility.invokeASAP(new ReinitGuiTask(this));
  }
  
  /**
   * Copies one twin's stored parameters into its GUI elements and extras panels; frame and the
   * twin's extras controllers must already exist.
   */
  public void initGUIComponentsInternal(GUIElement.TWIN currentTwin) {
    final double version = this.getUnitSWVersionNumber();
    
    // The CI tab is enabled only when the port is connected and the unit reports at least one CI
    // slot.
    byte ciModulesAvaiable = ((Byte)this.getUnit().getParameter("numCISlots").getValue()).byteValue();
    frame.setTabEnabledAt(this.ciTabIndex, getPortController().getControlPanel().isConnected() && (ciModulesAvaiable > 0) );
    
    String twinName = currentTwin.getName();      
    // tvRadioMode 0 sets TV on the sat control and any other value Radio; the same byte later
    // enables the radio text panel only for 1.
    byte tvRadioMode = ((Byte)this.getUnit().getParameter("tvRadioMode" + twinName).getValue()).byteValue();
    if(tvRadioMode == 0) {
      this.getUnit().getSatControlElement("inputSatControl"+twinName).getControl().setMediaType(MediaType.TV);
    }
    else {
      this.getUnit().getSatControlElement("inputSatControl"+twinName).getControl().setMediaType(MediaType.Radio);			
    }
    
    // try to set satellite in selection box
    short satID = getUnit().getParameter("satID" + twinName).getShortValue();
    Satellite satellite = SatController.getInstance().getSatellite(satID);       
    // An unknown satellite ID clears the sat box with index -1 instead of showing a wrong
    // satellite.
    if(satellite == null) {      
      getUnit().getGUIElement("inputSatControl" +twinName + "Sat").setGUIObjectValue(-1, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
    }
    else {  
      getUnit().getGUIElement("inputSatControl" +twinName + "Sat").setGUIObjectValue(satellite, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);      
    }
    
    final String transp = RESOURCE_BUNDLE.getString("ChannelUnit.transponder");
    getUnit().getSatControlElement("inputSatControl"+twinName).getControl().getView().getProgListGroup().setLabelText(transp);
    
    // DiSEqC is a single parameter, so both twins' combos show the same stored index.
    byte diseqc = ((Byte)getUnit().getParameter("diseqc").getValue()).byteValue();
    getUnit().getGUIElement("diseqcCombo" + twinName).setGUIObjectValue(diseqc, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
    
    int losc = ((Integer)getUnit().getParameter("loFrequency" + twinName).getValue()).intValue();
    getUnit().getGUIElement("inputSatControl" + twinName + "LOFreq").setGUIObjectValue(losc, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
    
    // The ZF and transponder text always use twin A's input frequency, because twin B's is a copy
    // of it.
    float lnbfreq = ((Float)getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
    if(satellite != null) {
      // Transponder text = absolute frequency + " MHz (" + list name + ")"; for example, 1200 +
      // 9750 shows as "10950.0 MHz (name)". It is skipped when the satellite list has no name for
      // that frequency.
      float freq = lnbfreq + losc;
      
      String programListName = SatController.getInstance().getTransponderName(satellite.getFirstId(), freq);
      
      if( programListName != null ) {
        getUnit().getGUIElement("inputSatControl" + twinName + "Transponder").setGUIObjectValue(new StringBuilder().append(freq).append(" ").append("MHz").append(" (").append(programListName).append(")").toString(), GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);       
      }	            
    }
    getUnit().getGUIElement("inputSatControl" + twinName + "ZFFreq").setGUIObjectValue(lnbfreq, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
    
    // handleLOFreq is called after the LO field has been filled, so the control works with the
    // stored value; its return value is not used here.
    getUnit().getSatControlElement("inputSatControl"+twinName).getControl().handleLOFreq();
    
    // The symbol rate field of both twins shows twin A's symbol rate.
    float symbolRate = ((Float)getUnit().getParameter("inputSymbolRateA").getValue()).floatValue();
    getUnit().getGUIElement("inputSatControl" + twinName + "SymbolRate").setGUIObjectValue(symbolRate, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
    
    updateOmegaStateTextfield(currentTwin);
    
    // The lists are marked for a fresh fetch here, so the next poll of this twin fills the combos
    // from the unit.
    clearStreamCombos(currentTwin);
    
    byte subTextSwitch = ((Byte)getUnit().getParameter("teletextSubtitleSwitch" + twinName).getValue()).byteValue();
    byte subDVBSwitch = ((Byte)getUnit().getParameter("dvbSubtitleSwitch" + twinName).getValue()).byteValue();
    // Switch combo index = teletext + 2*DVB; for example, teletext 0 and DVB 1 give index 2, and
    // both off give 0.
    int switchIndex = subTextSwitch + (2 * subDVBSwitch) ;
    getUnit().getGUIElement("subtitleSwitchCombo" + twinName).setGUIObjectValue(switchIndex, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
    
    byte videoMode = ((Byte)getUnit().getParameter("videoMode" + twinName).getValue()).byteValue();
    getUnit().getGUIElement("videoModeCombo" + twinName).setGUIObjectValue((int) videoMode, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

    // The TV standard for both twins' channel controls comes from twin A's parameter and goes
    // through toTvStandard.
    byte tvStandard = ((Byte)getUnit().getParameter("outputTVStandardA").getValue()).byteValue();
    getUnit().getChannelControlElement("outputChannelControl"+twinName).setTvStandard(toTvStandard(tvStandard));
    
    int cniIdx = currentTwin.getIndex();
    this.cniPanels[cniIdx].setParameter(this.getUnit().getParameter("cni"+twinName));
    this.radioTextPanels[cniIdx].setStatusParameter(this.getUnit().getParameter("radioTextStatus"+twinName));
    this.radioTextPanels[cniIdx].setTextParameter(this.getUnit().getParameter("radioText"+twinName));
    this.teletextPanels[cniIdx].setParameter(this.getUnit().getParameter("teletext"+twinName));
    this.scrollCoverPanels[cniIdx].setStatusParameter(this.getUnit().getParameter("scrollCoverStatus"+twinName));
    this.scrollCoverPanels[cniIdx].setLayoutParameter(this.getUnit().getParameter("scrollCoverLayout"+twinName));
    this.lineMaskPanels[cniIdx].setStatusParameter(this.getUnit().getParameter("lineMaskStatus"+twinName));
    this.lineMaskPanels[cniIdx].setLayoutParameters(this.getUnit().getParameter("lineMaskTop"+twinName), this.getUnit().getParameter("lineMaskBottom"+twinName));
    // Line masks are enabled only from version 0.4, the same limit at which
    // writeLineMaskParameters sends them.
    this.lineMaskPanels[cniIdx].setEnabled(version >= 0.4);
    
    this.radioTextPanels[cniIdx].setEnabled(tvRadioMode == 1);
  }


  /**
   * Updates the gui elements depending on the current state of input switch.
   */
  public void updateAfterInputSwitchChange() {
    final byte inputSwitch = ((Byte)this.getUnit().getParameter("inputSwitchA").getValue()).byteValue();
    // Enabled only from version 0.2 and with input switch 1, the same switch value that
    // handleDiseqcEvent and handleTransponderEvent require.
    this.getUnit().getGUIElement("diseqcComboA").setEnabled(getUnitSWVersionNumber() >= 0.2 && inputSwitch == 1);
  }
 
  protected boolean closeAdditionalDialogs()
  {
	// Asserts that this is not running on the event dispatch thread, because the tab change below
	// is handed on by task.
	AssertUtil.assertTrue(!EventQueue.isDispatchThread());
	boolean success = true;
	// Only the CI tab needs any action: the OSD is switched off if the panel exists, and a switch
	// to twin A's tab index is queued. The method returns true in every case.
	if (this.frame.getSelectedTabIndex() == this.ciTabIndex)
	{
      if (this.osdPanel != null)
      {
    	this.osdPanel.switchOffOSD(false);
    	this.savedTabIndex = GUIElement.TWIN.A.getIndex();
      }
      InvocationUtility.invokeASAP(new SelectTabTask(this));
	}
	// here we can try to close all additional dialogs (not GUI thread)
	return success;
  }  
  
  /**
   * Convert the UFO configuration index to tv standard.
   * 
   * @param	aTvStandardIdx
   * 			the tv standard configuration index.
   * 
   * @return
   *                    the correct tv standard ...
   */
  private static TvStandards toTvStandard(int aTvStandardIdx) {
    // Index 1 maps to DK and 2 to I; every other index, including 0 and out-of-range values, falls
    // back to BG.
    switch (aTvStandardIdx) {
      case 1: return TvStandards.STD_DK;
      case 2:	return TvStandards.STD_I;
      default: return TvStandards.STD_BG;
    }
  }
  
  
  /**
   * Contains the code for updating the gui components during polling data.
   * Important: This method will be called in the EventQueue!
   */
  public void updatePollingGUIComponents() {   
    // Runs on the event queue and returns at once while the frame is missing, so a refresh queued
    // before the frame exists does nothing.
    if(this.frame == null) { 
      return; 
    }
    
    this.updateOmegaStateTextfield(
              this.twinASelected ? GUIElement.TWIN.A : GUIElement.TWIN.B
            );
    
    String twinName = 
      this.twinASelected ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
    // The lock state gates every reading below: only states above 1 show real values; otherwise
    // "---" is shown.
    byte lockState = ((Byte)getUnit().getParameter("omegaState" + twinName).getValue()).byteValue();
    
    // SNR and code rate are shared parameters, filled by storePollingData only when twin A is
    // polled, but they are shown in the field of whichever twin is selected.
    String snrString = SnrUtility.convertToString(getUnit().getParameter("snr").getValue(), lockState > 1);
    getUnit().getGUIElement("snrField" + twinName).setGUIObjectValue(snrString, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
    
    String rateString = (String)getUnit().getParameter("codeRate").getValue();
    String errorRateString;
    // The code rate is shown only when locked and when a non-empty name was stored; for example, a
    // stored "---" from an out-of-range byte is also shown as "---".
    if (lockState < 2 || rateString == null || rateString.length() <= 0) {
      errorRateString = "---";
    } else {
      errorRateString = rateString;
    }
    getUnit().getGUIElement("codeRateField" + twinName).setGUIObjectValue(errorRateString, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
    
    // The raw BER value is divided by 10000; for example, 25 gives 0.0025 and is formatted, while
    // 0.5 gives 0.00005, which is below 0.0001 and shows the minimum-precision text.
    float berValue = ((Float)getUnit().getParameter("ber").getValue()).floatValue() / 10000.0F;
    
    
    String errorString;
    
    if (lockState > 1) {
      if (berValue < 0.0001F) {
        errorString = IChannelUnitProperties.MIN_BER_PRECISION_TRANSCODER_DISPLAY;
      } else {
        errorString = IChannelUnitProperties.BER_FORMAT.format(berValue);
      }
    } else { 
      errorString = "---";
    }
    
    getUnit().getGUIElement("berField" + twinName).setGUIObjectValue(errorString, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        
    // Tab Cam pressed?
    if(this.frame.getSelectedTabIndex() == this.ciTabIndex) {
      
      updateCISlotState(0);
      updateCISlotState(1);
      
      byte ciModulesAvaiable = ((Byte)this.getUnit().getParameter("numCISlots").getValue()).byteValue();
      if(ciModulesAvaiable > 0) {
        this.ciConfigPanel.updateUfzFirmwareVersion();
      }
    }
  }
  
  
  /**
   * Shows the state text and module name of one CI slot; slots at or above the reported slot count
   * are treated as state 4 with empty text.
   */
  private void updateCISlotState(int moduleNr) {
    // get number of ci slots in current decoder
    byte ciModulesAvaiable = ((Byte)this.getUnit().getParameter("numCISlots").getValue()).byteValue();
    String slotStateText = "";
    byte stateValue;

    // For example, with numCISlots 1, moduleNr 1 is beyond the last slot, so its text stays empty
    // and its name is cleared below.
    if(moduleNr >= ciModulesAvaiable) {
      stateValue = (byte) 4;
      slotStateText = "";
    }
    else {
      // States 0..3 have their own texts; any other byte, including the reset value 4 of a present
      // slot, shows the unknown text.
      stateValue = ((Byte) this.getUnit().getParameter("slotState"+moduleNr).getValue()).byteValue();
      switch(stateValue) {
        case 0:
          slotStateText = RESOURCE_BUNDLE.getString("ci.cam.empty");
          break;
        case 1:
          slotStateText = RESOURCE_BUNDLE.getString("ci.cam.inserted");
          break;
        case 2:
          slotStateText = RESOURCE_BUNDLE.getString("ci.cam.nameok");
          break;
        case 3:
          slotStateText = RESOURCE_BUNDLE.getString("ci.cam.sessionok");
          break;
        default:
          slotStateText = RESOURCE_BUNDLE.getString("ci.cam.unknown");
          break;
      }
    }

    // update gui
    ciConfigPanel.setStatusText(moduleNr, slotStateText);

    // Only states 2 and 3 keep a module name; every other state clears it.
    String moduleName;
    // is module valid?
    if( stateValue >= (byte) 2 && stateValue <= (byte) 3) {
      // get module name from param and read module name if it is not already read
      Parameter modNameParam = this.getUnit().getParameter("moduleName"+moduleNr);
      moduleName = (String) modNameParam.getValue();

      // An empty name starts ModuleNameReadTask and returns before the name and enabled state are
      // applied to the panel, so the panel keeps its old name until a later refresh.
      if(moduleName == null || moduleName.length() <= 0) {
        // not read previously: read module name from decoder and write to parameter + plugin parameter copy            
        ModuleNameReadTask action = new ModuleNameReadTask(this, modNameParam, moduleNr);
        this.executeRunnable(action);
        return;
      } 
    }
    else {
      moduleName = "";
    }

    // The name, possibly empty, is written back to the parameter and to the panel, then the panel
    // updates which controls are enabled.
    this.getUnit().getParameter("moduleName"+moduleNr).setValue(moduleName);
    ciConfigPanel.setModuleName(moduleNr, moduleName);
    ciConfigPanel.updateEnableState();        
  }

  
  /** 
   * {@inheritDoc} 
   */
  public void updateOmegaStateTextfield(GUIElement.TWIN currentTwin) {
    String text;
    Color textColor;  
    
    String twinName = currentTwin.getName();
    // States 1..3 have their own texts and any other value shows unlocked; states below 2 are red
    // and 2 or above blue, matching the lock test in isLocked.
    byte state = ((Byte)this.getUnit().getParameter("omegaState"+twinName).getValue()).byteValue();
    switch( state) {
      case 1: text = RESOURCE_BUNDLE.getString("ChannelUnit.read");	break;
      case 2: text = RESOURCE_BUNDLE.getString("ChannelUnit.uncoded");			break;
      case 3: text = RESOURCE_BUNDLE.getString("ChannelUnit.coded"); break;  
      default: text = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked"); break;
    }
    
    textColor = (state < 2)? Color.RED : Color.BLUE;      
    ((UswTextFieldGroup)this.getUnit().getGUIElement("omegaStateField"+twinName).getGUIObject()).setTextColor(textColor);
    this.getUnit().getGUIElement("omegaStateField"+twinName).setGUIObjectValue(text, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);        
  }
  
  
  /**
   * Byte 3 of the reply is read unsigned as the payload length plus one, and the payload starts at
   * index 5; for example, a byte 3 of 0x21 copies 32 bytes from index 5, and any extra trailing
   * fields are dropped.
   */
  protected byte[] extractPollingData(byte[] transferResults) {
    // deliver only given length (because polling data can be longer than
    // request of data len => there are additional fields appended);    
    byte[] data = new byte[(0xFF&transferResults[3])-1];
    System.arraycopy(transferResults, 5, data, 0, data.length);

    return data;
  }
  
  
  /**
   * Runs after a twin's polling block has been stored: it queues a GUI refresh and, when the twin
   * is locked, reads language and subtitle and lets transcoderListUtil update the lists.
   */
  protected void handlePollingParameter(byte[] data) {
    GUIElement.TWIN currentTwin = this.twinASelected ? GUIElement.TWIN.A : GUIElement.TWIN.B;
    String twinName = currentTwin.getName();
    int currentTwinIdx = currentTwin.getIndex();
    
    // table info must be read?
    byte tableState = ((Byte)getUnit().getParameter("tableState" + twinName).getValue()).byteValue();
    // A nonzero table state marks all three lists for a fresh fetch. If the program flag is
    // already set, nothing is changed, because the lists are then already due.
    if(tableState != 0) {
      if( !this.programsNeedUpdate[currentTwinIdx]) {
        this.programsNeedUpdate[currentTwinIdx] = true;
        this.languagesNeedUpdate[currentTwinIdx] = true;
        this.subtitlesNeedUpdate[currentTwinIdx] = true;
      }
    }
    
    // update gui from parameters
    InvocationUtility.invokeASAP(new PollingRefreshTask(this));
        
    // The lock state was stored just before by storePollingData; unlocked twins get their combos
    // cleared and their values reset instead of being read.
    final byte omegaState = ((Byte)getUnit().getParameter("omegaState" + twinName).getValue()).byteValue();
    
    if (omegaState > 1) {
      // read the current language (up to three tries)

      byte ufoAddress = getUnit().getParameter("currentLanguage" + twinName).getUfoAddress();
      byte ufoParam = getUnit().getParameter("currentLanguage" + twinName).getUfoParam();
      
      boolean complete = false;
      // With tryCnt at 3, the pre-decrement check allows at most three reads and stops after the
      // first reply longer than 3 bytes; failed replies leave the language unchanged.
      int tryCnt = 3;
      do {
        byte[] result = transferData(IPlugin.TransferMode.READ, new byte[] {ufoAddress, 0x00,
                          0x0C, 0x02, ufoParam, 0x00}, 1500, 0x106, true);
        if (result != null && result.length > 3) {
          // The language is decoded from the same layout as extractPollingData: length from byte 3
          // minus one, text from index 5.
          String language = ASCIICodeUtility.toString(result, 5, (0xFF&result[3])-1);
          getUnit().getParameter("currentLanguage" + twinName).setValue(language);
          complete = true;          
        }
      } while ( --tryCnt > 0 && !complete );

      readCurrentSubtitle(twinName);

      // The block-timer thread stops after the language and subtitle reads and leaves the list
      // polling below to other calls.
      if (isBlockTimerThread()) {
        return;
      }
      
      Map applyPrograms = (this.twinASelected) ? this.tvPrograms : this.radioPrograms;
      
      byte tvRadioMode = ((Byte)getUnit().getParameter("tvRadioMode" + twinName).getValue()).byteValue();
      // The shared need-update arrays are passed in, so the helper can see and change which lists
      // are due; the four byte constants are passed to it unchanged.
      this.transcoderListUtil.pollTVRadioData(getPortController().getCommunicationLock(), frame,
                                              applyPrograms, getUnit().getGUIElement("programCombo" + twinName),
                                              getUnit().getGUIElement("languageCombo" + twinName),
                                              getUnit().getGUIElement("subtitleCombo" + twinName),
                                              this.programsNeedUpdate, this.languagesNeedUpdate, this.subtitlesNeedUpdate,
                                              (byte) 0x81, (byte) 0x85, (byte) 0x86, (byte) 0x87, false, (tvRadioMode == 0), 
                                              (twinASelected) ? GUIElement.TWIN.A : GUIElement.TWIN.B, false);
    }
    else {
      // clear comboboxes + set parameters to default values
      clearStreamCombos(currentTwin);
      resetStreamComboParamValues(currentTwin);
    }    
  }
 
  /**
   * Stores one polling block for the twin in twinASelected; when the polling set is missing,
   * nothing is stored.
   */
  public void storePollingData(final byte[] body) {
    BunchParameterSet pollingParams = 
      this.getUnit().getPollingParameterSet( this.twinASelected ? GUIElement.TWIN.A : GUIElement.TWIN.B );
    
    if (pollingParams == null) {
      return;
    }    
    // Every bunch parameter extracts its own value from the body at its own offset.
    for (BunchParameter parameter : (Collection<BunchParameter>) (Collection) pollingParams.getBunchParameters()) {
      parameter.extract(this, body);
    }
    
    // SNR and code rate are taken only while twin A is polled, and always at twin A's offsets.
    if(this.twinASelected) {
      // set SNR-Value-Parameter, according to locked-state           
      int offset = this.getUnit().getPollingParameterSet(GUIElement.TWIN.A).getBunchParameter("snr").getOffset();

      // The SNR byte is read unsigned and divided by 10; for example, 0x7B (123) gives 12.3. After
      // the mask the value is never negative, so abs leaves it unchanged.
      int snrValue = Math.abs(body[offset] & 0xFF);

      getUnit().getParameter("snr").setValue(new Float(snrValue / 10.0));

      // get code rate from sgn status
      offset = this.getUnit().getPollingParameterSet(GUIElement.TWIN.A).getBunchParameter("codeRate").getOffset();
      byte crByte = body[offset];

      // A code-rate byte of 1..6 selects CODERATES[byte-1], for example 3 gives 3/4. Zero,
      // negative or larger bytes store "---".
      this.getUnit().getParameter("codeRate").setValue(
                      (crByte > 0 && crByte <= CODERATES.length)? CODERATES[crByte - 1].toString() : "---");              
    }
  }
  
  
  /** 
   * Stores the values of all data regarding this plugin into the
   * external values (Byte/Short/... or Wrapper representation of all available channel unit parameters).
   */
  @Override
  public void storeAllDataToValues() {
    // fill output channel texts
    byte tvStandard = ((Byte)getUnit().getParameter("outputTVStandardA").getValue()).byteValue();
    
    // Both output channel names use twin A's TV standard and are stored before the super class
    // copies the values.
    float freqA = ((Float)getUnit().getParameter("outputFrequencyA").getValue()).floatValue();
    float freqB = ((Float)getUnit().getParameter("outputFrequencyB").getValue()).floatValue();
    
    String outputChannel = ChannelRasterUtility.getChannelName(toTvStandard(tvStandard), freqA);
    getUnit().getParameter("outputChannelA").setValue(outputChannel);
    
    outputChannel = ChannelRasterUtility.getChannelName(toTvStandard(tvStandard), freqB);
    getUnit().getParameter("outputChannelB").setValue(outputChannel);
    
    
    super.storeAllDataToValues();
  }
  
  /** 
   * {@inheritDoc} 
   */
  @Override
  protected boolean setAllParameters(byte[] transferResult, GUIElement.TWIN currentTwin) {

    // Fills one twin's parameters from a full read; twin C from version 10 on holds the additional
    // parameters and is handled separately.
    double version = this.getUnitSWVersionNumber();

    if(version >= 10 && currentTwin.equals(GUIElement.TWIN.C)) {
      super.setAllParameters(transferResult, currentTwin);
      
      // is "transponder" ?
      short addParamsVersion = this.getUnit().getParameter("additionalParamsVersion").getShortValue().shortValue();
      // The tmp satellite and LO values are copied into the live parameters only when
      // additionalParamsVersion is 1, the value that handleLOFrequencyEvent and uploadAllData2Unit
      // write before the grouped transfer.
      if(addParamsVersion == 0x01) {
        this.getUnit().getParameter("satIDA").setShortValue(this.getUnit().getParameter("tmpSatIDA").getShortValue());
        this.getUnit().getParameter("satIDB").setShortValue(this.getUnit().getParameter("tmpSatIDB").getShortValue());
        this.getUnit().getParameter("loFrequencyA").setIntValue(this.getUnit().getParameter("tmpLoFrequencyA").getIntValue());
        this.getUnit().getParameter("loFrequencyB").setIntValue(this.getUnit().getParameter("tmpLoFrequencyB").getIntValue());
      }
      
      return true;
    }
    
    // firmware version < 1.0
    final int minDataLength = (version < 0.4) ? 55 : 60;
    
    // Versions below 0.4 need at least 55 bytes and later versions 60; a null or shorter reply
    // logs its length and returns false before any parameter is changed.
    if(transferResult == null || transferResult.length < minDataLength) {
      final String length = (transferResult == null) ? "<null>" : String.valueOf(transferResult.length);
      LOGGER.warn(new StringBuilder().append("UfoCompactControllerUFO394.setAllParameters(...): Unable to extract all parameters, because the data array is too short (is: ").append(length).append(" / min: ").append(minDataLength).append(")!").toString());
      
      return false;
    }
    
    // The shared SNR, BER and code-rate readings are reset only when twin A is loaded, so loading
    // twin B does not clear them.
    if (GUIElement.TWIN.A.equals(currentTwin)) {
      getUnit().getParameter("codeRate").setValue("---");
      getUnit().getParameter("ber").setValue(new Float(0.0F));
      getUnit().getParameter("snr").setValue(new Float(0.0F));
    }
    
    // Lock state, subtitle languages and subtitle switches are reset before the generic
    // extraction, so values that only polling can supply start from known defaults.
    String twinName = currentTwin.getName();
    
    // set "unlocked" as default 
    getUnit().getParameter("omegaState" + twinName).setValue(new Byte((byte)0));
    
    // reset parameters whose values must be get from polling before gui can be updated
    getUnit().getParameter("currentTeletextSubtitle" + twinName).setValue("---");
    getUnit().getParameter("currentDVBSubtitle" + twinName).setValue("---");
    getUnit().getParameter("teletextSubtitleSwitch" + twinName).setValue(Byte.valueOf((byte)0));
    getUnit().getParameter("dvbSubtitleSwitch" + twinName).setValue(Byte.valueOf((byte)0));
    
    // The generic extraction runs first; the fields below are then decoded again because their
    // byte order or scaling differs.
    super.setAllParameters(transferResult, currentTwin);

    BunchParameterSet paramSet = getUnit().getAllParameterSet(currentTwin);
    int offset = paramSet.getBunchParameter("inputFrequency" + twinName).getOffset();    
    // The two bytes at the input frequency offset are swapped into the last two places of a
    // four-byte array with zero upper bytes, then converted with HexCodeUtility.toFloat.
    byte[] newByteValues = new byte[] {0x00, 0x00, transferResult[offset+1], transferResult[offset]};    
    float newFloatValue = HexCodeUtility.toFloat(newByteValues);
    getUnit().getParameter("inputFrequency" + twinName).setValue(new Float(newFloatValue));
    
    offset = paramSet.getBunchParameter("inputSymbolRate" + twinName).getOffset();    
    newByteValues = new byte[] {0x00, 0x00, transferResult[offset+1], transferResult[offset]};    
    // Decoded like the input frequency, then divided by 1000, the reverse of the multiplication in
    // handleInputSymbolRateEvent.
    newFloatValue = HexCodeUtility.toFloat(newByteValues) / 1000.0F;
    getUnit().getParameter("inputSymbolRate" + twinName).setValue(new Float(newFloatValue));
    
    offset = paramSet.getBunchParameter("outputFrequency" + twinName).getOffset();
    // The four bytes are reversed in order and the result is divided by 1000, the reverse of the
    // multiplication in handleOutputFrequencyEvent.
    newByteValues = new byte[] {transferResult[offset+3], transferResult[offset+2], transferResult[offset+1], transferResult[offset]};    
    newFloatValue = HexCodeUtility.toFloat(newByteValues) / 1000.0F;
    getUnit().getParameter("outputFrequency" + twinName).setValue(new Float(newFloatValue));
    
    if (GUIElement.TWIN.A.equals(currentTwin)) {
      offset = paramSet.getBunchParameter("videoDecoder").getOffset();
      // Undoes the packing from handleDecoderEvent; for example, a stored 3 gives video 1 and
      // audio 1. Only twin A holds these values.
      getUnit().getParameter("videoDecoder").setValue(Byte.valueOf((byte)(transferResult[offset] / 2)));
      getUnit().getParameter("audioDecoder").setValue(Byte.valueOf((byte)(transferResult[offset] % 2)));
    }
    
    // radiotext selbst lesen, damit es sofort vorliegt:
    byte ufoAddress = getUnit().getParameter("radioText" + twinName).getUfoAddress();
    byte ufoParam = getUnit().getParameter("radioText" + twinName).getUfoParam();
    
    // The radio text is read right away with its own request, so it is there without waiting for
    // polling; a reply of 3 bytes or fewer leaves it unchanged.
    byte[] resultData = transferData(IPlugin.TransferMode.READ, new byte[] {ufoAddress, 0x00,
                          0x0C, 0x02, ufoParam, 0x00}, true);
    if (resultData != null && resultData.length > 3) {
      String radioText = ASCIICodeUtility.toString(resultData, 5, (0xFF&resultData[3])-1);
      getUnit().getParameter("radioText" + twinName).setValue(radioText);
    }
    
    // copy global parameters to twin b
    if(GUIElement.TWIN.B.equals(currentTwin) ) {      
      // Loading twin B copies twin A's input switch, symbol rate and input frequency, and below
      // version 10 also satellite and LO, so that twin B shows the shared tuner settings.
      getUnit().getParameter("inputSwitchB").setValue(getUnit().getParameter("inputSwitchA").getValue());
      
      // Bei FW < 1.0 liegt der Satellit global vor. (ab 1.0 pro Twin)
      if(version < 10) {
        getUnit().getParameter("satIDB").setValue(getUnit().getParameter("satIDA").getValue());
        getUnit().getParameter("loFrequencyB").setValue(getUnit().getParameter("loFrequencyA").getValue());
      }
      getUnit().getParameter("inputSymbolRateB").setValue(getUnit().getParameter("inputSymbolRateA").getValue());
      getUnit().getParameter("inputFrequencyB").setValue(getUnit().getParameter("inputFrequencyA").getValue());
    }    
    
    // jetzt die Subtitle-Sprache lesen:
    readCurrentSubtitle(twinName);
       
    // The debug output always shows the TV SID, even for a twin in radio mode.
    LOGGER.debug(new StringBuilder().append(getUnit().getDisplayName()).append(", ").append(GUIElement.TWIN.A.equals(currentTwin)? AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE : AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE).toString());
    LOGGER.debug(new StringBuilder().append(" --> Program SID: ").append(HexCodeUtility.toString(((Short)getUnit().getParameter("sidOfTVProgram" + twinName).getValue()).shortValue(), 4, true)).toString());
    LOGGER.debug(new StringBuilder().append(" --> Language:    ").append(getUnit().getParameter("currentLanguage" + twinName).getValue()).toString());
    
    return true;
  }
  
  /** {@inheritDoc} */
  public void readCurrentSubtitle(String twinName) {
    // Returns at once when the port is not connected, so offline calls never touch the lock.
    if(!getPortController().getControlPanel().isConnected()) {
      return;
    }
    
    // The communication lock is held for the whole read and released in finally, even when
    // transferData throws.
    Lock portLock = getPortController().getCommunicationLock();
    portLock.lock();
    try {
    
      byte subTextSwitch = ((Byte)getUnit().getParameter("teletextSubtitleSwitch" + twinName).getValue()).byteValue();
      byte subDVBSwitch = ((Byte)getUnit().getParameter("dvbSubtitleSwitch" + twinName).getValue()).byteValue();
      Parameter languageParam = null;
      byte ufoAddress = 0x00;
      byte ufoParam = 0x00;
      byte[] resultData = null;
      String subtitle = null; 
  
      // Teletext wins over DVB; with both switches at zero nothing is read.
      if (subTextSwitch != 0) {
        languageParam = getUnit().getParameter("currentTeletextSubtitle" + twinName);
      } else if (subDVBSwitch != 0) {
        languageParam = getUnit().getParameter("currentDVBSubtitle" + twinName);
      }
      // aktuelles Subtitle lesen
      if (languageParam != null) {
        ufoAddress = languageParam.getUfoAddress();
        ufoParam = languageParam.getUfoParam();
        resultData = transferData(IPlugin.TransferMode.READ,
                                  new byte[] {ufoAddress, 0x00,
                          0x0C, 0x02, ufoParam, 0x00}, true);
        if (resultData != null && resultData.length > 3) {
          // The subtitle text is stored only for a reply longer than 3 bytes, using the same
          // length and offset rules as the language read.
          subtitle = ASCIICodeUtility.toString(resultData, 5, (0xFF&resultData[3])-1);
          languageParam.setValue(subtitle);
        }      
      }
    } finally {
      portLock.unlock();
    }
  }
  
  /** {@inheritDoc} */
  public int getNumberOfUploadAllSteps() {
    // Must equal the progressDialog.step calls in uploadAllData2Unit: 47 fixed steps plus 2 for
    // the separate satellite and LO writes below version 10 (49), or 1 for the grouped write (48).
    double version = this.getUnitSWVersionNumber();
    if(version < 10) {
      return 49;
    }
    else {
      return 48;
    }
  }
  
  /**
   * Replays the stored configuration to the unit in a fixed order. Program, language and subtitle
   * choices are saved first, because the writes in between reset them.
   */
  public void uploadAllData2Unit(final DefaultProgressDialog progressDialog) {        
    
    double version = this.getUnitSWVersionNumber();    
    // this contains the sid at current program
    byte tvRadioModeA = ((Byte)getUnit().getParameter("tvRadioModeA").getValue()).byteValue();
    // Saves the SID of the mode each twin is in; it is later written to both the TV and radio SID
    // parameters before handleProgramCombo picks the one to send.
    short sidA = (tvRadioModeA == 0)
              ? ((Short)getUnit().getParameter("sidOfTVProgramA").getValue()).shortValue()
              : ((Short)getUnit().getParameter("sidOfRadioProgramA").getValue()).shortValue();     
    String currentLang_A = (String) this.getUnit().getParameter("currentLanguageA").getValue();
    
    byte tvRadioModeB = ((Byte)getUnit().getParameter("tvRadioModeB").getValue()).byteValue();
    short sidB = (tvRadioModeB == 0)
                 ? ((Short)getUnit().getParameter("sidOfTVProgramB").getValue()).shortValue()
                 : ((Short)getUnit().getParameter("sidOfRadioProgramB").getValue()).shortValue();
    String currentLang_B = (String) this.getUnit().getParameter("currentLanguageB").getValue();
    
    byte teletextSubtitleSwitch_A = ((Byte)getUnit().getParameter("teletextSubtitleSwitchA").getValue()).byteValue();
    byte teletextSubtitleSwitch_B = ((Byte)getUnit().getParameter("teletextSubtitleSwitchB").getValue()).byteValue();
    byte dvbSubtitleSwitch_A = ((Byte)getUnit().getParameter("dvbSubtitleSwitchA").getValue()).byteValue();
    byte dvbSubtitleSwitch_B = ((Byte)getUnit().getParameter("dvbSubtitleSwitchB").getValue()).byteValue();
    String currentTeletextSubtitle_A = (String) this.getUnit().getParameter("currentTeletextSubtitleA").getValue();
    String currentTeletextSubtitle_B = (String) this.getUnit().getParameter("currentTeletextSubtitleB").getValue();
    String currentDVBSubtitle_A = (String) this.getUnit().getParameter("currentDVBSubtitleA").getValue();
    String currentDVBSubtitle_B = (String) this.getUnit().getParameter("currentDVBSubtitleB").getValue();
 
    // The lock is held in separate stages and released before every sleep, so other users of the
    // port can go ahead while the unit settles.
    final Lock portLock = getPortController().getCommunicationLock();
    portLock.lock();
    
    try {
      // first write tv/radio parameter
      handleActionsOfGUIElement("tvRadioComboA");
      // Every step call here is counted in getNumberOfUploadAllSteps; adding or removing a write
      // means changing that count as well.
      progressDialog.step();
      handleActionsOfGUIElement("tvRadioComboB");
      progressDialog.step();
      
      // get and update to unit
      if(version >= 10) {
        short satID_A = this.getUnit().getSatControlElement("inputSatControlA").getControl().handleSatList();
        short satID_B = this.getUnit().getSatControlElement("inputSatControlB").getControl().handleSatList();
        int loFreq_A = this.getUnit().getSatControlElement("inputSatControlA").getControl().handleLOFreq();
        int loFreq_B = this.getUnit().getSatControlElement("inputSatControlB").getControl().handleLOFreq();
        // store the values to the tmp parameters
        this.getUnit().getParameter("additionalParamsVersion").setShortValue((short) 1);
        this.getUnit().getParameter("satIDA").setShortValue(satID_A);
        this.getUnit().getParameter("satIDB").setShortValue(satID_B);
        this.getUnit().getParameter("loFrequencyA").setValue(loFreq_A);
        this.getUnit().getParameter("loFrequencyB").setValue(loFreq_B);
        Parameter parameterValues = this.getUnit().getParameter("writeAdditionalParameters");
        parameterValues.transferToChannelUnit(this, false);
        progressDialog.step();
      }
      else {
        // handleSatEvent and handleLOFrequencyEvent take the values from the gui
        // and write them to the unit
        this.handleSatEvent();
        // Below version 10 the two handlers take their values from the GUI and write them, each
        // counted as one step.
        progressDialog.step();
        this.handleLOFrequencyEvent();
        progressDialog.step();
      }
          
      // input switch and diseqc value changes?
      handleActionsOfGUIElement("inputSwitchComboA");
      progressDialog.step();
      // The false arguments make these handlers run their writes on this thread, so each one ends
      // while the lock is still held.
      this.handleDiseqcEvent(false);
      progressDialog.step();
      
      // symbol rate for this channel
      this.handleInputSymbolRateEvent(false);
      progressDialog.step();
      // input frequency values must be written to twin a and b
      this.handleInputFrequencyEvent(false);
      progressDialog.step();
    } finally {
      portLock.unlock();
    }
    
    // A 2000 ms pause before the output writes, held without the lock.
    sleepWhenConnected(2000L);
    
    // The output stage writes the decoder, then twin A's output frequency and combos, then twin
    // B's. Twin B has no TV standard combo, because the standard is shared.
    portLock.lock();
    try {      
      // ufo should have infos about satellite and frequency, now write values to output
      this.handleDecoderEvent(false);
      progressDialog.step();
      
      // output channel values must be written (except language and program selection)
      this.handleOutputFrequencyEvent(true, false);
      progressDialog.step();
  
      // handle twin a
      handleActionsOfGUIElement("outputLevelComboA");
      progressDialog.step();
      handleActionsOfGUIElement("hfPowerComboA");
      progressDialog.step();
      handleActionsOfGUIElement("audioModeComboA");
      progressDialog.step();
      handleActionsOfGUIElement("tvStandardComboA");
      progressDialog.step();
      handleActionsOfGUIElement("videoModeComboA");
      progressDialog.step();
      handleActionsOfGUIElement("volumeComboA");
      progressDialog.step();
  
      // handle twin b
      this.handleOutputFrequencyEvent(false, false);
      progressDialog.step();
      
      handleActionsOfGUIElement("outputLevelComboB");
      progressDialog.step();
      handleActionsOfGUIElement("hfPowerComboB");
      progressDialog.step();
      handleActionsOfGUIElement("audioModeComboB");
      progressDialog.step();
      handleActionsOfGUIElement("videoModeComboB");
      progressDialog.step();
      handleActionsOfGUIElement("volumeComboB");
      progressDialog.step();    
    } finally {
      portLock.unlock();
    }
    
    // wait until the unit knows the languages of the programs
    sleepWhenConnected(10000L);
    
    // ############## program/language selection ##############    
    // restore pre-selected program and language for twin a ...    
    getUnit().getParameter("sidOfTVProgramA").setValue(Short.valueOf(sidA));
    // Both SID parameters get the saved SID, so the one that handleProgramCombo writes for twin
    // A's mode holds it.
    getUnit().getParameter("sidOfRadioProgramA").setValue(Short.valueOf(sidA));
    // With override false, and, when the combo holds only placeholders, handleProgramCombo writes
    // just the restored SID.
    handleProgramCombo(GUIElement.TWIN.A, false);
    progressDialog.step();
    
    sleepWhenConnected(2000L);
    
    // The saved language is restored before handleLanguageCombo, so a placeholder combo causes it
    // to be sent as it is.
    this.getUnit().getParameter("currentLanguageA").setValue(currentLang_A);
    this.handleLanguageCombo(GUIElement.TWIN.A, false);
    progressDialog.step();
      
    // We must wait now till ufo has stored correct language    
    sleepWhenConnected(1000L);
        
    // copy back program and language for twin b as well ...
    getUnit().getParameter("sidOfTVProgramB").setValue(Short.valueOf(sidB));
    // Twin B is restored the same way, after twin A's language has had 1000 ms to settle.
    getUnit().getParameter("sidOfRadioProgramB").setValue(Short.valueOf(sidB));
    handleProgramCombo(GUIElement.TWIN.B, false);
    progressDialog.step();
      
    sleepWhenConnected(2000L);
    
    this.getUnit().getParameter("currentLanguageB").setValue(currentLang_B);
    this.handleLanguageCombo(GUIElement.TWIN.B, false);
    progressDialog.step();
    
    // wait again (see comment above langage)
    sleepWhenConnected(2000L);
    
    portLock.lock();
    try {
      // CNI
      this.getUnit().getParameter("cniA").transferToChannelUnit(this, false);
      progressDialog.step();
      this.getUnit().getParameter("cniB").transferToChannelUnit(this, false);
      progressDialog.step();
      
      // Radio-Text
      writeIntParameter(this.getUnit().getParameter("radioTextStatusA"));
      // Radio text status goes through writeIntParameter as two bytes instead of
      // transferToChannelUnit.
      progressDialog.step();
      writeIntParameter(this.getUnit().getParameter("radioTextStatusB"));
      progressDialog.step();
      // Radio-Text (text string)
      this.getUnit().getParameter("radioTextA").transferToChannelUnit(this, false);
      progressDialog.step();
      this.getUnit().getParameter("radioTextB").transferToChannelUnit(this, false);
      progressDialog.step();
      
      // Teletext
      this.getUnit().getParameter("teletextA").transferToChannelUnit(this, false);
      progressDialog.step();
      this.getUnit().getParameter("teletextB").transferToChannelUnit(this, false);
      progressDialog.step();
    } finally {
      portLock.unlock();
    }
    
    // One-second pauses without the lock split the scroll cover status, the layouts and the line
    // mask writes.
    sleepWhenConnected(1000L);
    
    portLock.lock();
    try {
      // Scrollcover
      this.getUnit().getParameter("scrollCoverStatusA").transferToChannelUnit(this, false);
      progressDialog.step(); 
      this.getUnit().getParameter("scrollCoverStatusB").transferToChannelUnit(this, false);
      progressDialog.step(); 
    } finally {
      portLock.unlock();
    }
    
    sleepWhenConnected(1000L);
    
    portLock.lock();
    try {
      this.getUnit().getParameter("scrollCoverLayoutA").transferToChannelUnit(this, false);
      progressDialog.step();
      this.getUnit().getParameter("scrollCoverLayoutB").transferToChannelUnit(this, false);
      progressDialog.step();
   
      // Linenmask                   
      // use twin specific parameter for write                
      this.getUnit().getParameter("lineMaskStatusA").transferToChannelUnit(this, false);
      progressDialog.step();            
      // The top and bottom line mask values are sent together and only from version 0.4; older
      // versions still count the step.
      writeLineMaskParameters(this.getUnit().getParameter("lineMaskTopA"), this.getUnit().getParameter("lineMaskBottomA"));
      progressDialog.step();
      
      // use twin specific parameter for write                            
      this.getUnit().getParameter("lineMaskStatusB").transferToChannelUnit(this, false);
      progressDialog.step();
      writeLineMaskParameters(this.getUnit().getParameter("lineMaskTopB"), this.getUnit().getParameter("lineMaskBottomB"));
      progressDialog.step();
    } finally {
      portLock.unlock();
    }
        
    // restore twin a ...
    portLock.lock();
    try {
      // The saved switch values are set back and written for both twins, because the earlier
      // program and language writes reset them.
      this.getUnit().getParameter("teletextSubtitleSwitchA").setValue(Byte.valueOf(teletextSubtitleSwitch_A));
      this.getUnit().getParameter("teletextSubtitleSwitchA").transferToChannelUnit(this, false);
      progressDialog.step();
      
      // preselect twin b ...
      this.getUnit().getParameter("teletextSubtitleSwitchB").setValue(Byte.valueOf(teletextSubtitleSwitch_B));
      this.getUnit().getParameter("teletextSubtitleSwitchB").transferToChannelUnit(this, false);
      progressDialog.step();
          
      // dvb subtitle
      this.getUnit().getParameter("dvbSubtitleSwitchA").setValue(Byte.valueOf(dvbSubtitleSwitch_A));
      this.getUnit().getParameter("dvbSubtitleSwitchA").transferToChannelUnit(this, false);
      progressDialog.step();
  
      // TWIN B
      this.getUnit().getParameter("dvbSubtitleSwitchB").setValue(Byte.valueOf(dvbSubtitleSwitch_B));
      this.getUnit().getParameter("dvbSubtitleSwitchB").transferToChannelUnit(this, false);
      progressDialog.step();
    } finally {
      portLock.unlock();
    }
    
    // wait until the unit has the subtitle languages
    sleepWhenConnected(10000L);
    
    // After a 10 s pause, only the subtitle language of the active type is written for each twin,
    // teletext before DVB; with both switches off nothing is sent, but the step is still counted.
    portLock.lock();
    try {
      // now preselect teletext subtitle language for twin sources ...
      this.getUnit().getParameter("currentTeletextSubtitleA").setValue(currentTeletextSubtitle_A);
      this.getUnit().getParameter("currentTeletextSubtitleB").setValue(currentTeletextSubtitle_B);
      this.getUnit().getParameter("currentDVBSubtitleA").setValue(currentDVBSubtitle_A);
      this.getUnit().getParameter("currentDVBSubtitleB").setValue(currentDVBSubtitle_B);
   
      if (teletextSubtitleSwitch_A != 0) {
        this.getUnit().getParameter("currentTeletextSubtitleA").transferToChannelUnit(this, false);
      }
      else if (dvbSubtitleSwitch_A != 0) {
        this.getUnit().getParameter("currentDVBSubtitleA").transferToChannelUnit(this, false);
      }
      
      progressDialog.step();
  
      if (teletextSubtitleSwitch_B != 0) {
        this.getUnit().getParameter("currentTeletextSubtitleB").transferToChannelUnit(this, false);
      }
      else if (dvbSubtitleSwitch_B != 0) {
        this.getUnit().getParameter("currentDVBSubtitleB").transferToChannelUnit(this, false);
      }
      
      progressDialog.step();
      
      // also the cams info
      this.ciConfigPanel.transferAllParameterValues();
      // The CI panel sends its own parameters as the last step; ciConfigPanel must exist, that is,
      // createOSDPanel must have run.
      progressDialog.step();
    } finally {
      portLock.unlock();
    }
  }
  
  /**
   * Writes the top and bottom line mask values in one command (only for firmware 0.4 and later).
   */
  private void writeLineMaskParameters(Parameter topParam, Parameter bottomParam) {
    // Below version 0.4 nothing is sent.
    if(this.getUnitSWVersionNumber() >= 0.4) {
      byte topValue = ((Byte) topParam.getValue()).byteValue();
      byte bottomValue = ((Byte) bottomParam.getValue()).byteValue();
      
      // Top and bottom each take one byte followed by 0x00, after the parameter byte of the top
      // parameter.
      byte[] transferData = new byte[]{topParam.getUfoAddress(), 0x00, 
        0x0D, 0x06, topParam.getUfoParam(), 0x00, topValue, 0x00, bottomValue, 0x00 };
      
      transferData(IPlugin.TransferMode.WRITE, transferData, true);      
    }    
  }

  /**
   * Writes an integer parameter as two bytes (low byte first).
   */
  private void writeIntParameter(Parameter param) {
    int value = ((Integer) param.getValue()).intValue();
    // Only the lower 16 bits are sent, low byte first; for example, 0x1234 goes out as 0x34, 0x12.
    byte[] transferData = new byte[]{param.getUfoAddress(), 0x00, 
                 0x0D, 0x04, param.getUfoParam(), 0x00, (byte) value, (byte) (value>>8)};
    
    transferData(IPlugin.TransferMode.WRITE, transferData, true);
  }
  
  /**
   * Twins other than A and B always give false; for A or B, an hfPower byte of 0 counts as
   * enabled.
   */
  public boolean isHFEnabled(GUIElement.TWIN currentTwin) {
    if(GUIElement.TWIN.A.equals(currentTwin) || GUIElement.TWIN.B.equals(currentTwin)) {
      Byte hfPower = ((Byte) this.getUnit().getParameter("hfPower" + currentTwin.getName()).getValue());      
      if(hfPower.byteValue() == 0x00) {
        return true;
      }
    }     
    return false;
  }
  
  
  public boolean isLocked(GUIElement.TWIN currentTwin) {
    if(GUIElement.TWIN.A.equals(currentTwin) || GUIElement.TWIN.B.equals(currentTwin)) {
      Byte omegaState = ((Byte) this.getUnit().getParameter("omegaState" + currentTwin.getName()).getValue());
      // Locked means lock state 2 or 3, the same limit used for the SNR, BER and code-rate
      // display.
      if(omegaState.byteValue() > 1 ) {
        return true;
      }      
    }
    return false;
  }

  
  public String getInputFrequency(GUIElement.TWIN currentTwin) {
    if(GUIElement.TWIN.A.equals(currentTwin) || GUIElement.TWIN.B.equals(currentTwin)) {
      float valFloat = ((Float)this.getUnit().getParameter("inputFrequency" + currentTwin.getName()).getValue()).floatValue();
      // Formats the input frequency with DecimalSeparatorUtil using the arguments 1 and 2; other
      // twins give an empty string.
      return DecimalSeparatorUtil.getLocalizedString(valFloat, 1, 2);
    }
    return "";
  }
  
  
  public String getOutputFrequency(GUIElement.TWIN currentTwin) {
    if(GUIElement.TWIN.A.equals(currentTwin) || GUIElement.TWIN.B.equals(currentTwin)) {
      float valFloat = ((Float)this.getUnit().getParameter("outputFrequency" + currentTwin.getName()).getValue()).floatValue();
      return DecimalSeparatorUtil.getLocalizedString(valFloat, 1, 2);
    }
    return "";
  }
  
  
  public String getOutputChannel(GUIElement.TWIN currentTwin) {
    if(GUIElement.TWIN.A.equals(currentTwin) || GUIElement.TWIN.B.equals(currentTwin)) {
      final String outputFreqParm = "outputFrequency" + currentTwin.getName();
      // Both twins use twin A's TV standard parameter, because the standard is shared.
      final String outputTVStandardParam = "outputTVStandardA";
      
      float outputFrequency = ((Float)getUnit().getParameter(outputFreqParm).getValue()).floatValue();
      byte tvStandard = ((Byte)getUnit().getParameter(outputTVStandardParam).getValue()).byteValue();
      
      String channel = ChannelRasterUtility.getChannelName(toTvStandard(tvStandard), outputFrequency);
      
      // A "---" result from the channel raster means no channel and is turned into an empty
      // string.
      return channel.equals("---") ? "" : channel;
    }
    return "";
  }
  
  
  public float getOutputSpectrumBegin(GUIElement.TWIN currentTwin) {
    if(GUIElement.TWIN.A.equals(currentTwin) || GUIElement.TWIN.B.equals(currentTwin)) {
      
      // hf is on?
      if( !isHFEnabled(currentTwin) ) {
        // Returns 0 for the start and end of the spectrum while HF is off, so the caller gets no
        // band for that twin.
        return 0;
      }
      
      final String outputFreqParm = "outputFrequency" + currentTwin.getName();
      
      final float outputFrequency = ((Float)getUnit().getParameter(outputFreqParm).getValue()).floatValue();
      final byte tvStandard = ((Byte)getUnit().getParameter("outputTVStandardA").getValue()).byteValue();
      
      // The output frequency and twin A's TV standard are passed to
      // BandWidthCalculator.getPalSpectrumBegin; getOutputSpectrumEnd below does the same with
      // getPalSpectrumEnd.
      return BandWidthCalculator.getPalSpectrumBegin(toTvStandard(tvStandard), outputFrequency);
    }
    return 0;
  }
  
  
  public float getOutputSpectrumEnd(GUIElement.TWIN currentTwin) {
    if(GUIElement.TWIN.A.equals(currentTwin) || GUIElement.TWIN.B.equals(currentTwin)) {
      // hf is on?
      if( !isHFEnabled(currentTwin) ) {
        return 0;
      }
      
      final String outputFreqParm = "outputFrequency" + currentTwin.getName();
      
      float outputFrequency = ((Float)getUnit().getParameter(outputFreqParm).getValue()).floatValue();
      byte tvStandard = ((Byte)getUnit().getParameter("outputTVStandardA").getValue()).byteValue();
      
      return BandWidthCalculator.getPalSpectrumEnd(toTvStandard(tvStandard), outputFrequency);
    }
    return 0; 
  }
  
  
  private String getSatTransponderName(GUIElement.TWIN currentTwin) {
    if(GUIElement.TWIN.A.equals(currentTwin) || GUIElement.TWIN.B.equals(currentTwin)) {
      // Looks up the transponder name at input frequency + LO on the satellite's first ID; an
      // unknown satellite or frequency gives an empty string.
      short satID = getUnit().getParameter("satID" + currentTwin.getName()).getShortValue();
      Satellite satellite = SatController.getInstance().getSatellite(satID);       
      if(satellite != null) {
        
        // get freqs
        float lnbfreq = ((Float)getUnit().getParameter("inputFrequency" + currentTwin.getName()).getValue()).floatValue();
        int local = ((Integer)getUnit().getParameter("loFrequency" + currentTwin.getName()).getValue()).intValue();
        
        // try to get transponder name from list
        String programListName = SatController.getInstance().getTransponderName(satellite.getFirstId(), lnbfreq+local );
        if(programListName != null) {
            return  programListName;    
        }        
      }
    }
    return "";
  }
  
  
  public String getProgramName(GUIElement.TWIN currentTwin) {
    if(GUIElement.TWIN.A.equals(currentTwin) || GUIElement.TWIN.B.equals(currentTwin)) {
      // get sat info
      String transponder = getSatTransponderName(currentTwin);
          
      // get program infos
      String program = getUnit().getParameter("currentProgram" + currentTwin.getName()).getStringValue();
      String language = getUnit().getParameter("currentLanguage" + currentTwin.getName()).getStringValue();
      // Builds "transponder/program / language"; with program and language both empty the text is
      // " / ", which trims to length 1, so "/???" is used instead.
      String programInfo = program + " / " + language;
      
      programInfo = transponder + ((programInfo.trim().length() < 2)?"/???" : "/"+programInfo);
      
      return programInfo;
    }
    return "";
  }
  
  /**
   * {@inheritDoc}
   *
   * Sets the tv/radio combo boxes of both twins to the new media type.
   */
  public void mediaTypeChanged(String currentTwin, MediaType currentMediaType) {
    // TV gives index 0 and every other media type 1; both twins' combos are set whichever twin
    // reported the change, and the true flag is passed to each.
    int mediaTypeIndex = MediaType.TV.equals(currentMediaType) ? 0 : 1;
    
    getUnit().getGUIElement("tvRadioComboA").setGUIObjectValue(mediaTypeIndex, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
    getUnit().getGUIElement("tvRadioComboB").setGUIObjectValue(mediaTypeIndex, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean hasToCheckBootStatusAfterSave() {
    return true;
  }
  
  /**
   * {@inheritDoc}
   */
  public int getBootStatusBytePosition() {
    // Returns the fixed position 0x07 and, below, the two bytes 0x01 and 0x02, the same leading
    // bytes as the save and reload statements.
    return 0x07;
  }

  /**
   * {@inheritDoc}
   */
  public byte[] getBootStatusByteControllers() {
    return new byte[] {0x01, 0x02};
  }
  
  /**
   * Assigns the unit commands to the buttons of the osd panel.
   */
  static void initOSDActionCommands(UfoCompactControllerUFO394 controller) {
    // Each button gets one seven-byte command; these commands differ only in their last byte,
    // which runs from 0x00 to 0x06.
    controller.osdPanel.setActionCommand(OSDPanelController.Buttons.Up, new byte[][] {{0x02, 0x00, 0x0D, 0x03, 0x28, 0x00, 0x00}});
    controller.osdPanel.setActionCommand(OSDPanelController.Buttons.Down, new byte[][] {{0x02, 0x00, 0x0D, 0x03, 0x28, 0x00, 0x01}});
    controller.osdPanel.setActionCommand(OSDPanelController.Buttons.Left, new byte[][] {{0x02, 0x00, 0x0D, 0x03, 0x28, 0x00, 0x02}});
    controller.osdPanel.setActionCommand(OSDPanelController.Buttons.Right, new byte[][] {{0x02, 0x00, 0x0D, 0x03, 0x28, 0x00, 0x03}});
    controller.osdPanel.setActionCommand(OSDPanelController.Buttons.Ok, new byte[][] {{0x02, 0x00, 0x0D, 0x03, 0x28, 0x00, 0x04}});
    controller.osdPanel.setActionCommand(OSDPanelController.Buttons.Exit, new byte[][] {{0x02, 0x00, 0x0D, 0x03, 0x28, 0x00, 0x05}});
    controller.osdPanel.setActionCommand(OSDPanelController.Buttons.Stop, new byte[][] {{0x02, 0x00, 0x0D, 0x03, 0x28, 0x00, 0x06}});
    // on/off toggles between the two commands
    controller.osdPanel.setActionCommand(OSDPanelController.Buttons.OnOff, new byte[][] {
      {0x02, 0x00, 0x0D, 0x03, 0x27, 0x00, 0x01},
      {0x02, 0x00, 0x0D, 0x03, 0x27, 0x00, 0x00}
    });
  }
  
  /**
   * Assigns the ci parameters of the unit to the ci config panel.
   */
  static void initCIConfigParameters(UfoCompactControllerUFO394 controller) {
    // Passes false to setTransferSingleMapping, then hands the CI panel two-element arrays of
    // parameters: one per twin for slot mapping, and one per slot for the two management modes.
    controller.ciConfigPanel.setTransferSingleMapping(false);
    Parameter[] slotMappings = new Parameter[] {controller.getUnit().getParameter("slotMappingA"),
      controller.getUnit().getParameter("slotMappingB")};
    controller.ciConfigPanel.setParameter(CIConfigPanelController.CIParameters.Twin2SlotMapping, slotMappings);
    Parameter[] listManagementModes = new Parameter[] {controller.getUnit().getParameter("listManagementMode0"),
      controller.getUnit().getParameter("listManagementMode1")};
    controller.ciConfigPanel.setParameter(CIConfigPanelController.CIParameters.PmtManagementMode, listManagementModes);
    Parameter[] capmtUpdateModes = new Parameter[] {controller.getUnit().getParameter("capmtUpdateMode0"),
      controller.getUnit().getParameter("capmtUpdateMode1")};
    controller.ciConfigPanel.setParameter(CIConfigPanelController.CIParameters.PmtChangeMode, capmtUpdateModes);
  }
  
  /**
   * Gives package code access to the private toTvStandard mapping; the controller argument is not
   * used.
   */
  static TvStandards getTvStandard(UfoCompactControllerUFO394 controller, int tvStandardIdx) {
    return toTvStandard(tvStandardIdx);
  }
  
  static boolean deselectTwinA(UfoCompactControllerUFO394 controller, boolean selected) {
    // Always selects twin B for the following polls and returns false, whatever value selected
    // has.
    controller.twinASelected = false;
    return false;
  }
  
} // UfoCompactControllerUFO394
