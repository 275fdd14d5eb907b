/*
 * Resolves the index once through getDvbtStandard and passes it to the normComboB selector and to
 * both input channel controls, so all three end up on the same standard.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

/**
 * Applies one DVB-T standard index to normComboB and to both input channel controls.
 */
final class ApplyInputTvStandardTask implements Runnable {
    private byte standardIndex;
    private UfoCompactControllerUFO354 controller;

    ApplyInputTvStandardTask(UfoCompactControllerUFO354 controller, byte standardIndex) {
        this.controller = controller;
        this.standardIndex = standardIndex;
    }

    @Override
    public final void run() {
        // The lookup uses getDvbtStandard, not getTvStandard as the output task does, and the one
        // TvStandards object goes to both channel controls.
        TvStandards tvStandards = controller.getDvbtStandard(standardIndex);
        controller.getUnit().getGUIElement("normComboB").setGUIObjectValue(standardIndex,
                                                                    PARAM_STORAGE_TYPE.INDEX,
                                                                    false);
        controller.getUnit().getChannelControlElement("inputChannelControlA").setTvStandard(tvStandards);
        controller.getUnit().getChannelControlElement("inputChannelControlB").setTvStandard(tvStandards);
    }
}
