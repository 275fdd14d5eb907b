/*
 * Controls a channel unit that has an output frequency, an output level, a TV standard, HF power
 * and an audio mode, and shows a decoder data-line state. GUI listeners call the apply methods
 * with true: each stores the selection in a unit parameter, marks the unit modified, and hands a
 * Set runnable to THREAD_POOL. uploadAllData2Unit calls the same methods with false, under the
 * port's communication lock, so the five writes run in order on the calling thread. Device
 * responses arrive through setAllParameters and polling, and GUI updates go through
 * InvocationUtility.invokeASAP. initController must run before initPortFrame, and the frame must
 * exist before InitGuiRunnable runs.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;

public class UfoCompactControllerUFM341 extends AbstractUfoCompactControllerBaseV1
{
    /**
     * InitPortFrameRunnable assigns this field and dispose sets it to null. The level, TV
     * standard, HF power and audio mode apply methods read it, so it must be set before they run.
     */
    UfoCompactFrameUFM341 frame;
    
    /**
     * initController creates this field. The listeners, InitPortFrameRunnable and InitGuiRunnable
     * read it, and dispose disposes it and sets it to null.
     */
    ChannelControl channelControl;

    @Override
    public void initController(ChannelUnit channelUnit, USW30PortController usw30PortController)
    {
        super.initController(channelUnit, usw30PortController);
        channelControl = new ChannelControl();
    }
    
    public String getVersion()
    {
        return "1.42";
    }

    public int getNumberOfUploadAllSteps()
    {
        // This count matches the five progressDialog.step calls in uploadAllData2Unit, so both
        // must change together.
        return 5;
    }
    
    public void uploadAllData2Unit(DefaultProgressDialog progressDialog)
    {
        final Lock communicationLock = this.getPortController().getCommunicationLock();
        // Holding the port's communication lock keeps other communication off the port while all
        // five writes go out.
        communicationLock.lock();
        try
        {
            // False makes each apply method run its write on this thread, so the writes stay
            // inside the lock and go out in this order.
            this.applyFrequency(false);
            progressDialog.step();
            this.applyOutputLevel(false);
            progressDialog.step();
            this.applyTvStandard(false);
            progressDialog.step();
            this.applyAudioMode(false);
            progressDialog.step();
            this.applyHfPower(false);
            progressDialog.step();
        }
        finally
        {
            // Unlocking in finally releases the port even when a write throws.
            communicationLock.unlock();
        }
        // Wartezeit zwischen Uebertragung und naechstem Auslesen
        sleepWhenConnected(2000);
    }

    @Override
    public void initGUIComponents()
    {
        super.initGUIComponents();
        // The GUI is filled on the event thread after the base class has set up its components.
        InvocationUtility.invokeASAP(new InitGuiRunnable(this));
    }
    
    @Override
    public void storeAllDataToValues()
    {
        float  frequency = (Float)getUnit().getParameter("outputFreq").getValue();
        byte tvStandard  = (Byte)getUnit().getParameter("tvStandard").getValue();
        // The channel name is derived from the stored frequency and TV standard before the base
        // class stores the values, so outputChannel matches them. When no channel fits, the
        // raster's "---" is stored as is.
        String channelName = ChannelRasterUtility.getChannelName(this.getTvStandard(tvStandard), frequency);
        getUnit().getParameter("outputChannel").setValue(channelName);
        super.storeAllDataToValues();
    }

    protected Collection getSaveDataStatements()
    {
        ArrayList statements = new ArrayList(1);
        // StoreData
        statements.add(new DataStatement(new byte[]
                { 1, 0, 14, 0 }, 262, 1000));
        return statements;
    }

    protected Collection getReloadStatements()
    {
        ArrayList statements = new ArrayList(1);
        // LoadData
        statements.add(new DataStatement(new byte[]
                { 1, 0, 16, 0 }, 262, 2000));
        return statements;
    }

    protected DataStatement getVersionStatement()
    {
        // Version
        return new DataStatement(new byte[] { 1, 0, 80, 0 });
    }

    protected byte[] performPolling()
    {
        // The result is set to true up front and set to false only in the catch, so any caught
        // failure reports false and returns null.
        setLastPollingResult(true);
        try
        {
            // Polling: Audio Mode vom Decoder holen
            final byte dataLineDecoderUfoParam = getUnit().getParameter("dataLineDecoder").getUfoParam();
            // This reads the decoder parameter with command 0x0C. Only response[5] is returned. A
            // response shorter than six bytes throws, and the catch below handles it.
            final byte[] response = this.transferData(IPlugin.TransferMode.READ,
                    new byte[] { 0x01, 0x00, 0x0C, 0x02, dataLineDecoderUfoParam, 0x00 }, false);
            return new byte[]{response[5]};
        }
        catch (final Exception e)
        {
            LOGGER.error("Unable to load decoder data: " + e.getMessage()); //$NON-NLS-1$
            setLastPollingResult(false);
            return null;
        }
    }

    protected String[] getBriefInformation()
    {
        float  frequency = (Float)getUnit().getParameter("outputFreq").getValue();
        String channelName = (String)getUnit().getParameter("outputChannel").getValue();
        // Returns four strings as label and value pairs: the frequency text followed by " MHz",
        // and the channel name.
        return new String[] { RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(Float.valueOf(frequency)) + " " + "MHz", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(channelName) }; //$NON-NLS-1$
    }

    protected boolean closeAdditionalDialogs()
    {
        return true;
    }

    protected Collection getLoadDataStatements()
    {
        // Adds one decoder read per parameter set of twins A and B. A null set adds nothing, so
        // the list holds zero, one or two statements.
        final Collection statements = new ArrayList(2);
        IBunchParameterSetInfo bunchParameterSetInfo;
        
        // Audio Mode vom Decoder holen
        if ( (bunchParameterSetInfo = getUnit().getAllParameterSet(GUIElement.TWIN.A)) != null )
        {
            statements.add(new DataStatement(new byte[] 
                        {bunchParameterSetInfo.getUfoAddress(), 0x00, 0x0C, 0x02, bunchParameterSetInfo.getUfoParam(), 0x00}));
        }

        // Audio Mode vom Decoder holen
        IBunchParameterSetInfo bunchParameterSetInfoB;
        if ( (bunchParameterSetInfoB = getUnit().getAllParameterSet(GUIElement.TWIN.B)) != null )
        {
            // This is a reference comparison: B is skipped only when it is the very same object as
            // A, not an equal copy.
            if (bunchParameterSetInfoB != bunchParameterSetInfo)
            {
                statements.add(new DataStatement(new byte[]
                        {bunchParameterSetInfoB.getUfoAddress(), 0x00, 0x0C, 0x02, bunchParameterSetInfoB.getUfoParam(), 0x00 }));
            }
        }
        return statements;
    }

    protected void handlePollingParameter(byte[] pollingParameter)
    {
        // The pollingParameter array is not read. The label is refreshed from the parameter's
        // current value, and the update is queued on the event thread.
        final byte dataLine = (Byte)getUnit().getParameter("dataLineDecoder").getValue();
        InvocationUtility.invokeASAP(new UpdateDataLineRunnable(this, dataLine));
    }
    
    @Override
    protected boolean setAllParameters(byte[] valueResponse, GUIElement.TWIN twin)
    {
        super.setAllParameters(valueResponse, twin);
        
        // Bytes 2 to 5 form a big-endian kHz value, and each is masked with 0xFF so that bytes of
        // 0x80 or more do not sign-extend into the higher bits. For example, 00 00 BC 7A is 48250
        // kHz, which becomes 48.25 MHz.
        final int frequencyKhz = 
            ( (valueResponse[2] & 0xFF) << 24) 
            | ( (valueResponse[3] & 0xFF) << 16) 
            | ( (valueResponse[4] & 0xFF) << 8) 
            | ( valueResponse[5] & 0xFF);
        final float frequencyMHz = frequencyKhz / 1000f;
        getUnit().getParameter("outputFreq").setValue(frequencyMHz);
        // Storing the values again recomputes outputChannel from the new frequency.
        this.storeAllDataToValues();
        return true;
    }

    public void initPortFrame()
    {
        // Once the frame exists, later calls return early without building another one.
        if (frame != null) return;
        /* Inhalte muessen im EDT (Event Dispatch Thread) erledigt werden */
        InvocationUtility.invokeASAP(new InitPortFrameRunnable(this));
    }

    @Override
    public void dispose()
    {
        // The base class is disposed first. The frame reference is cleared either way, and
        // channelControl is set to null so that a repeated dispose skips it.
        super.dispose();
        if (frame != null)
        {
            frame.dispose();
        }
        frame = null;
        if (channelControl != null)
        {
            channelControl.dispose();
            channelControl = null;
        }
    }
    
    /**
     * 1 maps to I, 2 to DK and 3 to M. Every other value, including 0 and negative bytes, falls
     * through to BG.
     */
    static TvStandards getTvStandard(final int standard)
    {
        switch (standard)
        {
            case 1:
                return TvStandards.STD_I;
            case 2:
                return TvStandards.STD_DK;
            case 3:
                return TvStandards.STD_M;
        }
        return TvStandards.STD_BG;
    }

    /**
     * Wird zudem noch von den GUI-Listenern aufgerufen.
     * Der aufrufende Thread darf nicht durch die komplette
     * Verarbeitung gesperrt werden.
     * @param asynchron
     */
    void applyFrequency(final boolean asynchron)
    {
        // The channel control supplies MHz, and the device takes kHz. For example, 48.25 times
        // 1000 gives 48250.
        final float frequencyMHz = channelControl.handleFrequency();
        getUnit().getParameter("outputFreq").setValue(frequencyMHz);
        setChannelUnitModified(true);
        final float frequencyKHz = frequencyMHz * 1000;
        final byte ufoParam = getUnit().getParameter("outputFreq").getUfoParam();

        /*
         * Kommunikation ueber den Pool-Thread ausfuehren, 
         * dadurch wird der EDT (Event-Dispatch-Thread) nicht fuer IO unnoetig blockiert.
         */
        final Runnable setFrequency = new SetFrequencyRunnable(this, ufoParam, frequencyKHz);
        // True runs the write on THREAD_POOL so a GUI caller returns at once. False runs it here,
        // which uploadAllData2Unit needs so the write happens inside its lock.
        if (asynchron)
        {
            THREAD_POOL.execute(setFrequency);
        }
        else
        {
            setFrequency.run();
        }
    }

    /**
     * Wird zudem noch von den GUI-Listenern aufgerufen.
     * Der aufrufende Thread darf nicht durch die komplette
     * Verarbeitung gesperrt werden.
     */
    final void applyOutputLevel(final boolean asynchron)
    {
        // The combo's selection index, cast to byte, is both stored and sent as the level value.
        final byte outputLevel = (byte) frame.getLevelCombo().getSelection();
        getUnit().getParameter("outputLevel").setValue(outputLevel);
        setChannelUnitModified(true);
        final byte ufoParam = getUnit().getParameter("outputLevel").getUfoParam();
        /*
         * Kommunikation ueber den Pool-Thread ausfuehren, 
         * dadurch wird der EDT (Event-Dispatch-Thread) nicht fuer IO unnoetig blockiert.
         */
        final Runnable setLevel = new SetLevelRunnable(this, ufoParam, outputLevel);
        if (asynchron)
        {
            THREAD_POOL.execute(setLevel);
        }
        else
        {
            setLevel.run();
        }
    }

    /**
     * Wird zudem noch von den GUI-Listenern aufgerufen.
     * Der aufrufende Thread darf nicht durch die komplette
     * Verarbeitung gesperrt werden.
     */
    final void applyTvStandard(final boolean asynchron)
    {
        final byte tvStandard = (byte) frame.getTvStandardCombo().getSelection();
        getUnit().getParameter("tvStandard").setValue(tvStandard);
        // The channel control's frequency array is switched to the new standard's raster before
        // the write is sent.
        channelControl.setFrequencyArray(this.getTvStandard(tvStandard));
        setChannelUnitModified(true);
        final byte ufoParam = getUnit().getParameter("tvStandard").getUfoParam();
        final Runnable setTvStandard = new SetTvStandardRunnable(this, ufoParam, tvStandard);
        if (asynchron)
        {
            THREAD_POOL.execute(setTvStandard);
        }
        else
        {
            setTvStandard.run();
        }
    }

    /**
     * Wird zudem noch von den GUI-Listenern aufgerufen.
     * Der aufrufende Thread darf nicht durch die komplette
     * Verarbeitung gesperrt werden.
     */
    final void applyHfPower(final boolean asynchron)
    {
        // The selection index becomes the outputOnOff value. isHFEnabled treats only 1 as on.
        final byte hfPower = (byte) frame.getHfPowerCombo().getSelection();
        getUnit().getParameter("outputOnOff").setValue(hfPower);
        setChannelUnitModified(true);
        final byte ufoParam = getUnit().getParameter("outputOnOff").getUfoParam();
        final Runnable setHfPower = new SetHfPowerRunnable(this, ufoParam, hfPower);
        if (asynchron)
        {
            THREAD_POOL.execute(setHfPower);
        }
        else
        {
            setHfPower.run();
        }
    }

    /**
     * Wird zudem noch von den GUI-Listenern aufgerufen.
     * Der aufrufende Thread darf nicht durch die komplette
     * Verarbeitung gesperrt werden.
     */
    final void applyAudioMode(final boolean asynchron)
    {
        // The selection index, cast to byte, is both stored and sent as the audio mode.
        final byte audioMode = (byte) frame.getAudioModeCombo().getSelection();
        getUnit().getParameter("audioMode").setValue(audioMode);
        setChannelUnitModified(true);
        final byte ufoParam = getUnit().getParameter("audioMode").getUfoParam();
        final Runnable setAudioMode = new SetAudioModeRunnable(this, ufoParam, audioMode);
        if (asynchron)
        {
            THREAD_POOL.execute(setAudioMode);
        }
        else
        {
            setAudioMode.run();
        }
    }

    public boolean isHFEnabled(GUIElement.TWIN twin)
    {
        // Only twin A carries an output. For any other twin the method answers false, and for A
        // only the value 1 counts as enabled.
        if (!GUIElement.TWIN.A.equals(twin)) return false;
        final byte outputOnOff = (Byte)getUnit().getParameter("outputOnOff").getValue();
        if (outputOnOff == 1)
        {
            return true;
        }
        return false;
    }
    
    public boolean isLocked(GUIElement.TWIN twin)
    {
        // Returns true exactly for twin A and false for every other value.
        return GUIElement.TWIN.A.equals(twin);
    }
    
    public String getInputFrequency(GUIElement.TWIN twin)
    {
        // Twin A always reports "AV" as its input, and any other twin gets an empty string.
        if (!GUIElement.TWIN.A.equals(twin)) return "";
        return "AV";
    }
    
    public String getOutputFrequency(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin)) return "";
        final float outputFrequency = (Float)getUnit().getParameter("outputFreq").getValue();
        return DecimalSeparatorUtil.getLocalizedString(outputFrequency, 1, 2);
    }

    public String getOutputChannel(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin)) return "";
        final float frequency = (Float)getUnit().getParameter("outputFreq").getValue();
        final byte tvStandard = (Byte)getUnit().getParameter("tvStandard").getValue();
        String dataString;
        // The raster returns "---" when the frequency matches no channel, and that is shown here
        // as an empty string.
        if ( (dataString = ChannelRasterUtility.getChannelName(this.getTvStandard(tvStandard), frequency)).equals("---") ) //$NON-NLS-1$
        {
            dataString = ""; //$NON-NLS-1$
        }
        return dataString;
    }

    public float getOutputSpectrumBegin(GUIElement.TWIN twin)
    {
        // The spectrum edge is 0 for any twin other than A and whenever HF is off. Otherwise it is
        // computed from the stored standard and frequency.
        if (!GUIElement.TWIN.A.equals(twin)) return 0f;
        if (!this.isHFEnabled(twin)) return 0f;
        final float outputFrequency = (Float)getUnit().getParameter("outputFreq").getValue();
        final byte tvStandard = (Byte)getUnit().getParameter("tvStandard").getValue();
        return BandWidthCalculator.getPalSpectrumBegin(this.getTvStandard(tvStandard), outputFrequency);
    }

    public float getOutputSpectrumEnd(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin)) return 0f;
        // The same guards apply as for the spectrum begin, so begin and end are both either 0 or
        // both computed.
        if (!this.isHFEnabled(twin)) return 0f;
        final float outputFrequency = (Float)getUnit().getParameter("outputFreq").getValue();
        final byte tvStandard = (Byte)getUnit().getParameter("tvStandard").getValue();
        return BandWidthCalculator.getPalSpectrumEnd(this.getTvStandard(tvStandard), outputFrequency);
    }

    public String getProgramName(GUIElement.TWIN twin)
    {
        return "";
    }

    static String getAudioModeText(int audioMode)
    {
        // 0, 1 and 2 select the mono, stereo and two-tone texts. Any other value, including
        // negative bytes, selects the no-data-line text.
        switch (audioMode)
        {
            case 0:
                return RESOURCE_BUNDLE.getString("ChannelUnit.mono"); //$NON-NLS-1$
            case 1:
                return RESOURCE_BUNDLE.getString("ChannelUnit.stereo"); //$NON-NLS-1$
            case 2:
                return RESOURCE_BUNDLE.getString("ChannelUnit.2tone"); //$NON-NLS-1$
            default:
                return RESOURCE_BUNDLE.getString("ChannelUnit.nodataline"); //$NON-NLS-1$
        }
    }
    
    static void initListeners(final UfoCompactControllerUFM341 controller) 
    {
        // Both channel-control listeners lead to applyFrequency. Each combo leads to its own apply
        // method. Both frame and channelControl must be non-null when this runs.
        controller.channelControl.getView().getChannelGroup().setPropertyChange(new ChannelGroupPropertyListener(controller));
        controller.channelControl.getView().getFrequencyGroup().setChangeListener(new FrequencyChangeListener(controller));
        controller.frame.getLevelCombo().setActionListener(new LevelActionListener(controller));
        controller.frame.getTvStandardCombo().setActionListener(new TvStandardActionListener(controller));
        controller.frame.getHfPowerCombo().setActionListener(new HfPowerActionListener(controller));
        controller.frame.getAudioModeCombo().setActionListener(new AudioModeActionListener(controller));
    }
}
