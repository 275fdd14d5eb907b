/*
 * Refreshes the controller's GUI components after changes are applied, then clears the dirty state
 * of the program filter and PID tables.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

final class ApplyChangesTask implements Runnable {

  private UfoCompactControllerUFO353MX controller;

  ApplyChangesTask(UfoCompactControllerUFO353MX controller) {
    this.controller = controller;
  }

  public final void run() {
    //now update all controller's GUI components as well
    controller.initGUIComponents(true);
    controller.initGUIComponents(false);

    if (controller.programFilterController.isDirty()){
      controller.programFilterController.savedProgramFilterChanges();
    }

    if (controller.pidListController.isDirty()){
      controller.pidListController.clearDirtyFlag();
    }

    // If the program filter or PID tab is showing, selection moves to the tab whose index equals
    // twin A's index, so neither table stays open.
    if (controller.tabbedFrame.getSelectedTabIndex() == controller.programFilterTabIndex ||
        controller.tabbedFrame.getSelectedTabIndex() == controller.pidTabIndex) {
      //jump to port one
      controller.tabbedFrame.selectTab(TWIN.A.getIndex());
    }
  }
}
