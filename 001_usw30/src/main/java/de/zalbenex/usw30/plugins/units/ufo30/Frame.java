package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;

/**
 * Frame for UFO30.
 *
 */
public class Frame
        extends AbstractUfoCompactFrameBaseV2 {

    /**
     * Creates the frame for the given controller.
     */
    public Frame(Controller controller) {
        // This class adds nothing to the base frame beyond binding it to the UFO30 controller.
        super(controller);
    }

}
