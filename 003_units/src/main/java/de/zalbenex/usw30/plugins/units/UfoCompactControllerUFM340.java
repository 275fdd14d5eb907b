package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Controller for the UFM340 twin AV modulator. Each twin has its own input switch, picture
 * generator, tone mode and HF output. The output is coupled: twin A sets frequency, TV standard
 * and level, and twin B sends on the next channel of the raster with the same standard and level.
 * Every value is written with command 0x0D and the parameter's byte; the frequency goes as four
 * bytes in kHz, most significant first, and comes back the same way in bytes 2 to 5 of twin A's
 * data block.
 */
public class UfoCompactControllerUFM340 extends AbstractUfoCompactControllerBaseV1
{
    UfoCompactFrameUFM340 frame;

    /** One channel control per twin; twin B's only shows the coupled frequency. */
    ChannelControl[] channelControls;

    /** The frame's tab listener; dispose removes it before the frame's dispose removes the tabs. */
    private UFM340TabChangeListener tabChangeListener;

    @Override
    public void initController(final ChannelUnit channelUnit, final USW30PortController portController)
    {
        super.initController(channelUnit, portController);
        channelControls = new ChannelControl[] { new ChannelControl(), new ChannelControl() };
    }

    public String getVersion()
    {
        return "1.00";
    }

    /**
     * Builds the frame once and wires its controls; dispose sets frame back to null.
     */
    public void initPortFrame()
    {
        if (frame != null) return;
        frame = new UfoCompactFrameUFM340(getUnit(), channelControls);
        initPortFrameCommon(frame);

        final ChannelControl.ComponentView outputA = channelControls[GUIElement.TWIN.A.getIndex()].getView();
        outputA.getFrequencyGroup().setChangeListener(new FrequencyChangeListener(this));
        outputA.getChannelGroup().setPropertyChange(new ChannelPropertyListener(this));
        frame.getOutputTvStandardTwinA().setActionListener(new TvStandardListener(this));
        frame.getOutputPegelTwinA().setActionListener(new OutputLevelListener(this));

        frame.getRefInputSwitchTwinA().setActionListener(new TwinAInputSwitchListener(this));
        frame.getRefInputPictureGeneratorTwinA().setActionListener(new TwinAPictureGeneratorListener(this));
        frame.getOutputTonModeSwitchA().setActionListener(new TwinAAudioModeListener(this));
        frame.getOutputHfTwinA().setActionListener(new TwinAHfPowerListener(this));

        frame.getRefInputSwitchTwinB().setActionListener(new TwinBInputSwitchListener(this));
        frame.getRefInputPictureGeneratorTwinB().setActionListener(new TwinBPictureGeneratorListener(this));
        frame.getOutputTonModeSwitchB().setActionListener(new TwinBAudioModeListener(this));
        frame.getOutputHfTwinB().setActionListener(new TwinBHfPowerListener(this));

        tabChangeListener = new UFM340TabChangeListener(this);
        frame.addTabChangeListener(tabChangeListener);
    }

    @Override
    public void dispose()
    {
        super.dispose();
        if (frame != null)
        {
            // Removing the tabs would fire the listener, which reads the unit super.dispose() cleared.
            frame.removeTabChangeListener(tabChangeListener);
            frame.dispose();
            frame = null;
            tabChangeListener = null;
        }
        if (channelControls != null)
        {
            for (final ChannelControl channelControl : channelControls)
            {
                channelControl.dispose();
            }
            channelControls = null;
        }
    }

    @Override
    public void initGUIComponents()
    {
        super.initGUIComponents();
        // The frame is filled on the event dispatch thread.
        InvocationUtility.invokeASAP(this::showValues);
    }

    /**
     * Shows the parameter values in the frame. A stored frequency of 0 counts as unset and is
     * replaced by the lowest frequency of the range.
     */
    private void showValues()
    {
        if (frame == null) return;
        if (getFloat("outputFrequencyA") == 0)
        {
            getUnit().getParameter("outputFrequencyA").setValue(UfoCompactFrameUFM340.MINIMUM_FREQUENCY);
            updateCoupledOutput();
        }
        final byte tvStandard = getByte("tvStandard");
        final byte outputLevel = getByte("outputLevel");
        final List ranges = new ArrayList(1);
        ranges.add(new Range(UfoCompactFrameUFM340.MINIMUM_FREQUENCY, UfoCompactFrameUFM340.MAXIMUM_FREQUENCY));
        for (final GUIElement.TWIN twin : new GUIElement.TWIN[] { GUIElement.TWIN.A, GUIElement.TWIN.B })
        {
            final String suffix = twin.getName();
            final float frequency = getFloat("outputFrequency" + suffix);
            final ChannelControl channelControl = channelControls[twin.getIndex()];
            channelControl.getView().getFrequencyGroup().setValue(false, frequency);
            channelControl.init(ranges, UfoCompactFrameUFM340.STEP_FREQUENCY, getTvStandard(tvStandard), frequency);
        }
        frame.getOutputTvStandardTwinA().setSelection(false, tvStandard);
        frame.getOutputTvStandardTwinB().setSelection(false, tvStandard);
        frame.getOutputPegelTwinA().setSelection(false, outputLevel);
        frame.getOutputPegelTwinB().setSelection(false, outputLevel);

        frame.getRefInputSwitchTwinA().setSelection(false, getByte("inputSwitchA"));
        frame.getRefInputPictureGeneratorTwinA().setSelection(false, getByte("pictureGeneratorA"));
        frame.getOutputTonModeSwitchA().setSelection(false, getByte("audioModeA"));
        frame.getOutputHfTwinA().setSelection(false, getByte("hfPowerA"));
        frame.getOutputDatenzeilendecoderTwinA().getRefJLabelInfo().setText(getDataLineText(getByte("dataLineDecoderA")));

        frame.getRefInputSwitchTwinB().setSelection(false, getByte("inputSwitchB"));
        frame.getRefInputPictureGeneratorTwinB().setSelection(false, getByte("pictureGeneratorB"));
        frame.getOutputTonModeSwitchB().setSelection(false, getByte("audioModeB"));
        frame.getOutputHfTwinB().setSelection(false, getByte("hfPowerB"));
        frame.getOutputDatenzeilendecoderTwinB().getRefJLabelInfo().setText(getDataLineText(getByte("dataLineDecoderB")));
    }

    @Override
    public void storeAllDataToValues()
    {
        updateCoupledOutput();
        super.storeAllDataToValues();
    }

    /**
     * Couples twin B to twin A: B sends on the channel after A's in A's TV standard. The channel
     * names of both twins follow their frequencies.
     */
    void updateCoupledOutput()
    {
        final TvStandards standard = getTvStandard(getByte("tvStandard"));
        final float frequencyA = getFloat("outputFrequencyA");
        final float frequencyB = ChannelRasterUtility.calculateNextFrequency(standard, frequencyA);
        getUnit().getParameter("outputFrequencyB").setValue(frequencyB);
        getUnit().getParameter("outputChannelA").setValue(ChannelRasterUtility.getChannelName(standard, frequencyA));
        getUnit().getParameter("outputChannelB").setValue(ChannelRasterUtility.getChannelName(standard, frequencyB));
    }

    /**
     * 1 maps to I, 2 to DK and 3 to M; every other value is BG, the first entry of the combo.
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
            default:
                return TvStandards.STD_BG;
        }
    }

    /**
     * 0 is mono, 1 stereo and 2 two-tone; any other value shows the no-data-line text.
     */
    static String getDataLineText(final int dataLine)
    {
        switch (dataLine)
        {
            case 0:
                return RESOURCE_BUNDLE.getString("ChannelUnit.mono");
            case 1:
                return RESOURCE_BUNDLE.getString("ChannelUnit.stereo");
            case 2:
                return RESOURCE_BUNDLE.getString("ChannelUnit.2tone");
            default:
                return RESOURCE_BUNDLE.getString("ChannelUnit.nodataline");
        }
    }

    //************************************************
    // Handlers for the frame's controls; they run on THREAD_POOL.

    /**
     * Sends twin A's frequency from its channel control and moves twin B to the next channel. A
     * frequency equal to the stored one (as when the frame is filled) sends nothing.
     */
    void applyFrequency()
    {
        final float frequency = channelControls[GUIElement.TWIN.A.getIndex()].handleFrequency();
        if (frequency == getFloat("outputFrequencyA")) return;
        getUnit().getParameter("outputFrequencyA").setValue(frequency);
        updateCoupledOutput();
        showCoupledFrequency();
        setChannelUnitModified(true);
        sendFrequency();
    }

    /**
     * Sends the TV standard chosen on twin A; twin B's combo and both channel rasters follow it.
     */
    void applyTvStandard()
    {
        final byte tvStandard = (byte) frame.getOutputTvStandardTwinA().getSelection();
        getUnit().getParameter("tvStandard").setValue(tvStandard);
        frame.getOutputTvStandardTwinB().setSelection(false, tvStandard);
        channelControls[GUIElement.TWIN.A.getIndex()].setFrequencyArray(getTvStandard(tvStandard));
        updateCoupledOutput();
        channelControls[GUIElement.TWIN.B.getIndex()].setFrequencyArray(getTvStandard(tvStandard));
        showCoupledFrequency();
        setChannelUnitModified(true);
        sendByte("tvStandard", tvStandard);
    }

    /**
     * Sends the output level chosen on twin A; twin B's combo follows it.
     */
    void applyOutputLevel()
    {
        final byte outputLevel = (byte) frame.getOutputPegelTwinA().getSelection();
        getUnit().getParameter("outputLevel").setValue(outputLevel);
        frame.getOutputPegelTwinB().setSelection(false, outputLevel);
        setChannelUnitModified(true);
        sendByte("outputLevel", outputLevel);
    }

    /**
     * @param twin twin index
     */
    void applyInputSwitch(final int twin)
    {
        applyTwinValue("inputSwitch", twin, twin == GUIElement.TWIN.A.getIndex()
            ? frame.getRefInputSwitchTwinA().getSelection() : frame.getRefInputSwitchTwinB().getSelection());
    }

    /**
     * @param twin twin index
     */
    void applyPictureGenerator(final int twin)
    {
        applyTwinValue("pictureGenerator", twin, twin == GUIElement.TWIN.A.getIndex()
            ? frame.getRefInputPictureGeneratorTwinA().getSelection() : frame.getRefInputPictureGeneratorTwinB().getSelection());
    }

    /**
     * @param twin twin index
     */
    void applyAudioMode(final int twin)
    {
        applyTwinValue("audioMode", twin, twin == GUIElement.TWIN.A.getIndex()
            ? frame.getOutputTonModeSwitchA().getSelection() : frame.getOutputTonModeSwitchB().getSelection());
    }

    /**
     * @param twin twin index
     */
    void applyHfPower(final int twin)
    {
        applyTwinValue("hfPower", twin, twin == GUIElement.TWIN.A.getIndex()
            ? frame.getOutputHfTwinA().getSelection() : frame.getOutputHfTwinB().getSelection());
    }

    /**
     * Stores and sends one twin's selection, e.g. "hfPower" of twin 1 as hfPowerB.
     */
    private void applyTwinValue(final String name, final int twin, final int selection)
    {
        final String parameterName = name + GUIElement.TWIN.getTwinForIndex(twin).getName();
        getUnit().getParameter(parameterName).setValue((byte) selection);
        setChannelUnitModified(true);
        sendByte(parameterName, (byte) selection);
    }

    private void showCoupledFrequency()
    {
        final float frequencyB = getFloat("outputFrequencyB");
        InvocationUtility.invokeASAP(() -> channelControls[GUIElement.TWIN.B.getIndex()].setFrequencyValue(frequencyB));
    }

    //************************************************
    // Transfers

    private void sendByte(final String parameterName, final byte value)
    {
        final byte ufoParam = getUnit().getParameter(parameterName).getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[] { 0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, value }, true);
    }

    /**
     * Sends twin A's frequency in kHz: 471.25 MHz goes as 471250 = 00 07 30 D2.
     */
    private void sendFrequency()
    {
        final int frequencyKHz = Math.round(getFloat("outputFrequencyA") * 1000);
        final byte ufoParam = getUnit().getParameter("outputFrequencyA").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[] { 0x01, 0x00, 0x0D, 0x06, ufoParam, 0x00,
            (byte) (frequencyKHz >>> 24), (byte) (frequencyKHz >> 16), (byte) (frequencyKHz >> 8), (byte) frequencyKHz }, true);
    }

    /**
     * Must equal the number of progressDialog.step() calls in uploadAllData2Unit.
     */
    public int getNumberOfUploadAllSteps()
    {
        return 11;
    }

    /**
     * Sends every stored value, holding the communication lock for the whole upload.
     */
    public void uploadAllData2Unit(final DefaultProgressDialog progressDialog)
    {
        final Lock communicationLock = getPortController().getCommunicationLock();
        communicationLock.lock();
        try
        {
            sendFrequency();
            progressDialog.step();
            sendByte("tvStandard", getByte("tvStandard"));
            progressDialog.step();
            sendByte("outputLevel", getByte("outputLevel"));
            progressDialog.step();
            for (final String twin : new String[] { GUIElement.TWIN.A.getName(), GUIElement.TWIN.B.getName() })
            {
                for (final String name : new String[] { "inputSwitch", "pictureGenerator", "audioMode", "hfPower" })
                {
                    sendByte(name + twin, getByte(name + twin));
                    progressDialog.step();
                }
            }
        }
        finally
        {
            communicationLock.unlock();
        }
    }

    //************************************************
    // Loading, polling and statements

    protected Collection getLoadDataStatements()
    {
        // One read per twin's parameter set, twin A first: loadAllParameters hands the n-th reply
        // to the n-th twin.
        final Collection statements = new ArrayList(2);
        for (final GUIElement.TWIN twin : new GUIElement.TWIN[] { GUIElement.TWIN.A, GUIElement.TWIN.B })
        {
            final IBunchParameterSetInfo set = getUnit().getAllParameterSet(twin);
            if (set != null)
            {
                statements.add(new DataStatement(new byte[] { set.getUfoAddress(), 0x00, 0x0C, 0x02, set.getUfoParam(), 0x00 }));
            }
        }
        return statements;
    }

    @Override
    protected boolean setAllParameters(final byte[] data, final GUIElement.TWIN twin)
    {
        super.setAllParameters(data, twin);
        if (GUIElement.TWIN.A.equals(twin) && data.length >= 6)
        {
            // Bytes 2 to 5: frequency in kHz, most significant first.
            final int frequencyKHz = ((data[2] & 0xFF) << 24) | ((data[3] & 0xFF) << 16) | ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
            getUnit().getParameter("outputFrequencyA").setValue(frequencyKHz / 1000f);
            updateCoupledOutput();
        }
        return true;
    }

    /**
     * Reads the data line decoder of the twin whose tab is shown and returns its value byte.
     */
    protected byte[] performPolling()
    {
        setLastPollingResult(true);
        try
        {
            final byte ufoParam = getUnit().getParameter("dataLineDecoder" + getSelectedTwin().getName()).getUfoParam();
            final byte[] response = transferData(IPlugin.TransferMode.READ, new byte[] { 0x01, 0x00, 0x0C, 0x02, ufoParam, 0x00 }, false);
            return new byte[] { response[5] };
        }
        catch (final Exception e)
        {
            LOGGER.error("UfoCompactControllerUFM340.performPolling(): Unable to read the data line decoder: " + e.getMessage());
            setLastPollingResult(false);
            return null;
        }
    }

    protected void handlePollingParameter(final byte[] pollingData)
    {
        final GUIElement.TWIN twin = getSelectedTwin();
        getUnit().getParameter("dataLineDecoder" + twin.getName()).setValue(pollingData[0]);
        final String text = getDataLineText(pollingData[0]);
        InvocationUtility.invokeASAP(() -> {
            if (frame != null)
            {
                (GUIElement.TWIN.A.equals(twin) ? frame.getOutputDatenzeilendecoderTwinA() : frame.getOutputDatenzeilendecoderTwinB())
                    .getRefJLabelInfo().setText(text);
            }
        });
    }

    private GUIElement.TWIN getSelectedTwin()
    {
        return frame != null && frame.getSelectedTabIndex() == GUIElement.TWIN.B.getIndex() ? GUIElement.TWIN.B : GUIElement.TWIN.A;
    }

    protected Collection getSaveDataStatements()
    {
        final ArrayList statements = new ArrayList(1);
        statements.add(new DataStatement(new byte[] { 0x01, 0x00, 0x0E, 0x00 }, 262, 1000));
        return statements;
    }

    protected Collection getReloadStatements()
    {
        final ArrayList statements = new ArrayList(1);
        statements.add(new DataStatement(new byte[] { 0x01, 0x00, 0x10, 0x00 }, 262, 2000));
        return statements;
    }

    protected DataStatement getVersionStatement()
    {
        return new DataStatement(new byte[] { 0x01, 0x00, 0x50, 0x00 });
    }

    protected boolean closeAdditionalDialogs()
    {
        return true;
    }

    //************************************************
    // Information for the overview

    protected String[] getBriefInformation()
    {
        return new String[] {
            AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE, " ",
            RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(getFloat("outputFrequencyA")) + " " + "MHz",
            RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(getUnit().getParameter("outputChannelA").getValue()),
            AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE, " ",
            RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(getFloat("outputFrequencyB")) + " " + "MHz",
            RESOURCE_BUNDLE.getString("ChannelUnit.channel"), getNonEmptyString(getUnit().getParameter("outputChannelB").getValue())
        };
    }

    public boolean isHFEnabled(final GUIElement.TWIN twin)
    {
        return getByte("hfPower" + twin.getName()) == 1;
    }

    public boolean isLocked(final GUIElement.TWIN twin)
    {
        return true;
    }

    public String getInputFrequency(final GUIElement.TWIN twin)
    {
        return "AV";
    }

    public String getOutputFrequency(final GUIElement.TWIN twin)
    {
        return DecimalSeparatorUtil.getLocalizedString(getFloat("outputFrequency" + twin.getName()), 1, 2);
    }

    public String getOutputChannel(final GUIElement.TWIN twin)
    {
        final String channel = (String) getUnit().getParameter("outputChannel" + twin.getName()).getValue();
        return channel == null || "---".equals(channel) ? "" : channel;
    }

    public float getOutputSpectrumBegin(final GUIElement.TWIN twin)
    {
        if (!isHFEnabled(twin)) return 0f;
        return BandWidthCalculator.getPalSpectrumBegin(getTvStandard(getByte("tvStandard")), getFloat("outputFrequency" + twin.getName()));
    }

    public float getOutputSpectrumEnd(final GUIElement.TWIN twin)
    {
        if (!isHFEnabled(twin)) return 0f;
        return BandWidthCalculator.getPalSpectrumEnd(getTvStandard(getByte("tvStandard")), getFloat("outputFrequency" + twin.getName()));
    }

    public String getProgramName(final GUIElement.TWIN twin)
    {
        return "";
    }

    private byte getByte(final String name)
    {
        return ((Byte) getUnit().getParameter(name).getValue()).byteValue();
    }

    private float getFloat(final String name)
    {
        return ((Float) getUnit().getParameter(name).getValue()).floatValue();
    }
}
