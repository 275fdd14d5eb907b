/*
 * Connects a channel-converter unit's settings window to the unit's stored parameters and to the
 * device link. initPortFrame builds the frame once and wires listeners, and initGUIComponents
 * fills the frame and the two channel controls from the parameters. setAllParameters decodes
 * frequencies read from the device, and the upload methods write the frame's values back as write
 * frames. The input mode decides the channel raster, the frequency step and, for mode 0, a factor
 * of 6 between the shown frequency and the one exchanged with the device. The accessor methods at
 * the end only answer for TWIN.A.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.ChannelRasterUtility.Bands;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;

public class UfoCompactControllerUFO351 extends AbstractUfoCompactControllerBaseV1
{
    /**
     * Created lazily by initPortFrame and released by dispose; most other methods dereference it,
     * so initPortFrame must run before them.
     */
    protected UfoCompactFrameUFO351 cvUnitFrame = null;

    /**
     * Channel controls for the output and input frequency; their views are embedded into the
     * frame, and their handleFrequency results are what the upload methods send.
     */
    protected ChannelControl cvSatOutCtrl = new ChannelControl();
    protected ChannelControl cvSatInCtrl = new ChannelControl();

    /**
     * Builds the frame only while none exists, embeds both channel views, and attaches listeners
     * that receive this controller so user changes reach the upload methods.
     */
    public void initPortFrame()
    {
        if (this.cvUnitFrame == null)
        {
            this.cvUnitFrame = new UfoCompactFrameUFO351(getUnit());

            this.cvUnitFrame.init(this.cvSatInCtrl.getView(), this.cvSatOutCtrl.getView());
            this.cvUnitFrame.setGUIElements(this.cvUnitFrame.getInputPanel(), null, this.cvUnitFrame.getOutputPanel());
            initPortFrameCommon(this.cvUnitFrame);

            this.cvUnitFrame.getPegelGroup().setChangeListener(new OutputLevelListener(this));
            this.cvUnitFrame.getSignalGroup().setActionListener(new HfPowerListener(this));
            this.cvUnitFrame.getBetriebsartGroup().setActionListener(new InputModeListener(this));
            this.cvSatInCtrl.getView().getFrequencyGroup().setChangeListener(new InputFrequencyListener(this));
            this.cvSatOutCtrl.getView().getFrequencyGroup().setChangeListener(new OutputFrequencyListener(this));
        }
    }

    /**
     * The superclass is disposed first; then each owned component is disposed and nulled, with
     * null checks so a second call does nothing more.
     */
    @Override
    public void dispose()
    {
        super.dispose();

        if (this.cvUnitFrame != null)
        {
            this.cvUnitFrame.dispose();
            this.cvUnitFrame = null;
        }
        if (this.cvSatOutCtrl != null)
        {
            this.cvSatOutCtrl.dispose();
            this.cvSatOutCtrl = null;
        }
        if (this.cvSatInCtrl != null)
        {
            this.cvSatInCtrl.dispose();
            this.cvSatInCtrl = null;
        }
    }

    /**
     * Loads the parameter values into the frame and configures both channel controls for the
     * current input mode.
     */
    @Override
    public void initGUIComponents()
    {
        super.initGUIComponents();

        // Bandbreite
        this.cvUnitFrame.getZFBandbreiteCombo().setVisible(false);

        // Betriebsart
        byte lInputMode = ((Byte) getUnit().getParameter("inputMode").getValue()).byteValue();

        // HF-Pegel
        byte lHfPower = ((Byte) getUnit().getParameter("hfPower").getValue()).byteValue();

        // Ausgangspegel
        byte lOutputLevel = ((Byte) getUnit().getParameter("outputLevel").getValue()).byteValue();

        // Treats the stored byte as unsigned tenths and negates it, e.g. byte 25 gives -2.5 and
        // byte -56 (200 unsigned) gives -20.0; uploadOutputLevel performs the reverse.
        this.cvUnitFrame.setValuePegel(-((float) (lOutputLevel & 0xff)) / 10);
        this.cvUnitFrame.setValueSignal(lHfPower);
        this.cvUnitFrame.setValueBetriebsart(lInputMode);

        float lInputFrequency = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
        float lOutputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();

        this.cvSatInCtrl.getView().getFrequencyGroup().setValue(false, lInputFrequency);
        this.cvSatOutCtrl.getView().getFrequencyGroup().setValue(false, lOutputFrequency);

        // The input covers two ranges, 174–230 and 470–858, while the output covers only 470–858.
        List lInputRanges = new ArrayList(2);
        lInputRanges.add(new Range(174.0, 230.0));
        lInputRanges.add(new Range(470.0, 858.0));

        ArrayList lOutputRanges = new ArrayList(1);
        lOutputRanges.add(new Range(470.0, 858.0));

        TvStandards lTVRaster = getTVRaster(lInputMode);

        // Mode 0 uses step 0.1666666716337204 on both controls; any other mode uses 0.125 and
        // additionally limits the input control to bands III, IV and V.
        if (lInputMode == 0)
        {
            this.cvSatInCtrl.init(lInputRanges, 0.1666666716337204, lTVRaster, lInputFrequency);
            this.cvSatOutCtrl.init(lOutputRanges, 0.1666666716337204, lTVRaster, lOutputFrequency);
        }
        else
        {
            this.cvSatInCtrl.init(lInputRanges, 0.125, lTVRaster, new Bands[]{Bands.BAND_III, Bands.BAND_IV, Bands.BAND_V}, lInputFrequency);
            this.cvSatOutCtrl.init(lOutputRanges, 0.125, lTVRaster, lOutputFrequency);
        }
    }

    /**
     * Mode 0 selects DVBT_EQ_B and every other value STD_BG; subclasses may override this, and all
     * raster lookups in this class go through it.
     */
    protected TvStandards getTVRaster(int pInputMode)
    {
        if (pInputMode == 0)
        {
            return TvStandards.DVBT_EQ_B;
        }
        else
        {
            return TvStandards.STD_BG;
        }
    }

    /**
     * One reload statement, carrying the extra values 262 and 2000 that DataStatement receives.
     */
    protected Collection getReloadStatements()
    {
        Collection lRet = new ArrayList(1);
        lRet.add(new DataStatement(new byte[]{1, 0, 16, 0}, 262, 2000));

        return lRet;
    }

    protected boolean closeAdditionalDialogs()
    {
        return true;
    }

    protected DataStatement getVersionStatement()
    {
        return new DataStatement(new byte[]{1, 0, 80, 0});
    }

    /**
     * Does not talk to the device: it only records a successful polling result and returns null.
     */
    protected byte[] performPolling()
    {
        setLastPollingResult(true);

        return null;
    }

    @Override
    protected Collection getLoadDataStatements()
    {
        Collection lRet = new ArrayList(1);
        lRet.add(new DataStatement(new byte[]{1, 0, 12, 2, 6, 0}));

        return lRet;
    }

    protected void handlePollingParameter(byte[] rData)
    {
    }

    /**
     * The first eight bytes hold two 4-byte floats, input then output, each divided by 1000; in
     * mode 0 they are further divided by 6. Example: raw 600000.0 gives 600, stored as 100 in mode
     * 0 or 600 otherwise.
     */
    @Override
    protected boolean setAllParameters(byte[] pData, GUIElement.TWIN pTWIN)
    {
        super.setAllParameters(pData, pTWIN);

        float lInputFrequency1 = HexCodeUtility.toFloat(new byte[]{pData[0], pData[1], pData[2], pData[3]}) / 1000f;
        float lOutputFrequency1 = HexCodeUtility.toFloat(new byte[]{pData[4], pData[5], pData[6], pData[7]}) / 1000f;

        // The mode is read after the superclass call, from whatever the unit parameter holds at
        // that point.
        byte inputMode = ((Byte) getUnit().getParameter("inputMode").getValue()).byteValue();
        if (inputMode == (byte) 0x00)
        {
            getUnit().getParameter("inputFrequency").setValue(lInputFrequency1 / 6f);
            getUnit().getParameter("outputFrequency").setValue(lOutputFrequency1 / 6f);
        }
        else
        {
            getUnit().getParameter("inputFrequency").setValue(lInputFrequency1);
            getUnit().getParameter("outputFrequency").setValue(lOutputFrequency1);
        }

        return true;
    }

    /**
     * Derives the input and output channel names from the current frequencies and raster before
     * delegating to the superclass.
     */
    @Override
    public void storeAllDataToValues()
    {
        TvStandards lTVRaster = getTVRaster(((Byte) getUnit().getParameter("inputMode").getValue()).byteValue());

        float lInputFrequency = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
        getUnit().getParameter("inputChannel").setValue(ChannelRasterUtility.getChannelName(lTVRaster, lInputFrequency));

        float lOutputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        getUnit().getParameter("outputChannel").setValue(ChannelRasterUtility.getChannelName(lTVRaster, lOutputFrequency));

        super.storeAllDataToValues();
    }

    /**
     * Returns four label/value pairs (input frequency, input channel, output frequency, output
     * channel), frequencies suffixed with " MHz".
     */
    protected String[] getBriefInformation()
    {
        float lInputFrequency = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
        String lInputChannel = (String) getUnit().getParameter("inputChannel").getValue();

        float lOutputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        String lOutputChannel = (String) getUnit().getParameter("outputChannel").getValue();

        return new String[]{RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input"),
                            getNonEmptyString(Float.valueOf(lInputFrequency)) + " " + "MHz",
                            RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
                            getNonEmptyString(lInputChannel),
                            RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"),
                            getNonEmptyString(Float.valueOf(lOutputFrequency)) + " " + "MHz",
                            RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
                            getNonEmptyString(lOutputChannel)};
    }

    /**
     * One save statement, with 262 and 1000 as its extra values.
     */
    protected Collection getSaveDataStatements()
    {
        Collection lRet = new ArrayList(1);
        lRet.add(new DataStatement(new byte[]{1, 0, 14, 0}, 262, 1000));

        return lRet;
    }

    public String getVersion()
    {
        return "1.39";
    }

    /**
     * Anzahl der Schritte, die der Fortschrittsdialog beim Hochladen aller Parameter auf die Unit durchläuft. Wird von
     * uploadAllData2Unit verwendet.
     */
    public int getNumberOfUploadAllSteps()
    {
        return 5;
    }

    /**
     * Holds the port controller's communication lock across all five writes so no other transfer
     * interleaves, and releases it in finally even if a write throws. The input mode goes first
     * because it switches the channel raster that the frequency steps then use. Each write is
     * followed by one progress step, so the count must stay equal to getNumberOfUploadAllSteps.
     */
    public void uploadAllData2Unit(DefaultProgressDialog pProgress)
    {
        Lock lCommunicationLock = getPortController().getCommunicationLock();
        lCommunicationLock.lock();

        try
        {
            uploadInputMode();
            pProgress.step();

            uploadHfPower();
            pProgress.step();

            handleInputFrequency();
            pProgress.step();

            handleOutputFrequency();
            pProgress.step();

            uploadOutputLevel();
            pProgress.step();
        }
        finally
        {
            lCommunicationLock.unlock();
        }
    }

    /**
     * Stores the selected index as hfPower and sends it as a one-byte write frame addressed by the
     * parameter's UFO code.
     */
    final void uploadHfPower()
    {
        byte lHFPower = (byte) this.cvUnitFrame.getSignalGroup().getSelection();
        getUnit().getParameter("hfPower").setValue(lHFPower);

        byte lParam = getUnit().getParameter("hfPower").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]{1, 0, 13, 3, lParam, 0, lHFPower}, true);
    }

    /**
     * Updates the parameter before switchChannelRaster, because that method reads the mode back
     * from the parameter.
     */
    final void uploadInputMode()
    {
        byte lInputMode = (byte) this.cvUnitFrame.getBetriebsartGroup().getSelection();
        getUnit().getParameter("inputMode").setValue(lInputMode);
        switchChannelRaster();

        byte lParam = getUnit().getParameter("inputMode").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]{1, 0, 13, 3, lParam, 0, lInputMode}, true);
    }

    /**
     * Reconfigures both channel controls after a mode change; in non-zero modes the input
     * control's array is set a second time, restricted to bands III, IV and V.
     */
    protected void switchChannelRaster()
    {
        byte lInputMode = ((Byte) getUnit().getParameter("inputMode").getValue()).byteValue();
        TvStandards lTVRaster = getTVRaster(lInputMode);

        this.cvSatInCtrl.setFrequencyArray(lTVRaster);
        this.cvSatOutCtrl.setFrequencyArray(lTVRaster);

        if (lInputMode == 0)
        {
            this.cvSatInCtrl.getView().getFrequencyGroup().setStep(0.1666666716337204);
            this.cvSatOutCtrl.getView().getFrequencyGroup().setStep(0.1666666716337204);
        }
        else
        {
            this.cvSatInCtrl.setFrequencyArray(lTVRaster, new Bands[]{Bands.BAND_III, Bands.BAND_IV, Bands.BAND_V});

            this.cvSatInCtrl.getView().getFrequencyGroup().setStep(0.125);
            this.cvSatOutCtrl.getView().getFrequencyGroup().setStep(0.125);
        }
    }

    /**
     * Inverse of the scaling in initGUIComponents: -2.5 times -10 gives 25; -20.0 gives 200, which
     * the byte cast turns into -56 and the & 0xff read turns back into 200.
     */
    final void uploadOutputLevel()
    {
        byte lOutputLevel = (byte) ((int) (this.cvUnitFrame.getPegelGroup().getValue() * -10f));
        getUnit().getParameter("outputLevel").setValue(lOutputLevel);

        byte lParam = getUnit().getParameter("outputLevel").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]{1, 0, 13, 3, lParam, 0, lOutputLevel}, true);
    }

    /**
     * Stores the control's value as the input frequency, then in mode 0 calls handleFrequency
     * again and multiplies by 6. The result times 1000 is sent as a 4-byte big-endian integer:
     * e.g. 100.0 in mode 0 becomes 600000.
     */
    protected void handleInputFrequency()
    {
        byte lmode = ((Byte) getUnit().getParameter("inputMode").getValue()).byteValue();
        float lFrequencyKHz = this.cvSatInCtrl.handleFrequency();

        getUnit().getParameter("inputFrequency").setValue(lFrequencyKHz);
        if (lmode == (byte) 0x00)
        {
            lFrequencyKHz = cvSatInCtrl.handleFrequency() * 6;
        }

        byte lParam = getUnit().getParameter("inputFrequency").getUfoParam();
        int lFrequencyHz = (int) (lFrequencyKHz * 1000);
        transferData(IPlugin.TransferMode.WRITE,
                new byte[]{1, 0, 13, 6, lParam, 0, (byte) (lFrequencyHz >>> 24), (byte) (lFrequencyHz >> 16), (byte) (lFrequencyHz >> 8), (byte) (lFrequencyHz)},
                true);
    }

    /**
     * Same scheme as handleInputFrequency for the output side: mode 0 sends six times the shown
     * value, times 1000, big-endian.
     */
    protected void handleOutputFrequency()
    {
        byte lmode = ((Byte) getUnit().getParameter("inputMode").getValue()).byteValue();

        float lFrequencyKHz = this.cvSatOutCtrl.handleFrequency();
        getUnit().getParameter("outputFrequency").setValue(lFrequencyKHz);

        if (lmode == (byte) 0x00)
        {
            lFrequencyKHz = cvSatOutCtrl.handleFrequency() * 6;
        }

        byte lParam = getUnit().getParameter("outputFrequency").getUfoParam();
        int lFrequencyHz = (int) (lFrequencyKHz * 1000);
        transferData(IPlugin.TransferMode.WRITE,
                new byte[]{1, 0, 13, 6, lParam, 0, (byte) (lFrequencyHz >>> 24), (byte) (lFrequencyHz >> 16), (byte) (lFrequencyHz >> 8), (byte) (lFrequencyHz)},
                true);
    }

    /**
     * True only for TWIN.A with a non-zero hfPower parameter; the spectrum methods return 0 when
     * this is false.
     */
    public boolean isHFEnabled(GUIElement.TWIN pUnit)
    {
        if (!GUIElement.TWIN.A.equals(pUnit))
        {
            return false;
        }

        byte lHFPower = ((Byte) getUnit().getParameter("hfPower").getValue()).byteValue();
        if (lHFPower != 0)
        {
            return true;
        }

        return false;
    }

    public boolean isLocked(GUIElement.TWIN pUnit)
    {
        return (GUIElement.TWIN.A.equals(pUnit));
    }

    /**
     * Other twins get an empty string; TWIN.A gets the stored frequency formatted by
     * DecimalSeparatorUtil with arguments 1 and 2.
     */
    public String getInputFrequency(GUIElement.TWIN pUnit)
    {
        if (!GUIElement.TWIN.A.equals(pUnit))
        {
            return "";
        }

        float lFreq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(lFreq, 1, 2);
    }

    public String getOutputFrequency(GUIElement.TWIN pUnit)
    {
        if (!GUIElement.TWIN.A.equals(pUnit))
        {
            return "";
        }
        float lFreq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(lFreq, 1, 2);
    }

    /**
     * Maps the "---" result of the channel lookup to an empty string, so the caller gets either a
     * channel name or nothing.
     */
    public String getOutputChannel(GUIElement.TWIN pUnit)
    {
        if (!GUIElement.TWIN.A.equals(pUnit))
        {
            return "";
        }

        float lFreq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        TvStandards lTVRaster = getTVRaster(((Byte) getUnit().getParameter("inputMode").getValue()).byteValue());

        String lChannel = ChannelRasterUtility.getChannelName(lTVRaster, lFreq);
        if (lChannel.equals("---"))
        {
            return "";
        }

        return lChannel;
    }

    /**
     * Returns 0 for other twins or disabled HF; otherwise the DVB-T rasters use the DVB-T spectrum
     * calculation and every other raster uses the PAL one.
     */
    public float getOutputSpectrumBegin(GUIElement.TWIN pUnit)
    {
        if (!GUIElement.TWIN.A.equals(pUnit))
        {
            return 0f;
        }
        if (!isHFEnabled(pUnit))
        {
            return 0f;
        }

        TvStandards lTVRaster = getTVRaster(((Byte) getUnit().getParameter("inputMode").getValue()).byteValue());
        float lFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();

        if (lTVRaster.equals(TvStandards.DVBT_EQ_B) || lTVRaster.equals(TvStandards.DVBT_EQ_D))
        {
            return BandWidthCalculator.getDvbTSpectrumBegin(lTVRaster, lFrequency);
        }
        else
        {
            return BandWidthCalculator.getPalSpectrumBegin(lTVRaster, lFrequency);
        }
    }

    /**
     * Mirrors getOutputSpectrumBegin for the upper edge.
     */
    public float getOutputSpectrumEnd(GUIElement.TWIN pUnit)
    {
        if (!GUIElement.TWIN.A.equals(pUnit))
        {
            return 0f;
        }
        if (!isHFEnabled(pUnit))
        {
            return 0f;
        }

        TvStandards lTVRaster = getTVRaster(((Byte) getUnit().getParameter("inputMode").getValue()).byteValue());
        float lFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();

        if (lTVRaster.equals(TvStandards.DVBT_EQ_B) || lTVRaster.equals(TvStandards.DVBT_EQ_D))
        {
            return BandWidthCalculator.getDvbTSpectrumEnd(lTVRaster, lFrequency);
        }
        else
        {
            return BandWidthCalculator.getPalSpectrumEnd(lTVRaster, lFrequency);
        }
    }

    public String getProgramName(GUIElement.TWIN pUnit)
    {
        return "";
    }
}
