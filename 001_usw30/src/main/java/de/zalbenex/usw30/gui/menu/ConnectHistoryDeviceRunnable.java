/*
 * Tears down the current system and reconnects to the demultiplexer held by the
 * DeviceHistoryListener two owners up. It fires CLOSE_SYSTEM, removes all carriers, refreshes the
 * enabled state of menu and toolbar, and stores an Ethernet connection built from the
 * demultiplexer's host, port, netmask and serial number. Last, it starts the remote connection.
 * CloseConfirmListener creates it when button 0 is pressed.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.GuiEnDisabler;

//////////////////////////////////////////////////////////////////////
/**
 * Close system and enable another connection.
 */
//////////////////////////////////////////////////////////////////////
final class ConnectHistoryDeviceRunnable implements Runnable
{
	/**
	 * Reached as owner.owner.demultiplexer for the connection data.
	 */
	private CloseConfirmListener owner;
	
	//////////////////////////////////////////////////////////////////
	/**
	 * Create this close system class using the given owner.
	 * @param a_owner	The given owner.
	 */
	//////////////////////////////////////////////////////////////////
	ConnectHistoryDeviceRunnable(final CloseConfirmListener a_owner)
	{
		owner = a_owner;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Close the system and connect to the given demultiplexer.
	 */
	//////////////////////////////////////////////////////////////////
	public final void run()
	{
		// sleep for 250 millis
		try
		{
			// Waits 250 ms before closing; an interrupt only cuts the wait short, and the
			// remaining steps still run.
			Thread.sleep(250);
		}
		catch(final InterruptedException e)
		{
		}
		
		// fire close event
		USW30Frame.getInstance().fireSystemEvent(
				new SystemEvent(SystemEvent.Type.CLOSE_SYSTEM));

		// remove all carriers
		USW30Frame.getInstance().getCarrierCompositionController().removeAllCarriers();
		
		// en/disable menu and toolbar
		GuiEnDisabler.getInstance().update();
		
		// Every connection setting is stored before initiateRemoteConnection is called at the end.
		GeneralPrefs.getInstance().setConnectionTarget(UfoConnectionTarget.UFX314);
		GeneralPrefs.getInstance().setConnectionType(UfoConnectionType.ETHERNET);
		// Host, port, netmask and serial number all come from the same demultiplexer object.
		ApplicationAdapter.getInstance().setEthernetHostName(owner.owner.demultiplexer.getHostNameOrIpAddress());
		ApplicationAdapter.getInstance().setEthernetPortNumber(owner.owner.demultiplexer.getPort());
		ApplicationAdapter.getInstance().setEthernetNetmask(owner.owner.demultiplexer.getNetmask());
		ApplicationAdapter.getInstance().setSerialNumber(owner.owner.demultiplexer.getSerial());
		
		// Called with false; what the flag selects is decided inside USW30Application.
		USW30Application.getInstance().initiateRemoteConnection(false);
	}
}
