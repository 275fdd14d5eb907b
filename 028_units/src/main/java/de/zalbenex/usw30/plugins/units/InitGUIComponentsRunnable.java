package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Fills the GUI components of both twins from their parameters, e.g. after a load.
 */
final class InitGUIComponentsRunnable implements Runnable {

  private UfoCompactControllerUFO372TP controller;

  InitGUIComponentsRunnable(UfoCompactControllerUFO372TP controller) {
    this.controller = controller;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // Refresh GUI components of both twins
    controller.initGUIComponents(GUIElement.TWIN.A);
    controller.initGUIComponents(GUIElement.TWIN.B);
    // Also update Input-Switch related stuff
    controller.updateAfterInputSwitchChange();

    // Clear the dirty state of the program filter and PID tables.
    if (controller.programFilterControllers[0].isDirty()) {
      // Marking the tables clean keeps a later apply from writing table edits made before the
      // input switch.
      controller.programFilterControllers[0].savedProgramFilterChanges();
    }
    if (controller.programFilterControllers[1].isDirty()) {
      controller.programFilterControllers[1].savedProgramFilterChanges();
    }
    if (controller.pidListControllers[0].isDirty()) {
      controller.pidListControllers[0].clearDirtyFlag();
    }
    if (controller.pidListControllers[1].isDirty()) {
      controller.pidListControllers[1].clearDirtyFlag();
    }

    // A filter or PID tab is left for twin A's tab; that index comes from the TWIN enum, not from
    // the stored tab indices.
    if ((controller.frame.getSelectedTabIndex() == controller.programFilterTabIndices[0]) || (controller.frame.getSelectedTabIndex() == controller.programFilterTabIndices[1])
      || (controller.frame.getSelectedTabIndex() == controller.pidTabIndices[0]) || (controller.frame.getSelectedTabIndex() == controller.pidTabIndices[1])) {
      // A program filter or PID tab is shown, therefore switch to the tab of twin A.
      controller.frame.selectTab(GUIElement.TWIN.A.getIndex());
    }
  }

}
