/*
 * Reloads every tab of the UFO395 frame from the unit's parameters while events are suppressed, so
 * the actions that check the depth ignore the combo updates this causes.
 */
package de.zalbenex.usw30.plugins.units;

final class RefreshGuiTask
implements Runnable
{
  private UfoCompactControllerUFO395 controller;
  
  RefreshGuiTask(UfoCompactControllerUFO395 controller)
  {
    this.controller = controller;
  }
  
  public final void run()
  {
    synchronized (this.controller) { this.controller.eventSuppressionDepth += 1; }
    try
    {
      byte numSlots = ((Byte)this.controller.getUnit().getParameter("numCISlots").getValue()).byteValue();
      // The CI tab is enabled only when the control panel is connected and numCISlots is above
      // zero.
      this.controller.frame.setTabEnabledAt(this.controller.frame.getCiTabIndex(), (this.controller.getPortController().getControlPanel().isConnected()) && (numSlots > 0));
      
      this.controller.initGUIComponentsInternalInput();
      this.controller.initGUIComponentsInternalStream();
      this.controller.initGUIComponentsInternalOutput();
      this.controller.initGUIComponentsInternalExtras();
      
      this.controller.resetCiConfigParamValues();
      this.controller.updateAfterInputSwitchChange();
      this.controller.updatePollingGUIComponents();
      this.controller.ciConfigPanel.updateGuiValues();
    }
    finally
    {
        // Lowered in finally so a failing refresh cannot leave the actions muted.
        synchronized (this.controller) { this.controller.eventSuppressionDepth -= 1; }
    }
  }
}
