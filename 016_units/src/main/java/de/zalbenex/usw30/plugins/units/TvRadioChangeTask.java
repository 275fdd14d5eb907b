/*
 * Sends the two per-frontend TV/radio mode parameters to the unit, parameter before parameter1,
 * while holding the controller's poll lock. Polling is stopped first and restarted in finally
 * unless the event is syncEvent, in which case polling is not touched. The twin's stream tab is
 * cleared once before the lock is taken and again inside it.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

final class TvRadioChangeTask implements Runnable
{
	
	private ActionEvent event;
	
	private Parameter parameter;
	
	private Parameter parameter1;
	
	private TvRadioComboAction owner;
	
	
	
	
	TvRadioChangeTask (final TvRadioComboAction o,
			final ActionEvent e,
			final Parameter p,
			final Parameter p1)
	{
		this.owner = o;
		this.event = e;
		this.parameter = p;
		this.parameter1 = p1;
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
				this.parameter.transferToChannelUnit (this.owner.controller, false);
				this.parameter1.transferToChannelUnit (this.owner.controller, false);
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
