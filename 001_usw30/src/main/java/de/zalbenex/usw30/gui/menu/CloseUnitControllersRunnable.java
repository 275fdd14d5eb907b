/*
 * Closes the GUI controller of every target unit on every carrier in the owner's unit list. The
 * completion listener goes only to the last unit of each carrier. If no unit is found at all, the
 * listener is called directly with button 0.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.Iterator;
import java.util.Map;

//////////////////////////////////////////////////////////////////////
/**
 * Runnable to run in EDT.
 */
//////////////////////////////////////////////////////////////////////
final class CloseUnitControllersRunnable implements Runnable
{
	private RemoveUnitsRunnable owner;
	
	CloseUnitControllersRunnable(final RemoveUnitsRunnable a_owner)
	{
		owner = a_owner;
	}
	
	public final void run()
	{
		boolean done = false;
		
		for (int i=0; i<owner.owner.units.size(); i++)
		{
			// Each list entry is cast to ICarrierController; any other type throws
			// ClassCastException.
			final ICarrierController carrier = (ICarrierController)owner.owner.units.get(i);
			final Map map = carrier.getTargetUnits();
			
			for (Iterator it = map.values().iterator(); it.hasNext();)
			{
				final USW30PortController c = (USW30PortController)it.next();
				final AbstractUfoCompactControllerBase guiController = c.getGUIController();
				
				// For example, a carrier with three units gets null, null and then the listener,
				// so the listener is called once per carrier that has units.
				if (it.hasNext())
				{
					guiController.actionCloseButton(owner.index, null);
				}
				else
				{
					guiController.actionCloseButton(owner.index, owner.owner.listener);
					
					done = true;
				}
			}
		}
		
		// done stays false only when no carrier had a target unit, which includes an empty unit
		// list.
		if (!done)
		{
			// no unit was closed, so notify the listener directly
			owner.owner.listener.buttonPressed(0);
		}
	}
}
