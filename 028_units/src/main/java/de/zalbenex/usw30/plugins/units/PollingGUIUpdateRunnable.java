package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Read-out new value of current parameters on UFO-Device.
 */
final class PollingGUIUpdateRunnable implements Runnable {
  
  private UfoCompactControllerUFO372TP outerClass;
  
  PollingGUIUpdateRunnable(UfoCompactControllerUFO372TP upcc) {
    this.outerClass = upcc;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // Update current GUI (already) displayed components.
    outerClass.updatePollingGUIComponents(GUIElement.TWIN.A, false);
    // Polls twin B after twin A in the same run, like two TransponderChangedRunnable runs.
    outerClass.updatePollingGUIComponents(GUIElement.TWIN.B, false);
  }
  
};
