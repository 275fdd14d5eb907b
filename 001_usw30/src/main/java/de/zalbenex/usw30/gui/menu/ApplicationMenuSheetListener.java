/*
 * Reacts to a sheet button press. Only button id 0 schedules a CloseSystemTask through the
 * application's executeRunnable; any other id does nothing.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Application;

final class ApplicationMenuSheetListener implements IPressButtonListener
{
  ApplicationMenuSheetListener(ApplicationMenuController controller)
  {    
  }

  public final void buttonPressed(int buttonId)
  {
    if (buttonId == 0) {
      Runnable task = new CloseSystemTask(this);
      USW30Application.getInstance().executeRunnable(task);
    }
  }
}
