package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

/**
 * Transfers the value of a changed parameter to the channel unit, pausing the
 * polling for asynchronous events.
 * 
 */
final class DeferredParameterTransfer implements Runnable
{
	private ActionEvent event;
	private Parameter parameter;
	private ProgramComboAction owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 *            The program combo action the transfer is for
	 * @param event
	 *            The event that triggered the transfer
	 * @param param
	 *            The parameter that was changed
	 */
	DeferredParameterTransfer( ProgramComboAction owner, ActionEvent event, Parameter param )
	{
		this.owner = owner;
		this.event = event;
		this.parameter = param;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		// Holding pollLock for the whole transfer serialises it with any other code that locks the
		// same object on this controller.
		synchronized ( owner.controller.pollLock )
		{
			// A syncEvent trigger runs in the caller's thread and leaves polling as it is; any
			// other event pauses polling for the transfer.
			boolean pausePolling = !UfoCompactControllerUFO313.syncEvent.equals( event );
			if ( pausePolling )
			{
				owner.controller.stopPolling();
			}
			try
			{
				parameter.transferToChannelUnit( owner.controller, false );

			}
			finally
			{
				// The finally block restarts polling even if the transfer throws.
				if ( pausePolling )
				{
					owner.controller.startPolling();
				}
			}
		}
	}

}
