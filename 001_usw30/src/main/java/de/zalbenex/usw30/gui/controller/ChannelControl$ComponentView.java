package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;

/**
 * Holds the frequency spinner and channel combo of one ChannelControl.
 */
public class ChannelControl$ComponentView
{
    private UswJSpinnerGroup frequencyGroup;
    private UswComboGroup channelGroup;

    /**
     * Reads control.step and control.ranges. Field initialisers run first, so at this point step
     * is 1.0 and ranges is empty.
     */
    public ChannelControl$ComponentView(ChannelControl control)
    {
        frequencyGroup = new UswJSpinnerGroup(de.zalbenex.usw30.gui.controller.ChannelControl.resourceBundle.getString("ChannelUnit.frequency"), "MHz", control.step, control.ranges);
        channelGroup = new UswComboGroup(de.zalbenex.usw30.gui.controller.ChannelControl.resourceBundle.getString("ChannelUnit.channel"), (String)null, (Object[])null);
    }

    public UswJSpinnerGroup getFrequencyGroup()
    {
        return frequencyGroup;
    }

    public UswComboGroup getChannelGroup()
    {
        return channelGroup;
    }

    public void dispose()
    {
        frequencyGroup = null;
        channelGroup = null;
    }
}
