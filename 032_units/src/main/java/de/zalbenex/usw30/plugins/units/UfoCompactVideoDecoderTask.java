package de.zalbenex.usw30.plugins.units;

/**
 * Task performed when video decoder selection changes value.
 */
final class UfoCompactVideoDecoderTask implements Runnable
{

  private UfoCompactVideoDecoderListener videoDecoderListener;

  UfoCompactVideoDecoderTask(UfoCompactVideoDecoderListener listener)
  {
    this.videoDecoderListener = listener;
  }

  /**
   * Run the task.
   */
  public final void run()
  {
    // Called on a pool thread, with the controller taken from the listener field rather than from
    // the event.
    this.videoDecoderListener.controller.syncVideoDecoder();
    return;
  }
}
