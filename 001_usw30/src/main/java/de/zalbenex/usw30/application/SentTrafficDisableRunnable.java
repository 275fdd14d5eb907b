package de.zalbenex.usw30.application;

/**
 * Runnable, das eine Komponente des Frames deaktiviert.
 * Es wird von {@link SentTrafficDisableTask} verwendet, um die Aktion durchzufuehren ohne die GUI zu blockieren.
 */
final class SentTrafficDisableRunnable
implements Runnable
{
  /** Der SentTrafficDisableTask, der dieses Runnable benutzt */
  private SentTrafficDisableTask owner;

  /**
   * Erzeugt ein Runnable um die Komponente zu deaktivieren.
   * 
   * @param pOwner Referenz auf das SentTrafficDisableTask-Objekt das das Runnable benutzt.
   */
  SentTrafficDisableRunnable(final SentTrafficDisableTask pOwner)
  {
    owner = pOwner;
  }
  
  /**
   * Deaktiviert die Komponente, sofern der Task nicht abgebrochen wurde.
   */
  public final void run()
  {
    // canceled is read only when this runs on the UI thread, so cancelling the task after queueing
    // still keeps trafficOutLabel enabled.
    if (!owner.canceled)
    {
      owner.frame.trafficOutLabel.setEnabled(false);
    }
  }
}
