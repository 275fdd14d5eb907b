/*
 * Applies a symbol rate to input B in three steps: the unit parameter, B's view field, and then
 * B's control handling.
 */
package de.zalbenex.usw30.plugins.units;

final class SymbolRateTask
  implements Runnable
{
  public final void run()
  {
    this.controller.getUnit().getParameter("inputSymbolRateB").setValue(
      this.symbolRate);
    // The view is set to the same value as the parameter, so handleSymbolRate sees both agree.
    this.controller.getUnit().getSatControlElement(
      "inputSatControlB").getControl().getView().getSymbolRateGroup()
      .setValue(this.symbolRate);
    this.controller.getUnit().getSatControlElement(
      "inputSatControlB").getControl().handleSymbolRate();
  }

  private float symbolRate;
  private UfoCompactControllerUFO394 controller;

  SymbolRateTask(UfoCompactControllerUFO394 controller, float symbolRate)
  {
    this.controller = controller;
    this.symbolRate = symbolRate;
  }
}
