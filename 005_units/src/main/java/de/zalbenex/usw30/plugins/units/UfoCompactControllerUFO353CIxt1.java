package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Controller variant of the UFO 353 CI unit which additionally handles the HF
 * power, the output level and the audio/video decoder settings.
 *
 */
public class UfoCompactControllerUFO353CIxt1 extends UfoCompactControllerUFO353CI {

    @Override
    public String getVersion() {
        return "1.30";
    }

    /**
     * Shows the additional output switches and registers their listeners.
     */
    @Override
    public void initPortFrame() {
        // Runs only once: when a frame already exists the call returns, so the extra switches and
        // listeners are never added twice.
        if (null != this.unitFrame) {
            return;
        }
        super.initPortFrame();
        this.unitFrame.getOutputPanelObj().getAudioDecSwitch().setVisible(true);
        this.unitFrame.getOutputPanelObj().getVideoDecSwitch().setVisible(true);
        this.unitFrame.getOutputPanelObj().getHFPowerSwitch().setVisible(true);
        // Replaces the four tone modes set by the output panel with six, adding 2toneA and 2toneB.
        String[] tonModeSwValues = new String[6];
        tonModeSwValues[0] = RESOURCE_BUNDLE.getString("ChannelUnit.mono");
        tonModeSwValues[1] = RESOURCE_BUNDLE.getString("ChannelUnit.stereo");
        tonModeSwValues[2] = RESOURCE_BUNDLE.getString("ChannelUnit.2tone");
        tonModeSwValues[3] = RESOURCE_BUNDLE.getString("ChannelUnit.auto");
        tonModeSwValues[4] = RESOURCE_BUNDLE.getString("ChannelUnit.2toneA");
        tonModeSwValues[5] = RESOURCE_BUNDLE.getString("ChannelUnit.2toneB");
        this.unitFrame.getOutputPanelObj().getTonModeSwitch().setComboList(tonModeSwValues);
        UfoCompactControllerUFO353CIxt1 controller = this;
        this.unitFrame.getOutputPanelObj().getOutLevelSpinner().setActionListener(event -> THREAD_POOL.execute(controller::applyOutputSettings));
        this.unitFrame.getOutputPanelObj().getHFPowerSwitch().setActionListener(event -> THREAD_POOL.execute(controller::applyOutputSettings));
        this.unitFrame.getOutputPanelObj().getVideoDecSwitch().setActionListener(event -> THREAD_POOL.execute(controller::applyDecoderSettings));
        this.unitFrame.getOutputPanelObj().getAudioDecSwitch().setActionListener(event -> THREAD_POOL.execute(controller::applyDecoderSettings));
    }

    @Override
    public void initGUIComponents() {
        super.initGUIComponents();
        List<Range> channelRange;
        (channelRange = new ArrayList<Range>(2)).add(new Range(48.25, 62.25));
        channelRange.add(new Range(111.25, 855.25));
        // The casts need these parameters to hold a Byte and a Float; any other type throws
        // ClassCastException.
        byte tvStandard = ((Byte) this.getUnit().getParameter("outputTVStandard").getValue());
        float currFreq = (Float) this.getUnit().getParameter("outputFrequency").getValue();

        cvOutputChannelCO.getView().getFrequencyGroup().setValue(false, currFreq);
        cvOutputChannelCO.init(channelRange, .25, getTVStandard(tvStandard), currFreq);

        byte audioDec = (Byte) this.getUnit().getParameter("audioDecoder").getValue();
        this.unitFrame.getOutputPanelObj().getAudioDecSwitch().setSelection(false, audioDec);
        byte videoDec = (Byte) this.getUnit().getParameter("videoDecoder").getValue();
        this.unitFrame.getOutputPanelObj().getVideoDecSwitch().setSelection(false, videoDec);
        byte hfPower = (Byte) this.getUnit().getParameter("hfPower").getValue();
        this.unitFrame.getOutputPanelObj().getHFPowerSwitch().setSelection(false, hfPower);
    }

    /**
     * This Method couples the user input of the output section with parameter
     * of the unit. It uploads the changed parameter to the unit.
     */
    final void applyOutputSettings() {
        // Output level and HF power share one byte on the unit, so they are always written
        // together.
        byte outputLevel = (byte) this.unitFrame.getOutputPanelObj().getOutLevelSpinner().getSelection();
        this.getUnit().getParameter("outputLevel").setValue(outputLevel);

        // HF Power
        byte hfPower = (byte) this.unitFrame.getOutputPanelObj().getHFPowerSwitch().getSelection();
        this.getUnit().getParameter("hfPower").setValue(hfPower);

        // The shared byte is sent under the outputLevel id. outputLevel must stay below 128 or it
        // reaches the HF bit; hfPower 1 with outputLevel 3 gives 0x83. setAllParameters unpacks
        // the same layout from byte 10.
        byte id = this.getUnit().getParameter("outputLevel").getUfoParam();

        // HF power in the top bit, output level in the lower bits
        byte[] sendData = new byte[]{1, 0, 13, 3, id, 0, (byte) (hfPower << 7 | outputLevel)};
        this.transferData(IPlugin.TransferMode.WRITE, sendData, true);
    }

    @Override
    public int getNumberOfUploadAllSteps() {
        // Two extra steps, one for each progressBar.step() in uploadAllData2Unit; keep both counts
        // equal.
        return super.getNumberOfUploadAllSteps() + 2;
    }

    @Override
    public void uploadAllData2Unit(DefaultProgressDialog progressBar) {
        super.uploadAllData2Unit(progressBar);
        // The base upload runs before the lock is taken. Holding it across both writes keeps
        // transfers that take the same lock from coming between them, and finally releases it even
        // if a write throws.
        Lock sendLock = this.getPortController().getCommunicationLock();
        sendLock.lock();
        try {
            this.applyDecoderSettings();
            progressBar.step();
            this.applyOutputSettings();
            progressBar.step();
        } finally {
            sendLock.unlock();
        }
    }

    /**
     * This Method couples the user input of the decoder section with parameter
     * of the unit. It uploads the changed parameter to the unit.
     */
    final void applyDecoderSettings() {
        byte videoDec = (byte) this.getUnitFrame().getOutputPanelObj().getVideoDecSwitch().getSelection();
        this.getUnit().getParameter("videoDecoder").setValue(videoDec);
        byte audioDec = (byte) this.getUnitFrame().getOutputPanelObj().getAudioDecSwitch().getSelection();
        this.getUnit().getParameter("audioDecoder").setValue(audioDec);
        // Both decoders share one byte sent under the videoDecoder id. Each value must be 0 or 1,
        // else the audio value spills into the video bit; video 1 with audio 0 gives 0x02.
        byte id = this.getUnit().getParameter("videoDecoder").getUfoParam();
        // video decoder in bit 1, audio decoder in bit 0
        byte[] sendData = new byte[]{1, 0, 13, 3, id, 0, (byte) (videoDec << 1 | audioDec)};
        this.transferData(IPlugin.TransferMode.WRITE, sendData, true);
    }

    /**
     * This Method reads all parameters out of the data buffer and stores it in
     * the parameter of the unit.
     *
     * @param readData: buffer with data
     * @param type: Mode (if readAll)
     * @return Return true if it was successful.
     */
    @Override
    protected boolean setAllParameters(byte[] readData, GUIElement.TWIN type) {
        // readData must hold at least 13 bytes, else ArrayIndexOutOfBoundsException. Bytes 10 and
        // 12 use the layouts written by applyOutputSettings and applyDecoderSettings.
        if (!super.setAllParameters(readData, type)) {
            return false;
        }
        this.getUnit().getParameter("hfPower").setValue((byte) ((readData[10] & 0x80) > 0 ? 1 : 0));
        this.getUnit().getParameter("outputLevel").setValue((byte) (readData[10] & 0x7F));
        this.getUnit().getParameter("audioDecoder").setValue((byte) ((readData[12] & 0x01) > 0 ? 1 : 0));
        this.getUnit().getParameter("videoDecoder").setValue((byte) ((readData[12] & 0x02) > 0 ? 1 : 0));
        return true;
    }

    @Override
    public boolean isHFEnabled(GUIElement.TWIN configType) {
        // Only configuration A can have HF enabled.
        if (!GUIElement.TWIN.A.equals(configType)) {
            return false;
        }
        // 0 is the first HF switch entry, labelled on in the output panel, so 0 means enabled.
        byte hfPower = (Byte) this.getUnit().getParameter("hfPower").getValue();
        if (hfPower == 0) {
            return true;
        } else {
            return false;
        }
    }
}
