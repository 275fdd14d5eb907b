package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.application.USW30Application;

/**
 * Fills every GUI component from the current parameter values while all listeners are muted.
 */
final class ControllerInitTask implements Runnable
{
	
	private UfoCompactControllerUFO313 controller;
		
	
	ControllerInitTask (final UfoCompactControllerUFO313 controller)
	{
		this.controller = controller;
	}

	@Override
	public final void run()
	{
		//--------------------------------------------------------------------
		// We increase the "busy" flags to prevent all listeners from acting
		// on events caused by this setup task:
		//--------------------------------------------------------------------
		for (int i = 0; i < this.controller.busyCounters.length; i++)
		{
			synchronized (this.controller) { this.controller.busyCounters[i]++; }
		}
		// The matching decrement is in finally, so a failing setup step cannot leave listeners
		// muted for good.
		try
		{
			//----------------------------------------------------------------
			// In test mode the CI tab is only enabled if connected and at
			// least one CI slot is present:
			//----------------------------------------------------------------
			if (USW30Application.getInstance().isTestEnabled() == true)
			{
				// Compared as a signed byte, so a reported count above 127 is treated as negative
				// and keeps the tab disabled.
				final byte numCISlots = ( (Byte) this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.NUMCISLOTS.getName()).getValue()).byteValue();
				
				this.controller.frame.setTabEnabledAt
				(
					  this.controller.frame.getCiTabIndex()
					, this.controller.getPortController().getControlPanel().isConnected() == true && numCISlots > 0
				);
			}
			
			//----------------------------------------------------------------
			// Now we prepare the GUI components:
			//----------------------------------------------------------------
			this.controller.initGUIComponentsInternalInput();
			this.controller.initGUIComponentsInternalStream();
			this.controller.initGUIComponentsInternalOutput();
			this.controller.initGUIComponentsInternalExtras();
			
			// We reset default values for all parameters for the CI config panel 
			this.controller.resetCiConfigParamValues();
			
			// to fill the values in the CI config panel we do the update after reset
			this.controller.updateAfterInputSwitchChange();
			
			// Update all values in GUI
			this.controller.updatePollingGUIComponents();
			// The CI panel is refreshed last, after its parameters have been reset and reloaded,
			// so it shows the new values.
			this.controller.ciConfigPanel.updateGuiValues();
			
						
		}
		finally
		{
			//----------------------------------------------------------------
			// After the preparations are done, we clear the "busy" flags
			// to allow all listeners to work normally again...
			//----------------------------------------------------------------
			for (int i = 0; i < this.controller.busyCounters.length; i++)
			{
				// This exactly balances the increment above. Because the counters nest, a twin
				// another task has marked busy stays busy.
				synchronized (this.controller) { this.controller.busyCounters[i]--; }
			}
		}

	}
	
}
