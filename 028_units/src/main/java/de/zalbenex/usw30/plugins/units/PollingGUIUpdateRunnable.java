package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Read-out new value of current parameters on UFO-Device.
 */
final class PollingGUIUpdateRunnable implements Runnable {
  
  private UfoCompactControllerUFO372TP controller;
  
  PollingGUIUpdateRunnable(UfoCompactControllerUFO372TP controller) {
    this.controller = controller;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // Update current GUI (already) displayed components.
    controller.updatePollingGUIComponents(GUIElement.TWIN.A, false);
    // Polls twin B after twin A in the same run, like two TransponderChangedRunnable runs.
    controller.updatePollingGUIComponents(GUIElement.TWIN.B, false);
  }
  
}
