/*
 * Port frame for the controller; all layout and behaviour come from AbstractUfoCompactFrameBaseV2.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;

public class Frame extends AbstractUfoCompactFrameBaseV2 {
    public Frame(Controller u){
        super(u);
    }

}
