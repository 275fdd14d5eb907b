/*
 * Sheet button listener for the save-as path. Only on button 0 does it add SaveController's
 * current file, as an absolute path, to the controller's history.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.common.SaveController;

final class SaveXmlAsHistoryListener implements IPressButtonListener
{
  private SaveXmlAsTask task;

  SaveXmlAsHistoryListener(SaveXmlAsTask task)
  {
    this.task = task;
  }

  public final void buttonPressed(int buttonId)
  {
    if (buttonId == 0)
      this.task.listener.controller.addHistoryEntry(SaveController.getInstance()
        .getFile().getAbsolutePath());
  }
}
