package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

/**
 * Clears one frontend's lock flag and the omega state of every twin whose frontend number equals
 * that frontend's index.
 */
final class FrontendLockResetTask implements Runnable
{
	private GUIElement.TWIN twin;
	
	private int count;
	
	private UfoCompactControllerUFO313 controller;
	
	
	
	
	
	
	

	FrontendLockResetTask(final UfoCompactControllerUFO313 controller, final GUIElement.TWIN twin, final int count)
	{
		this.controller = controller;
		this.twin = twin;
		this.count = count;
	}
	
	
	
	@Override
	public final void run()
	{
		Parameter param;
		// This key is built from the twin's description, whereas the other keys here use its name.
		param = this.controller.getUnit().getParameter ( UfoCompactParameterNamesUFO313.FRONTENDLOCKED.getName (this.twin.getDescription()));
		param.setValue ((byte)0);
		// Reset the omega state of every twin that is fed by this frontend:
		// Only twin indices 0 to count-1 are checked. Twins beyond count keep their omega state.
		for (int i = 0; i < count; i++)
		{
			final GUIElement.TWIN _currentTwin = GUIElement.TWIN.getTwinForIndex (i);
			// A twin is fed by this frontend when its stored frontend number equals this twin's
			// index.
			final int _frontendNumber = ((Byte)this.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.FRONTENDNUMBER.getName (_currentTwin.getName())).getValue()).byteValue();
			if (_frontendNumber == twin.getIndex())
			{
			final Parameter _parameter = this.controller.getUnit().getParameter ( UfoCompactParameterNamesUFO313.OMEGASTATE.getName (_currentTwin.getName()) );
			  _parameter.setValue ((byte)0);
			}
		}
		this.controller.updatePollingGUIComponents();
	}
	
}
