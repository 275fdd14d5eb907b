/*
 * Hands the shutdown to ShutdownSystemRunnable on the application's executor, which fires
 * CLOSE_SYSTEM and removes all carriers.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * Listener for shutdown unit.
 */
//////////////////////////////////////////////////////////////////////
final class ShutdownListener implements ActionListener 
{
	//////////////////////////////////////////////////////////////////
	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public final void actionPerformed(final ActionEvent e) 
	{
		ShutdownSystemRunnable r = new ShutdownSystemRunnable(this);
		
		USW30Application.getInstance().executeRunnable(r);
	}

	/**
	 * Takes no controller, unlike most listeners here.
	 */
	ShutdownListener() 
	{
	}
}
