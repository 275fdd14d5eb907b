/*
 * Drives one digital channel unit by building byte messages and exchanging them with the device
 * through transferData, keeping the GUI widgets and the unit's named parameters in step.
 * initController creates the satellite and channel controls, initPortFrame builds the frame and
 * attaches listeners, and initGUIComponents fills the widgets from the stored parameters. Each
 * send method copies a widget value into a parameter and then writes it, while polling reads a
 * status block that extractPollingData trims and handlePollingParameter turns into parameters and
 * display fields. The parameters lockState, stuffing, qamModulation and programFilter together
 * decide which output symbol rate is shown, the stored outputSymbolRateON value or the one
 * computed into outputSymbolRateOFF. The NIT, PID, CAT and program filter methods read or write
 * numbered data blocks, and several of them run as tasks on THREAD_POOL and report through
 * MultiThreadProgress.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.addons.cat.CATDialog;
import de.zalbenex.usw30.addons.cat.ICATTableListener;
import de.zalbenex.usw30.addons.filter.ProgramFilterDialog;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;
import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.addons.pid.IPIDTable;
import de.zalbenex.usw30.addons.pid.PIDDialog;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.common.FinalFuture;
import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.common.IProgramFilter;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.SymbolrateCalculator;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.gui.controller.SatControl;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.nit.NitStoreCmdGenUFO386TP;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

/**
 * Controller for one unit type that also implements the CAT table, NIT, PID table and program
 * filter callbacks, so the dialogs it opens call straight back into it.
 */
public class UfoCompactControllerUFO386TP extends AbstractUfoCompactControllerBaseV1 
  implements ICATTableListener, INITChannelUnit, IPIDTable, IProgramFilter
{
    /**
     * Bundle name is built by appending the language from GeneralPrefs to a fixed base name, so it
     * is fixed once per class load.
     */
    static final ZalbenexResourceBundle i18nBundle = ZalbenexResourceBundle.createResourceBundle(
          "de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());
     
  /**
   * Lookup table for coderateName: a code rate index received from the device selects an entry
   * here, so valid indices run from 0 to 4.
   */
  private static final Coderate[] codeRates = {
      Coderate.DVB_S_1_2,
      Coderate.DVB_S_2_3,
      Coderate.DVB_S_3_4,
      Coderate.DVB_S_5_6,
      Coderate.DVB_S_7_8
  };

    /**
     * One generator instance is shared by all instances of this controller and handed out by
     * getNitStoreCommandGenerator.
     */
    private final static INitStoreCommandGenerator nitStoreCmdGenerator = new NitStoreCmdGenUFO386TP();
     
    /**
     * Null until initPortFrame runs and again after dispose; initPortFrame checks it to build the
     * frame only once.
     */
    UfoCompactFrameUFO386TP frame;
     
    /**
     * Kept in a field, unlike the other listeners, so that dispose can remove it from the CAT
     * button before the frame is disposed.
     */
    private ActionListener catButtonListener;
    /**
     * Kept for the same reason as catButtonListener, for the program table button.
     */
    private ActionListener programTableListener;
     
    /**
     * Created in initController and disposed and cleared in dispose; its view supplies the input,
     * LO, IF, program list, satellite list and symbol rate groups.
     */
    SatControl satControl;
    private ChannelControl channelControl;

    ProgramFilterDialog programFilterDialog;
    CATDialog catDialog;
    PIDDialog pidDialog;
     
    /**
     * Set by handlePollingParameter from polling bytes 4 and 5 divided by 1000 and forced to 0
     * while the unit is not locked; stays 0 until the first poll.
     */
    private int nettoBandwidth=0;


    @Override
    public void initController( ChannelUnit channelUnit, USW30PortController portController )
    {
        // The base class is set up first so getUnit and getPortController are ready for the
        // controls created below.
        super.initController( channelUnit, portController );
       
        // The satellite control is fixed to digital TV on twin "A" and gets an empty listener
        // array.
        satControl = new SatControl( ISatelliteConstants.TransmissionMode.Digital, ISatelliteConstants.MediaType.TV, null, "A", new IMediaTypeListener[0] );
        channelControl = new ChannelControl();
    }

    public String getVersion() {
       return "1.81";
    }
    /** Used for checking the transmitted NIT data <code>true</code> means the data was successfully transmitted.*/
    public boolean setNITActive(boolean active, boolean updateNIT_message)
    {
        // Code byte sent at index 4: 13 to activate, 14 to deactivate.
        int val;
       if (active) {
            val = 13;
        } else {
            val = 14;
        }
       // Five-byte write whose length byte 0x01 counts only the code byte at index 4, the same
       // layout the other 0xe0 commands use.
       final byte[] ret = transferData(TransferMode.WRITE, new byte[] {
            1, // 0
            0, // 1
            (byte) 0xe0, // 2
            0x01, // 3
            (byte) val // 4
        }, true);
        // Success means only that some reply came back; its content is not checked, and a null
        // reply gives false.
        if (ret != null) {
            return true;
        }
        return false;
    }

    public Future ensureNITIsActive(boolean isActive)
    {
        // Sends nothing and returns a future that is already done with Boolean.TRUE.
        return new FinalFuture( Boolean.TRUE );
    }

    public boolean setNITNetworkID(int ID) {
        
        // The length byte 0x03 counts the code byte 0x0c plus the two ID bytes from
        // LogicalUtility.getMSB and getLSB, high byte first.
        final byte[] ret = transferData(TransferMode.WRITE, new byte[] {
            1, // 0
            0, // 1
            (byte) 0xe0, // 2
            0x03, // 3
            0x0c, // 4
            LogicalUtility.getMSB(ID), // 5
            LogicalUtility.getLSB(ID) // 6
        }, true);
        // As with the other NIT setters, a non-null reply counts as success.
        if (ret != null) {
            return true;
        }
        return false;
    }

    /** 
     * Used for clearing the transmitted NIT data <code>true</code> means the data was successfully reset.
     */
    public boolean clearNITParameters() {
        // Same frame as setNITActive with code 0x07 instead of 13 or 14.
        final byte[] ret = transferData(TransferMode.WRITE, new byte[] {
            1, // 0
            0, // 1
            (byte) 0xe0, // 2
            0x01, // 3
            0x07 // 4
        }, true);
        if (ret != null) {
            return true;
        }
        return false;
    }

    public boolean setNITNetworkName(String networkName) {
        // Encodes the name with ASCIICodeUtility; the frame length then follows from the number of
        // encoded bytes.
        final byte[] bString = ASCIICodeUtility.fromString(networkName, false);
        // The length byte counts the code byte plus the name bytes: a 3-byte name gives 4. The
        // cast keeps only the low 8 bits of that count.
        final byte bLen = (byte) (bString.length + 1);
        // Five header bytes (address, extension, command id, length, code 11) are followed by the
        // name, so a 3-byte name gives an 8-byte frame.
        byte[] sendBytes = new byte[bString.length + 5];
        sendBytes[0] = 1;
        sendBytes[1] = 0;
        sendBytes[2] = (byte) 0xe0;
        sendBytes[3] = bLen;
        sendBytes[4] = 11;
        System.arraycopy(bString, 0, sendBytes, 5, bString.length);
        byte[] ret = transferData(TransferMode.WRITE, sendBytes, true);
        if (ret != null) {
            return true;
        }
        return false;
    }

    public boolean setNITNetworkVersion(byte version)
    {
        // The length 0x02 covers the code byte 0x0a and the single version byte.
        final byte[] ret = transferData(TransferMode.WRITE, new byte[] {
            1, // 0
            0, // 1
            (byte) 0xe0, // 2
            0x02, // 3
            0x0a, // 4
            version // 5
        }, true);
        if (ret != null) {
            return true;
        }
        return false;
    }

    /**
     * Reads the received transponder IDs in two polling phases, each limited to 10 seconds, and
     * returns 4 bytes or null on timeout or when validUnit is false.
     */
    public byte[] getNITTransponderIDs(int tableIndex, boolean validUnit)
    {
        //FIXME abort? Warum sollte einer der Deskriptoren nicht gültig sein?
        if (!validUnit) {
            return null;
        }
        
        /*
         * switch stuffing off before reading the transponder ids
         */
        final byte stuffing = ((Byte) getUnit().getParameter("stuffing").getValue()).byteValue();
        // Any non-zero stuffing value is switched off on the device and the parameter is set to 0,
        // so later reads of "stuffing" match the device.
        if (stuffing != 0x00) {
            final byte[] stuffingOffCmd = new byte[] {
                (byte) 0x01, // STA address (fix)
                (byte) 0x00, // UFO address extension (always 0)
                (byte) 0x0d, // command id 0x000d -> IMsg
                (byte) 0x03, // message length
                (byte) 0x0d, // service id (1: common, 0x0d(13): packet)
                (byte) 0x00, // receiver address (always 0)
                (byte) 0x00  // stuffing off
            };
            transferData(TransferMode.WRITE, stuffingOffCmd, true);
            getUnit().getParameter("stuffing").setValue(0);
        }
        
        
        // Start of the first 10-second window.
        long startTime = System.currentTimeMillis();
        /*
         * 1st: wait until the polled status byte is 0
         */
        byte[] ret = null;
        
        // Polls immediately again without a pause; a null reply is retried, and the method gives
        // up with null once more than 10000 ms have passed.
        do {
            ret = transferData(TransferMode.READ, new byte[] {
					(byte) 0x01, // STA address (fix)
					(byte) 0x00, // UFO address extension (always 0)
					(byte) 0x0c, // command id 0x000c -> IMsg
					(byte) 0x02, // message length
					(byte) 0x01b, // service id
					(byte) 0x00 // receiver address (always 0)
            }, true);
            if(System.currentTimeMillis() - startTime > 10000){
                return null;
            }
        }while (ret == null || ret[5] != 0);
        

        // Second phase: asks for the number of received transponder IDs until byte 4 of the reply
        // is 1.
        final byte[] numberOfTransponderMsg = new byte[] {
             (byte) 0x01, // STA address (fix)
             (byte) 0x00, // UFO address extension (always 0)
             (byte) 0xe0, // command id 0x00e0
             (byte) 0x01, // message length
             (byte) 0x05, // get number of received transponder ids
        };
        // The timer is restarted so the second phase gets its own full 10 seconds.
        startTime = System.currentTimeMillis();
        do {
             ret = transferData(TransferMode.READ, numberOfTransponderMsg, true);
             if(System.currentTimeMillis() - startTime > 10000){
                 return null;
             }
        }while (ret == null || ret[4] != 1);
        

        // The four bytes after the status byte, indices 5 to 8 of the last reply, are returned as
        // the transponder IDs.
        final byte[] bytesNITxponder = new byte[4];
        System.arraycopy(ret, 5, bytesNITxponder, 0, bytesNITxponder.length);
        
        return bytesNITxponder;
    }

    public boolean supportsOtherUnitScan()
    {
        // Fixed answer for this unit type.
        return true;
    }

    // Sendet die Parameter zur Speicherung
    public void setNITMemory(float frequency, float symbolRate, int tableIndex)
    {
        // Only the integer part of the frequency is sent, in two bytes high first: 1234.7 becomes
        // 1234 = 0x04D2, sent as 0x04 and 0xD2.
        final byte[] freqAsString = new byte[] {
            (byte) 0x01, // 0 STA address (fix)
            (byte) 0x00, // 1 UFO address extension (always 0)
            (byte) 0x0d, // 2 command id 0x000d -> IMsg
            (byte) 0x04, // 3 message length
            (byte) 0x03, // 4 service id
            (byte) 0x00, // 5 receiver address (always 0)
            (byte) (((int)frequency) >> 8), // 6 set frequency
            (byte) ((int) frequency) // 7 set frequency
        };
        transferData(TransferMode.WRITE, freqAsString, true);

        //TODO check this calculation
        final int symbolRateValue = (int) (symbolRate * 1000);
        final byte[] byteStringSymbolRate = {
            (byte) 0x01, // 0 STA address (fix)
            (byte) 0x00, // 1 UFO address extension (always 0)
            (byte) 0x0d, // 2 command id 0x000d -> IMsg
            (byte) 0x04, // 3 message length
            (byte) 0x05, // 4 service id
            (byte) 0x00, // 5 receiver address (always 0)
            (byte) (symbolRateValue >> 8), // 6 set symbolRate
            (byte) symbolRateValue, // 7 set symbolRate
        };
        transferData(TransferMode.WRITE, byteStringSymbolRate, true);
        
        // The storing step with the table index is sent as a READ and its reply is not used.
        transferData(TransferMode.READ, new byte[] {
            (byte) 0x01, // STA address (fix)
            (byte) 0x00, // UFO address extension (always 0)
            (byte) 0x0d, // command id 0x000d -> IMsg
            (byte) 0x03, // message length
            (byte) 0x22, // service id
            (byte) 0x00, // receiver address (always 0)
            (byte) tableIndex // transponder index
        }, true);
    }

    // -----------------------------------------------------------------------------
    
    public INitStoreCommandGenerator getNitStoreCommandGenerator()
    {
        // Returns the shared static generator, the same object for every instance.
        return nitStoreCmdGenerator;
    }

    public boolean storeNITCommand(byte[] commandsAsBytes) {
        // The bytes are sent unchanged; as elsewhere, any non-null reply counts as success.
        final byte[] ret = transferData(TransferMode.WRITE, commandsAsBytes, true);
        if (ret != null) {
            return true;
        }
        return false;
    }
    
     /**
      * Used to reset the nit memory
      * 
      * @return The command which resets the nit table as an array of bytes
      */
    public byte[] resetNITMemory() {
       // Only builds the command and sends nothing; these are the same four bytes that
       // getReloadStatements uses, with length byte 0 so no data follows the command id.
       return new byte[] {
          1, // 0
          0, // 1
          0x10,// 2
          0 // 3
       };
    }

    public boolean setUpNITTable() {
        // Starts the table setup with code 0x08, then polls code 0x09 until the device reports 1
        // in byte 4 or 20 seconds pass.
        transferData(TransferMode.WRITE, new byte[] {1, // 0
            0, // 1
            (byte) 0xe0, // 2
            0x01, // 3
            0x08 // 4
        }, true);
        // The loop body always runs once, so now is set from the clock before the checks below
        // read it.
        long startTime = System.currentTimeMillis();
        long now=0;
        byte[] byteString = null;
        do {
            /* Bei Erfolg antwortet TP mit autTab01Ok (1) */
            byteString = transferData(TransferMode.READ, new byte[] {1, // 0
                0, // 1
                (byte) 0xe0, // 2
                0x01, // 3
                0x09 // 4
            }, true);
            now = System.currentTimeMillis();
        } while ((byteString == null || byteString[4] != 1) && ((now - startTime) < 20000));
        // The result comes from the elapsed time: the loop leaves early only on a reply of 1, so
        // finishing inside 20000 ms means success and reaching the limit means failure.
        if ((now - startTime) < 20000) {
            return true;
        }
        return false;
    }

    public double getSupportedLcnVersion() {
        // -1 marks that no LCN version is supported; the two list methods below return empty
        // immutable lists.
        return -1;
    }

    public List getCurrentOutputServices(int lcnVersion) {
        return Collections.emptyList();
    }

    public List getStoredLcnEntries(int lcnVersion) {
        return Collections.emptyList();
    }

    /**
     * Enables or disables widgets by modulation and lock state and then refreshes the symbol rate
     * and bandwidth fields; the send handlers and initGUIComponents call it after changing
     * parameters.
     */
    private void updateControlStates() {
        // The branches use the combo selection, not the stored parameter: 1 analog, 2 test signal,
        // any other value digital.
        final byte modulation = (byte) this.frame.getModulationCombo().getSelection();
        // Analog keeps the QAM mode, spectrum, baud rate and bandwidth fields editable but turns
        // off all program, CAT, stuffing and satellite controls.
        if (modulation == 0x01) { // analog

            frame.getInputSelectorButton().setEnabled(false);
            frame.getQAMModeCombo().setEnabled(true);
            frame.getSpektrumCombo().setEnabled(true);
            frame.getPRGFilterCombo().setEnabled(false);
            frame.getProgramTableButton().setEnabled(false);
            frame.getCATProcessingButton().setEnabled(false);
            frame.getStuffingCombo().setEnabled(false);
            frame.getBauderateField().setEnabled(true);
            frame.getRealBandwidthField().setEnabled(true);
            satControl.getView().getZFFreqGroup().setEnabled(false);
            satControl.getView().getInputFreqGroup().setEnabled(false);
            satControl.getView().getLoFreqGroup().setEnabled(false);
            satControl.getView().getProgListGroup().setEnabled(false);
            satControl.getView().getSatListGroup().setEnabled(false);
            satControl.getView().getSymbolRateGroup().setEnabled(false);
        } else if (modulation == 0x02) { // test signal

            frame.getInputSelectorButton().setEnabled(false);
            frame.getQAMModeCombo().setEnabled(false);
            frame.getSpektrumCombo().setEnabled(false);
            frame.getPRGFilterCombo().setEnabled(false);
            frame.getProgramTableButton().setEnabled(false);
            frame.getCATProcessingButton().setEnabled(false);
            frame.getStuffingCombo().setEnabled(false);
            frame.getBauderateField().setEnabled(false);
            frame.getRealBandwidthField().setEnabled(false);
            satControl.getView().getZFFreqGroup().setEnabled(false);
            satControl.getView().getInputFreqGroup().setEnabled(false);
            satControl.getView().getLoFreqGroup().setEnabled(false);
            satControl.getView().getProgListGroup().setEnabled(false);
            satControl.getView().getSatListGroup().setEnabled(false);
            satControl.getView().getSymbolRateGroup().setEnabled(false);
        } else { // digital

            // A lockState of 0 means locked, the same test isLocked uses, and only then are the
            // program table and CAT buttons usable.
            final byte lockState = (Byte) getUnit().getParameter("lockState").getValue();
            final byte stuffing = ((Byte) getUnit().getParameter("stuffing").getValue()).byteValue();
            frame.getInputSelectorButton().setEnabled(true);
            frame.getQAMModeCombo().setEnabled(true);
            frame.getSpektrumCombo().setEnabled(true);
            frame.getPRGFilterCombo().setEnabled(true);
            frame.getProgramTableButton().setEnabled( (lockState == 0x00) );
            frame.getCATProcessingButton().setEnabled( (lockState == 0x00) );
            frame.getStuffingCombo().setEnabled(true);
            // The baud rate and bandwidth fields are editable only with stuffing 1, when the user
            // sets the output rate by hand.
            frame.getBauderateField().setEnabled(stuffing == 0x01);
            frame.getRealBandwidthField().setEnabled(stuffing == 0x01);
            satControl.getView().getZFFreqGroup().setEnabled(true);
            satControl.getView().getInputFreqGroup().setEnabled(true);
            satControl.getView().getLoFreqGroup().setEnabled(true);
            satControl.getView().getProgListGroup().setEnabled(true);
            satControl.getView().getSatListGroup().setEnabled(true);
            satControl.getView().getSymbolRateGroup().setEnabled(true);
        }

        // Without a connection both table buttons are disabled whatever the branch above chose.
        if (!getPortController().getControlPanel().isConnected()) {
            frame.getCATProcessingButton().setEnabled(false);
            frame.getProgramTableButton().setEnabled(false);
        }

        // Holds the stored outputSymbolRateON value, the rate used when stuffing is on or the
        // signal is analog.
        final float inputSymbolRate = ((Float) getUnit().getParameter("outputSymbolRateON").getValue()).floatValue();
        // Recomputed on every call so outputSymbolRateOFF follows the current lock state, code
        // rate and QAM mode.
        final double outSymbolRateV = calcOutputSymbolRate();
        getUnit().getParameter("outputSymbolRateOFF").setValue((float)outSymbolRateV);

        byte qamModulation;
        // Unlike the branch above, this reads the stored qamModulation parameter; analog sets the
        // red minimum to 1.5 and fills both fields from the ON rate.
        if((qamModulation = ((Byte) getUnit().getParameter("qamModulation").getValue()).byteValue()) == 0x01) { //analog
          frame.getBauderateField().setRedIndicatorMinValue(1.5);
          frame.setBauderateField(inputSymbolRate);
          frame.setRealBandwidthField(bandwidthFromSymbolRate(inputSymbolRate));
        } else if(qamModulation == 0x02) { //test
          frame.getBauderateField().setRedIndicatorMinValue(1.5);
        } else { //digital
          frame.getBauderateField().setRedIndicatorMinValue(outSymbolRateV);
        }

        // Runs after the modulation branch, so this red indicator minimum is the one that stays:
        // 1.5 with program filter 1, the computed rate otherwise.
        if((((Byte)getUnit().getParameter("programFilter").getValue()).byteValue()) == 0x01) {
            frame.getBauderateField().setRedIndicatorMinValue(1.5);
          } else {
            frame.getBauderateField().setRedIndicatorMinValue(outSymbolRateV);
          }
        
        // The stuffing branch sets the final bauderate and bandwidth fields: the stored ON rate
        // with stuffing on or an analog signal, the computed rate otherwise.
        final byte stuffing = ((Byte)getUnit().getParameter("stuffing").getValue()).byteValue();
        if(stuffing == 0x01 || qamModulation == 0x01) {
            frame.setBauderateField(inputSymbolRate);
            frame.setRealBandwidthField(bandwidthFromSymbolRate(inputSymbolRate));
          } else {
            frame.setBauderateField(outSymbolRateV);
            frame.setRealBandwidthField(bandwidthFromSymbolRate(outSymbolRateV));
          }
    }

    //************************************************
    // Handlers for changes of the unit parameters

    final void sendOutputFrequency() {
        // The frequency comes back from channelControl and is stored before the message is built,
        // because the service id is read from that parameter.
        final float frequency = channelControl.handleFrequency();
        getUnit().getParameter("outputFrequency").setValue(frequency);
        
        // The frequency is sent as a 32-bit value in thousandths, high byte first: 474.0 becomes
        // 474000 = 0x00073B90, sent as 0x00, 0x07, 0x3B, 0x90; the length 0x06 counts service id,
        // receiver and four value bytes.
        final byte[] freqAsString = new byte[] {
            (byte) 0x01, // STA address (fix)
            (byte) 0x00, // UFO address extension (always 0)
            (byte) 0x0d, // command id 0x000d -> IMsg
            (byte) 0x06, // message length
            getUnit().getParameter("outputFrequency").getUfoParam(), // service id (1: common, 0x0c(12): packet)
            (byte) 0x00, // receiver address (always 0)
            (byte) (((int) (frequency * 1000)) >>> 24), // set frequency
            (byte) (((int) (frequency * 1000)) >> 16), // set frequency
            (byte) (((int) (frequency * 1000)) >> 8), // set frequency
            (byte) (((int)(frequency * 1000)))  // set frequency
        };
        transferData(TransferMode.WRITE, freqAsString, true);
    }

    final void sendInputFrequency() {
        float inputFreq = satControl.handleInputFreq();
        // Values outside 950 to 2150 are replaced by 950, not by the nearer limit: 2200 is sent as
        // 950.
        if(inputFreq < 950 || 2150 < inputFreq) {
            inputFreq = 950f;
        }
        getUnit().getParameter("inputFrequency").setValue(inputFreq);

        // Only the integer part goes out in two bytes: 1550.5 is sent as 1550 = 0x060E.
        final byte[] bArray = new byte[] {
            (byte) 0x01, // STA address (fix)
            (byte) 0x00, // UFO address extension (always 0)
            (byte) 0x0d, // message id 0x000d --> IMsg
            (byte) 0x04, // message length
            getUnit().getParameter("inputFrequency").getUfoParam(), // message code for input frequency of 386TP
            (byte) 0x00, // parameter for specific channel
            (byte) (((int) inputFreq) >> 8), // insert input frequency (high byte)
            (byte) (((int) inputFreq)) // and low byte
        };
        transferData(TransferMode.WRITE, bArray, true);
    }

    final void sendLOFrequency() {
        // The LO frequency goes to the port controller for twin A rather than as a message from
        // this class, and the parameter is stored afterwards.
        final int loFreq = satControl.handleLOFreq();
       
        getPortController().setLOFrequencyToUFX(loFreq, GUIElement.TWIN.A.getIndex(), getUnit().getType());
        getUnit().getParameter("loFrequency").setValue(loFreq);
    }

    final void sendSatID()
    {
        // Like sendLOFrequency, the satellite id is passed to the port controller for twin A and
        // then stored as a short parameter.
        final short satID = satControl.handleSatList();
        
        getPortController().setSatIDToUFX(satID, GUIElement.TWIN.A.getIndex(), getUnit().getType());
        getUnit().getParameter("satID").setShortValue(satID);
    }

    //************************************************
    // These are the handlers for all changes that 
    // affect the input RF Combo Boxes on the main window

    final void sendInputSwitch() {
        // The pattern of the single-byte setters: the selection is stored, and the frame carries
        // length 0x03 for service id, receiver address and the one value byte.
        final byte inputSwitch = (byte) frame.getInputSelectorButton().getSelection();
        getUnit().getParameter("inputSwitch").setValue(inputSwitch);
        final byte[] bString = new byte[] {
            (byte) 0x01, // address STA
            (byte) 0x00, // address of UFO
            (byte) 0x0d, // message id 0x0d --> IMsg
            (byte) 0x03, // message length
            getUnit().getParameter("inputSwitch").getUfoParam(), // message code for inputSwitch of 386TP
            (byte) 0x00, // Parameter for specific channel
            (byte) inputSwitch
        };
        transferData(TransferMode.WRITE, bString, true);
    }

    final void sendQamModulation() {
        final byte qamModulation = (byte) frame.getModulationCombo().getSelection();
        // The lockState is set to 1 (unlocked) before the controls are refreshed, so the table
        // buttons turn off and calcOutputSymbolRate yields 0 until polling reports a lock again.
        getUnit().getParameter("qamModulation").setValue(qamModulation);
        getUnit().getParameter("lockState").setValue(1);
        
        // Widgets are refreshed before the message is sent, so the GUI reflects the new modulation
        // even if the write fails.
        updateControlStates();
        
        final byte[] bString = new byte[] {
            (byte) 0x01, // address STA
            (byte) 0x00, // address of UFO
            (byte) 0x0d, // message id 0x0d --> IMsg
            (byte) 0x03, // message length
            getUnit().getParameter("qamModulation").getUfoParam(), // message code for qamModulation of 386TP
            (byte) 0x00, // Parameter for specific channel
            (byte) qamModulation
        };
        transferData(TransferMode.WRITE, bString, true);
    }

    final void sendOutputLevel() {
        // Same single-byte frame as sendInputSwitch, built from the level combo.
        final byte outputLevel = (byte) frame.getPegelCombo().getSelection();
        getUnit().getParameter("outputLevel").setValue(outputLevel);

        final byte[] bString = new byte[] {
            (byte) 0x01, // address STA
            (byte) 0x00, // address of UFO
            (byte) 0x0d, // message id 0x0d --> IMsg
            (byte) 0x03, // message length
            getUnit().getParameter("outputLevel").getUfoParam(), // message code for output level of 386TP
            (byte) 0x00, // Parameter for specific channel
            (byte) outputLevel
        };
        transferData(TransferMode.WRITE, bString, true);
    }

    final void sendProgramFilter() {
       final byte programFilter = (byte) this.frame.getPRGFilterCombo().getSelection();
       getUnit().getParameter("programFilter").setValue(programFilter);
       // With program filter 1 the red minimum drops to 1.5 and outputSymbolRateOFF is left as it
       // is; otherwise the rate is recomputed, stored and used as the minimum.
       if((programFilter) == 0x01) {
          frame.getBauderateField().setRedIndicatorMinValue(1.5);
       } else {
          final double outSymbolRateV = calcOutputSymbolRate();
          getUnit().getParameter("outputSymbolRateOFF").setValue((float)outSymbolRateV);
          frame.getBauderateField().setRedIndicatorMinValue(outSymbolRateV);
       }
       byte[] msg = new byte [] {
          (byte) 0x01, // address STA 1
          (byte) 0x00, // address of UFO
          (byte) 0x0d, // message id 0x0d --> IMsg
          (byte) 0x03, // message length
          getUnit().getParameter("programFilter").getUfoParam(), // message code for programFilter of 386TP
          (byte) 0x00, // Parameter for specific channel
          (byte) programFilter
       };
       
       transferData(TransferMode.WRITE, msg, true);
    }

    final void sendQamMode() {
       // The stored qamMode is the combo index plus 4, so index 0 is sent as 4; initGUIComponents
       // subtracts 4 to go back.
       final byte qamMode = (byte) (this.frame.getQAMModeCombo().getSelection() + 4);
       getUnit().getParameter("qamMode").setValue(qamMode);
       updateControlStates();
       
       
       final byte[] bString = new byte[] {
          (byte) 0x01, // address STA
          (byte) 0x00, // address of UFO
          (byte) 0x0d, // message id 0x0d --> IMsg
          (byte) 0x03, // message length
          getUnit().getParameter("qamMode").getUfoParam(), // message code for qamMode of 386TP
          (byte) 0x00, // Parameter for specific channel
          (byte) qamMode
       };
       transferData(TransferMode.WRITE, bString, true);
    }

    /**
     * Turns a symbol rate into a bandwidth: symbolRate*2000/1725 whole steps of 1000, plus 500
     * when the remainder is 1 to 862 and 1000 when it is larger.
     */
    private static int bandwidthFromSymbolRate(double symbolRate) {
      // The value 0xFFFF, 65535, is answered with a fixed 8000 without calculation.
      if (symbolRate == 0xFFFF) {
        return 8000;
      }
      
      // Worked cases: 6.0 gives 12000 = 6*1725 + 1650, so 6000 + 1000 = 7000; 3.5 gives 7000 =
      // 4*1725 + 100, so 4500; 0 gives 0.
      int div = (int)(symbolRate*2000) / 1725;
      int result = div*1000;
      int mod = (int)(symbolRate * 2000) % 1725;
      if(mod > 0 && mod <= 862) {
        result += 500;
      } else if(mod != 0) {
        result += 1000;
      }
      return result;
    }
    
    final void sendInputSymbolRate() {
        // The symbol rate is sent in thousandths, truncated, in two bytes: 22.0 becomes 22000 =
        // 0x55F0.
        final float inputSymbolRate = satControl.handleSymbolRate();
        getUnit().getParameter("inputSymbolRate").setValue(inputSymbolRate);

        final byte[] byteString = new byte[] {
            (byte) 0x01, // STA address (fix)
            (byte) 0x00, // UFO address extension (always 0)
            (byte) 0x0d, // message id 0x0d --> IMsg
            (byte) 0x04, // message length
            getUnit().getParameter("inputSymbolRate").getUfoParam(), // message code for inputSymbolRate of 386TP
            (byte) 0x00, // receiver address (always 0)
            (byte) (((int)(inputSymbolRate * 1000)) >> 8), // new symbol rate
            (byte) (((int) (inputSymbolRate * 1000)))
        };
        transferData(TransferMode.WRITE, byteString, true);
    }

    final void sendHfPower() {
        // Same single-byte frame layout as the other setters, built from the QAM signal combo.
        final byte hfPower = (byte) frame.getQAMSignalCombo().getSelection();
        getUnit().getParameter("hfPower").setValue(hfPower);
        byte[] byteStr = new byte [] {
           (byte) 0x01, // address STA 1
           (byte) 0x00, // address of UFO
           (byte) 0x0d, // message id 0x0d --> IMsg
           (byte) 0x03, // message length
           getUnit().getParameter("hfPower").getUfoParam(), // message code for hfPower of 386TP
           (byte) 0x00, // Parameter for specific channel
           (byte) hfPower
        };
        transferData(TransferMode.WRITE, byteStr, true);
    }

    final void syncOutputSymbolRate() {
      // Reads the rate currently in the baud rate field and derives the matching bandwidth through
      // bandwidthFromSymbolRate.
      final float newOutSymbolRate = (float) frame.getBauderateField().getValue();
      final int newRealBandwidth = bandwidthFromSymbolRate(newOutSymbolRate);
       
      final int oldRealBandwidth = (int) frame.getRealBandwidthField().getValue();

      // The bandwidth field is rewritten only when the derived value differs, so an unchanged rate
      // leaves it alone.
      if (oldRealBandwidth != newRealBandwidth) {
          frame.setRealBandwidthField(newRealBandwidth);
      }
       
      // With stuffing 1 the field is compared against outputSymbolRateON, otherwise against
      // outputSymbolRateOFF; the compare is exact float equality.
      final byte stuffing = ((Byte) getUnit().getParameter("stuffing").getValue()).byteValue();
      if(stuffing == 0x01) {
      final float oldOutputSymbolRate = ((Float) getUnit().getParameter("outputSymbolRateON").getValue()).floatValue();
         if (oldOutputSymbolRate != newOutSymbolRate) {
             getUnit().getParameter("outputSymbolRateON").setValue(newOutSymbolRate);
         } else {
             // An unchanged rate returns here, so no message is sent.
             return;
         }
      } else {
      final float oldOutputSymbolRate = ((Float) getUnit().getParameter("outputSymbolRateOFF").getValue()).floatValue();
         if (oldOutputSymbolRate != newOutSymbolRate) {
             getUnit().getParameter("outputSymbolRateOFF").setValue(newOutSymbolRate);
         } else {
             return;
         }
      }
      // Only a changed rate reaches this call, which transmits the stored outputSymbolRateON
      // value.
      sendOutputSymbolRateON();
    }

    final void sendQamSpectrum() {
        // Same single-byte frame layout, built from the spectrum combo.
        final byte spectrum = (byte) frame.getSpektrumCombo().getSelection();
        getUnit().getParameter("qamSpectrum").setValue(spectrum);
        final byte[] byteStr = new byte[] {
           (byte) 0x01, // STA address (fix)
           (byte) 0x00, // UFO address extension (always 0)
           (byte) 0x0d, // message id 0x0d --> IMsg
           (byte) 0x03, // message length
           getUnit().getParameter("qamSpectrum").getUfoParam(), // message code for qamSpectrum of 386TP
           (byte) 0x00, // receiver address (always 0)
           (byte) spectrum
        };
        transferData(TransferMode.WRITE, byteStr, true);
    }

    final void sendStuffing() {
        // The stuffing choice is stored first because updateControlStates below reads it to enable
        // the baud rate and bandwidth fields.
        final byte on = (byte) frame.getStuffingCombo().getSelection();
        getUnit().getParameter("stuffing").setValue(on);
        
        final byte[] byteString = new byte[] {
            (byte) 0x01, // STA address (fix)
            (byte) 0x00, // UFO address extension (always 0)
            (byte) 0x0d, // message id 0x0d --> IMsg
            (byte) 0x03, // message length
            getUnit().getParameter("stuffing").getUfoParam(), // message code for stuffing of 386TP
            (byte) 0x00, // receiver address (always 0)
            (byte) on
        };
        // Stuffing 1 shows the stored ON rate, any other value the stored OFF rate.
        if(on == 0x01) {
          float outSymbolRate = ((Float)this.getUnit().getParameter("outputSymbolRateON").getValue()).floatValue();
          frame.setBauderateField(outSymbolRate);
        } else {
          float outSymbolRate = ((Float)this.getUnit().getParameter("outputSymbolRateOFF").getValue()).floatValue();
          frame.setBauderateField(outSymbolRate);
        }
        // Widgets are refreshed before the message goes out, as in sendQamModulation.
        updateControlStates();
        transferData(TransferMode.WRITE, byteString, true);
    }

    /**
     * Computes the output rate from the input rate, code rate and QAM mode, and returns 0 unless
     * the unit is locked with a signal that is neither analog nor test.
     */
    private double calcOutputSymbolRate() {
        final byte lockState = ((Byte) getUnit().getParameter("lockState").getValue()).byteValue();
        double outSymbolRate = 0;
        // When lockState is not 0 the result stays 0 and the calculator is not called.
        if (lockState == 0x00) {
        final float inSymbolRate = ((Float) getUnit().getParameter("inputSymbolRate").getValue()).floatValue();
        final String codeRate = (String) getUnit().getParameter("codeRate").getValue();
        final byte modulation = ((Byte) getUnit().getParameter("qamMode").getValue()).byteValue();
        // The code rate string is turned back into a Coderate through Coderate.getCodeRate with
        // first argument 1, and the QAM mode byte is passed on as stored.
        outSymbolRate = SymbolrateCalculator.calcDvbCSymbolrate(
            inSymbolRate,
            (byte) 0,
            Coderate.getCodeRate(1, codeRate),
            modulation);
        }
        /* Sonderfall fuer Testsignal und analoges Signal */
        final byte qamModulation = ((Byte) getUnit().getParameter("qamModulation").getValue()).byteValue();
        // Analog and test signal always yield 0, even when locked.
        if((qamModulation == 1) || (qamModulation == 2)) { // 1 == analog signal; 2 == test signal
            outSymbolRate = 0;
        }
        return outSymbolRate;
    }

    
    //-----------------------------------------------------------------------------
    // implementation of the IPIDTable interface
    public void pressedPIDSaveButton(boolean sync)
    {
        // With sync the save runs as a PIDSaveTask on THREAD_POOL; otherwise callbackPIDSaveEvent
        // runs directly on the calling thread.
        if (sync) {
            PIDSaveTask r = new PIDSaveTask(this);
            THREAD_POOL.execute(r);
        }else{
            callbackPIDSaveEvent();
        }
    }

    public void callbackPIDSaveEvent() {
        // One-element array shared with SaveProgressTask; element 0 is then used as the progress
        // group id for each step and for finish.
        final int[] progressGroupId = new int[1];
        InvocationUtility.invokeASAP(new SaveProgressTask(this, progressGroupId));
        byte i;
        // Writes eight blocks, indices 0 to 7, each behind a six-byte header whose last byte is
        // the block index.
        for (i = 0; i < 8; i++) {
            byte[] block = pidDialog.getTableBlockEntry(i);
            // The length byte is fixed at 0x42 (66), matching the code byte, the index byte and a
            // 64-byte block; it is not taken from block.length.
            byte[] block2 = new byte[] {
                1, // 0
                0, // 1
                (byte) 0xe0, // 2
                0x42, // 3
                (byte) 0x96, // 4
                i
            };
            byte[] sendBytes = new byte[block2.length + block.length];
            System.arraycopy(block2, 0, sendBytes, 0, block2.length);
            System.arraycopy(block, 0, sendBytes, block2.length, block.length);
            transferData(TransferMode.WRITE, sendBytes, true);
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0).step();
        }
        // The dialog is finished only if it still exists for this group.
        if (MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0) != null) {
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0).finish();
        }
    }

    public void pressedPIDCloseButton(boolean sync)
    {
        // Only the reference is dropped; the dialog is not disposed here.
        pidDialog = null;
    }

    //-----------------------------------------------------------------------------
    // implementation of the IProgramFilter interface
    public void pressedPFPIDButton()
    {
        // The PID read is handed to THREAD_POOL so the calling thread does not block on the
        // transfers.
        PIDProcessingEventTask r = new PIDProcessingEventTask(this);
        THREAD_POOL.execute(r);
    }

    /**
     * Synchronized so two calls cannot build or fill the shared pidDialog at once. The dialog is
     * created lazily, and a call returns at once while it is showing.
     */
    public synchronized void callbackPIDProcessingEvent() {
        if (pidDialog == null) {
            pidDialog = PIDDialog.createInstance(this);
        }
        if (pidDialog.isShowing()) {
            return;
        }
        // The table is cleared before loading and the buttons are shown during the load, then
        // hidden again at the end.
        pidDialog.clearTable();
        pidDialog.setLocation(0, 0);
        pidDialog.setButtonVisibility(true);
        USW30Frame.getInstance().getMainDesktopPane().add(pidDialog);
        final int[] progressGroupId = new int[1];
        InvocationUtility.invokeASAP(new ReadPidListProgressTask(this, progressGroupId));
        byte i;
        // Reads eight blocks, indices 0 to 7, one READ with code 0x95 per block.
        for (i = 0; i < 8; i++) {
            byte[] byteResult = transferData(TransferMode.READ, new byte[] {
                1, // 0
                0, // 1
                (byte) 0xe0, // 2
                0x02, // 3
                (byte) 0x95, // 4
                i
            }, true);
            // Byte 3 of the reply gives the block length and the data starts at index 4.
            byte[] block = new byte[(byteResult[3] & 0xFF)];
            System.arraycopy(byteResult, 4, block, 0, block.length);
            // Rows continue after the entries already in the table, so the eight blocks form one
            // list.
            int row = pidDialog.getAmountOfTableEntries() + 1;
            // Each block is read as 32 two-byte values, each shown as four hex digits, so a full
            // read adds 256 rows; this needs at least 64 bytes in the block.
            for (int j = 0; j < 64; j += 2) {
                pidDialog.addTableRow(row++, 
                    HexCodeUtility.toString(
                        (int) HexCodeUtility.toFloat(new byte[]{
                            block[j],
                            block[j + 1]}
                        ), 4, false));
            }
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0).step();
        }
        if (MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0) != null) {
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0).finish();
        }
        pidDialog.setButtonVisibility(false);
    }

    //-----------------------------
    // sendHandler
    final void sendOutputSymbolRateON() {
        // Sends the stored outputSymbolRateON value in thousandths: 6.9 becomes 6900 = 0x1AF4,
        // split by LogicalUtility.getMSB and getLSB.
        final float outSymbolRate = ((Float) getUnit().getParameter("outputSymbolRateON").getValue()).floatValue();
        final int value = (int) (outSymbolRate * 1000);

        final byte[] byteString = new byte[] {
            (byte) 0x01, // STA address (fix)
            (byte) 0x00, // UFO address extension (always 0)
            (byte) 0x0d, // command id 0x000d -> IMsg
            (byte) 0x04, // message length
            getUnit().getParameter("outputSymbolRateON").getUfoParam(), // service id (1: common, 0x0c(12): packet
            (byte) 0x00, // receiver address (always 0)
            LogicalUtility.getMSB( value ), // new symbol rate
            LogicalUtility.getLSB( value )
        };
        transferData(TransferMode.WRITE, byteString, true);
    }


    //-----------------------------------------------------------------------------
    // implementation of the ICATTableListener interface
    public void closeCATDialog(boolean sync)
    {
        // Removal of the dialog is queued through InvocationUtility, while dispose and clearing
        // the field happen right away; catDialog must be non-null here.
        InvocationUtility.invokeASAP(
                new RemoveCatDialogTask(this));
        catDialog.dispose();
        catDialog = null;
    }

    public void saveCATDialogValues()
    {
        // The CAT save runs as a task on THREAD_POOL.
        CatSaveEventTask r = new CatSaveEventTask(this);
        THREAD_POOL.execute(r);
    }

    public void callbackCATSaveEvent() {
        // One-element array shared with CatSaveProgressTask; element 0 serves as the progress
        // group id.
        final int[] progressGroupId = new int[1];
        InvocationUtility.invokeASAP(new CatSaveProgressTask(this, progressGroupId));
        byte i;
        // Writes five blocks, indices 0 to 4; the fixed length byte 0x22 (34) matches the code
        // byte, the index byte and a 32-byte block.
        for (i = 0; i < 5; i++) {
            byte[] block = catDialog.getDataBlock(i);
            byte[] block2 = new byte[] {
                1, // 0
                0, // 1
                (byte) 0xe0, // 2
                0x22, // 3
                (byte) 0x99, // 4
                i
            };
            byte[] sendBytes = new byte[block2.length + block.length];
            System.arraycopy(block2, 0, sendBytes, 0, block2.length);
            System.arraycopy(block, 0, sendBytes, block2.length, block.length);
            transferData(TransferMode.WRITE, sendBytes, true);
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0).step();
        }
        // After all blocks, a single code 0x9a command is written before the progress dialog is
        // finished.
        transferData(TransferMode.WRITE, new byte[] {
            1, // 0
            0, // 1
            (byte) 0xe0, // 2
            0x01, // 3
            (byte) (0x9a) // 4
        }, true);
        if (MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0) != null) {
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0).finish();
        }
    }

    public void switchedCATProcessing(boolean active)
    {
        // The new on/off state is written by a WriteBooleanTask on THREAD_POOL.
        THREAD_POOL.execute( new WriteBooleanTask(this, active) );
    }

    public void callbackCATProcessingEvent() {
        // Created lazily; a call returns at once while the dialog is showing, so repeated clicks
        // do not reload it.
        if (catDialog == null) {
            catDialog = CATDialog.createInstance();
        }
        if (catDialog.isShowing()) {
            return;
        }

        catDialog.init(this);
        USW30Frame.getInstance().getMainDesktopPane().add(catDialog);
        byte[] dat;
        // Polls code 0x80 (written as -0x80, the same byte) every 200 ms until byte 4 is non-zero;
        // null or short replies are retried, and there is no time limit.
        do {
            dat = transferData(TransferMode.READ, new
                byte[] {
                    1, // 0
                    0, // 1
                    (byte) 0xe0, // 2
                    0x01, // 3
                    (byte) (-0x80) // 4
                }, true);
            if (dat != null && dat.length >= 5 && dat[4] != 0) {
                break;
            } else {
                sleep(200);
            }
        } while (true);
        // Code 0x9c: a reply byte 4 of 1 marks CAT processing as active in the dialog.
        dat = transferData(TransferMode.READ, new
            byte[] {
                1, // 0
                0, // 1
                (byte) 0xe0, // 2
                0x01, // 3
                (byte) 0x9c // 4
            }, true);
        catDialog.setActive((dat[4] == 1));

        /* gucken, ob Table-File bereits eingelesen wurde */
        dat = transferData(TransferMode.READ, new byte[] {
            1, // 0
            0, // 1
            (byte) 0xe0, // 2
            0x01, // 3
            (byte) 0x9d // 4
        }, true);
        // Code 0x9d: any value but 1 in byte 4 hides the buttons and ends the load before any
        // block is read.
        if (dat[4] != 1) {
            catDialog.setButtonVisibility(false);
            return;
        }
        final int[] progressGroupId = new int[1];
        InvocationUtility.invokeASAP(new CatLoadProgressTask(this, progressGroupId));

        byte i;
        // Reads five 32-byte blocks, indices 0 to 4, from byte 4 of each reply, mirroring the five
        // blocks written by callbackCATSaveEvent.
        for (i = 0; i < 5; i++) {
            byte[] dat2 = transferData(TransferMode.READ, new byte[] {
                1, // 0
                0, // 1
                (byte) 0xe0, // 2
                0x02, // 3
                (byte) 0x98, // 4
                i
            }, true);
            byte[] data = new byte[32];
            System.arraycopy(dat2, 4, data, 0, data.length);
            catDialog.addDataBlock(data);

            MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0).step();

        }
        // The table is built from the five blocks before the file data is added.
        catDialog.performCATTable();

        /* Table-File aus dem Speicher einlesen und zur Tabelle hinzufuegen */

        byte[] retByte = transferData(TransferMode.READ, new byte[] {
            1, // 0
            0, // 1
            (byte) 0xe0, // 2
            0x01, // 3
            (byte) 0x9e // 4
        }, true);

        // Byte 3 of the reply gives the data length and the data starts at index 4.
        byte[] fileArray = new byte[retByte[3] & 0xFF];
        System.arraycopy(retByte, 4, fileArray, 0, fileArray.length);
        catDialog.setSatCatData(fileArray);
        if (MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0) != null) {
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0).finish();
        }
        catDialog.setButtonVisibility(false);
    }

    //-----------------------------------------------------------------------------
    // implementation of the IProgramFilter interface
    public void pressedPFGenerateFilterButton()
    {
      // The filter generation runs as a task on THREAD_POOL.
      PFFilterEventTask r = new PFFilterEventTask(this);
      THREAD_POOL.execute(r);
    }

    /**
     * Sends 0x85, polls 0x81 every 200 ms until byte 4 is non-zero, then sends 0x8f. The poll has
     * no time limit, but a missing reply ends the method without sending 0x8f.
     */
    public void callbackPFFilterEvent() {
        transferData(TransferMode.WRITE, new byte[] {
            1, // 0
            0, // 1
            (byte) 0xe0, // 2
            0x01, // 3
            (byte) 0x85 // 4
        }, true);
        byte[] retByte;
        do {
            retByte = transferData(TransferMode.READ, new byte[] {
                1, // 0
                0, // 1
                (byte) 0xe0, // 2
                0x01, // 3
                (byte) 0x81 // 4
            }, true);
            if (retByte == null) {
                return;
            }
            if (retByte[4] != 0) {
                break;
            }
            sleep(200);
        } while (true);
        transferData(TransferMode.WRITE, new byte[] {
            1, // 0
            0, // 1
            (byte) 0xe0, // 2
            0x01, // 3
            (byte) 0x8f // 4
        }, true);
    }

    public void pressedPFCancelButton(boolean sync) {
        // Same order as closeCATDialog: removal is queued, then the dialog is disposed and the
        // field cleared; programFilterDialog must be non-null.
        InvocationUtility.invokeASAP(
                new RemoveProgramFilterDialogTask(this));
        programFilterDialog.dispose();
        programFilterDialog = null;
    }

    public void changedPFProgramProperty(byte mode, byte id)
    {
        // The mode and id bytes are written by a WriteBytesTask on THREAD_POOL.
        THREAD_POOL.execute( new WriteBytesTask(this, mode, id) );
    }

    public void callbackProgrammButtonEvent() {
        // Created lazily, and a call returns at once while the dialog is showing.
        if (this.programFilterDialog == null) {
            this.programFilterDialog = ProgramFilterDialog.createInstance();
        }
        if (programFilterDialog.isShowing()) {
            return;
        }
        programFilterDialog.init(this);
        programFilterDialog.clearTable();
        programFilterDialog.setLocation(0, 0);
        programFilterDialog.setButtonVisibility(true);
        USW30Frame.getInstance().getMainDesktopPane().add(programFilterDialog);
        byte[] retByte;
        // Polls code 0x80 until byte 4 is non-zero, with no pause between reads and no time limit.
        do {
            retByte = transferData(TransferMode.READ, new byte[] {
                1, // 0
                0, // 1
                (byte) 0xe0, // 2
                0x01, // 3
                (byte) (-0x80) // 4
            }, true);
        } while (retByte[4] == 0);

        /* gucken, wieviele Eintraege in der Tabelle vorhanden sind ("0x82") */
        retByte = transferData(TransferMode.READ, new byte[] {
            1, // 0
            0, // 1
            (byte) 0xe0, // 2
            0x01, // 3
            (byte) (-0x7e) // 4
        }, true);
        // Byte 4 of the code 0x82 reply gives the number of entries; it is also handed to the
        // progress task.
        final byte anz = retByte[4];
        final int[] progressGroupId = new int[1];
        InvocationUtility.invokeASAP(new ReadProgramTableProgressTask(this, progressGroupId, anz));
        // Each entry is fetched with code 0x83 (written as -0x7d) and its index.
        for (byte i = 0; i < anz; i++) {
            // Eintrag anfordern: Sendet das "0x83" (index, id);
            retByte = transferData(TransferMode.READ, new
                byte[] {
                    1, // 0
                    0, // 1
                    (byte) 0xe0, // 2
                    0x02, // 3
                    (byte) (-0x7d), // 4
                    (byte) i
                }, true);

            // Byte 3 of the reply gives the entry length and the data starts at index 4.
            final byte[] byteResult = new byte[(retByte[3] & 0xFF)];
            System.arraycopy(retByte, 4, byteResult, 0, byteResult.length);
           
            // Entry layout: bytes 0 to 15 the name, 16 and 17 the frequency, 18 passed to the
            // table as is, 19 the active flag, where any non-zero value means active.
            final byte[] name = new byte[16];
            System.arraycopy(byteResult, 0, name, 0, 16);
            // show
            final int row = programFilterDialog.getAmountOfTableEntries() + 1;
            final int freq = (int) HexCodeUtility.toFloat( new byte[]{byteResult[16], byteResult[17]} );
            final boolean active = byteResult[19] != 0x00; 
            programFilterDialog.addTableRow(row, ASCIICodeUtility.toString(name), freq,
                byteResult[18], active);

            MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0).step();
        }
        if (MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0) != null) {
            MultiThreadProgress.getInstance().getProgressDialog(progressGroupId[0], 0).finish();
        }
        programFilterDialog.setButtonVisibility(false);
    }


    static private String coderateName( byte cid )
    {
        // Indices 0 to 4 map into codeRates; anything else, including bytes 0x80 and above, which
        // are negative, gives "---".
        if (cid >= 0 && cid < codeRates.length) {
            return codeRates[cid].toString();
        }else{
            return "---";
        }
    }

    public void initPortFrame() {
        // A second call does nothing while a frame exists, so listeners are attached only once.
        if (frame != null) {
            return;
        }
        
        // The frame gets the views of both controls before initPortFrameCommon runs, and the
        // listeners are attached last.
        frame = new UfoCompactFrameUFO386TP( getUnit() );
        frame.init( satControl.getView(), channelControl.getView() );
        frame.setGUIElements( frame.getInputPanel(), null, frame.getOutputPanel() );
        initPortFrameCommon( frame );
        
        frame.getInputSelectorButton().setActionListener( new InputSwitchListener(this) );
        frame.getModulationCombo().setActionListener( new QamModulationListener(this));
        frame.getPegelCombo().setActionListener( new OutputLevelListener(this));
        frame.getBauderateField().setChangeListener( new OutputSymbolRateListener(this));
        frame.getRealBandwidthField().setChangeListener( new RealBandwidthListener(this));

        // These two use addActionListener and are kept in fields so dispose can remove them; the
        // other widgets take a single listener through setActionListener or setChangeListener.
        catButtonListener = new CATButtonListener(this);
        frame.getCATProcessingButton().addActionListener(catButtonListener);
        programTableListener = new ProgramTableButtonListener(this);
        frame.getProgramTableButton().addActionListener( programTableListener );
        frame.getPRGFilterCombo().setActionListener( new ProgramFilterListener(this));
        frame.getQAMModeCombo().setActionListener( new QamModeListener(this));
        frame.getQAMSignalCombo().setActionListener( new HfPowerListener(this));
        frame.getSpektrumCombo().setActionListener( new QamSpectrumListener(this));
        frame.getStuffingCombo().setActionListener( new StuffingListener(this));
        // The output frequency group of channelControl and the six groups of satControl get their
        // own listeners here.
        channelControl.getView().getFrequencyGroup().setChangeListener( new OutputFrequencyListener(this) );
        satControl.getView().getInputFreqGroup().setChangeListener( new InputFreqListener(this) );
        satControl.getView().getZFFreqGroup().setChangeListener( new ZfFrequencyChangeListener(this) );
        satControl.getView().getProgListGroup().setActionListener( new ProgListListener(this) );
        satControl.getView().getSatListGroup().setActionListener( new SatIdActionListener(this) );
        satControl.getView().getLoFreqGroup().setActionListener( new LoFrequencyActionListener(this) );
        satControl.getView().getSymbolRateGroup().setChangeListener( new SymbolRateChangeListener(this) );
    }

    @Override
    public void dispose()
    {
       // The base class is disposed first, then the button listeners are removed before the frame
       // itself is disposed.
       super.dispose();
       
        if (frame!=null) {
            frame.getCATProcessingButton().removeActionListener( catButtonListener );
            frame.getProgramTableButton().removeActionListener( programTableListener );
            frame.dispose();
            frame = null;
        }
       
        catButtonListener = null;
        programTableListener = null;
        
        // Each control is disposed and cleared only if present, so a second dispose call is
        // harmless for them.
        if (satControl!=null) {
            satControl.dispose();
            satControl = null;
        }
        if (channelControl!=null) {
            channelControl.dispose();
            channelControl = null;
        }
       
        pidDialog = null;
    }
     
    @Override
    public void initGUIComponents()
    {
        // The wait cursor is stopped in finally, so it is cleared even if loading the widgets
        // throws.
        CursorToolKit.startWaitCursor( USW30Frame.getInstance().getRootPane() );
        try {
          super.initGUIComponents();

          final byte inputSwitch = ((Byte) (getUnit().getParameter("inputSwitch").getValue())).byteValue();
          frame.setInputSelectorButton( inputSwitch );

          String codeRate;
          // A missing code rate is replaced by a single space, both in the parameter and in the
          // field.
          if ((codeRate = (String) getUnit().getParameter("codeRate").getValue()) == null) {
              codeRate = " ";
              getUnit().getParameter("codeRate").setValue(" ");
          }
          frame.setCoderateField(codeRate);

          short satID = getUnit().getParameter("satID").getShortValue();
          
          // An id without a known satellite is replaced by -1 before it is passed to the satellite
          // control.
          if(SatController.getInstance().getSatellite(satID) == null) {
            satID = -1;
          }

          final float symbolRate = ((Float) getUnit().getParameter("inputSymbolRate").getValue()).floatValue();
          final int lofreq = ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
          final float freq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
          
          // TODO herausfinden wieso man die Werte hier angeben muss
          satControl.initSymbolRateRange( 4, 35 );
          // The input frequency range matches the 950 to 2150 bounds that sendInputFrequency
          // enforces.
          satControl.initInputFrequencyRange( 950, 2150, satID );
          satControl.init( false, lofreq,
                freq, 1, symbolRate, .001, satID, true );
          
          //init for output values
          final double output = calcOutputSymbolRate();
          getUnit().getParameter("outputSymbolRateOFF").setValue((float)output);
          
          final byte outputLevel = ((Byte) getUnit().getParameter("outputLevel").getValue()).byteValue();
          frame.setPegelCombo( outputLevel );

          final byte qamModulation = ((Byte) getUnit().getParameter("qamMode").getValue()).byteValue();
          // Reverses the +4 offset added in sendQamMode: a stored 4 selects index 0.
          frame.setQAMModeCombo( (qamModulation - 4 ));
          
          final byte hfpower = ((Byte) getUnit().getParameter("hfPower").getValue()).byteValue();
          frame.setQAMSignalCombo(hfpower);

          final byte modulation = 
              ((Byte) getUnit().getParameter("qamModulation").getValue()).byteValue();
          frame.setModulationCombo(modulation);
          
          final float frequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
          channelControl.getView().getFrequencyGroup().setValue( false, frequency );
          // The output frequency range is 110 to 864 with a raster step of 0.25 on the DVBC
          // standard.
          List rangeList = new ArrayList(1);
          rangeList.add( new Range( 110.0, 864.0 ) );
          channelControl.init( rangeList, 0.25, TvStandards.DVBC, frequency );

          final byte spectrum = ((Byte) getUnit().getParameter("qamSpectrum").getValue()).byteValue();
          frame.setSpektrumCombo(spectrum);

          final byte on = ((Byte) getUnit().getParameter("stuffing").getValue()).byteValue();
          frame.setStuffingCombo(on);

          // Same choice as at the end of updateControlStates: the computed rate unless stuffing is
          // 1 or the modulation is analog.
          if(on != 0x01 && modulation != 0x01) {
            frame.setBauderateField(output);
            frame.setRealBandwidthField(bandwidthFromSymbolRate(output));
          } else {
            final float outputRate = ((Float) getUnit().getParameter("outputSymbolRateON").getValue()).floatValue();
            frame.setBauderateField(outputRate);
            frame.setRealBandwidthField(bandwidthFromSymbolRate(outputRate));
          }
          
          final byte programFilter = ((Byte) getUnit().getParameter("programFilter").getValue()).byteValue();
          frame.setPRGFilterCombo(programFilter);
          if(programFilter != 0x01 && modulation != 0x01) {
            frame.getBauderateField().setRedIndicatorMinValue(output);
          } else {
            frame.getBauderateField().setRedIndicatorMinValue(1.5);
          }

          // Uses the bandwidth from the last poll; before any poll nettoBandwidth is 0, which
          // bandwidthFromSymbolRate maps to 0.
          frame.setNettoBandwidthField(bandwidthFromSymbolRate(nettoBandwidth));
          // Both table buttons start disabled; updateControlStates then enables them only when
          // digital, locked and connected.
          frame.getProgramTableButton().setEnabled(false);
          frame.getCATProcessingButton().setEnabled(false);
          updateControlStates();
        } finally {
            CursorToolKit.stopWaitCursor( USW30Frame.getInstance().getRootPane() );
        }
    }
     
    protected Collection getReloadStatements()
    {
        final ArrayList ds = new ArrayList(1);
        // Reload sends the same four bytes as resetNITMemory, with length byte 0.
        ds.add( new DataStatement( new byte[] { 0x01, 0x00, 0x10, 0x00 }, 262, 2000 ) );
        return ds;
    }

    protected byte[] performPolling()
    {
        // Status poll for service 0x1b, the same request getNITTransponderIDs uses while waiting
        // for status 0.
        byte[] retValues = transferData( TransferMode.READ, new byte[] { 
                (byte)0x01, // STA address UFO is 0x01
                (byte)0x00, // UFO address extension (always 0)
                (byte)0x0c, // command id 0x000c -> IMsg
                (byte)0x02, // MSG-Length: 2 bytes
                (byte)0x1b, // service id
                (byte)0x00  // recipient address must be 0               
              }, false );
        
        // Any reply counts as a successful poll; a null reply records a failure.
        setLastPollingResult( (retValues != null) );
        return retValues;
    }

    protected DataStatement getVersionStatement()
    {
        // Version request with command id 0x50 and no data after the length byte.
        return new DataStatement(new byte[] { 0x01, 0x00, 0x50, 0x00 });
    }

    protected Collection getLoadDataStatements()
    {
        final ArrayList ds = new ArrayList(1);
        // Load request for service 0x1a, next to the 0x1b used for polling.
        ds.add( new DataStatement( new byte[] { 0x01, 0x00, 0x0c, 0x02, 0x1a, 0x00 } ) );
        return ds;
    }
    
    protected boolean closeAdditionalDialogs() {
        // Must run off the event dispatch thread; the assertion fails on that thread.
        AssertUtil.assertTrue(!EventQueue.isDispatchThread());
        
        // Panel removal is queued first, then all three dialogs are disposed and cleared; the
        // result is always true.
        InvocationUtility.invokeASAP(
                new RemoveAllPanelsTask(this));

        if (pidDialog != null) {
            pidDialog.dispose();
            pidDialog = null;
        }
        if (programFilterDialog != null) {
            programFilterDialog.dispose();
            programFilterDialog = null;
        }
        if (catDialog != null) {
            catDialog.dispose();
            catDialog = null;
        }
        return true;
    }
                
    //************************************************
    // here follow all implementation specific methods for loading data

    // removes the IMsg header from the transmitted command
    protected byte[] extractPollingData( byte[] dataBytes )
    {
        // Byte 3 is the message length and includes the service id at index 4, so the data is that
        // length minus one, starting at index 5: a length of 7 gives the 6 bytes at indices 5 to
        // 10.
        final byte[] tmp = new byte[ (dataBytes[3] & 0xFF) - 1 ];
        System.arraycopy( dataBytes, 5, tmp, 0, tmp.length );
        return tmp;     
    }
     
    //************************************************
    // here follow all event handling methods
    
    protected void handlePollingParameter( byte[] dataBytes )
    {
        String val;
        
        // Byte 1 of the extracted data is the code rate index, decoded through coderateName.
        val = coderateName(dataBytes[1]);
        getUnit().getParameter("codeRate").setValue(val);

        //get SNR
        final float f = (((dataBytes[2] & 0xFF) << 8) | (dataBytes[3] & 0xFF)) / 10F;
        getUnit().getParameter("snr").setValue(f);

        // Bytes 4 and 5 are divided by 1000 with integer division: 0x1A and 0xF4 give 6900, which
        // becomes 6, shown as 7000 through bandwidthFromSymbolRate.
        nettoBandwidth = (((dataBytes[4] & 0xFF) << 8) | (dataBytes[5] & 0xFF))/1000;
        byte lockState = ((Byte)getUnit().getParameter("lockState").getValue()).byteValue();
        // Without a lock the netto value is 0.
        if(lockState != 0x00) nettoBandwidth = 0;
        // The OFF rate is recomputed on each poll, so it follows lock changes reported by the
        // device.
        final double output = calcOutputSymbolRate();
        getUnit().getParameter("outputSymbolRateOFF").setValue((float)output);
        
        frame.setSNRField( SnrUtility.convertToString(f, (lockState == 0x00)) );
        frame.setCoderateField(val);
        frame.setNettoBandwidthField(bandwidthFromSymbolRate(nettoBandwidth));

        //get lock status
        if(!getPortController().getControlPanel().isConnected()) {
          frame.getLockField().setTextColor(Color.red);
          frame.setLockField("unlocked");
        } else if(lockState == 0x00) {
          frame.getLockField().setTextColor(Color.blue);
          frame.setLockField("locked");
          
        } else {
          frame.getLockField().setTextColor(Color.red);
          frame.setLockField("unlocked");
        }
      
        final byte programFilter = ((Byte)getUnit().getParameter("programFilter").getValue()).byteValue();
        final byte qamModulation = ((Byte)getUnit().getParameter("qamModulation").getValue()).byteValue();

        boolean isTestSignal = qamModulation == 0x02;
        boolean isAnalog = qamModulation == 0x01;

        
        // Same rule for the red minimum as in updateControlStates, but here an analog signal also
        // selects 1.5.
        if(programFilter == 0x01 || isAnalog) {
          frame.getBauderateField().setRedIndicatorMinValue(1.5);
        } else {
          frame.getBauderateField().setRedIndicatorMinValue(output);
        }
        byte stuffing = ((Byte)getUnit().getParameter("stuffing").getValue()).byteValue();
        // With stuffing 1 or an analog signal the fields are left as they are; otherwise they take
        // the freshly computed rate.
        if(stuffing != 0x01 && (!isAnalog)) {
          frame.setBauderateField(output);
          frame.setRealBandwidthField(bandwidthFromSymbolRate(output));
        }
        // Unlike updateControlStates, this enabling test does not check the connection.
        if(lockState == 0x00 && (!isAnalog) &&(!isTestSignal)) {
          frame.getProgramTableButton().setEnabled(true);
          frame.getCATProcessingButton().setEnabled(true);
        } else {
          frame.getProgramTableButton().setEnabled(false);
          frame.getCATProcessingButton().setEnabled(false);
        }

    }

    protected Collection getSaveDataStatements()
    {
        ArrayList result = new ArrayList(1);
        // Save request with command id 0x0e and length byte 0.
        result.add(new DataStatement(new byte[] { 0x01, 0x00, 0x0e, 0x00 }, 262, 1000));
        return result;
    }
    
    @Override
    public void storeAllDataToValues()
    {
        final float freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        
        // The output channel name is derived from the stored frequency on the DVBC raster before
        // the base class stores all values.
        getUnit().getParameter("outputChannel").setValue( 
              ChannelRasterUtility.getChannelName( TvStandards.DVBC, freq ));
        
        super.storeAllDataToValues();
    }
    
    protected String[] getBriefInformation()
    {
        final short satID = getUnit().getParameter("satID").getShortValue();
        final Satellite satellite = SatController.getInstance().getSatellite( satID );
        // An unknown satellite is shown as a single space.
        final String satelliteName = (satellite==null)? " ": satellite.getDisplayName();
        
        final float frequency = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
        final float outputfrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();

        final String outputChannel = (String)getUnit().getParameter("outputChannel").getValue();
        
        final String transponder;
        final Float inputFreq = getUnit().getParameter("inputFrequency").getFloatValue();
        final Integer loFreq =  getUnit().getParameter("loFrequency").getIntValue();
        // The transponder text stays empty when the input or LO frequency is missing or 0;
        // otherwise it is their sum in MHz followed by the program name.
        if (inputFreq == null || inputFreq.floatValue()==0 || loFreq == null || loFreq.intValue()==0) {
          transponder = "";
        }else{
          final UswFrequency outputFrequency = new UswFrequency(
              inputFreq+loFreq.intValue(), UswFrequency.Unit.MHZ );
          transponder = outputFrequency.getDisplayTextRoundedValueMHz(null) + " " + "MHz"
                        + ", " + getProgramName( GUIElement.TWIN.A );
        }
        
        /*****************************
         ***** FIXME: Lokalisierung fehlt!
         *****************************/
        final String[] result = new String[] {
          RESOURCE_BUNDLE.getString("ChannelUnit.satellite"),
          getNonEmptyString(satelliteName),
          RESOURCE_BUNDLE.getString("ChannelUnit.transponder"),
          transponder,
          RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"),
          getNonEmptyString(frequency) + " " + "MHz",
          RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"),
          getNonEmptyString(outputfrequency) + " " + "MHz",
          RESOURCE_BUNDLE.getString("ChannelUnit.channel"),          
          getNonEmptyString(outputChannel)
        };

        // Ten strings alternating label and value, for satellite, transponder, IF frequency,
        // output frequency and channel.
        return result;
    }

    @Override
    protected boolean setAllParameters( byte[] data, GUIElement.TWIN messageReceiver )
    {
        // The base class handles the data first; the fields below read fixed offsets of the same
        // array.
        super.setAllParameters( data, messageReceiver );
        
        // Bytes 0 and 1 give the input frequency as a whole number, high byte first.
        final float inFreq = (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
        getUnit().getParameter("inputFrequency").setValue(inFreq);
        
        // Bytes 3 and 4 hold the input symbol rate in thousandths: 0x6B and 0x6C give 27500, that
        // is 27.5.
        final float inSymbolRate = (((data[3] & 0xFF) << 8) | (data[4] & 0xFF)) / 1000F;
        getUnit().getParameter("inputSymbolRate").setValue(inSymbolRate);
        
        final String codeRate = coderateName(data[5]);
        getUnit().getParameter("codeRate").setValue(codeRate);

        // Bytes 6 and 7 give the stuffing-on output rate in thousandths: 0x1A and 0xF4 give 6.9.
        final float outSymbolRate = (((data[6] & 0xFF) << 8) | (data[7] & 0xFF)) / 1000F;
        getUnit().getParameter("outputSymbolRateON").setValue(outSymbolRate);
        
        // Bytes 9 to 12 give the output frequency in thousandths, high byte first: 0x00073B90 is
        // 474000, stored as 474.0.
        final int outFrequency = ((data[9] & 0xFF) << 24) | ((data[10] & 0xFF) << 16) | ((data[11] & 0xFF) << 8) | (data[12] & 0xFF);
        getUnit().getParameter("outputFrequency").setValue(outFrequency/1000F);

        // Computed only after the input rate and code rate are stored, because
        // calcOutputSymbolRate reads those parameters.
        final double off = calcOutputSymbolRate();
        getUnit().getParameter("outputSymbolRateOFF").setValue((float)off);
        
        final short satID = getUnit().getParameter("satID").getShortValue();
        final int loFrequency = ((Integer)getUnit().getParameter("loFrequency").getValue()).intValue();
        // The transponder name is looked up from the stored satellite id and the sum of input and
        // LO frequency.
        getUnit().getParameter("transponderName").setValue(
        SatController.getInstance().getTransponderName(satID,inFreq+loFrequency));
        return true;
    }
     
    public int getNumberOfUploadAllSteps() {
        // Matches the fourteen progressDialog.step calls in uploadAllData2Unit.
        return 14;
    }

    public void uploadAllData2Unit(DefaultProgressDialog progressDialog) {
        // The port's communication lock is held across all fourteen sends and released in finally
        // even if a send throws.
        final Lock commLock = getPortController().getCommunicationLock();
        commLock.lock();
        try{
          syncOutputSymbolRate(); //Diese Methode muss immer an entsprechender stelle stehen!!! 
          progressDialog.step(); //!! UL_OUTPUTSYMBOLRATE
          sendInputFrequency();
          progressDialog.step(); //!! UL_INPUT_FREQUENCY
          sendInputSwitch();
          progressDialog.step(); //!! UL_INPUT_SWITCH
          // This step also sets lockState to 1, so the OFF rate computed by later steps is 0 until
          // the next poll.
          sendQamModulation();
          progressDialog.step(); //!! UL_QAM_MODULATION
          sendOutputFrequency();
          progressDialog.step(); //!! UL_OUTPUT_FREQUENCY
          sendOutputLevel();
          progressDialog.step(); //!! UL_OUTPUT_LEVEL
          sendQamMode(); //!! UL_QAM_MODE
          progressDialog.step();
          sendHfPower(); //!! UL_HF_POWER
          progressDialog.step();
          sendQamSpectrum(); //!! UL_OUTPUT_SPECTRUM
          progressDialog.step();
          sendStuffing();
          progressDialog.step(); //!! UL_STUFFING
          sendInputSymbolRate();
          progressDialog.step(); //!! UL_INPUT_SYMBOLRATE
          sendLOFrequency();
          progressDialog.step(); //!! UL_LO_FREQUENCY
          sendSatID();
          progressDialog.step(); //!! UL_SAT_ID
          sendProgramFilter();
          progressDialog.step(); //!! UL_PROGRAM_FILTER
        }finally{
          commLock.unlock();
        }
    }

    public boolean isHFEnabled( GUIElement.TWIN input )
    {
       // Only twin A is handled; any other input reports HF off. A non-zero hfPower means on.
       if(!GUIElement.TWIN.A.equals(input)) return false;
       
       final byte hfPowerState = (Byte) getUnit().getParameter("hfPower").getValue();
       if(hfPowerState != 0) {
         return true;
       } else {
         return false;
       }
    }
     
    public boolean isLocked( GUIElement.TWIN input )
    {
       // Only twin A is handled; a lockState of 0 means locked.
       if(!GUIElement.TWIN.A.equals(input)) return false;
       
       final byte lockState = (Byte) getUnit().getParameter("lockState").getValue();
       if(lockState == 0) {
         return true;
       }
       return false;
    }
     
    public String getInputFrequency( GUIElement.TWIN input )
    {
       if(!GUIElement.TWIN.A.equals(input)) return "";
       
       // Formatted through DecimalSeparatorUtil with arguments 1 and 2.
       final float inputFrequency = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
       return DecimalSeparatorUtil.getLocalizedString( inputFrequency, 1, 2 );
    }

    public String getOutputFrequency( GUIElement.TWIN input )
    {
       if(!GUIElement.TWIN.A.equals(input)) return "";
       
       // Same formatting as getInputFrequency, applied to the output frequency.
       final float inputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
       return DecimalSeparatorUtil.getLocalizedString( inputFrequency, 1, 2 );
    }
    
    public String getOutputChannel( GUIElement.TWIN input )
    {
       if(!GUIElement.TWIN.A.equals(input)) return "";

       // The channel name is derived from the outputFrequency parameter; other inputs get an empty
       // string.
       return getOutputChannelDvbC("outputFrequency");
    }

    public float getOutputSpectrumBegin( GUIElement.TWIN input )
    {
      // Returns 0 for any input but A and when HF is off.
      if(!GUIElement.TWIN.A.equals(input)) return 0;
      
      if(!isHFEnabled(input)) {
        return 0;
      }
      
      final float outputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
      final float outputRate;
      final byte stuffing = ((Byte)getUnit().getParameter("stuffing").getValue()).byteValue();
      // With stuffing 1 the stored ON rate is used, otherwise the computed rate, which is 0 when
      // not locked or for analog and test signals.
      if(stuffing == 0x01) {
        outputRate = ((Float)getUnit().getParameter("outputSymbolRateON").getValue()).floatValue();
      } else {
        outputRate = (float)calcOutputSymbolRate();
      }
      return BandWidthCalculator.getDvbCSpectrumBegin(TvStandards.DVBC, outputFrequency, outputRate);
    }

    public float getOutputSpectrumEnd( GUIElement.TWIN input )
    {
       // Same rules as getOutputSpectrumBegin, returning the end of the spectrum instead.
       if(!GUIElement.TWIN.A.equals(input)) return 0;

       if(!isHFEnabled(input)) {
         return 0;
       }
       final float outputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
       final float outputRate;
       final byte stuffing = ((Byte)getUnit().getParameter("stuffing").getValue()).byteValue();
       if(stuffing == 0x01) {
         outputRate = ((Float)getUnit().getParameter("outputSymbolRateON").getValue()).floatValue();
       } else {
         outputRate = (float)calcOutputSymbolRate();
       }
       return BandWidthCalculator.getDvbCSpectrumEnd(TvStandards.DVBC, outputFrequency, outputRate);
    }
    
    public String getProgramName( GUIElement.TWIN input )
    {
        if(!GUIElement.TWIN.A.equals(input)) return "";

        final short satID = getUnit().getParameter("satID").getShortValue();
        final Satellite satellite = SatController.getInstance().getSatellite( satID );
        // Empty when the satellite id is unknown or no transponder matches.
        if (satellite==null) return "";
        final float inputFrequency = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
        final int loFrequency = ((Integer)getUnit().getParameter("loFrequency").getValue()).intValue();
        // The transponder is looked up by the satellite's getFirstId and the sum of input and LO
        // frequency.
        final String tpName = SatController.getInstance().getTransponderName(satellite.getFirstId(),inputFrequency+ loFrequency);
        if (tpName == null) return "";
        return tpName;
    }

    // derives the output symbol rate from the real bandwidth field and sends it
    final void sendRealBandwidth() {
        final int realBandwidth = (int) frame.getRealBandwidthField().getValue();
        // The multiplication and division are int arithmetic, so the result is truncated before it
        // is scaled to MSym/s; for example, 8000 gives 6.9 and 7999 gives 6.899.
        final float outSymbolRate = (realBandwidth * 8625 / 10000) / 1000F;
        // This reverses the scaling in bandwidthFromSymbolRate, since 2000/1725 equals 1000/862.5,
        // so 6.9 maps back to 8000. The result always goes into outputSymbolRateON and is sent
        // right away.
        getUnit().getParameter("outputSymbolRateON").setValue(outSymbolRate);
        frame.setBauderateField(outSymbolRate);
        sendOutputSymbolRateON();
    }

    final void startCATProcessing() {
        // The CAT load runs as a task on THREAD_POOL.
        CatProcessingEventTask r = new CatProcessingEventTask(this);
        THREAD_POOL.execute(r);
    }

    final void startProgramTable() {
        // The program table load runs as a task on THREAD_POOL.
        ProgrammButtonEventTask r = new ProgrammButtonEventTask(this);
        THREAD_POOL.execute(r);
    }

    // takes the transponder selected in the program list and sends its input parameters
    final void sendProgramList() {
        // The name comes from satControl.handleProgList; the two sends then read the input
        // frequency and symbol rate back from satControl.
        getUnit().getParameter("transponderName").setValue(satControl.handleProgList());
        sendInputFrequency();
        sendInputSymbolRate();
    }
}
