/*
 * Resolves one index to a TvStandards value and pushes it to the outputs, as
 * ApplyInputTvStandardTask does for the inputs. The value goes to output channel control A, then
 * the index is selected in tvStandardComboB, then the value goes to output channel control B.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

/**
 * Applies a TV standard index to both output channel controls and to tvStandardComboB.
 */
final class ApplyOutputTvStandardTask implements Runnable {
    private byte standardIndex;
    private UfoCompactControllerUFO354 controller;

    ApplyOutputTvStandardTask(UfoCompactControllerUFO354 controller, byte standardIndex) {
        this.controller = controller;
        this.standardIndex = standardIndex;
    }

    @Override
    public final void run() {
        // The outputs are analog: resolved through getTvStandard, as initGUIComponentsInternal does.
        TvStandards tvStandards = controller.getTvStandard(standardIndex);
        controller.getUnit().getChannelControlElement("outputChannelControlA").setTvStandard(tvStandards);
        // The combo gets the raw index while the channel controls get the resolved TvStandards, so
        // the index must match the entry order the lookup uses.
        controller.getUnit().getGUIElement("tvStandardComboB").setGUIObjectValue(standardIndex,
                                                                          PARAM_STORAGE_TYPE.INDEX,
                                                                          false);
        controller.getUnit().getChannelControlElement("outputChannelControlB").setTvStandard(tvStandards);
    }
}
