/*
 * Runnable that rebuilds the UFO371TP controller's GUI from its current values and then clears the
 * pending-edit state of the program filter and PID tables, so they do not show as changed after
 * the rebuild.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class InitGuiComponentsTask implements Runnable
{
  private UfoCompactControllerUFO371TP controller;

  InitGuiComponentsTask (final UfoCompactControllerUFO371TP controller )
  {
    this.controller = controller;
  }

  public final void run () {
    controller.initGUIComponentsInternal();
    controller.resetCIConfigParamValues();
    controller.updatePollingGUIComponents(true);

    // Runs after resetCIConfigParamValues so the CI panel shows the values just reset.
    controller.ciConfigPanel.updateGuiValues();

    // savedProgramFilterChanges is called only when the filter table holds edits.
    if (controller.programFilterController.isDirty())
    {
      controller.programFilterController.savedProgramFilterChanges();
    }

    if (controller.pidListController.isDirty())
    {
      controller.pidListController.clearDirtyFlag();
    }

    // Vom Programmfilter- oder PID-Tab zurück auf den Tab von TWIN A wechseln
    if (controller.frame.getSelectedTabIndex() == controller.programFilterTabIndex ||
        controller.frame.getSelectedTabIndex() == controller.pidTabIndex)
    {
      controller.frame.selectTab(GUIElement.TWIN.A.getIndex());
    }
  }
}
