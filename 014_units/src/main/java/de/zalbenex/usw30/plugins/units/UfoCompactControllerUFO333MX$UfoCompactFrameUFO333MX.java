package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.ChannelUnit;

public class UfoCompactControllerUFO333MX$UfoCompactFrameUFO333MX extends AbstractUfoCompactFrameBaseV1 {
	
	/**
	 * Plugin frame for the UFO Compact UFO333MX.
	 * 
	 * @param channelUnit the {@link ChannelUnit} for which this plugin view should be created.
	 */
	public UfoCompactControllerUFO333MX$UfoCompactFrameUFO333MX(ChannelUnit channelUnit) {
		// The six flags go straight to AbstractUfoCompactFrameBaseV1, which decides what each of
		// them switches for this model.
		super(channelUnit, true, false, true, true, false, true);
	}
	
}
