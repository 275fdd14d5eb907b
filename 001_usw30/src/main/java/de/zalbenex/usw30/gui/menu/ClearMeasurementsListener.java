/*
 * Clears the measurements held by the global communication manager when the menu item fires.
 * Nothing is printed first, unlike PrintMeasurementsListener.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * This measurements listener clears all measurements.
 */
//////////////////////////////////////////////////////////////////////
final class ClearMeasurementsListener implements ActionListener {
	
	/**
	 * The controller argument is accepted but not stored.
	 */
	ClearMeasurementsListener(final ApplicationMenuController a_controller)
	{
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public final void actionPerformed(ActionEvent e) {
		GlobalCommManager.getInstance().clearMeasurements();
	}
}
