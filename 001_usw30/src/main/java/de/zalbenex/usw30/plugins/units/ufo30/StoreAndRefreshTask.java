package de.zalbenex.usw30.plugins.units.ufo30;

/**
 * Task which stores the program filter and pid tables and reloads the tab
 * data.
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
        // PID tables are saved only when removing the frame listeners returns true. The program
        // filter tables above are saved either way.
        if (parent.controller.removeFrameListeners()) {
            parent.controller.savePidTables();
        }
        parent.controller.determineHasUnitHardwareChanged();
        parent.controller.determineHasUnitSWChanged();
        // Values are stored after both change checks and before the tab reload.
        parent.controller.storeAllDataToValues();
        parent.controller.reloadTabDataAfterStore(parent.index, parent.listener);
    }

}
