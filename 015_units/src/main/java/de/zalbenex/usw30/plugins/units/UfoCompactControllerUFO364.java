/*
 * Controls a two-twin channel unit with outputs A and B and exchanges byte commands with it
 * through transferData and DataStatement objects. Each twin has its own program, language,
 * subtitle, output and panel settings, while the input frequency is set for both twins from one
 * control. The handle methods take GUI events, update unit parameters and queue widget updates
 * through invokeASAP tasks. Most of them send the write on THREAD_POOL, or inline when
 * uploadAllData2Unit passes background false. performPolling picks what to read from the selected
 * tab and stores that tab position in currentTwinIndex, which extractPollingData's neighbours
 * storePollingData, handlePollingParameter and updatePollingGUIComponents then read to pick the
 * twin. The three pending-reload arrays and the two program ID maps are handed to
 * TranscoderListUtil, which fills the program, language and subtitle combos during polling.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.TranscoderListUtil;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.globalproperties.IChannelUnitProperties;
import de.zalbenex.usw30.gui.controller.CIConfigPanelController;
import de.zalbenex.usw30.gui.controller.CIConfigPanelController.CIParameters;
import de.zalbenex.usw30.gui.controller.CNIPanelController;
import de.zalbenex.usw30.gui.controller.LineMaskPanelController;
import de.zalbenex.usw30.gui.controller.OSDPanelController;
import de.zalbenex.usw30.gui.controller.OSDPanelController.Buttons;
import de.zalbenex.usw30.gui.controller.RadioTextPanelController;
import de.zalbenex.usw30.gui.controller.ScrollCoverPanelController;
import de.zalbenex.usw30.gui.controller.TeletextPanelController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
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

/**
 * Supplies this unit's commands for the load, reload, save and version statements and the polling
 * steps; per-twin parameters and GUI elements are addressed by appending the twin's name to a base
 * name, for example "programCombo" plus "A".
 */
public class UfoCompactControllerUFO364 extends AbstractUfoCompactControllerBaseV1
{
    /**
     * Raster used only for the input side: input channel names and the next-frequency step in
     * handleInputChannelEvent use it, while output channel names take their raster from
     * outputTVStandardA through tvStandardForIndex.
     */
    private static final TvStandards defaultTvStandard = TvStandards.DVBT;

    /*
     * Convenience elements for processing the A/B TS tables. These will be populated when getting information on the programs.
     */
    private final Map tvProgramIds = new HashMap();
    /**
     * Counterpart of tvProgramIds used for twin B. Both handleProgramCombo and
     * handlePollingParameter pick tvProgramIds for twin A and this map otherwise, so the map
     * passed to pollTVRadioData for a twin is the one searched for that twin's SID. Keys are Short
     * service IDs, values program names.
     */
    private final Map radioProgramIds = new HashMap();
    /**
     * Per-twin flags indexed by TWIN index, starting true. clearStreamCombos and a new table state
     * in handlePollingParameter set them; arrays are passed by reference, so pollTVRadioData works
     * on these same three arrays.
     */
    private final boolean[] pendingTableReloads = {true, true};
    /**
     * Set together with the table and subtitle flags in clearStreamCombos and
     * handlePollingParameter, so after either call all three are true for that twin.
     */
    final boolean[] pendingProgramReloads = {true, true};
    final boolean[] pendingSubtitleReloads = {true, true};

    /**
     * One controller per twin for each extras panel, slot 0 for A and slot 1 for B;
     * createExtrasPanel fills a twin's slot, initGUIComponentsInternal binds the controllers to
     * that twin's parameters, and dispose nulls them.
     */
    private final CNIPanelController[] cniPanelControllers = new CNIPanelController[2];
    final RadioTextPanelController[] radioTextPanelControllers = new RadioTextPanelController[2];
    private final TeletextPanelController[] teletextPanelControllers = new TeletextPanelController[2];
    private final ScrollCoverPanelController[] scrollCoverPanelControllers = new ScrollCoverPanelController[2];
    private final LineMaskPanelController[] lineMaskPanelControllers = new LineMaskPanelController[2];

    /**
     * Tab positions of the two extras tabs, one per twin. While either of them is selected, polling
     * sends nothing.
     */
    final int[] tabIndexes = new int[2];
    /**
     * Created together with ciConfigPanelController in createOSDPanel; null before that and again
     * after dispose, which is why closeAdditionalDialogs checks it.
     */
    OSDPanelController osdPanelController;
    CIConfigPanelController ciConfigPanelController;
    /**
     * Tab position of the CI page. Because currentTwinIndex holds the selected tab position,
     * comparing it with this value is how the polling methods tell the CI page from the twin
     * pages.
     */
    int ciTabIndex;
    /**
     * Set to twin A's index by closeAdditionalDialogs just before SelectTabTask is queued.
     */
    int lastTabIndex;

    /**
     * Null until a frame is created after initPortFrame and again after dispose. performPolling,
     * clearStreamCombos and updatePollingGUIComponents check for null, while the combo handlers
     * and initGUIComponentsInternal use it directly.
     */
    UfoCompactFrameUFO364 frame;
    /**
     * Written by performPolling from the selected tab position, or 0 when there is no frame, and
     * read by storePollingData, handlePollingParameter and updatePollingGUIComponents. On twin
     * tabs it is passed to TWIN.getTwinForIndex, so the code relies on the twin tabs sitting at
     * positions equal to the twin indexes.
     */
    private int currentTwinIndex = TWIN.A.getIndex();
    /**
     * Removed from the frame in dispose before the frame itself is disposed.
     */
    ChangeListener tabChangeListener;

    /**
     * Created on the first initController call and reused on later ones, then disposed and nulled
     * in dispose. It receives the program, language and subtitle parameters of both twins and
     * fills the stream combos during polling.
     */
    private TranscoderListUtil transcoderListUtil;

    public String getVersion()
    {
        return "1.51";
    }

    /**
     * Builds a flat array of alternating labels and values summarising both twins: the input
     * frequency and channel, then per twin the program, language, subtitle, output frequency and
     * output channel, with " " entries as spacers. The teletext subtitle wins over the DVB one
     * when both switches are on, and "---" marks no subtitle.
     */
    protected String[] getBriefInformation()
    {
        final String subtitlingA;
        final String subtitlingB;
        final byte subtitleA = ((Byte) getUnit().getParameter("teletextSubtitleSwitchA").getValue()).byteValue();
        final byte subtitleB = ((Byte) getUnit().getParameter("teletextSubtitleSwitchB").getValue()).byteValue();
        final byte dvbSubtitleSwitchA = ((Byte) getUnit().getParameter("dvbSubtitleSwitchA").getValue()).byteValue();
        final byte dvbSubtitleSwitchB = ((Byte) getUnit().getParameter("dvbSubtitleSwitchB").getValue()).byteValue();
        // Example: teletext switch 0 and DVB switch 1 on twin A show currentDVBSubtitleA; both
        // switches 0 give "---".
        if (subtitleA != 0)
            subtitlingA = (String) getUnit().getParameter("currentTeletextSubtitleA").getValue();
        else if (dvbSubtitleSwitchA != 0)
            subtitlingA = (String) getUnit().getParameter("currentDVBSubtitleA").getValue();
        else
            subtitlingA = "---";
        if (subtitleB != 0)
            subtitlingB = (String) getUnit().getParameter("currentTeletextSubtitleB").getValue();
        else if (dvbSubtitleSwitchB != 0)
            subtitlingB = (String) getUnit().getParameter("currentDVBSubtitleB").getValue();
        else
            subtitlingB = "---";
        // Input frequency and channel appear only once, from the A parameters, because
        // handleInputFrequencyEvent always writes A and B to the same value; each frequency gets a
        // " MHz" suffix after getNonEmptyString.
        return new String[]{RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input"), getNonEmptyString(getUnit().getParameter("inputFrequencyA").getValue()) + " " + "MHz",
                            RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(getUnit().getParameter("inputChannelA").getValue()), " ", " ",
                            AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE,
                            " ", RESOURCE_BUNDLE.getString("ChannelUnit.program"), getNonEmptyString(getUnit().getParameter("currentProgramA").getValue()),
                            RESOURCE_BUNDLE.getString("ChannelUnit.language"), getNonEmptyString(getUnit().getParameter("currentLanguageA").getValue()),
                            RESOURCE_BUNDLE.getString("ChannelUnit.subtitlelanguage"), getNonEmptyString(subtitlingA),
                            RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(getUnit().getParameter("outputFrequencyA").getValue()) + " " + "MHz",
                            RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(getUnit().getParameter("outputChannelA").getValue()),
                            " ", " ", AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE, " ", RESOURCE_BUNDLE.getString("ChannelUnit.program"),
                            getNonEmptyString(getUnit().getParameter("currentProgramB").getValue()), RESOURCE_BUNDLE.getString("ChannelUnit.language"),
                            getNonEmptyString(getUnit().getParameter("currentLanguageB").getValue()), RESOURCE_BUNDLE.getString("ChannelUnit.subtitlelanguage"), getNonEmptyString(subtitlingB),
                            RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(getUnit().getParameter("outputFrequencyB").getValue()) + " " + "MHz",
                            RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(getUnit().getParameter("outputChannelB").getValue())};
    }

    /**
     * Before a full load, clears the stream combos, stream selections and CI slot values of both
     * twins, then returns one read statement per distinct all-parameter set, each built from that
     * set's own address and parameter bytes.
     */
    protected Collection getLoadDataStatements()
    {
        clearStreamCombos(TWIN.A);
        clearStreamCombos(TWIN.B);
        resetStreamComboParamValues(TWIN.A);
        resetStreamComboParamValues(TWIN.B);
        resetCIConfigParamValues();
        final Collection ret = new ArrayList(2);
        final IBunchParameterSetInfo paramSet = getUnit().getAllParameterSet(TWIN.A);
        if (paramSet != null)
            ret.add(new DataStatement(new byte[] { paramSet.getUfoAddress(), 0, 12, 2, paramSet.getUfoParam(), 0}, 262, 2000));
        final IBunchParameterSetInfo paramSetB = getUnit().getAllParameterSet(TWIN.B);
        // The sets are compared by reference, so a set object shared by both twins is read only
        // once; the list then holds one or two statements, or none when both sets are null.
        if (paramSetB != null && paramSet != paramSetB)
            ret.add(new DataStatement(new byte[] { paramSetB.getUfoAddress(), 0, 12, 2, paramSetB.getUfoParam(), 0}, 262, 2000));
        return ret;
    }

    /**
     * Returns the same five-byte statement for the first-byte values 1 and 2, the same two values
     * getSaveDataStatements and getBootStatusByteControllers use.
     */
    protected Collection getReloadStatements()
    {
        final Collection ret = new ArrayList(2);
        ret.add(new DataStatement(new byte[] {(byte) 1, 0, (byte) 3, (byte) 1, (byte) 0x00}));
        ret.add(new DataStatement(new byte[] {(byte) 2, 0, (byte) 3, (byte) 1, (byte) 0x00}));
        return ret;
    }

    /**
     * One statement per first-byte value 1 and 2, matching getBootStatusByteControllers;
     * hasToCheckBootStatusAfterSave returns true for this unit, so the boot status is checked
     * after saving.
     */
    protected Collection getSaveDataStatements()
    {
        final Collection ret = new ArrayList(2);
        ret.add(new DataStatement(new byte[] {(byte) 1, 0, (byte) 14, 0}, 262, 1000));
        ret.add(new DataStatement(new byte[] {(byte) 2, 0, (byte) 14, 0}, 262, 1000));
        return ret;
    }

    protected DataStatement getVersionStatement()
    {
        return new DataStatement(new byte[] {(byte) 0x01, 0, (byte) 0x50, 0});
    }

    /**
     * Chooses what to poll from the selected tab and returns the raw reply, or null when there is
     * nothing to decode. On either extras tab nothing is sent; on the CI tab both slot states are
     * read one by one and a refresh is queued; on a twin tab that twin's polling set is read.
     * Every branch reports success except a twin read that returns null.
     */
    protected byte[] performPolling()
    {
        // With no frame this test is skipped and currentTwinIndex then falls back to 0, twin A.
        if (frame != null && (frame.getSelectedTabIndex() == tabIndexes[TWIN.A.getIndex()] || frame.getSelectedTabIndex() == tabIndexes[TWIN.B.getIndex()]))
        {
            setLastPollingResult(true);
            return null;
        }
        // Stored before the CI check, so the later polling methods also see the CI tab position
        // and return early.
        currentTwinIndex = frame == null ? 0 : frame.getSelectedTabIndex();
        if (frame != null && frame.getSelectedTabIndex() == ciTabIndex)
        {
            /*
             * Read the CI slot states directly.
             */
            for (int i = 0; i < 2; i++)
            {
                final byte ufoAddress = getUnit().getParameter("slotState" + i).getUfoAddress();
                final byte ufoParam = getUnit().getParameter("slotState" + i).getUfoParam();
                // Query for one slot, whose last byte is the slot number 0 or 1. Byte 3 holds the
                // count of bytes that follow it, as it does in every command this class builds.
                final byte[] query = {ufoAddress, 0, 12, 3, ufoParam, 0, (byte) i};
                final byte[] data = transferData(IPlugin.TransferMode.READ, query, false);
                // A reply counts only when it has at least six bytes and byte 4 is zero; otherwise
                // the slot keeps its previous state, such as 4 after resetCIConfigParamValues.
                if (data != null && data.length > 5 && data[4] == 0)
                    getUnit().getParameter("slotState" + i).setValue(data[5]);
            }
            // storePollingData and handlePollingParameter return at once on the CI tab, so the
            // refresh of the slot display is queued here instead.
            final Runnable refreshTwins = new PollingRefreshTask(this);
            EventQueue.invokeLater(refreshTwins);
            setLastPollingResult(true);
            return null;
        }
        final IBunchParameterSetInfo pollingManager = getUnit().getPollingParameterSet(TWIN.getTwinForIndex(currentTwinIndex));
        // No polling set for this twin means nothing to read, and it still counts as a successful
        // poll.
        if (pollingManager == null)
        {
            setLastPollingResult(true);
            return null;
        }
        final byte[] ufoCmd = new byte[] {pollingManager.getUfoAddress(), 0, 12, 2, pollingManager.getUfoParam(), 0};
        final byte[] retVal = transferData(IPlugin.TransferMode.READ, ufoCmd, 1000, 262, false);
        // A null reply is returned unchanged and marks the poll as failed.
        setLastPollingResult(retVal != null);
        return retVal;
    }

    /**
     * Wires every per-twin stream parameter into the TranscoderListUtil, so its list polling reads
     * and writes the same Parameter objects the handlers here use; the util is created only on the
     * first call, and the wiring is skipped when there is no unit.
     */
    @Override
    public void initController(ChannelUnit unit, USW30PortController portController)
    {
        super.initController(unit, portController);
        if (transcoderListUtil == null)
            transcoderListUtil = new TranscoderListUtil(this);
        if (getUnit() != null)
        {
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.INPUT_FREQ, TWIN.A, getUnit().getParameter("inputFrequencyA"));
            // Both twins are given inputFrequencyA, the same parameter getInputFrequency reads for
            // either twin.
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.INPUT_FREQ, TWIN.B, getUnit().getParameter("inputFrequencyA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.TV_RADIO_MODE, TWIN.A, getUnit().getParameter("tvRadioModeA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.TV_RADIO_MODE, TWIN.B, getUnit().getParameter("tvRadioModeB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_PROGRAM, TWIN.A, getUnit().getParameter("currentProgramA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_PROGRAM, TWIN.B, getUnit().getParameter("currentProgramB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.SID_TV, TWIN.A, getUnit().getParameter("sidOfTVProgramA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.SID_TV, TWIN.B, getUnit().getParameter("sidOfTVProgramB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.SID_RADIO, TWIN.A, getUnit().getParameter("sidOfRadioProgramA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.SID_RADIO, TWIN.B, getUnit().getParameter("sidOfRadioProgramB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_LANG, TWIN.A, getUnit().getParameter("currentLanguageA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_LANG, TWIN.B, getUnit().getParameter("currentLanguageB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TV_PROGRAMS, TWIN.A, getUnit().getParameter("numTVProgramsA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TV_PROGRAMS, TWIN.B, getUnit().getParameter("numTVProgramsB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_RADIO_PROGRAMS, TWIN.A, getUnit().getParameter("numRadioProgramsA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_RADIO_PROGRAMS, TWIN.B, getUnit().getParameter("numRadioProgramsB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TV_LANGS, TWIN.A, getUnit().getParameter("numTVLanguagesA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TV_LANGS, TWIN.B, getUnit().getParameter("numTVLanguagesB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_RADIO_LANGS, TWIN.A, getUnit().getParameter("numRadioLanguagesA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_RADIO_LANGS, TWIN.B, getUnit().getParameter("numRadioLanguagesB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.TELETEXT_SUBTILE_SWITCH, TWIN.A, getUnit().getParameter("teletextSubtitleSwitchA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.TELETEXT_SUBTILE_SWITCH, TWIN.B, getUnit().getParameter("teletextSubtitleSwitchB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.DVB_SUBTILE_SWITCH, TWIN.A, getUnit().getParameter("dvbSubtitleSwitchA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.DVB_SUBTILE_SWITCH, TWIN.B, getUnit().getParameter("dvbSubtitleSwitchB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_TELETEXT_SUBTITLE, TWIN.A, getUnit().getParameter("currentTeletextSubtitleA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_TELETEXT_SUBTITLE, TWIN.B, getUnit().getParameter("currentTeletextSubtitleB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_DVB_SUBTITLE, TWIN.A, getUnit().getParameter("currentDVBSubtitleA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.CURRENT_DVB_SUBTITLE, TWIN.B, getUnit().getParameter("currentDVBSubtitleB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TELETEXT_SUBTITLE_LANGS, TWIN.A, getUnit().getParameter("numTeletextSubtitleLanguagesA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_TELETEXT_SUBTITLE_LANGS, TWIN.B, getUnit().getParameter("numTeletextSubtitleLanguagesB"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_DVB_SUBTITLE_LANGS, TWIN.A, getUnit().getParameter("numDVBSubtitleLanguagesA"));
            transcoderListUtil.setParameter(TranscoderListUtil.PARAMETER.NUM_DVB_SUBTITLE_LANGS, TWIN.B, getUnit().getParameter("numDVBSubtitleLanguagesB"));
        }
    }

    /**
     * Does nothing when a frame already exists; otherwise queues CreateFrameTask through
     * invokeASAP, so frame may still be null when this returns.
     */
    public void initPortFrame()
    {
        if (frame != null)
            return;
        final Runnable frameCreator = new CreateFrameTask(this);
        InvocationUtility.invokeASAP(frameCreator);
    }

    /**
     * Creates fresh CNI, radio text, teletext, scroll cover and line mask controllers for one twin
     * and lets the frame lay out their panels, so frame must already exist.
     * initGUIComponentsInternal later binds these controllers to the twin's parameters and needs
     * this call first for the same twin.
     */
    public JPanel createExtrasPanel(TWIN twin)
    {
        final int twinIndex = twin.getIndex();
        cniPanelControllers[twinIndex] = new CNIPanelController(this);
        radioTextPanelControllers[twinIndex] = new RadioTextPanelController(this);
        teletextPanelControllers[twinIndex] = new TeletextPanelController(this);
        scrollCoverPanelControllers[twinIndex] = new ScrollCoverPanelController(this);
        lineMaskPanelControllers[twinIndex] = new LineMaskPanelController(this);
        return frame.createExtrasPanel(cniPanelControllers[twinIndex].getPanel(), radioTextPanelControllers[twinIndex].getPanel(), teletextPanelControllers[twinIndex].getPanel(),
                                       scrollCoverPanelControllers[twinIndex].getPanel(), lineMaskPanelControllers[twinIndex].getPanel());
    }

    /**
     * Builds the shared page holding the OSD panel and the CI configuration panel for two slots.
     * The CI row stretches only horizontally, and the empty third row has weights 1 and 1, so it
     * takes all leftover space and keeps the two panels at the top left.
     */
    public JPanel createOSDPanel()
    {
        osdPanelController = new OSDPanelController(this, false, true);
        ciConfigPanelController = new CIConfigPanelController(this, 2, true, false, "Twin");
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.add(osdPanelController.getPanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        panel.add(ciConfigPanelController.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
        panel.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }

    /**
     * Releases what this controller built after the base class has disposed. Each reference is
     * nulled once it is handled, so a repeated call skips those parts.
     */
    @Override
    public void dispose()
    {
        super.dispose();
        tvProgramIds.clear();
        radioProgramIds.clear();
        if (transcoderListUtil != null)
        {
            transcoderListUtil.dispose();
            transcoderListUtil = null;
        }
        if (frame != null)
        {
            // The listener is detached before the frame is disposed, and both references are
            // cleared together.
            frame.removeTabChangeListener(tabChangeListener);
            frame.dispose();
            frame = null;
            tabChangeListener = null;
        }
        if (osdPanelController != null)
        {
            osdPanelController.dispose();
            osdPanelController = null;
        }
        for (int i = 0; i < 2; i++)
        {
            if (cniPanelControllers[i] != null)
            {
                cniPanelControllers[i].dispose();
                cniPanelControllers[i] = null;
            }
            if (radioTextPanelControllers[i] != null)
            {
                radioTextPanelControllers[i].dispose();
                radioTextPanelControllers[i] = null;
            }
            if (teletextPanelControllers[i] != null)
            {
                teletextPanelControllers[i].dispose();
                teletextPanelControllers[i] = null;
            }
            if (scrollCoverPanelControllers[i] != null)
            {
                scrollCoverPanelControllers[i].dispose();
                scrollCoverPanelControllers[i] = null;
            }
            if (lineMaskPanelControllers[i] != null)
            {
                lineMaskPanelControllers[i].dispose();
                lineMaskPanelControllers[i] = null;
            }
        }
    }

    /**
     * After the channel control applies its raster, derives the input bandwidth combo index from
     * the spacing to the next DVB-T raster frequency: index 1 when the step is not 8 and the
     * frequency is at most 300, otherwise index 2. Example: 474 with a next frequency of 482 gives
     * a step of 8 and index 2; 226.5 with a next frequency of 233.5 gives a step of 7 and index 1.
     * The combo is set only when the index differs from inputBandWidth.
     */
    public void handleInputChannelEvent()
    {
        getUnit().getChannelControlElement("inputChannelControlA").getControl().handleChannelRaster();
        final float inputFreq = ((Float) getUnit().getGUIElement("inputChannelControlAFreq").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE)).floatValue();
        final float nextFreq = ChannelRasterUtility.calculateNextFrequency(defaultTvStandard, inputFreq);
        final int newBandWidth = nextFreq - inputFreq != 8 && !(inputFreq > 300) ? 1 : 2;
        final byte oldBandWidth = ((Byte) getUnit().getParameter("inputBandWidth").getValue()).byteValue();
        if (oldBandWidth != newBandWidth)
            getUnit().getGUIElement("inputBandWidthComboA").setGUIObjectValue((byte) newBandWidth, PARAM_STORAGE_TYPE.INDEX, true);
    }

    /**
     * GUI entry point: the write runs on THREAD_POOL. uploadAllData2Unit calls the boolean
     * overload with false, so the write runs inline while it holds the communication lock.
     */
    public void handleInputFrequencyEvent()
    {
        handleInputFrequencyEvent(true);
    }

    /**
     * Takes the input frequency from twin A's channel control and stores it, together with its
     * DVB-T channel name, for both twins. Polling is stopped, ResetFrequencyTask is queued, twin
     * A's stream combos and selections are cleared, the unit is marked modified, and the frequency
     * is written by WriteFrequenciesTask.
     */
    public void handleInputFrequencyEvent(boolean background)
    {
        final float freqIn = ((Float) getUnit().getGUIElement("inputChannelControlAFreq").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE)).floatValue();
        getUnit().getParameter("inputFrequencyA").setValue(freqIn);
        getUnit().getParameter("inputFrequencyB").setValue(freqIn);
        final String channel = ChannelRasterUtility.getChannelName(defaultTvStandard, freqIn);
        getUnit().getParameter("inputChannelA").setValue(channel);
        getUnit().getParameter("inputChannelB").setValue(channel);
        stopPolling();
        InvocationUtility.invokeASAP(new ResetFrequencyTask(this, freqIn));
        clearStreamCombos(TWIN.A);
        resetStreamComboParamValues(TWIN.A);
        setChannelUnitModified(true);
        // The frequency is multiplied by 1000 before encoding; 474.0 is sent as 474000.0, and
        // setAllParameters divides by 1000 when reading it back.
        final byte[] dataBytes = HexCodeUtility.fromFloat((float) (freqIn * 1000), true);
        final Runnable statement = new WriteFrequenciesTask(this, dataBytes);
        if (background)
            THREAD_POOL.execute(statement);
        else
            statement.run();
    }

    public void handleInputBandWidthEvent()
    {
        handleInputBandWidthEvent(true);
    }

    /**
     * Unlike the frequency handler, the value comes from the inputBandWidth parameter rather than
     * a combo; SetBandWidthComboTask updates the combo on the event thread and WriteBandWidthTask
     * sends the value.
     */
    public void handleInputBandWidthEvent(boolean background)
    {
        final byte value = ((Byte) getUnit().getParameter("inputBandWidth").getValue()).byteValue();
        InvocationUtility.invokeASAP(new SetBandWidthComboTask(this, value));
        setChannelUnitModified(true);
        final Runnable statement = new WriteBandWidthTask(this, value);
        if (background)
            THREAD_POOL.execute(statement);
        else
            statement.run();
    }

    public void handleTsPriorityEvent()
    {
        handleTsPriorityEvent(true);
    }

    /**
     * With hierarchicalMod 0 the call returns before touching anything, which matches the disabled
     * priority combo that initGUIComponentsInternal and updatePollingGUIComponents keep in that
     * state. Otherwise the index chosen in twin A's combo becomes tsPriority, twin B's combo is
     * set to match, and the value is written.
     */
    public void handleTsPriorityEvent(boolean background)
    {
        final byte hierarchicalModulation = ((Byte) getUnit().getParameter("hierarchicalMod").getValue()).byteValue();
        if (hierarchicalModulation == 0)
            return;
        final byte value = ((Integer) getUnit().getGUIElement("tsPriorityComboA").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();
        getUnit().getParameter("tsPriority").setValue(value);
        InvocationUtility.invokeASAP(new SetTsPriorityComboBTask(this, value));
        setChannelUnitModified(true);
        final Runnable statement = new WriteTsPriorityTask(this, value);
        if (background)
            THREAD_POOL.execute(statement);
        else
            statement.run();
    }

    public void handleTVRadioEventA()
    {
        handleTVRadioEvent(TWIN.A);
    }

    public void handleTVRadioEventB()
    {
        handleTVRadioEvent(TWIN.B);
    }

    /**
     * Switching between TV and radio clears the twin's combos and stream selections and queues
     * ResetOmegaStateTask, with polling stopped for the duration and restarted at the end.
     */
    public void handleTVRadioEvent(TWIN twin)
    {
        stopPolling();
        InvocationUtility.invokeASAP(new ResetOmegaStateTask(this, twin));
        clearStreamCombos(twin);
        resetStreamComboParamValues(twin);
        startPolling();
    }

    public void handleProgramComboA()
    {
        handleProgramCombo(TWIN.A, true);
    }

    public void handleProgramComboB()
    {
        handleProgramCombo(TWIN.B, true);
    }

    /**
     * When the program combo holds a real name rather than DO_ACQUISITION or NO_PROGRAMS, stores
     * it as the current program, looks up its service ID in this twin's map, stores it in the TV
     * or radio SID parameter chosen by tvRadioMode, and queues a task that disables the language
     * and subtitle combos. The chosen SID parameter is transferred in every case, so with an empty
     * combo the stored SID is resent, which uploadAllData2Unit relies on.
     */
    public void handleProgramCombo(TWIN twin, boolean background)
    {
        final byte tvRadioIndex = ((Byte) getUnit().getParameter("tvRadioMode" + twin.getName()).getValue()).byteValue();
        final String tvRadioName = tvRadioIndex == 0 ? "TV" : "Radio";
        if (frame.getSizeOfProgramCombo(twin) > 0)
        {
            final String progName = (String) getUnit().getGUIElement("programCombo" + twin.getName()).getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);
            if (!progName.equals(DO_ACQUISITION) && !progName.equals(NO_PROGRAMS))
            {
                getUnit().getParameter("currentProgram" + twin.getName()).setValue(progName);
                /* Set the SID */
                Short sctSid = null;
                // The map is chosen by twin, the same way handlePollingParameter chooses the map
                // it hands to pollTVRadioData. The first entry whose name equals progName wins, so
                // two programs with the same name resolve to whichever one the HashMap iterates
                // first.
                final Iterator iter = (TWIN.A.equals(twin) ? tvProgramIds : radioProgramIds).entrySet().iterator();
                while (iter.hasNext())
                {
                    final Map.Entry entry = (Map.Entry) iter.next();
                    if (((String) entry.getValue()).equals(progName))
                    {
                        sctSid = (Short) entry.getKey();
                        break;
                    }
                }
                // No match leaves the SID parameter unchanged, and the transfer below then sends
                // its previous value.
                if (sctSid == null)
                    LOGGER.warn("UfoCompactControllerUFO364.handleProgramCombo(...): Unable to find Service ID for program '" + progName + "'.");
                else
                    getUnit().getParameter("sidOf" + tvRadioName + "Program" + twin.getName()).setValue(sctSid);
                final byte subtitleIndex = ((Integer) getUnit().getGUIElement("subtitleSwitchCombo" + twin.getName()).getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();
                // Subtitle mode index 0 shows "---"; any other mode shows the DO_ACQUISITION
                // placeholder.
                final String subtitleWaitString = subtitleIndex == 0 ? "---" : DO_ACQUISITION;
                InvocationUtility.invokeASAP(new DisableLanguageAndSubtitleTask(this, twin, subtitleWaitString));
            }
        }
        getUnit().getParameter("sidOf" + tvRadioName + "Program" + twin.getName()).transferToChannelUnit(this, background);
    }

    public void handleLanguageComboA()
    {
        handleLanguageCombo(TWIN.A, true);
    }

    public void handleLanguageComboB()
    {
        handleLanguageCombo(TWIN.B, true);
    }

    /**
     * Stores the language picked in the twin's combo unless the combo is empty or shows a
     * placeholder, resets the subtitle combo to its waiting text, and always transfers
     * currentLanguage, so the stored language is sent even when nothing new was picked.
     */
    public void handleLanguageCombo(TWIN twin, boolean background)
    {
        final Parameter lng = getUnit().getParameter("currentLanguage" + twin.getName());
        if (frame.getSizeOfLanguageCombo(twin) > 0)
        {
            final String newValue = (String) getUnit().getGUIElement("languageCombo" + twin.getName()).getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);
            if (!newValue.equals(DO_ACQUISITION) && !newValue.equals(NO_LANGUAGES))
                lng.setValue(newValue);
        }
        final byte currentSubtitleMode = ((Integer) getUnit().getGUIElement("subtitleSwitchCombo" + twin.getName()).getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();
        final String waitSubtitleValue = currentSubtitleMode == 0 ? "---" : DO_ACQUISITION;
        InvocationUtility.invokeASAP(new DisableSubtitleTask(this, twin, waitSubtitleValue));
        lng.transferToChannelUnit(this, background);
    }

    public void handleSubtitleSwitchA()
    {
        updateSubtitleSwitch(TWIN.A);
    }

    public void handleSubtitleSwitchB()
    {
        updateSubtitleSwitch(TWIN.B);
    }

    /**
     * Empties and disables the twin's subtitle combo, leaves a single placeholder chosen by the
     * mode index (0 gives "---"), and sends the mode on THREAD_POOL through SubtitleSwitchTask;
     * the frame must exist.
     */
    private void updateSubtitleSwitch(TWIN twin)
    {
        frame.removeAllSubtitleComboElements(twin);
        getUnit().getGUIElement("subtitleCombo" + twin.getName()).setEnabled(false);
        final byte subtitleMode = ((Integer) getUnit().getGUIElement("subtitleSwitchCombo" + twin.getName()).getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();
        frame.addSubtitleComboElement(twin, subtitleMode == 0 ? "---" : DO_ACQUISITION);
        final Runnable subtitle = new SubtitleSwitchTask(this, subtitleMode, twin);
        THREAD_POOL.execute(subtitle);
    }

    public void handleSubtitleComboA()
    {
        updateSubtitleCombo(TWIN.A);
    }

    public void handleSubtitleComboB()
    {
        updateSubtitleCombo(TWIN.B);
    }

    /**
     * Picks the subtitle parameter the same way getBriefInformation and readCurrentSubtitle do,
     * teletext first, then DVB; with neither switch on it logs an error and sends nothing. The
     * combo's value is stored only when it is a real language, but the chosen parameter is sent
     * either way, through the overload without a background flag.
     */
    private void updateSubtitleCombo(TWIN twin)
    {
        final byte subtitleA = ((Byte) getUnit().getParameter("teletextSubtitleSwitch" + twin.getName()).getValue()).byteValue();
        final byte dvbSubtitleA = ((Byte) getUnit().getParameter("dvbSubtitleSwitch" + twin.getName()).getValue()).byteValue();
        final Parameter subtitleParam;
        if (subtitleA != 0)
            subtitleParam = getUnit().getParameter("currentTeletextSubtitle" + twin.getName());
        else if (dvbSubtitleA != 0)
            subtitleParam = getUnit().getParameter("currentDVBSubtitle" + twin.getName());
        else
        {
            LOGGER.error("UfoCompactControllerUFO364.handleSubtitleCombo(...): Switched subtitle, but no subtitling active ?!");
            return;
        }
        if (frame.getSizeOfSubtitleCombo(twin) > 0)
        {
            final String newValue = (String) getUnit().getGUIElement("subtitleCombo" + twin.getName()).getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);
            if (!newValue.equals(DO_ACQUISITION) && !newValue.equals(NO_LANGUAGES))
                subtitleParam.setValue(newValue);
        }
        subtitleParam.transferToChannelUnit(this);
    }

    public void handleOutputFrequencyEventA()
    {
        handleOutputFrequencyEvent(true, true);
    }

    public void handleOutputFrequencyEventB()
    {
        handleOutputFrequencyEvent(false, true);
    }

    /**
     * isA selects the A or B suffix. The frequency from that twin's output channel control is
     * stored, then written through ExtendedConfigWriteTask with the parameter's own address and
     * parameter bytes, scaled by 1000 like the input frequency: 610.25 is sent as 610250.0.
     */
    public void handleOutputFrequencyEvent(boolean isA, boolean background)
    {
        final String name = isA ? TWIN.A.getName() : TWIN.B.getName();
        final float freqOut = ((Float) getUnit().getGUIElement("outputChannelControl" + name + "Freq").getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE)).floatValue();
        getUnit().getParameter("outputFrequency" + name).setValue(new Float(freqOut));
        setChannelUnitModified(true);
        final byte[] dataBytes = HexCodeUtility.fromFloat((float) (freqOut * 1000), true);
        final byte ufoParam = getUnit().getParameter("outputFrequency" + name).getUfoParam();
        final byte ufoAddress = getUnit().getParameter("outputFrequency" + name).getUfoAddress();
        final Runnable instance = new ExtendedConfigWriteTask(this, ufoAddress, ufoParam, dataBytes);
        if (background)
            THREAD_POOL.execute(instance);
        else
            instance.run();
    }

    /**
     * Only queues TvStandardUpdateTask with the index from twin A's standard combo, and no write
     * starts here; twin A's combo is the one that matters because output channel names for both
     * twins use outputTVStandardA.
     */
    public void handleTVStandardEvent()
    {
        final byte index = ((Integer) getUnit().getGUIElement("tvStandardComboA").getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();
        InvocationUtility.invokeASAP(new TvStandardUpdateTask(this, index));
    }

    public void handleDecoderEvent()
    {
        handleDecoderEvent(true);
    }

    /**
     * Packs the video and audio decoder choices into one byte, video times 2 plus audio, and
     * writes it through the videoDecoder parameter's address. Example: video 1 and audio 0 give 2,
     * and setAllParameters undoes this with /2 and %2, so 2 reads back as video 1, audio 0; audio
     * must stay 0 or 1 for the packing to round-trip.
     */
    public void handleDecoderEvent(boolean background)
    {
        final byte videoDecoder = ((Byte) getUnit().getParameter("videoDecoder").getValue()).byteValue();
        final byte audioDecoder = ((Byte) getUnit().getParameter("audioDecoder").getValue()).byteValue();
        setChannelUnitModified(true);
        final byte decoderSetup = (byte) (videoDecoder * 2 + audioDecoder);
        final byte ufoParam = getUnit().getParameter("videoDecoder").getUfoParam();
        final byte ufoAddress = getUnit().getParameter("videoDecoder").getUfoAddress();
        final Runnable instance = new ConfigWriteTask(this, ufoAddress, ufoParam, decoderSetup);
        if (background)
            THREAD_POOL.execute(instance);
        else
            instance.run();
    }

    /**
     * Marks the twin's table, program and subtitle lists as pending a reload, then queues a task
     * that disables its combos. The frame check lets getLoadDataStatements call this before any
     * frame exists; the flags are set even then.
     */
    public void clearStreamCombos(TWIN twin)
    {
        pendingTableReloads[twin.getIndex()] = true;
        pendingProgramReloads[twin.getIndex()] = true;
        pendingSubtitleReloads[twin.getIndex()] = true;
        if (frame != null)
            InvocationUtility.invokeASAP(new ComboDisableTask(this, twin));
    }

    /**
     * Clears the twin's stream selection: both SIDs become 0, program and language become empty
     * strings, and both subtitles become "---", the marker getBriefInformation prints when no
     * subtitle is active.
     */
    public void resetStreamComboParamValues(TWIN twin)
    {
        final String suffix = twin.getName();
        getUnit().getParameter("sidOfTVProgram" + suffix).setValue(0);
        getUnit().getParameter("sidOfRadioProgram" + suffix).setValue(0);
        getUnit().getParameter("currentProgram" + suffix).setValue("");
        getUnit().getParameter("currentLanguage" + suffix).setValue("");
        getUnit().getParameter("currentTeletextSubtitle" + suffix).setValue("---");
        getUnit().getParameter("currentDVBSubtitle" + suffix).setValue("---");
    }

    /**
     * Puts both CI slots into state 4 with no module name. updateCiSlotStatus uses the same value
     * 4 for slots beyond numCISlots and shows the unknown text for it on an existing slot.
     */
    public void resetCIConfigParamValues()
    {
        getUnit().getParameter("slotState0").setValue((byte) 4);
        getUnit().getParameter("slotState1").setValue((byte) 4);
        getUnit().getParameter("moduleName0").setValue("");
        getUnit().getParameter("moduleName1").setValue("");
    }

    /**
     * Lets the base class set up first, then queues GuiRefreshTask through invokeASAP.
     */
    @Override
    public void initGUIComponents()
    {
        super.initGUIComponents();
        InvocationUtility.invokeASAP(new GuiRefreshTask(this));
    }

    /**
     * Refresh GUI components (enabled/disabled, with the data from the unit.
     * 
     * @param twin
     *            Side (A or B) to refresh
     */
    public void initGUIComponentsInternal(TWIN twin)
    {
        // The CI tab is enabled only while the control panel is connected and the unit reports at
        // least one slot.
        final byte nCISlots = ((Byte) getUnit().getParameter("numCISlots").getValue()).byteValue();
        frame.setTabEnabledAt(ciTabIndex, getPortController().getControlPanel().isConnected() && nCISlots > 0);
        final String suffix = twin.getName();
        final byte bw = ((Byte) getUnit().getParameter("inputBandWidth").getValue()).byteValue();
        getUnit().getGUIElement("inputBandWidthCombo" + suffix).setGUIObjectValue(bw, PARAM_STORAGE_TYPE.INDEX, false);
        // With hierarchical modulation off, the priority combo is cleared, set to 0 and disabled.
        // With it on, the combo is filled, set to tsPriority and editable only on twin A, which
        // matches handleTsPriorityEvent reading only twin A's combo.
        final byte hierarchicalModulation = ((Byte) getUnit().getParameter("hierarchicalMod").getValue()).byteValue();
        if (hierarchicalModulation == 0)
        {
            frame.clearTsPriorityCombo(twin);
            getUnit().getGUIElement("tsPriorityCombo" + suffix).setGUIObjectValue(0, PARAM_STORAGE_TYPE.INDEX, false);
            getUnit().getGUIElement("tsPriorityCombo" + suffix).setEnabled(false);
        }
        else
        {
            frame.fillTsPriorityCombo(twin);
            final byte tsPrio = ((Byte) getUnit().getParameter("tsPriority").getValue()).byteValue();
            getUnit().getGUIElement("tsPriorityCombo" + suffix).setGUIObjectValue(tsPrio, PARAM_STORAGE_TYPE.INDEX, false);
            getUnit().getGUIElement("tsPriorityCombo" + suffix).setEnabled(TWIN.A.equals(twin) ? true : false);
        }
        updateOmegaStateTextfield(twin);
        // Marks this twin's lists as pending, so the next poll of this twin treats its program,
        // language and subtitle lists as needing a reload.
        clearStreamCombos(twin);
        final byte subtitleA = ((Byte) getUnit().getParameter("teletextSubtitleSwitch" + suffix).getValue()).byteValue();
        final byte dvbSubtitleA = ((Byte) getUnit().getParameter("dvbSubtitleSwitch" + suffix).getValue()).byteValue();
        // Combo index from the two switches, teletext adding 1 and DVB adding 2. Example: teletext
        // 0 and DVB 1 give index 2; both on would give 3.
        final int teletextAndDvb = subtitleA + dvbSubtitleA * 2;
        getUnit().getGUIElement("subtitleSwitchCombo" + suffix).setGUIObjectValue(teletextAndDvb, PARAM_STORAGE_TYPE.INDEX, false);
        final byte videoModeA = ((Byte) getUnit().getParameter("videoMode" + suffix).getValue()).byteValue();
        getUnit().getGUIElement("videoModeCombo" + suffix).setGUIObjectValue((int) videoModeA, PARAM_STORAGE_TYPE.INDEX, false);
        /*
         * Main standard from output A!
         */
        final byte standard = ((Byte) getUnit().getParameter("outputTVStandardA").getValue()).byteValue();
        getUnit().getChannelControlElement("outputChannelControl" + suffix).setTvStandard(tvStandardForIndex(standard));
        final int index = twin.getIndex();
        // Needs createExtrasPanel to have run for this twin; otherwise these controller slots are
        // null.
        cniPanelControllers[index].setParameter(getUnit().getParameter("cni" + suffix));
        radioTextPanelControllers[index].setStatusParameter(getUnit().getParameter("radioTextStatus" + suffix));
        radioTextPanelControllers[index].setTextParameter(getUnit().getParameter("radioText" + suffix));
        teletextPanelControllers[index].setParameter(getUnit().getParameter("teletext" + suffix));
        scrollCoverPanelControllers[index].setStatusParameter(getUnit().getParameter("scrollCoverStatus" + suffix));
        scrollCoverPanelControllers[index].setLayoutParameter(getUnit().getParameter("scrollCoverLayout" + suffix));
        lineMaskPanelControllers[index].setStatusParameter(getUnit().getParameter("lineMaskStatus" + suffix));
        lineMaskPanelControllers[index].setLayoutParameters(getUnit().getParameter("lineMaskTop" + suffix), getUnit().getParameter("lineMaskBottom" + suffix));
        final byte tvRadioMode = ((Byte) getUnit().getParameter("tvRadioMode" + suffix).getValue()).byteValue();
        // Radio text is editable only with tvRadioMode 1; handleProgramCombo treats 0 as TV and
        // anything else as radio.
        radioTextPanelControllers[index].setEnabled(tvRadioMode == 1);
    }

    /**
     * Must run off the event thread, as the assertion checks. If the CI tab is showing, switches
     * the OSD off when its controller exists, sets lastTabIndex to twin A and queues
     * SelectTabTask; it returns true in every case.
     */
    protected boolean closeAdditionalDialogs()
    {
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());
        if (frame.getSelectedTabIndex() == ciTabIndex)
        {
            if (osdPanelController != null)
            {
                osdPanelController.switchOffOSD(false);
                lastTabIndex = TWIN.A.getIndex();
            }
            InvocationUtility.invokeASAP(new SelectTabTask(this));
        }
        return true;
    }

    /**
     * Maps an output TV standard index to its TV standard.
     */
    static TvStandards tvStandardForIndex(final int index)
    {
        // Example: 1 gives STD_DK, 2 gives STD_I, and 0 or any other value falls back to STD_BG.
        switch (index)
        {
            case 1:
                return TvStandards.STD_DK;
            case 2:
                return TvStandards.STD_I;
            default:
                return TvStandards.STD_BG;
        }
    }

    /**
     * Refresh GUI components (enabled/disabled, not the data from the unit, this must be done by a polling) during the polling.
     */
    public void updatePollingGUIComponents()
    {
        // Without a frame there is nothing to update.
        if (frame == null)
            return;
        // On the CI tab, only the two slot lines are refreshed, plus the firmware version when at
        // least one slot exists.
        if (currentTwinIndex == ciTabIndex)
        {
            updateCiSlotStatus(0);
            updateCiSlotStatus(1);
            if (((Byte) getUnit().getParameter("numCISlots").getValue()).byteValue() > 0)
                ciConfigPanelController.updateUfzFirmwareVersion();
            return;
        }
        updateOmegaStateTextfield(TWIN.getTwinForIndex(currentTwinIndex));
        final String suffix = TWIN.getTwinForIndex(currentTwinIndex).getName();
        final byte omegaState = ((Byte) getUnit().getParameter("omegaState" + suffix).getValue()).byteValue();
        // The SNR is shown as a value only when omegaState is above 1, the same limit isLocked
        // uses; below that, SnrUtility gets false.
        final String displaySnr = SnrUtility.convertToString(getUnit().getParameter("snr").getValue(), omegaState > 1);
        getUnit().getGUIElement("snrField" + suffix).setGUIObjectValue(displaySnr, PARAM_STORAGE_TYPE.VALUE, false);
        // Below omega state 2, hierarchical modulation is forced off, which sends the code below
        // into the branch that clears the priority combo.
        if (omegaState < 2)
            getUnit().getParameter("hierarchicalMod").setValue((byte) 0);
        final byte hierarchicalModulation = ((Byte) getUnit().getParameter("hierarchicalMod").getValue()).byteValue();
        if (hierarchicalModulation == 0)
        {
            // The code treats size 1 as the cleared combo and size 2 as the filled one, so the
            // combo is rebuilt only when it is not already in the wanted state instead of on every
            // poll.
            if (frame.getSizeOfTsPriorityCombo(TWIN.getTwinForIndex(currentTwinIndex)) != 1)
            {
                frame.clearTsPriorityCombo(TWIN.getTwinForIndex(currentTwinIndex));
                getUnit().getGUIElement("tsPriorityCombo" + suffix).setGUIObjectValue(0, PARAM_STORAGE_TYPE.INDEX, false);
                getUnit().getGUIElement("tsPriorityCombo" + suffix).setEnabled(false);
            }
        }
        else
        {
            if (frame.getSizeOfTsPriorityCombo(TWIN.getTwinForIndex(currentTwinIndex)) != 2)
            {
                frame.fillTsPriorityCombo(TWIN.getTwinForIndex(currentTwinIndex));
                final byte tsPrio = ((Byte) getUnit().getParameter("tsPriority").getValue()).byteValue();
                getUnit().getGUIElement("tsPriorityCombo" + suffix).setGUIObjectValue(tsPrio, PARAM_STORAGE_TYPE.INDEX, false);
                getUnit().getGUIElement("tsPriorityCombo" + suffix).setEnabled(
                                                                                        currentTwinIndex == TWIN.A.getIndex() ? true
                                                                                                                             : false);
            }
        }
        // The raw BER is divided by 10000 for display. Example: a raw 5 gives 0.0005, which is
        // formatted; a raw 0.5 gives 0.00005, below 0.0001, and shows the minimum-precision text
        // instead. With omegaState 1 or less the field shows "---".
        final float ber = ((Float) getUnit().getParameter("ber").getValue()).floatValue() / 10000;
        final String displayBer;
        if (omegaState > 1)
        {
            if (ber < 0.0001f)
                displayBer = IChannelUnitProperties.MIN_BER_PRECISION_TRANSCODER_DISPLAY;
            else
                displayBer = IChannelUnitProperties.BER_FORMAT.format(ber);
        }
        else
            displayBer = "---";
        getUnit().getGUIElement("berField" + suffix).setGUIObjectValue(displayBer, PARAM_STORAGE_TYPE.VALUE, false);
    }

    /**
     * Shows one CI slot's state text and module name. Slot numbers at or above numCISlots are
     * treated as state 4 with empty text. States 2 and 3 need a module name; when none is stored
     * yet, ReadModuleNameTask is started and the method returns before setting the name or
     * updating the enable state.
     */
    @SuppressWarnings("nls")
    private void updateCiSlotStatus(final int index)
    {
        final int statusInt;
        final String status;
        final String moduleName;
        if (index >= ((Byte) getUnit().getParameter("numCISlots").getValue()).byteValue())
        {
            statusInt = 4;
            status = "";
        }
        else
        {
            statusInt = ((Byte) getUnit().getParameter("slotState" + index).getValue()).byteValue();
            switch (statusInt)
            {
                case 0:
                    status = RESOURCE_BUNDLE.getString("ci.cam.empty");
                    break;
                case 1:
                    status = RESOURCE_BUNDLE.getString("ci.cam.inserted");
                    break;
                case 2:
                    status = RESOURCE_BUNDLE.getString("ci.cam.nameok");
                    break;
                case 3:
                    status = RESOURCE_BUNDLE.getString("ci.cam.sessionok");
                    break;
                default:
                    status = RESOURCE_BUNDLE.getString("ci.cam.unknown");
                    break;
            }
        }
        ciConfigPanelController.setStatusText(index, status);
        if (statusInt >= 2 && statusInt <= 3)
        {
            final Parameter modulenameParam = getUnit().getParameter("moduleName" + index);
            moduleName = (String) modulenameParam.getValue();
            if (moduleName == null || moduleName.length() <= 0)
            {
                executeRunnable(new ReadModuleNameTask(this, modulenameParam, index));
                return;
            }
        }
        else
            moduleName = "";
        // For states other than 2 and 3 the stored module name is cleared as well.
        getUnit().getParameter("moduleName" + index).setValue(moduleName);
        ciConfigPanelController.setModuleName(index, moduleName);
        ciConfigPanelController.updateEnableState();
    }

    /**
     * Updates text and color of the omega state text field.
     * 
     * @param twin
     *            Side (A or B) to update
     */
    public void updateOmegaStateTextfield(TWIN twin)
    {
        // Example: 3 shows the coded text and 1 the read text, while 0 or any value outside 1 to 3
        // shows the unlocked text; separately, the colour is red below 2 and blue from 2 upward.
        final byte omegaState = ((Byte) getUnit().getParameter("omegaState" + twin.getName()).getValue()).byteValue();
        final String omegaDisplayString;
        switch (omegaState)
        {
            case 1:
                omegaDisplayString = RESOURCE_BUNDLE.getString("ChannelUnit.read");
                break;
            case 2:
                omegaDisplayString = RESOURCE_BUNDLE.getString("ChannelUnit.uncoded");
                break;
            case 3:
                omegaDisplayString = RESOURCE_BUNDLE.getString("ChannelUnit.coded");
                break;
            default:
                omegaDisplayString = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
                break;
        }
        final Color displayColor = omegaState < 2 ? Color.RED : Color.BLUE;
        ((UswTextFieldGroup) getUnit().getGUIElement("omegaStateField" + twin.getName()).getGUIObject()).setTextColor(displayColor);
        getUnit().getGUIElement("omegaStateField" + twin.getName()).setGUIObjectValue(omegaDisplayString, PARAM_STORAGE_TYPE.VALUE, false);
    }

    /**
     * Extracts the relevant data from the polling.
     */
    protected byte[] extractPollingData(byte[] data)
    {
        // Byte 3 counts the bytes after it, as in the commands, so the payload is that count minus
        // one, starting at index 5. Example: data[3] = 10 copies 9 bytes, indices 5 to 13. The
        // reply must hold at least 4 + data[3] bytes, and data[3] must be at least 1.
        final int size = data[3] & 0xFF;
        final byte[] retArr = new byte[size - 1];
        System.arraycopy(data, 5, retArr, 0, retArr.length);
        return retArr;
    }

    /**
     * Handles action after polling
     */
    protected void handlePollingParameter(byte[] data)
    {
        // Nothing to do on the CI tab, where performPolling already read the slots.
        if (currentTwinIndex == ciTabIndex)
            return;
        final String twinName = TWIN.getTwinForIndex(currentTwinIndex).getName();
        final byte mpegTableState = ((Byte) getUnit().getParameter("tableState" + twinName).getValue()).byteValue();
        if (mpegTableState != 0 && !pendingTableReloads[currentTwinIndex])
        { // new MPEG table if and only if the previous is already handled
            pendingTableReloads[currentTwinIndex] = true;
            pendingProgramReloads[currentTwinIndex] = true;
            pendingSubtitleReloads[currentTwinIndex] = true;
        }
        final Runnable toInvoke = new RefreshPollingComponentsTask(this);
        InvocationUtility.invokeASAP(toInvoke);
        final byte omegaState = ((Byte) getUnit().getParameter("omegaState" + twinName).getValue()).byteValue();
        // Stream data is read only when omegaState is above 1; otherwise the else branch clears
        // the twin's combos and stream values.
        if (omegaState > 1)
        {
            /*
             * Read current language, up to three attempts
             */
            final byte ufoAddress = getUnit().getParameter("currentLanguage" + twinName).getUfoAddress();
            final byte ufoParam = getUnit().getParameter("currentLanguage" + twinName).getUfoParam();
            final byte[] cmdArray = new byte[] {ufoAddress, 0, 12, 2, ufoParam, 0};
            // The loop ends after the first reply longer than three bytes or after three attempts.
            // The language is re[3] - 1 characters from index 5, so re[3] = 4 gives a
            // three-character string from indices 5 to 7.
            final int retryCounter = 3;
            int i = 0;
            boolean readSuccess = false;
            do
            {
                final byte[] re = transferData(IPlugin.TransferMode.READ, cmdArray, 1500, 262, true);
                if (re != null && re.length > 3)
                {
                    final String lang = ASCIICodeUtility.toString(re, 5, (re[3] & 0xFF) - 1);
                    getUnit().getParameter("currentLanguage" + twinName).setValue(lang);
                    readSuccess = true;
                }
            }
            while (++i < retryCounter && !readSuccess);
            /*
             * Read current subtitle
             */
            readCurrentSubtitle(twinName);
            // List polling is skipped when isBlockTimerThread is true; the language and subtitle
            // above are still read.
            if (!this.isBlockTimerThread())
            {
                // Twin A passes tvProgramIds and twin B radioProgramIds, the same choice
                // handleProgramCombo makes when looking up a SID; the three pending arrays go in
                // by reference.
                final Map progList = (currentTwinIndex == TWIN.A.getIndex()) ? tvProgramIds : radioProgramIds;
                final byte tvRadioIndex = ((Byte) getUnit().getParameter("tvRadioMode" + twinName).getValue()).byteValue();
                transcoderListUtil.pollTVRadioData(getPortController().getCommunicationLock(), frame, progList, getUnit().getGUIElement("programCombo" + twinName), getUnit().getGUIElement("languageCombo" + twinName), getUnit().getGUIElement("subtitleCombo" + twinName), pendingTableReloads, pendingProgramReloads, pendingSubtitleReloads,
                                                  (byte) -127, (byte) -123, (byte) -122, (byte) -121, false, tvRadioIndex == 0, TWIN.getTwinForIndex(currentTwinIndex), false);
            }
        }
        else
        {
            // Without stream data, the twin's lists are marked pending and its selections reset,
            // so old program names are not kept.
            clearStreamCombos(TWIN.getTwinForIndex(currentTwinIndex));
            resetStreamComboParamValues(TWIN.getTwinForIndex(currentTwinIndex));
        }
    }

    /**
     * Stores the polled values.
     */
    public void storePollingData(byte[] data)
    {
        // Every bunch parameter of the twin's polling set pulls its own bytes from data. For twin
        // A, snr is then rebuilt from the two bytes at its offset, low byte first: bytes 0x2C and
        // 0x01 give 1 * 256 + 44 = 300.
        if (currentTwinIndex == ciTabIndex)
            return;
        final BunchParameterSet pollingManager = getUnit().getPollingParameterSet(TWIN.getTwinForIndex(currentTwinIndex));
        if (pollingManager == null)
            return;
        final Collection params = pollingManager.getBunchParameters();
        final Iterator iter = params.iterator();
        while (iter.hasNext())
        {
            final BunchParameter item = (BunchParameter) iter.next();
            item.extract(this, data);
        }
        if (currentTwinIndex == TWIN.A.getIndex())
        {
            final int offset = pollingManager.getBunchParameter("snr").getOffset();
            final float snr = Math.abs((data[offset + 1] & 0xFF) * 256.0f + (data[offset] & 0xFF));
            getUnit().getParameter("snr").setValue(snr);
        }
    }

    /**
     * Rebuilds the channel name parameters before the base class runs: the input channel comes
     * from the DVB-T raster and goes to both twins, and each output channel comes from its own
     * frequency with the standard from outputTVStandardA.
     */
    @Override
    public void storeAllDataToValues()
    {
        /*
         * The channel names are generated from the frequencies.
         */
        final float inputFrequency = ((Float) getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
        final String channelName = ChannelRasterUtility.getChannelName(defaultTvStandard, inputFrequency);
        getUnit().getParameter("inputChannelA").setValue(channelName);
        getUnit().getParameter("inputChannelB").setValue(channelName);
        final byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandardA").getValue()).byteValue();
        final float outputFrequencyA = ((Float) getUnit().getParameter("outputFrequencyA").getValue()).floatValue();
        final float outputFrequencyB = ((Float) getUnit().getParameter("outputFrequencyB").getValue()).floatValue();
        final String channelA = ChannelRasterUtility.getChannelName(tvStandardForIndex(tvStandard), outputFrequencyA);
        final String channelB = ChannelRasterUtility.getChannelName(tvStandardForIndex(tvStandard), outputFrequencyB);
        getUnit().getParameter("outputChannelA").setValue(channelA);
        getUnit().getParameter("outputChannelB").setValue(channelB);
        super.storeAllDataToValues();
    }

    /**
     * Unpacks a full parameter reply for one twin, then reads radio text and the current subtitle
     * separately. A null reply or one shorter than 61 bytes is rejected with a warning and false.
     * BER, SNR, hierarchical modulation, omega state and the twin's subtitle values are reset
     * before the base class extracts the set, so any it leaves untouched do not keep earlier
     * values.
     */
    @Override
    protected boolean setAllParameters(final byte[] data, final TWIN twin)
    {
        if (data == null || data.length < 61)
        {
            final String length = data == null ? "<null>" : String.valueOf(data.length);
            LOGGER.warn("UfoCompactControllerUFO364.setAllParameters(...): Unable to extract all parameters, because the data array is too short (is: " + length + " / min: 61)!");
            return false;
        }
        final String suffix = twin.getName();
        /* Reset these values before extracting the parameters */
        getUnit().getParameter("ber").setValue(0.0F);
        getUnit().getParameter("snr").setValue(0.0F);
        getUnit().getParameter("hierarchicalMod").setValue(0);
        getUnit().getParameter("omegaState" + suffix).setValue(0);
        getUnit().getParameter("currentTeletextSubtitle" + suffix).setValue("---");
        getUnit().getParameter("currentDVBSubtitle" + suffix).setValue("---");
        getUnit().getParameter("teletextSubtitleSwitch" + suffix).setValue(0);
        getUnit().getParameter("dvbSubtitleSwitch" + suffix).setValue(0);
        super.setAllParameters(data, twin);
        final BunchParameterSet allParamManager = getUnit().getAllParameterSet(twin);
        // The input frequency and decoder byte are taken from twin A's reply only, and the
        // frequency is copied to twin B.
        if (TWIN.A.equals(twin))
        {
            final int inputFrequencyOffset = allParamManager.getBunchParameter("inputFrequencyA").getOffset();
            final byte[] temp = new byte[4];
            // The four frequency bytes are copied in reverse order before HexCodeUtility.toFloat,
            // and the result is divided by 1000, undoing the scaling in handleInputFrequencyEvent:
            // a stored 474000.0 reads back as 474.0.
            temp[0] = data[inputFrequencyOffset + 3];
            temp[1] = data[inputFrequencyOffset + 2];
            temp[2] = data[inputFrequencyOffset + 1];
            temp[3] = data[inputFrequencyOffset];
            final float inputFrequency = HexCodeUtility.toFloat(temp) / 1000;
            getUnit().getParameter("inputFrequencyA").setValue(inputFrequency);
            getUnit().getParameter("inputFrequencyB").setValue(inputFrequency);
            final int decoderOffset = allParamManager.getBunchParameter("videoDecoder").getOffset();
            // Splits the packed decoder byte written by handleDecoderEvent: 3 gives video 1 and
            // audio 1.
            final byte videoDecoder = (byte) (data[decoderOffset] / 2);
            getUnit().getParameter("videoDecoder").setValue(videoDecoder);
            final byte audioDecoder = (byte) (data[decoderOffset] % 2);
            getUnit().getParameter("audioDecoder").setValue(audioDecoder);
        }
        // The output frequency of the twin being loaded is decoded in the same reversed-byte,
        // divide-by-1000 way.
        final int outputFrequencyOffset = allParamManager.getBunchParameter("outputFrequency" + suffix).getOffset();
        final byte[] temp = new byte[4];
        temp[0] = data[outputFrequencyOffset + 3];
        temp[1] = data[outputFrequencyOffset + 2];
        temp[2] = data[outputFrequencyOffset + 1];
        temp[3] = data[outputFrequencyOffset];
        final float outputFrequencyA = HexCodeUtility.toFloat(temp) / 1000;
        getUnit().getParameter("outputFrequency" + suffix).setValue(new Float(outputFrequencyA));
        /*
         * Read the radio text separately
         */
        final byte ufoAddress = getUnit().getParameter("radioText" + suffix).getUfoAddress();
        final byte ufoParam = getUnit().getParameter("radioText" + suffix).getUfoParam();
        final byte[] cmdArray = new byte[] {ufoAddress, 0, 12, 2, ufoParam, 0};
        // Radio text is read with its own command; the text is re[3] - 1 characters from index 5,
        // and a reply of three bytes or fewer leaves the old text.
        final byte[] re = transferData(IPlugin.TransferMode.READ, cmdArray, true);
        if (re != null && re.length > 3)
        {
            final String text = ASCIICodeUtility.toString(re, 5, (re[3] & 0xFF) - 1);
            getUnit().getParameter("radioText" + suffix).setValue(text);
        }
        /*
         * Read current subtitle.
         */
        readCurrentSubtitle(suffix);
        LOGGER.debug(getUnit().getDisplayName() + ", " + (TWIN.A.equals(twin) ? AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE
                                                                             : AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE));
        LOGGER.debug(" --> Program SID: " + HexCodeUtility.toString(((Short) getUnit().getParameter("sidOfTVProgram" + suffix).getValue()).shortValue(), 4, true));
        LOGGER.debug(" --> Language:    " + getUnit().getParameter("currentLanguage" + suffix).getValue());
        return true;
    }

    /**
     * Reads the active subtitle language of one twin, if the control panel is connected, holding
     * the communication lock for the whole exchange. Teletext takes precedence over DVB as
     * elsewhere; with both switches off nothing is read, and a short or null reply leaves the
     * parameter unchanged.
     */
    public void readCurrentSubtitle(final String suffix)
    {
        if (!getPortController().getControlPanel().isConnected())
            return;
        final Lock commLock = getPortController().getCommunicationLock();
        commLock.lock();
        try
        {
            final byte subtitle = ((Byte) getUnit().getParameter("teletextSubtitleSwitch" + suffix).getValue()).byteValue();
            final byte dvbSubtitle = ((Byte) getUnit().getParameter("dvbSubtitleSwitch" + suffix).getValue()).byteValue();
            final Parameter subtitleParam;
            if (subtitle != 0)
                subtitleParam = getUnit().getParameter("currentTeletextSubtitle" + suffix);
            else if (dvbSubtitle != 0)
                subtitleParam = getUnit().getParameter("currentDVBSubtitle" + suffix);
            else
                subtitleParam = null;
            if (subtitleParam != null)
            {
                final byte ufoAddress = subtitleParam.getUfoAddress();
                final byte ufoParam = subtitleParam.getUfoParam();
                final byte[] cmdArray = new byte[] {ufoAddress, 0, 12, 2, ufoParam, 0};
                final byte[] re = transferData(IPlugin.TransferMode.READ, cmdArray, true);
                if (re != null && re.length > 3)
                {
                    final String text = ASCIICodeUtility.toString(re, 5, (re[3] & 0xFF) - 1);
                    subtitleParam.setValue(text);
                }
            }
        }
        finally
        {
            commLock.unlock();
        }
    }

    /**
     * Matches the 47 uploadProgressDialog.step() calls in uploadAllData2Unit; the two must change
     * together.
     */
    public int getNumberOfUploadAllSteps()
    {
        return 47;
    }

    /**
     * Replays the stored configuration to the unit in a fixed order: TV/radio mode, input
     * bandwidth, priority and frequency, then decoder and outputs, then program and language for
     * each twin, then panel settings, then subtitles and CI settings. Writes run inline with
     * background false and are grouped in blocks under the communication lock, which is released
     * during each sleepWhenConnected pause.
     */
    public void uploadAllData2Unit(DefaultProgressDialog uploadProgressDialog)
    {
        /*
         * Read SIDs
         */
        final byte tvRadioModeA = ((Byte) getUnit().getParameter("tvRadioModeA").getValue()).byteValue();
        // SIDs, languages and subtitle settings are captured first because
        // handleInputFrequencyEvent, called below, resets twin A's stream values.
        final short sidA;
        if (tvRadioModeA == 0)
            sidA = ((Short) getUnit().getParameter("sidOfTVProgramA").getValue()).shortValue();
        else
            sidA = ((Short) getUnit().getParameter("sidOfRadioProgramA").getValue()).shortValue();
        final String languageA = (String) getUnit().getParameter("currentLanguageA").getValue();
        final byte tvRadioModeB = ((Byte) getUnit().getParameter("tvRadioModeB").getValue()).byteValue();
        final short sidB;
        if (tvRadioModeB == 0)
            sidB = ((Short) getUnit().getParameter("sidOfTVProgramB").getValue()).shortValue();
        else
            sidB = ((Short) getUnit().getParameter("sidOfRadioProgramB").getValue()).shortValue();
        final String languageB = (String) getUnit().getParameter("currentLanguageB").getValue();
        final byte teletextSubtitleSwitchA = ((Byte) getUnit().getParameter("teletextSubtitleSwitchA").getValue()).byteValue();
        final byte teletextSubtitleSwitchB = ((Byte) getUnit().getParameter("teletextSubtitleSwitchB").getValue()).byteValue();
        final byte dvbSubtitleSwitchA = ((Byte) getUnit().getParameter("dvbSubtitleSwitchA").getValue()).byteValue();
        final byte dvbSubtitleSwitchB = ((Byte) getUnit().getParameter("dvbSubtitleSwitchB").getValue()).byteValue();
        final String teletextSubtitleA = (String) getUnit().getParameter("currentTeletextSubtitleA").getValue();
        final String teletextSubtitleB = (String) getUnit().getParameter("currentTeletextSubtitleB").getValue();
        final String dvbSubtitleA = (String) getUnit().getParameter("currentDVBSubtitleA").getValue();
        final String dvbSubtitleB = (String) getUnit().getParameter("currentDVBSubtitleB").getValue();
        final Lock commLock = getPortController().getCommunicationLock();
        commLock.lock();
        try
        {
            // Al first the switching to A
            handleActionsOfGUIElement("tvRadioComboA");
            uploadProgressDialog.step();
            handleActionsOfGUIElement("tvRadioComboB");
            uploadProgressDialog.step();
            getUnit().getParameter("inputBandWidth").transferToChannelUnit(this, false);
            handleInputBandWidthEvent(false);
            uploadProgressDialog.step();
            handleTsPriorityEvent(false);
            uploadProgressDialog.step();
            handleInputFrequencyEvent(false);
            uploadProgressDialog.step();
        }
        finally
        {
            commLock.unlock();
        }
        /*
         * Wait for processing.
         */
        sleepWhenConnected(2000);
        commLock.lock();
        try
        {
            // Decoder
            handleDecoderEvent(false);
            uploadProgressDialog.step();
            // Outputs A
            handleOutputFrequencyEvent(true, false);
            uploadProgressDialog.step();
            handleActionsOfGUIElement("outputLevelComboA");
            uploadProgressDialog.step();
            handleActionsOfGUIElement("hfPowerComboA");
            uploadProgressDialog.step();
            handleActionsOfGUIElement("audioModeComboA");
            uploadProgressDialog.step();
            handleActionsOfGUIElement("tvStandardComboA");
            uploadProgressDialog.step();
            handleActionsOfGUIElement("videoModeComboA");
            uploadProgressDialog.step();
            handleActionsOfGUIElement("volumeComboA");
            uploadProgressDialog.step();
            handleActionsOfGUIElement("videoDecoderComboA");
            uploadProgressDialog.step();
            // Outputs B
            handleOutputFrequencyEvent(false, false);
            uploadProgressDialog.step();
            handleActionsOfGUIElement("outputLevelComboB");
            uploadProgressDialog.step();
            handleActionsOfGUIElement("hfPowerComboB");
            uploadProgressDialog.step();
            handleActionsOfGUIElement("audioModeComboB");
            uploadProgressDialog.step();
            handleActionsOfGUIElement("videoModeComboB");
            uploadProgressDialog.step();
            handleActionsOfGUIElement("volumeComboB");
            uploadProgressDialog.step();
        }
        finally
        {
            commLock.unlock();
        }
        /*
         * Wait for processing.
         */
        sleepWhenConnected(10000);
        /*
         * Now the program selections
         */
        getUnit().getParameter("sidOfTVProgramA").setValue(sidA);
        getUnit().getParameter("sidOfRadioProgramA").setValue(sidA);
        handleProgramCombo(TWIN.A, false);
        uploadProgressDialog.step();
        /*
         * Wait for processing.
         */
        sleepWhenConnected(2000);
        /*
         * Now the language selections
         */
        getUnit().getParameter("currentLanguageA").setValue(languageA);
        handleLanguageCombo(TWIN.A, false);
        uploadProgressDialog.step();
        /*
         * Wait for processing.
         */
        sleepWhenConnected(1000);
        /*
         * Now the program selections
         */
        getUnit().getParameter("sidOfTVProgramB").setValue(sidB);
        getUnit().getParameter("sidOfRadioProgramB").setValue(sidB);
        handleProgramCombo(TWIN.B, false);
        uploadProgressDialog.step();
        /*
         * Wait for processing.
         */
        sleepWhenConnected(2000);
        /*
         * Now the language selections
         */
        getUnit().getParameter("currentLanguageB").setValue(languageB);
        handleLanguageCombo(TWIN.B, false);
        uploadProgressDialog.step();
        /*
         * Wait for processing.
         */
        sleepWhenConnected(2000);
        /*
         * The panel section
         */
        commLock.lock();
        try
        {
            // CNI
            getUnit().getParameter("cniA").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            getUnit().getParameter("cniB").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            // Radio text status
            sendIntParameter(getUnit().getParameter("radioTextStatusA"));
            uploadProgressDialog.step();
            sendIntParameter(getUnit().getParameter("radioTextStatusB"));
            uploadProgressDialog.step();
            // Radio text
            getUnit().getParameter("radioTextA").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            getUnit().getParameter("radioTextB").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            // Teletext
            getUnit().getParameter("teletextA").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            getUnit().getParameter("teletextB").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
        }
        finally
        {
            commLock.unlock();
        }
        /*
         * Wait for processing.
         */
        sleepWhenConnected(1000);
        // Scroll cover
        commLock.lock();
        try
        {
            getUnit().getParameter("scrollCoverStatusA").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            getUnit().getParameter("scrollCoverStatusB").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
        }
        finally
        {
            commLock.unlock();
        }
        /*
         * Wait for processing.
         */
        sleepWhenConnected(1000);
        commLock.lock();
        try
        {
            // Layout
            getUnit().getParameter("scrollCoverLayoutA").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            getUnit().getParameter("scrollCoverLayoutB").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            // Line mask status
            getUnit().getParameter("lineMaskStatusA").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            /*
             * Attention: The layout param needs to be send as one argument (2 bytes) in this case.
             */
            sendLineMaskLayout(getUnit().getParameter("lineMaskTopA"), getUnit().getParameter("lineMaskBottomA"));
            uploadProgressDialog.step();
            getUnit().getParameter("lineMaskStatusB").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            /*
             * Attention: The layout param needs to be send as one argument (2 bytes) in this case.
             */
            sendLineMaskLayout(getUnit().getParameter("lineMaskTopB"), getUnit().getParameter("lineMaskBottomB"));
            uploadProgressDialog.step();
        }
        finally
        {
            commLock.unlock();
        }
        /*
         * The subtitling section
         */
        commLock.lock();
        try
        {
            // Each switch is set back to the value captured at the start before it is sent.
            getUnit().getParameter("teletextSubtitleSwitchA").setValue(teletextSubtitleSwitchA);
            getUnit().getParameter("teletextSubtitleSwitchA").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            getUnit().getParameter("teletextSubtitleSwitchB").setValue(teletextSubtitleSwitchB);
            getUnit().getParameter("teletextSubtitleSwitchB").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            getUnit().getParameter("dvbSubtitleSwitchA").setValue(dvbSubtitleSwitchA);
            getUnit().getParameter("dvbSubtitleSwitchA").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            getUnit().getParameter("dvbSubtitleSwitchB").setValue(dvbSubtitleSwitchB);
            getUnit().getParameter("dvbSubtitleSwitchB").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
        }
        finally
        {
            commLock.unlock();
        }
        /*
         * We have to wait a moment to let the unit process the subtitling changes.
         */
        sleepWhenConnected(10000);
        commLock.lock();
        try
        {
            // Restore subtilte selection
            getUnit().getParameter("currentTeletextSubtitleA").setValue(teletextSubtitleA);
            getUnit().getParameter("currentTeletextSubtitleB").setValue(teletextSubtitleB);
            getUnit().getParameter("currentDVBSubtitleA").setValue(dvbSubtitleA);
            getUnit().getParameter("currentDVBSubtitleB").setValue(dvbSubtitleB);
            // Only the subtitle of the active kind is sent per twin, teletext first; with both
            // switches off nothing is sent, but the progress step still counts.
            if (teletextSubtitleSwitchA != 0)
                getUnit().getParameter("currentTeletextSubtitleA").transferToChannelUnit(this, false);
            else if (dvbSubtitleSwitchA != 0)
                getUnit().getParameter("currentDVBSubtitleA").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            if (teletextSubtitleSwitchB != 0)
                getUnit().getParameter("currentTeletextSubtitleB").transferToChannelUnit(this, false);
            else if (dvbSubtitleSwitchB != 0)
                getUnit().getParameter("currentDVBSubtitleB").transferToChannelUnit(this, false);
            uploadProgressDialog.step();
            ciConfigPanelController.transferAllParameterValues();
            uploadProgressDialog.step();
        }
        finally
        {
            commLock.unlock();
        }
    }

    /**
     * Writes the low 16 bits of an Integer parameter, low byte first. Example: 300 is sent as 44
     * and 1; higher bits are dropped.
     */
    private void sendIntParameter(final Parameter param)
    {
        final int value = ((Integer) param.getValue()).intValue();
        final byte[] paramDataArr = new byte[] {param.getUfoAddress(), // address
                                                0,
                                                13,
                                                4, param.getUfoParam(), // parameter
                                                0,
                                                (byte) value, (byte) (value >> 8)};
        transferData(IPlugin.TransferMode.WRITE, paramDataArr, true);
    }

    /**
     * Top and bottom each take one byte followed by a zero byte, and the whole write uses the top
     * parameter's address and parameter bytes; bottomParam contributes only its value.
     */
    private void sendLineMaskLayout(final Parameter topParam, final Parameter bottomParam)
    {
        final byte top = ((Byte) topParam.getValue()).byteValue();
        final byte bottom = ((Byte) bottomParam.getValue()).byteValue();
        final byte[] paramDataArr = new byte[] {topParam.getUfoAddress(), // address
                                                0,
                                                13,
                                                6, topParam.getUfoParam(), // parameter
                                                0,
                                                top, 0, bottom, 0};
        transferData(IPlugin.TransferMode.WRITE, paramDataArr, true);
    }

    /**
     * True when the twin's hfPower index is 0, and false for any twin other than A or B.
     */
    public boolean isHFEnabled(TWIN twin)
    {
        if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin))
            return false;
        else
        {
            final Byte hfPower = (Byte) getUnit().getParameter("hfPower" + twin.getName()).getValue();
            if (hfPower.byteValue() == 0)
                return true;
            else
                return false;
        }
    }

    /**
     * Locked means omegaState above 1, the same split that colours the state field red or blue in
     * updateOmegaStateTextfield.
     */
    public boolean isLocked(TWIN twin)
    {
        if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin))
            return false;
        else
        {
            final Byte omegaState = (Byte) getUnit().getParameter("omegaState" + twin.getName()).getValue();
            if (omegaState.byteValue() > 1)
                return true;
            else
                return false;
        }
    }

    /**
     * Both twins report inputFrequencyA.
     */
    public String getInputFrequency(TWIN twin)
    {
        if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin))
            return ""; //$NON-NLS-1$
        final float freq = ((Float) getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(freq, 1, 2);
    }

    public String getOutputFrequency(TWIN twin)
    {
        if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin))
            return ""; //$NON-NLS-1$
        final float freq = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(freq, 1, 2);
    }

    /**
     * The raster comes from outputTVStandardA for both twins, and a "---" result from
     * ChannelRasterUtility becomes an empty string.
     */
    public String getOutputChannel(TWIN twin)
    {
        if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin))
            return ""; //$NON-NLS-1$
        final String freqParamName = "outputFrequency" + twin.getName(); //$NON-NLS-1$
        final String tvStandardParamName = "outputTVStandardA"; //$NON-NLS-1$
        final float freq = ((Float) getUnit().getParameter(freqParamName).getValue()).floatValue();
        final byte tvStandard = ((Byte) getUnit().getParameter(tvStandardParamName).getValue()).byteValue();
        final String channel = ChannelRasterUtility.getChannelName(tvStandardForIndex(tvStandard), freq);
        if (channel.equals("---")) //$NON-NLS-1$
            return ""; //$NON-NLS-1$
        else
            return channel;
    }

    /**
     * Zero when HF output is off for the twin; otherwise the spectrum start from
     * BandWidthCalculator for the twin's frequency and output A's standard.
     */
    public float getOutputSpectrumBegin(TWIN twin)
    {
        if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin))
            return 0.0f;
        if (!isHFEnabled(twin))
            return 0.0f;
        final float outputFrequency = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue(); //$NON-NLS-1$
        final byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandardA").getValue()).byteValue();
        return BandWidthCalculator.getPalSpectrumBegin(tvStandardForIndex(tvStandard), outputFrequency);
    }

    /**
     * Upper-edge counterpart of getOutputSpectrumBegin, with the same zero result when HF output
     * is off.
     */
    public float getOutputSpectrumEnd(TWIN twin)
    {
        if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin))
            return 0.0f;
        if (!isHFEnabled(twin))
            return 0.0f;
        final float outputFrequency = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue(); //$NON-NLS-1$
        final byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandardA").getValue()).byteValue();
        return BandWidthCalculator.getPalSpectrumEnd(tvStandardForIndex(tvStandard), outputFrequency);
    }

    /**
     * Returns the stored currentProgram, which resetStreamComboParamValues sets to an empty
     * string.
     */
    public String getProgramName(TWIN twin)
    {
        if (!TWIN.A.equals(twin) && !TWIN.B.equals(twin))
            return ""; //$NON-NLS-1$
        else
            return (String) getUnit().getParameter("currentProgram" + twin.getName()).getValue(); //$NON-NLS-1$
    }

    public boolean hasToCheckBootStatusAfterSave()
    {
        return true;
    }

    public int getBootStatusBytePosition()
    {
        return 7;
    }

    public byte[] getBootStatusByteControllers()
    {
        return new byte[] {1, 2};
    }

    /**
     * Assigns the command sent for each OSD button.
     */
    void initOSDActionCommands()
    {
        // Every button writes to first-byte 2 with parameter byte 40 and differs only in the last
        // byte, 0 to 6; OnOff instead gets two commands on parameter byte 39, ending in 1 and 0.
        osdPanelController.setActionCommand(Buttons.Up, new byte[][] {{2, 0, 13, 3, 40, 0, 0}});
        osdPanelController.setActionCommand(Buttons.Down, new byte[][] {{2, 0, 13, 3, 40, 0, 1}});
        osdPanelController.setActionCommand(Buttons.Left, new byte[][] {{2, 0, 13, 3, 40, 0, 2}});
        osdPanelController.setActionCommand(Buttons.Right, new byte[][] {{2, 0, 13, 3, 40, 0, 3}});
        osdPanelController.setActionCommand(Buttons.Ok, new byte[][] {{2, 0, 13, 3, 40, 0, 4}});
        osdPanelController.setActionCommand(Buttons.Exit, new byte[][] {{2, 0, 13, 3, 40, 0, 5}});
        osdPanelController.setActionCommand(Buttons.Stop, new byte[][] {{2, 0, 13, 3, 40, 0, 6}});
        osdPanelController.setActionCommand(Buttons.OnOff, new byte[][] {{2, 0, 13, 3, 39, 0, 1}, {2, 0, 13, 3, 39, 0, 0}});
    }

    /**
     * Assigns the unit parameters to the CI configuration panel.
     */
    void initCIParameters()
    {
        // Slot mapping parameters are per twin, A and B, while listManagementMode and
        // capmtUpdateMode are per slot, 0 and 1.
        ciConfigPanelController.setTransferSingleMapping(false);
        final Parameter[] slotMappings = {getUnit().getParameter("slotMappingA"), getUnit().getParameter("slotMappingB")};
        ciConfigPanelController.setParameter(CIParameters.Twin2SlotMapping, slotMappings);
        final Parameter[] listManagementModes = {getUnit().getParameter("listManagementMode0"), getUnit().getParameter("listManagementMode1")};
        ciConfigPanelController.setParameter(CIParameters.PmtManagementMode, listManagementModes);
        final Parameter[] capmtUpdateModes = {getUnit().getParameter("capmtUpdateMode0"), getUnit().getParameter("capmtUpdateMode1")};
        ciConfigPanelController.setParameter(CIParameters.PmtChangeMode, capmtUpdateModes);
    }
}
