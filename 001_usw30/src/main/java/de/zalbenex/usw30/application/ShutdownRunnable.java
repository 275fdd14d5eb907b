package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.application.event.SystemEvent;

/**
 * Runnable, das das Beenden der Anwendung durchfuehrt.
 */
final class ShutdownRunnable
implements Runnable
{

  /** Master-Applikationsframe. */
  final USW30Frame frame;

  /**
   * Erzeugt ein Runnable, das zum Beenden des Programms verwendet wird.
   * 
   * @param pFrame Master-Applikationsframe. Ueber ihn kann z.B. auf andere UI Komponenten
   *        zugegriffen werden.
   */
  ShutdownRunnable(final USW30Frame pFrame)
  {
    frame = pFrame;
  }

  /**
   * Listeners hear CLOSE_SYSTEM first. Then background work, carriers and the remote connection
   * stop, and only afterwards is frame state saved and the frame hidden.
   */
  public final void run()
  {
    final USW30Frame appFrame = USW30Frame.getInstance();
    
    appFrame.fireSystemEvent(new SystemEvent(SystemEvent.Type.CLOSE_SYSTEM));
    
    // Entfernt den Hintergrund-Scheduler (sofern einer existiert)
    if (frame.backgroundScheduler != null)
    {
      // The listener is removed before cancelling, so the scheduler gets no further system events.
      frame.removeSystemEventListener(frame.backgroundScheduler);
      frame.backgroundScheduler.cancel();
    }

    // Stelle sicher, dass sich alle Carrier ordnungsgemäß schließen.:
    frame.getCarrierCompositionController().removeAllCarriers();

    USW30Application.getInstance().closeRemoteConnection(true);

    // Saving is handed to InvocationUtility, so it may run after the steps below.
    final SaveFrameStateRunnable saveStatus = new SaveFrameStateRunnable(this);
    InvocationUtility.invokeASAP(saveStatus); // Speichere Frame-Status.

    frame.taskScheduler.cancel(); // Scheduler fuer Timer beenden.
    frame.statusUpdateTimer.requestStop(); // Beendet Timer-Thread f. das Zuruecksetzen des Statustextes.

    // Warte, bis alle Threads beendet sind.
    USW30Application.getInstance().waitForStopingThreads();

    USW30Frame.instance = null;

    final HideFrameRunnable hider = new HideFrameRunnable(this);
    InvocationUtility.invokeASAP(hider); // Verstecke Frame.
  }

}
