/*
 * Controls a multi-output channel unit in which each output, a "twin", has its own parameters and
 * GUI elements, looked up by name through getUnit(). GUI events for frequency, symbol rate,
 * modulation and utilization reset write the unit parameters and send a rescaled transfer clone to
 * the channel unit. Polling refreshes the lock, NIT-insert and utilization fields, and
 * uploadAllData2Unit replays every twin's settings while holding the port's communication lock.
 * setAllParameters decodes bulk read data back into parameters. All NIT work goes to a lazily
 * created NITUtility3. The controller also keeps one symbol-rate floor taken from twin A's
 * spinner.
 */
package de.zalbenex.usw30.plugins.units.ufm370;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;
import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.FinalFuture;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.BunchParameterSetResult;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.Value;
import de.zalbenex.usw30.plugins.nit.NITUtility3;
import de.zalbenex.usw30.plugins.nit.NitStoreCmdGenGeneration5Qam;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV2;

import java.awt.Color;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

public class Controller extends AbstractUfoCompactControllerBaseV2 implements INITChannelUnit {
    /**
     * The zero returned here is the version threshold that both resetMaxUtilization and
     * updatePollingGUIComponents pass to updateDataRateUtilization.
     */
    protected double getMinRequiredVersionForDataRateUtilization() {
		return 0;
	}

	/**
	 * This field is static, so every controller instance returns the same generator from
	 * getNitStoreCommandGenerator.
	 */
	private static final INitStoreCommandGenerator nitStoreCommandGenerator = new NitStoreCmdGenGeneration5Qam((byte) 0x00,(byte) 0x01);

    /**
     * Fixed DVB-C standard used for the channel-name lookup in storeAllDataToValues and for the
     * spectrum bounds in getOutputSpectrumBegin and getOutputSpectrumEnd.
     */
    private static final TvStandards tvStandard =  TvStandards.DVBC;

    /**
     * Only getNitUtility creates this, and dispose resets it to null, so the next NIT call after
     * dispose builds a new instance.
     */
    private NITUtility3 nitUtility;
    // live Parameter
    private double minOutputSymbolRate = 0;

    @Override
    public void actionCloseButton(int button, AnimatedSheetableJFrame.IPressButtonListener listener) {
        // Without a port frame the base close handling is skipped entirely.
        if (getPortFrame() == null) {
            return;
        }
        super.actionCloseButton(button, listener);
    }

    public boolean checkPollingParametersPrecondition() {
        return true;
    }

    @Override
    public boolean clearNITParameters() {
        return getNitUtility().clearNITParameters();
    }

    @Override
    protected boolean closeAdditionalDialogs() {
        return true;
    }
    
    private NITUtility3 getNitUtility() {
        if (nitUtility == null) {
            // Built on first use with this controller, the given timeout argument and the
            // READTSIDONID parameter name. Every NIT delegate below goes through this getter,
            // never through the field directly.
            nitUtility = new NITUtility3(this, 150000L,ParameterNamesEnum.READTSIDONID.getName());
        }
        return nitUtility;
    }
    
    @Override
    public Future ensureNITIsActive(boolean dontScan) {
        // twin is declared outside the loop so the twin whose HF power is 1 is still available
        // after the break. If no twin has HF on, or there are no identifiers, hfOn stays false.
        GUIElement.TWIN twin = null;
        boolean hfOn = false; // HF is off for all Twins;
        for (Iterator i = getChannelUnitIdentifiers().iterator(); i.hasNext();) {
            twin = (GUIElement.TWIN) i.next();
            if (getUnit().getParameter(ParameterNamesEnum.HFPOWER.getName(twin.getName())).getByteValue().byteValue() == 1) {
                // HF is ON at least for one Twin;
                hfOn = true;
                break;
            }
        }
        if (hfOn) {
            // Only the lock-state parameter of the first twin with HF on is handed to the NIT
            // utility.
            return getNitUtility().ensureNITIsActive(dontScan,getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twin.getName())));
        } else {
            // With HF off on every twin there is nothing to wait for, so an already completed
            // future holding TRUE is returned.
            return new FinalFuture(Boolean.TRUE);
        }
    }

    public double calcOutputSymbolRate(GUIElement.TWIN twin) {
        return 0;
    }

    public void handleDataRateUtilizationFieldButtonEvent(de.zalbenex.usw30.plugins.data.GUIElement guiElement) {
		GUIElement.TWIN twin = guiElement.getTwin();
		// The utilization reset button only needs the twin the pressed element belongs to.
		resetMaxUtilization(twin);
	}

	private void resetMaxUtilization(GUIElement.TWIN twin) {
    	String twinName = twin.getName();

		
    	Parameter resetMaxUtilizationParameter = getUnit().getParameter(ParameterNamesEnum.RESETMAXUTILIZATION.getName(twinName));
    	// The reset is written to the channel unit first, so the refresh below shows the values
    	// after the reset. The HF flag passed below is false rather than isHFEnabled(twin), unlike
    	// the polling refresh.
    	resetMaxUtilizationParameter.transferToChannelUnit(this, true);
    	updateDataRateUtilization((getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName))), 
    			(getUnit().getParameter(ParameterNamesEnum.UTILIZATION.getName(twinName))),
    			(getUnit().getParameter(ParameterNamesEnum.MAXUTILIZATION.getName(twinName))), 
    			false,
    			(getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName))),
    			(getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinName))),
    			getMinRequiredVersionForDataRateUtilization()
    	);
	}
  
    public void handleOutputFrequencyEvent(de.zalbenex.usw30.plugins.data.GUIElement guiElement) {
        GUIElement.TWIN twin = guiElement.getTwin();
        applyOutputFrequency(twin, true);
    }

    private void applyOutputFrequency(GUIElement.TWIN twin, boolean transferToChannelUnit) {
        String name = twin.getName();
        
        // The cast assumes the frequency control stores a Float in MHz. Any other stored type
        // makes this throw ClassCastException before anything is changed.
        float channelMhz = (Float) getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTCHANNELCONTOLFREQUENCY.getName(name)).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
        
        Parameter outputFrequenzParameter = getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(name));
        // The unit parameter keeps MHz, while the clone sent to the channel unit carries the value
        // times 1000. For example, 474.0 MHz is stored as 474.0 and transferred as 474000.0, which
        // setAllParameters divides back by 1000.
        outputFrequenzParameter.setValue(channelMhz);
        
        // The modified flag is set before the transfer, so it is raised even when
        // transferToChannelUnit is called with false during uploadAllData2Unit.
        setChannelUnitModified(true);
        
        // Only the clone is rescaled; the parameter seen by the GUI and by getOutputSpectrumBegin
        // stays in MHz.
        Parameter clone = outputFrequenzParameter.createTransferClone();
        clone.setValue(1000.0f * channelMhz);
        clone.transferToChannelUnit(this, transferToChannelUnit);
    }

    public void handleOutputSymbolRateEvent(de.zalbenex.usw30.plugins.data.GUIElement guiElement) {
        GUIElement.TWIN twin = guiElement.getTwin();
        applyOutputSymbolRate(twin, true);
    }

    private void applyOutputSymbolRate(GUIElement.TWIN twin, boolean transferToChannelUnit) {
        String name = twin.getName();
        
        // The spinner value goes straight into OUTPUTSYMBOLRATE, which getOutputSpectrumBegin and
        // getOutputSpectrumEnd later read as the symbol rate.
        float outputSymbolRateKsym = ((Float) getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(name)).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE)).floatValue();
        Parameter outputSymbolRateParameter = getUnit().getParameter(ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(name));
        outputSymbolRateParameter.setValue(outputSymbolRateKsym);
        setChannelUnitModified(true);
        
        // the transferred value is the symbol rate multiplied by 1000
        Parameter clone = outputSymbolRateParameter.createTransferClone();
        // The clone is retyped to Short because the channel unit takes the symbol rate as two
        // bytes, the same two bytes setAllParameters decodes.
        clone.setType(Value.TYPE.Short);
        // Math.round gives a long, and the cast keeps its low 16 bits. setAllParameters reads
        // those bytes back unsigned and divides by 1000, so 6.9 is sent as 6900 and reads back as
        // 6.9.
        clone.setShortValue((short) Math.round(outputSymbolRateKsym * 1000.0));
        clone.transferToChannelUnit(this, transferToChannelUnit);
    }

    @Override
    protected void handlePollingParameter(List parametersOfInstruction) {
        // The instruction's parameter list is not consulted. A PollingUpdateTask is queued through
        // InvocationUtility.invokeASAP and refreshes the GUI from the unit's parameters.
        InvocationUtility.invokeASAP(new PollingUpdateTask(this));
    }

    @Override
    public boolean hasToCheckBootStatusAfterSave() {
        return true;
    }

    @Override
    public void hideCard(String tabName) {
        LOGGER.info("hideSelectionCard " + tabName);
    }

    @Override
    public void hideTab(String tabName) {
        LOGGER.info("hideTab " + tabName);
    }

    @Override
    public void initGUIComponents() {
        super.initGUIComponents();
        // Base initialisation runs first, and GuiInitTask is queued after it, so the task finds
        // the base components already set up.
        InvocationUtility.invokeASAP(new GuiInitTask(this));
    }

    @Override
    public void destroyPortFrame() {
        super.destroyPortFrameCommon();
    }

    @Override
    public void initPortFrame() {
        // A second call while a port frame exists does nothing, so at most one PortFrameInitTask
        // is queued per frame.
        if (getPortFrame() != null)
            return;
        InvocationUtility.invokeASAP(new PortFrameInitTask(this));
    }

    public void initGUIComponents(GUIElement.TWIN twin) {
        String twinName = twin.getName();
        byte qamModulation = getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)).getByteValue().byteValue();
        // Enabled for modulation 0 only. updateAfterQAMModulationChange, called next, sets this
        // field again with the same result.
        getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(twinName)).setEnabled(qamModulation == 0 ? true : false);
        // These two enables hold for modulation 0 only. For modulations 1 and 2 the
        // updateAfterQAMModulationChange call that follows disables them again, so the order of
        // these calls matters.
        getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinName)).setEnabled(true);
        getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(twinName)).setEnabled(true);

        updateAfterQAMModulationChange(twin);

        // Only twin A's spinner supplies the floor, and only while it is still 0. Initialising
        // other twins, or initialising A a second time, leaves it unchanged.
        if (GUIElement.TWIN.A.equals(twin)) {
            if (minOutputSymbolRate == 0) {
                minOutputSymbolRate = ((UswJSpinnerGroup) getUnit().getGUIElement(
                        GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(twin.getName())).getGUIObject())
                        .getMinValue();
            }
        }
        // Fills the polling fields right away instead of waiting for the first poll. That call
        // returns early when no port frame exists.
        updatePollingGUIComponents(twin, true);
    }

    public boolean setUpNITTable() {
        return getNitUtility().setUpNITTable();
    }

    public void showCard(String tabName) {
        LOGGER.info("showSelectionCard " + tabName);
    }

    public void showTab(String tabName) {
        LOGGER.info("showTab " + tabName);
    }

    @Override
    public void storeAllDataToValues() {
        float outputFrequenz = 0f;

        for (Iterator i = getChannelUnitIdentifiers().iterator(); i.hasNext();) {
            GUIElement.TWIN twin = null;
            // Null entries in the identifier list are skipped.
            if ((twin = (GUIElement.TWIN) i.next()) != null) {
                String twinName = twin.getName();

                // The channel name is derived from the stored MHz frequency through the DVB-C
                // raster. OUTPUTCHANNEL is refreshed here before the base class persists the
                // values, and getChannelUnitSummary later reads it.
                outputFrequenz = getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinName)).getFloatValue().floatValue();
                getUnit().getParameter(ParameterNamesEnum.OUTPUTCHANNEL.getName(twinName)).setValue(ChannelRasterUtility.getChannelName(tvStandard, outputFrequenz));
            }
        }
        
        super.storeAllDataToValues();
    }

    @Override
    public byte[] getBootStatusByteControllers() {
        // Fixed single controller byte for the boot-status check that
        // hasToCheckBootStatusAfterSave enables. The position used with it comes from
        // getBootStatusBytePosition.
        return new byte[] { 0x01};
    }

    @Override
    public int getBootStatusBytePosition() {
        return 8;
    }

    @Override
    protected String[] getBriefInformation() {
        List listContent = new LinkedList();

        // Twins are summarised in pairs, stepping two indices at a time. With multiplicity 4 the
        // loop builds pairs (0,1) and (2,3), with one blank row of five cells between them.
        for (int i = 0; i < getUnit().getTwinType().getMultiplicity(); i += 2) {
            if (i > 0) {
                // The blank row has five cells, matching getNumberOfTooltipColumns, so the flat
                // array keeps its row alignment.
                listContent.addAll(Arrays.asList(new String[] { "", "", "", "", "" }));
            }
            GUIElement.TWIN twinOut = GUIElement.TWIN.getTwinForIndex(i);
            GUIElement.TWIN twinOut2 = GUIElement.TWIN.getTwinForIndex(i + 1);
            listContent.addAll(getChannelUnitSummary(twinOut, twinOut2));
        }

        // The flat list becomes the tooltip lines, read five per row.
        return (String[]) listContent.toArray(new String[listContent.size()]);
    }
    
    public boolean setNITNetworkName(String networkName) {
        return getNitUtility().setNITNetworkName(networkName);
    }

    public boolean setNITNetworkID(int networkID) {
        return getNitUtility().setNITNetworkID(networkID);
    }
    
    public boolean setNITNetworkVersion(byte newNwVersion) {
        return getNitUtility().setNITNetworkVersion(newNwVersion);
    }
    
    
    /**
     * Summary of the output frequency and channel of the given pair of twins,
     * laid out in rows of five columns.
     */
    private List getChannelUnitSummary(GUIElement.TWIN twinOut, GUIElement.TWIN twinOut2) {
        // Builds three rows of five cells each, 15 strings in all. The columns are label, value,
        // spacer, label, value, with the first twin on the left and the second on the right.
        List list = new LinkedList();

        Controller controller = this;
        
        float outputFrequency1 = controller.getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinOut.getName())).getFloatValue().floatValue();
        float outputFrequency2 = controller.getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinOut2.getName())).getFloatValue().floatValue();
        String channel1 = controller.getUnit().getParameter(ParameterNamesEnum.OUTPUTCHANNEL.getName(twinOut.getName())).getStringValue();
        String channel2 = controller.getUnit().getParameter(ParameterNamesEnum.OUTPUTCHANNEL.getName(twinOut2.getName())).getStringValue();

        // The resource key is built from the twin description, so each twin needs its own
        // "ChannelUnit.channelUnit<description>.label" entry or the lookup fails.
        String channelUnitLabel1 = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnit" + twinOut.getDescription() + ".label");
        String channelUnitLabel2 = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnit" + twinOut2.getDescription() + ".label");

        list.add(channelUnitLabel1);
        list.add(" ");
        list.add(" ");
        list.add(channelUnitLabel2);
        list.add(" ");

        list.add(RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"));
        // The frequency is shown as stored in MHz, with a fixed " MHz" suffix.
        list.add(controller.getNonEmptyString(Float.valueOf(outputFrequency1)) + " " + "MHz");
        list.add(" ");
        list.add(RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"));
        list.add(controller.getNonEmptyString(Float.valueOf(outputFrequency2)) + " " + "MHz");

        list.add(RESOURCE_BUNDLE.getString("ChannelUnit.channel"));
        list.add(controller.getNonEmptyString(channel1));
        list.add(" ");
        list.add(RESOURCE_BUNDLE.getString("ChannelUnit.channel"));
        list.add(controller.getNonEmptyString(channel2));

        return list;
    }

    @Override
    public INitStoreCommandGenerator getNitStoreCommandGenerator() {
        return nitStoreCommandGenerator;
    }

    public List getStoredLcnEntries(int groupIndex) {
        return getNitUtility().getStoredLcnEntries(groupIndex);
    }
    
    public byte[] getNITTransponderIDs(int conditionValue, boolean checkLockState) {
        if (!checkLockState) {
            // When checkLockState is false, null is returned without reading anything from the
            // unit.
            return null;
        }
        // conditionValue is used here as a twin index and is also passed unchanged to the NIT
        // utility below.
        GUIElement.TWIN twinOut = GUIElement.TWIN.getTwinForIndex(conditionValue);
        long startTime = System.currentTimeMillis();
        boolean locked = false;
        // wait until the lock state has been read and the twin is locked
        do {
            // Each pass reads the lock state from the channel unit again. The loop ends once a
            // read succeeds and isLocked sees bit value 2 in the refreshed parameter.
            locked=(getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinOut.getName()))).transferFromChannelUnit(this);
            // After 10000 ms without a successful locked read, null is returned and the NIT
            // utility is never asked.
            if (System.currentTimeMillis() - startTime > 10000L) {
                return null;
            }
        } while (!locked || !isLocked(twinOut));
        // Reached only when the twin reported a lock within the time limit.
        return getNitUtility().getNITTransponderIDs(conditionValue);
    }

    @Override
    public List getCurrentOutputServices(int groupIndex) {
        return getNitUtility().getCurrentOutputServices(groupIndex);
    }

    @Override
    public int getNumberOfTooltipColumns() {
        return 5;
    }

    @Override
    public int getNumberOfUploadAllSteps() {
        // Seven progress steps per twin, one for each progressDialog.step call in
        // uploadAllData2Unit. Two twins therefore give 14 steps.
        return getTwinType().getMultiplicity() * 7;
    }

    public void updateAfterQAMModulationChange(GUIElement.TWIN twin) {
        String name = twin.getName();
        Parameter qamModulationParameter = getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(name));
        byte qamModulation = qamModulationParameter.getByteValue().byteValue();
        // Modulation 0 enables all seven controls and refreshes the lock field. Modulation 1 keeps
        // only the QAM mode combo and the symbol-rate spinner enabled. Modulation 2 disables all
        // seven. Any other value is only logged, and the enabled states stay as they were.
        switch (qamModulation) {
        case 0:
            getUnit().getGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(name)).setEnabled(true);
            getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(name)).setEnabled(true);
            getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(name)).setEnabled(true);
            getUnit().getGUIElement(GuiElementNamesEnum.QAMMODECOMBO.getName(name)).setEnabled(true);
            getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(name)).setEnabled(true);
            getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(name)).setEnabled(true);
            getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(name)).setEnabled(true);
            updateLockField(twin);
            break;
        case 1:
            getUnit().getGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(name)).setEnabled(false);
            getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(name)).setEnabled(false);
            getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(name)).setEnabled(false);
            getUnit().getGUIElement(GuiElementNamesEnum.QAMMODECOMBO.getName(name)).setEnabled(true);
            getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(name)).setEnabled(true);
            getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(name)).setEnabled(false);
            getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(name)).setEnabled(false);
            break;
        case 2:
            getUnit().getGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(name)).setEnabled(false);
            getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(name)).setEnabled(false);
            getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(name)).setEnabled(false);
            getUnit().getGUIElement(GuiElementNamesEnum.QAMMODECOMBO.getName(name)).setEnabled(false);
            getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(name)).setEnabled(false);
            getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(name)).setEnabled(false);
            getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(name)).setEnabled(false);
            break;
        default:
            LOGGER.error("UfoCompactControllerUFO372TP.updateAfterQAMModulationChange(...): Unknown QAM modulation: " + qamModulation);
        }
    }

    public void updateLockField(GUIElement.TWIN twin) {
        String name = twin.getName();
        Parameter lockstateParameter = getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(name));
        // The int lock state is narrowed to a byte and tested bit by bit. Bit value 2 selects the
        // "locked" text, else bit value 1 selects "read", else "unlocked". For example, 3 shows
        // locked, 1 shows read and 0 shows unlocked.
        byte lockRd = lockstateParameter.getIntValue().byteValue();
        // While the control panel is disconnected, the parameter itself is reset to 0. Later
        // readers such as isLocked and updatePollingGUIComponents therefore also see the twin as
        // unlocked.
        if (!getPortController().getControlPanel().isConnected()) {
            lockRd = (byte) 0;
            lockstateParameter.setIntValue(Integer.valueOf(0));
        }

        String lockStateString;

        if ((lockRd & 2) != 0) {
            lockStateString = RESOURCE_BUNDLE.getString("ChannelUnit.locked");
        } else if ((lockRd & 1) != 0) {
            lockStateString = RESOURCE_BUNDLE.getString("ChannelUnit.read");
        } else {
            lockStateString = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
        }

        // Blue only when bit value 2 is set. The "read" state is still shown in red.
        Color color = (lockRd & 2) == 0 ? Color.RED : Color.BLUE;
        getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(name)).setGUIObjectValue(lockStateString, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        ((UswTextFieldGroup) getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(name)).getGUIObject()).setTextColor(color);
    }

    public void updatePollingGUIComponents(GUIElement.TWIN twin, boolean checkOutputUtilizationLimit) {
        // Without a port frame there are no fields to refresh.
        if (getPortFrame() == null)
            return;
        byte lockRd;
        String name = twin.getName();

        updateLockField(twin);
        
        
        // Read again after updateLockField, because that call may have reset the parameter to 0
        // while disconnected.
        lockRd = getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(name)).getIntValue().byteValue();
        
        String nitInsertMode = "---";
    
        // The NIT insert mode is shown only when connected and when bit value 4 of the lock state
        // is set. Otherwise, and for unknown modes, the field shows "---".
        if (getPortController().getControlPanel().isConnected() && ((lockRd & 4) != 0)) {
            // NITINSERTMODE is looked up without a twin name, so every twin displays the same
            // unit-wide value.
            byte nitInsertMode2 = getUnit().getParameter(ParameterNamesEnum.NITINSERTMODE.getName()).getByteValue().byteValue();
    
            switch (nitInsertMode2) {
            case 0:
                nitInsertMode = RESOURCE_BUNDLE.getString("ChannelUnit.blocked");
                break;
            case 1:
                nitInsertMode = RESOURCE_BUNDLE.getString("ChannelUnit.nit.dvbc");
                break;
            case 2:
                nitInsertMode = RESOURCE_BUNDLE.getString("ChannelUnit.original");
                break;
            default:
                LOGGER.error("UfoCompactControllerUFO372TP.updatePollingGUIComponents(...): Unknown NIT Insert Mode: " + nitInsertMode2);
            }
        }
        getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(name)).setGUIObjectValue(nitInsertMode, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
        
        // calcOutputSymbolRate returns 0 here, so the floor minOutputSymbolRate decides the value
        // whenever it is positive.
        double outputSymbolRateMin = this.calcOutputSymbolRate(twin);
        if (outputSymbolRateMin < minOutputSymbolRate) {
            outputSymbolRateMin = minOutputSymbolRate;
        }
            
        double redIndicatorMin = ((UswJSpinnerGroup) getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(name)).getGUIObject()).getMinValue();
        // setRedIndicatorMinValue is called only when the floor differs from the spinner's minimum
        // value.
        if (outputSymbolRateMin != redIndicatorMin) {
            ((UswJSpinnerGroup) getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(name)).getGUIObject()).setRedIndicatorMinValue(outputSymbolRateMin);
        }
        
        {
        	// update datarateUtilization fields
        	updateDataRateUtilization((getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(name))), 
        			(getUnit().getParameter(ParameterNamesEnum.UTILIZATION.getName(name))),
        			(getUnit().getParameter(ParameterNamesEnum.MAXUTILIZATION.getName(name))), 
        			this.isHFEnabled(twin),
        			(getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(name))),
        			(getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(name))),
        			getMinRequiredVersionForDataRateUtilization()
        	);
        }

    }

    public void handleQAMModulationChangePostEvent(de.zalbenex.usw30.plugins.data.GUIElement guiElement) {
        GUIElement.TWIN twin = guiElement.getTwin();
        updateAfterQAMModulationChange(twin);
    }
    
    @Override
    public void uploadAllData2Unit(DefaultProgressDialog progressDialog) {
        // The communication lock is held across the whole upload, so the seven transfers per twin
        // run as one block. The finally clause releases the lock even if a step throws.
        Lock portLock = getPortController().getCommunicationLock();
        portLock.lock();
        try {
            for (Iterator iter = getChannelUnitIdentifiers().iterator(); iter.hasNext();) {
                GUIElement.TWIN twin = (GUIElement.TWIN) iter.next();
                String twinName = twin.getName();

                // Both apply methods run with false as the transfer flag, while the GUI handlers
                // pass true. The remaining steps replay each combo's actions through
                // handleActionsOfGUIElement.
                applyOutputFrequency(twin, false);
                progressDialog.step();
                handleActionsOfGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(twinName));
                progressDialog.step();
                handleActionsOfGUIElement(GuiElementNamesEnum.OUTPUTLEVELCOMBO.getName(twinName));
                progressDialog.step();
                handleActionsOfGUIElement(GuiElementNamesEnum.HFPOWERCOMBO.getName(twinName));
                progressDialog.step();
                handleActionsOfGUIElement(GuiElementNamesEnum.QAMMODECOMBO.getName(twinName));
                progressDialog.step();
                handleActionsOfGUIElement(GuiElementNamesEnum.QAMMODULATIONCOMBO.getName(twinName));
                progressDialog.step();
                // The symbol rate is written last, after the modulation settings. Each step is
                // followed by one progress step, seven per twin in total.
                applyOutputSymbolRate(twin, false);
                progressDialog.step();
            }
        } finally {
            portLock.unlock();
        }
    }

    /**
     * Returns the localized output frequency of the given twin.
     * @param twin the twin whose output frequency is wanted
     * @return String the current output frequency, empty for an invalid twin
     */
    public String getOutputFrequency(GUIElement.TWIN twin) {
        if (!isValidTwin(twin)) {
            return "";
        }

        // The MHz float is formatted with DecimalSeparatorUtil for the current locale.
        return DecimalSeparatorUtil
                .getLocalizedString(getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName())).getFloatValue()
                        .floatValue(), 1, 2);

    }

    public String getInputFrequency(GUIElement.TWIN twin) {

        if (!isValidTwin(twin)) {
            return "";
        }

        // Every valid twin reports "ASI" as its input.
        return "ASI";
    }

    public String getProgramName(GUIElement.TWIN twin) {
        return "";
    }

    public boolean isLocked(GUIElement.TWIN twin) {
        if (!isValidTwin(twin)) {
            return false;
        }

        byte lockRd = getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twin.getName())).getIntValue().byteValue();
        // Uses the same bit value 2 that updateLockField shows as "locked".
        if ((lockRd & 2) != 0) {
            return true;
        }
        return false;
    }

    public boolean isHFEnabled(GUIElement.TWIN twin) {
        if (!isValidTwin(twin)) {
            return false;
        }
        // Only byte value 1 counts as HF on; any other value counts as off.
        if (getUnit().getParameter(ParameterNamesEnum.HFPOWER.getName(twin.getName())).getByteValue().byteValue() == 1) {
            return true;
        }
        return false;
    }

    public String getOutputChannel(GUIElement.TWIN twin) {
        if (!isValidTwin(twin)) {
            return "";
        }

        // Hands the parameter name, not its value, to getOutputChannelDvbC.
        return getOutputChannelDvbC(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName()));
    }

    public String getVersion() {
        return "1.0";
    }

    public double getSupportedLcnVersion() {
    	return 1.0;
    }
    
    private boolean isValidTwin(GUIElement.TWIN twin) {
        // A twin is valid when its index is below the multiplicity; with multiplicity 2, indices 0
        // and 1 pass.
        if (twin.getIndex() < getTwinType().getMultiplicity())
            return true;
        else
            return false;
    }

    @Override
    public void dispose() {
        // The NIT helper is dropped before the base class disposes the rest.
        this.nitUtility = null;
        super.dispose();
    }

    public float getOutputSpectrumBegin(GUIElement.TWIN twin) {

        if (!isValidTwin(twin)) {
            return 0f;
        }
        
        // Invalid twins and twins with HF off report a spectrum of 0 to 0.
        if (!isHFEnabled(twin)) {
            return 0f;
        }

        // Frequency in MHz and symbol rate as stored by applyOutputSymbolRate or setAllParameters,
        // both passed to the DVB-C calculator.
        float outputFrequency = ((Float) getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName())).getFloatValue()).floatValue();
        float symbolRate = ((Float) getUnit().getParameter(ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(twin.getName())).getFloatValue()).floatValue();

        return BandWidthCalculator.getDvbCSpectrumBegin(tvStandard, outputFrequency, symbolRate);
    }

    public float getOutputSpectrumEnd(GUIElement.TWIN twin) {
        if (!isValidTwin(twin)) {
            return 0f;
        }
        
        if (!isHFEnabled(twin)) {
            return 0f;
        }
        
        float outputFrequency = ((Float) getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName())).getFloatValue()).floatValue();
        float symbolRate = ((Float) getUnit().getParameter(ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(twin.getName())).getFloatValue()).floatValue();
        // Same inputs as getOutputSpectrumBegin, so both ends describe one spectrum.
        return BandWidthCalculator.getDvbCSpectrumEnd(tvStandard, outputFrequency, symbolRate);
    }

	public boolean supportsOtherUnitScan() {
		return false;
	}

	public byte[] resetNITMemory() {
		// Returns a new fixed four-byte frame on every call.
		return new byte[] { 0x01, 0x00, 0x10, 0x00 };
	}
	
	public String getChannelUnitDesignation() {
		return RESOURCE_BUNDLE.getString("plugin.channelunit.designation.channelunit");
	}

	public String getTwinDesignation(GUIElement.TWIN twin) {
		// The twin number shown is one-based, so index 0 appears as 1.
		return RESOURCE_BUNDLE.getMessageFormatText("plugin.twin.designation.channelunit",
				new Object[] {Integer.valueOf(twin.getIndex() + 1)});
	}

	public String getTwinNumberingSchema(GUIElement.TWIN twin) {
		return Integer.toString(twin.getIndex() + 1);
	}

	@Override
	public boolean setAllParameters(BunchParameterSetResult bunchParameterSetResult) {
        // Only "KEY1" data gets extra decoding after the base class. "KEY2" and "KEY3" go to the
        // base class alone, and any other key returns true without changing anything.
        if ("KEY1".equals(bunchParameterSetResult.getBunchParameterSetInfo().getUniqueKey())) {
            IBunchParameterSetInfo bunchParameterSetInfo = bunchParameterSetResult.getBunchParameterSetInfo();
            if (bunchParameterSetInfo == null) {
                return false;
            }
            
            // The base class processes the data first. The per-twin values below then overwrite
            // the modulation, symbol rate and frequency it may have set.
            if (!super.setAllParameters(bunchParameterSetResult)) {
                return false;
            }
            
            for (Iterator iter = getChannelUnitIdentifiers().iterator(); iter.hasNext();) {
                GUIElement.TWIN twin = (GUIElement.TWIN) iter.next();
                String twinName = twin.getName();
                int offset = bunchParameterSetInfo.getBunchParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)).getOffset();
                // Raw modulation 3 turns HF off and stores modulation 0. Values 0 to 2 are copied
                // unchanged.
                if (bunchParameterSetResult.getData()[offset] == 3) {  // modulation 3 -> switch HF off and reset modulation
                    getUnit().getParameter(ParameterNamesEnum.HFPOWER.getName(twinName)).setValue(0);
                    getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)).setValue(0);
                } else {
                    getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)).setValue(bunchParameterSetResult.getData()[offset]);
                }
                // output symbol rate: two bytes, scaled by 1000
                offset = bunchParameterSetInfo.getBunchParameter(ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(twinName)).getOffset();
                // The two bytes go in swapped order behind two zero bytes, so the byte at offset
                // ends up last. The result is divided by 1000, so a decoded 6900 is stored as 6.9.
                float tmp = HexCodeUtility.toFloat(new byte[] { 0x00, 0x00, bunchParameterSetResult.getData()[offset + 1], bunchParameterSetResult.getData()[offset] });
                getUnit().getParameter(ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(twinName)).setValue(new Float(tmp / 1000));
                // output frequency: four bytes, scaled by 1000
                offset = bunchParameterSetInfo.getBunchParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinName)).getOffset();
                // The four frequency bytes are reversed in the same way, and the result is divided
                // by 1000 back to MHz. A decoded 474000 becomes 474.0, which is the reverse of
                // applyOutputFrequency.
                tmp = HexCodeUtility.toFloat(new byte[] { bunchParameterSetResult.getData()[offset + 3], bunchParameterSetResult.getData()[offset + 2], bunchParameterSetResult.getData()[offset + 1], bunchParameterSetResult.getData()[offset] });
                getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinName)).setValue(new Float(tmp / 1000));
            }
            return true;
        } else if ("KEY2".equals(bunchParameterSetResult.getBunchParameterSetInfo().getUniqueKey())) {
            return super.setAllParameters(bunchParameterSetResult);
        } else if ("KEY3".equals(bunchParameterSetResult.getBunchParameterSetInfo().getUniqueKey())) {
            return super.setAllParameters(bunchParameterSetResult);
        } else {
            return true;
        }
	}

	@Override
	public void setNITMemory(float maxSizeForNITListing, float minRequiredDiagnosticMemorySize,
			int listingContainerInstanceCount) {
	}

	public boolean setNITActive(boolean doActivat, boolean doNotWaitForComplete) {
		Parameter lockRdState = null;
		// The lock state of the first twin with HF on is used. If no twin has HF on, lockRdState
		// stays null and is passed as null.
		for (Iterator i = getChannelUnitIdentifiers().iterator(); i.hasNext();) {
			GUIElement.TWIN twin = (GUIElement.TWIN) i.next();
			if (getUnit().getParameter(ParameterNamesEnum.HFPOWER.getName(twin.getName())).getByteValue().byteValue() == 1) {
				// HF is ON at least for one Twin;
				lockRdState=getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twin.getName()));
				break;
			}
		}
		return getNitUtility().setNITActive(doActivat, doNotWaitForComplete, lockRdState);
	}

	public boolean storeNITCommand(byte[] frame) {
		// Success means transferData returned a non-null result for the written frame.
		if (this.transferData(IPlugin.TransferMode.WRITE, frame, true) != null) {
			return true;
		}
		return false;
	}
}
