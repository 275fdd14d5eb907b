package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;
import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.FrequencyPrefs;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.common.FinalFuture;
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.SymbolrateCalculator;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.gui.controller.CATOperatorIdPanelController;
import de.zalbenex.usw30.gui.controller.CIConfigPanelController;
import de.zalbenex.usw30.gui.controller.EditIdentifierPanelController;
import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSet;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.nit.NITUtility2;
import de.zalbenex.usw30.plugins.nit.NitStoreCmdGenGeneration3Cofdm;
import de.zalbenex.usw30.plugins.nit.NitStoreCmdGenGeneration4Codfm;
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
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

/**
 * Only twin A is treated as a tuner. The per-twin getters below return an empty string, false or
 * zero for any other twin, and setAllParameters accepts twin B only to restore the satellite ID
 * and LO frequency from the additional parameter block.
 */
public class UfoCompactControllerUFO331 extends AbstractUfoCompactControllerBaseV1 implements
      INITChannelUnit, IProgramFilterChannelUnit {

   /* ======================= Constants ========================== */
   /** the code rates, indexed by the code rate value of the unit */
   private static final Coderate[] CODERATES = {Coderate.DVB_S_1_2, Coderate.DVB_S_2_3,
         Coderate.DVB_S_3_4, Coderate.DVB_S_5_6, Coderate.DVB_S_7_8, Coderate.DVB_S2_1_4,
         Coderate.DVB_S2_1_3, Coderate.DVB_S2_2_5, Coderate.DVB_S2_1_2, Coderate.DVB_S2_3_5,
         Coderate.DVB_S2_2_3, Coderate.DVB_S2_3_4, Coderate.DVB_S2_4_5, Coderate.DVB_S2_5_6,
         Coderate.DVB_S2_8_9, Coderate.DVB_S2_9_10};
   /** The command generator for storing NIT data to the device */
   private static final INitStoreCommandGenerator NIT_COMMAND_GENERATOR_COFDM;
   /**
    * getNitStoreCommandGenerator picks this generator for firmware 0.2 and above and the COFDM
    * generator below 0.2.
    */
   private static final INitStoreCommandGenerator NIT_COMMAND_GENERATOR_CODFM;
   /**
    * Used for every conversion between output frequency, channel name and channel raster in this
    * class, for example in storeAllDataToValues and handleOutputChannelEvent.
    */
   private static final TvStandards TV_STANDARD = TvStandards.DVBT;

   static {
      // Both generators are created once when the class loads and are shared by every controller
      // instance, so they must not hold per-unit state.
      NIT_COMMAND_GENERATOR_COFDM = new NitStoreCmdGenGeneration3Cofdm();
      // The int array {1} is passed to the generator as given and is not read anywhere else in
      // this class.
      NIT_COMMAND_GENERATOR_CODFM = new NitStoreCmdGenGeneration4Codfm(new int[] {1});
   }

   /** the frame of the controller */
   UfoCompactControllerUFO331.UfoCompactFrameUFO331 frame;
   /** the utility for the NIT stuff */
   private NITUtility2 nitUtility;
   /** the program filter controller */
   ProgramFilterController programFilterController;
   /** the PID list controller */
   PidListController pidListController;
   /** the index of the Program-Filter tab */
   int programFilterTabIndex;
   /** the index of the PID tab */
   int pidTabIndex;
   /** whether read tasks are pending currently */
   private boolean readTasksPending = true;
   /** the ci config panel controller */
   CIConfigPanelController ciConfigController;
   /** the index of the ci config tab */
   int ciTabIndex;
   /** the change listener for the tabs */
   ChangeListener tabChangeListener;
   /** the controller for the "Generic UfoCompact Identifier" panel */
   EditIdentifierPanelController identifierController1;
   /** the second controller for the "Generic UfoCompact Identifier" panel */
   EditIdentifierPanelController identifierController2;
   /** the controller for the CAT operator id tab */
   CATOperatorIdPanelController catOperatorController;

   /* ======================= Methods ========================== */
   @Override
   public String getVersion() {
      // A fixed plugin version string that does not depend on the connected unit.
      // Version-dependent behaviour in this class uses getUnitSWVersionNumber instead.
      return "1.82";
   }

   /**
    * @see AbstractUfoCompactControllerBaseV1#getBriefInformation()
    */
   @Override
   protected String[] getBriefInformation() {
      // The satellite name is looked up from the stored satID. A single space is kept when
      // SatController does not know the ID, so the name column is never built from a null.
      short satID = ((Short) getUnit().getParameter("satID").getShortValue()).shortValue();
      Satellite sat = SatController.getInstance().getSatellite(satID);
      String satName = " ";
      if (sat != null) {
         satName = sat.getDisplayName();
      }

      float outputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();

      // Returns ten strings as five label/value pairs in this order: satellite, transponder, IF
      // frequency, output frequency and output channel. The transponder value comes from
      // getTransponderText for twin A, and both frequencies get a " MHz" suffix appended after
      // getNonEmptyString.
      return new String[] {
            RESOURCE_BUNDLE.getString("ChannelUnit.satellite"), getNonEmptyString(satName),
            RESOURCE_BUNDLE.getString("ChannelUnit.transponder"), getTransponderText(GUIElement.TWIN.A),
            RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"),
            getNonEmptyString(Float.valueOf(((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue()))
                  + " " + "MHz",
            RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output") + " ",
            getNonEmptyString(Float.valueOf(outputFrequency)) + " " + "MHz",
            RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
            getNonEmptyString(getUnit().getParameter("outputChannel").getValue()) };
   }

   /**
    * @param twin
    *           the twin of the transponder
    * @return the transponder frequency followed by the transponder name, or an empty string when no
    *         input or LO frequency is set
    */
   private String getTransponderText(GUIElement.TWIN twin) {
      // The transponder frequency is LO plus IF. For example, LO 9750 and IF 1200.5 give 10950.5
      // MHz, followed by ", " and the transponder name from getProgramName. A missing or zero IF
      // or LO returns "", so an unconfigured unit shows no half-built text.
      Float inputFrequency = getUnit().getParameter("inputFrequency").getFloatValue();
      Integer loFrequency = getUnit().getParameter("loFrequency").getIntValue();
      if (inputFrequency == null || inputFrequency.floatValue() == 0.0f || loFrequency == null
            || loFrequency.intValue() == 0) {
         return "";
      }
      UswFrequency frequency = new UswFrequency(loFrequency.intValue() + inputFrequency.floatValue(),
            UswFrequency.Unit.MHZ);
      return frequency.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", " + getProgramName(twin);
   }

   /**
    * @see AbstractUfoCompactControllerBaseV1#getBootStatusBytePosition()
    */
   @Override
   public int getBootStatusBytePosition() {
      return 8;
   }

   @Override
   public byte[] getBootStatusByteControllers() {
      return new byte[] {0x01};
   }

   /**
    * @see AbstractUfoCompactControllerBaseV1#getReloadStatements()
    */
   @Override
   protected Collection getReloadStatements() {
      // A single fixed statement is returned. The collection is sized 1 because nothing else is
      // added.
      ArrayList<DataStatement> stmts = new ArrayList<DataStatement>(1);
      stmts.add(new DataStatement(new byte[] {0x01, (byte) 0x00, 0x03, 0x01, 0x00 }));
      return stmts;
   }

   @Override
   protected Collection getSaveDataStatements() {
      ArrayList<DataStatement> stmts = new ArrayList<DataStatement>(1);
      // Uses the same trailing arguments, 0x106 and 1000, as getVersionStatement.
      stmts.add(new DataStatement(new byte[] {0x01, 0x00, 0x0e, 0x00 }, 0x106, 1000));
      return stmts;
   }

   /**
    * @see AbstractUfoCompactControllerBaseV1#getVersionStatement()
    */
   @Override
   protected DataStatement getVersionStatement() {
      return new DataStatement(new byte[] {0x01, 0x00, 0x50, 0x00 }, 0x106, 1000);
   }

   @Override
   protected byte[] performPolling() {
      // read the CI slot states only when the CI or the program filter tab is selected
      if (frame != null && (frame.getSelectedTabIndex() == ciTabIndex
            || frame.getSelectedTabIndex() == programFilterTabIndex)) {
         // and then fetch the new values from the unit
         for (int i = 0; i < 2; i++) {
            // For each of the two slots, the command's first byte comes from the slotState
            // parameter's address and its fifth byte from the parameter index. The slot number i
            // is appended as the last byte, so one parameter definition serves both slots.
            byte receiver = getUnit().getParameter("slotState" + i).getUfoAddress();
            byte slotStateParamIdx = getUnit().getParameter("slotState" + i).getUfoParam();
            byte[] getSlotStateCommand = {receiver, 0x00, 0x0c, 0x03, slotStateParamIdx, 0x00, (byte) i };
            byte[] slotState = transferData(IPlugin.TransferMode.READ, getSlotStateCommand, false);
            // A reply is accepted only when it has at least six bytes and byte 4 is zero. Byte 5
            // then becomes the slot state. Any other reply, including null, leaves the previously
            // stored state unchanged.
            if (slotState != null && slotState.length > 5 && slotState[4] == 0) {
               getUnit().getParameter("slotState" + i).setValue(
                  Byte.valueOf(slotState[5]));
            }
         }
         // and update it in the gui
         if (frame.getSelectedTabIndex() == ciTabIndex) {
            // On the CI tab, the cycle ends here with a successful result and a null return, so
            // the regular polling parameter set is not read this time. On the program filter tab
            // the method falls through, so both the slot states and the normal poll are read.
            PollingGuiUpdateTask updateCheckBoxes = new PollingGuiUpdateTask(this);
            EventQueue.invokeLater(updateCheckBoxes);
            setLastPollingResult(true);
            return null;
         }
      }
      // The normal poll reads the twin A polling parameter set. Its address and parameter index
      // fill bytes 0 and 4 of the request. The raw reply is returned for extractPollingData, and a
      // null reply marks the polling as failed.
      IBunchParameterSetInfo outputParameterSet = getUnit().getPollingParameterSet(GUIElement.TWIN.A);
      byte[] data = new byte[] {
            outputParameterSet.getUfoAddress(), 0x00, 0x0c, 0x02, outputParameterSet.getUfoParam(), 0x00 };
      byte[] returnData = transferData(IPlugin.TransferMode.READ, data, false);
      setLastPollingResult(returnData != null);
      return returnData;
   }

   @Override
   public void initPortFrame() {
      // A non-null frame means the tabs have already been built, so repeated calls do nothing.
      // Otherwise InitTabsTask is handed to InvocationUtility.invokeASAP, and the frame field
      // stays null until that task has run.
      if (frame != null) {
         return;
      }
      // the frame is initialized on the event thread
      InvocationUtility.invokeASAP(new InitTabsTask(this));
   }

   /**
    * @return the ci config panel
    */
   public JPanel createCiConfigPanel() {
      // Creates the CI controller for two slots. Its fourth argument is true only for firmware 0.2
      // and above, which is the same threshold setCiConfigParameters uses to add the TS routing
      // and module type parameters. This field must be set before updateCiSlotState,
      // initGUIComponentsInternal or uploadAllData2Unit use it.
      ciConfigController = new CIConfigPanelController(this, 2, false, getUnitSWVersionNumber() >= 0.2,
            "Twin");

      JPanel resultPanel = new JPanel(new GridBagLayout());
      GridBagConstraints constr = new GridBagConstraints();
      // Row 1 holds the CI controller's panel, stretched horizontally and anchored west with a
      // 10-pixel margin on every side.
      constr.insets = new Insets(10, 10, 10, 10);
      constr.gridx = 0;
      constr.gridy = 1;
      constr.weightx = 1;
      constr.fill = GridBagConstraints.HORIZONTAL;
      constr.anchor = GridBagConstraints.WEST;
      resultPanel.add(ciConfigController.getPanel(), constr);
      // Row 2 is an empty filler panel with weighty 1 and fill BOTH. It absorbs all spare vertical
      // space, so the CI panel stays at the top instead of being centred.
      constr.gridy = 2;
      constr.weightx = 1;
      constr.weighty = 1;
      constr.fill = GridBagConstraints.BOTH;
      constr.insets = new Insets(0, 0, 0, 0);
      resultPanel.add(new JPanel(), constr);
      return resultPanel;
   }

   /**
    * @see AbstractUfoCompactControllerBaseV1#dispose()
    */
   @Override
   public void dispose() {
      // The base class is disposed first, then the sub-controllers are disposed and nulled. The
      // nulled controllers make isChannelUnitModified fall back to the base flag.
      super.dispose();
      if (programFilterController != null) {
         programFilterController.dispose();
         programFilterController = null;
      }
      if (pidListController != null) {
         pidListController.dispose();
         pidListController = null;
      }
      // ensureNitUtility creates a fresh NITUtility2 on the next NIT call after disposal.
      nitUtility = null;
      // The tab listener is removed before the frame is disposed. A null frame afterwards makes
      // updatePollingGUIComponents, actionCloseButton and actionSaveButton return early, and it
      // lets initPortFrame build a new frame.
      if (frame != null) {
         frame.removeTabChangeListener(tabChangeListener);
         frame.dispose();
         frame = null;
         tabChangeListener = null;
      }
   }

   public void handleSatEvent() {
      // handleSatList returns the satellite ID chosen in the satellite control, and this ID is
      // stored in satID before it is sent to the device.
      short satID = getUnit().getSatControlElement("inputSatControl").getControl().handleSatList();

      double version = getUnitSWVersionNumber();
      getUnit().getParameter("satID").setShortValue(Short.valueOf(satID));
      // Below firmware 0.4, the satellite ID goes to the port controller for twin A. From 0.4 on
      // it is sent through handleLOFrequencyEvent, which uploads the writeAdditionalParameters
      // parameter after storing the LO frequency.
      if (version < 0.4) {
         getPortController().setSatIDToUFX(satID, GUIElement.TWIN.A.getIndex(), getUnit().getType());
      } else {
         handleLOFrequencyEvent();
      }
   }


   /**
    * The lock state is zeroed first and a GUI refresh is queued, so the lock field does not report
    * the previous transponder while the unit retunes. The program list, IF and symbol rate are
    * then re-read from the control and sent, each of them on THREAD_POOL.
    */
   public void handleTransponderEvent() {
      // reset the lock state, the unit may lock to another transponder now
      getUnit().getParameter("lockState").setValue(Integer.valueOf(0));
      // do not update the GUI directly
      InvocationUtility.invokeASAP(new PollingGuiUpdateTask(this));
      getUnit().getSatControlElement("inputSatControl").getControl().handleProgList();
      handleInputFrequencyEvent();
      handleInputSymbolRateEvent();

      short satID = ((Short) getUnit().getParameter("satID").getShortValue()).shortValue();
      float rfFreq = getUnit().getSatControlElement("inputSatControl").getControl().getTransponderFrequency();
      // The frontend mode is the satellite's DVB-S version for this transponder minus one. Version
      // 2 gives mode 1, which updatePollingGUIComponents shows as "DVB-S2". The mode is written to
      // the device only when it differs from the stored mode.
      byte dvbsMode = (byte) (SatController.getInstance().getDVBSVersion(satID, rfFreq) - 1);
      byte actualDVBSMode = ((Byte) getUnit().getParameter("frontendMode").getValue()).byteValue();
      // the mode of the frontend follows the selected transponder
      if (actualDVBSMode != dvbsMode) {
         getUnit().getParameter("frontendMode").setValue(Byte.valueOf(dvbsMode));
         getUnit().getParameter("frontendMode").transferToChannelUnit(this);
      }
      // choose the diseqc position automatically, if allowed
      byte actualDisEqc = ((Byte) getUnit().getParameter("diseqc").getValue()).byteValue();
      // Automatic DiSEqC selection runs only when the current DiSEqC value is not zero and the
      // frequency preferences allow automatic changes.
      if (actualDisEqc != 0 && FrequencyPrefs.getInstance().isDiseqcChangeableAutomatically()) {
         byte diseqc = 0;
         byte polarization = 1;

         short satID1 = ((Short) getUnit().getParameter("satID").getShortValue()).shortValue();
         // The transponder frequency is IF plus LO, for example 1200 + 9750 = 10950 MHz. It is
         // used for the polarisation lookup and for the low/high band switch test.
         float trFreq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue()
               + ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
         ISatelliteConstants.Polarization polarisationObj = SatController.getInstance().getPolarization(
            satID1, trFreq);

         // Without a known polarisation the computed value stays 0, and the check further down
         // then leaves the combo untouched.
         if (polarisationObj == null) {
            diseqc = 0;
         } else {
            // The value is built up from a base of 1. Horizontal polarisation adds 1, a frequency
            // at or above the satellite's switch frequency adds 2, and the second switch group
            // adds 4. For example, horizontal at 11700 with switch frequency 11700 and an old
            // DiSEqC of 6 gives 2 + 2 + 4 = 8. Results range from 1 to 8.
            if (ISatelliteConstants.Polarization.Horizontal.equals(polarisationObj)) {
               polarization = 2;
            }
            // Switch Low/High
            if (trFreq >= FrequencyPrefs.getInstance().getSwitchFrequency(satID1)) {
               polarization += 2;
            }
            // Diseqc
            int oldDiseqc = ((Byte) getUnit().getParameter("diseqc").getValue()).byteValue();
            if (oldDiseqc == 0) {
               int switchIdx = ((Byte) getUnit().getParameter("inputSwitch").getValue()).byteValue();
               if (switchIdx > 0) {
                  polarization += 4;
               }
            } else if (oldDiseqc > 4) {
               polarization += 4;
            }
            diseqc = polarization;
         }

         // The combo is set only when a value was computed and it differs from the current one.
         // The final true argument is passed to setGUIObjectValue, unlike the false used when
         // initialising the GUI.
         if (diseqc != 0 && actualDisEqc != diseqc) {
            getUnit().getGUIElement("diseqcCombo").setGUIObjectValue(Byte.valueOf(diseqc),
               GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
         }
      }
   }

   /**
    * Defaults to the monitored transfer, the mode used for interactive GUI events.
    */
   public void handleDiseqcEvent() {
      handleDiseqcEvent(true);
   }

   public void handleDiseqcEvent(boolean useChannelUnitMonitor) {
      // The selected combo index is stored directly as the parameter value and then transferred.
      // The flag selects monitored transfer or direct transfer, and uploadAllData2Unit passes
      // false.
      int diseqcIdx = ((Integer) getUnit().getGUIElement("diseqcCombo").getGUIObjectValue(
         GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).intValue();
      getUnit().getParameter("diseqc").setValue(Integer.valueOf(diseqcIdx));
      getUnit().getParameter("diseqc").transferToChannelUnit(this, useChannelUnitMonitor);
   }

   public void handleInputSwitchEvent(boolean useChannelUnitMonitor) {
      // Follows the same pattern as the DiSEqC handler: the combo index becomes the inputSwitch
      // value, which is transferred with the caller's flag.
      int inputSwitchIdx = ((Integer) getUnit().getGUIElement("inputSwitchCombo").getGUIObjectValue(
         GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).intValue();

      getUnit().getParameter("inputSwitch").setValue(Integer.valueOf(inputSwitchIdx));
      getUnit().getParameter("inputSwitch").transferToChannelUnit(this, useChannelUnitMonitor);
   }

   public void handleInputSymbolRateEvent() {
      handleInputSymbolRateEvent(true);
   }

   /**
    * The control returns the symbol rate in MHz. It is stored before the transfer so that a save
    * without closing the dialog keeps it.
    */
   public void handleInputSymbolRateEvent(boolean useChannelUnitMonitor) {
      float symbolRateMHz = getUnit().getSatControlElement("inputSatControl").getControl().handleSymbolRate();

      // make sure, that the new data will be saved, when the dialog should not be closed afterwards
      getUnit().getParameter("inputSymbolRate").setValue(Float.valueOf(symbolRateMHz));

      setChannelUnitModified(true); // cannot update it correctly => it's always modified
      byte ufoParam = getUnit().getParameter("inputSymbolRate").getUfoParam();
      // The device receives the symbol rate as whole kHz, rounded. For example, 27.5 MHz becomes
      // 27500, and setAllParameters divides by 1000 again when reading it back.
      int symbolKHz = (int) Math.round(symbolRateMHz * 1000.0d);

      Runnable runnable = new InputSymbolRateTransferTask(this, ufoParam, symbolKHz);
      // With the flag set, the transfer runs later on THREAD_POOL. Otherwise it runs at once in
      // the caller's thread, which keeps the uploadAllData2Unit steps in order inside its lock.
      if (useChannelUnitMonitor) {
         THREAD_POOL.execute(runnable);
      } else {
         runnable.run();
      }
   }

   public void handleLOFrequencyEvent() {
      double version = getUnitSWVersionNumber();
      // From firmware 0.4, additionalParamsVersion is set to 1 before the upload. setAllParameters
      // copies tmpSatID and tmpLoFrequency back for twin B only when this version is 1.
      if (version >= 0.4) {
         getUnit().getParameter("additionalParamsVersion").setShortValue(Short.valueOf((short) 1));
         int lofreq = getUnit().getSatControlElement("inputSatControl").getControl().handleLOFreq();
         getUnit().getParameter("loFrequency").setValue(Integer.valueOf(lofreq));
         // now all parameters are set => upload them to the ufx
         Parameter param = getUnit().getParameter("writeAdditionalParameters");
         param.transferToChannelUnit(this, true);
      } else {
         // Older firmware gets the LO frequency directly through the port controller for twin A,
         // without the additional parameter block.
         int lofreq = getUnit().getSatControlElement("inputSatControl").getControl().handleLOFreq();
         getUnit().getParameter("loFrequency").setValue(Integer.valueOf(lofreq));
         getPortController().setLOFrequencyToUFX(lofreq, GUIElement.TWIN.A.getIndex(), getUnit().getType());
      }
   }

   public void handleInputFrequencyEvent() {
      handleInputFrequencyEvent(true);
   }

   /**
    * Reads the IF frequency from the satellite control. handleTransponderEvent calls the default
    * variant after every transponder change.
    */
   public void handleInputFrequencyEvent(boolean useChannelUnitMonitor) {
      float zf = getUnit().getSatControlElement("inputSatControl").getControl().handleInputFreq();

      // An IF outside the control's range is replaced by the minimum. With a hypothetical range of
      // 950 to 2150, an IF of 3000 would be sent as 950.
      if ((zf < getUnit().getSatControlElement("inputSatControl").getMinFreq())
            || (zf > getUnit().getSatControlElement("inputSatControl").getMaxFreq())) {
         // something is wrong: reset value
         zf = (float) getUnit().getSatControlElement("inputSatControl").getMinFreq();
      }

      // make sure, that the new data will be saved, when the dialog should not be closed afterwards
      getUnit().getParameter("inputFrequency").setValue(Float.valueOf(zf));

      setChannelUnitModified(true); // cannot update it correctly => it's always modified
      byte ufoParam = getUnit().getParameter("inputFrequency").getUfoParam();

      // The task gets the parameter index and the corrected IF value. The unit's parameter already
      // holds the same value, so a later save matches what was sent.
      Runnable runnable = new InputFrequencyTransferTask(this, ufoParam, zf);
      if (useChannelUnitMonitor) {
         THREAD_POOL.execute(runnable);
      } else {
         runnable.run();
      }
   }

   public void handleZfFrequencyEvent() {
      getUnit().getSatControlElement("inputSatControl").getControl().handleZfFrequency();
   }

   public void handleOutputFrequencyEvent() {
      handleOutputFrequencyEvent(true);
   }

   public void handleOutputFrequencyEvent(boolean useChannelUnitMonitor) {
      // The output frequency is read from the GUI field as a Float in MHz rather than from the
      // parameter, so the value just typed is the one sent.
      Float outputMHz = (Float) getUnit().getGUIElement("outputChannelControlFreq").getGUIObjectValue(
         GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
      float outputFrequency = outputMHz.floatValue();

      // make sure, that the new data will be saved, when the dialog should not be closed afterwards
      getUnit().getParameter("outputFrequency").setValue(Float.valueOf(outputFrequency));

      setChannelUnitModified(true); // cannot update it correctly => it's always modified
      // The device receives the output frequency in kHz as a float. For example, 474.0 MHz becomes
      // 474000, and setAllParameters divides by 1000 when reading it back.
      byte[] frequency = HexCodeUtility.fromFloat(outputFrequency * 1000, true);

      Runnable runnable = new OutputFrequencyTransferTask(this, frequency);
      if (useChannelUnitMonitor) {
         THREAD_POOL.execute(runnable);
      } else {
         runnable.run();
      }
   }

   public void handleOutputChannelEvent() {
      // The channel control first applies the DVB-T raster to the chosen channel. The new
      // frequency is then read back from the frequency field.
      getUnit().getChannelControlElement("outputChannelControl").getControl().handleChannelRaster();

      // calculate the channel bandwidth by the frequency difference of the new frequency to the next channel
      float newFreq = ((Float) getUnit().getGUIElement("outputChannelControlFreq").getGUIObjectValue(
         GUIElementAction.PARAM_STORAGE_TYPE.VALUE)).floatValue();
      // The bandwidth follows the raster step to the next channel. A step of 8 MHz, or any
      // frequency above 300 MHz, gives 8 MHz, and otherwise 7 MHz is used. For example, 226.5 MHz
      // with the next channel at 233.5 gives a step of 7 and therefore 7 MHz, while 474 MHz gives
      // 8.
      float nextFreq = ChannelRasterUtility.calculateNextFrequency(TV_STANDARD, newFreq);
      float freqDiff = nextFreq - newFreq;
      int bandwidth;
      if (freqDiff == 8.0f || newFreq > 300) {
         bandwidth = 8;
      } else {
         bandwidth = 7;
      }

      byte oldBandwidth = ((Byte) getUnit().getParameter("outputBandwidth").getValue()).byteValue();
      // The bandwidth combo is changed only when the stored bandwidth differs, so selecting a
      // channel in the same band sends nothing extra.
      if (oldBandwidth != bandwidth) {
         // does handleActionsOfGUIElement on it's own
         getUnit().getGUIElement("outputBandwidthCombo").setGUIObjectValue(String.valueOf(bandwidth),
            GUIElementAction.PARAM_STORAGE_TYPE.VALUE, true);
      }
   }

   public void handleProgramFilterCombo() {
      handleProgramFilterCombo(true);
   }

   public void handleProgramFilterCombo(boolean useChannelUnitMonitor) {
      // The combo index is stored as a byte in prgFilterOnOff. The command carries the parameter's
      // address and index with that byte appended as the value, and the flag chooses between
      // THREAD_POOL and an inline run.
      int prgFilterIdx = ((Integer) getUnit().getGUIElement("prgFilterCombo").getGUIObjectValue(
         GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).intValue();

      getUnit().getParameter("prgFilterOnOff").setValue(Byte.valueOf((byte) prgFilterIdx));

      setChannelUnitModified(true); // cannot update it correctly => it's always modified
      Parameter parameter = getUnit().getParameter("prgFilterOnOff");
      byte[] data = new byte[] {parameter.getUfoAddress(), 0x00, 0x0d, 0x03, parameter.getUfoParam(), 0x00, (byte)prgFilterIdx };

      Runnable runnable = new ProgramFilterModeTransferTask(this, data);
      if (useChannelUnitMonitor) {
         THREAD_POOL.execute(runnable);
      } else {
         runnable.run();
      }
   }

   /**
    * updates the entire frame after a change of the selected cofdm mode
    */
   public void updateAfterCofdmModeChange() {
      // Enables or disables the GUI per COFDM mode. Mode 0 enables every element and tab. Mode 1
      // disables the satellite input, the monitoring fields, the three tabs and the identifier and
      // CAT panels, but keeps the output controls. Mode 2 also disables bandwidth, constellation,
      // guard and code rate. frame and all three panel controllers must be non-null before this is
      // called.
      byte cofdmMode = ((Byte) getUnit().getParameter("cofdmMode").getValue()).byteValue();
      byte numSlots = ((Byte) getUnit().getParameter("numCISlots").getValue()).byteValue();

      switch (cofdmMode) {
         case 0: { // COFDM
            // enable all panels
            getUnit().getGUIElement("inputSwitchCombo").setEnabled(true);
            getUnit().getGUIElement("inputSatControlSat").setEnabled(true);
            getUnit().getGUIElement("inputSatControlTransponder").setEnabled(true);
            getUnit().getGUIElement("inputSatControlFreq").setEnabled(true);
            getUnit().getGUIElement("inputSatControlZFFreq").setEnabled(true);
            getUnit().getGUIElement("inputSatControlSymbolRate").setEnabled(true);
            getUnit().getGUIElement("diseqcCombo").setEnabled(true);
            getUnit().getGUIElement("lockStateField").setEnabled(true);
            getUnit().getGUIElement("frontendModeField").setEnabled(true);
            getUnit().getGUIElement("codeRateField").setEnabled(true);
            getUnit().getGUIElement("snrField").setEnabled(true);
            // With false, the program filter combo is enabled according to the service list and
            // the COFDM mode. The other two modes pass true, which simply disables it.
            updateProgramFilterState(false);
            getUnit().getGUIElement("versionWatchCombo").setEnabled(true);
            getUnit().getGUIElement("nitInsertModeField").setEnabled(true);
            getUnit().getGUIElement("dataRateUtilizationField").setEnabled(true);
            getUnit().getGUIElement("hfPowerCombo").setEnabled(true);
            getUnit().getGUIElement("outputChannelControlChannel").setEnabled(true);
            getUnit().getGUIElement("outputChannelControlFreq").setEnabled(true);
            getUnit().getGUIElement("outputLevelCombo").setEnabled(true);
            getUnit().getGUIElement("outputBandwidthCombo").setEnabled(true);
            getUnit().getGUIElement("cofdmConstellationCombo").setEnabled(true);
            getUnit().getGUIElement("cofdmModeCombo").setEnabled(true);
            getUnit().getGUIElement("guardCombo").setEnabled(true);
            getUnit().getGUIElement("codeRateCombo").setEnabled(true);
            frame.setTabEnabledAt(programFilterTabIndex, true);
            frame.setTabEnabledAt(pidTabIndex, true);
            // In mode 0 the CI tab is usable only with a connected port and at least one CI slot.
            frame.setTabEnabledAt(ciTabIndex, getPortController().getControlPanel().isConnected()
                  && numSlots > 0);
            identifierController1.setPanelEnabled(true);
            identifierController2.setPanelEnabled(true);
            catOperatorController.setPanelEnabled(true);
            updateLockField();
            break;
         }
         case 1: { // CODFM
            // disable all Panels which are only for COFDM
            getUnit().getGUIElement("inputSwitchCombo").setEnabled(false);
            getUnit().getGUIElement("inputSatControlSat").setEnabled(false);
            getUnit().getGUIElement("inputSatControlTransponder").setEnabled(false);
            getUnit().getGUIElement("inputSatControlFreq").setEnabled(false);
            getUnit().getGUIElement("inputSatControlZFFreq").setEnabled(false);
            getUnit().getGUIElement("inputSatControlSymbolRate").setEnabled(false);
            getUnit().getGUIElement("diseqcCombo").setEnabled(false);
            getUnit().getGUIElement("lockStateField").setEnabled(false);
            getUnit().getGUIElement("frontendModeField").setEnabled(false);
            getUnit().getGUIElement("codeRateField").setEnabled(false);
            getUnit().getGUIElement("snrField").setEnabled(false);
            updateProgramFilterState(true);
            getUnit().getGUIElement("versionWatchCombo").setEnabled(false);
            getUnit().getGUIElement("nitInsertModeField").setEnabled(false);
            getUnit().getGUIElement("dataRateUtilizationField").setEnabled(false);
            // enable all panels which are common for COFDM and CODFM
            getUnit().getGUIElement("hfPowerCombo").setEnabled(true);
            getUnit().getGUIElement("outputChannelControlChannel").setEnabled(true);
            getUnit().getGUIElement("outputChannelControlFreq").setEnabled(true);
            getUnit().getGUIElement("outputLevelCombo").setEnabled(true);
            getUnit().getGUIElement("outputBandwidthCombo").setEnabled(true);
            getUnit().getGUIElement("cofdmConstellationCombo").setEnabled(true);
            getUnit().getGUIElement("cofdmModeCombo").setEnabled(true);
            getUnit().getGUIElement("guardCombo").setEnabled(true);
            getUnit().getGUIElement("codeRateCombo").setEnabled(true);
            // disable the tabs
            frame.setTabEnabledAt(programFilterTabIndex, false);
            frame.setTabEnabledAt(pidTabIndex, false);
            frame.setTabEnabledAt(ciTabIndex, false);
            // disable the panels
            identifierController1.setPanelEnabled(false);
            identifierController2.setPanelEnabled(false);
            catOperatorController.setPanelEnabled(false);
            updateLockField();
            break;
         }
         case 2: { // CODFM One Path
            // disable all Panels which are only for COFDM
            getUnit().getGUIElement("inputSwitchCombo").setEnabled(false);
            getUnit().getGUIElement("inputSatControlSat").setEnabled(false);
            getUnit().getGUIElement("inputSatControlTransponder").setEnabled(false);
            getUnit().getGUIElement("inputSatControlFreq").setEnabled(false);
            getUnit().getGUIElement("inputSatControlZFFreq").setEnabled(false);
            getUnit().getGUIElement("inputSatControlSymbolRate").setEnabled(false);
            getUnit().getGUIElement("diseqcCombo").setEnabled(false);
            getUnit().getGUIElement("lockStateField").setEnabled(false);
            getUnit().getGUIElement("frontendModeField").setEnabled(false);
            getUnit().getGUIElement("codeRateField").setEnabled(false);
            getUnit().getGUIElement("snrField").setEnabled(false);
            updateProgramFilterState(true);
            getUnit().getGUIElement("versionWatchCombo").setEnabled(false);
            getUnit().getGUIElement("nitInsertModeField").setEnabled(false);
            getUnit().getGUIElement("dataRateUtilizationField").setEnabled(false);

            // enable all panels which are common for COFDM and CODFM
            getUnit().getGUIElement("hfPowerCombo").setEnabled(true);
            getUnit().getGUIElement("outputChannelControlChannel").setEnabled(true);
            getUnit().getGUIElement("outputChannelControlFreq").setEnabled(true);
            getUnit().getGUIElement("outputLevelCombo").setEnabled(true);
            getUnit().getGUIElement("outputBandwidthCombo").setEnabled(false);
            getUnit().getGUIElement("cofdmConstellationCombo").setEnabled(false);
            getUnit().getGUIElement("cofdmModeCombo").setEnabled(true);
            getUnit().getGUIElement("guardCombo").setEnabled(false);
            getUnit().getGUIElement("codeRateCombo").setEnabled(false);
            // disable the tabs
            frame.setTabEnabledAt(programFilterTabIndex, false);
            frame.setTabEnabledAt(pidTabIndex, false);
            frame.setTabEnabledAt(ciTabIndex, false);
            // disable the panels
            identifierController1.setPanelEnabled(false);
            identifierController2.setPanelEnabled(false);
            catOperatorController.setPanelEnabled(false);
            updateLockField();
            break;
         }
         // Any other mode is only logged, so the GUI keeps its previous enable state.
         default: {
            LOGGER.error("UfoCompactControllerUFO331.updateAfterCofdmModeChange(): Unknown COFDM mode: " + cofdmMode);
         }
      }
   }

   /**
    * resets all parameters for the CI slots (slot state and module name) to init values
    */
   public void resetCIConfigParamValues() {
      // Slot state 4 is outside the 0 to 3 cases of updateCiSlotState. A slot within numCISlots
      // therefore shows the unknown text and starts no module name read, because that read needs
      // state 2 or 3.
      getUnit().getParameter("slotState0").setValue(Byte.valueOf((byte) 4));
      getUnit().getParameter("slotState1").setValue(Byte.valueOf((byte) 4));
      getUnit().getParameter("moduleName0").setValue("");
      getUnit().getParameter("moduleName1").setValue("");
   }

   @Override
   public void initGUIComponents() {
      // The base initialisation runs first, and then the unit-specific fill-in is queued through
      // InvocationUtility.invokeASAP.
      super.initGUIComponents();
      InvocationUtility.invokeASAP(new InitGuiComponentsTask(this));
   }

   /**
    * Copies the stored parameters into the GUI elements. Every setGUIObjectValue call here passes
    * false, unlike the event handlers' true. An unknown satellite ID selects index -1 in the
    * satellite combo.
    */
   public void initGUIComponentsInternal() {
      // handle satellite selection -> this can take a longer time
      short satID = ((Short) getUnit().getParameter("satID").getShortValue()).shortValue();
      Satellite sat = SatController.getInstance().getSatellite(satID);
      if (sat == null) {
         // the selected satId is unknown
         getUnit().getGUIElement("inputSatControlSat").setGUIObjectValue(Integer.valueOf(-1),
            GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
      } else {
         getUnit().getGUIElement("inputSatControlSat").setGUIObjectValue(sat,
            GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
      }

      String labText = RESOURCE_BUNDLE.getString("ChannelUnit.transponder");
      getUnit().getSatControlElement("inputSatControl").getControl().getView().getProgListGroup().setLabelText(
         labText);

      // add diseqc to the combobox
      byte diseqc = ((Byte) getUnit().getParameter("diseqc").getValue()).byteValue();
      getUnit().getGUIElement("diseqcCombo").setGUIObjectValue(Byte.valueOf(diseqc),
         GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

      // add lof to the combobox
      int lof = ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
      getUnit().getGUIElement("inputSatControlLOFreq").setGUIObjectValue(Integer.valueOf(lof),
         GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

      float zf = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
      // the transponder model has to be changed
      if (sat != null) {
         // The transponder field shows the float sum followed by the name. For example, IF 1200
         // and LO 9750 give "10950.0 MHz (name)". The field is left unchanged when SatController
         // has no name for that frequency.
         float trFreq = zf + lof;
         String text = SatController.getInstance().getTransponderName(sat.getFirstId(), trFreq);
         if (text != null) {
            getUnit().getGUIElement("inputSatControlTransponder").setGUIObjectValue(
               trFreq + " " + "MHz" + " (" + text + ")",
               GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
         }
      }

      // Fill the inputFrequencyTextField
      getUnit().getGUIElement("inputSatControlZFFreq").setGUIObjectValue(Float.valueOf(zf),
         GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
      // also for the lofreq
      getUnit().getSatControlElement("inputSatControl").getControl().handleLOFreq();

      // add symbolRate to the combobox
      float symbolRate = ((Float) getUnit().getParameter("inputSymbolRate").getValue()).floatValue();
      getUnit().getGUIElement("inputSatControlSymbolRate").setGUIObjectValue(Float.valueOf(symbolRate),
         GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

      byte bandWidth = ((Byte) getUnit().getParameter("outputBandwidth").getValue()).byteValue();
      // set the loaded bandwidth
      getUnit().getGUIElement("outputBandwidthCombo").setGUIObjectValue(String.valueOf(bandWidth),
         GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

      // Runs the per-mode enable logic, so frame, identifierController1, identifierController2 and
      // catOperatorController must already exist when this task runs.
      updateAfterCofdmModeChange();

      byte numCISlots = ((Byte) getUnit().getParameter("numCISlots").getValue()).byteValue();

      byte cofdmMode = ((Byte) getUnit().getParameter("cofdmMode").getValue()).byteValue();
      // enable or disable tabs

      this.programFilterController.setNumberOfCiSlots(numCISlots);
      // The program filter and PID tabs are enabled only in mode 0, which matches the choice
      // updateAfterCofdmModeChange made just before.
      frame.setTabEnabledAt(programFilterTabIndex, cofdmMode == 0);
      // enable
      this.frame.setTabEnabledAt(pidTabIndex, cofdmMode == 0);

      pidListController.setEnabled(getPortController().getControlPanel().isConnected());

      ciConfigController.setNumberOfSlots(numCISlots);

      // The CI tab needs all three conditions: a connected port, at least one slot, and mode 0.
      this.frame.setTabEnabledAt(ciTabIndex, getPortController().getControlPanel().isConnected()
            && numCISlots > 0 && cofdmMode == 0);
   }

   @Override
   protected boolean closeAdditionalDialogs() {
      // there are no additional dialogs to close
      return true;
   }

   @Override
   public boolean isChannelUnitModified() {
      // Before the frame's controllers exist, or after dispose has nulled them, only the base flag
      // is reported. Otherwise unsaved edits in either table also count as modified.
      if (programFilterController == null || pidListController == null) {
         return super.isChannelUnitModified();
      }
      return super.isChannelUnitModified() || programFilterController.isDirty() || pidListController.isDirty();
   }

   /**
    * updates the lock-field
    */
   public void updateLockField() {
      Color lockedColor;
      String lockedText;
      // Bit 0x02 of the lock state selects the locked text in blue. Bit 0x01 without 0x02 selects
      // the read text, and neither bit selects the unlocked text, both in red. For example, 0x03
      // shows locked, 0x01 shows read, and 0x04 shows unlocked.
      int tmpLockState = ((Integer) getUnit().getParameter("lockState").getValue()).intValue();
      // simulate a closed port
      if (!getPortController().getControlPanel().isConnected()) {
         // With the port closed, the lock state is forced to 0 and written back to the parameter,
         // so other readers of lockState also see the unit as unlocked.
         tmpLockState = 0;
         getUnit().getParameter("lockState").setValue(Integer.valueOf(tmpLockState));
      }
      if ((tmpLockState & 0x02) != 0) {
         lockedText = RESOURCE_BUNDLE.getString("ChannelUnit.locked");
      } else if ((tmpLockState & 0x01) != 0) {
         lockedText = RESOURCE_BUNDLE.getString("ChannelUnit.read");
      } else {
         lockedText = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
      }
      if ((tmpLockState & 0x02) == 0) {
         lockedColor = Color.RED;
      } else {
         lockedColor = Color.BLUE;
      }
      getUnit().getGUIElement("lockStateField").setGUIObjectValue(lockedText,
         GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
      // little hack to set the color
      UswTextFieldGroup field = (UswTextFieldGroup) getUnit().getGUIElement("lockStateField").getGUIObject();
      // The colour is set on the underlying UswTextFieldGroup, because setGUIObjectValue only
      // carries the text.
      field.setTextColor(lockedColor);
   }

   /**
    * calculates the output symbol rate from the current input parameters
    *
    * @return the output symbol rate
    */
   public double calcOutputSymbolRate() {
      int tmpLockState = ((Integer) getUnit().getParameter("lockState").getValue()).intValue();
      byte tmpCofdmMode = ((Byte) getUnit().getParameter("cofdmMode").getValue()).byteValue();
      // Without bit 0x02 of the lock state, or in COFDM modes 1 and 2, the method returns 0.0
      // without reading any rate parameters.
      if ((tmpLockState & 0x02) == 0 || tmpCofdmMode == 1 || tmpCofdmMode == 2) {
         // if no lock or CODFM mode:  no output symbol rate
         return 0.0;
      }

      // fetch the input parameters
      float symbolRateMHz = ((Float) getUnit().getParameter("inputSymbolRate").getValue()).floatValue();
      String codeRate = (String) getUnit().getParameter("codeRate").getValue();

      byte inputModulation = ((Byte) getUnit().getParameter("inputModulation").getValue()).byteValue();

      // calc symbolrate for DVBC
      return SymbolrateCalculator.calcDvbCSymbolrate(symbolRateMHz, inputModulation,
         Coderate.getCodeRate(inputModulation + 1, codeRate), (byte) (((Byte) getUnit().getParameter(
            "cofdmConstellation").getValue()).byteValue() + 4));
   }

   public void updatePollingGUIComponents(boolean hasLocalChanges) {
      // A null frame means the unit was disposed or never opened, so there are no fields to
      // update.
      if (frame == null) {
         // this channel unit is obviously closed
         return;
      }
      // Lockstatus et al.
      updateLockField();
      int tmpLockState = ((Integer) getUnit().getParameter("lockState").getValue()).intValue();

      // snr
      String text = SnrUtility.convertToString(getUnit().getParameter("snr").getValue(), (tmpLockState & 0x01) != 0);
      getUnit().getGUIElement("snrField").setGUIObjectValue(text, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

      // code rate
      String tmpCodeRate = (String) getUnit().getParameter("codeRate").getValue();
      // The code rate is shown only when bit 0x01 is set and the stored text is not empty, and
      // "---" is shown otherwise.
      if ((tmpLockState & 0x01) == 0 || tmpCodeRate == null || tmpCodeRate.length() <= 0) {
         text = "---";
      } else {
         text = tmpCodeRate;
      }
      getUnit().getGUIElement("codeRateField").setGUIObjectValue(text, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

      // Frontend Mode and Input Modulation
      Byte tmpFrontendMode = (Byte) getUnit().getParameter("frontendMode").getValue();
      Byte tmpInputModulation = (Byte) getUnit().getParameter("inputModulation").getValue();
      if ((tmpLockState & 0x01) == 0 || tmpFrontendMode == null) {
         text = "---";
      } else {
         // Frontend mode 0 is shown as "DVB-S" and any other value as "DVB-S2". Input modulation 1
         // appends " / 8PSK", any other value appends " / QPSK", and null appends nothing. For
         // example, mode 1 with modulation 1 gives "DVB-S2 / 8PSK".
         text = (tmpFrontendMode.byteValue() == 0 ? "DVB-S" : "DVB-S2");
         if (tmpInputModulation != null) {
            text += " / " + (tmpInputModulation.byteValue() == 0x01 ? "8PSK" : "QPSK");
         }
      }
      getUnit().getGUIElement("frontendModeField").setGUIObjectValue(text, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
      // enable or disable Programm-Filter according to prgFilterOnOff
      byte prgFilterOnOff = ((Byte) getUnit().getParameter("prgFilterOnOff").getValue()).byteValue();
      byte selectedOnOff = ((Integer) getUnit().getGUIElement("prgFilterCombo").getGUIObjectValue(
         GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
      // The combo is moved only when it disagrees with the polled prgFilterOnOff, so an unchanged
      // poll leaves the user's selection alone.
      if (prgFilterOnOff != selectedOnOff) {
         getUnit().getGUIElement("prgFilterCombo").setGUIObjectValue(Byte.valueOf(prgFilterOnOff),
            GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
      }
      // nit insert mode
      if (getPortController().getControlPanel().isConnected() && (tmpLockState & 0x04) != 0) {
         byte tmpNitIModeIdx = ((Byte) getUnit().getParameter("nitInsertMode").getValue()).byteValue();
         switch(tmpNitIModeIdx){
            case 0:
               text = RESOURCE_BUNDLE.getString("ChannelUnit.blocked");
               break;
            case 1:
               text = RESOURCE_BUNDLE.getString("ChannelUnit.nit.dvbth");
               break;
            case 2:
               text = RESOURCE_BUNDLE.getString("ChannelUnit.original");
               break;
            default:
               text = "---";
               LOGGER.error("UfoCompactControllerUFO331.updatePollingGUIComponents(): Unknown NIT Insert Mode: "
                     + tmpNitIModeIdx);
         }
      } else {
         text = "---";
      }
      getUnit().getGUIElement("nitInsertModeField").setGUIObjectValue(text,
         GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
      // PIDs and Services
      if ((getPortController() != null && getPortController().getControlPanel() != null) && getPortController().getControlPanel().isConnected()
            && !disableParamUpdate) {
         // While bit 0x02 is clear and there are no local changes, the PID and service lists are
         // emptied and readTasksPending is set, unless the firmware number is exactly 9999.99. The
         // first poll that sees the lock again starts one ReadFilterListsTask and clears the flag,
         // so the lists are reread once each time the lock is gained. The flag starts true, so the
         // first locked poll also reads them.
         if ((tmpLockState & 0x02) == 0) {
            // no lock
            if (!hasLocalChanges && getUnitSWVersionNumber() != 9999.99) {
               // clear the PIDs and services
               getUnit().getParameter("pidList").setValue("");
               getUnit().getParameter("serviceList").setValue("");
               // update the readTasksPending
               readTasksPending = true;
            }
         } else if (readTasksPending) {
            readTasksPending = false;
            // read the pid and service list and store it
            ReadFilterListsTask pollTasks = new ReadFilterListsTask(this);
            THREAD_POOL.execute(pollTasks);
            // if the program filter controller is empty and the program filter tab is selected => init it
            if (frame.getSelectedTabIndex() == programFilterTabIndex && programFilterController.isEmpty()) {
               InvocationUtility.invokeASAP(new ProgramFilterTableInitTask(this));
            }
         }
      }
      // maybe CI
      if (frame.getSelectedTabIndex() == ciTabIndex || frame.getSelectedTabIndex() == programFilterTabIndex) {
         updateCiSlotState(0);
         updateCiSlotState(1);
      }
      // The CI firmware version is refreshed only on the CI tab and only when the unit reports at
      // least one slot.
      if (frame.getSelectedTabIndex() == ciTabIndex
            && ((Byte) getUnit().getParameter("numCISlots").getValue()).byteValue() > 0) {
         this.ciConfigController.updateUfzFirmwareVersion();
      }
      // data rate utilization
      updateDataRateUtilization(getUnit().getParameter("lockState"),
         getUnit().getParameter("curDataRateUtilization"), getUnit().getParameter("maxDataRateUtilization"),
         isHFEnabled(GUIElement.TWIN.A), getUnit().getParameter("cofdmMode"),
         getUnit().getGUIElement("dataRateUtilizationField"), 0.0);
      // Passing false re-evaluates the program filter combo from the current service list on every
      // poll.
      updateProgramFilterState(false);
      identifierController1.update();
      identifierController2.update();
      catOperatorController.update();
   }

   /**
    * updates the program filter combo
    *
    * @param origState
    *           <code>true</code> to just disable the combo
    */
   private void updateProgramFilterState(boolean origState) {
      // true only disables the combo. With false, a null, empty or "0/"-prefixed service list
      // disables the combo and resets it to index 0. Any other list enables the combo only in
      // COFDM mode 0.
      if (origState) {
         getUnit().getGUIElement("prgFilterCombo").setEnabled(false);
         return;
      }
      String tmpServiceList = getUnit().getParameter("serviceList").getStringValue();
      if ((tmpServiceList == null || tmpServiceList.isEmpty()) || tmpServiceList.startsWith("0/")) {
         getUnit().getGUIElement("prgFilterCombo").setEnabled(false);
         getUnit().getGUIElement("prgFilterCombo").setGUIObjectValue(Integer.valueOf(0),
            GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
      } else {
         byte tmpCofdmMode = ((Byte) getUnit().getParameter("cofdmMode").getValue()).byteValue();
         getUnit().getGUIElement("prgFilterCombo").setEnabled(tmpCofdmMode == 0);

         // With the port closed, no poll updates the combo, so its index is set from the stored
         // prgFilterOnOff.
         if (!getPortController().getControlPanel().isConnected()) {
            // simulate the configuration by activating the specified program filter
            Integer enabled = Integer.valueOf(getUnit().getParameter("prgFilterOnOff").getByteValue().intValue());
            getUnit().getGUIElement("prgFilterCombo").setGUIObjectValue(enabled,
               GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
         }
      }
   }

   /**
    * updates the program filter combo of an open frame
    */
   void refreshProgramFilterState() {
      // A package-visible entry point that re-evaluates the combo with the same rules as a poll.
      updateProgramFilterState(false);
   }

   /**
    * updates a gui elements which describe a CI slot
    *
    * @param slot
    *           the slot which should be updated: 0 == upper one, 1 == lower one
    */
   private void updateCiSlotState(final int slot) {
      // some init
      String moduleNameValue = "";
      // A slot index at or above numCISlots is treated as state 4 with an empty status text. For
      // example, with one slot, slot 1 is blanked.
      byte numCISlots = ((Byte) getUnit().getParameter("numCISlots").getValue()).byteValue();
      byte slotState;
      String text;

      // if slot is > numCISlot, hide all info for this slot if any is shown
      if (slot >= numCISlots) {
         slotState = 0x04; // set slotState to EMPTY_SLOT
         text = "";
      } else {
         slotState = ((Byte) getUnit().getParameter("slotState" + slot).getValue()).byteValue();

         // 0x00 = empty slot, 0x01 = module inserted, 0x02 = module name ok, 0x03 = session ok
         switch (slotState) {
            case 0x00:
               text = RESOURCE_BUNDLE.getString("ci.cam.empty");
               break;
            case 0x01:
               text = RESOURCE_BUNDLE.getString("ci.cam.inserted");
               break;
            case 0x02:
               text = RESOURCE_BUNDLE.getString("ci.cam.nameok");
               break;
            case 0x03:
               text = RESOURCE_BUNDLE.getString("ci.cam.sessionok");
               break;
            default:
               text = RESOURCE_BUNDLE.getString("ci.cam.unknown");
               break;
         }
      }

      // update te GUI; these are cheap operations
      ciConfigController.setStatusText(slot, text);

      // get module name out of stored param
      if (slotState >= 0x02 && slotState <= 0x03) {
         final Parameter param = getUnit().getParameter("moduleName" + slot);
         moduleNameValue = (String) param.getValue();

         // if we have no moduleName, ask the device //
         if (moduleNameValue == null || moduleNameValue.length() <= 0) {
            // no GUI stuff here! //
            Runnable runnable = new ReadModuleNameTask(this, param, slot);
            executeRunnable(runnable);
            // is implementation is asynchronous -> return here;
            // when the worker thread calls us back we will continue below
            return;
         }
      } // else: leave  moduleNameValue empty

      // check if slot is less than numCISlots--if so update values
      // (also tell the programFilter that modulename has changed)
      if (slot < numCISlots) {
         // update the GUI
         getUnit().getParameter("moduleName" + slot).setValue(moduleNameValue);
         ciConfigController.setModuleName(slot, moduleNameValue);
         ciConfigController.updateEnableState();

         // update ProgramFilterTableModel
         programFilterController.setCiModuleName(slot, moduleNameValue);
      }
   }

   /**
    * passes the parameters of both CI slots to the ci config panel
    */
   void setCiConfigParameters() {
      // Each CI setting is passed as a two-element array, with slot 0 first and slot 1 second.
      Parameter[] pmtManagementModes = {getUnit().getParameter("listManagementMode0"),
            getUnit().getParameter("listManagementMode1") };
      ciConfigController.setParameter(CIConfigPanelController.CIParameters.PmtManagementMode, pmtManagementModes);
      Parameter[] pmtChangeModes = {getUnit().getParameter("capmtUpdateMode0"),
            getUnit().getParameter("capmtUpdateMode1") };
      ciConfigController.setParameter(CIConfigPanelController.CIParameters.PmtChangeMode, pmtChangeModes);
      // TS routing and module type exist only from firmware 0.2, the same threshold
      // createCiConfigPanel uses for its constructor flag.
      if (getUnitSWVersionNumber() >= 0.2) {
         Parameter[] tsRoutingModes = {getUnit().getParameter("tsRoutingMode0"),
               getUnit().getParameter("tsRoutingMode1") };
         ciConfigController.setParameter(CIConfigPanelController.CIParameters.TsRoutingMode, tsRoutingModes);
         Parameter[] moduleTypes = {getUnit().getParameter("moduleType0"),
               getUnit().getParameter("moduleType1") };
         ciConfigController.setParameter(CIConfigPanelController.CIParameters.ModuleType, moduleTypes);
      }
   }

   @Override
   protected byte[] extractPollingData(byte[] data) {
      // Byte 3 of the reply is read as an unsigned length that includes one byte before the
      // payload, and the payload starts at index 5. For example, byte 3 = 0x21 (33) copies 32
      // bytes from indexes 5 to 36. The reply therefore needs byte 3 to be at least 1 and at least
      // byte 3 + 4 bytes in total.
      byte[] pollData = new byte[(data[3] & 0xff) - 1];
      System.arraycopy(data, 5, pollData, 0, pollData.length);
      return pollData;
   }

   /**
    * @param pollData
    *           the return of extractPollingData
    * @see de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV1#handlePollingParameter
    *      (byte[])
    */
   @Override
   protected void handlePollingParameter(byte[] pollData) {
      // pollData is not read here. The queued task works from the unit parameters that
      // storePollingData has set.
      InvocationUtility.invokeASAP(new PollingGuiUpdateTask(this));
   }

   /**
    * @param data
    *           The polling data returned by "extractPollingData".
    */
   @Override
   public void storePollingData(byte[] data) {
      // A null polling parameter set leaves every parameter unchanged. Otherwise each bunch
      // parameter first extracts its own value, and the lines below then overwrite SNR, code rate,
      // lock state and program filter with their own decoding.
      BunchParameterSet outputParameterSet = (BunchParameterSet) getUnit().getPollingParameterSet(GUIElement.TWIN.A);

      if (outputParameterSet == null) {
         return;
      }

      Collection<BunchParameter> bunchParameters = outputParameterSet.getBunchParameters();
      for (BunchParameter bunchParameter : bunchParameters) {
         bunchParameter.extract(this, data);
      }
      // SNR
      int snrOffset = outputParameterSet.getBunchParameter("snr").getOffset();
      // The two SNR bytes at the offset are swapped and prefixed with two zero bytes before
      // HexCodeUtility.toFloat. The result is divided by 10.
      byte[] snrHex = new byte[] {0x00, 0x00, data[snrOffset + 1], data[snrOffset] };
      float tmpSnr = (HexCodeUtility.toFloat(snrHex)) / 10f;
      getUnit().getParameter("snr").setValue(Float.valueOf(tmpSnr));
      // coderate
      int codeRateOffset = outputParameterSet.getBunchParameter("codeRate").getOffset();
      byte tmpSnnVal = data[codeRateOffset];
      // The code rate byte is an index into CODERATES, and values outside 0 to 15 become "---".
      getUnit().getParameter("codeRate").setValue(getCodeRateString(tmpSnnVal));
      // lockstate
      int tmpLockState = (data[7] << 24 & 0xff000000) | (data[6] << 16 & 0x00ff0000)
            | (data[5] << 8 & 0x0000ff00) | (data[4] & 0x000000ff);
      getUnit().getParameter("lockState").setValue(Integer.valueOf(tmpLockState));
      // program filter combo
      int prgFilterOffset = outputParameterSet.getBunchParameter("prgFilterOnOff").getOffset();
      byte tmpPrgFilterVal = data[prgFilterOffset];
      // Any non-zero filter byte is stored as 1, so the combo index stays 0 or 1.
      getUnit().getParameter("prgFilterOnOff").setValue(Byte.valueOf((byte) (tmpPrgFilterVal == 0 ? 0 : 1)));
   }

   @Override
   public void storeAllDataToValues() {
      // outputChannel
      float outputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
      // The output channel name is derived from the output frequency using the DVB-T raster before
      // the base class stores the remaining values, so the channel always matches the frequency.
      String outputChannel = ChannelRasterUtility.getChannelName(TV_STANDARD, outputFrequency);
      getUnit().getParameter("outputChannel").setValue(outputChannel);
      // everything else
      super.storeAllDataToValues();
   }

   /**
    * Twin B is accepted only to restore the satellite ID and LO frequency from firmware 0.4 on. It
    * returns true even when nothing is read, while any other non-A twin returns false.
    */
   @Override
   protected boolean setAllParameters(byte[] data, GUIElement.TWIN twin) {
      double version = getUnitSWVersionNumber();
      if (!twin.equals(GUIElement.TWIN.A)) {
         if (twin.equals(GUIElement.TWIN.B)) {
            if (version >= 0.4) {
               super.setAllParameters(data, twin);
               short additionalVersion =
                     ((Short) getUnit().getParameter("additionalParamsVersion").getShortValue()).shortValue();
               // The tmp values are copied only when the device's additional parameter block
               // carries version 1, which handleLOFrequencyEvent and uploadAllData2Unit write.
               if (additionalVersion == 1) {
                  getUnit().getParameter("satID").setShortValue(
                     (getUnit().getParameter("tmpSatID").getShortValue()).shortValue());
                  getUnit().getParameter("loFrequency").setIntValue(
                     (getUnit().getParameter("tmpLoFrequency").getIntValue()).intValue());
               }
            }
            return true;
         }
         // unknown twin
         return false;
      }

      // The twin A data must have at least 38 bytes. A shorter or null array is logged and
      // rejected before any parameter is touched.
      if (data == null || data.length < 38) {
         String dataLen = (data == null ? "<null>" : String.valueOf(data.length));
         LOGGER.warn("UfoCompactControllerUFO331.setAllParameters(...): "
               + "Unable to extract all parameters, because the data array is too short (is: " + dataLen
               + " / min: " + 38 + ")!");
         return false;
      }
      // reinit, if there is a read problem
      getUnit().getParameter("codeRate").setValue("---");
      getUnit().getParameter("lockState").setValue(Integer.valueOf(0x00000000));
      getUnit().getParameter("frontendMode").setValue(Integer.valueOf(0));
      getUnit().getParameter("inputModulation").setValue(Integer.valueOf(0));
      getUnit().getParameter("snr").setValue(Float.valueOf(+0.0f));
      // updates the parameters
      super.setAllParameters(data, twin);
      // updates additional GUI-elements
      BunchParameterSet allParameterSet = (BunchParameterSet) getUnit().getAllParameterSet(GUIElement.TWIN.A);
      // inputSymbolRate
      int tmpInputSymbolRateOffset = allParameterSet.getBunchParameter("inputSymbolRate").getOffset();
      byte[] tmpInputSymbolRateHex = new byte[] {
            0x00, 0x00, data[tmpInputSymbolRateOffset + 1], data[tmpInputSymbolRateOffset] };
      // The symbol rate bytes are read in the same swapped form as the SNR. Dividing by 1000 turns
      // the kHz value sent by handleInputSymbolRateEvent back into MHz, so 27500 becomes 27.5.
      float tmpInputSymbolRate = (HexCodeUtility.toFloat(tmpInputSymbolRateHex)) / 1000f;
      getUnit().getParameter("inputSymbolRate").setValue(new Float(tmpInputSymbolRate));

      // snr
      int snrOffset = allParameterSet.getBunchParameter("snr").getOffset();
      byte[] snrHex = new byte[] {0x00, 0x00, data[snrOffset + 1], data[snrOffset] };
      float tmpSnr = (HexCodeUtility.toFloat(snrHex)) / 10f;
      getUnit().getParameter("snr").setValue(new Float(tmpSnr));
      // coderate
      int codeRateOffset = allParameterSet.getBunchParameter("codeRate").getOffset();
      byte tmpSnnVal = data[codeRateOffset];
      getUnit().getParameter("codeRate").setValue(getCodeRateString(tmpSnnVal));
      // lockstate
      int lockStateOffset = allParameterSet.getBunchParameter("lockState").getOffset();
      // The four lock state bytes start at the parameter set's offset, least significant byte
      // first.
      int tmpLockState = (data[lockStateOffset + 3] << 24 & 0xff000000) | (data[lockStateOffset + 2] << 16 & 0x00ff0000)
            | (data[lockStateOffset + 1] << 8 & 0x0000ff00) | (data[lockStateOffset] & 0x000000ff);
      getUnit().getParameter("lockState").setValue(Integer.valueOf(tmpLockState));
      // output frequency
      int outputFrequencyOffset = allParameterSet.getBunchParameter("outputFrequency").getOffset();
      // The four output frequency bytes are placed in reverse order before conversion. Dividing by
      // 1000 undoes the kHz scaling of handleOutputFrequencyEvent.
      byte[] outputFreqHex = new byte[] {
            data[outputFrequencyOffset + 3], data[outputFrequencyOffset + 2], data[outputFrequencyOffset + 1],
            data[outputFrequencyOffset] };
      float tmpOutputFreq = (HexCodeUtility.toFloat(outputFreqHex)) / 1000f;
      getUnit().getParameter("outputFrequency").setValue(new Float(tmpOutputFreq));
      // program filter combo
      int prgFilterOffset = allParameterSet.getBunchParameter("prgFilterOnOff").getOffset();
      byte tmpPrgFilterVal = data[prgFilterOffset];
      getUnit().getParameter("prgFilterOnOff").setValue(Byte.valueOf((byte) (tmpPrgFilterVal == 0 ? 0 : 1)));
      // read program filter
      PidUtil.getAndStoreAllPidsV2(this, 2, getUnit().getParameter("pidList"));
      ProgramFilterUtil.getAndStoreActiveServicesV2(this, 2, getUnit().getParameter("serviceList"));
      return true;
   }

   /**
    * Must equal the number of progressDialog.step() calls in uploadAllData2Unit. That is 20 common
    * steps, plus 1 from firmware 0.4 (the additional parameter block) or 2 below it (satellite and
    * LO handlers), giving 21 or 22.
    */
   public int getNumberOfUploadAllSteps() {
      double version = getUnitSWVersionNumber();
      if (version < 0.4) {
         return 22;
      } else {
         return 21;
      }
   }

   /**
    * Uploads all data from the Gui Elements to the channel unit
    */
   @Override
   public void uploadAllData2Unit(DefaultProgressDialog progressDialog) {
      // The lists and identifier values are captured before any step runs, because
      // updatePollingGUIComponents can clear pidList and serviceList while the lock bit is clear.
      // They are written back just before their own upload steps.
      String pidList = (String) getUnit().getParameter("pidList").getValue();
      String serviceList = (String) getUnit().getParameter("serviceList").getValue();
      Integer setTsId = (Integer) getUnit().getParameter("setTsId").getValue();
      Byte changeModeTsId = (Byte) getUnit().getParameter("changeModeTsId").getValue();
      Integer setOnId = (Integer) getUnit().getParameter("setOnId").getValue();
      Byte changeOnIdMode = (Byte) getUnit().getParameter("changeModeOnId").getValue();
      Byte catOperatorID = (Byte) getUnit().getParameter("catOperatorID").getValue();
      Byte catMode = (Byte) getUnit().getParameter("catMode").getValue();
      double version = getUnitSWVersionNumber();
      // lock the communication while uploading
      Lock communicationLock = getPortController().getCommunicationLock();
      // The first block sends the tuner and output settings inline with the communication lock
      // held, so polling traffic cannot come between them. Every handler is called with false so
      // that it does not move to THREAD_POOL.
      communicationLock.lock();
      try {
         handleActionsOfGUIElement("versionWatchCombo");
         progressDialog.step();
         // From firmware 0.4, the satellite ID and LO frequency are sent together in one
         // additional parameter block. Older firmware uses the two separate handlers below
         // instead.
         if (version >= 0.4) {
            short satID = getUnit().getSatControlElement("inputSatControl").getControl().handleSatList();
            int lofreq = getUnit().getSatControlElement("inputSatControl").getControl().handleLOFreq();
            getUnit().getParameter("additionalParamsVersion").setShortValue(Short.valueOf((short) 1));
            getUnit().getParameter("satID").setShortValue(Short.valueOf(satID));
            getUnit().getParameter("loFrequency").setValue(Integer.valueOf(lofreq));
            // now all parameters are set => upload them to the ufx
            Parameter param = getUnit().getParameter("writeAdditionalParameters");
            param.transferToChannelUnit(this, false);
            progressDialog.step();
         }
         if (version < 0.4) {
            handleSatEvent();
            progressDialog.step();
            handleLOFrequencyEvent();
            progressDialog.step();
         }
         handleInputSwitchEvent(false);
         progressDialog.step();
         handleDiseqcEvent(false);
         progressDialog.step();
         handleInputSymbolRateEvent(false);
         progressDialog.step();
         handleActionsOfGUIElement("hfPowerCombo");
         progressDialog.step();
         handleOutputFrequencyEvent(false);
         progressDialog.step();
         handleActionsOfGUIElement("outputLevelCombo");
         progressDialog.step();
         handleActionsOfGUIElement("outputBandwidthCombo");
         progressDialog.step();
         handleActionsOfGUIElement("cofdmConstellationCombo");
         progressDialog.step();
         handleActionsOfGUIElement("cofdmModeCombo");
         progressDialog.step();
         handleActionsOfGUIElement("guardCombo");
         progressDialog.step();
         handleActionsOfGUIElement("codeRateCombo");
         progressDialog.step();
      } finally {
         communicationLock.unlock();
      }
      // wait until the transponder locks
      sleepWhenConnected(4000L);
      // The IF is sent after the first wait, outside the lock. The lock is released during each
      // sleep, which lets other port traffic run.
      handleInputFrequencyEvent(false);
      progressDialog.step();
      // some extra time to let the PIDs und programFilter saved properly
      sleepWhenConnected(2000L);
      communicationLock.lock();
      try {
         // The CI settings are sent first, and the program filter and PID tables are sent only
         // when the port is connected. Their progress steps are still counted offline so the total
         // matches getNumberOfUploadAllSteps.
         ciConfigController.transferAllParameterValues();
         progressDialog.step();
         getUnit().getParameter("serviceList").setValue(serviceList);
         getUnit().getParameter("pidList").setValue(pidList);
         if (getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected()) {
            ProgramFilterUtil.saveAllProgramFilterV2(this, false, getUnit().getParameter("serviceList"));
         }
         progressDialog.step();
         if (getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected()) {
            PidUtil.saveAllPidsV2(this, false, getUnit().getParameter("pidList"));
         }
         progressDialog.step();
         // The filter on/off value goes out after the tables it refers to.
         handleProgramFilterCombo(false);
         progressDialog.step();
      } finally {
         communicationLock.unlock();
      }
      // some extra time to let the PIDs und programFilter saved properly
      sleepWhenConnected(2000L);
      communicationLock.lock();
      try {
         // restore the identifier values and upload them
         getUnit().getParameter("setTsId").setValue(setTsId);
         getUnit().getParameter("changeModeTsId").setValue(changeModeTsId);
         getUnit().getParameter("setOnId").setValue(setOnId);
         getUnit().getParameter("changeModeOnId").setValue(changeOnIdMode);
         getUnit().getParameter("catOperatorID").setValue(catOperatorID);
         getUnit().getParameter("catMode").setValue(catMode);
         identifierController1.uploadDataToChannelUnit();
         progressDialog.step();
         identifierController2.uploadDataToChannelUnit();
         progressDialog.step();
         catOperatorController.uploadDataToChannelUnit();
         progressDialog.step();
      } finally {
         communicationLock.unlock();
      }
   }

   /**
    * converts the codeRate into a string
    *
    * @param codeRate
    *           the codeVate as byte valaue
    * @return the string-representation of the codeRate
    */
   public String getCodeRateString(byte codeRate) {
      // A negative byte, which is possible because Java bytes are signed, or one of 16 or more
      // returns "---". For example, 7 returns the text of DVB_S2_2_5.
      if (codeRate < 0 || codeRate >= CODERATES.length) {
         return "---";
      }
      return CODERATES[codeRate].toString();
   }

   /**
    * this code is called when the Program-Filter Table is hidden
    */
   public void hideProgramFilterTable() {
      // The open cell editors are stopped first, so edits still in progress count toward isDirty.
      this.programFilterController.stopAllCellEditors();
      if (this.programFilterController.isDirty()) {
         // With a connected port, the user is asked through a sheet and
         // ProgramFilterSaveQuestionListener takes over. With a closed port, the table is saved
         // into the parameters without asking and the unit is marked modified, so the change is
         // saved later.
         if (getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected()) {
            String[] options;
            options = new String[] {RESOURCE_BUNDLE.getString("programfilter.msg.question1"),
                  RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
            
            AnimatedSheetableJFrame.IPressButtonListener listener = new ProgramFilterSaveQuestionListener(this);
            
            JOptionPane pane = new JOptionPane(options, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
            USW30Frame.getInstance().showJOptionPaneAsSheet(pane, listener);
            return;
         } else {
            // save current values
            saveProgramFilterTable();
            programFilterController.init();
            // the port is closed => just mark the parameter as channelUnitModified...
            setChannelUnitModified(true);
         }
      } else {
         programFilterController.init();
      }
   }

   public void hidePidTable() {
      pidListController.stopAllCellEditors();
      // Unsaved PID edits are asked about only when the port is connected. Offline, the listener
      // is called with button 0 as if the first option had been chosen.
      if (pidListController.isDirty()) {
         String[] options = null;
         options = new String[] {RESOURCE_BUNDLE.getString("pid.msg.question1"),
               RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
         
         AnimatedSheetableJFrame.IPressButtonListener listener = new PidSaveQuestionListener(this);
         if (getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected()) {
            JOptionPane pane = new JOptionPane(options, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
            USW30Frame.getInstance().showJOptionPaneAsSheet(pane, listener);
            return;
         } else {
            listener.buttonPressed(0);
         }
      } else {
         pidListController.init();
      }
   }

   @Override
   public void actionCloseButton(int action, AnimatedSheetableJFrame.IPressButtonListener dialog) {
      if (frame == null) {
         return;
      }
      this.programFilterController.stopAllCellEditors();
      pidListController.stopAllCellEditors();
      // The question text refers to the program filter if it has unsaved edits, and to the PID
      // table otherwise.
      if (this.programFilterController.isDirty() || pidListController.isDirty()) {
         String[] options = null;
         if (this.programFilterController.isDirty()) {
            options = new String[] {RESOURCE_BUNDLE.getString("programfilter.msg.question1"),
                  RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
         } else {
            options = new String[] {RESOURCE_BUNDLE.getString("pid.msg.question1"),
                  RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
         }
         
         AnimatedSheetableJFrame.IPressButtonListener listener = new CloseQuestionListener(this, action, dialog);
         if (getPortController() != null && getPortController().getControlPanel() != null && getPortController().getControlPanel().isConnected()) {
            // A non-negative action is passed straight to the listener without showing a dialog. A
            // negative action opens a yes/no/cancel sheet.
            if (action >= 0) {
               listener.buttonPressed(action);
            } else {
               JOptionPane pane = new JOptionPane(options, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
               USW30Frame.getInstance().showJOptionPaneAsSheet(pane, listener);
            }
            return;
         } else {
            // Offline, the unit is marked modified and button 0 is pressed on the listener, so
            // nothing is lost and no question is shown.
            setChannelUnitModified(true);
            listener.buttonPressed(0);
         }
      } else {
         super.actionCloseButton(action, dialog);
      }
   }

   /**
    * performs the close action of the super class
    *
    * @param action
    *           the close action
    * @param dialog
    *           the listener of the close dialog
    */
   void superActionCloseButton(int action, AnimatedSheetableJFrame.IPressButtonListener dialog) {
      super.actionCloseButton(action, dialog);
   }

   @Override
   public boolean actionSaveButton(boolean actionPerformed) {
      if (frame == null) {
         // this is a closed frame!
         return true;
      }
      // Table edits are written into the unit parameters before the base save, so they are
      // included in it.
      saveAdditionalValuesOffline();
      return super.actionSaveButton(actionPerformed);
   }

   public void saveAdditionalValuesOffline() {
      this.programFilterController.stopAllCellEditors();
      pidListController.stopAllCellEditors();
      if (this.programFilterController.isDirty()) {
         saveProgramFilterTable();
      }
      if (pidListController.isDirty()) {
         savePidTable();
      }
   }

   public boolean saveProgramFilterTable() {
      // set the flag in the program filter
      if (this.programFilterController.isServiceActive()) {
         getUnit().getParameter("prgFilterOnOff").setValue(Byte.valueOf((byte) 1));
      } else {
         getUnit().getParameter("prgFilterOnOff").setValue(Byte.valueOf((byte) 0));
      }
      byte value = ((Byte) getUnit().getParameter("prgFilterOnOff").getValue()).byteValue();
      // value + value * 2 maps 0 to 0 and 1 to 3, and that byte is passed to the controller. The
      // lock state parameter is passed with the bit mask 0x02.
      byte onOff = (byte) (value + (value * 2));
      return this.programFilterController.saveProgramFilterTable(onOff, getUnit().getParameter("lockState"),
         new int[] {0x02, },
            new Parameter[] {getUnit().getParameter("serviceList") },
            new Parameter[] {getUnit().getParameter("serviceInfoList") }, true);
   }

   public void savePidTable() {
      pidListController.stopAllCellEditors();
      // Uses the same 0-or-3 flag derived from prgFilterOnOff as saveProgramFilterTable.
      byte value = ((Byte) getUnit().getParameter("prgFilterOnOff").getValue()).byteValue();
      byte onOff = (byte) (value + (value * 2));
      if (pidListController.isDirty()) {
         pidListController.savePidTable(
            onOff,
            getUnit().getDisplayName(), true,
            new Parameter[] {getUnit().getParameter("pidList"), });
      }
   }

   @Override
   public boolean isHFEnabled(GUIElement.TWIN twin) {
      // Twin processing not needed for a one-tuner-device
      if (!GUIElement.TWIN.A.equals(twin)) {
         return false;
      }
      // HF counts as enabled only when hfPower is exactly 1, so any other value, including 2,
      // reads as off.
      byte bytVal = ((Byte) getUnit().getParameter("hfPower").getValue()).byteValue();
      if (bytVal == 1) {
         return true;
      }
      return false;
   }

   public boolean isLocked(GUIElement.TWIN twin) {
      // Twin processing not needed for a onetuner-device
      if (!GUIElement.TWIN.A.equals(twin)) {
         return false;
      }
      int tmpLockState = ((Integer) getUnit().getParameter("lockState").getValue()).intValue();
      // Lock means bit 0x02 of the stored lock state, the same bit updateLockField shows in blue.
      if ((tmpLockState & 0x02) != 0) {
         return true;
      }
      return false;
   }

   public String getInputFrequency(GUIElement.TWIN twin) {
      String result = "";
      if (!GUIElement.TWIN.A.equals(twin)) {
         return result;
      }
      float freq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
      // The IF is formatted locale-aware through DecimalSeparatorUtil with the arguments 1 and 2.
      result = DecimalSeparatorUtil.getLocalizedString(freq, 1, 2);
      return result;
   }

   public String getOutputFrequency(GUIElement.TWIN twin) {
      String result = "";
      if (!GUIElement.TWIN.A.equals(twin)) {
         return result;
      }
      float freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
      result = DecimalSeparatorUtil.getLocalizedString(freq, 1, 2);
      return result;
   }

   public String getOutputChannel(GUIElement.TWIN twin) {
      String result = "";
      if (GUIElement.TWIN.A.equals(twin)) {
         result = getOutputChannelDvbT("outputFrequency");
      }
      return result;
   }

   public float getOutputSpectrumBegin(GUIElement.TWIN twin) {
      float result = 0;
      if (!GUIElement.TWIN.A.equals(twin)) {
         return result;
      }
      float freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
      int bandWidth = ((Byte) getUnit().getParameter("outputBandwidth").getValue()).byteValue();
      // The spectrum is centred on the output frequency. For example, 474 MHz at 8 MHz starts at
      // 470, and getOutputSpectrumEnd gives 478.
      result =  (float) (freq - (bandWidth / 2.0));
      return result;
   }

   public float getOutputSpectrumEnd(GUIElement.TWIN twin) {
      float result = 0;
      if (!GUIElement.TWIN.A.equals(twin)) {
         return result;
      }
      float freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
      int bandWidth = ((Byte) getUnit().getParameter("outputBandwidth").getValue()).byteValue();
      result =  (float) (freq +(bandWidth / 2.0));
      return result;
   }

   public String getProgramName(GUIElement.TWIN twin) {
      String result = "";
      if (!GUIElement.TWIN.A.equals(twin)) {
         return result;
      }
      short satID = ((Short) getUnit().getParameter("satID").getShortValue()).shortValue();
      Satellite sat = SatController.getInstance().getSatellite(satID);
      if (sat == null) {
         return "";
      }
      String transponderName = "";
      float freq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
      int loFreq = ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
      freq = freq + loFreq;
      // The name is looked up by the satellite's first ID and the RF frequency IF + LO. An unknown
      // satellite or frequency gives "".
      transponderName = SatController.getInstance().getTransponderName(sat.getFirstId(), freq);
      if (transponderName == null) {
         return "";
      }

      return transponderName;
   }

   @Override
   public boolean hasToCheckBootStatusAfterSave() {
      return true;
   }

   @Override
   public Collection createReadTasks() {
      // Builds a single read task for twin A with slot argument 0, the service list parameters,
      // and the satellite ID and RF frequency IF + LO.
      ArrayList<ProgramFilterReadTask> readTasks = new ArrayList<ProgramFilterReadTask>();
      final short satID = ((Short) getUnit().getParameter("satID").getShortValue()).shortValue(); // satID
      final int lofFreq = ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue(); // loFrequency
      final float rfFreq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue() + lofFreq;
      ProgramFilterReadTask readTaskSatellite = new ProgramFilterReadTask(
         this,
         getUnit().getDisplayName(),
         new GUIElement.TWIN[] {GUIElement.TWIN.A },
         (byte) 0,
         new Parameter[] {getUnit().getParameter("serviceList"), },
         new Parameter[] {getUnit().getParameter("serviceInfoList"), },
         new short[] { Short.valueOf(satID) },
         new float[] {Float.valueOf(rfFreq) },
         true);
      readTasks.add(readTaskSatellite);
      return readTasks;
   }

   // ******************************* NIT stuff *************************/
   @Override
   public byte[] getNITTransponderIDs(int channel, final boolean dataNotVisible) {
      // Get the current tsId and onIds
      long timeout = System.currentTimeMillis();
      byte[] lockResult;
      do {
         byte[] getLockStateCommand = new byte[] {0x01, 0x00, 0x0c, 0x02, getUnit().getParameter("lockState").getUfoParam(), 0x00 };
         lockResult = transferData(IPlugin.TransferMode.READ, getLockStateCommand, true);
         // if and while the lock bit is not set, the NIT transponder ids can not be read
         // in this case we wait
         if (System.currentTimeMillis() - timeout > 10000) {
            // timeout: return null to stop the NIT export
            return null;
         }
      } while ((lockResult == null) || (lockResult.length < 6) || lockResult[4] != 0 || (lockResult[5] & 0x02) == 0);

      // The set IDs replace the original ones only when dataNotVisible is true and the matching
      // change mode is a non-zero Byte. A parameter value of the wrong type counts as off, or as
      // ID 0.
      boolean tUseSetValues = getUnit().getParameter("changeModeTsId").getValue() instanceof Byte
            ? ((Byte) getUnit().getParameter("changeModeTsId").getValue()).byteValue() != (byte) 0
                  : false;
      boolean oUseSetValues = getUnit().getParameter("changeModeOnId").getValue() instanceof Byte
            ? ((Byte) getUnit().getParameter("changeModeOnId").getValue()).byteValue() != (byte) 0
                  : false;

            int originalTsId = getUnit().getParameter("originalTsId").getValue() instanceof Integer
                  ? ((Integer) getUnit().getParameter("originalTsId").getValue()).intValue()
                        : 0;
                        int setTsId = getUnit().getParameter("setTsId").getValue() instanceof Integer
                        ? ((Integer) getUnit().getParameter("setTsId").getValue()).intValue()
                              : 0;
                        int originalOnId = getUnit().getParameter("originalOnId").getValue() instanceof Integer
                        ? ((Integer) getUnit().getParameter("originalOnId").getValue()).intValue()
                              : 0;
                              int setOnId = getUnit().getParameter("setOnId").getValue() instanceof Integer
                              ? ((Integer) getUnit().getParameter("setOnId").getValue()).intValue()
                                    : 0;

                              final int tsId = dataNotVisible && tUseSetValues ? setTsId : originalTsId;
                              final int onId = dataNotVisible && oUseSetValues ? setOnId : originalOnId;

                              // The result holds four bytes: the getMSB and getLSB bytes of tsId,
                              // followed by those of onId.
                              byte[] retVal = new byte[4];
                              retVal[0] = LogicalUtility.getMSB(tsId);
                              retVal[1] = LogicalUtility.getLSB(tsId);
                              retVal[2] = LogicalUtility.getMSB(onId);
                              retVal[3] = LogicalUtility.getLSB(onId);
                              return retVal;
   }

	@Override
	public boolean setNITActive(boolean active, boolean dataNotVisible) {
		// Each NIT operation first makes sure the lazily created helper exists.
		this.ensureNitUtility();
		return this.nitUtility.setNITActive(active, dataNotVisible, getUnit().getParameter("lockState"));
	}

	@Override
	public Future ensureNITIsActive(boolean dataNotVisible) {
		// With hfPower 0, an already completed future holding TRUE is returned without contacting
		// the unit.
		byte hfPowerOn = ((Byte) getUnit().getParameter("hfPower").getValue()).byteValue();
		if (hfPowerOn == 0) {
			// HF has been disabled => we do not need a NIT => immediately return *true*.
			return new FinalFuture(Boolean.TRUE);
		}
		this.ensureNitUtility();
		return this.nitUtility.ensureNITIsActive(dataNotVisible, getUnit().getParameter("lockState"));
	}

   @Override
   public boolean setNITNetworkID(int networkID) {
      this.ensureNitUtility();
      return this.nitUtility.setNITNetworkID(networkID);
   }

   @Override
   public boolean setNITNetworkName(String name) {
      this.ensureNitUtility();
      return this.nitUtility.setNITNetworkName(name);
   }

   @Override
   public boolean setNITNetworkVersion(byte version) {
      this.ensureNitUtility();
      return this.nitUtility.setNITNetworkVersion(version);
   }

   @Override
   public INitStoreCommandGenerator getNitStoreCommandGenerator() {
      if (getUnitSWVersionNumber() < 0.2) {
         return NIT_COMMAND_GENERATOR_COFDM;
      } else {
         return NIT_COMMAND_GENERATOR_CODFM;
      }
   }

   /**
    * @see INITChannelUnit#storeNITCommand(byte[])
    */
   @Override
   public boolean storeNITCommand(byte[] transferCommand) {
      // Any non-null reply counts as a successful store. The reply content is not checked.
      byte[] storeResult = this.transferData(IPlugin.TransferMode.WRITE, transferCommand, true);
      if (storeResult != null) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * @see INITChannelUnit#clearNITParameters()
    */
   @Override
   public boolean clearNITParameters() {
      this.ensureNitUtility();
      return this.nitUtility.clearNITParameters();
   }

   /**
    * This unit does not support scanning other units
    *
    * @see INITChannelUnit#supportsOtherUnitScan()
    */
   @Override
   public boolean supportsOtherUnitScan() {
      return false;
   }

   /**
    * @see INITChannelUnit#setNITMemory(float, float, int)
    */
   @Override
   public void setNITMemory(float inputFreq, float zfFreq, int symbolRate) {
      // nothing to be done here
   }

   /**
    * @see INITChannelUnit#resetNITMemory()
    */
   @Override
   public byte[] resetNITMemory() {
      // Only returns the reset command for the caller to send; it does not send anything here.
      return new byte[] {0x01, 0x00, 0x10, 0x00 };
   }

   /**
    * @see INITChannelUnit#setUpNITTable()
    */
   @Override
   public boolean setUpNITTable() {
      this.ensureNitUtility();
      return this.nitUtility.setUpNITTable();
   }

   @Override
   public double getSupportedLcnVersion() {
      // Below firmware 0.2, -1.0 is returned, and getCurrentOutputServices and getStoredLcnEntries
      // return empty lists for the same versions.
      if (getUnitSWVersionNumber() < 0.2) {
         return -1.0;
      } else {
         return 1.0;
      }
   }

   @Override
   public List getCurrentOutputServices(int tunerIdx) {
      if (getUnitSWVersionNumber() < 0.2) {
         return Collections.emptyList();
      }
      // Only tuner index 0 exists, and it is passed to NITUtility2 as 1.
      if (tunerIdx != 0) {
         return Collections.emptyList();
      }
      this.ensureNitUtility();
      return this.nitUtility.getCurrentOutputServices(1);
   }

   @Override
   public List getStoredLcnEntries(int tunerIdx) {
      if (getUnitSWVersionNumber() < 0.2) {
         return Collections.emptyList();
      }
      if (tunerIdx != 0) {
         return Collections.emptyList();
      }
      this.ensureNitUtility();
      return this.nitUtility.getStoredLcnEntries(1);
   }

   /**
    * Created on first use with the second argument 150000L, and created again after dispose has
    * cleared it.
    */
   private void ensureNitUtility() {
      if (nitUtility == null) {
         nitUtility = new NITUtility2(this, 150000L);
      }
   }

   @Override
   public Object getValueForValueInterfaceKey(String key, int tunerIdx) {
      // For tuner 0, several NIT keys return fixed values. For bandwidth, the MHz value from the
      // base class is mapped as 8 to 0, 7 to 1, 6 to 2 and 5 to 3, and guard interval indexes 0 to
      // 3 are reversed to 3 to 0. Unknown values give 0. For example, 7 MHz gives 1.
      if ("transmissionMode".equals(key) && tunerIdx == 0) {
         return Byte.valueOf((byte) 0);
      } else if ("otherFreqFlag".equals(key) && tunerIdx == 0) {
         return Byte.valueOf((byte) 0);
      } else if ("systemDescriptor".equals(key) && tunerIdx == 0) {
         return Byte.valueOf((byte) 1);
      } else if ("priority".equals(key) && tunerIdx == 0) {
         return Byte.valueOf((byte) 1);
      } else if ("timeSlicingIndicator".equals(key) && tunerIdx == 0) {
         return Byte.valueOf((byte) 1);
      } else if ("mpeFecIndicator".equals(key) && tunerIdx == 0) {
         return Byte.valueOf((byte) 1);
      } else if ("hierarchyInfo".equals(key) && tunerIdx == 0) {
         return Byte.valueOf((byte) 0);
      } else if ("codeRateLP".equals(key) && tunerIdx == 0) {
         return Byte.valueOf((byte) 0);
      } else if ("bandwidth".equals(key) && tunerIdx == 0) {
         byte tmpMHzIndex = ((Byte) (super.getValueForValueInterfaceKey(key, tunerIdx))).byteValue();
         switch (tmpMHzIndex) {
            case 5:
               return Byte.valueOf((byte) 3);
            case 6:
               return Byte.valueOf((byte) 2);
            case 7:
               return Byte.valueOf((byte) 1);
            case 8:
               return Byte.valueOf((byte) 0);
            default:
               return Byte.valueOf((byte) 0);
         }
      } else if ("guardInterval".equals(key) && tunerIdx == 0) {
         byte tmpMHzIndex = ((Byte) (super.getValueForValueInterfaceKey(key, tunerIdx))).byteValue();
         switch (tmpMHzIndex) {
            case 0:
               return Byte.valueOf((byte) 3);
            case 1:
               return Byte.valueOf((byte) 2);
            case 2:
               return Byte.valueOf((byte) 1);
            case 3:
               return Byte.valueOf((byte) 0);
            default:
               return Byte.valueOf((byte) 0);
         }
      } else {
         return super.getValueForValueInterfaceKey(key, tunerIdx);
      }
   }

   @Override
   public Collection createReloadTasks() {
      // No reload tasks exist for this unit, so an empty list is returned.
      return new LinkedList<Object>();
   }

   @Override
   public IPlugin.FilterTableTransferProtocolVersion getFilterTableTransferProtocolVersion() {
      // The version 2 filter table protocol is used from firmware 0.2 on, the same threshold as
      // the NIT generator and the LCN support.
      if (getUnitSWVersionNumber() >= 0.2) {
         return IPlugin.FilterTableTransferProtocolVersion.VERSION2;
      } else {
         return IPlugin.FilterTableTransferProtocolVersion.VERSION1;
      }
   }

   /**
    * the frame for the ufo compact with integrated cofdm frontend
    */
   public static class UfoCompactFrameUFO331 extends AbstractUfoCompactFrameBaseV1 {

      /**
       * Creates an instance
       *
       * @param aUnit
       *           the channel unit
       */
      public UfoCompactFrameUFO331(ChannelUnit aUnit) {
         // The base frame is built with the flag true.
         super(aUnit, true);
      }
   }
}
