/*
 * Sets input B's DiSEqC combo box to the given index and then lets the controller update after the
 * input switch change.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction;

final class DiseqcSelectionTask
  implements Runnable
{
  public final void run()
  {
    // The value is stored as an index, not as the item itself.
    this.controller.getUnit().getGUIElement("diseqcComboB")
      .setGUIObjectValue(this.index, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
    this.controller.updateAfterInputSwitchChange();
  }

  private int index;
  private UfoCompactControllerUFO394 controller;

  DiseqcSelectionTask(UfoCompactControllerUFO394 controller, int index)
  {
    this.controller = controller;
    this.index = index;
  }
}
