/*
 * Drives a satellite channel unit with a CI OSD and extras panels. It builds the byte commands
 * that load, save, poll and write the unit's parameters, decodes the replies into the
 * ChannelUnit's named parameters, and keeps a Swing frame with satellite, program, language and
 * subtitle controls in step with them. User events arrive through the handle methods, which store
 * the new value, mark the unit modified and send a write either on THREAD_POOL or on the calling
 * thread. The polling hooks work with a shared TranscoderListUtil, which fills the program,
 * language and subtitle lists and the service-ID map. Three one-element flag arrays are shared
 * with that helper and record which lists are still pending. Transfers that must not interleave
 * with others take the port controller's communication lock, and uploadAllData2Unit replays every
 * setting in a fixed order with pauses between groups.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.application.USW30Frame;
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
import java.util.Map;
import java.util.concurrent.locks.Lock;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Per-twin queries such as isLocked or getOutputFrequency answer only for twin A and return an
 * empty string, false or zero for any other twin.
 */
public class UfoCompactControllerUFO391CI extends AbstractUfoCompactControllerBaseV1
        implements IMediaTypeListener {
    /**
     * getCodeRateString indexes this array by the code-rate byte minus one, so byte 1 maps to the
     * first entry and byte 6 to the last; the order of the entries must not change.
     */
    private static final Coderate[] codeRates = {Coderate.DVB_S_1_2,
            Coderate.DVB_S_2_3,
            Coderate.DVB_S_3_4,
            Coderate.DVB_S_5_6,
            Coderate.DVB_S_6_7,
            Coderate.DVB_S_7_8};

    /**
     * Null until the setup task has run, and null again after dispose; updatePollingGUIComponents
     * treats a null frame as the sign that no GUI exists.
     */
    UfoCompactFrameUFO391CI frame;

    /**
     * Receives its button commands from initOsdActionCommands; dispose releases it and sets it to
     * null.
     */
    OSDPanelController osdPanel;
    /**
     * Index of the CI OSD tab. initGUIComponentsInternal enables the tab only while the control
     * panel is connected, and closeAdditionalDialogs compares the selected tab with it.
     */
    int tabIndex;
    /**
     * Modified state captured by displayCiOsd. hideCiOsd clears the modified mark again only when
     * this was false, because re-sending the output frequency marks the unit modified.
     */
    boolean channelUnitModifiedBeforeOsd;
    /**
     * Tab that closeAdditionalDialogs switches to when it leaves the OSD tab; it is set to the
     * twin A index just before that switch.
     */
    int savedTabIndex;

    /**
     * The five extras controllers are created by createAdditionalFunctionsPanel and bound to their
     * parameters in initGUIComponentsInternal, which uses them without null checks, so they must
     * exist first.
     */
    CNIPanelController cniPanel;
    RadioTextPanelController radioTextPanel;
    TeletextPanelController teletextPanel;
    ScrollCoverPanelController scrollCoverPanel;
    LineMaskPanelController lineMaskPanel;

    /**
     * Set back to -1 in dispose together with the other tab indices.
     */
    int extrasTabIndex;

    /**
     * dispose removes it from the frame before disposing the frame, then sets it to null.
     */
    ChangeListener tabChangeListener;

    /**
     * Handed to pollTVRadioData, which fills it. handleProgramCombo searches it by value to turn
     * the selected program name back into a service ID, and dispose clears it.
     */
    private final Map serviceIdByProgramName = new HashMap();    // key = Short (Service-ID), value = String (program name)
    /**
     * One-element arrays let TranscoderListUtil change the flags in place. A true value marks the
     * program list as pending: handlePollingParameter enables the program combo only while this
     * flag is false.
     */
    private boolean[] tableReady = new boolean[]{true};
    /**
     * Same pending meaning for the language list; resetComboFlags sets it back to true together
     * with the other two flags.
     */
    boolean[] languageComboValid = new boolean[]{true};
    /**
     * Pending flag for the subtitle list. initGUIComponentsInternal sets it to false for unit
     * software below 0.2, after replacing the subtitle combo with a disabled "---" entry.
     */
    boolean[] subtitleComboValid = new boolean[]{true};
    /**
     * Created once in initController and bound there to the twin A parameters; dispose releases it
     * and sets it to null, so a later initController creates a new one.
     */
    private TranscoderListUtil transcoderList;

    public String getVersion() {
        return "1.71";
    }

    /**
     * Builds alternating label and value entries for the unit summary: eight labels from the
     * resource bundle, each followed by its value, with blank values passed through
     * getNonEmptyString.
     */
    protected String[] getBriefInformation() {
        short satID = getUnit().getParameter("satID").getShortValue();
        Satellite sat = SatController.getInstance().getSatellite(satID);
        String satName = sat == null ? " " : sat.getDisplayName();
        byte teletextSubtitleSwitch = ((Byte) getUnit().getParameter("teletextSubtitleSwitch").getValue()).byteValue();
        byte dvbSubtitleSwitch = ((Byte) getUnit().getParameter("dvbSubtitleSwitch").getValue()).byteValue();

        String currentSubtitle;

        // The shown subtitle follows the same priority as handleSubtitleCombo and
        // readCurrentSubtitle: teletext wins when its switch is on, DVB comes next, and "---" is
        // shown when both switches are off.
        if (teletextSubtitleSwitch != 0)
            currentSubtitle = (String) getUnit().getParameter("currentTeletextSubtitle").getValue();
        else if (dvbSubtitleSwitch != 0)
            currentSubtitle = (String) getUnit().getParameter("currentDVBSubtitle").getValue();
        else
            currentSubtitle = "---";

        // transponder frequency (LO + ZF) and name, empty if one of both frequencies is missing
        String transponder;
        Float inputFrequency = getUnit().getParameter("inputFrequency").getFloatValue();
        Integer loFrequency = getUnit().getParameter("loFrequency").getIntValue();
        // Zero counts as missing. Example: LO 9750 and input 1200.0 give 10950 MHz, followed by
        // the name from getTransponderName, which is empty when the satellite or the transponder
        // is unknown.
        if (inputFrequency != null && inputFrequency.floatValue() != 0.0F && loFrequency != null && loFrequency.intValue() != 0) {
            UswFrequency frequency = new UswFrequency(loFrequency.intValue() + inputFrequency.floatValue(), UswFrequency.Unit.MHZ);
            transponder = frequency.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", " + getTransponderName(GUIElement.TWIN.A);
        } else {
            transponder = "";
        }

        String[] info = new String[]{
                RESOURCE_BUNDLE.getString("ChannelUnit.satellite"),
                getNonEmptyString(satName),
                RESOURCE_BUNDLE.getString("ChannelUnit.transponder"),
                transponder,
                RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"),
                getNonEmptyString(getUnit().getParameter("inputFrequency").getValue()) + " " + "MHz",
                RESOURCE_BUNDLE.getString("ChannelUnit.program"),
                getNonEmptyString(getUnit().getParameter("currentProgram").getValue()),
                RESOURCE_BUNDLE.getString("ChannelUnit.language"),
                getNonEmptyString(getUnit().getParameter("currentLanguage").getValue()),
                RESOURCE_BUNDLE.getString("ChannelUnit.subtitlelanguage"),
                getNonEmptyString(currentSubtitle),
                RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"),
                getNonEmptyString(getUnit().getParameter("outputFrequency").getValue()) + " " + "MHz",
                RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
                getNonEmptyString(getUnit().getParameter("outputChannel").getValue())
        };

        return info;
    }

    /**
     * Clears the pending list flags and the program, language and subtitle selections before a
     * full load, so the lists are acquired afresh for the loaded data. The single statement reads
     * the whole twin A parameter set, using that set's address and parameter bytes.
     */
    protected Collection getLoadDataStatements() {
        resetComboFlags();
        resetStreamComboParamValues();

        Collection dataStatements = new ArrayList(1);

        IBunchParameterSetInfo parameterSet = getUnit().getAllParameterSet(GUIElement.TWIN.A);
        byte[] recommand = new byte[]{parameterSet.getUfoAddress(),
                0,
                12,
                2,
                parameterSet.getUfoParam(),
                0};

        dataStatements.add(new DataStatement(recommand,
                262,
                2000));

        return dataStatements;
    }

    protected Collection getReloadStatements() {
        Collection dataStatements = new ArrayList(1);
        dataStatements.add(new DataStatement(new byte[]{1,
                0,
                3,
                1,
                0}));
        return dataStatements;
    }

    protected Collection getSaveDataStatements() {
        Collection dataStatements = new ArrayList(1);
        byte[] command = new byte[]{1,
                0x00,
                14,
                0x00};
        dataStatements.add(new DataStatement(command,
                262,
                1000));
        return dataStatements;
    }

    protected DataStatement getVersionStatement() {
        return new DataStatement(new byte[]{1,
                0,
                80,
                0});
    }

    /**
     * Reads the polling parameter set with the same request layout as getLoadDataStatements. A
     * missing polling set counts as a successful poll that returns no data; a null reply from
     * transferData is recorded as a failed poll.
     */
    protected byte[] performPolling() {
        final IBunchParameterSetInfo parameterSet = getUnit().getPollingParameterSet(GUIElement.TWIN.A);
        if (parameterSet == null) {
            setLastPollingResult(true);
            return null;
        }

        byte[] recommand = new byte[]{parameterSet.getUfoAddress(),
                0,
                12,
                2,
                parameterSet.getUfoParam(),
                0};
        byte[] receivedData = transferData(IPlugin.TransferMode.READ, recommand, 1000, 262, false);
        setLastPollingResult(receivedData != null);
        return receivedData;
    }

    /**
     * The base initialisation runs first so that getUnit returns the new unit. Every parameter the
     * list helper needs is then bound to twin A; on a repeated call the existing helper is kept
     * and only rebound.
     */
    @Override
    public void initController(ChannelUnit unit, USW30PortController portController) {
        super.initController(unit, portController);
        if (transcoderList == null)
            transcoderList = new TranscoderListUtil(this);

        if (getUnit() != null) {
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.SAT_ID, GUIElement.TWIN.A, getUnit().getParameter("satID"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.INPUT_FREQ, GUIElement.TWIN.A, getUnit().getParameter("inputFrequency"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.LO_FREQ, GUIElement.TWIN.A, getUnit().getParameter("loFrequency"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.TV_RADIO_MODE, GUIElement.TWIN.A, getUnit().getParameter("tvRadioMode"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.CURRENT_PROGRAM, GUIElement.TWIN.A, getUnit().getParameter("currentProgram"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.SID_TV, GUIElement.TWIN.A, getUnit().getParameter("sidOfTVProgram"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.SID_RADIO, GUIElement.TWIN.A, getUnit().getParameter("sidOfRadioProgram"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.CURRENT_LANG, GUIElement.TWIN.A, getUnit().getParameter("currentLanguage"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.NUM_TV_PROGRAMS, GUIElement.TWIN.A, getUnit().getParameter("numTVPrograms"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.NUM_RADIO_PROGRAMS, GUIElement.TWIN.A, getUnit().getParameter("numRadioPrograms"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.NUM_TV_LANGS, GUIElement.TWIN.A, getUnit().getParameter("numTVLanguages"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.NUM_RADIO_LANGS, GUIElement.TWIN.A, getUnit().getParameter("numRadioLanguages"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.TELETEXT_SUBTILE_SWITCH, GUIElement.TWIN.A, getUnit().getParameter("teletextSubtitleSwitch"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.DVB_SUBTILE_SWITCH, GUIElement.TWIN.A, getUnit().getParameter("dvbSubtitleSwitch"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.CURRENT_TELETEXT_SUBTITLE, GUIElement.TWIN.A, getUnit().getParameter("currentTeletextSubtitle"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.CURRENT_DVB_SUBTITLE, GUIElement.TWIN.A, getUnit().getParameter("currentDVBSubtitle"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.NUM_TELETEXT_SUBTITLE_LANGS, GUIElement.TWIN.A, getUnit().getParameter("numTeletextSubtitleLanguages"));
            transcoderList.setParameter(TranscoderListUtil.PARAMETER.NUM_DVB_SUBTITLE_LANGS, GUIElement.TWIN.A, getUnit().getParameter("numDVBSubtitleLanguages"));
        }
    }

    /**
     * Returns at once when a frame already exists, so repeated calls never create a second frame.
     */
    public void initPortFrame() {
        if (frame != null)
            return;
        // The frame, its CI - OSD and extras tabs and the tab listener are created on the GUI thread.
        InvocationUtility.invokeASAP(new CiFrameSetupTask(this));
    }

    /**
     * Releases the list helper, the OSD and extras controllers and the frame, and sets each tab
     * index to -1; each member is set to null after release, so a second call skips it.
     */
    @Override
    public void dispose() {
        super.dispose();
        serviceIdByProgramName.clear();
        if (transcoderList != null) {
            transcoderList.dispose();
            transcoderList = null;
        }
        if (osdPanel != null) {
            osdPanel.dispose();
            osdPanel = null;
        }
        tabIndex = -1;
        extrasTabIndex = -1;
        savedTabIndex = -1;
        channelUnitModifiedBeforeOsd = false;
        if (cniPanel != null) {
            cniPanel.dispose();
            cniPanel = null;
        }
        if (radioTextPanel != null) {
            radioTextPanel.dispose();
            radioTextPanel = null;
        }
        if (teletextPanel != null) {
            teletextPanel.dispose();
            teletextPanel = null;
        }
        if (scrollCoverPanel != null) {
            scrollCoverPanel.dispose();
            scrollCoverPanel = null;
        }
        if (lineMaskPanel != null) {
            lineMaskPanel.dispose();
            lineMaskPanel = null;
        }
        // The listener is removed first, which detaches this controller from the frame before the
        // frame is disposed.
        if (frame != null) {
            frame.removeTabChangeListener(tabChangeListener);
            frame.dispose();
            frame = null;
            tabChangeListener = null;
        }
    }

    /**
     * Takes the satellite chosen in the control, passes it to the port controller for twin A and
     * stores it in satID; this method sends no command to the unit.
     */
    public void handleSatEvent() {
        short currentID = getUnit().getSatControlElement("inputSatControl").getControl().handleSatList();
        getPortController().setSatIDToUFX(currentID, GUIElement.TWIN.A.getIndex(), getUnit().getType());
        getUnit().getParameter("satID").setShortValue(currentID);
    }

    /**
     * After the control has updated its transponder list, the control's symbol rate is stored and
     * written asynchronously through the one-argument overload.
     */
    public void handleTransponderEvent() {
        getUnit().getSatControlElement("inputSatControl").getControl().handleProgList();
        handleInputSymbolRateEvent();
    }

    public void handleInputSymbolRateEvent() {
        handleInputSymbolRateEvent(true);
    }

    /**
     * Example: 27.5 Msps becomes 27500 ksps, which is 0x00006B6C and is sent as the four bytes 00
     * 00 6B 6C. When executesASyncInThread is false the write runs on the caller's thread;
     * uploadAllData2Unit relies on this because it holds the communication lock around the call.
     */
    public void handleInputSymbolRateEvent(boolean executesASyncInThread) {
        float val = getUnit().getSatControlElement("inputSatControl").getControl().handleSymbolRate();
        getUnit().getParameter("inputSymbolRate").setValue(val);
        setChannelUnitModified(true);
        final byte PARAM = getUnit().getParameter("inputSymbolRate").getUfoParam();
        final byte ADDRESS = getUnit().getParameter("inputSymbolRate").getUfoAddress();
        final int valToControllerInt = (int) Math.round(val * 1000.0);            // value has to be sent in ksps to the controller
        final Runnable cmd = new Runnable() {
            public void run() {
                byte[] command = new byte[]{ADDRESS,
                        0x00,
                        13,
                        0x06,
                        PARAM,
                        0x00,
                        (byte) Integer.rotateRight(valToControllerInt, 24),
                        (byte) Integer.rotateRight(valToControllerInt, 16),
                        (byte) Integer.rotateRight(valToControllerInt, 8),
                        (byte) valToControllerInt};
                transferData(IPlugin.TransferMode.WRITE, command, true);
            }
        };

        if (executesASyncInThread)
            THREAD_POOL.execute(cmd);
        else
            cmd.run();
    }

    /**
     * Stores the control's LO frequency and passes it to the port controller for twin A; this
     * method writes nothing to the unit.
     */
    public void handleLOFrequencyEvent() {
        int val = getUnit().getSatControlElement("inputSatControl").getControl().handleLOFreq();
        getUnit().getParameter("loFrequency").setValue(val);
        getPortController().setLOFrequencyToUFX(val, GUIElement.TWIN.A.getIndex(), getUnit().getType());
    }

    public void handleInputFrequencyEvent() {
        handleInputFrequencyEvent(true);
    }

    /**
     * A value outside the control's limits falls back to the minimum rather than to the nearer
     * limit: with limits of 950 and 2150, an entry of 2200 is stored as 950.
     */
    public void handleInputFrequencyEvent(boolean executesASyncInThread) {
        float val = getUnit().getSatControlElement("inputSatControl").getControl().handleInputFreq();
        if (val < getUnit().getSatControlElement("inputSatControl").getMinFreq() || val > getUnit().getSatControlElement("inputSatControl").getMaxFreq()) {
            val = (float) getUnit().getSatControlElement("inputSatControl").getMinFreq();
        }
        getUnit().getParameter("inputFrequency").setValue(val);

        // Polling stops while the transponder changes and starts again once the frequency is
        // written. The program and language lists belong to the old frequency, so they are emptied
        // and the stream selections are reset.
        stopPolling();
        InvocationUtility.invokeASAP(new ResetOmegaStateTask(this));
        InvocationUtility.invokeASAP(new DisableCombosTask(this));
        resetComboFlags();
        resetStreamComboParamValues();
        setChannelUnitModified(true);

        final byte PARAM = getUnit().getParameter("inputFrequency").getUfoParam();
        final byte ADDRESS = getUnit().getParameter("inputFrequency").getUfoAddress();
        final float inputFrequency = val;
        final Runnable cmd = new Runnable() {
            public void run() {
                byte[] command;
                command = new byte[]{ADDRESS,
                        0,
                        13,
                        6,
                        PARAM,
                        0,
                        0,
                        0,
                        0,
                        0};
                // The MHz value times 1000 is converted, and the resulting bytes fill the value
                // slots from offset 6; the conversion must yield at most four bytes or the copy
                // throws.
                byte[] frequencyBytes = HexCodeUtility.fromFloat(inputFrequency * 1000, true);
                System.arraycopy(frequencyBytes, 0, command, 6, frequencyBytes.length);
                transferData(IPlugin.TransferMode.WRITE, command, true);
                // Polling resumes only after the write, whether the write ran on the pool or on
                // the caller.
                startPolling();
            }
        };

        if (executesASyncInThread)
            THREAD_POOL.execute(cmd);
        else
            cmd.run();
    }

    public void handleZfFrequencyEvent() {
        getUnit().getSatControlElement("inputSatControl").getControl().handleZfFrequency();
    }

    /**
     * A TV/radio switch makes the program and language lists invalid. Polling stops, the GUI tasks
     * are queued, the pending flags and stream selections are cleared, and polling restarts at
     * once; this method writes nothing to the unit.
     */
    public void handleTVRadioEvent() {
        stopPolling();
        InvocationUtility.invokeASAP(new ApplyMediaModeTask(this));
        InvocationUtility.invokeASAP(new DisableCombosTask(this));
        resetComboFlags();
        resetStreamComboParamValues();

        startPolling();
    }

    /**
     * Enters the CI OSD. Polling stops and is not restarted here; hideCiOsd restarts it. The input
     * and output frequencies are re-sent on a pool thread, and the wait cursor is removed in
     * finally even if a transfer throws.
     */
    public void displayCiOsd() {
        CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());

        // Saved so that hideCiOsd can undo the modified mark caused by re-sending the output
        // frequency when there were no unsaved changes before.
        channelUnitModifiedBeforeOsd = isChannelUnitModified();
        stopPolling();

        Runnable osdThread = new Runnable() {
            public void run() {
                try {
                    // first, commit the channel parameters to the unit
                    byte setInputFrequencyCommand[] = new byte[]{getUnit().getParameter("inputFrequency").getUfoAddress(),
                            0,
                            13,
                            6,
                            getUnit().getParameter("inputFrequency").getUfoParam(),
                            0,
                            0, 0, 0, 0};
                    byte[] frequencyBytes = HexCodeUtility.fromFloat(getUnit().getParameter("inputFrequency").getFloatValue() * 1000, true);
                    System.arraycopy(frequencyBytes, 0, setInputFrequencyCommand, 6, frequencyBytes.length);
                    transferData(IPlugin.TransferMode.WRITE, setInputFrequencyCommand, true);

                    byte outputControlFrequencyCommand[] = new byte[]{getUnit().getParameter("outputFrequency").getUfoAddress(),
                            0,
                            13,
                            6,
                            getUnit().getParameter("outputFrequency").getUfoParam(),
                            0,
                            0, 0, 0, 0};
                    byte[] outputFrequencyBytes = HexCodeUtility.fromFloat(getUnit().getParameter("outputFrequency").getFloatValue() * 1000, true);
                    System.arraycopy(outputFrequencyBytes, 0, outputControlFrequencyCommand, 6, outputFrequencyBytes.length);
                    transferData(IPlugin.TransferMode.WRITE, outputControlFrequencyCommand, true);
                } finally {
                    CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
                }
            }
        };
        THREAD_POOL.execute(osdThread);
    }

    /**
     * Leaves the CI OSD. Polling restarts first, then the output frequency is written under the
     * communication lock so that the write does not interleave with other transfers that take the
     * same lock. With async false the whole sequence runs on the caller, which
     * closeAdditionalDialogs needs.
     */
    public void hideCiOsd(boolean async) {
        CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
        startPolling();
        final USW30PortController portController = getPortController();
        Runnable osdThread = new Runnable() {
            public void run() {
                try {
                    Lock lck = portController.getCommunicationLock();
                    lck.lock();
                    try {
                        handleOutputFrequencyEvent(false);
                    } finally {
                        lck.unlock();
                    }
                } finally {
                    // handleOutputFrequencyEvent marked the unit modified. The mark is cleared
                    // only if it was clear before the OSD opened, and the saved state is reset for
                    // the next OSD visit.
                    if (!channelUnitModifiedBeforeOsd)
                        setChannelUnitModified(false);
                    channelUnitModifiedBeforeOsd = false;
                    CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
                }
            }
        };

        if (async)
            THREAD_POOL.execute(osdThread);
        else
            osdThread.run();
    }


    public void handleProgramCombo() {
        handleProgramCombo(true);
    }

    /**
     * Resolves the chosen program name to its service ID and stores both; the placeholders for an
     * ongoing acquisition or an empty list are ignored. The SID parameter for the current mode
     * (sidOfTVProgram when tvRadioMode is 0, sidOfRadioProgram otherwise) is transferred in every
     * case, so an empty combo still sends the stored value. The frame must exist.
     */
    public void handleProgramCombo(boolean async) {
        byte tvOrRadio = ((Byte) getUnit().getParameter("tvRadioMode").getValue()).byteValue();
        String tvOrRadioString = (tvOrRadio == 0 ? "TV" : "Radio");

        if (frame.getSizeOfProgramCombo() > 0) {
            String currentProgram = (String) getUnit().getGUIElement("programCombo").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
            if (!(currentProgram.equals(DO_ACQUISITION) || currentProgram.equals(NO_PROGRAMS))) {
                getUnit().getParameter("currentProgram").setValue(currentProgram);
                Short serviceID = null;
                // Reverse lookup by value: the map is keyed by service ID, so the loop scans the
                // entries. If two services share a name, whichever entry the HashMap iteration
                // reaches first wins.
                for (Object o : serviceIdByProgramName.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    if (((String) entry.getValue()).equals(currentProgram)) {
                        serviceID = (Short) entry.getKey();
                        break;
                    }
                }
                // With no match only a warning is logged, and the SID parameter keeps its previous
                // value, which is still transferred below.
                if (serviceID == null) {
                    LOGGER.warn("UfoCompactControllerUFO391CI.handleProgramCombo(): Unable to find Service ID for program '" + currentProgram + "'.");
                } else {
                    getUnit().getParameter("sidOf" + tvOrRadioString + "Program").
                            setValue(serviceID);
                }
                // A new program clears the language combo and the language; from unit software 0.2
                // on the subtitle combo is reset as well.
                InvocationUtility.invokeASAP(new ResetLanguageAndSubtitleTask(this, getUnitSWVersionNumber()));
            }
        }
        getUnit().getParameter("sidOf" + tvOrRadioString + "Program").transferToChannelUnit(this, async);
    }

    public void handleLanguageCombo() {
        handleLanguageCombo(true);
    }

    /**
     * The combo value is stored only when it is a real language. The subtitle reset is queued
     * whenever the combo has entries, placeholder or not, and the stored language is transferred
     * in every case.
     */
    public void handleLanguageCombo(boolean async) {
        Parameter currentLangParam = getUnit().getParameter("currentLanguage");
        if (frame.getSizeOfLanguageCombo() > 0) {
            final String currentLanguage = (String) getUnit().getGUIElement("languageCombo").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
            if (!(currentLanguage.equals(DO_ACQUISITION) || currentLanguage.equals(NO_LANGUAGES))) {
                currentLangParam.setValue(currentLanguage);
            }
            InvocationUtility.invokeASAP(new ResetSubtitleTask(this, getUnitSWVersionNumber()));
        }
        currentLangParam.transferToChannelUnit(this, async);
    }

    public void handleSubtitleSwitch() {
        frame.removeAllSubtitleComboElements(GUIElement.TWIN.A);
        getUnit().getGUIElement("subtitleCombo").setEnabled(false);

        final byte subtitleSwitchIndex = ((Integer) getUnit().getGUIElement("subtitleSwitchCombo").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).
                byteValue();
        // Switch index 0 stands for teletext and DVB both off (see initGUIComponentsInternal), so
        // the combo shows "---". Any other index shows the acquisition placeholder until the list
        // arrives.
        if (subtitleSwitchIndex == 0)
            frame.addSubtitleComboElement(GUIElement.TWIN.A, "---");
        else
            frame.addSubtitleComboElement(GUIElement.TWIN.A, DO_ACQUISITION);

        // writes the switches, reads them back and marks the subtitle list for reading
        THREAD_POOL.execute(new SubtitleSwitchTask(this, subtitleSwitchIndex));
    }

    /**
     * Teletext takes precedence when both switches are set. With neither set, an error is logged
     * and nothing is transferred. Otherwise the chosen subtitle is stored unless it is a
     * placeholder, and the chosen parameter is transferred even when the combo is empty.
     */
    public void handleSubtitleCombo() {
        byte teletextSwitch = ((Byte) getUnit().getParameter("teletextSubtitleSwitch").getValue()).byteValue();
        byte dvbSwitch = ((Byte) getUnit().getParameter("dvbSubtitleSwitch").getValue()).byteValue();

        Parameter parameterToUpdate = null;    // the parameter which is to update

        if (teletextSwitch != 0) {
            parameterToUpdate = getUnit().getParameter("currentTeletextSubtitle");
        } else if (dvbSwitch != 0) {
            parameterToUpdate = getUnit().getParameter("currentDVBSubtitle");
        } else {
            LOGGER.error("UfoCompactControllerUFO391CI.handleSubtitleCombo(): Switched subtitle, but no subtitling active ?!");
            return;
        }

        if (frame.getSizeOfSubtitleCombo() > 0) {
            String currentSubtitle = (String) getUnit().getGUIElement("subtitleCombo").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
            if (!(currentSubtitle.equals(DO_ACQUISITION) || currentSubtitle.equals(NO_LANGUAGES)))
                parameterToUpdate.setValue(currentSubtitle);
        }
        parameterToUpdate.transferToChannelUnit(this);
    }

    public void handleOutputFrequencyEvent() {
        handleOutputFrequencyEvent(true);
    }

    /**
     * Takes the frequency from the output channel control rather than from the parameter, stores
     * it and marks the unit modified. It then writes the MHz value times 1000 as converted bytes;
     * the conversion must yield at least four bytes for the command to be built.
     */
    public void handleOutputFrequencyEvent(boolean async) {
        float val = ((Float) getUnit().getGUIElement("outputChannelControlFreq").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE)).floatValue();
        getUnit().getParameter("outputFrequency").setValue(new Float(val));
        setChannelUnitModified(true);

        final byte[] valueBytes = HexCodeUtility.fromFloat(val * 1000f, true);
        final byte PARAM = getUnit().getParameter("outputFrequency").getUfoParam();
        Runnable cmd = new Runnable() {
            public void run() {
                byte[] command = new byte[]{1,
                        0x00,
                        13,
                        0x06,
                        PARAM,
                        0x00,
                        valueBytes[0],
                        valueBytes[1],
                        valueBytes[2],
                        valueBytes[3]};
                transferData(IPlugin.TransferMode.WRITE, command, true);
            }
        };
        if (async)
            THREAD_POOL.execute(cmd);
        else
            cmd.run();
    }

    /**
     * Only updates the standard of the output channel control on the GUI thread; this method
     * writes no command.
     */
    public void handleTVStandardEvent() {
        final byte tvStandardIndex = ((Integer) getUnit().getGUIElement("tvStandardCombo").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).
                byteValue();
        InvocationUtility.invokeASAP(new Runnable() {
            public void run() {
                getUnit().getChannelControlElement("outputChannelControl").setTvStandard(getTVStandardEnum(tvStandardIndex));
            }
        });
    }

    public void handleDecoderEvent() {
        handleDecoderEvent(true);
    }

    /**
     * Video and audio decoder share one byte, 2 times video plus audio. Example: video 1 and audio
     * 0 give 2, video 1 and audio 1 give 3. setAllParameters splits the received byte back with /
     * 2 and % 2.
     */
    public void handleDecoderEvent(boolean async) {
        byte videoDecoder = ((Byte) getUnit().getParameter("videoDecoder").getValue()).byteValue();
        byte audioDecoder = ((Byte) getUnit().getParameter("audioDecoder").getValue()).byteValue();
        setChannelUnitModified(true);

        final byte decoderCode = (byte) (2 * videoDecoder + audioDecoder);
        final byte PARAM = getUnit().getParameter("videoDecoder").getUfoParam();
        Runnable cmd = new Runnable() {
            public void run() {
                byte[] command = new byte[]{1,
                        0x00,
                        13,
                        0x03,
                        PARAM,
                        0x00,
                        decoderCode};
                transferData(IPlugin.TransferMode.WRITE, command, true);
            }
        };
        if (async)
            THREAD_POOL.execute(cmd);
        else
            cmd.run();
    }

    /**
     * Marks all three lists pending and, when a frame exists, disables their combos on the GUI
     * thread. handlePollingParameter enables each combo again once its flag is false and the
     * table-state byte is zero.
     */
    void resetComboFlags() {
        tableReady[0] = true;
        languageComboValid[0] = true;
        subtitleComboValid[0] = true;
        if (frame != null) {
            InvocationUtility.invokeASAP(new Runnable() {
                public void run() {
                    getUnit().getGUIElement("programCombo").setEnabled(false);
                    getUnit().getGUIElement("languageCombo").setEnabled(false);
                    getUnit().getGUIElement("subtitleCombo").setEnabled(false);
                }
            });
        }
    }

    /**
     * Sets both SIDs to 0, empties the program and language, and sets both subtitles to "---".
     * uploadAllData2Unit captures these values before the steps that call this method and writes
     * them back afterwards.
     */
    public void resetStreamComboParamValues() {
        getUnit().getParameter("sidOfTVProgram").setValue(new Short((short) 0));
        getUnit().getParameter("sidOfRadioProgram").setValue(new Short((short) 0));
        getUnit().getParameter("currentProgram").setValue("");
        getUnit().getParameter("currentLanguage").setValue("");
        getUnit().getParameter("currentTeletextSubtitle").setValue("---");
        getUnit().getParameter("currentDVBSubtitle").setValue("---");
    }

    /**
     * The GUI part is posted to the GUI thread and runs only after the base class has finished.
     */
    @Override
    public void initGUIComponents() {
        super.initGUIComponents();
        InvocationUtility.invokeASAP(new Runnable() {
            public void run() {
                initGUIComponentsInternal();
            }
        });
    }

    /**
     * Needs the frame and the five extras controllers, which it uses without null checks. It
     * copies the unit parameters into the widgets: media type, satellite (index -1 when unknown),
     * LO and ZF frequency, transponder text, symbol rate, subtitle switch, video mode, output
     * standard and the extras panels.
     */
    public void initGUIComponentsInternal() {
        frame.setTabEnabledAt(tabIndex, getPortController().getControlPanel().isConnected());

        byte tvOrRadio = ((Byte) getUnit().getParameter("tvRadioMode").getValue()).byteValue();

        if (tvOrRadio == 0)
            getUnit().getSatControlElement("inputSatControl").getControl().setMediaType(ISatelliteConstants.MediaType.TV);
        else
            getUnit().getSatControlElement("inputSatControl").getControl().setMediaType(ISatelliteConstants.MediaType.Radio);

        short currentSatelliteID = getUnit().getParameter("satID").getShortValue();
        Satellite sat = SatController.getInstance().getSatellite(currentSatelliteID);
        if (sat == null) {
            getUnit().getGUIElement("inputSatControlSat").setGUIObjectValue(-1, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
        } else {
            getUnit().getGUIElement("inputSatControlSat").setGUIObjectValue(sat, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        }
        String transponderDesc = RESOURCE_BUNDLE.getString("ChannelUnit.transponder");
        getUnit().getSatControlElement("inputSatControl").getControl().getView().getProgListGroup().setLabelText(transponderDesc);
        int loFreq = ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
        getUnit().getGUIElement("inputSatControlLOFreq").setGUIObjectValue(loFreq, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        float zfFreq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
        // Example: LO 9750 and ZF 1200.0 give 10950.0. If the satellite's transponder table has a
        // name for it, the field shows "10950.0 MHz (name)"; without a name the transponder field
        // is not set.
        if (sat != null) {
            float channelFreq = loFreq + zfFreq;
            String trspName = SatController.getInstance().getTransponderName(sat.getFirstId(), channelFreq);
            if (trspName != null) {
                getUnit().getGUIElement("inputSatControlTransponder").setGUIObjectValue(channelFreq + " " + "MHz" + " (" + trspName + ")",
                        GUIElementAction.PARAM_STORAGE_TYPE.VALUE,
                        false);
            }
        }
        getUnit().getGUIElement("inputSatControlZFFreq").setGUIObjectValue(zfFreq, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        getUnit().getSatControlElement("inputSatControl").getControl().handleLOFreq();
        float symbolRate = ((Float) getUnit().getParameter("inputSymbolRate").getValue()).floatValue();
        getUnit().getGUIElement("inputSatControlSymbolRate").setGUIObjectValue(symbolRate, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

        resetComboFlags();
        final double unitSWVersionNumber = getUnitSWVersionNumber();
        // From unit software 0.2 on, the switch combo index is teletext plus 2 times DVB: 1 for
        // teletext, 2 for DVB, 0 for none. Older units get index 0, a disabled switch combo, a
        // disabled "---" subtitle combo and a cleared subtitle flag.
        if (unitSWVersionNumber >= 0.2) {
            int subtitleSwitchIndex;
            byte teletextSwitch = ((Byte) getUnit().getParameter("teletextSubtitleSwitch").getValue()).byteValue();
            byte dvbSwitch = ((Byte) getUnit().getParameter("dvbSubtitleSwitch").getValue()).byteValue();
            subtitleSwitchIndex = 1 * teletextSwitch + 2 * dvbSwitch;
            getUnit().getGUIElement("subtitleSwitchCombo").setGUIObjectValue(subtitleSwitchIndex,
                    GUIElementAction.PARAM_STORAGE_TYPE.INDEX,
                    false);
        } else {
            getUnit().getGUIElement("subtitleSwitchCombo").setGUIObjectValue(0, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
            getUnit().getGUIElement("subtitleSwitchCombo").setEnabled(false);
            frame.disableSubtitleCombo(GUIElement.TWIN.A, "---");
            subtitleComboValid[0] = false;
        }
        byte videoMode = ((Byte) getUnit().getParameter("videoMode").getValue()).byteValue();
        // Any mode byte other than 1 is shown as index 0, so the combo only ever receives index 0
        // or 1.
        if (videoMode != 1)
            videoMode = 0;
        getUnit().getGUIElement("videoModeCombo").setGUIObjectValue((int)videoMode, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
        byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        getUnit().getChannelControlElement("outputChannelControl").setTvStandard(getTVStandardEnum(tvStandard));

        cniPanel.setParameter(getUnit().getParameter("cni"));
        radioTextPanel.setStatusParameter(getUnit().getParameter("radioTextStatus"));
        radioTextPanel.setTextParameter(getUnit().getParameter("radioText"));
        teletextPanel.setParameter(getUnit().getParameter("teletext"));
        scrollCoverPanel.setStatusParameter(getUnit().getParameter("scrollCoverStatus"));
        scrollCoverPanel.setLayoutParameter(getUnit().getParameter("scrollCoverLayout"));
        // The line mask panel is enabled from unit software 0.6 on, the same threshold as the line
        // mask write in uploadAllData2Unit. The radio text panel is enabled only in radio mode
        // (tvRadioMode 1).
        lineMaskPanel.setEnabled(unitSWVersionNumber >= 0.6);
        lineMaskPanel.setStatusParameter(getUnit().getParameter("lineMaskStatus"));
        lineMaskPanel.setLayoutParameters(getUnit().getParameter("lineMaskTop"),
                getUnit().getParameter("lineMaskBottom"));
        radioTextPanel.setEnabled(tvOrRadio == 1);

        updatePollingGUIComponents();
        updateOmegaStateTextfield();
    }

    /**
     * Must not run on the GUI thread, because hideCiOsd(false) performs the output frequency write
     * synchronously. If the OSD tab is showing, the OSD is left first and the twin A tab index is
     * remembered. The tab switch itself is posted to the GUI thread, which checks the frame and
     * the selection again.
     */
    protected boolean closeAdditionalDialogs() {
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());

        if (frame.getSelectedTabIndex() == tabIndex) {
            hideCiOsd(false);
            savedTabIndex = GUIElement.TWIN.A.getIndex();
        }
        InvocationUtility.invokeASAP(new Runnable() {
            public void run() {
                if (frame != null && frame.getSelectedTabIndex() == tabIndex)
                    frame.selectTab(savedTabIndex);
            }
        });

        return true;
    }

    /**
     * Maps a combo or parameter index to a standard: 0 gives BG, 1 gives DK and 2 gives I. Any
     * other value, negative ones included, falls back to BG.
     */
    public TvStandards getTVStandardEnum(int tvStandardIndex) {
        switch (tvStandardIndex) {
            case 0:
                return TvStandards.STD_BG;
            case 1:
                return TvStandards.STD_DK;
            case 2:
                return TvStandards.STD_I;
            default:
                return TvStandards.STD_BG;
        }
    }

    /**
     * Status values are shown only while omegaState is above 1. Otherwise SnrUtility receives a
     * false flag, and the code rate and BER fields show "---".
     */
    public void updatePollingGUIComponents() {
        if (frame == null) {  // -> No GUI initialized
            return;
        }

        updateOmegaStateTextfield();

        byte omegaState = ((Byte) getUnit().getParameter("omegaState").getValue()).byteValue();

        String snrValue = SnrUtility.convertToString(getUnit().getParameter("snr").getValue(), omegaState > 1);
        getUnit().getGUIElement("snrField").setGUIObjectValue(snrValue, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

        String codeRateValue = (String) getUnit().getParameter("codeRate").getValue();
        if (omegaState < 2 || codeRateValue == null || codeRateValue.length() <= 0)
            codeRateValue = "---";
        getUnit().getGUIElement("codeRateField").setGUIObjectValue(codeRateValue, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

        // The raw BER value is divided by 10000. Example: 5 becomes 0.0005 and is formatted. 0.5
        // becomes 0.00005, which is below 0.0001, so the minimum-precision text is shown instead.
        float berValue = ((Float) getUnit().getParameter("ber").getValue()).floatValue() / 10000.0F;
        String berValueString;
        if (omegaState > 1) {
            if (berValue < 0.0001f)
                berValueString = IChannelUnitProperties.MIN_BER_PRECISION_TRANSCODER_DISPLAY;
            else
                berValueString = IChannelUnitProperties.BER_FORMAT.format(berValue);
        } else
            berValueString = "---";

        getUnit().getGUIElement("berField").setGUIObjectValue(berValueString, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
    }

    /**
     * Byte 1 selects the "read" text, 2 uncoded and 3 coded; any other value selects unlocked.
     * Values below 2 are drawn in red and all others in blue.
     */
    public void updateOmegaStateTextfield() {
        String omegaStateValue;

        byte omegaState = ((Byte) getUnit().getParameter("omegaState").getValue()).byteValue();
        switch (omegaState) {
            case 1:
                omegaStateValue = RESOURCE_BUNDLE.getString("ChannelUnit.read");
                break;
            case 2:
                omegaStateValue = RESOURCE_BUNDLE.getString("ChannelUnit.uncoded");
                break;
            case 3:
                omegaStateValue = RESOURCE_BUNDLE.getString("ChannelUnit.coded");
                break;
            default:
                omegaStateValue = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
        }

        Color color = omegaState < 2 ? Color.RED : Color.BLUE;
        ((UswTextFieldGroup) getUnit().getGUIElement("omegaStateField").getGUIObject()).setTextColor(color);

        getUnit().getGUIElement("omegaStateField").setGUIObjectValue(omegaStateValue, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
    }

    /**
     * Byte 3 of the reply, minus one, gives how many bytes follow from offset 5. Example: a byte 3
     * of 16 copies 15 bytes starting at offset 5. A byte 3 of 0 gives a negative size and the
     * allocation throws.
     */
    protected byte[] extractPollingData(byte[] receivedData) {
        byte[] extractedData = new byte[(receivedData[3] & 0xff) - 1];
        System.arraycopy(receivedData, 5, extractedData, 0, extractedData.length);

        return extractedData;
    }

    /**
     * First updates the pending flags and queues the GUI refresh. Only while omegaState is above 1
     * does it read the language and subtitle and let the list helper poll the program, language
     * and subtitle lists; below that the selections are cleared.
     */
    protected void handlePollingParameter(byte[] values) {
        double unitSWVersionNumber;
        byte tvOrRadio;

        byte tableState = ((Byte) getUnit().getParameter("tableState").getValue()).byteValue();
        // A nonzero table state marks all three lists pending once, after the program list has
        // been read.
        if (tableState != 0 && !tableReady[0]) {
            tableReady[0] = true;
            languageComboValid[0] = true;
            subtitleComboValid[0] = true;
        }

        InvocationUtility.invokeASAP(new UpdatePollingTask(this));
        InvocationUtility.invokeASAP(new Runnable() {
            public void run() {
                // This local holds true when the table state byte is 0. The program, language and
                // subtitle combos are enabled only in that case, and only when their list is not pending;
                // the subtitle combo only while subtitles are switched on.
                boolean tableState = ((Byte) getUnit().getParameter("tableState").getValue()).byteValue() == 0;
                boolean subtitlesOn = ((Byte) getUnit().getParameter("teletextSubtitleSwitch").getValue()).byteValue() != 0
                        || ((Byte) getUnit().getParameter("dvbSubtitleSwitch").getValue()).byteValue() != 0;
                getUnit().getGUIElement("programCombo").setEnabled(!tableReady[0] && tableState);
                getUnit().getGUIElement("languageCombo").setEnabled(!languageComboValid[0] && tableState);
                getUnit().getGUIElement("subtitleCombo").setEnabled(!subtitleComboValid[0] && tableState && subtitlesOn);
            }
        });

        byte[] command;
        byte omegaState = ((Byte) getUnit().getParameter("omegaState").getValue()).byteValue();
        if (omegaState > 1) {
            // read current language
            unitSWVersionNumber = getUnitSWVersionNumber();
            if (unitSWVersionNumber >= 0.2) {
                command = new byte[]{getUnit().getParameter("currentLanguage").getUfoAddress(),
                        0x00,
                        12,
                        0x02,
                        getUnit().getParameter("currentLanguage").getUfoParam(),
                        0x00};
                // The loop ends early on the first reply longer than three bytes. That reply's
                // text, starting at offset 5 with byte 3 minus one as its length, becomes the
                // current language.
                int numberOfTries = 3;
                boolean currentLanguageAvailable = false;
                do {
                    byte[] recvData = transferData(IPlugin.TransferMode.READ, command, 1500, 262, false);
                    if (recvData != null && recvData.length > 3) {
                        String currentLanguage = ASCIICodeUtility.toString(recvData, 5, (recvData[3] & 0xff) - 1);
                        getUnit().getParameter("currentLanguage").setValue(currentLanguage);
                        currentLanguageAvailable = true;
                    }
                    numberOfTries--;
                    if (numberOfTries <= 0 || currentLanguageAvailable) { // don't read more than 3 times
                        break;
                    }
                } while (true);
                readCurrentSubtitle();
            }

            // The list helper is not called on the block timer thread. Its second byte argument
            // and its boolean flag depend on unit software 0.2: older units get 0x82 and true,
            // newer ones 0x85 and false. The TV flag is true when tvRadioMode is 0.
            if (!isBlockTimerThread()) {
                tvOrRadio = ((Byte) getUnit().getParameter("tvRadioMode").getValue()).byteValue();
                    transcoderList.pollTVRadioData(getPortController().getCommunicationLock(),
                                                   frame,
                                                   serviceIdByProgramName,
                                                   getUnit().getGUIElement("programCombo"),
                                                   getUnit().getGUIElement("languageCombo"),
                                                   getUnit().getGUIElement("subtitleCombo"),
                                                   tableReady,
                                                   languageComboValid,
                                                   subtitleComboValid,
                                                   (byte) 0x81,
                                                   (byte) (unitSWVersionNumber < 0.2 ? 0x82 : 0x85),
                                                   (byte) 0x86,
                                                   (byte) 0x87,
                                                   unitSWVersionNumber < 0.2,
                                                   tvOrRadio == 0, GUIElement.TWIN.A, false);
            }
        } else {
            // In the state where isLocked reports false, the flags return to pending and the
            // stream selections are emptied, so the lists are acquired anew once omegaState rises
            // above 1 again.
            if (omegaState < 2) {       // reset flags
                resetComboFlags();
                resetStreamComboParamValues();
            }
        }
    }

    /**
     * Each bunch parameter extracts its own bytes first, then two values are overridden. SNR
     * becomes the unsigned byte divided by 10, so 0xC8 gives 20.0, and the code rate byte is
     * turned into text through getCodeRateString.
     */
    public void storePollingData(byte[] readData) {
        BunchParameterSet allBunchParameters = getUnit().getPollingParameterSet(GUIElement.TWIN.A);
        if (allBunchParameters == null)
            return;

        for (Object param : allBunchParameters.getBunchParameters()) {
            ((BunchParameter) param).extract(this, readData);
        }

        int position = allBunchParameters.getBunchParameter("snr").getOffset();
        getUnit().getParameter("snr").setValue(new Float(Math.abs(readData[position] & 0xff) / 10.0));

        position = allBunchParameters.getBunchParameter("codeRate").getOffset();
        byte codeRateByte = readData[position];
        getUnit().getParameter("codeRate").setValue(getCodeRateString(codeRateByte));
    }

    /**
     * outputChannel is derived from the output standard and frequency before the base class stores
     * all values, so the stored set includes the channel name.
     */
    @Override
    public void storeAllDataToValues() {
        byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        float outputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        String outputChannel = ChannelRasterUtility.getChannelName(getTVStandardEnum(tvStandard), outputFrequency);
        getUnit().getParameter("outputChannel").setValue(outputChannel);
        super.storeAllDataToValues();
    }

    /**
     * The minimum reply length depends on the version: 43 bytes, plus 2 from software 0.2 and 7
     * more from 0.6. So 0.3 needs 45 bytes and 0.6 or later needs 52. Null or shorter data is
     * logged and rejected with false before any parameter changes.
     */
    @Override
    protected boolean setAllParameters(byte[] recdData, GUIElement.TWIN inputOutput) {
        int length = 43;
        double unitSWVersion = getUnitSWVersionNumber();
        if (unitSWVersion >= 0.2) length += 2;
        if (unitSWVersion >= 0.6) length += 7;

        if (recdData == null || recdData.length < length) {
            String lengthString = (recdData == null ? "<null>" : String.valueOf(recdData.length));
            LOGGER.warn(UfoCompactControllerUFO391CI.class.getSimpleName() + '.' + "setAllParameters(...)" + ':' +
                    " Unable to extract all parameters, because the data array is too short (is: " + lengthString + " / min: " + length + ")!");
            return false;
        }

        // Values that the record may not hold get defaults first, so earlier polling and subtitle
        // values do not survive a reload; the base class then fills in what the record holds.
        getUnit().getParameter("codeRate").setValue("---");
        getUnit().getParameter("ber").setValue(new Float(0.0));
        getUnit().getParameter("snr").setValue(new Float(0.0));
        getUnit().getParameter("omegaState").setValue(new Byte((byte) 0));
        getUnit().getParameter("currentTeletextSubtitle").setValue("---");
        getUnit().getParameter("currentDVBSubtitle").setValue("---");
        getUnit().getParameter("teletextSubtitleSwitch").setValue(new Byte((byte) 0));
        getUnit().getParameter("dvbSubtitleSwitch").setValue(new Byte((byte) 0));

        super.setAllParameters(recdData, inputOutput);

        float parameterValue;
        int position;
        BunchParameterSet allParameterSet = getUnit().getAllParameterSet(GUIElement.TWIN.A);

        // input frequency
        position = allParameterSet.getBunchParameter("inputFrequency").getOffset();
        // The two bytes are placed in reverse order behind two zero bytes before
        // HexCodeUtility.toFloat. The symbol rate below is read the same way and then divided by
        // 1000.
        byte[] inputDataBytes = new byte[]{0, 0, recdData[position + 1], recdData[position]};
        parameterValue = HexCodeUtility.toFloat(inputDataBytes);
        getUnit().getParameter("inputFrequency").setValue(parameterValue);
        // symbol rate
        position = allParameterSet.getBunchParameter("inputSymbolRate").getOffset();
        byte[] symbolRateBytes = new byte[]{0, 0, recdData[position + 1], recdData[position]};
        parameterValue = HexCodeUtility.toFloat(symbolRateBytes) / 1000.0f;
        getUnit().getParameter("inputSymbolRate").setValue(new Float(parameterValue));
        // output frequency
        position = allParameterSet.getBunchParameter("outputFrequency").getOffset();
        // The output frequency uses four bytes, also reversed, divided by 1000; this undoes the
        // times-1000 scaling in handleOutputFrequencyEvent.
        byte[] outputDataBytes = new byte[]{recdData[position + 3], recdData[position + 2], recdData[position + 1], recdData[position]};
        parameterValue = HexCodeUtility.toFloat(outputDataBytes) / 1000.0f;
        getUnit().getParameter("outputFrequency").setValue(new Float(parameterValue));

        // video / audio decoder
        byte mpegDecoder = recdData[30];
        // The byte comes from the fixed offset 30, not from a bunch-parameter offset. Example: a
        // byte of 3 gives video 1 and audio 1.
        byte videoDecoder = (byte) (mpegDecoder / 2);
        getUnit().getParameter("videoDecoder").setValue(new Byte(videoDecoder));
        byte audioDecoder = (byte) (mpegDecoder % 2);
        getUnit().getParameter("audioDecoder").setValue(new Byte(audioDecoder));

        Lock lck = getPortController().getCommunicationLock();

        lck.lock();
        try {
            // read radio text status -> length 2 / offset=40
            int radioTextStatus = (recdData[40] & 0xff) + ((recdData[41] & 0xff) << 8);
            getUnit().getParameter("radioTextStatus").setValue(new Integer(radioTextStatus));
            // read radio text
            byte[] command = new byte[]{getUnit().getParameter("radioText").getUfoAddress(),
                    0,
                    12,
                    2,
                    getUnit().getParameter("radioText").getUfoParam(),
                    0};
            // A reply of three bytes or fewer leaves the previous radio text unchanged.
            byte[] data = transferData(IPlugin.TransferMode.READ, command, true);
            if (data != null && data.length > 3) {
                String radioTextValue = ASCIICodeUtility.toString(data, 5, (data[3] & 0xff) - 1);
                getUnit().getParameter("radioText").setValue(radioTextValue);
            }
        } finally {
            lck.unlock();
        }

        // Subtitle switches and the current subtitle are read only from software 0.2 on; older
        // units keep the "---" and 0 defaults set above.
        if (unitSWVersion >= 0.2) {
            readSubtitleParameters();
        }

        // debug information
        LOGGER.debug(getUnit().getDisplayName());
        LOGGER.debug(" --> Program SID: " + HexCodeUtility.toString(((Short) getUnit().getParameter("sidOfTVProgram").getValue()).shortValue(), 4, true));
        LOGGER.debug(" --> Language:    " + getUnit().getParameter("currentLanguage").getValue());
        return true;
    }

    /**
     * Returns when disconnected. Reads both subtitle switches, each defaulting to 0 when the reply
     * has no byte at offset 5, then the current subtitle. readCurrentSubtitle takes the same lock
     * again while it is held here, so this nesting relies on the lock letting its holder enter
     * again.
     */
    public void readSubtitleParameters() {
        if (!getPortController().getControlPanel().isConnected())
            return;

        Lock lck = getPortController().getCommunicationLock();

        lck.lock();
        try {
            byte tmp = 0;
            byte address = getUnit().getParameter("teletextSubtitleSwitch").getUfoAddress();
            byte param = getUnit().getParameter("teletextSubtitleSwitch").getUfoParam();
            byte[] command = new byte[]{address,
                    0,
                    12,
                    0x02,
                    param,
                    0x00};
            byte[] data = transferData(IPlugin.TransferMode.READ, command, true);
            if (data != null && data.length > 5)
                tmp = data[5];
            getUnit().getParameter("teletextSubtitleSwitch").setValue(new Byte(tmp));

            tmp = 0;
            address = getUnit().getParameter("dvbSubtitleSwitch").getUfoAddress();
            param = getUnit().getParameter("dvbSubtitleSwitch").getUfoParam();
            command = new byte[]{address,
                    0,
                    12,
                    0x02,
                    param,
                    0x00};
            data = transferData(IPlugin.TransferMode.READ, command, true);
            if (data != null && data.length > 5)
                tmp = data[5];
            getUnit().getParameter("dvbSubtitleSwitch").setValue(new Byte(tmp));

            readCurrentSubtitle();
        } finally {
            lck.unlock();
        }
    }

    /**
     * Reads whichever subtitle is active, teletext before DVB. It skips the read when both
     * switches are off or the control panel is disconnected, and a reply of three bytes or fewer
     * leaves the value unchanged.
     */
    public void readCurrentSubtitle() {
        if (!getPortController().getControlPanel().isConnected())
            return;

        Lock lck = getPortController().getCommunicationLock();

        lck.lock();
        try {
            byte teletextSwitch = ((Byte) getUnit().getParameter("teletextSubtitleSwitch").getValue()).byteValue();
            byte dvbSwitch = ((Byte) getUnit().getParameter("dvbSubtitleSwitch").getValue()).byteValue();
            Parameter param = null;
            if (teletextSwitch != 0) {
                param = getUnit().getParameter("currentTeletextSubtitle");
            } else if (dvbSwitch != 0) {
                param = getUnit().getParameter("currentDVBSubtitle");
            }

            if (param != null) {
                byte address = param.getUfoAddress();
                byte param_ = param.getUfoParam();
                byte[] command = new byte[]{address,
                        0,
                        12,
                        0x02,
                        param_,
                        0x00};
                byte[] data = transferData(IPlugin.TransferMode.READ, command, true);
                if (data != null && data.length > 3) {
                    String str = ASCIICodeUtility.toString(data, 5, (data[3] & 0xff) - 1);
                    param.setValue(str);
                }
            }
        } finally {
            lck.unlock();
        }
    }

    /**
     * Must equal the number of progressDialog.step calls in uploadAllData2Unit, which makes 26
     * steps on every path, including when the line mask write is skipped.
     */
    public int getNumberOfUploadAllSteps() {
        return 26;
    }

    /**
     * Replays the stored settings to the unit in a fixed order, with pauses between groups. The
     * SID, language, subtitle switches and subtitles are captured first because the input
     * frequency step clears them through resetStreamComboParamValues; they are written back after
     * the pauses.
     */
    public void uploadAllData2Unit(DefaultProgressDialog progressDialog) {
        byte tvOrRadio = ((Byte) getUnit().getParameter("tvRadioMode").getValue()).byteValue();
        short sidOfProgram =
                tvOrRadio == 0
                        ? ((Short) getUnit().getParameter("sidOfTVProgram").getValue()).shortValue()
                        : ((Short) getUnit().getParameter("sidOfRadioProgram").getValue()).shortValue();
        String currentLanguage = (String) getUnit().getParameter("currentLanguage").getValue();
        byte teletextSubtitleSwitch = ((Byte) getUnit().getParameter("teletextSubtitleSwitch").getValue()).byteValue();
        byte dvbSubtitleSwitch = ((Byte) getUnit().getParameter("dvbSubtitleSwitch").getValue()).byteValue();
        String currentTeletextSubtitle = (String) getUnit().getParameter("currentTeletextSubtitle").getValue();
        String currentDVBSubtitle = (String) getUnit().getParameter("currentDVBSubtitle").getValue();

        // Satellite and LO frequency go only to the port controller; the unit receives the
        // frequencies in the steps below.
        short satID = getUnit().getParameter("satID").getShortValue();
        getPortController().setSatIDToUFX(satID, GUIElement.TWIN.A.getIndex(), getUnit().getType());
        final int loFrequency = ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
        getPortController().setLOFrequencyToUFX(loFrequency, GUIElement.TWIN.A.getIndex(), getUnit().getType());

        progressDialog.step();

        Lock lck = getPortController().getCommunicationLock();

        lck.lock();
        try {
            // These handlers run synchronously (false), so their writes happen while the lock is
            // held; handleInputFrequencyEvent also stops polling and starts it again around its
            // write.
            handleDecoderEvent(false);
            progressDialog.step();
            getUnit().getParameter("inputSwitch").transferToChannelUnit(this, false);
            progressDialog.step();
            handleInputSymbolRateEvent(false);
            progressDialog.step();
            handleInputFrequencyEvent(false);
            progressDialog.step();
        } finally {
            lck.unlock();
        }

        // now wait for 2 seconds
        sleepWhenConnected(5 * 400);

        lck.lock();
        try {
            handleOutputFrequencyEvent(false);
            progressDialog.step();
            handleActionsOfGUIElement("outputLevelCombo");
            progressDialog.step();
            handleActionsOfGUIElement("hfPowerCombo");
            progressDialog.step();
            handleActionsOfGUIElement("audioModeCombo");
            progressDialog.step();
            handleActionsOfGUIElement("tvStandardCombo");
            progressDialog.step();
            handleActionsOfGUIElement("videoModeCombo");
            progressDialog.step();
            handleActionsOfGUIElement("volumeCombo");
            progressDialog.step();
            // set TV/Radio mode
            handleActionsOfGUIElement("tvRadioCombo");
            progressDialog.step();
        } finally {
            lck.unlock();
        }

        // 5 times 2000 gives ten seconds before the program and language are restored.
        sleepWhenConnected(5 * 2000);

        // restore TV & radio program SID
        getUnit().getParameter("sidOfTVProgram").setValue(new Short(sidOfProgram));
        getUnit().getParameter("sidOfRadioProgram").setValue(new Short(sidOfProgram));
        handleProgramCombo(false);
        progressDialog.step();
        sleepWhenConnected(2000);
        // The saved language is restored before handleLanguageCombo, which transfers it unless the
        // combo holds a real language.
        getUnit().getParameter("currentLanguage").setValue(currentLanguage);
        handleLanguageCombo(false);
        progressDialog.step();
        sleepWhenConnected(1000);

        lck.lock();
        try {
            getUnit().getParameter("cni").transferToChannelUnit(this, false);
            progressDialog.step();
            Parameter radioTextStatusParam = getUnit().getParameter("radioTextStatus");
            int status = ((Integer) radioTextStatusParam.getValue()).intValue();
            // Low byte first, the same order that setAllParameters reads from offsets 40 and 41:
            // 513 becomes 0x01, 0x02.
            byte[] statusBytes = new byte[]{
                    (byte) status,
                    (byte) (status >> 8)};
            byte[] setRadioTextStatus = new byte[]{radioTextStatusParam.getUfoAddress(),
                    0x00,
                    13,
                    0x04,
                    radioTextStatusParam.getUfoParam(),
                    0x00,
                    statusBytes[0],
                    statusBytes[1]};
            transferData(IPlugin.TransferMode.WRITE, setRadioTextStatus, true);
            progressDialog.step();
            getUnit().getParameter("radioText").transferToChannelUnit(this, false);
            progressDialog.step();
            getUnit().getParameter("teletext").transferToChannelUnit(this, false);
            progressDialog.step();
        } finally {
            lck.unlock();
        }

        sleepWhenConnected(5 * 200);
        getUnit().getParameter("scrollCoverStatus").transferToChannelUnit(this, false);
        progressDialog.step();
        sleepWhenConnected(5 * 200);
        lck.lock();
        try {
            getUnit().getParameter("scrollCoverLayout").transferToChannelUnit(this, false);
            progressDialog.step();
            getUnit().getParameter("lineMaskStatus").transferToChannelUnit(this, false);
            progressDialog.step();

            Parameter lineMaskTopParam = getUnit().getParameter("lineMaskTop");
            Parameter lineMaskBottomParam = getUnit().getParameter("lineMaskBottom");

            // The combined line mask write, with top at offset 6 and bottom at offset 8, is sent
            // only from software 0.6 on. The progress step after it runs either way, so the count
            // stays at 26.
            if (getUnitSWVersionNumber() >= 0.6) {
                byte top = ((Byte) lineMaskTopParam.getValue()).byteValue();
                byte bottom = ((Byte) lineMaskBottomParam.getValue()).byteValue();
                byte[] tmp = new byte[]{lineMaskTopParam.getUfoAddress(),
                        0x00,
                        13,
                        0x06,
                        lineMaskTopParam.getUfoParam(),
                        0x00,
                        top,
                        0x00,
                        bottom,
                        0x00};
                transferData(IPlugin.TransferMode.WRITE, tmp, true);
            }
            progressDialog.step();

            // Each switch gets its value captured at the start before it is transferred.
            getUnit().getParameter("teletextSubtitleSwitch").setValue(Byte.valueOf(teletextSubtitleSwitch));
            getUnit().getParameter("teletextSubtitleSwitch").transferToChannelUnit(this, false);
            progressDialog.step();
            getUnit().getParameter("dvbSubtitleSwitch").setValue(Byte.valueOf(dvbSubtitleSwitch));
            getUnit().getParameter("dvbSubtitleSwitch").transferToChannelUnit(this, false);
            progressDialog.step();
        } finally {
            lck.unlock();
        }

        // After ten more seconds the saved subtitles are restored, and only the active one is
        // sent, teletext taking precedence as elsewhere; with both switches off none is sent.
        sleepWhenConnected(5 * 2000);
        getUnit().getParameter("currentTeletextSubtitle").setValue(currentTeletextSubtitle);
        getUnit().getParameter("currentDVBSubtitle").setValue(currentDVBSubtitle);

        if (teletextSubtitleSwitch != 0) {
            getUnit().getParameter("currentTeletextSubtitle").transferToChannelUnit(this, false);
        } else if (dvbSubtitleSwitch != 0) {
            getUnit().getParameter("currentDVBSubtitle").transferToChannelUnit(this, false);
        }
        progressDialog.step();
    }

    /**
     * Code rate byte n maps to codeRates[n - 1]: 3 gives the text of DVB_S_3_4 and 6 that of
     * DVB_S_7_8. Zero, negative values and anything above 6 yield "---".
     */
    public String getCodeRateString(byte codeRate) {
        String codeRateString = "---";
        if (codeRate > 0 && codeRate <= codeRates.length) {
            codeRateString = codeRates[codeRate - 1].toString();
        }
        return codeRateString;
    }

    /**
     * An hfPower byte of 0 means HF is on. Any other value, and any twin other than A, gives
     * false.
     */
    public boolean isHFEnabled(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) return false;

        byte hfPower = ((Byte) getUnit().getParameter("hfPower").getValue()).byteValue();
        if (hfPower == 0) return true;
        else return false;
    }

    /**
     * Locked means omegaState above 1, the same threshold used for showing SNR, code rate and BER.
     */
    public boolean isLocked(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) return false;

        byte omegaState = ((Byte) getUnit().getParameter("omegaState").getValue()).byteValue();
        if (omegaState > 1) return true;
        else return false;
    }

    public String getInputFrequency(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) return "";

        float f = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(f, 1, 2);
    }

    public String getOutputFrequency(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) return "";

        float f = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(f, 1, 2);
    }

    /**
     * The raster's "---" for a frequency with no matching channel is returned as an empty string.
     */
    public String getOutputChannel(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) return "";

        float f = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        String s = ChannelRasterUtility.getChannelName(getTVStandardEnum(tvStandard), f);
        if (s.equals("---")) return "";
        else return s;
    }

    /**
     * Returns zero when HF is off; otherwise the PAL spectrum start for the output standard and
     * frequency. getOutputSpectrumEnd works the same way for the end.
     */
    public float getOutputSpectrumBegin(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) return 0;

        if (!isHFEnabled(twin)) return 0.0f;

        float f = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        return BandWidthCalculator.getPalSpectrumBegin(getTVStandardEnum(tvStandard), f);
    }

    public float getOutputSpectrumEnd(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) return 0;

        if (!isHFEnabled(twin)) return 0.0f;

        float f = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        return BandWidthCalculator.getPalSpectrumEnd(getTVStandardEnum(tvStandard), f);
    }

    /**
     * Joins the transponder name with program and language. Example: transponder "T1", program "P"
     * and language "deu" give "T1/P / deu". With both empty, " / " trims to "/", which is shorter
     * than 2, so "/???" follows the transponder name.
     */
    public String getProgramName(GUIElement.TWIN twin) {
        String transponderName = getTransponderName(twin);
        String progName = getUnit().getParameter("currentProgram").getStringValue() + " / " +
                getUnit().getParameter("currentLanguage").getStringValue();
        return transponderName + (progName.trim().length() < 2 ? "/???" : "/" + progName);
    }

    /**
     * Looks up the name for LO plus input frequency in the satellite's transponder table; an
     * unknown satellite or frequency gives an empty string.
     */
    private String getTransponderName(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) return "";

        String transponderName = "";

        short satID = getUnit().getParameter("satID").getShortValue();
        Satellite sat = SatController.getInstance().getSatellite(satID);
        if (sat != null) {
            float zFrequency = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
            int loFrequency = ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
            String trspName = SatController.getInstance().getTransponderName(sat.getFirstId(), zFrequency + loFrequency);
            if (trspName != null) {
                transponderName = trspName;
            }
        }
        return transponderName;
    }

    /**
     * TV maps to combo index 0 and any other media type to 1, matching tvRadioMode, where 0 means
     * TV.
     */
    public void mediaTypeChanged(String selectedSat, ISatelliteConstants.MediaType mediaType) {
        int index = ISatelliteConstants.MediaType.TV.equals(mediaType) ? 0 : 1;
        getUnit().getGUIElement("tvRadioCombo").setGUIObjectValue(index, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
    }

    public boolean hasToCheckBootStatusAfterSave() {
        return true;
    }

    public int getBootStatusBytePosition() {
        return 7;
    }

    public byte[] getBootStatusByteControllers() {
        return new byte[]{0x01};
    }

    // commands sent to the unit by the buttons of the CI OSD panel
    void initOsdActionCommands() {
        // Each button sends one fixed command. The seven commands differ only in their last byte,
        // which runs from 0 for Up to 6 for Stop.
        osdPanel.setActionCommand(OSDPanelController.Buttons.Up, new byte[][]{new byte[]{1, 0, 13, 3, 40, 0, 0}});
        osdPanel.setActionCommand(OSDPanelController.Buttons.Down, new byte[][]{new byte[]{1, 0, 13, 3, 40, 0, 1}});
        osdPanel.setActionCommand(OSDPanelController.Buttons.Left, new byte[][]{new byte[]{1, 0, 13, 3, 40, 0, 2}});
        osdPanel.setActionCommand(OSDPanelController.Buttons.Right, new byte[][]{new byte[]{1, 0, 13, 3, 40, 0, 3}});
        osdPanel.setActionCommand(OSDPanelController.Buttons.Ok, new byte[][]{new byte[]{1, 0, 13, 3, 40, 0, 4}});
        osdPanel.setActionCommand(OSDPanelController.Buttons.Exit, new byte[][]{new byte[]{1, 0, 13, 3, 40, 0, 5}});
        osdPanel.setActionCommand(OSDPanelController.Buttons.Stop, new byte[][]{new byte[]{1, 0, 13, 3, 40, 0, 6}});
    }

    // creates the CNI, radio text, teletext, scroll cover and line mask panels stacked in one panel
    JPanel createAdditionalFunctionsPanel() {
        // Must run before initGUIComponentsInternal, which binds the unit parameters to these
        // controllers.
        cniPanel = new CNIPanelController(this);
        radioTextPanel = new RadioTextPanelController(this);
        teletextPanel = new TeletextPanelController(this);
        scrollCoverPanel = new ScrollCoverPanelController(this);
        lineMaskPanel = new LineMaskPanelController(this);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(cniPanel.getPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(radioTextPanel.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(teletextPanel.getPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(scrollCoverPanel.getPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(lineMaskPanel.getPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // An empty filler with weighty 1.0 at a later row takes all spare height and keeps the
        // five panels packed at the top. The gap in row numbers changes nothing, since
        // GridBagLayout gives empty rows no size.
        panel.add(new JPanel(), new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }
}
