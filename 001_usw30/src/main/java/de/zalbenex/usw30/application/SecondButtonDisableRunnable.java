package de.zalbenex.usw30.application;

/**
 * Runnable, das eine Komponente des Frames deaktiviert.
 * Es wird von {@link SecondButtonDisableTask} verwendet, um die Aktion durchzufuehren ohne die GUI zu blockieren.
 */
final class SecondButtonDisableRunnable
implements Runnable
{
  /** Der SecondButtonDisableTask, der dieses Runnable benutzt */
  private SecondButtonDisableTask owner;

  /**
   * Erzeugt ein Runnable um die Komponente zu deaktivieren.
   * 
   * @param pOwner Referenz auf das SecondButtonDisableTask-Objekt das das Runnable benutzt.
   */
  SecondButtonDisableRunnable(final SecondButtonDisableTask pOwner)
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
