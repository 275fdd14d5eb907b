/*
 * Controls a single-input satellite unit whose output follows the DVB-C raster. It turns GUI edits
 * into command bytes for the device, decodes polled and bulk-read byte arrays into unit
 * parameters, and redraws the Swing view from those parameters. Most edit handlers follow one
 * pattern: read the GUI element, store the parameter, mark the unit modified, then transfer it
 * either on THREAD_POOL or on the caller's thread when async is false; uploadAllData2Unit uses the
 * synchronous form under the port's communication lock. Polling runs performPolling, then
 * storePollingData, then updatePollingGUIComponents, and the frame, table controllers and CI panel
 * must exist before most GUI updates. Behaviour is gated by unit software thresholds 0.3, 0.4, 0.5
 * and 0.6, and the NIT methods delegate to a lazily created NITUtility2.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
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
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.gui.controller.CIConfigPanelController;
import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;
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
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * UFO controller implementation for unit type UFO371TP.
 */
public class UfoCompactControllerUFO371TP extends AbstractUfoCompactControllerBaseV1 implements INITChannelUnit, IProgramFilterChannelUnit
{
    /**
     * Maps the code-rate byte reported by the unit to a Coderate. Indices 0 to 4 are the five
     * DVB-S rates and 5 to 15 the eleven DVB-S2 rates, so the table has 16 entries and
     * getCodeRateString treats any byte outside 0..15 as unknown. Reordering entries changes how
     * every stored code-rate byte is shown.
     */
    private final static Coderate[] codeRateTable = { Coderate.DVB_S_1_2, Coderate.DVB_S_2_3, Coderate.DVB_S_3_4, Coderate.DVB_S_5_6, Coderate.DVB_S_7_8, Coderate.DVB_S2_1_4,
            Coderate.DVB_S2_1_3, Coderate.DVB_S2_2_5, Coderate.DVB_S2_1_2, Coderate.DVB_S2_3_5, Coderate.DVB_S2_2_3, Coderate.DVB_S2_3_4, Coderate.DVB_S2_4_5,
            Coderate.DVB_S2_5_6, Coderate.DVB_S2_8_9, Coderate.DVB_S2_9_10 };

    /**
     * Returned by getNitStoreCommandGenerator for unit software below 0.5.
     */
    private static final INitStoreCommandGenerator nitGeneratorQam3 = new NitStoreCmdGenGeneration3Qam();
    /**
     * Returned for unit software 0.5 and later; it is built with a one-element array holding 1.
     */
    private static final INitStoreCommandGenerator nitGeneratorQam4 = new NitStoreCmdGenGeneration4Qam(new int[] { 1 });

    /**
     * Output standard used to derive the channel name in storeAllDataToValues and the spectrum
     * edges in getOutputSpectrumBegin and getOutputSpectrumEnd.
     */
    private static final TvStandards tvStandard = TvStandards.DVBC;

    /**
     * Created on first use by each NIT method that needs it, always with the same two arguments,
     * and set to null in dispose, so the next NIT call after dispose builds a new helper.
     */
    private NITUtility2 nitUtility;

    /**
     * Null until the tab frame is built and again after dispose. initPortFrame returns at once
     * while it is set, and performPolling, updatePollingGUIComponents, actionCloseButton and
     * actionSaveButton skip their frame work while it is null.
     */
    UfoCompactFrameUFO371TP frame;

    /**
     * Disposed and set to null in dispose; isChannelUnitModified consults its dirty flag only
     * while both this and pidListController are present.
     */
    ProgramFilterController programFilterController;

    /**
     * Disposed and set to null in dispose, after the program filter controller.
     */
    PidListController pidListController;

    /**
     * Tab positions in frame, compared with frame.getSelectedTabIndex to decide which extra reads
     * polling performs and which tabs are enabled for the current QAM mode.
     */
    int programFilterTabIndex;

    int pidTabIndex;

    /**
     * Starts true so the first poll that sees a locked input reads the PID and service lists. It
     * is set again when the lock is lost after the initial update and cleared as soon as the
     * background read is started, so each lock period triggers one read.
     */
    private boolean reloadPending = true;

    /**
     * Created by createCiConfigPanel; slot status, module names and CI parameters are pushed into
     * it by polling and by applyCiParameters, so those need the panel to exist.
     */
    CIConfigPanelController ciConfigPanel;

    int ciTabIndex;

    /**
     * Removed from frame in dispose before the frame itself is disposed, and then set to null.
     */
    ChangeListener tabChangeListener;

    /** lower bound for the red indicator of the output symbol rate spinner */
    private double minOutputSymbolRate = 0;

    public String getVersion()
    {
        return "1.32";
    }

    /**
     * Builds alternating label and value entries: satellite, transponder, intermediate input
     * frequency, output frequency and output channel, five pairs in ten entries. Each value goes
     * through getNonEmptyString. A satellite id unknown to SatController yields a single space as
     * its name.
     */
    protected String[] getBriefInformation()
    {
        short satId = getUnit().getParameter("satID").getShortValue();
        Satellite sat = SatController.getInstance().getSatellite(satId);
        String satName = sat == null ? " " : sat.getDisplayName();
        // Unboxing requires the outputFrequency parameter to hold a non-null Float; a null value
        // throws NullPointerException here.
        float outputFrequency = (Float) getUnit().getParameter("outputFrequency").getValue();

        final String[] locSummary = { RESOURCE_BUNDLE.getString("ChannelUnit.satellite"), getNonEmptyString(satName), RESOURCE_BUNDLE.getString("ChannelUnit.transponder"),
                getProgramNameAndTransponder(GUIElement.TWIN.A), RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"),
                getNonEmptyString(Float.valueOf((Float) getUnit().getParameter("inputFrequency").getValue())) + " " + "MHz",
                RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output") + " ", getNonEmptyString(Float.valueOf(outputFrequency)) + " " + "MHz",
                RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(getUnit().getParameter("outputChannel").getValue()) };

        return locSummary;
    }

    /**
     * Returns the transponder frequency (LO + input frequency) followed by the program name, or an empty string if
     * one of the frequencies is not set.
     */
    private String getProgramNameAndTransponder(GUIElement.TWIN twin)
    {
        Float inputFrequency = getUnit().getParameter("inputFrequency").getFloatValue();
        Integer loFrequency = getUnit().getParameter("loFrequency").getIntValue();
        // Both frequencies must be set and non-zero. For example, LO 9750 and input 1200.5 give
        // 10950.5, which UswFrequency shows rounded in MHz followed by ", " and the program name
        // of the given twin.
        if (inputFrequency != null && inputFrequency.floatValue() != 0.0F && loFrequency != null && loFrequency.intValue() != 0)
        {
            UswFrequency frequency = new UswFrequency(loFrequency.intValue() + inputFrequency.floatValue(), UswFrequency.Unit.MHZ);
            return frequency.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", " + getProgramName(twin);
        }
        // Any missing or zero frequency yields an empty string instead of a partial text.
        return "";
    }

    public int getBootStatusBytePosition()
    {
        return 8;
    }

    public byte[] getBootStatusByteControllers()
    {
        return new byte[] { 1 };
    }

    protected Collection getReloadStatements()
    {
        ArrayList reloadStatements = new ArrayList(1);
        reloadStatements.add(new DataStatement(new byte[] { 1, 0, 3, 1, 0 }));
        return reloadStatements;
    }

    protected Collection getSaveDataStatements()
    {
        ArrayList statements = new ArrayList(1);
        statements.add(new DataStatement(new byte[] { 1, 0, 14, 0 }, 262, 1000));
        return statements;
    }

    protected DataStatement getVersionStatement()
    {
        return new DataStatement(new byte[] { 1, 0, 80, 0 }, 262, 1000);
    }

    /**
     * Chooses what to read on each poll from the tab currently selected in frame.
     */
    protected byte[] performPolling()
    {
        // While the CI or program filter tab is shown, both CI slot states are read first, one
        // command per slot, built from the slotState parameter's UFO address and parameter with
        // the slot index as the last byte.
        if (frame != null && (frame.getSelectedTabIndex() == ciTabIndex || frame.getSelectedTabIndex() == programFilterTabIndex))
        {
            for (int slotIndex = 0; slotIndex < 2; slotIndex++)
            {
                byte ufoAddress = getUnit().getParameter("slotState" + slotIndex).getUfoAddress();
                byte ufoParam = getUnit().getParameter("slotState" + slotIndex).getUfoParam();
                byte[] cmd = new byte[] { ufoAddress, 0, 12, 3, ufoParam, 0, (byte) slotIndex };
                byte[] readData;
                // A reply counts only if it has at least six bytes and a zero fifth byte; its
                // sixth byte is then stored as the slot state. A null, short or non-zero reply
                // leaves the previous state in place.
                if ((readData = transferData(IPlugin.TransferMode.READ, cmd, false)) != null && readData.length > 5 && readData[4] == 0)
                {
                    getUnit().getParameter("slotState" + slotIndex).setValue(Byte.valueOf(readData[5]));
                }
            }
            // On the CI tab the regular parameter poll is skipped: the GUI refresh is queued on
            // the event queue, the poll is still reported as successful, and null is returned
            // instead of polling data.
            if (frame.getSelectedTabIndex() == ciTabIndex)
            {
                EventQueue.invokeLater(new PollingRefreshTask(this));
                setLastPollingResult(true);
                return null;
            }
        }
        // Otherwise the polling parameter set of twin A is read in one command built from its UFO
        // address and parameter; a null reply marks the poll as failed and is returned as is.
        IBunchParameterSetInfo parameterSetInfo = getUnit().getPollingParameterSet(GUIElement.TWIN.A);
        byte[] pollingResult = transferData(IPlugin.TransferMode.READ, new byte[] { parameterSetInfo.getUfoAddress(), 0, 12, 2, parameterSetInfo.getUfoParam(), 0 }, false);
        setLastPollingResult(pollingResult != null);
        return pollingResult;
    }

    public void initPortFrame()
    {
        if (frame != null)
        {
            return;
        }
        // The software version is read on the calling thread and passed into InitTabsTask, which
        // InvocationUtility.invokeASAP runs to build the tabs.
        final double unitSWVersionNumber = getUnitSWVersionNumber();
        InvocationUtility.invokeASAP(new InitTabsTask(this, unitSWVersionNumber));
    }

    public JPanel createCiConfigPanel()
    {
        // The fourth argument is true from software 0.4 on, the same threshold at which
        // applyCiParameters adds TS routing and module type parameters.
        ciConfigPanel = new CIConfigPanelController(this, 2, false, getUnitSWVersionNumber() >= 0.4, "Twin");
        JPanel ciPanel = new JPanel(new GridBagLayout());
        ciPanel.add(ciConfigPanel.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        // The empty panel in row 2 has weighty 1 and takes all spare height, so the CI
        // configuration panel stays at the top of the tab.
        ciPanel.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        return ciPanel;
    }

    @Override
    public void dispose()
    {
        // The base class is disposed first; the table controllers, NIT helper and frame follow,
        // and frame is set to null so initPortFrame can build it again later.
        super.dispose();
        if (programFilterController != null)
        {
            programFilterController.dispose();
            programFilterController = null;
        }
        if (pidListController != null)
        {
            pidListController.dispose();
            pidListController = null;
        }
        nitUtility = null;
        if (frame != null)
        {
            // The tab listener is removed before the frame is disposed, so no tab change event
            // reaches this controller from a disposed frame.
            frame.removeTabChangeListener(tabChangeListener);
            frame.dispose();
            frame = null;
            tabChangeListener = null;
        }
    }

    /**
     * Takes the satellite chosen in the sat control and stores it in satID before any transfer.
     */
    public void handleSatEvent()
    {
        final short satID = getUnit().getSatControlElement("inputSatControl").getControl().handleSatList();
        double unitSWVersionNumber = getUnitSWVersionNumber();
        getUnit().getParameter("satID").setShortValue(satID);
        // Below software 0.6 the satellite id is sent through the port controller for twin A; from
        // 0.6 on handleLOFrequencyEvent runs instead, which writes the additional parameters
        // block.
        if (unitSWVersionNumber < 0.6)
        {
            getPortController().setSatIDToUFX(satID, GUIElement.TWIN.A.getIndex(), getUnit().getType());
        }
        else
        {
            handleLOFrequencyEvent();
        }
    }

    /**
     * Reacts to a new transponder choice. The lock state is cleared and a refresh queued so the
     * view does not show the old lock, then input frequency and symbol rate are resent
     * asynchronously.
     */
    public void handleTransponderEvent()
    {
        getUnit().getParameter("lockState").setValue((byte) 0);
        InvocationUtility.invokeASAP(new PollingRefreshTask(this));
        getUnit().getSatControlElement("inputSatControl").getControl().handleProgList();
        handleInputFrequencyEvent();
        handleInputSymbolRateEvent();
        short satId = getUnit().getParameter("satID").getShortValue();
        float transponderFrequency = getUnit().getSatControlElement("inputSatControl").getControl().getTransponderFrequency();
        // The DVB-S version from the satellite data is reduced by one to the unit's frontend mode,
        // so version 2 gives mode 1; the mode is written to the unit only when it differs from the
        // stored value.
        byte frontendMode = (byte) (SatController.getInstance().getDVBSVersion(satId, transponderFrequency) - 1);
        if (((Byte) getUnit().getParameter("frontendMode").getValue()).byteValue() != frontendMode)
        {
            getUnit().getParameter("frontendMode").setValue(frontendMode);
            getUnit().getParameter("frontendMode").transferToChannelUnit(this);
        }
        byte diseqc = ((Byte) getUnit().getParameter("diseqc").getValue()).byteValue();
        // Automatic DiSEqC selection runs only when a DiSEqC position is already set and
        // FrequencyPrefs allows it. A zero result, which means unknown polarization, or an
        // unchanged value leaves the combo untouched.
        if (diseqc != 0 && FrequencyPrefs.getInstance().isDiseqcChangeableAutomatically())
        {
            byte newDiseqc = calcAutomaticDiseqc();
            if (newDiseqc != 0 && diseqc != newDiseqc)
            {
                getUnit().getGUIElement("diseqcCombo").setGUIObjectValue(newDiseqc, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
            }
        }
    }

    /**
     * Derives the DiSEqC index from polarization, band and input switch of the current transponder; 0 if the
     * polarization is unknown.
     */
    private byte calcAutomaticDiseqc()
    {
        // Starts at 1; horizontal polarization gives 2, a transponder at or above the switch
        // frequency adds 2, and the upper input group adds 4. For example, horizontal above the
        // switch frequency with current position 6 gives 2 + 2 + 4 = 8; vertical below it with
        // current position 3 gives 1.
        byte diseqc = 1;
        short satId = getUnit().getParameter("satID").getShortValue();
        // The full transponder frequency is LO plus input frequency, e.g. 9750 + 1200 = 10950, and
        // both the polarization lookup and the switch comparison use it.
        float frequency = (Float) getUnit().getParameter("inputFrequency").getValue() + ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
        ISatelliteConstants.Polarization polarization = SatController.getInstance().getPolarization(satId, frequency);
        if (polarization == null)
        {
            return 0;
        }
        if (ISatelliteConstants.Polarization.Horizontal.equals(polarization))
        {
            diseqc = 2;
        }
        if (frequency >= FrequencyPrefs.getInstance().getSwitchFrequency(satId))
        {
            diseqc += 2;
        }
        byte currentDiseqc = ((Byte) getUnit().getParameter("diseqc").getValue()).byteValue();
        // The +4 offset follows the current setting: positions above 4 stay in the upper group,
        // and with no position set a positive inputSwitch value selects it.
        if (currentDiseqc == 0)
        {
            byte inputSwitch = (Byte) getUnit().getParameter("inputSwitch").getValue();
            if (inputSwitch > 0)
            {
                diseqc += 4;
            }
        }
        else if (currentDiseqc > 4)
        {
            diseqc += 4;
        }
        return diseqc;
    }

    public void handleDiseqcEvent()
    {
        handleDiseqcEvent(true);
    }

    public void handleDiseqcEvent(boolean async)
    {
        // The combo index is stored directly as the diseqc parameter and then transferred, in the
        // background when async is true.
        int index = (Integer) getUnit().getGUIElement("diseqcCombo").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX);
        getUnit().getParameter("diseqc").setValue(index);
        getUnit().getParameter("diseqc").transferToChannelUnit(this, async);
    }

    public void handleInputSymbolRateEvent()
    {
        handleInputSymbolRateEvent(true);
    }

    public void handleInputSymbolRateEvent(boolean async)
    {
        // The sat control's symbol rate is stored unscaled in the parameter, and the value sent to
        // the unit is that rate times 1000, rounded, so 27.5 is sent as 27500.
        float symbolRate = getUnit().getSatControlElement("inputSatControl").getControl().handleSymbolRate();
        getUnit().getParameter("inputSymbolRate").setValue(symbolRate);
        setChannelUnitModified(true);
        byte ufoParam = getUnit().getParameter("inputSymbolRate").getUfoParam();
        int symbolRateValue = (int) Math.round(symbolRate * 1000.0);
        Runnable runnable = new InputSymbolRateTransferTask(this, ufoParam, symbolRateValue);
        // With async true the transfer runs on THREAD_POOL; with false it runs on the caller's
        // thread, which uploadAllData2Unit relies on to keep each transfer inside its
        // communication lock.
        if (async)
        {
            THREAD_POOL.execute(runnable);
        }
        else
        {
            runnable.run();
        }
    }

    public void handleLOFrequencyEvent()
    {
        double unitSWVersionNumber = getUnitSWVersionNumber();
        // From software 0.6 on, the LO frequency is part of the additional parameters block: its
        // version is set to 1 and writeAdditionalParameters is transferred asynchronously. Older
        // units receive the LO frequency through the port controller for twin A.
        if (unitSWVersionNumber >= 0.6)
        {
            getUnit().getParameter("additionalParamsVersion").setShortValue((short) 1);
            int loFrequency = getUnit().getSatControlElement("inputSatControl").getControl().handleLOFreq();
            getUnit().getParameter("loFrequency").setValue(loFrequency);
            getUnit().getParameter("writeAdditionalParameters").transferToChannelUnit(this, true);
            return;
        }
        int loFrequency = getUnit().getSatControlElement("inputSatControl").getControl().handleLOFreq();
        getUnit().getParameter("loFrequency").setValue(loFrequency);
        getPortController().setLOFrequencyToUFX(loFrequency, GUIElement.TWIN.A.getIndex(), getUnit().getType());
    }

    public void handleInputFrequencyEvent()
    {
        handleInputFrequencyEvent(true);
    }

    public void handleInputFrequencyEvent(boolean async)
    {
        float inputFrequency = getUnit().getSatControlElement("inputSatControl").getControl().handleInputFreq();
        // A value outside the sat control's minimum and maximum is replaced by the minimum, not by
        // the nearest bound; for example, with a range of 950 to 2150 an input of 2200 is stored
        // and sent as 950.
        if (inputFrequency < getUnit().getSatControlElement("inputSatControl").getMinFreq() || inputFrequency > getUnit().getSatControlElement("inputSatControl").getMaxFreq())
        {
            inputFrequency = (float) getUnit().getSatControlElement("inputSatControl").getMinFreq();
        }
        getUnit().getParameter("inputFrequency").setValue(inputFrequency);
        setChannelUnitModified(true);
        byte ufoParam = getUnit().getParameter("inputFrequency").getUfoParam();
        Runnable runnable = new InputFrequencyTransferTask(this, ufoParam, inputFrequency);
        if (async)
        {
            THREAD_POOL.execute(runnable);
        }
        else
        {
            runnable.run();
        }
    }

    public void handleZfFrequencyEvent()
    {
        getUnit().getSatControlElement("inputSatControl").getControl().handleZfFrequency();
    }

    public void handleOutputFrequencyEvent()
    {
        handleOutputFrequencyEvent(true);
    }

    public void handleOutputFrequencyEvent(boolean async)
    {
        float outputFrequency = (Float) getUnit().getGUIElement("outputChannelControlFreq").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
        getUnit().getParameter("outputFrequency").setValue(new Float(outputFrequency));
        setChannelUnitModified(true);
        // The spinner value is multiplied by 1000 before HexCodeUtility.fromFloat encodes it, so
        // 450 MHz is encoded as 450000; the parameter keeps the unscaled value.
        byte[] data = HexCodeUtility.fromFloat(outputFrequency * 1000.0F, true);
        Runnable runnable = new OutputFrequencyTransferTask(this, data);
        if (async)
        {
            THREAD_POOL.execute(runnable);
        }
        else
        {
            runnable.run();
        }
    }

    public void handleProgramFilterCombo()
    {
        handleProgramFilterCombo(true);
    }

    public void handleProgramFilterCombo(boolean async)
    {
        // The combo index is stored in prgFilterOnOff and sent as the single value byte of a
        // command addressed by that parameter's UFO address and parameter.
        int index = (Integer) getUnit().getGUIElement("prgFilterCombo").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX);
        getUnit().getParameter("prgFilterOnOff").setValue((byte) index);
        setChannelUnitModified(true);
        Parameter parameter = getUnit().getParameter("prgFilterOnOff");
        byte[] cmd = { parameter.getUfoAddress(), 0, 13, 3, parameter.getUfoParam(), 0, (byte) index };
        Runnable runnable = new ProgramFilterModeTransferTask(this, cmd);
        if (async)
        {
            THREAD_POOL.execute(runnable);
        }
        else
        {
            runnable.run();
        }
    }

    public void handleCatModeCheck()
    {
        handleCatModeCheck(true);
    }

    public void handleCatModeCheck(boolean async)
    {
        int index = (Integer) getUnit().getGUIElement("catModeCheck").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX);
        getUnit().getParameter("catMode").setValue((byte) index);
        // the unit stores the CAT mode doubled
        byte unitValue = (byte) (index * 2);
        byte qamMode = (Byte) getUnit().getParameter("qamMode").getValue();
        // The operator ID field is enabled only when CAT mode is on and the QAM mode is 0, the
        // same rule updatePollingGUIComponents applies on every poll.
        getUnit().getGUIElement("catOperatorIDField").setEnabled(index > 0 && qamMode == 0);
        setChannelUnitModified(true);
        Parameter parameter = getUnit().getParameter("catMode");
        // With the check set, index 1 is sent as value byte 2; storePollingData and
        // setAllParameters halve the value read back from the unit.
        byte[] cmd = { parameter.getUfoAddress(), 0, 13, 3, parameter.getUfoParam(), 0, unitValue };
        Runnable runnable = new CatModeTransferTask(this, cmd);
        if (async)
        {
            THREAD_POOL.execute(runnable);
        }
        else
        {
            runnable.run();
        }
    }

    public void handleCatOperatorIdField()
    {
        handleCatOperatorIdField(true);
    }

    public void handleCatOperatorIdField(boolean async)
    {
        // Parses the field as hexadecimal; for example "1F" gives 31 and "FF" gives 255, stored as
        // byte -1. Text that fails to parse, including an empty field, resets the field to "00"
        // and sends 0.
        String text = (String) getUnit().getGUIElement("catOperatorIDField").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
        int operatorId = 0;
        try
        {
            operatorId = Integer.parseInt(text, 16);
        }
        catch (NumberFormatException ex)
        {
            getUnit().getGUIElement("catOperatorIDField").setGUIObjectValue("00", GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        }
        getUnit().getParameter("catOperatorID").setValue((byte) operatorId);
        getUnit().getParameter("catOperatorID").transferToChannelUnit(this, async);
    }

    /**
     * Enables controls for the stored QAM mode. Mode 0 enables the satellite input, program
     * filter, CAT and CI controls; mode 1 disables the input side but keeps QAM step, spectrum and
     * output symbol rate; mode 2 disables those too. Other values are only logged. It calls frame
     * methods, so the tabs must be built first.
     */
    public void updateAfterQAMModeChange()
    {
        byte qamMode = (Byte) getUnit().getParameter("qamMode").getValue();
        byte catMode = (Byte) getUnit().getParameter("catMode").getValue();
        byte numCISlots = (Byte) getUnit().getParameter("numCISlots").getValue();
        switch (qamMode)
        {
            case 0:
                getUnit().getGUIElement("inputSwitchCombo").setEnabled(true);
                getUnit().getGUIElement("inputSatControlSat").setEnabled(true);
                getUnit().getGUIElement("inputSatControlTransponder").setEnabled(true);
                getUnit().getGUIElement("diseqcCombo").setEnabled(true);
                getUnit().getGUIElement("inputSatControlSymbolRate").setEnabled(true);
                getUnit().getGUIElement("codeRateField").setEnabled(true);
                getUnit().getGUIElement("inputSatControlLOFreq").setEnabled(true);
                getUnit().getGUIElement("inputSatControlFreq").setEnabled(true);
                getUnit().getGUIElement("inputSatControlZFFreq").setEnabled(true);
                getUnit().getGUIElement("lockStateField").setEnabled(true);
                getUnit().getGUIElement("frontendModeField").setEnabled(true);
                getUnit().getGUIElement("snrField").setEnabled(true);
                // The program filter combo is not simply enabled: updateProgramFilterCombo still
                // requires a usable service list.
                updateProgramFilterCombo(false);
                getUnit().getGUIElement("versionWatchCombo").setEnabled(true);
                getUnit().getGUIElement("nitInsertModeField").setEnabled(true);
                getUnit().getGUIElement("catModeCheck").setEnabled(true);
                getUnit().getGUIElement("catOperatorIDField").setEnabled(catMode > 0);
                getUnit().getGUIElement("qamStepCombo").setEnabled(true);
                getUnit().getGUIElement("qamSpectrumCombo").setEnabled(true);
                getUnit().getGUIElement("outputSymbolRateSpinner").setEnabled(true);
                frame.setTabEnabledAt(programFilterTabIndex, true);
                frame.setTabEnabledAt(pidTabIndex, true);
                // The CI tab additionally needs a connection and at least one CI slot.
                frame.setTabEnabledAt(ciTabIndex, getPortController().getControlPanel().isConnected() && numCISlots > 0);
                if (getUnitSWVersionNumber() >= 0.4)
                {
                    // The data rate utilization field exists only from software 0.4 on, so it is
                    // touched only then in every branch.
                    getUnit().getGUIElement("dataRateUtilizationField").setEnabled(true);
                }
                // Only mode 0 refreshes the lock text.
                updateLockField();
                break;
            case 1:
                getUnit().getGUIElement("inputSwitchCombo").setEnabled(false);
                getUnit().getGUIElement("inputSatControlSat").setEnabled(false);
                getUnit().getGUIElement("inputSatControlTransponder").setEnabled(false);
                getUnit().getGUIElement("diseqcCombo").setEnabled(false);
                getUnit().getGUIElement("inputSatControlSymbolRate").setEnabled(false);
                getUnit().getGUIElement("codeRateField").setEnabled(false);
                getUnit().getGUIElement("inputSatControlLOFreq").setEnabled(false);
                getUnit().getGUIElement("inputSatControlFreq").setEnabled(false);
                getUnit().getGUIElement("inputSatControlZFFreq").setEnabled(false);
                getUnit().getGUIElement("lockStateField").setEnabled(false);
                getUnit().getGUIElement("frontendModeField").setEnabled(false);
                getUnit().getGUIElement("snrField").setEnabled(false);
                updateProgramFilterCombo(true);
                getUnit().getGUIElement("versionWatchCombo").setEnabled(false);
                getUnit().getGUIElement("nitInsertModeField").setEnabled(false);
                getUnit().getGUIElement("catModeCheck").setEnabled(false);
                getUnit().getGUIElement("catOperatorIDField").setEnabled(false);
                getUnit().getGUIElement("qamStepCombo").setEnabled(true);
                getUnit().getGUIElement("qamSpectrumCombo").setEnabled(true);
                getUnit().getGUIElement("outputSymbolRateSpinner").setEnabled(true);
                frame.setTabEnabledAt(programFilterTabIndex, false);
                frame.setTabEnabledAt(pidTabIndex, false);
                frame.setTabEnabledAt(ciTabIndex, false);
                if (getUnitSWVersionNumber() >= 0.4)
                {
                    getUnit().getGUIElement("dataRateUtilizationField").setEnabled(false);
                }
                break;
            case 2:
                getUnit().getGUIElement("inputSwitchCombo").setEnabled(false);
                getUnit().getGUIElement("inputSatControlSat").setEnabled(false);
                getUnit().getGUIElement("inputSatControlTransponder").setEnabled(false);
                getUnit().getGUIElement("diseqcCombo").setEnabled(false);
                getUnit().getGUIElement("inputSatControlSymbolRate").setEnabled(false);
                getUnit().getGUIElement("codeRateField").setEnabled(false);
                getUnit().getGUIElement("inputSatControlLOFreq").setEnabled(false);
                getUnit().getGUIElement("inputSatControlFreq").setEnabled(false);
                getUnit().getGUIElement("inputSatControlZFFreq").setEnabled(false);
                getUnit().getGUIElement("lockStateField").setEnabled(false);
                getUnit().getGUIElement("frontendModeField").setEnabled(false);
                getUnit().getGUIElement("snrField").setEnabled(false);
                updateProgramFilterCombo(true);
                getUnit().getGUIElement("versionWatchCombo").setEnabled(false);
                getUnit().getGUIElement("nitInsertModeField").setEnabled(false);
                getUnit().getGUIElement("catModeCheck").setEnabled(false);
                getUnit().getGUIElement("catOperatorIDField").setEnabled(false);
                getUnit().getGUIElement("qamStepCombo").setEnabled(false);
                getUnit().getGUIElement("qamSpectrumCombo").setEnabled(false);
                getUnit().getGUIElement("outputSymbolRateSpinner").setEnabled(false);
                frame.setTabEnabledAt(programFilterTabIndex, false);
                frame.setTabEnabledAt(pidTabIndex, false);
                frame.setTabEnabledAt(ciTabIndex, false);
                if (getUnitSWVersionNumber() >= 0.4)
                {
                    getUnit().getGUIElement("dataRateUtilizationField").setEnabled(false);
                }
                break;
            default:
                LOGGER.error("UfoCompactControllerUFO371TP.updateAfterQAMModeChange(): Unknown QAM mode: " + qamMode);
                break;
        }
    }

    public void handleOutputSymbolRateEvent()
    {
        handleOutputSymbolRateEvent(true);
    }

    public void handleOutputSymbolRateEvent(boolean async)
    {
        // The spinner value is multiplied by 1000 before encoding, e.g. 6.9 becomes 6900; the
        // parameter keeps the unscaled value.
        float outputSymbolRate = (Float) getUnit().getGUIElement("outputSymbolRateSpinner").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
        getUnit().getParameter("outputSymbolRate").setValue(new Float(outputSymbolRate));
        setChannelUnitModified(true);
        byte[] data = HexCodeUtility.fromFloat(outputSymbolRate * 1000.0F, true);
        Runnable runnable = new OutputSymbolRateTransferTask(this, data);
        if (async)
        {
            THREAD_POOL.execute(runnable);
        }
        else
        {
            runnable.run();
        }
    }

    public void resetCIConfigParamValues()
    {
        // State 4 is shown as the unknown status for a present slot by updateCiSlotState. Clearing
        // the module names makes updateCiSlotState read them again once a slot reports state 2 or
        // 3.
        getUnit().getParameter("slotState0").setValue((byte) 4);
        getUnit().getParameter("slotState1").setValue((byte) 4);
        getUnit().getParameter("moduleName0").setValue("");
        getUnit().getParameter("moduleName1").setValue("");
    }

    @Override
    public void initGUIComponents()
    {
        // The base class initialises first; the unit-specific part then runs through
        // InvocationUtility.invokeASAP.
        super.initGUIComponents();
        InvocationUtility.invokeASAP(new InitGuiComponentsTask(this));
    }

    /**
     * Copies stored parameters into the GUI elements, passing false as the last argument of every
     * setGUIObjectValue call. It uses frame, programFilterController, pidListController and
     * ciConfigPanel, so the tabs and panels must already exist.
     */
    public void initGUIComponentsInternal()
    {
        short satId = getUnit().getParameter("satID").getShortValue();
        Satellite sat = SatController.getInstance().getSatellite(satId);
        if (sat == null)
        {
            // An unknown satellite id deselects the satellite list with index -1.
            getUnit().getGUIElement("inputSatControlSat").setGUIObjectValue(-1, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
        }
        else
        {
            getUnit().getGUIElement("inputSatControlSat").setGUIObjectValue(sat, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        }
        String transponderLabel = RESOURCE_BUNDLE.getString("ChannelUnit.transponder");
        getUnit().getSatControlElement("inputSatControl").getControl().getView().getProgListGroup().setLabelText(transponderLabel);
        byte diseqc = (Byte) getUnit().getParameter("diseqc").getValue();
        getUnit().getGUIElement("diseqcCombo").setGUIObjectValue(diseqc, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
        int loFrequency = (Integer) getUnit().getParameter("loFrequency").getValue();
        getUnit().getGUIElement("inputSatControlLOFreq").setGUIObjectValue(loFrequency, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        float inputFrequency = (Float) getUnit().getParameter("inputFrequency").getValue();
        if (sat != null)
        {
            // The transponder text is built from float concatenation, so LO 9750 and input 1200
            // show as "10950.0 MHz (name)"; without a known transponder name the transponder
            // element is left as it was.
            float transponderFrequency = loFrequency + inputFrequency;
            String transponderName = SatController.getInstance().getTransponderName(sat.getFirstId(), transponderFrequency);
            if (transponderName != null)
            {
                getUnit().getGUIElement("inputSatControlTransponder").setGUIObjectValue(transponderFrequency + " " + "MHz" + " (" + transponderName + ")",
                        GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
            }
        }
        getUnit().getGUIElement("inputSatControlZFFreq").setGUIObjectValue(inputFrequency, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        getUnit().getSatControlElement("inputSatControl").getControl().handleLOFreq();
        float inputSymbolRate = (Float) getUnit().getParameter("inputSymbolRate").getValue();
        getUnit().getGUIElement("inputSatControlSymbolRate").setGUIObjectValue(inputSymbolRate, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        byte catOperatorId = ((Byte) getUnit().getParameter("catOperatorID").getValue()).byteValue();
        // The operator byte becomes two characters in upper case, and the text filter then limits
        // the field to two hexadecimal digits, which keeps handleCatOperatorIdField within one
        // byte.
        String catOperatorText = HexCodeUtility.toString(catOperatorId, 2, false).toUpperCase(Locale.ENGLISH);
        ((UswTextFieldGroup) (Object) getUnit().getGUIElement("catOperatorIDField").getGUIObject()).setTextDocument(new TextFilterUtility("0123456789abcdefABCDEF", 2));
        getUnit().getGUIElement("catOperatorIDField").setGUIObjectValue(catOperatorText, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        getUnit().getGUIElement("dataRateUtilizationField").setEnabled(getUnitSWVersionNumber() >= 0.4);
        updateAfterQAMModeChange();
        // The spinner minimum is captured only once; zero means not yet captured.
        // updatePollingGUIComponents uses it as the floor of the red indicator.
        if (minOutputSymbolRate == 0.0)
        {
            minOutputSymbolRate = ((UswJSpinnerGroup) (Object) getUnit().getGUIElement("outputSymbolRateSpinner").getGUIObject()).getMinValue();
        }
        byte numCISlots = (Byte) getUnit().getParameter("numCISlots").getValue();
        byte qamMode = (Byte) getUnit().getParameter("qamMode").getValue();
        // The program filter table is told how many CI slots exist before the tabs are enabled.
        programFilterController.setNumberOfCiSlots(numCISlots);
        frame.setTabEnabledAt(programFilterTabIndex, qamMode == 0);
        frame.setTabEnabledAt(pidTabIndex, qamMode == 0);
        pidListController.setEnabled(getPortController().getControlPanel().isConnected());
        ciConfigPanel.setNumberOfSlots(numCISlots);
        // Same CI tab rule as in updateAfterQAMModeChange, with QAM mode 0 added here.
        frame.setTabEnabledAt(ciTabIndex, getPortController().getControlPanel().isConnected() && numCISlots > 0 && qamMode == 0);
    }

    protected boolean closeAdditionalDialogs()
    {
        return true;
    }

    @Override
    public boolean isChannelUnitModified()
    {
        // The table dirty flags count only while both table controllers exist; before the tabs are
        // built or after dispose only the base flag is used.
        if (programFilterController != null && pidListController != null)
        {
            return super.isChannelUnitModified() || programFilterController.isDirty() || pidListController.isDirty();
        }
        return super.isChannelUnitModified();
    }

    /**
     * Bit value 2 of lockState gives the locked text in blue; otherwise bit value 1 gives the read
     * text and no bit the unlocked text, both in red. For example 3 is locked, 1 is read and 0 is
     * unlocked.
     */
    public void updateLockField()
    {
        byte lockState = (Byte) getUnit().getParameter("lockState").getValue();
        // When disconnected the stored lock state is forced to 0 as well, so later checks of the
        // parameter see no lock.
        if (!getPortController().getControlPanel().isConnected())
        {
            lockState = 0;
            getUnit().getParameter("lockState").setValue((byte) 0);
        }
        String lockText;
        if ((lockState & 2) != 0)
        {
            lockText = RESOURCE_BUNDLE.getString("ChannelUnit.locked");
        }
        else if ((lockState & 1) != 0)
        {
            lockText = RESOURCE_BUNDLE.getString("ChannelUnit.read");
        }
        else
        {
            lockText = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
        }
        Color color = (lockState & 2) == 0 ? Color.RED : Color.BLUE;
        getUnit().getGUIElement("lockStateField").setGUIObjectValue(lockText, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        ((UswTextFieldGroup) (Object) getUnit().getGUIElement("lockStateField").getGUIObject()).setTextColor(color);
    }

    /**
     * Yields an output symbol rate only for a locked input, bit value 2, with QAM mode neither 1
     * nor 2; every other case returns 0.
     */
    public double calcOutputSymbolRate()
    {
        byte lockState = (Byte) getUnit().getParameter("lockState").getValue();
        byte qamMode = (Byte) getUnit().getParameter("qamMode").getValue();
        double outputSymbolRate;
        if ((lockState & 2) != 0 && qamMode != 1 && qamMode != 2)
        {
            float inputSymbolRate = (Float) getUnit().getParameter("inputSymbolRate").getValue();
            String codeRate = (String) getUnit().getParameter("codeRate").getValue();
            byte inputModulation = (Byte) getUnit().getParameter("inputModulation").getValue();
            // The stored QAM step index is offset by 4 before SymbolrateCalculator, so index 2 is
            // passed as 6, and the modulation byte is raised by one for Coderate.getCodeRate.
            byte qamStep = (byte) (((Byte) getUnit().getParameter("qamStep").getValue()).byteValue() + 4);
            outputSymbolRate = SymbolrateCalculator.calcDvbCSymbolrate(inputSymbolRate, inputModulation, Coderate.getCodeRate(inputModulation + 1, codeRate), qamStep);
        }
        else
        {
            outputSymbolRate = 0.0;
        }
        return outputSymbolRate;
    }

    /**
     * Refreshes lock, SNR, code rate, frontend mode, combos, NIT insert mode, output symbol rate
     * indicator, CI slots and data rate from the stored parameters; it returns at once while no
     * frame exists.
     */
    public void updatePollingGUIComponents(boolean initialUpdate)
    {
        if (frame == null)
        {
            return;
        }
        updateLockField();
        byte lockState = (Byte) getUnit().getParameter("lockState").getValue();
        // SNR and code rate are shown only when bit value 1 of the lock state is set; otherwise
        // the code rate field reads "---".
        String snrText = SnrUtility.convertToString(getUnit().getParameter("snr").getValue(), (lockState & 1) != 0);
        getUnit().getGUIElement("snrField").setGUIObjectValue(snrText, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        String codeRate = (String) getUnit().getParameter("codeRate").getValue();
        String codeRateText = (lockState & 1) != 0 && codeRate != null && codeRate.length() > 0 ? codeRate : "---";
        getUnit().getGUIElement("codeRateField").setGUIObjectValue(codeRateText, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        Byte frontendMode = (Byte) getUnit().getParameter("frontendMode").getValue();
        Byte inputModulation = (Byte) getUnit().getParameter("inputModulation").getValue();
        String frontendModeText;
        if ((lockState & 1) != 0 && frontendMode != null)
        {
            // Frontend mode 0 shows as DVB-S and any other value as DVB-S2; modulation 1 adds 8PSK
            // and any other value QPSK, e.g. "DVB-S2 / 8PSK".
            frontendModeText = frontendMode.byteValue() == 0 ? "DVB-S" : "DVB-S2";
            if (inputModulation != null)
            {
                frontendModeText = frontendModeText + " / " + (inputModulation.byteValue() == 1 ? "8PSK" : "QPSK");
            }
        }
        else
        {
            frontendModeText = "---";
        }
        getUnit().getGUIElement("frontendModeField").setGUIObjectValue(frontendModeText, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        byte prgFilterOnOff = (Byte) getUnit().getParameter("prgFilterOnOff").getValue();
        // The program filter and CAT combos are written only when their index differs from the
        // parameter.
        if (prgFilterOnOff != ((Integer) getUnit().getGUIElement("prgFilterCombo").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue())
        {
            getUnit().getGUIElement("prgFilterCombo").setGUIObjectValue(prgFilterOnOff, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
        }
        byte catMode = (Byte) getUnit().getParameter("catMode").getValue();
        if (catMode != ((Integer) getUnit().getGUIElement("catModeCheck").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue())
        {
            getUnit().getGUIElement("catModeCheck").setGUIObjectValue(catMode, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
        }
        byte qamMode = (Byte) getUnit().getParameter("qamMode").getValue();
        getUnit().getGUIElement("catOperatorIDField").setEnabled(catMode > 0 && qamMode == 0);
        String nitInsertModeText = "---";
        // The NIT insert mode text needs a connection and bit value 4 of the lock state. Values 0,
        // 1 and 2 map to the blocked, DVB-C NIT and original texts; other values keep "---" and
        // are logged.
        if (getPortController().getControlPanel().isConnected() && (lockState & 4) != 0)
        {
            byte nitInsertMode = (Byte) getUnit().getParameter("nitInsertMode").getValue();
            switch (nitInsertMode)
            {
                case 0:
                    nitInsertModeText = RESOURCE_BUNDLE.getString("ChannelUnit.blocked");
                    break;
                case 1:
                    nitInsertModeText = RESOURCE_BUNDLE.getString("ChannelUnit.nit.dvbc");
                    break;
                case 2:
                    nitInsertModeText = RESOURCE_BUNDLE.getString("ChannelUnit.original");
                    break;
                default:
                    LOGGER.error("UfoCompactControllerUFO371TP.updatePollingGUIComponents(): Unknown NIT Insert Mode: " + nitInsertMode);
                    break;
            }
        }
        getUnit().getGUIElement("nitInsertModeField").setGUIObjectValue(nitInsertModeText, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        // The computed output symbol rate is raised to at least the minimum captured at init. An
        // unlocked input gives 0, which is raised to that minimum.
        double outputSymbolRate = calcOutputSymbolRate();
        if (outputSymbolRate < minOutputSymbolRate)
        {
            outputSymbolRate = minOutputSymbolRate;
        }
        // The red indicator limit is set only when the value differs from the spinner's current
        // minimum.
        if (outputSymbolRate != ((UswJSpinnerGroup) (Object) getUnit().getGUIElement("outputSymbolRateSpinner").getGUIObject()).getMinValue())
        {
            ((UswJSpinnerGroup) (Object) getUnit().getGUIElement("outputSymbolRateSpinner").getGUIObject()).setRedIndicatorMinValue(outputSymbolRate);
        }
        // PID and service list handling needs software 0.3, a connected control panel and
        // parameter updates not disabled.
        if (getUnitSWVersionNumber() >= 0.3 && getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected()
                && !disableParamUpdate)
        {
            // Losing the lock after the initial update clears both lists and requests a reload; a
            // software version of exactly 9999.99 never clears them.
            if ((lockState & 2) == 0)
            {
                if (!initialUpdate && getUnitSWVersionNumber() != 9999.99)
                {
                    getUnit().getParameter("pidList").setValue("");
                    getUnit().getParameter("serviceList").setValue("");
                    reloadPending = true;
                }
            }
            else if (reloadPending)
            {
                reloadPending = false;
                THREAD_POOL.execute(new ReadFilterListsTask(this));
                if (frame.getSelectedTabIndex() == programFilterTabIndex && programFilterController.isEmpty())
                {
                    InvocationUtility.invokeASAP(new ProgramFilterTableInitTask(this));
                }
            }
        }
        // CI slot status is shown on the CI and program filter tabs; the UFZ firmware version only
        // on the CI tab when slots exist.
        if (frame.getSelectedTabIndex() == ciTabIndex || frame.getSelectedTabIndex() == programFilterTabIndex)
        {
            updateCiSlotState(0);
            updateCiSlotState(1);
        }
        if (frame.getSelectedTabIndex() == ciTabIndex && ((Byte) getUnit().getParameter("numCISlots").getValue()).byteValue() > 0)
        {
            ciConfigPanel.updateUfzFirmwareVersion();
        }
        // Data rate utilization uses the 0.4 threshold, the same at which its field is enabled.
        updateDataRateUtilization(getUnit().getParameter("lockState"), getUnit().getParameter("curDataRateUtilization"), getUnit().getParameter("maxDataRateUtilization"),
                isHFEnabled(GUIElement.TWIN.A), getUnit().getParameter("qamMode"), getUnit().getGUIElement("dataRateUtilizationField"), 0.4);
        updateProgramFilterCombo(false);
    }

    /**
     * Enables the program filter combo only if a service list is available and the QAM mode is 0.
     */
    private void updateProgramFilterCombo(boolean disable)
    {
        // disable is true for QAM modes 1 and 2 and always wins over the service list check.
        if (disable)
        {
            getUnit().getGUIElement("prgFilterCombo").setEnabled(false);
            return;
        }
        String serviceList = getUnit().getParameter("serviceList").getStringValue();
        // A null or empty list, or one starting with "0/", counts as no services: the combo is
        // disabled and set to index 0.
        if (serviceList != null && !serviceList.isEmpty() && !serviceList.startsWith("0/"))
        {
            byte qamMode = (Byte) getUnit().getParameter("qamMode").getValue();
            getUnit().getGUIElement("prgFilterCombo").setEnabled(qamMode == 0);
            // Offline, the combo is set from the stored prgFilterOnOff value.
            if (!getPortController().getControlPanel().isConnected())
            {
                Integer prgFilterOnOff = getUnit().getParameter("prgFilterOnOff").getByteValue().intValue();
                getUnit().getGUIElement("prgFilterCombo").setGUIObjectValue(prgFilterOnOff, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
            }
            return;
        }
        getUnit().getGUIElement("prgFilterCombo").setEnabled(false);
        getUnit().getGUIElement("prgFilterCombo").setGUIObjectValue(0, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
    }

    /**
     * Shows status and module name of the given CI slot; a missing module name is read from the unit.
     */
    private void updateCiSlotState(int slotIndex)
    {
        byte numCISlots = (Byte) getUnit().getParameter("numCISlots").getValue();
        byte slotState;
        String statusText;
        // Slots at or beyond numCISlots get state 4 and an empty status, and their names are never
        // updated.
        if (slotIndex >= numCISlots)
        {
            slotState = 4;
            statusText = "";
        }
        else
        {
            slotState = (Byte) getUnit().getParameter("slotState" + slotIndex).getValue();
            // Present slots map states 0 to 3 to the empty, inserted, name ok and session ok
            // texts; any other state, including 4, shows the unknown text.
            switch (slotState)
            {
                case 0:
                    statusText = RESOURCE_BUNDLE.getString("ci.cam.empty");
                    break;
                case 1:
                    statusText = RESOURCE_BUNDLE.getString("ci.cam.inserted");
                    break;
                case 2:
                    statusText = RESOURCE_BUNDLE.getString("ci.cam.nameok");
                    break;
                case 3:
                    statusText = RESOURCE_BUNDLE.getString("ci.cam.sessionok");
                    break;
                default:
                    statusText = RESOURCE_BUNDLE.getString("ci.cam.unknown");
                    break;
            }
        }
        ciConfigPanel.setStatusText(slotIndex, statusText);
        String moduleName;
        // Only states 2 and 3 carry a module name. A missing one is fetched by ReadModuleNameTask
        // and this call returns without updating the panel or the program filter.
        if (slotState >= 2 && slotState <= 3)
        {
            Parameter parameter = getUnit().getParameter("moduleName" + slotIndex);
            moduleName = (String) parameter.getValue();
            if (moduleName == null || moduleName.length() <= 0)
            {
                executeRunnable(new ReadModuleNameTask(this, parameter, slotIndex));
                return;
            }
        }
        else
        {
            moduleName = "";
        }
        // Names go to the parameter, the CI panel and the program filter controller only for
        // existing slots; other states clear the name.
        if (slotIndex < numCISlots)
        {
            getUnit().getParameter("moduleName" + slotIndex).setValue(moduleName);
            ciConfigPanel.setModuleName(slotIndex, moduleName);
            ciConfigPanel.updateEnableState();
            programFilterController.setCiModuleName(slotIndex, moduleName);
        }
    }

    /**
     * The payload length is the byte at index 3 minus one, copied from index 5; for example 0x21,
     * which is 33, gives 32 bytes from data[5] to data[36]. data[3] must be at least 1 and the
     * array long enough for the copy.
     */
    protected byte[] extractPollingData(byte[] data)
    {
        byte[] pollingData = new byte[(data[3] & 0xff) - 1];
        System.arraycopy(data, 5, pollingData, 0, pollingData.length);
        return pollingData;
    }

    protected void handlePollingParameter(byte[] data)
    {
        // Ignores data and only queues a PollingRefreshTask.
        InvocationUtility.invokeASAP(new PollingRefreshTask(this));
    }

    /**
     * Extracts every bunch parameter of the twin A polling set, then overrides the values that
     * need special decoding; without a polling set nothing is stored.
     */
    public void storePollingData(byte[] data)
    {
        BunchParameterSet pollingParameterSet = getUnit().getPollingParameterSet(GUIElement.TWIN.A);
        if (pollingParameterSet == null)
        {
            return;
        }
        for (Object element : pollingParameterSet.getBunchParameters())
        {
            ((BunchParameter) element).extract(this, data);
        }
        int snrOffset = pollingParameterSet.getBunchParameter("snr").getOffset();
        // SNR: the byte after the offset becomes the higher of two bytes in a zero-padded
        // four-byte array, and the converted value is divided by 10.
        float snr = HexCodeUtility.toFloat(new byte[] { 0, 0, data[snrOffset + 1], data[snrOffset] }) / 10.0F;
        getUnit().getParameter("snr").setValue(new Float(snr));
        byte codeRate = data[pollingParameterSet.getBunchParameter("codeRate").getOffset()];
        getUnit().getParameter("codeRate").setValue(getCodeRateString(codeRate));
        // lock state: little endian value in bytes 4..7
        int lockState = data[7] << 24 & 0xff000000 | data[6] << 16 & 0xff0000 | data[5] << 8 & 0xff00 | data[4] & 0xff;
        // Only data[4] survives the cast to byte, so bytes 02 00 00 00 store 2, which
        // updateLockField shows as locked.
        getUnit().getParameter("lockState").setValue((byte) lockState);
        byte prgFilterOnOff = data[pollingParameterSet.getBunchParameter("prgFilterOnOff").getOffset()];
        // Any non-zero filter byte is stored as 1, matching the two-entry program filter combo.
        getUnit().getParameter("prgFilterOnOff").setValue((byte) (prgFilterOnOff == 0 ? 0 : 1));
        // The CAT mode arrives doubled and is halved, so 2 becomes 1.
        byte catMode = (byte) (data[pollingParameterSet.getBunchParameter("catMode").getOffset()] / 2);
        getUnit().getParameter("catMode").setValue(catMode);
    }

    @Override
    public void storeAllDataToValues()
    {
        // The output channel name is derived from the output frequency on the DVB-C raster before
        // the base class stores all values.
        float outputFrequency = (Float) getUnit().getParameter("outputFrequency").getValue();
        getUnit().getParameter("outputChannel").setValue(ChannelRasterUtility.getChannelName(tvStandard, outputFrequency));
        super.storeAllDataToValues();
    }

    @Override
    protected boolean setAllParameters(byte[] data, GUIElement.TWIN twin)
    {
        double unitSWVersionNumber = getUnitSWVersionNumber();
        // Twin A parses the full parameter block; twin B handles the additional parameters; any
        // other twin returns false.
        if (twin.equals(GUIElement.TWIN.A))
        {
            // Fewer than 38 bytes or null data is logged and rejected with false.
            if (data != null && data.length >= 38)
            {
                // Polled fields are reset to defaults before the base extraction; snr, code rate
                // and lock state are decoded again below.
                getUnit().getParameter("codeRate").setValue("---");
                getUnit().getParameter("lockState").setValue(0);
                getUnit().getParameter("frontendMode").setValue(0);
                getUnit().getParameter("inputModulation").setValue(0);
                getUnit().getParameter("snr").setValue(0.0F);
                super.setAllParameters(data, twin);
                BunchParameterSet allParameterSet = getUnit().getAllParameterSet(GUIElement.TWIN.A);
                int symbolRateOffset = allParameterSet.getBunchParameter("inputSymbolRate").getOffset();
                // Same two-byte swap as SNR, divided by 1000, so the parameter holds the unscaled
                // rate that handleInputSymbolRateEvent multiplies back.
                float inputSymbolRate = HexCodeUtility.toFloat(new byte[] { 0, 0, data[symbolRateOffset + 1], data[symbolRateOffset] }) / 1000.0F;
                getUnit().getParameter("inputSymbolRate").setValue(new Float(inputSymbolRate));
                int snrOffset = allParameterSet.getBunchParameter("snr").getOffset();
                float snr = HexCodeUtility.toFloat(new byte[] { 0, 0, data[snrOffset + 1], data[snrOffset] }) / 10.0F;
                getUnit().getParameter("snr").setValue(new Float(snr));
                int codeRateOffset = allParameterSet.getBunchParameter("codeRate").getOffset();
                getUnit().getParameter("codeRate").setValue(getCodeRateString(data[codeRateOffset]));
                // lock state: little endian value in bytes 22..25
                int lockState = data[25] << 24 & 0xff000000 | data[24] << 16 & 0xff0000 | data[23] << 8 & 0xff00 | data[22] & 0xff;
                getUnit().getParameter("lockState").setValue((byte) lockState);
                int outputSymbolRateOffset = allParameterSet.getBunchParameter("outputSymbolRate").getOffset();
                float outputSymbolRate = HexCodeUtility.toFloat(new byte[] { 0, 0, data[outputSymbolRateOffset + 1], data[outputSymbolRateOffset] }) / 1000.0F;
                getUnit().getParameter("outputSymbolRate").setValue(new Float(outputSymbolRate));
                int outputFrequencyOffset = allParameterSet.getBunchParameter("outputFrequency").getOffset();
                // The output frequency uses all four bytes in reverse order, then is divided by
                // 1000.
                float outputFrequency = HexCodeUtility.toFloat(new byte[] { data[outputFrequencyOffset + 3], data[outputFrequencyOffset + 2], data[outputFrequencyOffset + 1],
                        data[outputFrequencyOffset] }) / 1000.0F;
                getUnit().getParameter("outputFrequency").setValue(new Float(outputFrequency));
                byte prgFilterOnOff = data[allParameterSet.getBunchParameter("prgFilterOnOff").getOffset()];
                getUnit().getParameter("prgFilterOnOff").setValue((byte) (prgFilterOnOff == 0 ? 0 : 1));
                byte catMode = (byte) (data[allParameterSet.getBunchParameter("catMode").getOffset()] / 2);
                getUnit().getParameter("catMode").setValue(catMode);
                // From software 0.3 the PID and service lists are also read from the unit into
                // their parameters.
                if (getUnitSWVersionNumber() >= 0.3)
                {
                    PidUtil.getAndStoreAllPidsV2(this, 2, getUnit().getParameter("pidList"));
                    ProgramFilterUtil.getAndStoreActiveServicesV2(this, 2, getUnit().getParameter("serviceList"));
                }
                return true;
            }
            String length = data == null ? "<null>" : String.valueOf(data.length);
            LOGGER.warn("UfoCompactControllerUFO371TP.setAllParameters(...): Unable to extract all parameters, because the data array is too short (is: " + length + " / min: " + 38
                    + ")!");
            return false;
        }
        if (twin.equals(GUIElement.TWIN.B))
        {
            // Below 0.6 twin B is accepted without parsing. With additionalParamsVersion 1, the
            // tmpSatID and tmpLoFrequency values read by the base class become satID and
            // loFrequency.
            if (unitSWVersionNumber >= 0.6)
            {
                super.setAllParameters(data, twin);
                short additionalParamsVersion = getUnit().getParameter("additionalParamsVersion").getShortValue().shortValue();
                if (additionalParamsVersion == 1)
                {
                    getUnit().getParameter("satID").setShortValue(getUnit().getParameter("tmpSatID").getShortValue());
                    getUnit().getParameter("loFrequency").setIntValue(getUnit().getParameter("tmpLoFrequency").getIntValue());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Matches the dialog.step calls in uploadAllData2Unit: 18 common steps plus one
     * additional-parameters step from 0.6, or separate satellite and LO steps below 0.6, giving 19
     * or 20.
     */
    public int getNumberOfUploadAllSteps()
    {
        if (getUnitSWVersionNumber() < 0.6)
        {
            return 20;
        }
        return 19;
    }

    /**
     * Writes every setting to the unit in a fixed order using the synchronous handler variants,
     * advancing the dialog once per step.
     */
    public void uploadAllData2Unit(DefaultProgressDialog dialog)
    {
        // The filter lists are captured before any transfer and written back just before they are
        // saved, so the upload stores the lists held at its start.
        String serviceList = (String) getUnit().getParameter("serviceList").getValue();
        String pidList = (String) getUnit().getParameter("pidList").getValue();
        double unitSWVersionNumber = getUnitSWVersionNumber();
        // The port's communication lock is held for each block of transfers and released during
        // the waits between blocks.
        Lock communicationLock = getPortController().getCommunicationLock();
        communicationLock.lock();
        try
        {
            handleActionsOfGUIElement("versionWatchCombo");
            dialog.step();
            // From 0.6 satellite and LO go out in one additional-parameters write; older units get
            // the separate satellite and LO events.
            if (unitSWVersionNumber >= 0.6)
            {
                short satId = getUnit().getSatControlElement("inputSatControl").getControl().handleSatList();
                int loFrequency = getUnit().getSatControlElement("inputSatControl").getControl().handleLOFreq();
                getUnit().getParameter("additionalParamsVersion").setShortValue((short) 1);
                getUnit().getParameter("satID").setShortValue(satId);
                getUnit().getParameter("loFrequency").setValue(loFrequency);
                getUnit().getParameter("writeAdditionalParameters").transferToChannelUnit(this, false);
                dialog.step();
            }
            if (unitSWVersionNumber < 0.6)
            {
                handleSatEvent();
                dialog.step();
                handleLOFrequencyEvent();
                dialog.step();
            }
            handleActionsOfGUIElement("inputSwitchCombo");
            dialog.step();
            handleDiseqcEvent(false);
            dialog.step();
            handleInputSymbolRateEvent(false);
            dialog.step();
            handleOutputFrequencyEvent(false);
            dialog.step();
            handleActionsOfGUIElement("outputLevelCombo");
            dialog.step();
            handleActionsOfGUIElement("hfPowerCombo");
            dialog.step();
            handleActionsOfGUIElement("qamStepCombo");
            dialog.step();
            handleActionsOfGUIElement("qamModeCombo");
            dialog.step();
            handleActionsOfGUIElement("qamSpectrumCombo");
            dialog.step();
            handleOutputSymbolRateEvent(false);
            dialog.step();
        }
        finally
        {
            communicationLock.unlock();
        }
        // The input frequency is sent outside the lock, between a 4000 ms and a 2000 ms
        // sleepWhenConnected.
        sleepWhenConnected(4000L);
        handleInputFrequencyEvent(false);
        dialog.step();
        sleepWhenConnected(2000L);
        communicationLock.lock();
        try
        {
            handleCatOperatorIdField(false);
            dialog.step();
            handleCatModeCheck(false);
            dialog.step();
            ciConfigPanel.transferAllParameterValues();
            dialog.step();
            getUnit().getParameter("serviceList").setValue(serviceList);
            getUnit().getParameter("pidList").setValue(pidList);
            // Filter and PID tables are saved only for software 0.3 and when connected, but the
            // dialog steps regardless, which keeps the count equal to getNumberOfUploadAllSteps.
            if (getUnitSWVersionNumber() >= 0.3 && getPortController() != null && getPortController().getControlPanel() != null
                    && getPortController().getControlPanel().isConnected())
            {
                ProgramFilterUtil.saveAllProgramFilterV2(this, false, getUnit().getParameter("serviceList"));
            }
            dialog.step();
            if (getUnitSWVersionNumber() >= 0.3 && getPortController() != null && getPortController().getControlPanel() != null
                    && getPortController().getControlPanel().isConnected())
            {
                PidUtil.saveAllPidsV2(this, false, getUnit().getParameter("pidList"));
            }
            dialog.step();
            handleProgramFilterCombo(false);
            dialog.step();
        }
        finally
        {
            communicationLock.unlock();
        }
    }

    /**
     * For example, byte 0 gives DVB_S_1_2's text and 15 gives DVB_S2_9_10's; negative or larger
     * values give "---".
     */
    public String getCodeRateString(byte codeRate)
    {
        if (codeRate >= 0 && codeRate < codeRateTable.length)
        {
            return codeRateTable[codeRate].toString();
        }
        return "---";
    }

    /**
     * Ends editing first so pending cell edits count as dirty. Online, a dirty table leads to a
     * yes/no question sheet handled by ProgramFilterSaveQuestionListener.
     */
    public void hideProgramFilterTable()
    {
        programFilterController.stopAllCellEditors();
        if (programFilterController.isDirty())
        {
            if (getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected())
            {
                String[] message = { RESOURCE_BUNDLE.getString("programfilter.msg.question1"), RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
                ProgramFilterSaveQuestionListener listener = new ProgramFilterSaveQuestionListener(this);
                JOptionPane pane = new JOptionPane(message, 3, 0);
                USW30Frame.getInstance().showJOptionPaneAsSheet(pane, listener);
                return;
            }
            // Offline, a dirty table is saved locally, reinitialised and the unit marked modified;
            // an unchanged table is only reinitialised.
            saveProgramFilterTable();
            programFilterController.init();
            setChannelUnitModified(true);
            return;
        }
        programFilterController.init();
    }

    public void hidePidTable()
    {
        pidListController.stopAllCellEditors();
        if (pidListController.isDirty())
        {
            String[] message = { RESOURCE_BUNDLE.getString("pid.msg.question1"), RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
            AnimatedSheetableJFrame.IPressButtonListener listener = new PidSaveQuestionListener(this);
            // Offline, the listener receives button 0 directly instead of showing a dialog.
            if (getPortController() == null || getPortController().getControlPanel() == null || !getPortController().getControlPanel().isConnected())
            {
                listener.buttonPressed(0);
                return;
            }
            JOptionPane pane = new JOptionPane(message, 3, 0);
            USW30Frame.getInstance().showJOptionPaneAsSheet(pane, listener);
        }
        else
        {
            pidListController.init();
        }
    }

    /**
     * Closes through the base class when neither table is dirty. Otherwise the question names the
     * program filter table if it is dirty, else the PID table.
     */
    @Override
    public void actionCloseButton(int buttonIndex, AnimatedSheetableJFrame.IPressButtonListener listener)
    {
        if (frame == null)
        {
            return;
        }
        programFilterController.stopAllCellEditors();
        pidListController.stopAllCellEditors();
        if (!programFilterController.isDirty() && !pidListController.isDirty())
        {
            super.actionCloseButton(buttonIndex, listener);
        }
        else
        {
            String[] message;
            if (programFilterController.isDirty())
            {
                message = new String[] { RESOURCE_BUNDLE.getString("programfilter.msg.question1"), RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
            }
            else
            {
                message = new String[] { RESOURCE_BUNDLE.getString("pid.msg.question1"), RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
            }
            AnimatedSheetableJFrame.IPressButtonListener closeListener = new CloseQuestionListener(this, buttonIndex, listener);
            // Online, a non-negative buttonIndex goes straight to CloseQuestionListener; a
            // negative index shows a yes/no/cancel sheet. Offline the unit is marked modified and
            // the listener gets button 0.
            if (getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected())
            {
                if (buttonIndex >= 0)
                {
                    closeListener.buttonPressed(buttonIndex);
                    return;
                }
                JOptionPane pane = new JOptionPane(message, 3, 1);
                USW30Frame.getInstance().showJOptionPaneAsSheet(pane, closeListener);
            }
            else
            {
                setChannelUnitModified(true);
                closeListener.buttonPressed(0);
            }
        }
    }

    @Override
    public boolean actionSaveButton(boolean confirm)
    {
        // Without a frame returns true without saving anything.
        if (frame == null)
        {
            return true;
        }
        // Dirty tables are saved offline before the base class save.
        saveAdditionalValuesOffline();
        return super.actionSaveButton(confirm);
    }

    public void saveAdditionalValuesOffline()
    {
        programFilterController.stopAllCellEditors();
        pidListController.stopAllCellEditors();
        if (programFilterController.isDirty())
        {
            saveProgramFilterTable();
        }
        if (pidListController.isDirty())
        {
            savePidTable();
        }
    }

    /**
     * The filter is switched on exactly when the table has an active service.
     */
    public boolean saveProgramFilterTable()
    {
        if (programFilterController.isServiceActive())
        {
            getUnit().getParameter("prgFilterOnOff").setValue((byte) 1);
        }
        else
        {
            getUnit().getParameter("prgFilterOnOff").setValue((byte) 0);
        }
        byte prgFilterOnOff = (Byte) getUnit().getParameter("prgFilterOnOff").getValue();
        // filterMode is prgFilterOnOff times 3: 0 when the filter is off, 3 when it is on.
        byte filterMode = (byte) (prgFilterOnOff + prgFilterOnOff * 2);
        return programFilterController.saveProgramFilterTable(filterMode, getUnit().getParameter("lockState"), new int[] { 2 },
                new Parameter[] { getUnit().getParameter("serviceList") }, new Parameter[] { getUnit().getParameter("serviceInfoList") }, getUnitSWVersionNumber() >= 0.3);
    }

    public void savePidTable()
    {
        pidListController.stopAllCellEditors();
        byte prgFilterOnOff = (Byte) getUnit().getParameter("prgFilterOnOff").getValue();
        // Same filterMode rule as saveProgramFilterTable.
        byte filterMode = (byte) (prgFilterOnOff + prgFilterOnOff * 2);
        if (pidListController.isDirty())
        {
            pidListController.savePidTable(filterMode, getUnit().getDisplayName(), getUnitSWVersionNumber() >= 0.3, new Parameter[] { getUnit().getParameter("pidList") });
        }
    }

    public boolean isHFEnabled(GUIElement.TWIN twin)
    {
        // Only twin A exists; hfPower 1 means enabled.
        if (!GUIElement.TWIN.A.equals(twin))
        {
            return false;
        }
        return ((Byte) getUnit().getParameter("hfPower").getValue()).byteValue() == 1;
    }

    public boolean isLocked(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin))
        {
            return false;
        }
        // Locked means bit value 2 of the lock state, the same bit updateLockField shows as
        // locked.
        return (((Byte) getUnit().getParameter("lockState").getValue()).byteValue() & 2) != 0;
    }

    public String getInputFrequency(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin))
        {
            return "";
        }
        float inputFrequency = (Float) getUnit().getParameter("inputFrequency").getValue();
        return DecimalSeparatorUtil.getLocalizedString(inputFrequency, 1, 2);
    }

    public String getOutputFrequency(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin))
        {
            return "";
        }
        float outputFrequency = (Float) getUnit().getParameter("outputFrequency").getValue();
        return DecimalSeparatorUtil.getLocalizedString(outputFrequency, 1, 2);
    }

    public String getOutputChannel(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin))
        {
            return "";
        }
        return getOutputChannelDvbC("outputFrequency");
    }

    public float getOutputSpectrumBegin(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin))
        {
            return 0.0F;
        }
        // Zero when RF output is off; otherwise the DVB-C spectrum edge computed from output
        // frequency and symbol rate.
        if (!isHFEnabled(twin))
        {
            return 0.0F;
        }
        float outputFrequency = (Float) getUnit().getParameter("outputFrequency").getValue();
        float outputSymbolRate = (Float) getUnit().getParameter("outputSymbolRate").getValue();
        return BandWidthCalculator.getDvbCSpectrumBegin(tvStandard, outputFrequency, outputSymbolRate);
    }

    public float getOutputSpectrumEnd(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin))
        {
            return 0.0F;
        }
        if (!isHFEnabled(twin))
        {
            return 0.0F;
        }
        float outputFrequency = (Float) getUnit().getParameter("outputFrequency").getValue();
        float outputSymbolRate = (Float) getUnit().getParameter("outputSymbolRate").getValue();
        return BandWidthCalculator.getDvbCSpectrumEnd(tvStandard, outputFrequency, outputSymbolRate);
    }

    /**
     * Returns the transponder name at LO plus input frequency, or an empty string when the
     * satellite or transponder is unknown.
     */
    public String getProgramName(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin))
        {
            return "";
        }
        short satId = getUnit().getParameter("satID").getShortValue();
        Satellite sat = SatController.getInstance().getSatellite(satId);
        if (sat == null)
        {
            return "";
        }
        float inputFrequency = (Float) getUnit().getParameter("inputFrequency").getValue();
        int loFrequency = (Integer) getUnit().getParameter("loFrequency").getValue();
        String transponderName = SatController.getInstance().getTransponderName(sat.getFirstId(), inputFrequency + loFrequency);
        if (transponderName == null)
        {
            return "";
        }
        return transponderName;
    }

    public boolean hasToCheckBootStatusAfterSave()
    {
        return true;
    }

    /**
     * One ProgramFilterReadTask for twin A at the current transponder frequency, LO plus input
     * frequency.
     */
    public Collection createReadTasks()
    {
        short satId = getUnit().getParameter("satID").getShortValue();
        float transponderFrequency = (Float) getUnit().getParameter("inputFrequency").getValue() + ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
        ProgramFilterReadTask task = new ProgramFilterReadTask(this, getUnit().getDisplayName(), new GUIElement.TWIN[] { GUIElement.TWIN.A }, (byte) 0,
                new Parameter[] { getUnit().getParameter("serviceList") }, new Parameter[] { getUnit().getParameter("serviceInfoList") }, new short[] { satId },
                new float[] { transponderFrequency }, getUnitSWVersionNumber() >= 0.3);
        ArrayList tasks = new ArrayList();
        tasks.add(task);
        return tasks;
    }

    /**
     * Returns null unless the IDs are to be read from the unit.
     */
    public byte[] getNITTransponderIDs(int index, boolean fromUnit)
    {
        if (!fromUnit)
        {
            return null;
        }
        long startTime = System.currentTimeMillis();
        byte[] readData;
        // wait up to 10 seconds until the unit reports a lock
        do
        {
            readData = transferData(IPlugin.TransferMode.READ, new byte[] { 1, 0, 12, 2, getUnit().getParameter("lockState").getUfoParam(), 0 }, true);
            if (System.currentTimeMillis() - startTime > 10000L)
            {
                return null;
            }
        }
        while (readData == null || readData.length < 6 || readData[4] != 0 || (readData[5] & 2) == 0);
        if (nitUtility == null)
        {
            nitUtility = new NITUtility2(this, 150000L);
        }
        // Reads the transponder IDs through the NIT helper with index 1.
        return nitUtility.getNITTransponderIDs(1);
    }

    public boolean setNITActive(boolean active, boolean transfer)
    {
        // Each NIT method creates the helper on first use with the same arguments.
        if (nitUtility == null)
        {
            nitUtility = new NITUtility2(this, 150000L);
        }
        return nitUtility.setNITActive(active, transfer, getUnit().getParameter("lockState"));
    }

    public Future ensureNITIsActive(boolean enforce)
    {
        byte hfPower = ((Byte) getUnit().getParameter("hfPower").getValue()).byteValue();
        // With RF output off, hfPower 0, returns an already completed future holding TRUE without
        // contacting the unit.
        if (hfPower == 0)
        {
            return new FinalFuture(Boolean.TRUE);
        }
        if (nitUtility == null)
        {
            nitUtility = new NITUtility2(this, 150000L);
        }
        return nitUtility.ensureNITIsActive(enforce, getUnit().getParameter("lockState"));
    }

    public boolean setNITNetworkID(int networkId)
    {
        if (nitUtility == null)
        {
            nitUtility = new NITUtility2(this, 150000L);
        }
        return nitUtility.setNITNetworkID(networkId);
    }

    public boolean setNITNetworkName(String networkName)
    {
        if (nitUtility == null)
        {
            nitUtility = new NITUtility2(this, 150000L);
        }
        return nitUtility.setNITNetworkName(networkName);
    }

    public boolean setNITNetworkVersion(byte networkVersion)
    {
        if (nitUtility == null)
        {
            nitUtility = new NITUtility2(this, 150000L);
        }
        return nitUtility.setNITNetworkVersion(networkVersion);
    }

    public INitStoreCommandGenerator getNitStoreCommandGenerator()
    {
        // Generation 3 below software 0.5, generation 4 from 0.5.
        if (getUnitSWVersionNumber() < 0.5)
        {
            return nitGeneratorQam3;
        }
        return nitGeneratorQam4;
    }

    public boolean storeNITCommand(byte[] command)
    {
        // Success means a non-null reply to the write.
        return transferData(IPlugin.TransferMode.WRITE, command, true) != null;
    }

    public boolean clearNITParameters()
    {
        if (nitUtility == null)
        {
            nitUtility = new NITUtility2(this, 150000L);
        }
        return nitUtility.clearNITParameters();
    }

    public boolean supportsOtherUnitScan()
    {
        return false;
    }

    public void setNITMemory(float frequency, float symbolRate, int index)
    {
    }

    /**
     * Only returns the command bytes; sending them is left to the caller.
     */
    public byte[] resetNITMemory()
    {
        return new byte[] { 1, 0, 16, 0 };
    }

    public boolean setUpNITTable()
    {
        if (nitUtility == null)
        {
            nitUtility = new NITUtility2(this, 150000L);
        }
        return nitUtility.setUpNITTable();
    }

    public double getSupportedLcnVersion()
    {
        // Returns -1 below software 0.5, the same threshold at which the LCN lists below are
        // empty.
        if (getUnitSWVersionNumber() < 0.5)
        {
            return -1.0;
        }
        return 1.0;
    }

    public List getCurrentOutputServices(int channelIndex)
    {
        if (getUnitSWVersionNumber() < 0.5)
        {
            return Collections.emptyList();
        }
        // Only channel 0 exists; it maps to index 1 in the NIT helper.
        if (channelIndex != 0)
        {
            return Collections.emptyList();
        }
        if (nitUtility == null)
        {
            nitUtility = new NITUtility2(this, 150000L);
        }
        return nitUtility.getCurrentOutputServices(1);
    }

    public List getStoredLcnEntries(int channelIndex)
    {
        if (getUnitSWVersionNumber() < 0.5)
        {
            return Collections.emptyList();
        }
        // Same version and channel rules as getCurrentOutputServices.
        if (channelIndex != 0)
        {
            return Collections.emptyList();
        }
        if (nitUtility == null)
        {
            nitUtility = new NITUtility2(this, 150000L);
        }
        return nitUtility.getStoredLcnEntries(1);
    }

    public IPlugin.FilterTableTransferProtocolVersion getFilterTableTransferProtocolVersion()
    {
        // Protocol version 2 from software 0.5, version 1 before.
        if (getUnitSWVersionNumber() >= 0.5)
        {
            return IPlugin.FilterTableTransferProtocolVersion.VERSION2;
        }
        return IPlugin.FilterTableTransferProtocolVersion.VERSION1;
    }

    public Collection createReloadTasks()
    {
        return new LinkedList();
    }

    /**
     * Assigns the CI slot parameters to the CI configuration panel.
     */
    static void applyCiParameters(UfoCompactControllerUFO371TP controller)
    {
        // Pairs the slot 0 and slot 1 parameters for each CI setting; TS routing and module type
        // are added only from software 0.4. Requires ciConfigPanel to exist.
        Parameter[] pmtManagementModes = { controller.getUnit().getParameter("listManagementMode0"), controller.getUnit().getParameter("listManagementMode1") };
        controller.ciConfigPanel.setParameter(CIConfigPanelController.CIParameters.PmtManagementMode, pmtManagementModes);
        Parameter[] pmtChangeModes = { controller.getUnit().getParameter("capmtUpdateMode0"), controller.getUnit().getParameter("capmtUpdateMode1") };
        controller.ciConfigPanel.setParameter(CIConfigPanelController.CIParameters.PmtChangeMode, pmtChangeModes);
        if (controller.getUnitSWVersionNumber() >= 0.4)
        {
            Parameter[] tsRoutingModes = { controller.getUnit().getParameter("tsRoutingMode0"), controller.getUnit().getParameter("tsRoutingMode1") };
            controller.ciConfigPanel.setParameter(CIConfigPanelController.CIParameters.TsRoutingMode, tsRoutingModes);
            Parameter[] moduleTypes = { controller.getUnit().getParameter("moduleType0"), controller.getUnit().getParameter("moduleType1") };
            controller.ciConfigPanel.setParameter(CIConfigPanelController.CIParameters.ModuleType, moduleTypes);
        }
    }

    /**
     * Static entry to the private updateProgramFilterCombo.
     */
    static void refreshProgramFilterCombo(UfoCompactControllerUFO371TP controller, boolean disable)
    {
        controller.updateProgramFilterCombo(disable);
    }

    /**
     * Runs the base close behaviour without the dirty-table checks of this class's override.
     */
    void superActionCloseButton(int buttonIndex, AnimatedSheetableJFrame.IPressButtonListener listener)
    {
        super.actionCloseButton(buttonIndex, listener);
    }

    public static class UfoCompactFrameUFO371TP extends AbstractUfoCompactFrameBaseV1
    {
        public UfoCompactFrameUFO371TP(ChannelUnit unit)
        {
            super(unit, true);
        }
    }
}
