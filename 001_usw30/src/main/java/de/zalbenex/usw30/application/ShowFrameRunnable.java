/*
 * Makes the application frame visible, then updates which components are enabled, and finally adds
 * "OK" to the status line, in that order.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.usw30.gui.GuiEnDisabler;

final class ShowFrameRunnable
implements Runnable
{
  private USW30Frame frame;

  ShowFrameRunnable(final USW30Frame pFrame)
  {
    frame = pFrame;
  }

  public final void run()
  {
    // Show frame:
    frame.setVisible(true);

    // Disable/enable components:
    GuiEnDisabler.getInstance().update();

    // Mark application as ready:
    frame.statusLine.addItem("OK");
  }
}
