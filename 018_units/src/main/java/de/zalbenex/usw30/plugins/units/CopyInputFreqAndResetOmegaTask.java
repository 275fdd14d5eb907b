/*
 * Makes satellite input B follow input A: A's input frequency is copied into B's view and B's
 * control handles it, then both omega state parameters are reset to zero and the polled GUI
 * components are refreshed.
 */
package de.zalbenex.usw30.plugins.units;

final class CopyInputFreqAndResetOmegaTask
  implements Runnable
{
  public final void run()
  {
    this.controller.getUnit().getSatControlElement(
      "inputSatControlB").getControl().getView().getInputFreqGroup()
      .setValue(this.controller.getUnit()
      .getSatControlElement("inputSatControlA").getControl().getView()
      .getInputFreqGroup().getValue());
    this.controller.getUnit().getSatControlElement(
      "inputSatControlB").getControl().handleInputFreq();
    // B's LO frequency is handled again after the new input frequency is handled.
    this.controller.getUnit().getSatControlElement(
      "inputSatControlB").getControl().handleLOFreq();
    this.controller.getUnit().getParameter("omegaStateA")
      .setValue((byte) 0);
    this.controller.getUnit().getParameter("omegaStateB")
      .setValue((byte) 0);
    // Runs last, so the refresh sees both omega states already at zero.
    this.controller.updatePollingGUIComponents();
  }

  private UfoCompactControllerUFO394 controller;

  CopyInputFreqAndResetOmegaTask(UfoCompactControllerUFO394 controller)
  {
    this.controller = controller;
  }
}
