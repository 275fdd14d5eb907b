package de.zalbenex.usw30.plugins.units;

/**
 * Save the edited PID tables and re-init the PID list controller.
 */
final class SavePidTablesTask implements Runnable {

  private PidTableButtonListener parent;

  SavePidTablesTask(PidTableButtonListener pidTableButtonListener) {
    this.parent = pidTableButtonListener;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // Save must run before init, because init is also how edits are discarded.
    parent.controller.savePidTables();
    parent.pidListController.init();
  }

}
