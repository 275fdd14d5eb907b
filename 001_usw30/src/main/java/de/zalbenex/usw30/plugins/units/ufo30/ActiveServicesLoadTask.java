/*
 * Runnable that reloads the active services of one service list, passing the controller and the
 * unit parameter named by the SERVICELIST base name plus the stored suffix to ProgramFilterUtilV2.
 */
package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtilV2;
import de.zalbenex.usw30.plugins.units.ufo378tp.ParameterNamesEnum;

/**
 * Task which reloads the active services.
 *
 * 
 */
final class ActiveServicesLoadTask implements Runnable {

    private Controller controller;

    /**
     * Appended to the SERVICELIST base name to pick which service-list parameter is read.
     */
    private String listSuffix;

    /**
     * constructor.
     */
    ActiveServicesLoadTask(Controller controller, String listSuffix) {
        this.controller = controller;
        this.listSuffix = listSuffix;
    }

    @Override
    public final void run() {
        ProgramFilterUtilV2.getAndStoreActiveServicesV2(this.controller,
                this.controller.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(this.listSuffix)));
    }

}
