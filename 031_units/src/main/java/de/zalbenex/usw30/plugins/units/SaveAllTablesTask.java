/*
 * Carries out the save choice of the close question. It writes only the tables whose controllers
 * are dirty, re-initialises both controllers, then closes through the base class with the stored
 * index and listener.
 */
package de.zalbenex.usw30.plugins.units;

final class SaveAllTablesTask implements Runnable {

  private CloseQuestionListener parent;

  SaveAllTablesTask(CloseQuestionListener parent) {
    this.parent = parent;
  }

  public final void run() {
    if (parent.controller.programFilterController.isDirty()) {
      parent.controller.saveProgramFilterTable();
    }
    if (parent.controller.pidListController.isDirty()) {
      parent.controller.savePidTable();
    }

    parent.controller.programFilterController.init();
    parent.controller.pidListController.init();

    parent.controller.superActionCloseButton(parent.index, parent.listener);
  }
}
