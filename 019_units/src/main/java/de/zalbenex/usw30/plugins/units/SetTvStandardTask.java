/*
 * Converts a raw TV standard code into the TvStandards value that the controller maps it to, and
 * applies that value to the unit's output channel control element.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.TvStandards;

// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// class SetTvStandardTask
// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
final class SetTvStandardTask implements Runnable {
    
    /**
     * This is the raw code as given to the constructor. Its mapping lives in
     * controller.getTVStandardEnum, and the conversion waits until run.
     */
    private byte tvStandardCode;
    private UfoCompactControllerUFO391CI controller;
    
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    SetTvStandardTask(UfoCompactControllerUFO391CI controller, byte tvStandardCode) {
        this.controller = controller;
        this.tvStandardCode = tvStandardCode;
    }
    
    @Override
    public final void run() {
        // Whatever getTVStandardEnum returns for the code is passed directly to setTvStandard.
        final TvStandards tvStandardEnum = controller.getTVStandardEnum(tvStandardCode);
        controller.getUnit().getChannelControlElement("outputChannelControl").setTvStandard(tvStandardEnum);
    }
}
