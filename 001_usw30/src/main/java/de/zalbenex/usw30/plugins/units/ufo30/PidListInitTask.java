package de.zalbenex.usw30.plugins.units.ufo30;

/**
 * Task which saves the pid tables and reinitialises the pid list.
 *
 * 
 */
final class PidListInitTask implements Runnable {

    private PidListButtonListener parent;

    /**
     * constructor.
     */
    PidListInitTask(PidListButtonListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // The tables are saved before init, so the list is reinitialised only after the save.
        parent.controller.savePidTables();
        parent.pidListController.init();
    }

}
