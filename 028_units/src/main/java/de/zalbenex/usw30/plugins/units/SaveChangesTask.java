package de.zalbenex.usw30.plugins.units;

/**
 * Apply changes.
 */
final class SaveChangesTask implements Runnable {

  private CloseButtonListener parent;

  SaveChangesTask(CloseButtonListener applyChangesButtonListener) {
    this.parent = applyChangesButtonListener;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // Check if any Program-Filter Table of Twin A has been edited.
    if (parent.controller.programFilterControllers[0].isDirty()) {
      // true selects twin A and false twin B; only tables marked dirty are written.
      parent.controller.saveProgramFilterTable(true);
    }
    // Check if any Program-Filter Table of Twin B has been edited.
    if (parent.controller.programFilterControllers[1].isDirty()) {
      parent.controller.saveProgramFilterTable(false);
    }
    // Check if any PID Table has been edited.
    if (parent.controller.pidListControllers[0].isDirty() || parent.controller.pidListControllers[1].isDirty()) {
      // One call covers the PID tables of both twins, so it runs once if either is dirty.
      parent.controller.savePidTables();
    }
    // Clean up
    parent.controller.programFilterControllers[0].init();
    parent.controller.programFilterControllers[1].init();
    parent.controller.pidListControllers[0].init();
    parent.controller.pidListControllers[1].init();

    // Store all shown data into associated parameter values
    parent.controller.storeAllDataToValues();

    // Go on closing through the base class.
    parent.controller.superActionCloseButton(parent.index, parent.listener);
  }
}
