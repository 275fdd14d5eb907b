package de.zalbenex.usw30.application;

/**
 * Runnable, das die Statuszeile aktualisiert.
 */
final class StatusLineRunnable
implements Runnable
{

  /** Text der Statuszeile */
  private String text;

  /** Status Text Attribut */
  private USW30Frame.StatusLineSeverity severity;

  /** UI */
  private USW30Frame frame;

  /**
   * Erzeugt ein Runnable das die Statuszeile auf der UI aktualisiert.
   * 
   * @param pFrame      Master-Applikationsframe.
   * @param pText       Status-Text
   * @param pAttribute  Status-Text-Attribut.
   */
  StatusLineRunnable(final USW30Frame pFrame,
                     final String pText,
                     final USW30Frame.StatusLineSeverity pAttribute)
  {
    frame = pFrame;
    text = pText;
    severity = pAttribute;
  }

  public final void run()
  {
    // Marking activity restarts the 5-second window after which StatusTimeoutRunnable puts "OK"
    // back.
    frame.statusLine.addItem(text, severity);
    frame.statusUpdateTimer.markActivity();
  }
}
