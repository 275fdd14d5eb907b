package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;

//////////////////////////////////////////////////////////////////////
/**
 * Shutdown the whole system.
 */
//////////////////////////////////////////////////////////////////////
final class ShutdownSystemRunnable implements Runnable
{
	//////////////////////////////////////////////////////////////////
	/**
	 * Create this close system class using the given owner.
	 * @param a_owner
	 */
	//////////////////////////////////////////////////////////////////
	ShutdownSystemRunnable(final ShutdownListener a_owner)
	{
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Close the system and remove all carriers.
	 */
	//////////////////////////////////////////////////////////////////
	public final void run()
	{
		// fire close event
		USW30Frame.getInstance().fireSystemEvent(
				new SystemEvent(SystemEvent.Type.CLOSE_SYSTEM));

		// This runs after CLOSE_SYSTEM is fired, so listeners handling that event run while the
		// carriers still exist. Unlike ConnectHistoryDeviceRunnable, no new connection is started
		// afterwards.
		ApplicationAdapter.getInstance().getCarrierCompositionController().removeAllCarriers();
	}
}
