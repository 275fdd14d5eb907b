package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Read-out new value of current parameters on UFO-Device.
 */
final class TransponderChangedRunnable implements Runnable {

  private GUIElement.TWIN twin;
  private UfoCompactControllerUFO372TP controller;

  /**
   * Polls one twin only; PollingGUIUpdateRunnable covers A and B in one run.
   */
  TransponderChangedRunnable(UfoCompactControllerUFO372TP controller, GUIElement.TWIN twin) {
    this.controller = controller;
    this.twin = twin;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // Update current GUI (already) displayed components.
    controller.updatePollingGUIComponents(twin, false);
  }

}
