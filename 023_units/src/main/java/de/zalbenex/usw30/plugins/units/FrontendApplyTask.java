/*
 * Background step of FrontendNumberAction: with polling stopped it clears the twin's stream tab,
 * refreshes the frontend tooltips and sends the already updated frontend parameter, then restarts
 * polling.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.Parameter;

final class FrontendApplyTask
implements Runnable
{
  private Parameter parameter;
  private FrontendNumberAction owner;
  
  FrontendApplyTask(FrontendNumberAction owner, Parameter parameter)
  {
    this.owner = owner;
    
    this.parameter = parameter;
  }
  
  public final void run()
  {
      this.owner.controller.stopPolling();
      this.owner.controller.clearStreamTabForTwin(this.owner.twin);
      this.owner.controller.updateFrontendComboTooltips();
      // The transfer flag is false here for real and dummy events alike.
      this.parameter.transferToChannelUnit(this.owner.controller, false);
      this.owner.controller.startPolling();
  }
}
