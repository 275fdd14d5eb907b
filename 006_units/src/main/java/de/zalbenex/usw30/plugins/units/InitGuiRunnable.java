/*
 * Loads the values held in the unit's parameters into the channel control and the frame's widgets
 * when the GUI starts. It is queued by initGUIComponents and reads controller.frame and
 * controller.channelControl, so both must already exist when it runs. It reads parameters only and
 * writes one back only when the stored frequency is 0.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.Range;

import java.util.ArrayList;
import java.util.List;

final class InitGuiRunnable implements Runnable
{
    private UfoCompactControllerUFM341 controller;

    InitGuiRunnable(final UfoCompactControllerUFM341 controller)
    {
        this.controller = controller;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public final void run()
    {
        float frequency;
        // A stored frequency of 0 is treated as unset. It is replaced by 48.25 MHz, the lower edge
        // of the first band below, in both the parameter and the local value.
        if ( (frequency = (Float)controller.getUnit().getParameter("outputFreq").getValue()) == 0)
        {
            controller.getUnit().getParameter("outputFreq").setValue(48.25F);
            frequency = 48.25F;
        }
        // Initialisiere View
        final List ranges = new ArrayList(2); 
        // Two allowed bands in MHz, 48.25 to 62.25 and 111.25 to 855.25, are handed to the channel
        // control together with the current frequency.
        ranges.add(new Range(48.25, 62.25)); 
        ranges.add(new Range(111.25, 855.25));
        byte tvStandard;
        tvStandard = (Byte)controller.getUnit().getParameter("tvStandard").getValue();
        controller.channelControl.getView().getFrequencyGroup().setValue(false, frequency);
        // The stored byte is mapped through getTvStandard: 1 is I, 2 is DK, 3 is M, and any other
        // value, 0 included, is BG.
        controller.channelControl.init(ranges, 0.25D, UfoCompactControllerUFM341.getTvStandard(tvStandard), frequency);
        controller.frame.getLevelCombo().setSelection(false, ((Byte)controller.getUnit().getParameter("outputLevel").getValue()).byteValue());
        controller.frame.getTvStandardCombo().setSelection(false, tvStandard);

        controller.frame.getHfPowerCombo().setSelection(false, ((Byte)controller.getUnit().getParameter("outputOnOff").getValue()).byteValue());
        controller.frame.getAudioModeCombo().setSelection(false, ((Byte)controller.getUnit().getParameter("audioMode").getValue()).byteValue());
        // Dataline Decoder
        byte dataLineDecoderValue = (Byte)controller.getUnit().getParameter("dataLineDecoder").getValue();
        controller.frame.getDatalineDecoderInfo().setEnabled(false);
        // The label text comes from getAudioModeText. 0, 1 and 2 give mono, stereo and two-tone,
        // and other values give the no-data-line text.
        controller.frame.getDatalineDecoderInfo().getRefJLabelInfo().setText(UfoCompactControllerUFM341.getAudioModeText(dataLineDecoderValue));
    }
}
