package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;

import java.util.Iterator;
import java.util.Map;

//////////////////////////////////////////////////////////////////////
/**
 * Remove the currently selected carrier.
 */
//////////////////////////////////////////////////////////////////////
final class RemoveCarrierRunnable implements Runnable {
	
	private RemoveCarrierListener owner;
	
	//////////////////////////////////////////////////////////////////
	/**
	 * Use the given owner.
	 * @param a_owner
	 */
	//////////////////////////////////////////////////////////////////
	RemoveCarrierRunnable(final RemoveCarrierListener a_owner)
	{
		owner = a_owner;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * This runnable remove the carrier
	 */
	//////////////////////////////////////////////////////////////////
	public final void run()
	{
		// first the channel units belonging to this carrier have to be removed!
		Map targetUnits = owner.controller.carrierController.getTargetUnits();
		
        // Every key must be an Integer instance number, or the cast below throws
        // ClassCastException. With an empty map no event is fired, but the carrier is still
        // removed.
        for (Iterator it = targetUnits.keySet().iterator(); it.hasNext();)
        {
        	// fire remove event for every channel unit of the given carrier!
            Integer id = (Integer)it.next();
            int instance = id.intValue();
            
            USW30Frame.getInstance().fireSystemEvent(
            new SystemEvent(SystemEvent.Type.REMOVE_CHANNEL_UNIT,
				owner.controller.carrierController.getModuleCarrierNumber(), instance));
        }

		// This comes after all unit events, so unit listeners run while their carrier is still
		// registered.
		ApplicationAdapter.getInstance().getCarrierCompositionController().removeCarrier(owner.controller.carrierController);
	}

}
