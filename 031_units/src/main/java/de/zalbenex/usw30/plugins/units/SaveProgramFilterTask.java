/*
 * Saves the program filter table, then re-initialises its controller. ProgramFilterButtonListener
 * runs this on the shared thread pool.
 */
package de.zalbenex.usw30.plugins.units;

final class SaveProgramFilterTask implements Runnable {

  private ProgramFilterButtonListener parent;

  SaveProgramFilterTask(ProgramFilterButtonListener parent) {
    this.parent = parent;
  }

  public final void run() {
    parent.controller.saveProgramFilterTable();
    parent.controller.programFilterController.init();
  }
}
