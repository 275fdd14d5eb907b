/*
 * Copies input A's LO frequency selection and input frequency value into input B's view, and B's
 * control handles each value right after it is copied. Unlike the omega-resetting task, it leaves
 * the omega states and the polled GUI as they are.
 */
package de.zalbenex.usw30.plugins.units;

final class CopyLoAndInputFreqTask
  implements Runnable
{
  public final void run()
  {
    this.controller.getUnit().getSatControlElement(
      "inputSatControlB").getControl().getView().getLoFreqGroup()
      .setSelection(this.controller.getUnit()
      .getSatControlElement("inputSatControlA").getControl().getView()
      .getLoFreqGroup().getSelection());
    // B's LO selection is handled before the input frequency is copied, so the frequency is
    // handled after the LO change.
    this.controller.getUnit().getSatControlElement(
      "inputSatControlB").getControl().handleLOFreq();
    this.controller.getUnit().getSatControlElement(
      "inputSatControlB").getControl().getView().getInputFreqGroup()
      .setValue(this.controller.getUnit()
      .getSatControlElement("inputSatControlA").getControl().getView()
      .getInputFreqGroup().getValue());
    this.controller.getUnit().getSatControlElement(
      "inputSatControlB").getControl().handleInputFreq();
  }

  private UfoCompactControllerUFO394 controller;

  CopyLoAndInputFreqTask(UfoCompactControllerUFO394 controller)
  {
    this.controller = controller;
  }
}
