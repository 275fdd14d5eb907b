/*
 * Stores the frame's location and a size in the general preferences. The size comes from the
 * desktop pane in the light edition and from the split pane otherwise.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.Dimension;

final class SaveFrameStateRunnable
implements Runnable
{
  private ShutdownRunnable owner;

  SaveFrameStateRunnable(final ShutdownRunnable pOwner)
  {
    owner = pOwner;
  }

  public final void run()
  {
    GeneralPrefs.getInstance().setFrameLocation(owner.frame.getLocation());

    if (USW30Application.getInstance().isLightEdition())
    {
      GeneralPrefs.getInstance().setFrameSize(new Dimension(owner.frame.desktopPane.getSize().width,
                                              owner.frame.desktopPane.getSize().height));
    }
    else
    {
      // The split pane size is reduced by 10 in width and 2 in height before saving; for example,
      // 800x600 is stored as 790x598.
      GeneralPrefs.getInstance().setFrameSize(new Dimension(owner.frame.splitPane.getSize().width - 10,
                                              owner.frame.splitPane.getSize().height - 2));
    }
  }

}
