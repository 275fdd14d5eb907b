/*
 * Sheet button callback that starts the unit removal chain RemoveUnitsRunnable, then
 * CloseUnitControllersRunnable, with the pressed index. Pressing button 2 starts nothing.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Application;

import java.util.List;

//////////////////////////////////////////////////////////////////////
/**
 * Listener to fire if button is pressed.
 */
//////////////////////////////////////////////////////////////////////

final class RemoveUnitsButtonListener implements IPressButtonListener
{
	/**
	 * Carrier controllers whose units are closed; CloseUnitControllersRunnable casts each entry to
	 * ICarrierController.
	 */
	final List units;
	/**
	 * Gets the final close callback, or buttonPressed(0) if no unit exists.
	 */
	final IPressButtonListener listener;
	
	RemoveUnitsButtonListener(final ApplicationMenuController a_controller, final List a_units, final IPressButtonListener a_listener)
	{
		units = a_units;
		listener = a_listener;
	}

	public final void buttonPressed(final int a_index)
	{
		// ignore button 2
		if (a_index == 2)
		{
			return;
		}

		final RemoveUnitsRunnable r = new RemoveUnitsRunnable(this, a_index);

		USW30Application.getInstance().executeRunnable(r);
	}
}
