package de.zalbenex.usw30.application;

/**
 * Runnable, das eine Aktion des Frames auf der UI ausfuehrt.
 */
final class FrameUpdateRunnable
implements Runnable
{

  /** UI */
  private USW30Frame frame;

  /**
   * Erzeugt ein Runnable das asynchron auf der UI ausgefuehrt werden kann.
   * 
   * @param pFrame Master-Applikationsframe.
   */
  FrameUpdateRunnable(final USW30Frame pFrame)
  {
    frame = pFrame;
  }

  public final void run()
  {
    // Delegates to the frame. This class only carries the frame reference onto the UI thread.
    frame.initView();
  }
}
