package de.zalbenex.usw30.plugins.units;

final class LoFrequencyTask implements Runnable {

  /** 
   * Referenz auf den Listener.
   */
  private LoFrequencyListener listener;

  /**
   * Konstruktor.
   * 
   * @param listener Referenz auf den Listener.
   */
  LoFrequencyTask(final LoFrequencyListener listener) {
    this.listener = listener;
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run() {
    // The LO frequency is applied first, so the check below sees its current value.
    listener.controller.applyLoFrequency(listener.index);
    // Eingangsfrequenz nur bei LO-Frequenz ungleich 0 setzen
    final int value = ((Integer) listener.controller.getUnit().getParameter("loFrequency").getValue()).intValue();
    if (value != 0) {
      listener.controller.applyInputFrequency(listener.index);
    }
  }

}
