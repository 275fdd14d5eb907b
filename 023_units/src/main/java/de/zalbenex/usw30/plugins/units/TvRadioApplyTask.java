/*
 * Background step of TvRadioModeAction: with polling stopped it clears the twin's stream tab and
 * sends the already set tvRadioMode parameter with a false transfer flag, then restarts polling.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.Parameter;

final class TvRadioApplyTask
implements Runnable
{
  private Parameter parameter;
  private TvRadioModeAction owner;
  
  TvRadioApplyTask(TvRadioModeAction owner, Parameter parameter)
  {
    this.owner = owner;
    
    this.parameter = parameter;
  }
  
  public final void run()
  {
    this.owner.controller.stopPolling();
    this.owner.controller.clearStreamTabForTwin(this.owner.twin);
    
    this.parameter.transferToChannelUnit(this.owner.controller, false);
    
    this.owner.controller.startPolling();
  }
}
