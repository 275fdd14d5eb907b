package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.ChannelUnit;

/**
 * Port frame of the UFO 370 channel unit
 */
public class UfoCompactControllerUFO370$UfoCompactFrameUFO370 extends AbstractUfoCompactFrameBaseV1 {

	/**
	 * The controller's CreateFrameTask creates this frame and then sets itself as the unit
	 * controller.
	 */
	public UfoCompactControllerUFO370$UfoCompactFrameUFO370(final ChannelUnit unit) {
		super(unit, false);
	}
}
