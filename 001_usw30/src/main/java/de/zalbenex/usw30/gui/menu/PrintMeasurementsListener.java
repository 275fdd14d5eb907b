/*
 * Prints the global communication manager's measurements and then clears them. Each click
 * therefore reports only values gathered since the previous print or clear.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * Listener for printing measurement values and clear the values.
 */
//////////////////////////////////////////////////////////////////////
final class PrintMeasurementsListener implements ActionListener {
	
	PrintMeasurementsListener(final ApplicationMenuController a_controller)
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
		GlobalCommManager.getInstance().printMeasurements();
		// Clearing comes after printing; in the reverse order the print would run on values
		// already cleared.
		GlobalCommManager.getInstance().clearMeasurements();
	}
}
