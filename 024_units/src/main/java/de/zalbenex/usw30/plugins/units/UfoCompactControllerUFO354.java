/*
 * Controls a two-channel unit with one input frequency and two outputs, twin A and twin B. It
 * copies device parameters into GUI elements and sends changes back as byte requests. GUI handlers
 * read a combo or control, store the value in the unit's parameters, mark the unit modified, and
 * run a send task either on THREAD_POOL or inline; uploadAllData2Unit uses the inline form to
 * replay every setting in a fixed order. Polling reads the parameter set of the selected tab. Once
 * the lock state is above 0x01, handlePollingParameter loads program, language and subtitle lists
 * for that twin, guided by the pending*Load flags that resetTwinA and resetTwinB set.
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
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.TranscoderDataCache;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.gui.controller.RadioTextPanelController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;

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

/**
 * The protected methods supply this unit's request bytes, reply parsing and step counts to
 * AbstractUfoCompactControllerBaseV1, and the public handle* methods each read one GUI element
 * named in their code. Twin B's output frequency is never chosen on its own: every path that sets
 * outputFrequencyA recomputes outputFrequencyB from it.
 */
public class UfoCompactControllerUFO354 extends AbstractUfoCompactControllerBaseV1 {
    //
    // Members
    //
    // GUI components:
    UfoCompactFrameUFO354 frame = null;

    /**
     * Controller of twin A's radio text panel, assigned by createRadioTextPanel(true) and nulled
     * by dispose. initGUIComponentsInternal and uploadAllData2Unit dereference it without a null
     * check, so the extra tabs must exist before those methods run.
     */
    RadioTextPanelController radioTextPanelA = null;

    /**
     * Twin B's counterpart of radioTextPanelA, assigned by createRadioTextPanel(false), with the
     * same rule: it must be created before initGUIComponentsInternal or uploadAllData2Unit uses
     * it.
     */
    RadioTextPanelController radioTextPanelB = null;

    /**
     * Frame tab index of twin A's radio text tab. initGUIComponentsInternal enables the tab only
     * for unit software version 1.12 or later, and dispose sets the index to -1.
     */
    int radioTextTabIndexA;

    /**
     * Frame tab index of twin B's radio text tab; it is handled exactly like radioTextTabIndexA.
     */
    int radioTextTabIndexB;

    /**
     * Per-twin flags indexed by TWIN.getIndex(). True means the program list must still be read at
     * the next poll that finds the unit locked. resetTwinA and resetTwinB set the flag.
     * handlePollingParameter clears it only after loadProgramList returns without an exception, so
     * a failed load is retried on a later poll.
     */
    boolean[] pendingProgramLoad = { true, true };

    /**
     * Per-twin flags for the language list, with the same index and life cycle as
     * pendingProgramLoad. They are only acted on while the shared program count is above zero.
     */
    boolean[] pendingLanguageLoad = { true, true };

    /**
     * Per-twin flags for the subtitle list, set and cleared like the other two. Like the language
     * flags, they only trigger a load while the program count is above zero.
     */
    boolean[] pendingSubtitleLoad = { true, true };

    public String getVersion() {
        return "1.73";
    }

    /**
     * Builds a flat array of label/value pairs for a summary view. The order is: input frequency
     * and channel, then twin A's program, language, subtitle, output frequency and channel, then
     * the same block for twin B. As a side effect it recomputes outputFrequencyB and
     * outputChannelB from twin A's frequency and the output standard, so the summary never shows a
     * stale twin B value.
     */
    protected String[] getBriefInformation() {
        String tmpProgramA, tmpLanguageA, tmpSubtitle, tmpProgramB, tmpLanguageB, tmpSubtitleB;

        byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();

        float fFreq = ((Float) getUnit().getParameter("outputFrequencyA").getValue()).floatValue();
        // Twin B's output is derived, not stored: with standard index 1 it is whatever
        // calculateNextFrequency returns for STD_DK and twin A's frequency. That value is then
        // written back before being shown.
        float fFreq2 = ChannelRasterUtility.calculateNextFrequency(getTvStandard(tvStandard), fFreq);

        getUnit().getParameter("outputFrequencyB").setValue(fFreq2);
        String channel2 = ChannelRasterUtility.getChannelName(getTvStandard(tvStandard), fFreq2);
        getUnit().getParameter("outputChannelB").setValue(channel2);

        byte subtitleOn = ((Byte) getUnit().getParameter("subtitleOnA").getValue()).byteValue();
        byte subtitleOn2 = ((Byte) getUnit().getParameter("subtitleOnB").getValue()).byteValue();
        // A subtitle flag of exactly 1 shows the current subtitle language. Any other value shows
        // the localized "off" text wrapped in angle brackets.
        if (subtitleOn == 1) {
            tmpSubtitle = getNonEmptyString(getUnit().getParameter("currentSubtitleA").getValue());
        } else {
            tmpSubtitle = "<" + RESOURCE_BUNDLE.getString("ChannelUnit.off") + ">";
        }
        if (subtitleOn2 == 1) {
            tmpSubtitleB = getNonEmptyString(getUnit().getParameter("currentSubtitleB").getValue());
        } else {
            tmpSubtitleB = "<" + RESOURCE_BUNDLE.getString("ChannelUnit.off") + ">";
        }

        // Entries must stay in label/value pairs. Each " ", " " couple makes a blank row, and each
        // tab title is followed by " " so that it also forms a pair; inserting a single entry
        // would shift every later label into a value column.
        return new String[] {
                RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input"),
                getNonEmptyString(getUnit().getParameter("inputFrequency").getValue()) + " " + "MHz",
                RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
                getNonEmptyString(getUnit().getParameter("inputChannel").getValue()), " ", " ",
                AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE, " ",
                RESOURCE_BUNDLE.getString("ChannelUnit.program"),
                getNonEmptyString(getUnit().getParameter("currentProgramA").getValue()),
                RESOURCE_BUNDLE.getString("ChannelUnit.language"),
                getNonEmptyString(getUnit().getParameter("currentLanguageA").getValue()),
                RESOURCE_BUNDLE.getString("ChannelUnit.subtitlelanguage"), tmpSubtitle,
                RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"),
                getNonEmptyString(new Float(fFreq)) + " " + "MHz",
                RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
                getNonEmptyString(getUnit().getParameter("outputChannelA").getValue()), " ", " ",
                AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE, " ",
                RESOURCE_BUNDLE.getString("ChannelUnit.program"),
                getNonEmptyString(getUnit().getParameter("currentProgramB").getValue()),
                RESOURCE_BUNDLE.getString("ChannelUnit.language"),
                getNonEmptyString(getUnit().getParameter("currentLanguageB").getValue()),
                RESOURCE_BUNDLE.getString("ChannelUnit.subtitlelanguage"), tmpSubtitleB,
                RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"),
                getNonEmptyString(new Float(fFreq2)) + " " + "MHz",
                RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(channel2) };
    }

    /**
     * Returns up to two read requests for the full parameter sets of twins A and B. Both twins are
     * reset first: that clears the current program, language and subtitle names and marks every
     * list as pending. After a load, the lists are therefore read again at the next locked poll.
     */
    protected Collection getLoadDataStatements() {
        resetTwinA();
        resetTwinB();
        
        Collection dataStatements = new ArrayList(2);
        IBunchParameterSetInfo pollingParameterSetA = getUnit().getAllParameterSet(GUIElement.TWIN.A);
        if (pollingParameterSetA != null) {
            // The request is the set's address, three fixed bytes, the set's parameter id and a
            // closing 0x00. performPolling sends the same layout for a single twin.
            byte[] request = new byte[] { pollingParameterSetA.getUfoAddress(), 0x00, 0x0C, 0x02,
                    pollingParameterSetA.getUfoParam(), 0x00 };
            DataStatement dataStatement = new DataStatement(request, 262, 2000);
            dataStatements.add(dataStatement);
        }
        IBunchParameterSetInfo pollingParameterSetB = getUnit().getAllParameterSet(GUIElement.TWIN.B);
        // The sets are compared by reference. When both twins share one parameter set object it is
        // requested only once, and a null set is skipped, so the returned collection can hold two,
        // one or no statements.
        if (pollingParameterSetB != null && pollingParameterSetA != pollingParameterSetB) {
            byte[] request = new byte[] { pollingParameterSetB.getUfoAddress(), 0x00, 0x0C, 0x02,
                    pollingParameterSetB.getUfoParam(), 0x00 };
            DataStatement dataStatement = new DataStatement(request, 262, 2000);
            dataStatements.add(dataStatement);
        }
        return dataStatements;
    }
    
    /**
     * A single fixed request handed to the one-argument DataStatement constructor. It uses the
     * same four-byte pattern as the save and version requests; only the third byte differs.
     */
    protected Collection getReloadStatements() {

        Collection reloadStatements = new ArrayList(1);
        byte[] request = { 0x01, 0x00, 0x10, 0x00 };
        DataStatement dataStatement = new DataStatement(request);
        reloadStatements.add(dataStatement);

        return reloadStatements;
    }

    /**
     * Also one fixed four-byte request, but built with the three-argument DataStatement
     * constructor that getLoadDataStatements uses, here with 1000 as the last value.
     */
    protected Collection getSaveDataStatements() {
        
        Collection saveDataStatements = new ArrayList(1);
        byte[] request = { 0x01, 0x00, 0x0E, 0x00 };
        saveDataStatements.add(new DataStatement(request, 262, 1000));  
        
        return saveDataStatements;
    }

    protected DataStatement getVersionStatement() {
        return new DataStatement(new byte[] { 0x01, 0x00, 0x50, 0x00 });
    }

    /**
     * Executes a polling operation.
     * 
     * @return polled data or <code>null</code>
     */
    protected byte[] performPolling() {
        // acquire polling parameter set:
        IBunchParameterSetInfo parameterSet;
        // The polled twin follows the selected frame tab, mapped through TWIN.getTwinForIndex.
        // Before a frame exists, twin A is polled.
        GUIElement.TWIN twin = (frame == null) ? GUIElement.TWIN.A : GUIElement.TWIN.getTwinForIndex(frame.getSelectedTabIndex());
        // A twin without a polling parameter set counts as a successful poll that returns no data.
        if ((parameterSet = getUnit().getPollingParameterSet(twin)) == null) {
            setLastPollingResult(true);
            return null;
        }

        // set up polling request:
        byte[] request = new byte[] { parameterSet.getUfoAddress(), 0x00, 0x0C, 0x02,
                parameterSet.getUfoParam(), 0x00 };

        // send request:
        byte data[] = (byte[]) transferData(IPlugin.TransferMode.READ, request,
                1000, 262, false);
        // A null reply from transferData marks the poll as failed; any reply marks it as
        // successful, whatever its content.
        setLastPollingResult(data != null);

        return data;
    }

    /**
     * Creates the extra tabs only once. If a frame already exists the call does nothing; otherwise
     * CreateExtraTabsTask is handed to InvocationUtility.invokeASAP rather than run on the calling
     * thread.
     */
    public void initPortFrame() {
        if (frame != null) {
            return;
        }
        CreateExtraTabsTask createTask = new CreateExtraTabsTask(this);
        InvocationUtility.invokeASAP(createTask);
    }

    /**
     * Lets the base class dispose first, then releases the frame and both radio text controllers
     * and nulls them. After this, methods that check frame for null skip their GUI work. The tab
     * indices are set to -1 so they no longer refer to a tab.
     */
    public void dispose() {
        super.dispose();
        if (frame != null) {
            frame.dispose();
            frame = null;
        }
        if (radioTextPanelA != null) {
            radioTextPanelA.dispose();
            radioTextPanelA = null;
        }
        if (radioTextPanelB != null) {
            radioTextPanelB.dispose();
            radioTextPanelB = null;
        }
        radioTextTabIndexA = -1;
        radioTextTabIndexB = -1;
    }

    /**
     * GUI entry point: the device command is queued on THREAD_POOL.
     */
    public void handleTSHierarchyEvent() {
        handleTSHierarchyEvent(true);
    }

    /**
     * This method is called if a new tshierarchy is selected:
     */
    public void handleTSHierarchyEvent(boolean useThreadPool) {
        // Reads the selected hierarchy from combo A, stores it in tsHierarchy, schedules the GUI
        // update and sends it. Passing useThreadPool false runs the send on the caller's thread,
        // which uploadAllData2Unit relies on to keep its steps in order while it holds the
        // communication lock.
        GUIElement element;

        // does a hierarchy check is enabled?
        byte uncode = ((Byte) getUnit().getParameter("tsCheckHierarchy").getValue()).byteValue();
        // A tsCheckHierarchy value of 0x00 means there is no hierarchy choice. Nothing is stored
        // or sent, and the unit is not marked modified.
        if (uncode == 0x00) {
            // -> no hierarchy available!
            return;
        }

        // get selected hierarchy:
        element = getUnit().getGUIElement("tsHierarchyComboA");
        int index = ((Integer) element.getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).intValue();
        // The combo index is used directly as the hierarchy byte, so index 1 sends 1.
        // storePollingData and getAllDataFromValues derive tsHierarchy as tsCheckHierarchy minus
        // one, so tsCheckHierarchy 2 matches combo index 1.
        byte hierarchy = (byte) index;

        // store setting:
        getUnit().getParameter("tsHierarchy").setValue(hierarchy);

        TsHierarchySelectTask task = new TsHierarchySelectTask(this, hierarchy);
        InvocationUtility.invokeASAP(task);

        setChannelUnitModified(true);
        Runnable runnable = new SyncTsHierarchyTask(this, hierarchy);

        if (useThreadPool) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    public void handleProgramComboA() {
        handleProgramCombo(true, true);
    }

    public void handleProgramComboB() {
        handleProgramCombo(false, true);
    }

    /**
     * Applies twin A's or twin B's program combo and sends the program index to the unit. The
     * stored index is kept separately for TV and radio mode, so switching modes restores each
     * mode's own program.
     */
    public void handleProgramCombo(boolean itemA, boolean useThreadPool) {
        byte nRadioMode;
        String str = "A";
        GUIElement.TWIN highlighted = GUIElement.TWIN.A;
        if (!itemA) {
            str = "B";
            highlighted = GUIElement.TWIN.B;
        }
        // The twin's tvRadioMode decides which index parameter holds the selection: 0 is TV and
        // any other value is radio.
        nRadioMode = ((Byte) getUnit().getParameter("tvRadioMode" + str).getValue()).byteValue();

        // An empty combo leaves the stored name and index untouched. The command below is still
        // sent, using the last stored index.
        if (frame.getSizeOfProgramCombo(itemA) > 0) {
            Object value = getUnit().getGUIElement("programCombo" + str).getGUIObjectValue(
                    PARAM_STORAGE_TYPE.VALUE);
            getUnit().getParameter("currentProgram" + str).setValue(value);

            // save index for TVMode:
            value = getUnit().getGUIElement("programCombo" + str).getGUIObjectValue(
                    PARAM_STORAGE_TYPE.INDEX);
            // The combo index is narrowed to a byte for storage, so only indices up to 127 keep
            // their value.
            Integer tmp = (Integer) value;
            if (nRadioMode == 0) {
                getUnit().getParameter("indexOfTVProgram" + str).setValue(tmp.byteValue());
            } else {
                getUnit().getParameter("indexOfRadioProgram" + str).setValue(tmp.byteValue());
            }
            // A new program makes the chosen language and subtitle meaningless. Those combos are
            // therefore reset through a GUI task, and highlighted tells the task which twin is
            // affected.
            ResetLanguageSubtitleTask task = new ResetLanguageSubtitleTask(this, itemA, str,
                    highlighted);
            InvocationUtility.invokeASAP(task);
        }

        byte val1 = 0x00;
        byte val2 = 0x00;
        // val2 is the index parameter's id and val1 its value. For example, TV mode with
        // indexOfTVProgramA at 3 sends the pair (id of indexOfTVProgramA, 3) through
        // SendTwoByteCommandTask.
        if (nRadioMode == 0) {
            val1 = ((Byte) getUnit().getParameter("indexOfTVProgram" + str).getValue())
                    .byteValue();
            val2 = getUnit().getParameter("indexOfTVProgram" + str).getUfoParam();
        } else {
            val1 = ((Byte) getUnit().getParameter("indexOfRadioProgram" + str).getValue())
                    .byteValue();
            val2 = getUnit().getParameter("indexOfRadioProgram" + str).getUfoParam();

        }
        setChannelUnitModified(true);
        Runnable runnable = new SendTwoByteCommandTask(this, val2, val1);

        // GUI handlers queue the command. uploadAllData2Unit passes false so the command runs
        // inline, in sequence with its other steps.
        if (useThreadPool) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    public void handleLanguageComboA() {
        handleLanguageCombo(true, true);
    }

    public void handleLanguageComboB() {
        handleLanguageCombo(false, true);
    }

    /**
     * Applies a twin's language combo. Like handleProgramCombo, it stores the index per mode and
     * still sends the stored values when the combo is empty.
     */
    public void handleLanguageCombo(boolean itemA, boolean useThreadPool) {
        byte nRadioMode;
        String str = "A";
        if (!itemA) {
            str = "B";
        }
        nRadioMode = ((Byte) getUnit().getParameter("tvRadioMode" + str).getValue()).byteValue();
        if (frame.getSizeOfLanguageCombo(itemA) > 0) {
            // fill variable:

            Object value = getUnit().getGUIElement("languageCombo" + str).getGUIObjectValue(
                    PARAM_STORAGE_TYPE.VALUE);
            getUnit().getParameter("currentLanguage" + str).setValue(value);

            // save index
            value = getUnit().getGUIElement("languageCombo" + str).getGUIObjectValue(
                    PARAM_STORAGE_TYPE.INDEX);
            Integer tmp = (Integer) value;
            if (nRadioMode == 0) {
                getUnit().getParameter("indexOfTVLanguage" + str).setValue(tmp.byteValue());
            } else {
                getUnit().getParameter("indexOfRadioLanguage" + str).setValue(tmp.byteValue());
            }

        }
        // Language indices only make sense within a program, so the command carries three bytes:
        // the language parameter's id, the program index and the language index, all taken from
        // the TV or radio parameters according to the twin's mode.
        byte index1, index2, index3;

        if (nRadioMode == 0) {
            index1 = ((Byte) getUnit().getParameter("indexOfTVProgram" + str).getValue())
                    .byteValue();
            index2 = ((Byte) getUnit().getParameter("indexOfTVLanguage" + str).getValue())
                    .byteValue();
            index3 = getUnit().getParameter("indexOfTVLanguage" + str).getUfoParam();
        } else {
            index1 = ((Byte) getUnit().getParameter("indexOfRadioProgram" + str).getValue())
                    .byteValue();
            index2 = ((Byte) getUnit().getParameter("indexOfRadioLanguage" + str).getValue())
                    .byteValue();
            index3 = getUnit().getParameter("indexOfRadioLanguage" + str).getUfoParam();
        }
        setChannelUnitModified(true);
        Runnable runnable = new SendThreeByteCommandTask(this, index3, index1, index2);

        if (useThreadPool) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    public void handleSubtitleComboA() {
        handleSubtitleCombo(true, true);
    }

    public void handleSubtitleComboB() {
        handleSubtitleCombo(false, true);
    }

    /**
     * Applies a twin's subtitle combo and sends the choice through SendSubtitleIndexTask, which
     * receives only the twin letter.
     */
    public void handleSubtitleCombo(boolean itemA, boolean useThreadPool) {
        String str = "A";
        if (!itemA) {
            str = "B";
        }

        if (frame.getSizeOfSubtitleCombo(itemA) > 0) {
            // fill variable:

            Object value = getUnit().getGUIElement("subtitleCombo" + str).getGUIObjectValue(
                    PARAM_STORAGE_TYPE.VALUE);
            getUnit().getParameter("currentSubtitle" + str).setValue(value);
            value = getUnit().getGUIElement("subtitleCombo" + str).getGUIObjectValue(
                    PARAM_STORAGE_TYPE.INDEX);
            // Unlike program and language, there is one subtitle index parameter per twin, shared
            // by TV and radio mode.
            getUnit().getParameter("indexOfSubtitle" + str).setValue(value);
        }
        setChannelUnitModified(true);
        Runnable runnable = new SendSubtitleIndexTask(this, str);

        if (useThreadPool) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    public void handleSubtitleOnOffA() {
        handleSubtitleOnOff(true, true);
    }

    public void handleSubtitleOnOffB() {
        handleSubtitleOnOff(false, true);
    }

    /**
     * Switches subtitles on or off for a twin from its on/off combo, updates the subtitle combo on
     * the GUI side and sends the flag.
     */
    public void handleSubtitleOnOff(boolean itemA, boolean useThreadPool) {
        String str = "A";
        GUIElement.TWIN highlighted = GUIElement.TWIN.A;
        if (!itemA) {
            str = "B";
            highlighted = GUIElement.TWIN.B;
        }
        Object value = getUnit().getGUIElement("subtitleOnOffCombo" + str).getGUIObjectValue(
                PARAM_STORAGE_TYPE.INDEX);

        byte onOff = 0x00;
        int index = ((Integer) value).intValue();
        // The combo index and the device flag are inverted: index 0 gives onOff 1 (on) and index 1
        // gives 0 (off). initGUIComponentsInternal uses the same (x + 1) % 2 formula to go back
        // from flag to index.
        onOff = (byte) ((index + 1) % 2);
        getUnit().getParameter("subtitleOn" + str).setValue(onOff);

        // The task receives the new flag, so the subtitle combo can be reset according to whether
        // subtitles are now on or off.
        ResetSubtitleComboTask task = new ResetSubtitleComboTask(this, onOff, itemA, str,
                highlighted);
        InvocationUtility.invokeASAP(task);

        setChannelUnitModified(true);
        value = getUnit().getGUIElement("subtitleOnOffCombo" + str).getGUIObjectValue(
                PARAM_STORAGE_TYPE.INDEX);
        byte subOnOff = (byte) ((Integer) value).intValue();
        Runnable runnable = new SendSubtitleOnTask(this, str, onOff);

        if (useThreadPool) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Only schedules UpdateOutputLevelTask with InvocationUtility.invokeASAP. No parameter is
     * written and no command is sent from this method itself.
     */
    public void handleOutputLevelEvent() {
        UpdateOutputLevelTask task = new UpdateOutputLevelTask(this);
        InvocationUtility.invokeASAP(task);
    }

    public void handleOutputFrequencyEvent() {
        handleOutputFrequencyEvent(true);
    }

    /**
     * Takes twin A's output frequency from its control, stores it, derives twin B's frequency and
     * sends twin A's value to the unit.
     */
    public void handleOutputFrequencyEvent(boolean useThreadPool) {
        Object value = getUnit().getGUIElement("outputChannelControlAFreq").getGUIObjectValue(
                PARAM_STORAGE_TYPE.VALUE);
        Float f = (Float) value;
        float ff = f.floatValue();
        getUnit().getParameter("outputFrequencyA").setValue(new Float(ff));

        // calculate the right output frequency B value:
        byte nStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        // Twin B always sits at the next raster frequency of the current output standard. Editing
        // A therefore also moves B's control and B's stored frequency.
        float fFreq2 = ChannelRasterUtility.calculateNextFrequency(getTvStandard(nStandard), ff);
        getUnit().getGUIElement("outputChannelControlBFreq").setGUIObjectValue(new Float(fFreq2),
                PARAM_STORAGE_TYPE.VALUE, false);
        getUnit().getParameter("outputFrequencyB").setValue(new Float(fFreq2));

        setChannelUnitModified(true);
        // The frequency is sent multiplied by 1000; for example, 474.0 becomes 474000.0 before
        // HexCodeUtility.fromFloat turns it into bytes. setAllParameters divides by 1000 when
        // reading the value back.
        byte[] val = HexCodeUtility.fromFloat(ff * 1000.0f, true);
        Runnable runnable = new SendOutputFrequencyTask(this, val);

        if (useThreadPool) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    public void handleInputFrequencyEvent() {
        handleInputFrequencyEvent(true);
    }

    /**
     * There is one input frequency for both twins. The value from control A is stored once and
     * mirrored into control B, then sent multiplied by 1000 like the output frequency.
     */
    public void handleInputFrequencyEvent(boolean useThreadPool) {
        Object value = getUnit().getGUIElement("inputChannelControlAFreq").getGUIObjectValue(
                PARAM_STORAGE_TYPE.VALUE);
        Float f = (Float) value;
        float ff = f.floatValue();

        getUnit().getParameter("inputFrequency").setValue(new Float(ff));

        getUnit().getGUIElement("inputChannelControlBFreq").setGUIObjectValue(new Float(ff),
                PARAM_STORAGE_TYPE.VALUE, false);
        setChannelUnitModified(true);
        byte[] val = HexCodeUtility.fromFloat(ff * 1000.0f, true);
        Runnable runnable = new SendInputFrequencyTask(this, val);

        if (useThreadPool) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    public void handleTVRadioEventA() {
        handleTVRadioEvent(true, true);
    }

    public void handleTVRadioEventB() {
        handleTVRadioEvent(false, true);
    }

    /**
     * Changes a twin between TV and radio mode. ResetOmegaStateTask is scheduled on the GUI side
     * first, then UpdateTvRadioModeTask runs with the twin letter, either queued or inline.
     */
    public void handleTVRadioEvent(boolean itemA, boolean useThreadPool) {
        String str = "A";
        if (!itemA) {
            str = "B";
        }

        ResetOmegaStateTask task1 = new ResetOmegaStateTask(this);
        InvocationUtility.invokeASAP(task1);

        Runnable runnable = new UpdateTvRadioModeTask(this, itemA, str);

        if (useThreadPool) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Reads the input norm combo's index and only schedules ApplyInputTvStandardTask with it; this
     * method itself sends nothing.
     */
    public void handleInputNormEvent() {
        byte index = ((Integer) getUnit().getGUIElement("normComboA").getGUIObjectValue(
                PARAM_STORAGE_TYPE.INDEX)).byteValue();
        ApplyInputTvStandardTask task = new ApplyInputTvStandardTask(this, index);
        InvocationUtility.invokeASAP(task);
    }

    /**
     * Same pattern for the output standard: the combo index goes to ApplyOutputTvStandardTask
     * through InvocationUtility.invokeASAP.
     */
    public void handleTVStandardEvent() {

        byte index = ((Integer) getUnit().getGUIElement("tvStandardComboA").getGUIObjectValue(
                PARAM_STORAGE_TYPE.INDEX)).byteValue();

        ApplyOutputTvStandardTask task = new ApplyOutputTvStandardTask(this, index);
        InvocationUtility.invokeASAP(task);
    }

    public void handleOutputVolumeEventA() {
        handleOutputVolumeEvent(true, true);
    }

    public void handleOutputVolumeEventB() {
        handleOutputVolumeEvent(false, true);
    }

    /**
     * Stores a twin's volume as the combo index and sends it to the unit.
     */
    public void handleOutputVolumeEvent(boolean itemA, boolean useThreadPool) {
        String str = "A";
        if (!itemA) {
            str = "B";
        }
        int intVolume = ((Integer) getUnit().getGUIElement("volumeCombo" + str)
                .getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).intValue();
        getUnit().getParameter("outputVolume" + str).setValue(intVolume);

        setChannelUnitModified(true);
        // The unit receives twice the combo index; for example, index 7 is sent as 14.
        // setAllParameters halves the reply byte, so 14 reads back as 7.
        intVolume <<= 1; // *2
        Runnable runnable = new SendOutputVolumeTask(this, str, intVolume);

        if (useThreadPool) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Marks all three of twin A's lists for reloading and blanks its current names. The combos are
     * reset only when a frame exists, since before that there are no widgets to clear.
     */
    final void resetTwinA() {
        pendingProgramLoad[TWIN.A.getIndex()] = true;
        pendingLanguageLoad[TWIN.A.getIndex()] = true;
        pendingSubtitleLoad[TWIN.A.getIndex()] = true;

        getUnit().getParameter("currentProgramA").setValue("");
        getUnit().getParameter("currentLanguageA").setValue("");
        getUnit().getParameter("currentSubtitleA").setValue("");
        if (frame != null) {
            ResetComboATask task = new ResetComboATask(this);
            InvocationUtility.invokeASAP(task);
        }
    }

    /**
     * Twin B's counterpart of resetTwinA. It clears B's names and flags the same way but schedules
     * ResetComboBoxesAcquisitionTask for the combos.
     */
    final void resetTwinB() {
        pendingProgramLoad[TWIN.B.getIndex()] = true;
        pendingLanguageLoad[TWIN.B.getIndex()] = true;
        pendingSubtitleLoad[TWIN.B.getIndex()] = true;

        getUnit().getParameter("currentProgramB").setValue("");
        getUnit().getParameter("currentLanguageB").setValue("");
        getUnit().getParameter("currentSubtitleB").setValue("");
        if (frame != null) {
            ResetComboBoxesAcquisitionTask task = new ResetComboBoxesAcquisitionTask(this);
            InvocationUtility.invokeASAP(task);
        }
    }

    /**
     * Runs the base initialization first, then schedules UFO354InitGuiTask so the unit-specific
     * widget setup happens through InvocationUtility.invokeASAP.
     */
    public void initGUIComponents() {
        super.initGUIComponents();
        UFO354InitGuiTask task = new UFO354InitGuiTask(this);
        InvocationUtility.invokeASAP(task);
    }

    /**
     * Copies stored parameters into the widgets. It dereferences frame, radioTextPanelA and
     * radioTextPanelB without null checks, so the extra tabs must already exist when it runs.
     */
    public void initGUIComponentsInternal() {
        

        byte inputTvStandard = ((Byte) getUnit().getParameter("inputTVStandard").getValue()).byteValue();
        // Both input controls get the same DVB-T variant from inputTVStandard (0 gives DVBT_EQ_B,
        // anything else DVBT_EQ_D), because both twins share one input.
        getUnit().getChannelControlElement("inputChannelControlA").setTvStandard(getDvbtStandard(inputTvStandard));
        getUnit().getChannelControlElement("inputChannelControlB").setTvStandard(getDvbtStandard(inputTvStandard));

        byte uncoded = ((Byte) getUnit().getParameter("tsCheckHierarchy").getValue()).byteValue();
        // Without a hierarchy check, the combo is emptied, set to index 0 and disabled. With one,
        // it is filled, set to the stored tsHierarchy and enabled. Combo B only mirrors the index
        // and its enabled state is not changed here.
        if (uncoded == 0x00) {
            // -> no hierarchy available!

            frame.clearTSHierarchyCombo();

            getUnit().getGUIElement("tsHierarchyComboA").setGUIObjectValue(0,
                    PARAM_STORAGE_TYPE.INDEX, false);
            getUnit().getGUIElement("tsHierarchyComboA").setEnabled(false);

            getUnit().getGUIElement("tsHierarchyComboB").setGUIObjectValue(0,
                    PARAM_STORAGE_TYPE.INDEX, false);

        } else {
            byte index = ((Byte) getUnit().getParameter("tsHierarchy").getValue()).byteValue();

            frame.fillTSHierarchyCombo();

            getUnit().getGUIElement("tsHierarchyComboA").setGUIObjectValue(index,
                    PARAM_STORAGE_TYPE.INDEX, false);
            getUnit().getGUIElement("tsHierarchyComboA").setEnabled(true);
            getUnit().getGUIElement("tsHierarchyComboB").setGUIObjectValue(index,
                    PARAM_STORAGE_TYPE.INDEX, false);

        }

        // Resetting both twins here empties the combos and makes the next locked poll read every
        // list again.
        resetTwinA();
        resetTwinB();
        byte radioMode = ((Byte) getUnit().getParameter("tvRadioModeA").getValue()).byteValue();
        byte radioMode2 = ((Byte) getUnit().getParameter("tvRadioModeB").getValue()).byteValue();
        // A radio text panel is enabled only when its twin's tvRadioMode is exactly 1.
        radioTextPanelA.setEnabled(radioMode == 1);
        radioTextPanelB.setEnabled(radioMode2 == 1);
        byte subtitleOn = ((Byte) getUnit().getParameter("subtitleOnA").getValue()).byteValue();
        byte subtitleOn2 = ((Byte) getUnit().getParameter("subtitleOnB").getValue()).byteValue();
        // Inverse of handleSubtitleOnOff: flag 1 (on) becomes index 0 and flag 0 becomes index 1.
        getUnit().getGUIElement("subtitleOnOffComboA").setGUIObjectValue((subtitleOn + 1) % 2,
                PARAM_STORAGE_TYPE.INDEX, false);
        getUnit().getGUIElement("subtitleOnOffComboB").setGUIObjectValue((subtitleOn2 + 1) % 2,
                PARAM_STORAGE_TYPE.INDEX, false);
        byte videoMode = ((Byte) getUnit().getParameter("videoModeA").getValue()).byteValue();
        // Any stored video mode other than 1 is shown as index 0, so the combo never receives an
        // index outside 0 and 1.
        if (videoMode != 1) {
            videoMode = 0;
        }
        getUnit().getGUIElement("videoModeComboA").setGUIObjectValue((int) videoMode,
                PARAM_STORAGE_TYPE.INDEX, false);
        videoMode = ((Byte) getUnit().getParameter("videoModeB").getValue()).byteValue();
        if (videoMode != 1) {
            videoMode = 0;
        }
        getUnit().getGUIElement("videoModeComboB").setGUIObjectValue((int) videoMode,
                PARAM_STORAGE_TYPE.INDEX, false);
        byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        getUnit().getChannelControlElement("outputChannelControlA").setTvStandard(getTvStandard(tvStandard));
        getUnit().getChannelControlElement("outputChannelControlB").setTvStandard(getTvStandard(tvStandard));

        // Twin B's output frequency is recomputed from twin A's frequency for the current output
        // standard, so the display agrees with what handleOutputFrequencyEvent would produce.
        float fFreq = ChannelRasterUtility.calculateNextFrequency(getTvStandard(tvStandard), ((Float) getUnit().getParameter("outputFrequencyA").getValue()).floatValue());
        getUnit().getParameter("outputFrequencyB").setValue(new Float(fFreq));
        getUnit().getGUIElement("outputChannelControlBFreq").setGUIObjectValue(new Float(fFreq),
                PARAM_STORAGE_TYPE.VALUE, false);

        double numSWVersion = getUnitSWVersionNumber();
        // Radio text tabs are enabled only when the unit reports software version 1.12 or later,
        // the same threshold used by setAllParameters and uploadAllData2Unit.
        frame.setTabEnabledAt(radioTextTabIndexA, numSWVersion >= 1.12d);
        frame.setTabEnabledAt(radioTextTabIndexB, numSWVersion >= 1.12d);
        // The panels are bound to the twin's status, language and text parameters so they show and
        // edit those values.
        radioTextPanelA.setStatusParameter(getUnit().getParameter("radioTextStatusA"));
        radioTextPanelA.setLanguageParameter(getUnit().getParameter("radioTextLangA"));
        radioTextPanelA.setTextParameter(getUnit().getParameter("radioTextA"));

        radioTextPanelB.setStatusParameter(getUnit().getParameter("radioTextStatusB"));
        radioTextPanelB.setLanguageParameter(getUnit().getParameter("radioTextLangB"));
        radioTextPanelB.setTextParameter(getUnit().getParameter("radioTextB"));

        // Refreshes the lock state, SNR and hierarchy display once the widgets are filled.
        updateStatusDisplay();
    }

    protected boolean closeAdditionalDialogs() {
        return true;
    }

    /**
     * Maps the output standard index to a TvStandards value: 0 is STD_BG, 1 STD_DK, 2 STD_I, 3
     * STD_M. Any other index, negative ones included, falls back to STD_BG.
     */
    static TvStandards getTvStandard(int index) {
        TvStandards tvStandard = TvStandards.STD_BG;
        switch (index) {
        case 0:
            tvStandard = TvStandards.STD_BG;
            break;
        case 1:
            tvStandard = TvStandards.STD_DK;
            break;
        case 2:
            tvStandard = TvStandards.STD_I;
            break;
        case 3:
            tvStandard = TvStandards.STD_M;
            break;
        }
        return tvStandard;
    }

    /**
     * Maps the input standard index: only 0 gives DVBT_EQ_B; every other value gives DVBT_EQ_D.
     */
    static TvStandards getDvbtStandard(int index) {
        if (index == 0) {
            return TvStandards.DVBT_EQ_B;
        }
        return TvStandards.DVBT_EQ_D;
    }

    /**
     * Shows the lock state and SNR on both tabs and keeps the hierarchy combo in step with
     * tsCheckHierarchy. It does nothing while there is no frame.
     */
    final void updateStatusDisplay() {
        if (frame == null) {
            return;
        }
        String strUfoState;
        byte ufoState = ((Byte) getUnit().getParameter("omegaState").getValue()).byteValue();

        // State 0x01 shows "read", 0x02 "uncoded", 0x03 "coded"; 0 and every other value show
        // "unlocked".
        switch (ufoState) {
        case 0x01:
            strUfoState = RESOURCE_BUNDLE.getString("ChannelUnit.read");
            break;
        case 0x02:
            strUfoState = RESOURCE_BUNDLE.getString("ChannelUnit.uncoded");
            break;
        case 0x03:
            strUfoState = RESOURCE_BUNDLE.getString("ChannelUnit.coded");
            break;
        default:
            strUfoState = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
            break;
        }

        // States below 2 (unlocked or read) are shown in red, locked states in blue. This matches
        // isLocked, which treats a state above 0x01 as locked.
        Color shownColor = (ufoState < 2) ? Color.RED : Color.BLUE;
        UswTextFieldGroup uswFieldA = (UswTextFieldGroup) (Object) getUnit().getGUIElement("omegaStateFieldA").getGUIObject();
        uswFieldA.setTextColor(shownColor);
        UswTextFieldGroup uswFieldB = (UswTextFieldGroup) (Object) getUnit().getGUIElement("omegaStateFieldB").getGUIObject();
        uswFieldB.setTextColor(shownColor);
        getUnit().getGUIElement("omegaStateFieldA").setGUIObjectValue(strUfoState, PARAM_STORAGE_TYPE.VALUE, false);
        getUnit().getGUIElement("omegaStateFieldB").setGUIObjectValue(strUfoState, PARAM_STORAGE_TYPE.VALUE, false);

        // again for the locked field on tab...
        String tuned = SnrUtility.convertToString(getUnit().getParameter("snr").getValue(), ufoState > 0);
        // The SNR text is built once and shown on both tabs. SnrUtility receives whether the state
        // is above 0, so state 0 passes false.
        getUnit().getGUIElement("snrFieldA").setGUIObjectValue(tuned, PARAM_STORAGE_TYPE.VALUE, false);
        getUnit().getGUIElement("snrFieldB").setGUIObjectValue(tuned, PARAM_STORAGE_TYPE.VALUE, false);

        // does a hierarchy check is enabled?
        byte uncode = ((Byte) getUnit().getParameter("tsCheckHierarchy").getValue()).byteValue();
        // The combo is rebuilt only when its entry count differs from what the state needs: 1
        // entry without a hierarchy check and 2 with one. Regular status refreshes therefore do
        // not overwrite the user's current selection.
        if (uncode == 0x00) {
            // -> no hierarchy check available!
            if (frame.getSizeOfTSHierarchyCombo() != 1) {
                // remove the combo box entries
                frame.clearTSHierarchyCombo();

                getUnit().getGUIElement("tsHierarchyComboA").setGUIObjectValue(0,
                        PARAM_STORAGE_TYPE.INDEX, false);
                getUnit().getGUIElement("tsHierarchyComboA").setEnabled(false);
                getUnit().getGUIElement("tsHierarchyComboB").setGUIObjectValue(0,
                        PARAM_STORAGE_TYPE.INDEX, false);
            }
        } else {
            // is the combo not yet filled?
            if (frame.getSizeOfTSHierarchyCombo() != 2) {
                // get current tshierarchy and update it:
                byte index = ((Byte) getUnit().getParameter("tsHierarchy").getValue())
                        .byteValue();
                frame.fillTSHierarchyCombo();
                getUnit().getGUIElement("tsHierarchyComboA").setGUIObjectValue(index,
                        PARAM_STORAGE_TYPE.INDEX, false);
                getUnit().getGUIElement("tsHierarchyComboA").setEnabled(true);
                getUnit().getGUIElement("tsHierarchyComboB").setGUIObjectValue(index,
                        PARAM_STORAGE_TYPE.INDEX, false);

            }
        }
    }

    /**
     * Reads the unsigned length in byte 3 and copies length minus one bytes starting at index 5.
     * For example, a length byte of 10 copies 9 bytes, indices 5 to 13.
     */
    protected byte[] extractPollingData(byte[] pollingResponse) {
        int len = pollingResponse[3] & 0x0FF;
        byte[] uwResponse = new byte[len - 1];
        System.arraycopy(pollingResponse, 5, uwResponse, 0, uwResponse.length);
        return uwResponse;
    }

    /**
     * Called with polled data. It always schedules a status refresh, then acts on the state value.
     * When the unit is locked (state above 0x01) and a frame exists, it loads whichever lists are
     * pending for the selected tab's twin. In unlocked or read state, it resets both twins so
     * their lists are reloaded once the unit locks again.
     */
    protected void handlePollingParameter(byte polledData[]) {
        UpdateStatusDisplayTask task = new UpdateStatusDisplayTask(this);
        InvocationUtility.invokeASAP(task);
        byte ufoState = ((Byte) getUnit().getParameter("omegaState").getValue()).byteValue();
        if (ufoState > 0x01 && frame != null) {
            // The twin is chosen from the selected tab, so only the visible twin's lists are
            // loaded; the other twin keeps its pending flags until its tab is selected.
            boolean isA = frame.getSelectedTabIndex() == GUIElement.TWIN.A.getIndex();
            String selTwin = isA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
            // check which mode is enabled: TV_MODE, RADIO_MODE
            byte radioMode = ((Byte) getUnit().getParameter("tvRadioMode" + selTwin).getValue())
                    .byteValue();
            // TV mode uses the TV count and index parameters with list ids 0x0A for programs and
            // 0x0E for languages; the radio branch uses 0x0B and 0x0F. Both branches synchronize
            // on the static lock, so list loading is serialized across all instances of this
            // class.
            if (radioMode == 0) {
                // sync TV part:
                synchronized (lock) {
                    String str = isA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
                    byte nNumberOfPrograms, nNumberOfLanguages = 0;
                    // The program count is shared by both twins, while the language count is kept
                    // per twin.
                    nNumberOfPrograms = ((Byte) getUnit().getParameter("numTVPrograms").getValue())
                            .byteValue();
                    nNumberOfLanguages = ((Byte) getUnit().getParameter(
                            "numTVLanguages" + str).getValue()).byteValue();
                    int index = isA ? GUIElement.TWIN.A.getIndex() : GUIElement.TWIN.B.getIndex();
                    // A load runs if the program list is pending, or if the language or subtitle
                    // list is pending while there is at least one program. With zero programs,
                    // only a pending program list starts a load, and loadProgramList then just
                    // clears the combo.
                    if (pendingProgramLoad[index]
                            || ((pendingLanguageLoad[index] && nNumberOfPrograms > 0) || (pendingSubtitleLoad[index] && nNumberOfPrograms > 0))) {
                        // receives the id of the progress dialogs:
                        int[] progressId = { 0 };
                        // The one-element array lets the ShowLoadingProgress task hand back the id
                        // of the dialogs it opens. getProgressDialog(id, 0), (id, 1) and (id, 2)
                        // then return the program, language and subtitle dialogs that the three
                        // loaders step.
                        ShowLoadingProgress t = new ShowLoadingProgress(this, progressId,
                                nNumberOfPrograms, nNumberOfLanguages);

                        InvocationUtility.invokeASAP(t);
                        Lock comLock = getPortController().getCommunicationLock();
                        // The port's communication lock is held for the whole sequence of list
                        // reads so that no other transfer interleaves with it; the finally block
                        // releases it even when a load throws.
                        comLock.lock();
                        try {
                            // at first transfer the program list:
                            byte prog = ((Byte) getUnit()
                                    .getParameter("indexOfTVProgram" + str).getValue()).byteValue();
                            // Each list is loaded only while pending. When a list needs no load,
                            // its dialog is finished right away so the progress view does not wait
                            // on a step that never comes.
                            if (pendingProgramLoad[index]) {
                                loadProgramList(isA, 0x0A, nNumberOfPrograms, prog, progressId[0]);
                                pendingProgramLoad[index] = false;
                            } else if (MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0) != null) {
                                MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0)
                                        .finish();
                            }

                            // now read in the list of languages:
                            byte lang = ((Byte) getUnit().getParameter(
                                    "indexOfTVLanguage" + str).getValue()).byteValue();

                            if (pendingLanguageLoad[index] && nNumberOfPrograms > 0) {
                                byte nals = nNumberOfLanguages;
                                // For twin B, the language count is read again from the unit for
                                // the current program before loading, using the numTVLanguages
                                // parameter id and the program index. Twin A uses the stored
                                // count.
                                if (!isA) {
                                    byte[] response2 = transferData(
                                            IPlugin.TransferMode.READ,
                                            new byte[] {
                                                    0x01,
                                                    0x00,
                                                    0x0C,
                                                    0x03,
                                                    getUnit()
                                                            .getParameter(
                                                                    "numTVLanguages"
                                                                            + str)
                                                            .getUfoParam(), 0x00,
                                                    prog }, true);
                                    // When the reply is longer than 5 bytes, byte 5 is the new
                                    // count. It replaces the stored value, and the language dialog
                                    // is re-initialized to that count, since the dialog was sized
                                    // with the old one. A missing or short reply keeps the stored
                                    // count.
                                    if (response2 != null && response2.length > 5) {
                                        nals = response2[5];
                                        getUnit().getParameter("numTVLanguages" + str).setValue(
                                                nals);
                                        MultiThreadProgress
                                                .getInstance()
                                                .getProgressDialog(progressId[0], 1)
                                                .initialize(
                                                        RESOURCE_BUNDLE
                                                                .getString("ChannelUnit.read.languages"),
                                                        RESOURCE_BUNDLE
                                                                .getString("ChannelUnit.loading"),
                                                        false, nals);
                                    }
                                }
                                loadLanguageList(isA, 0x0E, nals, lang, prog, progressId[0]);
                                pendingLanguageLoad[index] = false;
                            } else if (MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 1) != null) {
                                MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 1)
                                        .finish();
                            }
                            if (pendingSubtitleLoad[index] && nNumberOfPrograms > 0) {
                                // The subtitle list id is 0x2D for twin A and 0x47 for twin B. The
                                // current subtitle is read through the indexOfSubtitle parameter's
                                // id.
                                loadSubtitleList(isA, isA ? 0x2D : 0x47, getUnit().getParameter(
                                        "indexOfSubtitle" + str).getUfoParam(), progressId[0]);
                                pendingSubtitleLoad[index] = false;
                            } else if (MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 2) != null) {
                                MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 2)
                                        .finish();
                            }
                        } catch (Exception e) {
                            // Any exception ends the load. All three dialogs are finished, and any
                            // flag not yet cleared stays true, so that list is retried on a later
                            // locked poll. The exception is not passed on.
                            if (MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0) != null) {
                                MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0)
                                        .finish();
                            }
                            if (MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 1) != null) {
                                MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 1)
                                        .finish();
                            }
                            if (MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 2) != null) {
                                MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 2)
                                        .finish();
                            }
                        } finally {
                            comLock.unlock();
                        }
                    }
                }
            } else {
                // Sync RADIO part:
                synchronized (lock) {
                    String str;
                    if (isA) {
                        str = GUIElement.TWIN.A.getName();
                    } else {
                        str = GUIElement.TWIN.B.getName();
                    }
                    byte nNumberOfPrograms, nNumberOfLanguages = 0;
                    // Radio mode mirrors the TV branch, using numRadioPrograms and the per-twin
                    // numRadioLanguages as counts.
                    nNumberOfPrograms = ((Byte) getUnit().getParameter("numRadioPrograms").getValue()).byteValue();
                    nNumberOfLanguages = ((Byte) getUnit().getParameter("numRadioLanguages" + str).getValue()).byteValue();
                    
                    final int index = isA ? GUIElement.TWIN.A.getIndex() : GUIElement.TWIN.B.getIndex();
                    
                    // Same start condition as the TV branch: a pending program list, or a pending
                    // language or subtitle list with at least one program.
                    if (pendingProgramLoad[index] || (pendingLanguageLoad[index] && nNumberOfPrograms > 0) || (pendingSubtitleLoad[index] && nNumberOfPrograms > 0))
                    {
                        // receives the id of the progress dialogs:
                        final int[] progressId = { 0 };
                        final ShowLoadingProgressAlt t = new ShowLoadingProgressAlt(this, progressId, nNumberOfPrograms, nNumberOfLanguages); 
                    
                        InvocationUtility.invokeASAP(t);  
                    
                        Lock comLock = getPortController().getCommunicationLock();  
                        comLock.lock();
                        try {
                        // at first transfer the program list:
                        byte prog = ((Byte) getUnit().getParameter("indexOfRadioProgram" + str).getValue()).byteValue();
                        if (pendingProgramLoad[index])
                        {
                            // Radio programs are read with list id 0x0B; the flag is cleared only
                            // after the load returns.
                            loadProgramList(isA, 0x0B, nNumberOfPrograms, prog, progressId[0]);
                            pendingProgramLoad[index] = false;
                        }
                        else
                        {
                            if(MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0)!=null)
                            {
                                MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0).finish();
                            }
                        }
                        
                        byte lang;
                        // now read in the list of languages:
                        lang = ((Byte) getUnit().getParameter("indexOfRadioLanguage" + str).getValue()).byteValue();
                        if (pendingLanguageLoad[index] && nNumberOfPrograms > 0)
                        {
                            byte nals = nNumberOfLanguages;
                            if(!isA)
                            {
                                // Twin B again refreshes its radio language count for the current
                                // program before loading, keeping the stored count when the reply
                                // has 5 bytes or fewer.
                                byte[] response2 = transferData(IPlugin.TransferMode.READ, new byte[]{0x01, 0x00, 0x0C, 0x03, getUnit().getParameter("numRadioLanguages" + str).getUfoParam(),0x00, prog}, true);
                                if (response2 != null && response2.length > 5)
                                { 
                                    nals =  response2[5];
                                    getUnit().getParameter("numRadioLanguages" + str).setValue(nals);
                                    MultiThreadProgress.getInstance().getProgressDialog(progressId[0],1).initialize(RESOURCE_BUNDLE.getString("ChannelUnit.read.languages"),RESOURCE_BUNDLE.getString("ChannelUnit.loading"), false, nals);
                                }
                            }
                            loadLanguageList(isA, 0x0F, nals , lang, prog,progressId[0]);
                            pendingLanguageLoad[index] = false;
                        }
                        else
                        {
                            if(MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 1)!=null)
                            {
                                MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 1).finish();
                            }
                        }
                        
                        if(pendingSubtitleLoad[index] && nNumberOfPrograms > 0)
                        {
                            // Subtitles use the same twin-specific list ids in radio mode as in TV
                            // mode.
                            loadSubtitleList(isA, isA ? 0x2D : 0x47, getUnit().getParameter("indexOfSubtitle" + str).getUfoParam(),progressId[0]);
                            pendingSubtitleLoad[index] = false;
                        }
                        else
                        {
                            if(MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 2)!=null)
                            {
                                MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 2).finish();
                            }
                        }
                        
                        } catch (Exception e)
                        {
                            // As in the TV branch, an exception finishes all three dialogs and
                            // leaves the uncleared flags set for a retry.
                            if(MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0)!=null)
                            {
                                MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0).finish();
                            }
                            if(MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 1)!=null)
                            {
                                MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 1).finish();
                            }
                            if(MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 2)!=null)
                            {
                                MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 2).finish();
                            }
                        }
                        finally
                        {
                            comLock.unlock();
                        }
                    }    
                }
            }
        } else {
            // Only reached when the state is 0x01 or lower, or the frame is missing. The twins are
            // reset only for states below 0x02, so a locked unit without a frame keeps its flags.
            if (ufoState < 0x02) {
                resetTwinA();
                resetTwinB();
            }
        }

    }

    /**
     * Fills a twin's program combo, reusing a cached list when possible. base is the list id sent
     * with each request, prog is the index to select, and id picks the progress dialogs.
     */
    private void loadProgramList(boolean itemA, final int base, int nNumberOfPrograms, int prog,
            int id) {
        String selTwin = itemA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();
        // With no programs there is nothing to read: the combo is reset and the progress dialog is
        // left untouched.
        if (nNumberOfPrograms == 0) {
            ResetProgramComboTask task = new ResetProgramComboTask(this, itemA, selTwin);
            InvocationUtility.invokeASAP(task);
            return;
        }
        // Without the program dialog this method returns without loading anything, and the caller
        // still clears the pending flag.
        DefaultProgressDialog dlg = MultiThreadProgress.getInstance().getProgressDialog(id, 0);
        if (dlg == null) {
            return;
        }
        byte radioMode = ((Byte) getUnit().getParameter("tvRadioMode" + selTwin).getValue())
                .byteValue();

        // Cached lists are kept apart by media type, so a TV list is never shown in radio mode.
        TranscoderDataCache.CacheMediaType mediaType = (radioMode == 0) ? TranscoderDataCache.CacheMediaType.TV
                : TranscoderDataCache.CacheMediaType.Radio;
        float inputFreq = ((Float) getUnit().getParameter("inputFrequency").getValue())
                .floatValue();

        // The cache key is the input frequency and media type, with 0 as the first key value. Both
        // twins share one input, so either twin can reuse a list read by the other.
        List progList = TranscoderDataCache.getInstance().getProgramList((short) 0, inputFreq,
                mediaType);
        if (progList != null) {
            // updateAdditionalParameters refreshes the current program names from the unit first,
            // so the membership test below uses the current name.
            updateAdditionalParameters();
            if (!progList.contains((String) getUnit().getParameter("currentProgram" + selTwin).getValue())) {
                UfoCompactControllerUFO354.LOGGER.debug("UfoCompactControllerUFO354.setProgramList(...): "
                                + "====================== RE-READ PROGRAM LIST ======================");
                // If the current program is not in the cached list, the cache is treated as stale
                // and the whole list is read again.
                progList = null;
            }
        }
        if (progList == null) {
            int i = 0;
            progList = new ArrayList();
            while (i < nNumberOfPrograms) {

                // Each request carries the list id and the program index. i++ advances after the
                // index is used, so indices 0 to count minus one are requested.
                byte[] response1 = transferData(IPlugin.TransferMode.READ, new byte[] { 0x01,
                        0x00, 0x0C, 0x03, (byte) base, 0x00, (byte) i++ }, true);
                byte len = response1[3];

                // The array is one byte longer than the length-minus-one bytes copied from index
                // 5, so its last byte stays 0. For example, a length byte of 12 gives a 12-byte
                // array with 11 name bytes.
                byte[] uwResp = new byte[(len & 0x0FF)];
                System.arraycopy(response1, 5, uwResp, 0, uwResp.length - 1);
                String program = ASCIICodeUtility.toString(uwResp);
                progList.add(program);
                dlg.setDetailedText(program);
                dlg.step();

            }
            // An empty list is not cached, so the next load reads from the unit again.
            if (!progList.isEmpty()) {
                TranscoderDataCache.getInstance().setProgramList((short) 0, inputFreq, mediaType,
                        progList);
            }
        } else {
            // Cached lists step the dialog once per entry without any transfer, so the progress
            // reaches the same count as a real read.
            for (Iterator iter = progList.iterator(); iter.hasNext();) {
                String program = (String) iter.next();
                dlg.setDetailedText(program);
                dlg.step();
            }
        }
        // The combo is filled through a GUI task that selects prog and receives the dialog.
        PopulateProgramComboTask task = new PopulateProgramComboTask(this, itemA, progList,
                selTwin, prog, dlg);
        InvocationUtility.invokeASAP(task);
    }

    // query the list of languages:
    private void loadLanguageList(boolean itemA, final int base, int nNumberOfLanguages, int lang, int prog, int id) {
        // Reads a twin's language list for one program, one request per language, and fills the
        // combo through a GUI task. Unlike program lists, language lists are never cached.
        String selTwin;
        if (itemA) {
            selTwin = GUIElement.TWIN.A.getName();
        } else {
            selTwin = GUIElement.TWIN.B.getName();
        }
        // With zero languages the combo is reset and nothing is read.
        if (nNumberOfLanguages == 0) {
            ResetLanguageComboTask task = new ResetLanguageComboTask(this, itemA, selTwin);
            InvocationUtility.invokeASAP(task);
            return;
        }
        DefaultProgressDialog dlg = MultiThreadProgress.getInstance().getProgressDialog(id, 1);
        if (dlg == null) {
            return;
        }
        int i = 0;
        List list = new ArrayList();
        while (i < nNumberOfLanguages) {
            // Each request carries the list id, the program index and the language index, so
            // languages are always read for the given program.
            byte response2[] = transferData(IPlugin.TransferMode.READ, new byte[] { 0x01, 0x00, 0x0C,
                    0x04, (byte) base, 0x00, (byte) prog, (byte) i++ }, true);
            byte len = response2[3];
            byte uwResp[] = new byte[(len & 0x0FF)];
            // The reply is parsed as in loadProgramList: length byte 3 sizes the array, and length
            // minus one bytes from index 5 are copied, leaving the last byte 0.
            System.arraycopy(response2, 5, uwResp, 0, uwResp.length - 1);
            String language = ASCIICodeUtility.toString(uwResp);
            list.add(language);
            dlg.setDetailedText(language);
            dlg.step();
        }
        PopulateLanguageComboTask task = new PopulateLanguageComboTask(this, itemA, list, selTwin,
                lang, dlg);
        InvocationUtility.invokeASAP(task);
    }

    // query the actual/user selected subtitle list:
    private void loadSubtitleList(boolean itemA, final int base, int subtitleBase, int id) {
        // Reads a twin's subtitle languages, which arrive in a single reply. Nothing happens
        // without the subtitle dialog.
        DefaultProgressDialog dlg = MultiThreadProgress.getInstance().getProgressDialog(id, 2);
        if (dlg == null) {
            return;
        }

        // acquire user selected subtitle language:

        String selTwin = itemA ? GUIElement.TWIN.A.getName() : GUIElement.TWIN.B.getName();

        // First the current subtitle index is read through subtitleBase. It falls back to 0 when
        // the reply is missing or shorter than 6 bytes, and it is stored before the list is read.
        byte[] response = transferData(IPlugin.TransferMode.READ, new byte[] { 0x01, 0x00, 0x0C,
                0x02, (byte) subtitleBase, 0x00}, true);
        byte subtitle = (response == null || response.length < 6) ? 0x00 : response[5];
        getUnit().getParameter("indexOfSubtitle" + selTwin).setValue(subtitle);

        final byte[] response2 = transferData(IPlugin.TransferMode.READ, new byte[] { 0x01, 0x00,
                0x0C, 0x02, (byte) base, 0x00 }, true);
        // byte 5 of the list reply is the number of subtitle languages, or 0 when the reply is
        // missing or has 5 bytes or fewer.
        byte nNumberOfSubtitleLanguages = (response2 == null || response2.length <= 5) ? 0x00
                : response2[5];
        // With no subtitle languages, a single GUI task resets the combo and finishes the dialog,
        // and nothing is parsed.
        if (nNumberOfSubtitleLanguages == 0) {
            ResetSubtitleComboAndFinishTask task = new ResetSubtitleComboAndFinishTask(this, itemA, selTwin, dlg);
            InvocationUtility.invokeASAP(task);
            return;
        }
        // The dialog is sized to the subtitle count, so it is stepped once per entry below.
        dlg.initialize(RESOURCE_BUNDLE.getString("ChannelUnit.read.subtitles"),
                RESOURCE_BUNDLE.getString("ChannelUnit.loading"), false,
                nNumberOfSubtitleLanguages);

        // Codes follow the count as fixed 3-byte entries starting at index 6. For example, a count
        // of 2 reads bytes 6 to 8 and 9 to 11.
        int pos = 6;
        int i = 0;
        List list = new ArrayList();
        while (i < nNumberOfSubtitleLanguages) {
            byte uwResp[] = new byte[3];
            System.arraycopy(response2, pos, uwResp, 0, 3);
            String language = ASCIICodeUtility.toString(uwResp);
            list.add(language);
            dlg.setDetailedText(language);
            dlg.step();
            i++;
            pos += 3;
        }
        // The combo is filled through a GUI task that selects the stored subtitle index and
        // finishes the dialog.
        UpdateSubtitleComboTask task = new UpdateSubtitleComboTask(this, itemA, list, selTwin,
                subtitle, dlg);
        InvocationUtility.invokeASAP(task);
    }

    /**
     * Stores polled data through the base class, then derives the SNR and the hierarchy.
     */
    public void storePollingData(byte[] pollingData) {
        super.storePollingData(pollingData);

        int offset = getUnit().getPollingParameterSet(GUIElement.TWIN.A).getBunchParameter("snr").getOffset();
        // The SNR byte, found at twin A's polling offset, is read unsigned and divided by 10: 235
        // becomes 23.5.
        float snr = (float) (Math.abs(pollingData[offset] & 0x0FF) / 10.0);
        getUnit().getParameter("snr").setValue(new Float(snr));
        // does a hierarchy check is enabled?
        byte uncode = ((Byte) getUnit().getParameter("tsCheckHierarchy").getValue()).byteValue();
        // A non-zero tsCheckHierarchy also selects the hierarchy as that value minus one; for
        // example, 2 stores 1. A value of 0 leaves tsHierarchy unchanged.
        if (uncode != 0x00) {
            // -> a hierarchy check available!
            getUnit().getParameter("tsHierarchy").setValue((byte) (uncode - 1));
        }
    }

    /**
     * Derives channel names for the input and both outputs from the stored frequencies and
     * standards, recomputes twin B's frequency, and only then calls the base class, so it sees the
     * updated names.
     */
    public void storeAllDataToValues() {
        byte inputTvStandard = ((Byte) getUnit().getParameter("inputTVStandard").getValue()).byteValue();
        float fInputFreq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
        String strChannel = ChannelRasterUtility.getChannelName(getDvbtStandard(inputTvStandard), fInputFreq);
        getUnit().getParameter("inputChannel").setValue(strChannel);

        byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        float fFreq = ((Float) getUnit().getParameter("outputFrequencyA").getValue()).floatValue();
        strChannel = ChannelRasterUtility.getChannelName(getTvStandard(tvStandard), fFreq);
        getUnit().getParameter("outputChannelA").setValue(strChannel);
        // now handle the 2nd channel
        float fFreq2 = ChannelRasterUtility.calculateNextFrequency(getTvStandard(tvStandard), fFreq);
        getUnit().getParameter("outputFrequencyB").setValue(new Float(fFreq2));
        strChannel = ChannelRasterUtility.getChannelName(getTvStandard(tvStandard), fFreq2);
        getUnit().getParameter("outputChannelB").setValue(strChannel);
        super.storeAllDataToValues();
    }

    /**
     * Parses a full parameter reply after the base class. It then reads radio texts, twin B
     * language counts and subtitle flags with further transfers under the communication lock. It
     * always returns true.
     */
    protected boolean setAllParameters(byte response[], GUIElement.TWIN selectedTab) {
        // prepare parameters:
        super.setAllParameters(response, selectedTab);

        // FrontEnd's input frequency:
        byte converterResponse[] = new byte[]{response[3], response[2], response[1], response[0]};
        // The input frequency is held in bytes 0 to 3 of the reply in reverse order. It is flipped
        // before HexCodeUtility.toFloat and divided by 1000, the inverse of the sending side.
        byte uwResp[] = converterResponse;
        float fInputFreq = HexCodeUtility.toFloat(uwResp) / 1000f;
        getUnit().getParameter("inputFrequency").setValue(new Float(fInputFreq));
        // first channel:
        converterResponse = new byte[]{response[9], response[8], response[7], response[6]};
        uwResp = converterResponse;
        // Twin A's output frequency comes from bytes 6 to 9, handled the same way. Twin B's is
        // then derived from it for the output standard.
        float fFreq = HexCodeUtility.toFloat(uwResp) / 1000f;
        getUnit().getParameter("outputFrequencyA").setValue(new Float(fFreq));
        // now handle the 2nd channel
        byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        float fFreq2 = ChannelRasterUtility.calculateNextFrequency(getTvStandard(tvStandard), fFreq);
        getUnit().getParameter("outputFrequencyB").setValue(new Float(fFreq2));
        BunchParameterSet selectedSet = getUnit().getAllParameterSet(GUIElement.TWIN.A);
        int offset1 = selectedSet.getBunchParameter("outputVolumeA").getOffset();
        // Volumes are halved because handleOutputVolumeEvent sends twice the combo index; 14 reads
        // back as 7.
        getUnit().getParameter("outputVolumeA").setValue(response[offset1] / 2);
        int offset = selectedSet.getBunchParameter("snr").getOffset();
        float snr = (float) (Math.abs(response[offset] & 0x0FF) / 10.0);
        getUnit().getParameter("snr").setValue(new Float(snr));
        int offset2 = selectedSet.getBunchParameter("outputVolumeB").getOffset();
        getUnit().getParameter("outputVolumeB").setValue(response[offset2] / 2);
        // The communication lock covers every follow-up transfer, and the finally block releases
        // it on any exception.
        Lock lock = getPortController().getCommunicationLock();
        lock.lock();
        byte b1;
        byte numProgramsListB;
        byte subtitleOnA;
        byte subtitleOnB;
        try {
            double numSWVersion = getUnitSWVersionNumber();
            // Radio texts are only read from units with software version 1.12 or later.
            if (numSWVersion >= 1.12d) {
                offset = getUnit().getParameter("radioTextA").getUfoAddress();
                offset1 = getUnit().getParameter("radioTextA").getUfoParam();
                response = transferData(IPlugin.TransferMode.READ, new byte[] {
                        (byte) offset, 0x00, 0x0C, 0x02, (byte) offset1, 0x00 }, true);

                if (response != null && response.length > 3) {
                    // The text length is the unsigned byte 3 minus one; for example, 33 gives 32
                    // bytes starting at index 5.
                    int len = (response[3] & 0x0FF) - 1;
                    b1 = ((Byte) getUnit().getParameter("radioTextLangA")
                            .getValue()).byteValue();
                    ICharConversionSet conversionSet = CharConversionSetBuilder.getInstance()
                            .getCharConversionSet(b1);
                    // Without a conversion set for the stored language index, an error is logged
                    // and the raw bytes are read with ASCIICodeUtility instead, so the parameter
                    // is still filled.
                    if (conversionSet == null) {
                        UfoCompactControllerUFO354.LOGGER.error("UfoCompactControllerUFO354.setAllParameters(...): "
                                        + "Unable to find character conversion set for index "
                                        + b1 + "!");
                        String ascii = ASCIICodeUtility.toString(response, 5, len);
                        getUnit().getParameter("radioTextA").setValue(ascii);
                    } else {
                        uwResp = new byte[len];
                        System.arraycopy(response, 5, uwResp, 0, len);

                        // Otherwise the copied bytes are converted with the language's conversion
                        // set.
                        String ascii = conversionSet.convertToAscii(uwResp);
                        getUnit().getParameter("radioTextA").setValue(ascii);
                    }
                }
                offset = getUnit().getParameter("radioTextB").getUfoAddress();
                offset1 = getUnit().getParameter("radioTextB").getUfoParam();
                response = transferData(IPlugin.TransferMode.READ, new byte[] {
                        (byte) offset, 0x00, 0x0C, 0x02, (byte) offset1, 0x00 }, true);

                if (response != null && response.length > 3) {
                    int len = (response[3] & 0x0FF) - 1;
                    b1 = ((Byte) getUnit().getParameter("radioTextLangB")
                            .getValue()).byteValue();
                    ICharConversionSet conversionSet = CharConversionSetBuilder.getInstance()
                            .getCharConversionSet(b1);
                    if (conversionSet == null) {
                        UfoCompactControllerUFO354.LOGGER.error("UfoCompactControllerUFO354.setAllParameters(...): "
                                        + "Unable to find character conversion set for index "
                                        + b1 + "!");
                        String ascii = ASCIICodeUtility.toString(response, 5, len);
                        getUnit().getParameter("radioTextB").setValue(ascii);
                    } else {
                        uwResp = new byte[len];
                        System.arraycopy(response, 5, uwResp, 0, len);

                        String ascii = conversionSet.convertToAscii(uwResp);
                        getUnit().getParameter("radioTextB").setValue(ascii);
                    }
                }
            }

            // Refreshes both twins' current program and language names inside the same locked
            // block.
            updateAdditionalParameters();

            // number of languages in the second channel
            b1 = ((Byte) getUnit().getParameter("indexOfTVProgramB").getValue()).byteValue();
            // Twin B's TV language count is read for its current program. A missing or short reply
            // stores 0; the radio count below is read the same way.
            uwResp = transferData(IPlugin.TransferMode.READ, new byte[] { 0x01, 0x00, 0x0C, 0x03,
                    getUnit().getParameter("numTVLanguagesB").getUfoParam(), 0x00, b1 }, true);
            numProgramsListB = (uwResp == null || uwResp.length <= 5) ? 0x00 : uwResp[5];
            getUnit().getParameter("numTVLanguagesB").setValue(numProgramsListB);
            // now handle Radio programs:
            b1 = ((Byte) getUnit().getParameter("indexOfRadioProgramB").getValue()).byteValue();
            uwResp = transferData(IPlugin.TransferMode.READ, new byte[] { 0x01, 0x00, 0x0C, 0x03,
                    getUnit().getParameter("numRadioLanguagesB").getUfoParam(), 0x00, b1 }, true);
            numProgramsListB = (uwResp == null || uwResp.length <= 5) ? 0x00 : uwResp[5];
            getUnit().getParameter("numRadioLanguagesB").setValue(numProgramsListB);
            // The subtitle flags use the same fallback to 0. They are kept in locals for the debug
            // output after the lock is released.
            uwResp = transferData(IPlugin.TransferMode.READ, new byte[] { 0x01, 0x00, 0x0C, 0x02,
                    getUnit().getParameter("subtitleOnA").getUfoParam(),0x00 }, true);
            subtitleOnA = (uwResp == null || uwResp.length <= 5) ? 0x00 : uwResp[5];
            getUnit().getParameter("subtitleOnA").setValue(subtitleOnA);
            uwResp = transferData(IPlugin.TransferMode.READ, new byte[] { 0x01, 0x00, 0x0C, 0x02,
                    getUnit().getParameter("subtitleOnB").getUfoParam(),0x00}, true);
            subtitleOnB = (uwResp == null || uwResp.length <= 5) ? 0x00 : uwResp[5];
            getUnit().getParameter("subtitleOnB").setValue(subtitleOnB);

        } finally {
            lock.unlock();
        }

        // debug output:
        String indent = " --> ";
        // Debug output only; it reads parameters and changes nothing.
        UfoCompactControllerUFO354.LOGGER.debug(getUnit().getDisplayName() + ", " + AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE);
        UfoCompactControllerUFO354.LOGGER.debug(indent
                + "Program name        "
                + getUnit().getParameter("currentProgramA").getValue());
        UfoCompactControllerUFO354.LOGGER.debug(indent
                + "Language name       "
                + getUnit().getParameter("currentLanguageA").getValue());
        UfoCompactControllerUFO354.LOGGER.debug(indent
                + "TV program index    "
                + getUnit().getParameter("indexOfTVProgramA").getValue());
        UfoCompactControllerUFO354.LOGGER.debug(indent
                + "Radio program index "
                + getUnit().getParameter("indexOfRadioProgramA").getValue());
        UfoCompactControllerUFO354.LOGGER.debug(indent + "Subtitle on/off     "
                + (subtitleOnA == 0x01 ? "on" : "off"));
        UfoCompactControllerUFO354.LOGGER.debug(getUnit().getDisplayName() + ", " + AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE);
        UfoCompactControllerUFO354.LOGGER.debug(indent
                + "Program name        "
                + getUnit().getParameter("currentProgramB").getValue());
        UfoCompactControllerUFO354.LOGGER.debug(indent
                + "Language name       "
                + getUnit().getParameter("currentLanguageB").getValue());
        UfoCompactControllerUFO354.LOGGER.debug(indent
                + "TV program index    "
                + getUnit().getParameter("indexOfTVProgramB").getValue());
        UfoCompactControllerUFO354.LOGGER.debug(indent
                + "Radio program index "
                + getUnit().getParameter("indexOfRadioProgramB").getValue());
        UfoCompactControllerUFO354.LOGGER.debug(indent + "Subtitle on/off     "
                + (subtitleOnB == 0x01 ? "on" : "off"));
        return true;
    }

    /**
     * Reads one reply holding both twins' current language and program. Bytes 0 to 2 are twin A's
     * language code, byte 3 the length of its program name, and the name starts at byte 4. Twin
     * B's block follows at that offset: for example, with offset 5, B's language code is at bytes
     * 9 to 11, its name length at 12 and its name from 13.
     */
    public void updateAdditionalParameters() {
        byte[] response;
        response = transferData(IPlugin.TransferMode.READ, new byte[] { 0x01, 0x00, 0x0C, 0x02,
                        0x2B, 0x00 }, true);
        // A null reply gives an empty array. Reading bytes[0] then throws, the catch stores the
        // failure text for twin A, and offset stays -1.
        int length = (response == null) ? 0 : (response[3] & 0x0FF) - 1;
        byte[] bytes = new byte[length];

        if (response != null) {
            System.arraycopy(response, 5, bytes, 0, length);
        }
        String lang;
        String prog;
        int offset = -1;
        try {
            // The 3-byte language code is padded with a 0 byte before conversion.
            lang = ASCIICodeUtility.toString(new byte[]{bytes[0], bytes[1], bytes[2], 0x00});
            offset = bytes[3];
            prog =  ASCIICodeUtility.toString(bytes, 4, offset);
        } catch (Exception e) {
            lang = RESOURCE_BUNDLE.getString("ChannelUnit.error.failedread");
            prog = RESOURCE_BUNDLE.getString("ChannelUnit.error.failedread");
            offset = -1;
        }
        getUnit().getParameter("currentProgramA").setValue(prog);
        getUnit().getParameter("currentLanguageA").setValue(lang);
        // handle 2nd dataset (only if the first one could be read)
        if (offset >= 0) {
            // Twin B is parsed only if twin A's block could be read, because B's position depends
            // on A's name length. Otherwise both B fields get the failure text.
            try {
                lang = ASCIICodeUtility.toString(new byte[]{bytes[offset+4], bytes[offset+5], bytes[offset+6], 0x00});
                prog = ASCIICodeUtility.toString(bytes, offset + 8, bytes[offset + 7]);
            } catch (Exception e) {
                lang = RESOURCE_BUNDLE.getString("ChannelUnit.error.failedread");
                prog = RESOURCE_BUNDLE.getString("ChannelUnit.error.failedread");
            }
        } else {
            lang = RESOURCE_BUNDLE.getString("ChannelUnit.error.failedread");
            prog = RESOURCE_BUNDLE.getString("ChannelUnit.error.failedread");
        }
        getUnit().getParameter("currentProgramB").setValue(prog);
        getUnit().getParameter("currentLanguageB").setValue(lang);
        
        
    }
    
    /**
     * After the base class, applies the same tsCheckHierarchy minus one rule as storePollingData.
     */
    public void getAllDataFromValues() {
        super.getAllDataFromValues();
        // does a hierarchy check is enabled?
        byte uncode = ((Byte) getUnit().getParameter("tsCheckHierarchy").getValue()).byteValue();
        if (uncode != 0x00) {
            // -> a hierarchy check available!
            getUnit().getParameter("tsHierarchy").setValue((byte) (uncode - 1));
        }
    }

    /**
     * Must match the number of progressDlg.step calls in uploadAllData2Unit: 14 in the first
     * locked block, 6 in the unlocked middle part and 3 in the last block, 23 in all, plus 2 for
     * the radio text panels from version 1.12 on.
     */
    public int getNumberOfUploadAllSteps() {
        double numSWVersion = getUnitSWVersionNumber();
        if (numSWVersion < 1.12d) {
            return 23;
        } else {
            return 25;
        }
    }

    /**
     * Replays every setting to the unit in a fixed order, running each handler inline with
     * useThreadPool false. The communication lock is held for the first and last blocks but not
     * for the program, language and subtitle steps between them.
     */
    public void uploadAllData2Unit(DefaultProgressDialog progressDlg) {
        Lock lock = getPortController().getCommunicationLock();
        lock.lock();
        try {
            handleTSHierarchyEvent(false);
            progressDlg.step();
            handleActionsOfGUIElement("normComboA");
            progressDlg.step();
            handleOutputFrequencyEvent(false);
            progressDlg.step();
            handleActionsOfGUIElement("outputLevelComboA");
            progressDlg.step();
            handleActionsOfGUIElement("hfPowerComboA");
            progressDlg.step();
            handleActionsOfGUIElement("audioModeComboA");
            progressDlg.step();
            handleActionsOfGUIElement("tvStandardComboA");
            progressDlg.step();
            handleActionsOfGUIElement("videoModeComboA");
            progressDlg.step();
            handleOutputVolumeEvent(true, false);
            progressDlg.step();
            handleSubtitleOnOff(true, false);
            progressDlg.step();
            handleActionsOfGUIElement("audioModeComboB");
            progressDlg.step();
            handleActionsOfGUIElement("videoModeComboB");
            progressDlg.step();
            handleOutputVolumeEvent(false, false);
            progressDlg.step();
            handleSubtitleOnOff(false, false);
            progressDlg.step();

        } finally {
            lock.unlock();
        }
        // Waits come before the program, language and subtitle commands of each twin: 10 s before
        // the first, 1 s between the others and 2 s before the last block.
        sleepWhenConnected(10000L);
        handleProgramCombo(true, false);
        progressDlg.step();
        sleepWhenConnected(1000L);
        handleLanguageCombo(true, false);
        progressDlg.step();
        sleepWhenConnected(1000L);
        handleSubtitleCombo(true, false);
        progressDlg.step();

        sleepWhenConnected(1000L);
        handleProgramCombo(false, false);
        progressDlg.step();
        sleepWhenConnected(1000L);
        handleLanguageCombo(false, false);
        progressDlg.step();
        sleepWhenConnected(1000L);
        handleSubtitleCombo(false, false);
        progressDlg.step();
        sleepWhenConnected(2000L);
        // The same lock is taken again for the input frequency, the TV/radio modes and, on version
        // 1.12 or later, the radio text panels.
        lock.lock();
        try {
            handleInputFrequencyEvent(false);
            progressDlg.step();
            handleTVRadioEvent(true, false);
            progressDlg.step();
            handleTVRadioEvent(false, false);
            progressDlg.step();

            double numSWVersion = getUnitSWVersionNumber();
            if (numSWVersion >= 1.12d) {
                radioTextPanelA.handleActionsOfAllGUIElements();
                progressDlg.step();
                radioTextPanelB.handleActionsOfAllGUIElements();
                progressDlg.step();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns true when the twin's hfPower is 0x00 and false for any other value. A twin other
     * than A or B, null included, also gives false, because equals on null is false.
     */
    public boolean isHFEnabled(GUIElement.TWIN twin) {
        byte hfState = 0x00;

        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
            return false;

        String str;
        if (GUIElement.TWIN.A.equals(twin)) {
            str = "A";
        } else {
            str = "B";
        }
        hfState = ((Byte) getUnit().getParameter("hfPower" + str).getValue()).byteValue();

        if (hfState == 0x00) {
            return true;
        }
        return false;
    }

    /**
     * Both twins share one state, so A and B always give the same answer: true only when the state
     * is above 0x01, as in updateStatusDisplay's colour choice.
     */
    public boolean isLocked(GUIElement.TWIN twin) {
        byte ufoState = 0x00;

        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
            return false;

        ufoState = ((Byte) getUnit().getParameter("omegaState").getValue()).byteValue();

        if (ufoState > 0x01) {
            return true;
        }
        return false;
    }

    /**
     * Both twins share the single input frequency. An invalid twin gives an empty string.
     */
    public String getInputFrequency(GUIElement.TWIN twin) {
        String toret = "";
        float input = 0.0f;
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
            return toret;

        input = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();

        toret = DecimalSeparatorUtil.getLocalizedString(input, 1, 2);

        return toret;
    }

    /**
     * Formats the twin's output frequency, or returns an empty string for a twin other than A or
     * B.
     */
    public String getOutputFrequency(GUIElement.TWIN twin) {
        String toret = "";
        float out = 0.0f;
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
            return toret;

        String str;
        if (GUIElement.TWIN.A.equals(twin)) {
            str = "A";
        } else {
            str = "B";
        }
        out = ((Float) getUnit().getParameter("outputFrequency" + str).getValue()).floatValue();

        toret = DecimalSeparatorUtil.getLocalizedString(out, 1, 2);

        return toret;
    }

    /**
     * Looks up the channel name of the twin's output frequency for the current output standard.
     */
    public String getOutputChannel(GUIElement.TWIN twin) {
        String toret = "";
        float out = 0.0f;
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
            return toret;

        String str;
        if (GUIElement.TWIN.A.equals(twin)) {
            str = "A";
        } else {
            str = "B";
        }
        str = "outputFrequency" + str;

        out = ((Float) getUnit().getParameter(str).getValue()).floatValue();

        // get the channel name:
        byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        String channelName = ChannelRasterUtility.getChannelName(getTvStandard(tvStandard), out);
        // The "---" name from ChannelRasterUtility is returned as an empty string.
        if (channelName.equals("---")) {
            channelName = "";
        }
        return channelName;
    }

    /**
     * Lower spectrum edge of the twin's output. It returns 0 for an invalid twin or when
     * isHFEnabled is false.
     */
    public float getOutputSpectrumBegin(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
            return 0.0f;

        if (!isHFEnabled(twin))
            return 0.0f;

        float out = 0.0f;
        String str;
        if (GUIElement.TWIN.A.equals(twin)) {
            str = "A";
        } else {
            str = "B";
        }
        str = "outputFrequency" + str;

        out = ((Float) getUnit().getParameter(str).getValue()).floatValue();
        byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        return BandWidthCalculator.getPalSpectrumBegin(getTvStandard(tvStandard), out);
    }

    /**
     * Upper spectrum edge, with the same 0 results for an invalid twin or HF off.
     */
    public float getOutputSpectrumEnd(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
            return 0.0f;

        if (!isHFEnabled(twin))
            return 0.0f;

        float out = 0.0f;
        String str;
        if (GUIElement.TWIN.A.equals(twin)) {
            str = "A";
        } else {
            str = "B";
        }
        str = "outputFrequency" + str;

        out = ((Float) getUnit().getParameter(str).getValue()).floatValue();
        byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        return BandWidthCalculator.getPalSpectrumEnd(getTvStandard(tvStandard), out);
    }

    /**
     * Returns the stored current program name of the twin, or an empty string for an invalid twin.
     * The value may be the failure text set by updateAdditionalParameters.
     */
    public String getProgramName(GUIElement.TWIN twin) {
        String toret = "";
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin))
            return toret;

        String str;
        if (GUIElement.TWIN.A.equals(twin)) {
            str = "A";
        } else {
            str = "B";
        }
        toret = (String) getUnit().getParameter("currentProgram" + str).getValue();
        return toret;
    }

    // creates the radio text panel of twin A or B and its controller:
    JPanel createRadioTextPanel(boolean twinA) {
        // Also assigns radioTextPanelA or radioTextPanelB as a side effect, so calling it twice
        // for one twin replaces that controller.
        JPanel panel = new JPanel(new GridBagLayout());
        if (twinA) {
            radioTextPanelA = new RadioTextPanelController(this, true);
            panel.add(radioTextPanelA.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        } else {
            radioTextPanelB = new RadioTextPanelController(this, true);
            panel.add(radioTextPanelB.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        }
        // An empty filler panel at row 10 with weight 1.0 in both directions takes up the extra
        // space, so the radio text panel stays at the top.
        panel.add(new JPanel(), new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }

    /**
     * Static, so it is shared by every instance of this class. Polls of different units therefore
     * never load lists at the same time.
     */
    private static final Object lock = new Object();
}
