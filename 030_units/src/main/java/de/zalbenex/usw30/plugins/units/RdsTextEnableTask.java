package de.zalbenex.usw30.plugins.units;

/**
 * Enables or disables both RDS text fields of the tab selected when this task runs, using the
 * switch value captured by RdsSwitchTask.
 */
final class RdsTextEnableTask implements Runnable {

  // instance fields
  private byte rdsSwitchValue;
  private RdsSwitchTask listener;

  // constructors
  RdsTextEnableTask(RdsSwitchTask listener, byte rdsSwitchValue) {
    this.listener = listener;
    this.rdsSwitchValue = rdsSwitchValue;
  }

  // Runnable implementation
  @Override
  public final void run() {
    // the RDS text fields are enabled only for the switch value 2
    this.listener.listener.controller.frame.
        getStreamPanelObj(this.listener.listener.controller.frame.getSelectedTabIndex()).getRDSTextA().
        setEnabled(rdsSwitchValue == 2);
    // Field B follows the same rule as field A.
    this.listener.listener.controller.frame.
        getStreamPanelObj(this.listener.listener.controller.frame.getSelectedTabIndex()).getRDSTextB().
        setEnabled(rdsSwitchValue == 2);
  }
}
