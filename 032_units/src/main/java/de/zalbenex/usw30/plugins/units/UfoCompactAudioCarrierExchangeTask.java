package de.zalbenex.usw30.plugins.units;

/**
 * Task performed when audio carrier exchange selection changes value.
 */
final class UfoCompactAudioCarrierExchangeTask implements Runnable
{

  private UfoCompactAudioCarrierExchangeListener audioCarrierExchangeListener;

  UfoCompactAudioCarrierExchangeTask(UfoCompactAudioCarrierExchangeListener listener)
  {
    this.audioCarrierExchangeListener = listener;
  }

  /**
   * Run the task.
   */
  public final void run()
  {
    // Executes on a pool thread, so the controller sync runs outside the Swing event thread.
    this.audioCarrierExchangeListener.controller.syncAudioCarrierExchange();
    return;
  }

}
