package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Application;

//////////////////////////////////////////////////////////////////////
/**
 * Callback for close confirm.
 */
//////////////////////////////////////////////////////////////////////
final class CloseConfirmListener implements IPressButtonListener
{
	/**
	 * Kept so that ConnectHistoryDeviceRunnable can reach owner.demultiplexer.
	 */
	final DeviceHistoryListener owner;
	
	//////////////////////////////////////////////////////////////////
	/**
	 * The given owner.
	 * @param a_owner
	 */
	//////////////////////////////////////////////////////////////////
	CloseConfirmListener(final DeviceHistoryListener a_owner)
	{
		owner = a_owner;
	}
	
	//////////////////////////////////////////////////////////////////
	/*
	 * @see IPressButtonListener#buttonPressed(int)
	 */
	//////////////////////////////////////////////////////////////////
	public final void buttonPressed(final int a_index)
	{
		// Only index 0 starts the close; any other index leaves the current system open.
		if (a_index == 0)
		{
			// did the user push the OK button ?
			ConnectHistoryDeviceRunnable r = new ConnectHistoryDeviceRunnable(this);
			
			// The close sequence is passed to the application's executor instead of running inside
			// this callback.
			USW30Application.getInstance().executeRunnable(r);
		}
	}
}
