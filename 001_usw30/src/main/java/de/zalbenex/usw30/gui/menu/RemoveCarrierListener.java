/*
 * Hands the removal of a carrier to the application's executor. RemoveCarrierRunnable reads the
 * carrier through controller.carrierController and does the work, so this listener only keeps the
 * popup menu controller.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * Remove a carrier.
 */
//////////////////////////////////////////////////////////////////////
final class RemoveCarrierListener implements ActionListener 
{
	/**
	 * Read by RemoveCarrierRunnable as owner.controller.
	 */
	final CarrierPopupMenuController controller;
	
	//////////////////////////////////////////////////////////////////
	/**
	 * Create this listener using the given controller.
	 * @param a_controller	The controller.
	 */
	//////////////////////////////////////////////////////////////////
	RemoveCarrierListener(final CarrierPopupMenuController a_controller)
	{
		controller = a_controller;
	}
	
	//////////////////////////////////////////////////////////////////
	/*
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	//////////////////////////////////////////////////////////////////
	public final void actionPerformed(final ActionEvent e)
	{
		RemoveCarrierRunnable r = new RemoveCarrierRunnable(this);

		// The removal runs through executeRunnable rather than inside this event call.
		USW30Application.getInstance().executeRunnable(r);
	}
}
