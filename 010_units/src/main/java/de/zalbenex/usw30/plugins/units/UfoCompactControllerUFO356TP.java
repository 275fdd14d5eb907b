/*
 * Keeps a two-input channel unit (twins A and B, plus one shared output pair) in step across three
 * places: the unit's named parameters, its GUI elements and the hardware. GUI events read an
 * element's value, store it in the matching parameter, mark the channel unit modified and send a
 * byte command through a runnable. That runnable goes to the shared thread pool, or runs inline
 * when uploadAllData2Unit replays every setting under the port's communication lock. Data from the
 * device flows the other way: setAllParameters and storePollingData decode fixed byte offsets into
 * parameters, and the GUI refresh is queued through InvocationUtility. Every place in this class
 * that sets output frequency B derives it from output frequency A on the DVB-C raster, and NIT
 * requests go to a NITUtility created on first use.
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
import de.zalbenex.usw30.common.FinalFuture;
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.plugins.IPlugin;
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

public class UfoCompactControllerUFO356TP
    extends
    AbstractUfoCompactControllerBaseV1
    implements INITChannelUnit
{
    /**
     * One generator shared by every instance of this controller; getNitStoreCommandGenerator hands
     * it out unchanged.
     */
    private final static INitStoreCommandGenerator storeCommandGenerator=new NitStoreCmdGenGeneration2();

    /**
     * Raster used for every output-side frequency and channel-name computation; the input side
     * instead picks a DVB-T raster per twin through toDvbtStandard.
     */
    private final static TvStandards dvbcStandard = TvStandards.DVBC;

    /**
     * Null until the frame is built after initPortFrame and null again after dispose;
     * initGUIComponentsInternal dereferences it without a check, so it must only run once the
     * frame exists.
     */
    UfoCompactFrameUFO356TP frame;

    /**
     * Created by whichever NIT method is called first and reused by all later NIT calls on this
     * instance.
     */
    private NITUtility nitUtility;

    public String getVersion()
    {
        return "1.62";
    }

    /**
     * Before building the text it writes output frequency B and output channel B back into the
     * parameters, recomputed from output frequency A. The result is a flat array of label/value
     * strings: the twin A block first, then the twin B block, with " " entries as fillers.
     */
    protected String[] getBriefInformation()
    {
        final float frequencyA = ((Float) getUnit().getParameter(
            "outputFrequencyA").getValue()).floatValue();
        final float frequencyB = ChannelRasterUtility
            .calculateNextFrequency(UfoCompactControllerUFO356TP.dvbcStandard,
                frequencyA);
        // Update parameter of output frequency B
        getUnit().getParameter("outputFrequencyB").setValue(
            new Float(frequencyB));
        final String channelB = ChannelRasterUtility
            .getChannelName(UfoCompactControllerUFO356TP.dvbcStandard,
                frequencyB);
        // Update parameter of output channel B
        getUnit().getParameter("outputChannelB").setValue(channelB);
        // For twin B the output frequency and channel come from the values just computed, while
        // twin A's channel is read from the stored outputChannelA parameter.
        return new String[] {
                AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE,
                " ",
                RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input"),
                getNonEmptyString(getUnit().getParameter("inputFrequencyA")
                    .getValue())
                    + " "
                    + "MHz",
                RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
                getNonEmptyString(getUnit().getParameter("inputChannelA")
                    .getValue()),
                RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"),
                getNonEmptyString(new Float(frequencyA))
                    + " "
                    + "MHz",
                RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
                getNonEmptyString(getUnit().getParameter("outputChannelA")
                    .getValue()), " ", " ",

                AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE,
                " ",
                RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input"),
                getNonEmptyString(getUnit().getParameter("inputFrequencyB")
                    .getValue())
                    + " "
                    + "MHz",
                RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
                getNonEmptyString(getUnit().getParameter("inputChannelB")
                    .getValue()),
                RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"),
                getNonEmptyString(new Float(frequencyB))
                    + " "
                    + "MHz",
                RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
                getNonEmptyString(channelB) };
    }

    /**
     * Builds at most two read statements, one per twin. A null parameter set contributes nothing,
     * so the collection is empty when neither twin has one.
     */
    protected Collection getLoadDataStatements()
    {
        final Collection statements = new ArrayList(2);

        final IBunchParameterSetInfo parameterSetA = getUnit().getAllParameterSet(
            GUIElement.TWIN.A);
        if (parameterSetA != null) {
            // Only the first and fifth bytes vary; they come from the parameter set.
            // performPolling sends the same layout for the polling set.
            statements.add(new DataStatement(new byte[] {
                    parameterSetA.getUfoAddress(), 0, 0x0c, 0x02,
                    parameterSetA.getUfoParam(), 0x00 },
                262,
                2000));
        }
        final IBunchParameterSetInfo parameterSetB = getUnit().getAllParameterSet(
            GUIElement.TWIN.B);
        // Compares by reference: when both twins share one parameter set object, it is read only
        // once.
        if ((parameterSetB != null)
            && parameterSetA != parameterSetB) {
            statements.add(new DataStatement(new byte[] {
                    parameterSetB.getUfoAddress(), 0x00, 0x0c, 0x02,
                    parameterSetB.getUfoParam(), 0x00 },
                262,
                2000));
        }
        return statements;
    }

    public int getBootStatusBytePosition()
    {
        return 8;
    }

    public byte[] getBootStatusByteControllers()
    {
        return new byte[] { 0x01 };
    }

    public boolean hasToCheckBootStatusAfterSave()
    {
        return true;
    }

    /**
     * One fixed four-byte command; resetNITMemory returns the same bytes.
     */
    protected Collection getReloadStatements()
    {
        Collection statements = new ArrayList(1);
        statements.add(new DataStatement(new byte[] { 0x01, 0x00, 0x10, 0x00 }));
        return statements;
    }

    protected Collection getSaveDataStatements()
    {
        Collection statements = new ArrayList(1);
        statements.add(new DataStatement(new byte[] { 0x01, 0x00, 0x0e, 0x00 },
            262, 1000));
        return statements;
    }

    protected DataStatement getVersionStatement()
    {
        return new DataStatement(new byte[] { 0x01, 0x00, 0x50, 0x00 });
    }

    /**
     * Polls the twin whose tab is selected in the frame, or twin A while no frame exists yet.
     */
    protected byte[] performPolling()
    {
        final GUIElement.TWIN twin = frame == null
            ? GUIElement.TWIN.A
            : GUIElement.TWIN.getTwinForIndex(frame.getSelectedTabIndex());
        final IBunchParameterSetInfo parameterSet = getUnit()
            .getPollingParameterSet(twin);
        if (parameterSet == null) {
            // No polling parameter set, so signal that the polling was
            // successful.
            setLastPollingResult(true);
            return null;
        }
        // The trailing false is passed through to transferData as given; getNITTransponderIDs and
        // storeNITCommand pass true instead.
        final byte[] data = transferData(IPlugin.TransferMode.READ,
            new byte[] { parameterSet.getUfoAddress(), 0, 0x0c, 0x02,
                    parameterSet.getUfoParam(), 0x00 }, false);
        // The polling result reflects only whether any answer came back, not what it contains.
        setLastPollingResult(data != null);
        return data;
    }

    /**
     * Creating the frame is handed to InvocationUtility.invokeASAP instead of being done inline.
     * When a frame already exists, a repeated call does nothing.
     */
    public void initPortFrame()
    {
        if (frame != null) {
            return;
        }
        InvocationUtility
            .invokeASAP(new CreateFrameRunnable(
                UfoCompactControllerUFO356TP.this));
    }

    @Override
    public void dispose()
    {
        // The superclass is disposed first, then the frame. Clearing the field lets a later
        // initPortFrame build a new frame and makes updatePollingGUIComponents return early.
        super.dispose();

        if (frame != null) {
            frame.dispose();
            frame = null;
        }

    }

    public void handleInputFrequencyEventA()
    {
        handleInputFrequencyEvent(true, true);
    }

    public void handleInputFrequencyEventB()
    {
        handleInputFrequencyEvent(false, true);
    }

    /**
     * Reads the frequency from the twin's input channel control and stores it as inputFrequencyA
     * or inputFrequencyB. It then adjusts the bandwidth combo, marks the unit modified and sends
     * the value as a scaled float. With maySleep false the write finishes before this method
     * returns.
     */
    public void handleInputFrequencyEvent(final boolean isTwinA,
        final boolean maySleep)
    {
        final String channelUnitPostfix = (isTwinA) ? "A" : "B";
        final float frequency = ((Float) getUnit().getGUIElement(
            "inputChannelControl" + channelUnitPostfix + "Freq").getGUIObjectValue(
            GUIElementAction.PARAM_STORAGE_TYPE.VALUE)).floatValue();
        getUnit().getParameter("inputFrequency" + channelUnitPostfix).setValue(
            new Float(frequency));
        // The bandwidth combo is only offered below 300 MHz. For example, 177.5 MHz enables it
        // only when the twin's modulation is 0x00, while 474 MHz disables it and forces index 1.
        if (frequency < 300f) {
            // Acts only on a change of state. When the combo is already enabled nothing is
            // reapplied, so each frequency change below 300 MHz leaves the user's bandwidth choice
            // alone.
            if (!getUnit().getGUIElement("inputBandWidthCombo" + channelUnitPostfix).isEnabled()) {
                final byte modulation = ((Byte) getUnit().getParameter(
                    "qamModulation" + channelUnitPostfix).getValue()).byteValue();
                final boolean isDVB = modulation == 0x00;
                getUnit().getGUIElement("inputBandWidthCombo" + channelUnitPostfix).setEnabled(isDVB);
                getUnit().getGUIElement("inputBandWidthCombo" + channelUnitPostfix).setGUIObjectValue(
                    getUnit().getParameter("inputBandWidth" + channelUnitPostfix).getValue(),
                    GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
            }
        } else if (frequency >= 300f) {
            // At or above 300 MHz the forced index 1 is applied only when the combo is still
            // enabled, so repeated events at high frequencies do no extra GUI work.
            if (getUnit().getGUIElement("inputBandWidthCombo" + channelUnitPostfix).isEnabled()) {
                getUnit().getGUIElement("inputBandWidthCombo" + channelUnitPostfix).setEnabled(false);
                getUnit().getGUIElement("inputBandWidthCombo" + channelUnitPostfix).setGUIObjectValue(
                    Integer.valueOf(1),
                    GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
            }
        }

        setChannelUnitModified(true);

        // The MHz value is scaled by 1000 before conversion, e.g. 474.0 becomes 474000.0;
        // setAllParameters divides the device's input frequency bytes by 1000 on the way back.
        final byte[] buffer = HexCodeUtility.fromFloat(frequency * 1000f, true);
        final Runnable runnable = new WriteInputFrequencyRunnable(this,
            channelUnitPostfix, buffer);

        // Event-driven calls pass true and return before the device write happens.
        // uploadAllData2Unit passes false so the write runs on its own thread, in order, before
        // its progress step.
        if (maySleep) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Does nothing while twin A's bandwidth combo is disabled, which the frequency and modulation
     * rules elsewhere in this class decide. Otherwise the stored bandwidth byte is mapped to a
     * DVB-T standard and handed to a queued GUI runnable.
     */
    public void handleInputBandWidthEventA()
    {
        if (!getUnit().getGUIElement("inputBandWidthComboA").isEnabled()) {
            return;
        }
        // The byte comes from the inputBandWidthA parameter, not from the combo. toDvbtStandard
        // maps 0 and every other value to two distinct standards.
        final byte bandWidth = ((Byte) getUnit().getParameter("inputBandWidthA").getValue()).byteValue();
        // Update input band width in GUI
        InvocationUtility
            .invokeASAP(new SetInputChannelAStandardRunnable(this,
                toDvbtStandard(bandWidth)));
    }

    /**
     * Twin B counterpart of handleInputBandWidthEventA, with the same enabled-state guard.
     */
    public void handleInputBandWidthEventB()
    {
        if (!getUnit().getGUIElement("inputBandWidthComboB").isEnabled()) {
            return;
        }
        final byte bandWidth = ((Byte) getUnit().getParameter("inputBandWidthB").getValue()).byteValue();
        // Update input band width in GUI
        InvocationUtility
            .invokeASAP(new SetInputChannelBStandardRunnable(this,
                toDvbtStandard(bandWidth)));
    }

    public void handleTSHierarchyEventA()
    {
        handleTSHierarchyEvent(true, true);
    }

    public void handleTSHierarchyEventB()
    {
        handleTSHierarchyEvent(false, true);
    }

    /**
     * While the stored hierarchy is 0x00, the combo selection is ignored entirely.
     * updatePollingGUIComponents forces that value whenever the twin's lock fails.
     */
    public void handleTSHierarchyEvent(final boolean isTwinA,
        final boolean maySleep)
    {
        final String channelUnitPostfix = (isTwinA) ? "A" : "B";
        final byte oldTSHierarchyStatus = ((Byte) getUnit().getParameter(
            "tsHierarchy" + channelUnitPostfix).getValue()).byteValue();
        if (oldTSHierarchyStatus == 0x00) { // invalid
            // Not enabled! hierarchyIndex value will be ignored
            return;
        }
        // The combo holds two entries when filled, so index 0 or 1 becomes stored value 1 or 2.
        // The index, not the stored value, is what the write runnable receives.
        final byte hierarchyIndex = ((Integer) getUnit().getGUIElement(
            "tsHierarchyCombo" + channelUnitPostfix).getGUIObjectValue(
            GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
        // Combo index is 0-based, the hierarchy value 1-based
        final byte tsHierarchy = (byte) (hierarchyIndex + 1);
        getUnit()
            .getParameter("tsHierarchy" + channelUnitPostfix)
            .setValue(tsHierarchy);

        // When the combo has no selection (negative index), the method stops here: it does not
        // mark the unit modified and sends nothing to the device.
        if (hierarchyIndex < 0) {
            return;
        }

        setChannelUnitModified(true);

        final Runnable runnable = new WriteTsHierarchyRunnable(this,
            channelUnitPostfix, hierarchyIndex);

        if (maySleep) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    public void handleOutputFrequencyEvent()
    {
        handleOutputFrequencyEvent(true);
    }

    /**
     * Only twin A's output frequency is editable. Twin B's GUI element and parameter are
     * recomputed as the next DVB-C raster frequency, and only twin A's value is sent to the
     * device.
     */
    public void handleOutputFrequencyEvent(final boolean maySleep)
    {
        // Read freq.:
        final float frequency = (Float) getUnit().getGUIElement(
            "outputChannelControlAFreq").getGUIObjectValue(
            GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
        getUnit().getParameter("outputFrequencyA").setValue(
            new Float(frequency));

        // Among the shown methods only setAllParameters writes channelSpacing, taking it from the
        // device's answer.
        final float channelSpacing = ((Float) getUnit().getParameter("channelSpacing").getValue()).floatValue();

        // calculate position of TvStandard and set other frequency
        final float newFrequency = ChannelRasterUtility.calculateNextFrequency(
            UfoCompactControllerUFO356TP.dvbcStandard, frequency);
        getUnit().getGUIElement("outputChannelControlBFreq").setGUIObjectValue(
            new Float(newFrequency),
            GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        // Update parameter of second output frequency
        getUnit().getParameter("outputFrequencyB").setValue(
            new Float(newFrequency));

        setChannelUnitModified(true);

        // Send it to the device, plus half the channel spacing:
        final byte[] buffer = HexCodeUtility.fromFloat((float) (frequency
            + (channelSpacing / 2.0)) * 1000f, true);

        final Runnable runnable = new WriteOutputFrequencyRunnable(this,
            buffer);

        if (maySleep) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Only queues a GUI synchronisation of the output level combo; unlike the other handlers, it
     * builds no command and does not mark the unit modified.
     */
    public void handleOutputLevelEvent()
    {
        InvocationUtility
            .invokeASAP(new SyncOutputLevelComboRunnable(this));
    }

    public void handleQamModeEventA()
    {
        handleQamModeEvent(true, true);
    }

    public void handleQamModeEventB()
    {
        handleQamModeEvent(false, true);
    }

    /**
     * Stores combo index plus 4 as the QAM mode, e.g. index 0 gives 4 and index 2 gives 6.
     * initGUIComponentsInternal subtracts 4 to select the combo entry again.
     */
    public void handleQamModeEvent(final boolean isTwinA,
        final boolean maySleep)
    {
        final String channelUnitPostfix = (isTwinA) ? "A" : "B";
        final int selectedValue = ((Integer) getUnit().getGUIElement(
            "qamModeCombo" + channelUnitPostfix).getGUIObjectValue(
            GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).intValue();
        final byte qamMode = (byte) (selectedValue + 4);
        getUnit().getParameter("qamMode" + channelUnitPostfix).setValue(
            qamMode);

        setChannelUnitModified(true);

        final Runnable runnable = new WriteQamModeRunnable(this,
            channelUnitPostfix, qamMode);

        if (maySleep) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Twin A's modulation decides how twin B's modulation combo looks. At 0x02 the full model is
     * applied and B's combo is disabled; any other value brings back the crippled model and
     * re-enables it.
     */
    public void handleQamModulationEventA()
    {
        final byte qamModulation = ((Byte) getUnit().getParameter(
            "qamModulationA").getValue()).byteValue();

        if (qamModulation == 0x02) {
            // ComboBox for modulation of channel B is not needed
            final GUIElement comboElement = getUnit().getGUIElement(
                "qamModulationComboB");
            // The enabled check makes the swap happen only on a change, so repeated events with
            // the same modulation queue nothing for B.
            if (comboElement.isEnabled()) {
                InvocationUtility.invokeASAP(new ApplyFullQamModelRunnable(
                    UfoCompactControllerUFO356TP.this, comboElement, qamModulation));
            }
        } else {
            final GUIElement comboElement = getUnit().getGUIElement(
                "qamModulationComboB");
            if (!comboElement.isEnabled()) {
                InvocationUtility.invokeASAP(new ResetCrippledQamRunnable(
                    UfoCompactControllerUFO356TP.this, comboElement));
            }
        }
        // Queued after any model swap for B, to refresh twin A's own dependent controls.
        InvocationUtility
            .invokeASAP(new QamUpdateTwinARunnable(
                UfoCompactControllerUFO356TP.this));
    }

    /**
     * Refreshes only twin B's dependent controls; B's own modulation never changes the shape of
     * any combo here.
     */
    public void handleQamModulationEventB()
    {
        InvocationUtility
            .invokeASAP(new QamUpdateTwinBRunnable(
                UfoCompactControllerUFO356TP.this));
    }

    /**
     * Sets the enabled state of a twin's input, status and output-side controls from its
     * modulation byte. Three values are handled; any other value is logged.
     */
    public void updateAfterQAMModulationChange(final boolean isTwinA)
    {
        final String channelUnitPostfix = (isTwinA) ? GUIElement.TWIN.A.getName()
            : GUIElement.TWIN.B.getName();
        final byte qamModulation = ((Byte) getUnit().getParameter(
            "qamModulation" + channelUnitPostfix).getValue()).byteValue();
        switch (qamModulation) {
            // 0x00 enables everything, with two exceptions: the bandwidth combo only below 300 MHz
            // and the hierarchy combo only when the hierarchy is non-zero. The lock field text is
            // refreshed too. The A-suffixed local names here hold whichever twin is being updated.
            case 0x00: {
                final byte tsHierarchyA = ((Byte) getUnit().getParameter(
                    "tsHierarchy" + channelUnitPostfix).getValue()).byteValue();
                final float inputFrequencyA = ((Float) getUnit().getParameter(
                    "inputFrequency" + channelUnitPostfix).getValue()).floatValue();

                getUnit().getGUIElement(
                    "inputChannelControl" + channelUnitPostfix + "Channel").setEnabled(
                    true);
                getUnit().getGUIElement(
                    "inputChannelControl" + channelUnitPostfix + "Freq").setEnabled(
                    true);
                getUnit().getGUIElement(
                    "inputBandWidthCombo" + channelUnitPostfix).setEnabled(
                    inputFrequencyA < 300f);
                getUnit().getGUIElement(
                    "tsHierarchyCombo" + channelUnitPostfix).setEnabled(
                    tsHierarchyA != 0x00);
                getUnit().getGUIElement("lockStateField" + channelUnitPostfix).setEnabled(
                    true);
                getUnit().getGUIElement("snrField" + channelUnitPostfix).setEnabled(
                    true);
                getUnit().getGUIElement("qamModeCombo" + channelUnitPostfix).setEnabled(
                    true);
                getUnit().getGUIElement("qamSpectrumCombo" + channelUnitPostfix).setEnabled(
                    true);
                getUnit().getGUIElement("symbolRateSpinner" + channelUnitPostfix).setEnabled(
                    true);
                updateLockField(isTwinA);
            }
                break;
            // 0x01 turns off the input side and its status fields but keeps the output mode,
            // spectrum and symbol rate editable.
            case 0x01: {
                // Input channel
                getUnit().getGUIElement(
                    "inputChannelControl" + channelUnitPostfix + "Channel").setEnabled(
                    false);
                getUnit().getGUIElement(
                    "inputChannelControl" + channelUnitPostfix + "Freq").setEnabled(
                    false);
                getUnit().getGUIElement(
                    "inputBandWidthCombo" + channelUnitPostfix).setEnabled(
                    false);
                getUnit().getGUIElement("tsHierarchyCombo" + channelUnitPostfix).setEnabled(
                    false);
                getUnit().getGUIElement("lockStateField" + channelUnitPostfix).setEnabled(
                    false);
                getUnit().getGUIElement("snrField" + channelUnitPostfix).setEnabled(
                    false);

                // Output channel and symbol rate
                getUnit().getGUIElement("qamModeCombo" + channelUnitPostfix).setEnabled(
                    true);
                getUnit().getGUIElement("qamSpectrumCombo" + channelUnitPostfix).setEnabled(
                    true);
                getUnit().getGUIElement("symbolRateSpinner" + channelUnitPostfix).setEnabled(
                    true);
            }
                break;
            // 0x02 disables every control this method handles, on the output side as well as the
            // input side.
            case 0x02: {
                // Input channel
                getUnit().getGUIElement(
                    "inputChannelControl" + channelUnitPostfix + "Channel").setEnabled(
                    false);
                getUnit().getGUIElement(
                    "inputChannelControl" + channelUnitPostfix + "Freq").setEnabled(
                    false);
                getUnit().getGUIElement(
                    "inputBandWidthCombo" + channelUnitPostfix).setEnabled(
                    false);
                getUnit().getGUIElement("tsHierarchyCombo" + channelUnitPostfix).setEnabled(
                    false);
                getUnit().getGUIElement("lockStateField" + channelUnitPostfix).setEnabled(
                    false);
                getUnit().getGUIElement("snrField" + channelUnitPostfix).setEnabled(
                    false);

                // Output channel and symbol rate
                getUnit().getGUIElement("qamModeCombo" + channelUnitPostfix).setEnabled(
                    false);
                getUnit().getGUIElement("qamSpectrumCombo" + channelUnitPostfix).setEnabled(
                    false);
                getUnit().getGUIElement("symbolRateSpinner" + channelUnitPostfix).setEnabled(
                    false);
            }
                break;
            // An unknown modulation leaves all enabled states as they were and only writes an
            // error to the log.
            default:
                LOGGER.error("UfoCompactControllerUFO356TP.updateAfterQAMModulationChange("
                    + isTwinA + "): Unknown QAM modulation: " + qamModulation);
        }
    }

    public void handleSymbolRateEventA()
    {
        handleSymbolRateEvent(true, true);
    }

    public void handleSymbolRateEventB()
    {
        handleSymbolRateEvent(false, true);
    }

    /**
     * Reads the spinner, stores the symbol rate, marks the unit modified and sends the value
     * scaled by 1000, e.g. 6.9 becomes 6900.0. setAllParameters divides two device bytes by 1000
     * to read it back.
     */
    public void handleSymbolRateEvent(final boolean isTwinA,
        final boolean maySleep)
    {
        // Read symbol rate:
        final String channelUnitPostfix = (isTwinA) ? "A" : "B";
        final float symbolRate = ((Float) (getUnit().getGUIElement(
            "symbolRateSpinner" + channelUnitPostfix).getGUIObjectValue(
            GUIElementAction.PARAM_STORAGE_TYPE.VALUE))).floatValue();
        getUnit().getParameter("symbolRate" + channelUnitPostfix).setValue(
            new Float(symbolRate));

        setChannelUnitModified(true);

        final byte[] buffer = HexCodeUtility.fromFloat(symbolRate * 1000f, true);

        final Runnable runnable = new WriteSymbolRateRunnable(this,
            channelUnitPostfix, buffer);

        if (maySleep) {
            THREAD_POOL.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The superclass set-up runs first, then the twin-specific set-up is queued through
     * InvocationUtility instead of running inline.
     */
    @Override
    public void initGUIComponents()
    {
        super.initGUIComponents();
        InvocationUtility.invokeASAP(new InitGuiComponentsRunnable(this));
    }

    /**
     * Pushes the stored parameters of both twins into the GUI. For each twin it sets the input
     * standard, bandwidth combo, hierarchy combo and QAM mode, then recomputes output B and
     * chooses twin B's modulation model. It ends with a polling refresh. The frame must already
     * exist.
     */
    public void initGUIComponentsInternal()
    {
        final TvStandards standardA = toDvbtStandard(((Byte) getUnit().getParameter(
            "inputBandWidthA").getValue()).byteValue());
        final TvStandards standardB = toDvbtStandard(((Byte) getUnit().getParameter(
            "inputBandWidthB").getValue()).byteValue());

        // The input channel control works on a DVB-T raster chosen from the stored bandwidth byte,
        // unlike the output side, which always uses DVB-C.
        getUnit().getChannelControlElement("inputChannelControlA").setTvStandard(
            standardA);

        // Temporary references to GUIElements, used in the next if-blocks
        GUIElement tsHierarchyComboA;
        GUIElement tsHierarchyComboB;

        final float inputFrequencyA = ((Float) getUnit().getParameter(
            "inputFrequencyA").getValue()).floatValue();
        // Same 300 MHz rule as handleInputFrequencyEvent, but applied without checking the combo's
        // current enabled state, since this is the first fill.
        if (inputFrequencyA < 300f) {
            final byte modulation = ((Byte) getUnit().getParameter("qamModulationA").getValue()).byteValue();
            final boolean isDVB = modulation == 0x00;
            getUnit().getGUIElement("inputBandWidthComboA").setEnabled(isDVB);
            getUnit().getGUIElement("inputBandWidthComboA").setGUIObjectValue(
                getUnit().getParameter("inputBandWidthA").getValue(),
                GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
        } else {
            getUnit().getGUIElement("inputBandWidthComboA").setEnabled(false);
            getUnit().getGUIElement("inputBandWidthComboA").setGUIObjectValue(
                Integer.valueOf(1),
                GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
            // item 1: 8 MHz cable
        }

        final byte tsHierarchyA = ((Byte) getUnit().getParameter(
            "tsHierarchyA").getValue()).byteValue();
        // either 0x00: invalid, disabled
        if (tsHierarchyA == 0x00) {
            frame.clearTSHierarchyCombo(true);
            getUnit().getGUIElement("tsHierarchyComboA").setGUIObjectValue(
                Integer.valueOf(0),
                GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

            tsHierarchyComboA = getUnit().getGUIElement("tsHierarchyComboA");

            tsHierarchyComboA.setEnabled(false);
        } else {
            // A stored hierarchy of 2 selects index 1, and 1 selects index 0. The combo is enabled
            // only for modulation 0x00.
            frame.fillTSHierarchyCombo(true);
            // minus 1, because hierarchy value is 1-based and combo-index
            // 0-based!
            getUnit().getGUIElement("tsHierarchyComboA").setGUIObjectValue(
                Integer.valueOf(tsHierarchyA - 1),
                GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
            // must set enabled state at last, because
            // otherwise the setting of
            // the combo index will not be
            // applied

            final byte modulation = ((Byte) getUnit().getParameter("qamModulationA").getValue()).byteValue();
            final boolean isDVB = modulation == 0x00;
            tsHierarchyComboA = getUnit().getGUIElement("tsHierarchyComboA");
            tsHierarchyComboA.setEnabled(isDVB);
        }

        // Twin B repeats twin A's steps with the B parameters and elements.
        getUnit().getChannelControlElement("inputChannelControlB").setTvStandard(
            standardB);

        final float inputFrequencyB = ((Float) getUnit().getParameter(
            "inputFrequencyB").getValue()).floatValue();
        if (inputFrequencyB < 300f) {
            final byte modulation = ((Byte) getUnit().getParameter("qamModulationB").getValue()).byteValue();
            final boolean isDVB = modulation == 0x00;
            getUnit().getGUIElement("inputBandWidthComboB").setEnabled(isDVB);
            getUnit().getGUIElement("inputBandWidthComboB").setGUIObjectValue(
                getUnit().getParameter("inputBandWidthB").getValue(),
                GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
        } else {
            getUnit().getGUIElement("inputBandWidthComboB").setEnabled(false);
            getUnit().getGUIElement("inputBandWidthComboB").setGUIObjectValue(
                Integer.valueOf(1),
                GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
            // item 1: 8 MHz cable
        }

        final byte tsHierarchyB = ((Byte) getUnit().getParameter(
            "tsHierarchyB").getValue()).byteValue();
        // either 0x00: invalid, disabled
        if (tsHierarchyB == 0x00) {
            frame.clearTSHierarchyCombo(false);
            getUnit().getGUIElement("tsHierarchyComboB").setGUIObjectValue(
                Integer.valueOf(0),
                GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

            tsHierarchyComboB = getUnit().getGUIElement("tsHierarchyComboB");

            tsHierarchyComboB.setEnabled(false);
        } else {
            frame.fillTSHierarchyCombo(false);
            // minus 1, because hierarchy value is 1-based and combo-index
            // 0-based!
            getUnit().getGUIElement("tsHierarchyComboB").setGUIObjectValue(
                Integer.valueOf(tsHierarchyB - 1),
                GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
            // must set enabled state at last, because
            // otherwise the setting of
            // the combo index will not be
            // applied

            final byte modulation = ((Byte) getUnit().getParameter("qamModulationB").getValue()).byteValue();
            final boolean isDVB = modulation == 0x00;
            tsHierarchyComboB = getUnit().getGUIElement("tsHierarchyComboB");

            tsHierarchyComboB.setEnabled(isDVB);
        }

        // A stored QAM mode of 4 selects combo index 0, reversing the +4 of handleQamModeEvent.
        final byte qamModeA = ((Byte) getUnit().getParameter("qamModeA").getValue()).byteValue();
        getUnit().getGUIElement("qamModeComboA").setGUIObjectValue(
            Integer.valueOf(qamModeA - 4),
            GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

        // Twin A's enabled states are applied only after its mode combo holds the stored value.
        updateAfterQAMModulationChange(true);

        final float outputFrequencyA = ((Float) getUnit().getParameter(
            "outputFrequencyA").getValue()).floatValue();

        // Output frequency B is recomputed from A here as well, so the B element never shows an
        // independently stored value.
        final float frequencyBGui = ChannelRasterUtility.calculateNextFrequency(
            UfoCompactControllerUFO356TP.dvbcStandard, outputFrequencyA);
        getUnit().getGUIElement("outputChannelControlBFreq").setGUIObjectValue(
            new Float(frequencyBGui),
            GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        // Update parameter of second output frequency
        getUnit().getParameter("outputFrequencyB").setValue(
            new Float(frequencyBGui));

        final byte qamModeB = ((Byte) getUnit().getParameter("qamModeB").getValue()).byteValue();
        getUnit().getGUIElement("qamModeComboB").setGUIObjectValue(
            Integer.valueOf(qamModeB - 4),
            GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

        // The combo's current model is captured before the full or crippled model is applied.
        frame
            .storeFullQAMModulationModel((UswComboGroup) getUnit()
                .getGUIElement("qamModulationComboB").getGUIObject());

        final byte modulationB = ((Byte) getUnit().getParameter(
            "qamModulationB").getValue()).byteValue();
        // Here twin B's own modulation picks the model: 0x02 gives the full model with the combo
        // disabled, and any other value gives the crippled model with the combo enabled.
        if (modulationB == 0x02) {
            frame
                .setFullQAMModulationModel((UswComboGroup) getUnit()
                    .getGUIElement("qamModulationComboB").getGUIObject());
            getUnit().getGUIElement("qamModulationComboB").setEnabled(false);
        } else {
            frame
                .setCrippledQAMModulationModel((UswComboGroup) getUnit()
                    .getGUIElement("qamModulationComboB").getGUIObject());
            getUnit().getGUIElement("qamModulationComboB").setEnabled(true);
        }

        updateAfterQAMModulationChange(false);

        updatePollingGUIComponents();
    }

    protected boolean closeAdditionalDialogs()
    {
        return true;
    }

    /**
     * Maps a bandwidth code to a DVB-T raster: 0 gives DVBT_EQ_B, and 1 or any other value gives
     * DVBT_EQ_D. Callers pass a byte widened to int, so a negative byte also falls to the default.
     */
    private static TvStandards toDvbtStandard(final int bandwidth)
    {
        switch (bandwidth) {
            case 0:
                return TvStandards.DVBT_EQ_B;
            default:
            case 1: // 1 and
                    // illegal
                    // value
                return TvStandards.DVBT_EQ_D;
        }
    }

    // 0x00 = locked, otherwise unlocked
    public void updateLockField(final boolean isTwinA)
    {
        // Sets text and colour together: 0x00 shows "locked" in blue, and any other byte shows
        // "unlocked" in red.
        final String postfix = (isTwinA) ? GUIElement.TWIN.A.getName()
            : GUIElement.TWIN.B.getName();
        final byte lockState = ((Byte) getUnit().getParameter(
            "lockState" + postfix).getValue()).byteValue();

        final String lockStateString = lockState == 0x00 ? "locked" : "unlocked";
        final Color c = lockState == 0x00 ? Color.BLUE : Color.RED;
        getUnit().getGUIElement("lockStateField" + postfix).setGUIObjectValue(
            lockStateString, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        ((UswTextFieldGroup) getUnit().getGUIElement("lockStateField" + postfix)
            .getGUIObject()).setTextColor(c);
    }

    /**
     * Refreshes the lock and SNR fields of both twins from the current parameters, then brings
     * each hierarchy combo in line with its stored hierarchy. It does nothing while there is no
     * frame.
     */
    public void updatePollingGUIComponents()
    {
        if (frame == null) {
            return;
        }

        updateLockField(true);
        updateLockField(false);

        final byte stateA = ((Byte) getUnit().getParameter("lockStateA").getValue()).byteValue();
        // The formatted SNR depends on both the stored value and whether the twin is locked.
        final String snrA = SnrUtility.convertToString(getUnit().getParameter(
            "snrA").getValue(), stateA == 0x00);
        getUnit().getGUIElement("snrFieldA").setGUIObjectValue(snrA,
            GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        final byte stateB = ((Byte) getUnit().getParameter("lockStateB").getValue()).byteValue();
        final String snrB = SnrUtility.convertToString(getUnit().getParameter(
            "snrB").getValue(), stateB == 0x00);
        getUnit().getGUIElement("snrFieldB").setGUIObjectValue(snrB,
            GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

        // A failed lock overwrites the stored hierarchy with 0x00. The combo is then cleared
        // below, and handleTSHierarchyEvent ignores selections until the parameter becomes
        // non-zero again.
        if (stateA != 0x00) {
            // Lock failed
            getUnit().getParameter("tsHierarchyA").setValue((byte) 0x00);
        }

        // TS hierarchy A: 0x00 = invalid
        final byte tsHierarchyStatusA = ((Byte) getUnit().getParameter(
            "tsHierarchyA").getValue()).byteValue();

        if (tsHierarchyStatusA == 0x00) { // Not enabled
            // The combo is rebuilt only when its size disagrees with the state (1 entries when
            // cleared, 2 when filled). A poll with unchanged state therefore keeps the user's
            // selection and enabled state.
            if (frame.getSizeOfTSHierarchyCombo(true) != 1) {
                frame.clearTSHierarchyCombo(true);
                getUnit().getGUIElement("tsHierarchyComboA").setGUIObjectValue(
                    Integer.valueOf(0),
                    GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

                getUnit().getGUIElement("tsHierarchyComboA").setEnabled(false);
            }
        } else { // Enabled
            if (frame.getSizeOfTSHierarchyCombo(true) != 2) {
                frame.fillTSHierarchyCombo(true);
                // minus 1, because hierarchy value is 1-based and combo-index
                // 0-based!
                getUnit().getGUIElement("tsHierarchyComboA").setGUIObjectValue(
                    Integer.valueOf(tsHierarchyStatusA - 1),
                    GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
                // must set enabled state at last, because
                // otherwise the setting of
                // the combo index will not be
                // applied
                final byte qamModulationA = ((Byte) getUnit().getParameter(
                    "qamModulationA").getValue()).byteValue();
                final boolean isDvb = qamModulationA == 0x00;
                getUnit().getGUIElement("tsHierarchyComboA").setEnabled(isDvb);
            }
        }

        if (stateB != 0x00) {
            // Lock failed
            getUnit().getParameter("tsHierarchyB").setValue((byte) 0x00);
        }

        // TS hierarchy B: 0x00 = invalid
        final byte tsHierarchyStatusB = ((Byte) getUnit().getParameter(
            "tsHierarchyB").getValue()).byteValue();

        if (tsHierarchyStatusB == 0x00) { // Not enabled
            // For twin B the early returns end the whole method, which is safe only because B's
            // block is the last step.
            if (frame.getSizeOfTSHierarchyCombo(false) == 1) {
                return;
            }
            frame.clearTSHierarchyCombo(false);
            getUnit().getGUIElement("tsHierarchyComboB").setGUIObjectValue(
                Integer.valueOf(0),
                GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

            getUnit().getGUIElement("tsHierarchyComboB").setEnabled(false);
        } else { // Enabled
            if (frame.getSizeOfTSHierarchyCombo(false) == 2) {
                return;
            }
            frame.fillTSHierarchyCombo(false);
            // minus 1, because hierarchy value is 1-based and combo-index
            // 0-based!
            getUnit().getGUIElement("tsHierarchyComboB").setGUIObjectValue(
                Integer.valueOf(tsHierarchyStatusB - 1),
                GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
            // must set enabled state at last, because
            // otherwise the setting of
            // the combo index will not be
            // applied
            final byte qamModulationB = ((Byte) getUnit().getParameter(
                "qamModulationB").getValue()).byteValue();
            final boolean isDvb = qamModulationB == 0x00;
            getUnit().getGUIElement("tsHierarchyComboB").setEnabled(isDvb);
        }
    }

    /**
     * Byte 3 holds a length that is one more than the payload, and the payload starts at index 5.
     * For example, 0x0B at byte 3 copies 10 bytes from indexes 5 to 14. The mask reads the length
     * unsigned, so 0xC8 means 200. A zero there gives a size of -1 and a
     * NegativeArraySizeException, and an input shorter than 5 plus the length makes arraycopy
     * throw.
     */
    protected byte[] extractPollingData(final byte[] bytes)
    {
        // Take polling data only
        final byte[] polling = new byte[(bytes[3] & 0xff) - 1];
        System.arraycopy(bytes, 5, polling, 0, polling.length);
        return polling;
    }

    /**
     * Only queues the GUI refresh through UpdatePollingRunnable; it reads no values from the array
     * itself.
     */
    protected void handlePollingParameter(final byte data[])
    {
        InvocationUtility.invokeASAP(new UpdatePollingRunnable(
            UfoCompactControllerUFO356TP.this));
    }

    @Override
    public void storePollingData(final byte[] data)
    {
        // After the superclass stores the polling data, the SNR of each twin is re-decoded from
        // two bytes at the offset that its polling parameter set gives. Both polling sets must be
        // non-null.
        super.storePollingData(data);

        final IBunchParameterSetInfo pollingSetA = getUnit().getPollingParameterSet(
            GUIElement.TWIN.A);
        final int snrOffsetA = pollingSetA.getBunchParameter("snrA").getOffset();
        // The two bytes are padded with leading zeros and divided by 10, so a value that toFloat
        // reads as 253 becomes 25.3.
        final float snrA = HexCodeUtility.toFloat(new byte[] { 0x00, 0x00,
                data[snrOffsetA], data[snrOffsetA + 1] }) / 10f;
        getUnit().getParameter("snrA").setValue(new Float(snrA));

        final IBunchParameterSetInfo pollingSetB = getUnit().getPollingParameterSet(
            GUIElement.TWIN.B);
        final int snrOffsetB = pollingSetB.getBunchParameter("snrB").getOffset();
        final float snrB = HexCodeUtility.toFloat(new byte[] { 0x00, 0x00,
                data[snrOffsetB], data[snrOffsetB + 1] }) / 10f;
        getUnit().getParameter("snrB").setValue(new Float(snrB));

    }

    /**
     * Derives the channel names of both inputs and outputs and recomputes output frequency B from
     * A. The superclass step runs last, after these parameters are updated.
     */
    @Override
    public void storeAllDataToValues()
    {
        // Input frequency and input bandwidth:
        final float inputFrequencyA = ((Float) getUnit().getParameter(
            "inputFrequencyA").getValue()).floatValue();
        final byte inputBandWidthA = ((Byte) getUnit().getParameter(
            "inputBandWidthA").getValue()).byteValue();

        // Input channel:
        final String inputChannelNameA = ChannelRasterUtility.getChannelName(
            UfoCompactControllerUFO356TP.toDvbtStandard(inputBandWidthA),
            inputFrequencyA);

        getUnit().getParameter("inputChannelA").setValue(inputChannelNameA);

        // Input frequency and input bandwidth:
        final float inputFrequencyB = ((Float) getUnit().getParameter(
            "inputFrequencyB").getValue()).floatValue();
        final byte inputBandWidthB = ((Byte) getUnit().getParameter(
            "inputBandWidthB").getValue()).byteValue();

        // Input channel:
        final String inputChannelNameB = ChannelRasterUtility.getChannelName(
            UfoCompactControllerUFO356TP.toDvbtStandard(inputBandWidthB),
            inputFrequencyB);
        getUnit().getParameter("inputChannelB").setValue(inputChannelNameB);

        // Output frequency A:
        final float outputFrequencyA = ((Float) getUnit().getParameter(
            "outputFrequencyA").getValue()).floatValue();

        final String outputChannelNameA = ChannelRasterUtility.getChannelName(
            UfoCompactControllerUFO356TP.dvbcStandard, outputFrequencyA);

        getUnit().getParameter("outputChannelA").setValue(outputChannelNameA);

        // Output frequency B:

        final float frequencyB = ChannelRasterUtility.calculateNextFrequency(
            UfoCompactControllerUFO356TP.dvbcStandard, outputFrequencyA);
        // Update parameter of second output frequency
        getUnit().getParameter("outputFrequencyB").setValue(
            new Float(frequencyB));

        final String outputChannelNameB = ChannelRasterUtility.getChannelName(
            UfoCompactControllerUFO356TP.dvbcStandard, frequencyB);
        getUnit().getParameter("outputChannelB").setValue(outputChannelNameB);

        super.storeAllDataToValues();
    }

    /**
     * Rejects a null array or one shorter than 49 bytes before the superclass runs, so no
     * parameter changes on failure. Otherwise it decodes symbol rates, the output frequency, the
     * spacing and the input frequencies from fixed offsets.
     */
    @Override
    protected boolean setAllParameters(final byte[] data,
        final GUIElement.TWIN twin)
    {
        // abort, when the data is null or not large enough
        if ((data == null) || (data.length < 49)) {
            final String dataSize = (data == null) ? "<null>" : String.valueOf(data.length);
            LOGGER.warn("UfoCompactControllerUFO356TP.setAllParameters(...): "
                + "Unable to extract all parameters, because the data array is too short (is: "
                + dataSize
                + " / min: 49)"
                + "!");
            return false;
        }

        super.setAllParameters(data, twin);

        // symbol rate A: 2 bytes
        final float symbolRateA = HexCodeUtility.toFloat(new byte[] { 0x00,
                0x00, data[6], data[7] }) / 1000f;
        getUnit().getParameter("symbolRateA").setValue(new Float(symbolRateA));

        // symbol rate B: 2 bytes
        final float symbolRateB = HexCodeUtility.toFloat(new byte[] { 0x00,
                0x00, data[15], data[16] }) / 1000f;
        getUnit().getParameter("symbolRateB").setValue(new Float(symbolRateB));

        // output frequency and channel spacing: 4 bytes each
        final float outputFrequency = HexCodeUtility.toFloat(new byte[] {
                data[18], data[19], data[20], data[21] }) / 1000f;
        final float channelSpacing = HexCodeUtility.toFloat(new byte[] {
                data[22], data[23], data[24], data[25] }) / 1000f;

        final float outputFrequencyA = (float) (outputFrequency - (channelSpacing / 2.0));

        getUnit()
            .getParameter("outputFrequencyA")
            .setValue(new Float(outputFrequencyA));
        getUnit().getParameter("channelSpacing").setValue(
            new Float(channelSpacing));

        // As everywhere in this class, output frequency B follows from A on the DVB-C raster.
        final float frequencyB = ChannelRasterUtility.calculateNextFrequency(
            UfoCompactControllerUFO356TP.dvbcStandard, outputFrequencyA);
        getUnit().getParameter("outputFrequencyB").setValue(
            new Float(frequencyB));

        // Input frequency A:
        final float inputFrequencyA = HexCodeUtility.toFloat(new byte[] {
                data[37], data[38], data[39], data[40] }) / 1000f;
        getUnit()
            .getParameter("inputFrequencyA")
            .setValue(new Float(inputFrequencyA));

        // Input frequency B:
        final float inputFrequencyB = HexCodeUtility.toFloat(new byte[] {
                data[41], data[42], data[43], data[44] }) / 1000f;
        getUnit()
            .getParameter("inputFrequencyB")
            .setValue(new Float(inputFrequencyB));

        return true;
    }

    /**
     * This must equal the number of progress.step() calls in uploadAllData2Unit: sixteen inside the
     * lock and two for the input frequencies.
     */
    public int getNumberOfUploadAllSteps()
    {
        return 18;
    }

    /**
     * Replays every setting to the hardware as 18 progress steps, and getNumberOfUploadAllSteps
     * must change along with them. All handlers get maySleep false, so each write runs inline
     * before its step. The lock is released in finally even if a handler throws.
     */
    public void uploadAllData2Unit(final DefaultProgressDialog progress)
    {
        // Upload all settings of this channel unit to its hardware.

        final Lock communicationLock = getPortController().getCommunicationLock();
        communicationLock.lock();
        try {
            handleActionsOfGUIElement("inputBandWidthComboA");
            progress.step();

            handleTSHierarchyEvent(true, false);
            progress.step();
            handleActionsOfGUIElement("hfPowerComboA");
            progress.step();
            // Only twin A has an output-frequency step; twin B's output follows from it on the
            // raster, so B's block has no such call.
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

            handleSymbolRateEvent(true, false);
            progress.step();

            handleActionsOfGUIElement("inputBandWidthComboB");
            progress.step();

            handleTSHierarchyEvent(false, false);
            progress.step();
            handleActionsOfGUIElement("hfPowerComboB");
            progress.step();

            handleQamModeEvent(false, false);
            progress.step();
            handleActionsOfGUIElement("qamModulationComboB");
            progress.step();
            handleActionsOfGUIElement("qamSpectrumComboB");
            progress.step();

            handleSymbolRateEvent(false, false);
            progress.step();
        } finally {
            communicationLock.unlock();
        }

        // let controller settle down:
        sleepWhenConnected(2 * 1000L);

        handleInputFrequencyEvent(true, false);
        progress.step();
        sleepWhenConnected(2 * 1000L);
        handleInputFrequencyEvent(false, false);
        progress.step();
    }

    /**
     * Only 0x01 counts as enabled. A null twin or any twin other than A or B returns false before
     * any parameter is read.
     */
    public boolean isHFEnabled(final GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin)) {
            return false;
        }

        final Byte hfPower = ((Byte) getUnit().getParameter(
            "hfPower" + twin.getName()).getValue());

        if (hfPower.byteValue() == 0x01) {
            return true;
        }

        return false;
    }

    /**
     * 0x00 means locked, matching updateLockField. Every other byte, and any twin other than A or
     * B, gives false.
     */
    public boolean isLocked(final GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin)) {
            return false;
        }

        final Byte lockState = ((Byte) getUnit().getParameter(
            "lockState" + twin.getName()).getValue());

        if (lockState.byteValue() == 0x00) {
            return true;
        }

        return false; // Unlocked
    }

    /**
     * Returns an empty string for a twin other than A or B; otherwise the stored MHz value is
     * formatted with DecimalSeparatorUtil.
     */
    public String getInputFrequency(final GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin)) {
            return "";
        }

        final float frequency = ((Float) getUnit().getParameter(
            "inputFrequency" + twin.getName()).getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(frequency, 1, 2);
    }

    public String getOutputFrequency(final GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin)) {
            return "";
        }

        final float frequency = ((Float) getUnit().getParameter(
            "outputFrequency" + twin.getName()).getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(frequency, 1, 2);
    }

    public String getOutputChannel(final GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin)) {
            return "";
        }

        // The lookup is done by parameter name, so twin B resolves through outputFrequencyB, which
        // this class always derives from A.
        return getOutputChannelDvbC("outputFrequency" + twin.getName());
    }

    /**
     * Returns 0 when the twin is not A or B or its HF output is off. Otherwise it computes the
     * band edge from the output frequency and symbol rate on the DVB-C raster;
     * getOutputSpectrumEnd follows the same path.
     */
    public float getOutputSpectrumBegin(final GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin)) {
            return 0f;
        }

        if (!isHFEnabled(twin)) {
            return 0f;
        }
        final float outputFreq = ((Float) getUnit().getParameter(
            "outputFrequency" + twin.getName()).getValue()).floatValue();
        final float symbolRate = ((Float) getUnit().getParameter(
            "symbolRate" + twin.getName()).getValue()).floatValue();
        return BandWidthCalculator.getDvbCSpectrumBegin(
            UfoCompactControllerUFO356TP.dvbcStandard, outputFreq, symbolRate);
    }

    public float getOutputSpectrumEnd(final GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin) && !GUIElement.TWIN.B.equals(twin)) {
            return 0f;
        }

        if (!isHFEnabled(twin)) {
            return 0f;
        }

        final float outputFreq = ((Float) getUnit().getParameter(
            "outputFrequency" + twin.getName()).getValue()).floatValue();
        final float symbolRate = ((Float) getUnit().getParameter(
            "symbolRate" + twin.getName()).getValue()).floatValue();
        return BandWidthCalculator.getDvbCSpectrumEnd(
            UfoCompactControllerUFO356TP.dvbcStandard, outputFreq, symbolRate);
    }

    public String getProgramName(final GUIElement.TWIN twin)
    {
        return "";
    }

    /**
     * Returns null unless ensureConsistentState is set. Otherwise it re-reads the twin's lock
     * state back to back, with no pause, until bytes 4 and 5 of an answer are both zero. The first
     * command byte is fixed at 0x01 instead of coming from a parameter set.
     */
    public byte[] getNITTransponderIDs(final int twinIndex,
        final boolean ensureConsistentState)
    {
        if (!ensureConsistentState) {
            return null;
        }

        // Wait (at most 10 seconds) until the lock state request answers
        // with a valid, zero state
        final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(twinIndex);
        final String postfix = twin.getName();
        final long start = System.currentTimeMillis();
        byte[] answer = null;

        while (true) {
            answer = transferData(IPlugin.TransferMode.READ, new byte[] {
                    (byte) 0x01,
                    0x00,
                    0x0c,
                    0x02,
                    getUnit().getParameter("lockState" + postfix).getUfoParam(),
                    0x00 }, true);
            // The timeout is checked after each transfer and before the answer is examined, so an
            // answer that arrives after 10 seconds still gives null.
            if (System.currentTimeMillis() - start > 10000L) {
                return null;
            }
            if ((answer != null) && (answer[4] == 0x00) && (answer[5] == 0x00)) {
                break;
            }
        }

        if (nitUtility == null) {
            nitUtility = new NITUtility(this);
        }

        // Runs only once the lock-state loop has seen a zero answer.
        return nitUtility.getNITTransponderIDs(twinIndex);
    }

    public boolean setNITActive(final boolean active, final boolean maySleep)
    {
        if (nitUtility == null) {
            nitUtility = new NITUtility(this);
        }

        return nitUtility.setNITActive(active);
    }

    /**
     * Returns a future that is already complete and holds TRUE, without contacting the device.
     */
    public Future ensureNITIsActive(final boolean active)
    {
        return new FinalFuture(Boolean.TRUE);
    }

    public boolean setNITNetworkID(final int id)
    {
        if (nitUtility == null) {
            nitUtility = new NITUtility(this);
        }
        return nitUtility.setNITNetworkID(id);
    }

    public boolean setNITNetworkName(final String name)
    {
        if (nitUtility == null) {
            nitUtility = new NITUtility(this);
        }
        return nitUtility.setNITNetworkName(name);
    }

    public boolean setNITNetworkVersion(final byte version)
    {
        if (nitUtility == null) {
            nitUtility = new NITUtility(this);
        }
        return nitUtility.setNITNetworkVersion(version);
    }

    public INitStoreCommandGenerator getNitStoreCommandGenerator()
    {
        return storeCommandGenerator;
    }

    /**
     * Sends the command as a READ transfer and judges the answer. Success requires more than 7
     * bytes, byte 5 equal to 0x35 and byte 7 equal to 1. An 8-byte answer with those values gives
     * true, a 0 at byte 7 gives false, and a 7-byte answer gives false without checking either
     * byte.
     */
    public boolean storeNITCommand(final byte[] cmd)
    {
        final byte[] answer = transferData(IPlugin.TransferMode.READ, cmd, true);
        if ((answer == null) || (answer.length <= 0)) {
            return false;
        }
        byte status = 0;
        if ((answer.length > 7) && (answer[5] == 0x35)) {
            status = answer[7];
        }
        return status == 1;
    }

    public boolean clearNITParameters()
    {
        if (nitUtility == null) {
            nitUtility = new NITUtility(this);
        }

        return nitUtility.clearNITParameters();
    }

    public boolean supportsOtherUnitScan()
    {
        return false;
    }

    public void setNITMemory(final float outputFrequency,
        final float channelSpacing, final int numChannels)
    {
    }

    /**
     * Builds the same four bytes as getReloadStatements and returns them without sending anything.
     */
    public byte[] resetNITMemory()
    {
        final byte address = (byte) 0x01;
        return new byte[] { address, 0x00, 0x10, 0x00 };
    }

    public boolean setUpNITTable()
    {
        if (nitUtility == null) {
            nitUtility = new NITUtility(this);
        }

        return nitUtility.setUpNITTable();
    }

    public double getSupportedLcnVersion()
    {
        return -1.0;
    }

    /**
     * Collections.EMPTY_LIST is a shared immutable list, so callers cannot add entries to the
     * result; getStoredLcnEntries returns the same one.
     */
    public List getCurrentOutputServices(final int twin)
    {
        return Collections.EMPTY_LIST;
    }

    public List getStoredLcnEntries(final int twin)
    {
        return Collections.EMPTY_LIST;
    }
}
