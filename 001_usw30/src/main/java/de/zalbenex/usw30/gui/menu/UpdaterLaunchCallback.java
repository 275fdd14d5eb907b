/*
 * Callback for the UPDATER launch that undoes the frame disabling done before the launch. When the
 * launched application exits, the frame is re-enabled and brought to the front. On
 * prepareShutdown, the frame is re-enabled and the application is closed.
 */
package de.zalbenex.usw30.gui.menu;

import com.install4j.api.launcher.ApplicationLauncher;

import de.zalbenex.usw30.application.USW30Frame;

final class UpdaterLaunchCallback
  implements ApplicationLauncher.Callback {
  UpdaterLaunchCallback(final UpdaterLaunchListener inOuter)
  {
  }
  
  public final void prepareShutdown() {
    USW30Frame.getInstance().setEnabled(true);
    USW30Frame.getInstance().closeApplication();
  }

  @Override
  public final void exited(final int inExitValue)
  {
    USW30Frame.getInstance().setEnabled(true);
    USW30Frame.getInstance().toFront();
  }
}
