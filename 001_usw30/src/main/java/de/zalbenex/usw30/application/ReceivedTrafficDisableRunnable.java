package de.zalbenex.usw30.application;

/**
 * Runnable, das eine Komponente des Frames deaktiviert.
 * Es wird von {@link ReceivedTrafficDisableTask} verwendet, um die Aktion durchzufuehren ohne die GUI zu blockieren.
 */
final class ReceivedTrafficDisableRunnable
implements Runnable
{
  /** Der ReceivedTrafficDisableTask, der dieses Runnable benutzt */
  private ReceivedTrafficDisableTask owner;

  /**
   * Erzeugt ein Runnable um die Komponente zu deaktivieren.
   * 
   * @param pOwner Referenz auf das ReceivedTrafficDisableTask-Objekt das das Runnable benutzt.
   */
  ReceivedTrafficDisableRunnable(final ReceivedTrafficDisableTask pOwner)
  {
    owner = pOwner;
  }
  
  /**
   * Deaktiviert die Komponente, sofern der Task nicht abgebrochen wurde.
   */
  public final void run()
  {
    // canceled is read when the runnable runs, so cancelling after it was queued still keeps the
    // label enabled.
    if (!owner.canceled)
    {
      owner.frame.trafficInLabel.setEnabled(false);
    }
  }
}
