package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.util.Demultiplexer;
import de.zalbenex.usw30.common.SaveController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * Listener for a device entry of the System menu: closes the current system and connects to that device.<br>
 */
//////////////////////////////////////////////////////////////////////
final class DeviceHistoryListener implements ActionListener 
{
	/**
	 * ConnectHistoryDeviceRunnable reads this field as owner.owner.demultiplexer to get the host, port,
	 * netmask and serial of the next connection.
	 */
	final Demultiplexer demultiplexer;

	//////////////////////////////////////////////////////////////////
	/**
	 * Create this listener.
	 * @param a_demultiplexer	The given demultiplexer.
	 */
	//////////////////////////////////////////////////////////////////
	DeviceHistoryListener(final ApplicationMenuView a_view, final Demultiplexer a_demultiplexer) 
	{
		demultiplexer = a_demultiplexer;
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public final void actionPerformed(final ActionEvent e)
	{
		// The callback carries this listener so that the later close step can reach the
		// demultiplexer.
		CloseConfirmListener l = new CloseConfirmListener(this);
		
		// Closing goes through the save check first, and CloseConfirmListener then decides from
		// the pressed button whether to go on.
		SaveController.getInstance().checkForOK2Close(l);
	}
}
