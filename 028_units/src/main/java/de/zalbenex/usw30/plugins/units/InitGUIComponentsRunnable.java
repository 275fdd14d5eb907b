package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Fills the GUI components of both twins from their parameters, e.g. after a load.
 */
final class InitGUIComponentsRunnable implements Runnable {

  private UfoCompactControllerUFO372TP outerClass;

  InitGUIComponentsRunnable(UfoCompactControllerUFO372TP outerClass) {
    this.outerClass = outerClass;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // Refresh GUI components of both twins
    outerClass.initGUIComponents(GUIElement.TWIN.A);
    outerClass.initGUIComponents(GUIElement.TWIN.B);
    // Also update Input-Switch related stuff
    outerClass.updateAfterInputSwitchChange();

    // Clear the dirty state of the program filter and PID tables.
    if (outerClass.programFilterControllers[0].isDirty()) {
      // Marking the tables clean keeps a later apply from writing table edits made before the
      // input switch.
      outerClass.programFilterControllers[0].savedProgramFilterChanges();
    }
    if (outerClass.programFilterControllers[1].isDirty()) {
      outerClass.programFilterControllers[1].savedProgramFilterChanges();
    }
    if (outerClass.pidListControllers[0].isDirty()) {
      outerClass.pidListControllers[0].clearDirtyFlag();
    }
    if (outerClass.pidListControllers[1].isDirty()) {
      outerClass.pidListControllers[1].clearDirtyFlag();
    }

    // A filter or PID tab is left for twin A's tab; that index comes from the TWIN enum, not from
    // the stored tab indices.
    if ((outerClass.frame.getSelectedTabIndex() == outerClass.programFilterTabIndices[0]) || (outerClass.frame.getSelectedTabIndex() == outerClass.programFilterTabIndices[1])
      || (outerClass.frame.getSelectedTabIndex() == outerClass.pidTabIndices[0]) || (outerClass.frame.getSelectedTabIndex() == outerClass.pidTabIndices[1])) {
      // A program filter or PID tab is shown, therefore switch to the tab of twin A.
      outerClass.frame.selectTab(GUIElement.TWIN.A.getIndex());
    }
  }

};
