package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Task which reloads program filter and pid table.
 *
 *
 */
final class TwinRefreshTask implements Runnable {

    private Controller controller;

    private TWIN twin;

    /**
     * constructor.
     */
    TwinRefreshTask(Controller controller, TWIN twin) {
        this.controller = controller;
        this.twin = twin;
    }

    @Override
    public final void run() {
        // The program filter table is reloaded before the PID list table, both with the false
        // flag.
        controller.reloadProgramFilterTable(twin, false);
        controller.reloadPidListTable(twin, false);
    }

}
