package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

/**
 * This class is used to asynchronously transfer the value of a parameter: It
 * can be executed in a separate thread by the
 * {@link AbstractUfoCompactControllerBase#THREAD_POOL} thread pool.
 * 
 */
final class DeferredLanguageTransfer implements Runnable
{
	private ActionEvent event;
	private Parameter parameter;
	private FrontendLanguageAction action;

	/**
	 * Constructor.
	 * 
	 * @param action
	 *            The Ufo313 language combo action the transfer is for
	 * @param event
	 *            The event that triggered the transfer
	 * @param param
	 *            The parameter that was changed
	 */
	DeferredLanguageTransfer( FrontendLanguageAction action, ActionEvent event, Parameter param )
	{
		this.action = action;
		this.event = event;
		this.parameter = param;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		// Holding pollLock for the whole transfer serialises it with other transfers on the same
		// controller.
		synchronized ( action.controller.pollLock )
		{
			// Polling is paused only for triggers other than syncEvent, which are the ones run
			// from the thread pool.
			boolean pausePolling = !UfoCompactControllerUFO313.syncEvent.equals( event );
			if ( pausePolling )
			{
				action.controller.stopPolling();
			}
			try
			{
				parameter.transferToChannelUnit( action.controller, false );

			}
			finally
			{
				// The finally block restarts polling even if transferToChannelUnit throws, so
				// polling is never left stopped.
				if ( pausePolling )
				{
					action.controller.startPolling();
				}
			}
		}
	}
}
