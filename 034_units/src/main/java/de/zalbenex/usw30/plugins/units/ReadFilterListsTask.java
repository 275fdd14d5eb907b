package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.programfilter.PidUtil;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtil;

/**
 * Reads the PID list and the active services of a UFO 331 (list number 2, as in setAllParameters) into their
 * parameters.
 */
final class ReadFilterListsTask implements Runnable {

    private final UfoCompactControllerUFO331 controller;

    ReadFilterListsTask(UfoCompactControllerUFO331 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        PidUtil.getAndStoreAllPidsV2(controller, 2, controller.getUnit().getParameter("pidList"));
        ProgramFilterUtil.getAndStoreActiveServicesV2(controller, 2, controller.getUnit().getParameter("serviceList"));
    }
}
