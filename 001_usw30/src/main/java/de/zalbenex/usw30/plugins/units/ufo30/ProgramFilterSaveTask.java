/*
 * Runs after the save button: stores this twin's program filter table, then stores all data to
 * values, then re-initialises that twin's filter controller, in that order.
 */
package de.zalbenex.usw30.plugins.units.ufo30;

/**
 * Task which saves and reloads the program filter table.
 *
 * 
 */
final class ProgramFilterSaveTask implements Runnable {

    private ProgramFilterButtonListener parent;

    /**
     * constructor.
     */
    ProgramFilterSaveTask(ProgramFilterButtonListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.controller.saveProgramFilterTable(this.parent.twin);
        this.parent.controller.storeAllDataToValues();
        this.parent.controller.programFilterControllers.get(this.parent.twin).init();
    }

}
