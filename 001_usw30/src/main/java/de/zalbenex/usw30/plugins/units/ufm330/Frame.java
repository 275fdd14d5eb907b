/*
 * Port frame for this unit type; all behaviour is inherited from AbstractUfoCompactFrameBaseV2.
 */
package de.zalbenex.usw30.plugins.units.ufm330;

import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;

public class Frame extends AbstractUfoCompactFrameBaseV2 {

	public Frame(Controller controller) {
		super(controller);
	}

}
