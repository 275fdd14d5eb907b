package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Read-out new value of current parameters on UFO-Device.
 */
final class TransponderChangedRunnable implements Runnable {

  private GUIElement.TWIN twin;
  private UfoCompactControllerUFO372TP outerClass;

  /**
   * Polls one twin only; PollingGUIUpdateRunnable covers A and B in one run.
   */
  TransponderChangedRunnable(UfoCompactControllerUFO372TP outerClass, GUIElement.TWIN twin) {
    this.outerClass = outerClass;
    this.twin = twin;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // Update current GUI (already) displayed components.
    outerClass.updatePollingGUIComponents(twin, false);
  }

};
