/*
 * Sends a changed frontend number parameter to the unit while holding the controller's poll lock.
 * For any event other than the shared syncEvent, polling is stopped first and restarted in
 * finally, so it resumes even if the transfer throws; for syncEvent polling is left untouched.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

final class FrontendChangeTask implements Runnable
{
	
	private ActionEvent event;
	
	private Parameter parameter;
	
	private FrontendComboAction owner;
	
	
	
	FrontendChangeTask (final FrontendComboAction owner,
			final ActionEvent e,
			final Parameter p)
	{
		this.owner = owner;
		this.event = e;
		this.parameter = p;
	}
	
	
	
	@Override
	public final void run()
	{
		this.owner.controller.clearStreamTabForTwin (this.owner.twin);
		synchronized (this.owner.controller.pollLock)
		{
			if (UfoCompactControllerUFO313.syncEvent.equals (this.event) == false)
			{
				this.owner.controller.stopPolling();
			}
			try
			{
				this.owner.controller.clearStreamTabForTwin (this.owner.twin);
				this.owner.controller.updateFrontendComboTooltips();
				this.parameter.transferToChannelUnit (this.owner.controller, false);
			}
			finally
			{
				if (UfoCompactControllerUFO313.syncEvent.equals (this.event) == false)
				{
					this.owner.controller.startPolling();
				}
			}
		}
	}
	
}
