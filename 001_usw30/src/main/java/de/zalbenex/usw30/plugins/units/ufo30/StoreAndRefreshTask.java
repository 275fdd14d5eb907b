package de.zalbenex.usw30.plugins.units.ufo30;

/**
 * Task which stores the program filter and pid tables and goes on closing the
 * frame.
 *
 */
final class StoreAndRefreshTask implements Runnable {

    private PressButtonHandler parent;

    /**
     * constructor.
     */
    StoreAndRefreshTask(PressButtonHandler parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.controller.saveProgramFilterTables();
        // PID tables are saved only when one of them is dirty. The program filter tables above
        // are saved either way.
        if (parent.controller.hasDirtyPidList()) {
            parent.controller.savePidTables();
        }
        parent.controller.initProgramFilterControllers();
        parent.controller.initPidListControllers();
        // Values are stored after the tables are reloaded and before the close goes on.
        parent.controller.storeAllDataToValues();
        parent.controller.continueClose(parent.index, parent.listener);
    }

}
