/*
 * Sheet button listener that schedules an UploadRunnable through executeRunnable only for button
 * id 0; any other id does nothing, and the UploadSystemRunnable passed in is not stored.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Application;

final class SheetConfirmListener
  implements IPressButtonListener {
  SheetConfirmListener(final UploadSystemRunnable inOuter)
  {
  }
  
  @Override
  public final void buttonPressed(final int inButtonId) {
    if (inButtonId == 0) {
      UploadRunnable localCommandthread;
      localCommandthread = new UploadRunnable(this);
      USW30Application.getInstance().executeRunnable(localCommandthread);
    }
  }
}
