/*
 * Controls one channel unit with a satellite input (DVB-S code rates, LO frequency, satellite and
 * program lists) and a DVB-C output channel, keeping the unit's parameters, the device and a Swing
 * frame in step. initController creates the satellite and channel controls, initPortFrame builds
 * the frame around their views and attaches listeners constructed with this controller, and
 * initGUIComponents fills the widgets from the stored parameters. Because each step uses what the
 * one before it created, they have to run in that order. Each apply method takes a value from the
 * GUI, stores it in the unit's parameter and writes it to the device. getLoadDataStatements and
 * uploadAllData2Unit read or write the whole set while holding the port's communication lock, and
 * polling refreshes lock state, code rate, output symbol rate and SNR.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.gui.controller.SatControl;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;

/**
 * Controller for the UFO 385 channel unit.
 */
public class UfoCompactControllerUFO385
        extends AbstractUfoCompactControllerBaseV1 {

    /**
     * Different Coderates.
     *
     */
    private static final Coderate[] CODERATES = new Coderate[]{
            Coderate.DVB_S_1_2,
            Coderate.DVB_S_2_3,
            Coderate.DVB_S_3_4,
            Coderate.DVB_S_5_6,
            Coderate.DVB_S_7_8
    };

    public static final String[] MODULATION_STRINGS = new String[] {
            "SAT-Signal",
            "PRBS"
    };

    /**
     * Created once in initPortFrame and set back to null by dispose; updateLockedState,
     * initGUIComponents and updateEnabledState dereference it without a null check, so they rely
     * on initPortFrame having run.
     */
    UfoCompactFrameUFO385 frame;
    /**
     * Built in initController; initPortFrame and initGUIComponents read it, so initController has
     * to come first.
     */
    SatControl satControl;
    private ChannelControl channelControl;

    protected DataStatement getVersionStatement() {
        return new DataStatement(new byte[]{
                1, 0, 80, 0
        });
    }

    /**
     * Records whether any reply came back, with a null result counting as a failed poll, and
     * returns the raw reply with its header; extractPollingData is the matching step that strips
     * that header.
     */
    protected byte[] performPolling() {
        byte[] result = this.transferData(IPlugin.TransferMode.READ, new byte[]{
                1, 0, 12, 2, 16, 0
        }, false);
        this.setLastPollingResult(result != null);
        return result;
    }

    /**
     * Runs the base initialisation first, then creates the input and output controls, which
     * initPortFrame needs for their views.
     */
    @Override
    public void initController(ChannelUnit channelUnit, USW30PortController portController){
        super.initController(channelUnit,portController);

        this.satControl = new SatControl(ISatelliteConstants.TransmissionMode.Digital,
                ISatelliteConstants.MediaType.TV,
                null,
                "A",
                new IMediaTypeListener[]{}
                );
        this.channelControl = new ChannelControl();
    }


    public String getVersion() {
        return "1.51";
    }

    /**
     * Instead of returning statements for a caller to send, this reads the ten parameters itself
     * and always returns null. A read that yields no payload leaves that parameter's old value
     * untouched, and every read, successful or not, advances the progress dialog by one step when
     * a dialog was found. Any exception is logged, the dialog for this unit's position is finished
     * so it does not stay open, and null is still returned.
     */
    protected Collection getLoadDataStatements() {
        this.setStatusLineText(RESOURCE_BUNDLE.getString("ChannelUnit.loading"), USW30Frame.StatusLineSeverity.SEV_INFO);

        try{
            // In case that not already open (and no one is configuring this right now) open
            // a dialog with a progress bar
            DefaultProgressDialog progress = MultiThreadProgress.getInstance().getProgressDialog(this.getProgressBarID(),this.getChannelUnitPosition());

            // Only when no dialog exists yet and a frame is present; the starter is queued rather
            // than run, so the lookup below may find nothing and progress may stay null, which is
            // why every step is guarded.
            if(progress == null && this.frame != null){
                // Trigger dialog start but do not block everything while waiting for this to happen.....
                int[] progBarIds = new int[]{0};
                // The one-element array gives the starter a place to hand back a progress bar id;
                // the next line reads whatever the array holds at that moment.
                InvocationUtility.invokeASAP(new ProgressDialogStarter(this,progBarIds));
                progress = MultiThreadProgress.getInstance().getProgressDialog(progBarIds[0],0);
            }
            // All ten reads happen while this lock is held, and the finally block releases it even
            // if a read throws, so other traffic on the same port cannot interleave with the
            // sequence.
            Lock lock = this.getPortController().getCommunicationLock();
            lock.lock();
            try{
                // Symbolrate Eingang
                byte[] symbolRateArray = this.readParameterPayload(this.getUnit().getParameter("inputSymbolRate").getUfoParam(),9,500);
                if(symbolRateArray != null){
                    // Scaled down by 1000, matching applySymbolRate, which multiplies by 1000
                    // before sending.
                    float value = HexCodeUtility.toFloat(symbolRateArray) / 1000f;
                    this.getUnit().getParameter("inputSymbolRate").setValue(value);
                }
                if(progress != null) progress.step();
                // Trellis schrittweite
                byte[] coderateIndex = this.readParameterPayload(this.getUnit().getParameter("codeRate").getUfoParam(),8,500);
                if(coderateIndex != null){
                    // Only the first payload byte is used, as an index into CODERATES.
                    String value = codeRateToString(coderateIndex[0]);
                    this.getUnit().getParameter("codeRate").setValue(value);
                }
                if(progress != null) progress.step();
                //Frequenz Eingang
                byte[] inputFreqArray = this.readParameterPayload(this.getUnit().getParameter("inputFrequency").getUfoParam(),9,500);
                if(inputFreqArray != null){
					// Unlike the symbol rates and output frequency, this value is stored without
					// scaling, matching applyInputFrequency, which sends the whole number
					// unscaled.
					float value = HexCodeUtility.toFloat(inputFreqArray);
                    this.getUnit().getParameter("inputFrequency").setValue(value);
                }
                if(progress != null) progress.step();
                //Frequenz Ausgang
                byte[] outputFreqArray = this.readParameterPayload(this.getUnit().getParameter("outputFrequency").getUfoParam(),11,500);
                if(outputFreqArray != null){
                    float value = HexCodeUtility.toFloat(outputFreqArray) / 1000f;
                    this.getUnit().getParameter("outputFrequency").setValue(value);
                    // Keeps the derived outputChannel parameter in step with the frequency just
                    // read.
                    this.updateOutputChannel(value);
                }
                if(progress != null) progress.step();
                //qamMode
                byte[] qamMode = this.readParameterPayload(this.getUnit().getParameter("qamMode").getUfoParam(),8,500);
                if(qamMode != null){
                    this.getUnit().getParameter("qamMode").setValue(qamMode[0]);
                }
                if(progress != null) progress.step();
                //Symbolrate Ausgang
                byte[] outputSymbolRateArray = this.readParameterPayload(this.getUnit().getParameter("outputSymbolRate").getUfoParam(),9,500);
                if(outputSymbolRateArray != null){
                    float value = HexCodeUtility.toFloat(outputSymbolRateArray) / 1000f;
                    this.getUnit().getParameter("outputSymbolRate").setValue(value);
                }
                if(progress != null) progress.step();
                //qamModulation
                byte[] qamModulation = this.readParameterPayload(this.getUnit().getParameter("qamModulation").getUfoParam(),8,500);
                if(qamModulation != null){
                    this.getUnit().getParameter("qamModulation").setValue(qamModulation[0]);
                }
                if(progress != null) progress.step();
                //qamSpectrum
                byte[] qamSpectrum = this.readParameterPayload(this.getUnit().getParameter("qamSpectrum").getUfoParam(),8,500);
                if(qamSpectrum != null){
                    this.getUnit().getParameter("qamSpectrum").setValue(qamSpectrum[0]);
                }
                if(progress != null) progress.step();
                //SNR
                byte[] snrData = this.readParameterPayload(this.getUnit().getParameter("snr").getUfoParam(),9,500);
                if(snrData != null){
                    // Divided by 10 as in handlePollingParameter, but without the upper-bound
                    // check applied there.
                    float value = HexCodeUtility.toFloat(snrData) / 10;
                    this.getUnit().getParameter("snr").setValue(value);
                }
                if(progress != null){
                    progress.step();
                }
                //Lock State
                byte[] lockState = this.readParameterPayload(this.getUnit().getParameter("lockState").getUfoParam(),8,500);
                if(lockState != null){
                    this.getUnit().getParameter("lockState").setValue(lockState[0]);
                }
                if(progress != null){
                    progress.step();
                }
            } finally{
                lock.unlock();
            }
            // The frame is enabled only after the lock is released, and storeAllDataToValues then
            // recomputes the output channel before the base class stores the values.
            if(this.frame != null){
                this.frame.setEnabled(true);
            }
            this.storeAllDataToValues();

        } catch (Exception ex) {
            LOGGER.error("UfoCompactControllerUFO385.getLoadDataStatemenets(): Communication Error. Unable to resolve problem. Abort.");
            // Make sure the possibly opened dialog closes.
            final DefaultProgressDialog progress = MultiThreadProgress.getInstance().getProgressDialog(this.getProgressBarID(),this.getChannelUnitPosition());
            if(progress != null){
                progress.finish();
            }
        }

        return null;
    }

    /**
     * Reads a parameter from the unit and returns its payload without headers.
     * @param parameterId
     * @param minSize
     * @return the payload or null if nothing usable was read
     */
    private byte[] readParameterPayload(final byte parameterId, int minSize, int timeout){
        // Passes minSize as the size argument to transferData; a null reply or one shorter than
        // four bytes yields null. The payload length is the reply's fourth byte, read unsigned,
        // minus one, copied from offset 5: a fourth byte of 3 yields the two bytes at offsets 5
        // and 6.
        byte[] read = this.transferData(IPlugin.TransferMode.READ, new byte[]{
            1, 0, 12, 2, parameterId, 0
        },500, minSize,true);
        if(read != null && read.length >= 4){
            byte[] payload = new byte[(read[3] & 0xff) - 1];
            System.arraycopy(read, 5, payload, 0, payload.length);
            return payload;
        } else{
            return null;
        }
    }

    protected boolean closeAdditionalDialogs(){
        return true; // We do not have any
    }

    /**
     * Same layout rule as readParameterPayload, but with no null or length check, so readData must
     * be a complete reply.
     */
    protected byte[] extractPollingData(final byte[] readData) {
        byte[] payload = new byte[(readData[3] & 0xff) - 1];
        System.arraycopy(readData, 5, payload, 0, payload.length);
        return payload;
    }

    /**
     * Needs at least six payload bytes. Bytes 2 and 3 form a big-endian count of thousandths: 0x1A
     * 0xF4 is 6900, giving 6.9, which is kept because it lies within 1.5 to 7, while anything
     * outside that range is stored as 0. All parameters are updated first, and the frame groups
     * are then refreshed from them.
     */
    protected void handlePollingParameter(final byte[] data){
        // data: lock state, code rate, output symbol rate (2 bytes), SNR (2 bytes)
        this.getUnit().getParameter("lockState").setValue(data[0]);
        this.getUnit().getParameter("codeRate").setValue(codeRateToString(data[1]));

        float newValue = (((data[2] & 0xFF) << 8) | (data[3] & 0xFF)) / 1000f;
        if(newValue < 1.5f || newValue > 7f) {
            newValue = 0f;
        }
        this.getUnit().getParameter("outputSymbolRate").setValue(newValue);

        newValue = HexCodeUtility.toFloat(new byte[]{data[4],data[5]}) / 10;
        if(newValue > 250f) { // assume out of bounds
            newValue = 0f;
        }
        this.getUnit().getParameter("snr").setValue(newValue); // The device reports in 0.1 dB increments

        // The frame is reached through getUnitFrame without a null check, so polling relies on
        // initPortFrame having created it.
        this.getUnitFrame().setCoderateGroup((String)this.getUnit().getParameter("codeRate").getValue());
        // The locked flag passed here treats lock state 0 as locked, the same rule used by
        // updateLockedState and isLocked.
        final String snr = SnrUtility.convertToString(this.getUnit().getParameter("snr").getValue(),
                ((Byte)this.getUnit().getParameter("lockState").getValue()) == 0);
        this.updateLockedState();
        this.getUnitFrame().setSNRGroup(snr);
        this.getUnitFrame().setAusgangBaudrateGroup((Float)this.getUnit().getParameter("outputSymbolRate").getValue());
    }

    /**
     * Copies the stored parameters into the frame and the two controls. Each cast unboxes a
     * parameter value, so a parameter holding null or a different boxed type throws here. The
     * fixed ranges are an input symbol rate of 4 to 35, an input frequency of 920 to 2150 and one
     * output range of 302 to 606 for the DVB-C channel control. At the end the unit is marked
     * unmodified and the modulation-dependent enabling is applied.
     */
    @Override
    public void initGUIComponents() {
        super.initGUIComponents();
        final short satId = this.getUnit().getParameter("satID").getShortValue();
        final float symbolRate = (Float)this.getUnit().getParameter("inputSymbolRate").getValue();
        final int lofrequency = (Integer)this.getUnit().getParameter("loFrequency").getValue();
        final float inputFreq = (Float)this.getUnit().getParameter("inputFrequency").getValue();
        final String coderate = (String)this.getUnit().getParameter("codeRate").getValue();
        final byte lockState = (Byte)this.getUnit().getParameter("lockState").getValue();
        final String snr = SnrUtility.convertToString(
                this.getUnit().getParameter("snr").getValue(), lockState == 0);
        final float outputFreq = (Float)this.getUnit().getParameter("outputFrequency").getValue();

        final byte modulation = (Byte)this.getUnit().getParameter("qamModulation").getValue();
        final byte qamMode = (Byte)this.getUnit().getParameter("qamMode").getValue();
        final byte spectrum = (Byte)this.getUnit().getParameter("qamSpectrum").getValue();
        final float outputSymbolRate = (Float)this.getUnit().getParameter("outputSymbolRate").getValue();


        this.frame.setCoderateGroup(coderate);
        this.updateLockedState();
        this.frame.setSNRGroup(snr);
        this.frame.setAusgangBaudrateGroup(outputSymbolRate);
        this.frame.setModulationGroup(modulation);
        // applyQamMode adds the 4 back, so a stored 6 shows as selection 2, and selection 2 is
        // written as 6.
        this.frame.setQAMModeGroup(qamMode - 4); // QAM mode selection is offset by 4
        this.frame.setSpektrumGroup(spectrum);

        this.satControl.initSymbolRateRange(4.0,35.0);
        this.satControl.initInputFrequencyRange(
                920.0,
                2150.0,
                satId);
        this.satControl.init(false,lofrequency,inputFreq , 1.0,symbolRate,0.001,satId, true);
        ArrayList chRanges = new ArrayList(1);
        chRanges.add(new Range(302.0,606.0));
        this.channelControl.init(chRanges, 0.05, TvStandards.DVBC,outputFreq);

        this.setChannelUnitModified(false);
        updateEnabledState();
    }

    /**
     * Returns a single statement for the caller to send; unlike getLoadDataStatements, this method
     * does no I/O itself.
     */
    protected Collection getReloadStatements() {
        Collection col = new ArrayList(1);
        col.add(new DataStatement(new byte[]{
                1, 0, 16, 0
        },262,2000));
        return col;
    }

    /**
     * Same shape as getReloadStatements, with a different request and a smaller final argument.
     */
    protected Collection getSaveDataStatements() {
        Collection col = new ArrayList(1);
        col.add(new DataStatement(new byte[]{
                1, 0, 14, 0
        },262,1000));
        return col;
    }

    /**
     * With no connection reported by the control panel, the frame shows unlocked in red whatever
     * the stored state is. Otherwise a lock state of 0 shows locked in blue, and any other value
     * shows unlocked in red.
     */
    protected void updateLockedState() {
        if(!this.getPortController().getControlPanel().isConnected()){
            this.frame.getLockedGroup().setTextColor(Color.red);
            this.frame.setLockedGroup("unlocked");
        } else{
            final byte lockState = (Byte)this.getUnit().getParameter("lockState").getValue();
            if(lockState == 0){
                this.frame.getLockedGroup().setTextColor(Color.blue);
                this.frame.setLockedGroup("locked");
            } else{
                this.frame.getLockedGroup().setTextColor(Color.red);
                this.frame.setLockedGroup("unlocked");
            }
        }
    }

    /**
     * Builds the frame, hands it the views of both controls and registers the listeners. The early
     * return stops a second call from creating a second frame and a second set of listeners;
     * satControl and channelControl must already exist.
     */
    public void initPortFrame() {
        // Do init only once!
        if(this.frame != null){
            return;
        }
        this.frame = new UfoCompactFrameUFO385(this.getUnit());
        this.frame.init(
                this.satControl.getView(),
                this.channelControl.getView()
                );
        this.frame.setGUIElements(
                this.frame.getInputPanel(),
                null,
                this.frame.getOutputPanel()
                );
        // The base class's common setup runs before any listener is attached.
        this.initPortFrameCommon(this.frame);
        // listeners
        this.frame.getModulationGroup().setActionListener(new ModulationActionListener(this));
        this.frame.getQAMModeGroup().setActionListener(new QamModeActionListener(this));
        this.frame.getSpektrumGroup().setActionListener(new SpectrumActionListener(this));
        this.satControl.getView().getSymbolRateGroup().setChangeListener(new SymbolRateChangeListener(this));
        this.satControl.getView().getSatListGroup().setActionListener(new SatListActionListener(this));
        this.satControl.getView().getLoFreqGroup().setActionListener(new LoFrequencyActionListener(this));
        this.satControl.getView().getProgListGroup().setActionListener(new ProgListActionListener(this));
        this.satControl.getView().getInputFreqGroup().setChangeListener(new InputFrequencyChangeListener(this));
        this.satControl.getView().getZFFreqGroup().setChangeListener(new ZfFrequencyListener(this));
        this.channelControl.getView().getFrequencyGroup().setChangeListener(new OutputFrequencyChangeListener(this));
    }

    /**
     * The base class is disposed first; afterwards all three fields are null, so the accessors
     * return null and any later apply or GUI update would throw.
     */
    @Override
    public void dispose() {
        super.dispose();
        if(this.frame != null){
            this.frame.dispose();
            this.frame = null;
        }
        if(this.satControl != null){
            this.satControl.dispose();
            this.satControl = null;
        }
        if(this.channelControl != null){
            this.channelControl.dispose();
            this.channelControl = null;
        }
    }

    // *******************************************************************************************************
    // ActionListeners of the GUI Widgets
    // *******************************************************************************************************

    final void applyLoFrequency() {
        // The new LO value goes to the port controller for port A rather than through
        // transferData, and is stored in loFrequency afterwards.
        final int newValue = this.satControl.handleLOFreq();
        this.getPortController().setLOFrequencyToUFX(newValue, GUIElement.TWIN.A.getIndex(), this.getUnit().getType());
        this.getUnit().getParameter("loFrequency").setValue(newValue);
    }

    final void applySatList() {
        // Like applyLoFrequency, this is routed through the port controller for port A and then
        // stored in satID.
        final short newValue = this.satControl.handleSatList();
        this.getPortController().setSatIDToUFX(newValue, GUIElement.TWIN.A.getIndex(), this.getUnit().getType());
        this.getUnit().getParameter("satID").setShortValue(newValue);
    }

    final void applyInputFrequency() {
        // The frequency is truncated to a whole number and its low 16 bits are sent high byte
        // first: 1234.7 becomes 1234, sent as 0x04 0xD2. The parameter itself keeps the unrounded
        // float.
        final float newValue = this.satControl.handleInputFreq();
        this.getUnit().getParameter("inputFrequency").setValue(newValue);
        final byte code = this.getUnit().getParameter("inputFrequency").getUfoParam();
        this.transferData(IPlugin.TransferMode.WRITE, new byte[]{
                1, 0, 13, 4, code, 0, (byte)((int)newValue >> 8), (byte)((int)newValue >> 0)
        },true);
    }

    final void applySymbolRate() {
        // The rate is multiplied by 1000, truncated and sent as two bytes, high byte first: 6.9
        // becomes 6900, sent as 0x1A 0xF4. The upper limit of 35 gives 35000, which still fits in
        // 16 bits.
        final float newValue = this.satControl.handleSymbolRate();
        this.getUnit().getParameter("inputSymbolRate").setValue(newValue);
        final byte code = this.getUnit().getParameter("inputSymbolRate").getUfoParam();
        final int intValue = (int)(newValue*1000);
        this.transferData(IPlugin.TransferMode.WRITE, new byte[]{
                1, 0, 13, 4, code, 0, (byte)(intValue >> 8), (byte)(intValue >> 0)
        },true);
    }

    final void applyQamSpectrum() {
        // The selection index is stored and written unchanged as the one-byte spectrum value.
        final byte newValue = (byte)this.frame.getSpektrumGroup().getSelection();
        this.getUnit().getParameter("qamSpectrum").setValue(newValue);
        final byte code = this.getUnit().getParameter("qamSpectrum").getUfoParam();
        this.transferData(IPlugin.TransferMode.WRITE, new byte[]{
                1, 0, 13, 3, code, 0, newValue
        },true);
    }

    final void applyQamMode() {
        final byte newValue = (byte)(this.frame.getQAMModeGroup().getSelection() + 4);
        this.getUnit().getParameter("qamMode").setValue(newValue);
        final byte code = this.getUnit().getParameter("qamMode").getUfoParam();
        this.transferData(IPlugin.TransferMode.WRITE, new byte[]{
                1, 0, 13, 3, code, 0, newValue
        },true);
    }

    /**
     * Wird beim start und enabled sachen getriggert.
     */
    private void updateEnabledState() {
         // Only a qamModulation value of 0 enables the QAM mode and spectrum groups and every
         // satellite input group; any other value disables all of them. The cast means the
         // parameter must already hold a Byte.
         final byte mod = (Byte)this
             .getUnit()
             .getParameter("qamModulation")
             .getValue();
          final boolean status = mod == 0x00;
          this.frame.getQAMModeGroup().setEnabled(status);
          this.frame.getSpektrumGroup().setEnabled(status);
          this.satControl.getView().getZFFreqGroup().setEnabled(status);
          this.satControl.getView().getInputFreqGroup().setEnabled(status);
          this.satControl.getView().getLoFreqGroup().setEnabled(status);
          this.satControl.getView().getProgListGroup().setEnabled(status);
          this.satControl.getView().getSatListGroup().setEnabled(status);
          this.satControl.getView().getSymbolRateGroup().setEnabled(status);
    }

    /**
     * The enabled state follows the new value before the write is attempted, so the widgets change
     * regardless of what transferData returns.
     */
    final void applyModulation() {
        final byte newValue = (byte)this.frame.getModulationGroup().getSelection();
        this.getUnit().getParameter("qamModulation").setValue(newValue);
        this.updateEnabledState();
        final byte code = this.getUnit().getParameter("qamModulation").getUfoParam();
        this.transferData(IPlugin.TransferMode.WRITE, new byte[]{
                1, 0, 13, 3, code, 0, newValue
        },true);
    }

    final void applyOutputFrequency() {
        // Multiplied by 1000 and sent as four bytes, high byte first: 474.0 becomes 474000, sent
        // as 0x00 0x07 0x3B 0x90. outputChannel is recomputed from the new frequency before the
        // write.
        final float newValue = this.channelControl.handleFrequency();
        this.getUnit().getParameter("outputFrequency").setValue(newValue);
        this.updateOutputChannel(newValue);
        final int intValue = (int)(newValue*1000);
        final byte code = this.getUnit().getParameter("outputFrequency").getUfoParam();
        this.transferData(IPlugin.TransferMode.WRITE, new byte[]{
                1, 0, 13, 6, code, 0,
                (byte)(intValue >>> 24), (byte)(intValue >> 16), (byte)(intValue >> 8), (byte)(intValue >> 0)
        },true);
    }

    /**
     * Applies the selected program and writes the resulting input frequency and symbol rate.
     */
    final void applyProgList() {
        // handleProgList runs first so that the two following writes take their values from
        // satControl after the program choice; each write also updates its own parameter.
        this.satControl.handleProgList();
        this.applyInputFrequency();
        this.applySymbolRate();
    }

    // *******************************************************************************************************
    // Utility methods
    // *******************************************************************************************************

    /**
     * Translates the CodeRate type into a String.
     * this function will return "---" if a unknown symbol
     * is detected.
     *
     * @param rate the coderate datatype
     *
     * @return the human readable string representation
     */
    private static String codeRateToString(final byte rate) {
        // The byte is signed, so 0x80 to 0xFF are negative and fall through to "---" along with 5
        // and above; 2, for example, returns the text of DVB_S_3_4.
        if(rate >= 0x00 && rate < UfoCompactControllerUFO385.CODERATES.length){
            return UfoCompactControllerUFO385.CODERATES[rate].toString();
        } else{
            return "---";
        }
    }

    public UfoCompactFrameUFO385 getUnitFrame() {
        return this.frame;
    }

    public SatControl getSatInputController() {
        return this.satControl;
    }

    public ChannelControl getSatOutputController() {
        return this.channelControl;
    }

    @Override
    public void storeAllDataToValues() {
        // Recomputes outputChannel from the stored output frequency before the base class stores
        // the values; the Float is unboxed when passed, so a null frequency throws.
        final Float channelFrequency =  ((Float)this
                .getUnit()
                .getParameter("outputFrequency")
                .getValue());
        this.updateOutputChannel(channelFrequency);
        super.storeAllDataToValues();
    }


    protected String[] getBriefInformation() {
        // Builds five label/value pairs in one ten-element array, and a missing satellite shows as
        // a single space. The transponder text is the LO frequency plus the input frequency in
        // MHz, followed by the program name: 9750 and 1234.5 give 10984.5 before display rounding.
        // It is empty when either value is null or zero.
        short satID = getUnit().getParameter("satID").getShortValue();
        Satellite sat = SatController.getInstance().getSatellite(satID);
        String satName = (sat == null) ? " " : sat.getDisplayName();
        float inputFrequency = (Float)getUnit().getParameter("inputFrequency").getValue();
        float outputFrequency = (Float)getUnit().getParameter("outputFrequency").getValue();
        String channel = (String)getUnit().getParameter("outputChannel").getValue();
        Float transponderInputFreq = getUnit().getParameter("inputFrequency").getFloatValue();
        Integer loFreq = getUnit().getParameter("loFrequency").getIntValue();
        String transponder;
        if(transponderInputFreq != null && transponderInputFreq.floatValue() != 0f
                && loFreq != null && loFreq.intValue() != 0){
            UswFrequency frequency = new UswFrequency(loFreq.intValue() + transponderInputFreq, UswFrequency.Unit.MHZ);
            transponder = frequency.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", "
                    + getProgramName(GUIElement.TWIN.A);
        } else{
            transponder = "";
        }
        String[] ret ={
            RESOURCE_BUNDLE.getString("ChannelUnit.satellite"),getNonEmptyString(satName),
            RESOURCE_BUNDLE.getString("ChannelUnit.transponder"),transponder,
            RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"),getNonEmptyString(inputFrequency)
                    + " "+ "MHz",
            RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"),getNonEmptyString(outputFrequency)
                    + " "+ "MHz",
            RESOURCE_BUNDLE.getString("ChannelUnit.channel"),getNonEmptyString(channel)
        };
        return ret;
    }

    /**
     * Must equal the number of progress.step calls in uploadAllData2Unit, which is eight.
     */
    public int getNumberOfUploadAllSteps() {
        return 8;
    }


    /**
     * Writes every setting back to the unit under the port's communication lock, stepping progress
     * once per write. progress is used without a null check, and the finally block releases the
     * lock even if a write throws.
     */
    public void uploadAllData2Unit(final DefaultProgressDialog progress) {


        final Lock lock = this.getPortController().getCommunicationLock();
        lock.lock();
        try{
            //inputfreq
            this.applyInputFrequency();
            progress.step();
            //modulation
            this.applyModulation();
            progress.step();
            //output
            this.applyOutputFrequency();
            progress.step();
            //qammode
            this.applyQamMode();
            progress.step();
            //qamspectrum
            this.applyQamSpectrum();
            progress.step();
            //symbolrate
            this.applySymbolRate();
            progress.step();
            //lofrequency
            this.applyLoFrequency();
            progress.step();
            //SatList
            this.applySatList();
            progress.step();

        } finally{
            lock.unlock();
        }
    }

    /**
     * The channel name comes from the DVB-C raster for the given frequency and is both stored in
     * outputChannel and returned.
     */
    protected String updateOutputChannel(final float newValue) {
        final String channel = ChannelRasterUtility.getChannelName(TvStandards.DVBC, newValue);
        this.getUnit().getParameter("outputChannel").setValue(channel);
        return channel;
    }

    public boolean isHFEnabled(final de.zalbenex.usw30.plugins.data.GUIElement.TWIN port) {
        return GUIElement.TWIN.A.equals(port);
    }

    /**
     * Only port A has a lock state; a lock state of 0 means locked, while any other value, or any
     * other port, returns false.
     */
    public boolean isLocked(final de.zalbenex.usw30.plugins.data.GUIElement.TWIN port) {
        if(!GUIElement.TWIN.A.equals(port)){
            return false;
        }
        final byte lockState = (Byte)this.getUnit().getParameter("lockState").getValue();
        if(lockState == 0){
            return true;
        } else{
            return false;
        }
    }

    public String getInputFrequency(final de.zalbenex.usw30.plugins.data.GUIElement.TWIN port) {
        if(!GUIElement.TWIN.A.equals(port)){
            return "";
        }
        final float freq = (Float)this.getUnit().getParameter("inputFrequency").getValue();
        return DecimalSeparatorUtil.getLocalizedString(freq,1,2);
    }

    public String getOutputFrequency(final de.zalbenex.usw30.plugins.data.GUIElement.TWIN port) {
        if(!GUIElement.TWIN.A.equals(port)){
            return "";
        }
        final float freq = (Float)this.getUnit().getParameter("outputFrequency").getValue();
        return DecimalSeparatorUtil.getLocalizedString(freq,1,2);
    }

    public String getOutputChannel(final de.zalbenex.usw30.plugins.data.GUIElement.TWIN port) {
        if(!GUIElement.TWIN.A.equals(port)){
            return "";
        }
        return this.getOutputChannelDvbC("outputFrequency");
    }

    /**
     * Returns 0 for any port other than A; for port A the band edge is computed from the stored
     * output frequency and output symbol rate, so a polled symbol rate of 0 is passed through
     * unchanged.
     */
    public float getOutputSpectrumBegin(final de.zalbenex.usw30.plugins.data.GUIElement.TWIN port) {
        if(!GUIElement.TWIN.A.equals(port)){
            return 0f;
        }
        if(!this.isHFEnabled(port)){
            return 0f;
        }
        final float freq = (Float)this.getUnit().getParameter("outputFrequency").getValue();
        final float symbRate = (Float)this.getUnit().getParameter("outputSymbolRate").getValue();
        return BandWidthCalculator.getDvbCSpectrumBegin(TvStandards.DVBC, freq, symbRate);
    }

    public float getOutputSpectrumEnd(final de.zalbenex.usw30.plugins.data.GUIElement.TWIN port) {
        if(!GUIElement.TWIN.A.equals(port)){
            return 0f;
        }
        if(!this.isHFEnabled(port)){
            return 0f;
        }
        final float freq = (Float)this.getUnit().getParameter("outputFrequency").getValue();
        final float symbRate = (Float)this.getUnit().getParameter("outputSymbolRate").getValue();
        return BandWidthCalculator.getDvbCSpectrumEnd(TvStandards.DVBC, freq, symbRate);
    }

    /**
     * Looks up the transponder by the satellite's first id and the sum of the input and LO
     * frequencies; an unknown satellite or no matching name gives an empty string rather than
     * null.
     */
    public String getProgramName(final de.zalbenex.usw30.plugins.data.GUIElement.TWIN port) {
        if(!GUIElement.TWIN.A.equals(port)){
            return "";
        }
        short satId = this.getUnit().getParameter("satID").getShortValue();
        final Satellite satellite = SatController.getInstance().getSatellite(satId);
        if(satellite == null){
            return "";
        }
        float zfFreq = (Float)this.getUnit().getParameter("inputFrequency").getValue();
        int loFreq = (Integer)this.getUnit().getParameter("loFrequency").getValue();
        String name = SatController.getInstance().getTransponderName(satellite.getFirstId(), zfFreq + loFreq);
        if(name == null){
            return "";
        }
        return name;
    }


}
