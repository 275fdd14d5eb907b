/*
 * Prepares and shows the shared MultiThreadProgress window for a channel-unit write. It sets the
 * window title and adds a progress group, storing the group's id in progressIds[0]. It then
 * initializes dialog 0 of that group with the given title and the unit's
 * getNumberOfUploadAllSteps, and finally shows the window.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

final class PortWriteProgressTask implements Runnable {
  /**
   * The caller's array reference is kept, so the caller sees the group id written to index 0; the
   * array needs at least one element.
   */
  private int[] progressIds = null;
  private String title = null;
  private AbstractUfoCompactControllerBase unit;

  PortWriteProgressTask(final PortPopupMenuController inController, final int[] inProgressIds, final String inTitle, AbstractUfoCompactControllerBase inUnit)
  {
    this.progressIds = inProgressIds;
    this.title = inTitle;
    this.unit = inUnit;
  }

  public final void run() {
    MultiThreadProgress.getInstance().setTitle(
      PortPopupMenuController.resourceBundle.getString("ChannelUnit.write"));

    this.progressIds[0] = MultiThreadProgress.getInstance().addProgressGroup(
      PortPopupMenuController.resourceBundle.getString("ChannelUnit.write"),
      1);

    MultiThreadProgress.getInstance().getProgressDialog(this.progressIds[0], 0)
      .initialize(this.title, " ", 
      false, 
      this.unit.getNumberOfUploadAllSteps());

    // Shown only after the group and its dialog have been set up.
    MultiThreadProgress.getInstance().setVisible(true);
  }
}
