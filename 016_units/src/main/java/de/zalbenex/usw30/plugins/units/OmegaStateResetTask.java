/*
 * Clears one twin's omega state by setting its OMEGASTATE parameter, named by base name plus twin
 * name, to zero, then refreshes the polled GUI components so the cleared value is shown at once.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;

final class OmegaStateResetTask implements Runnable
{
	private GUIElement.TWIN twin;
	
	private UfoCompactControllerUFO313 controller;
	
	
	
	
	
	
	

	OmegaStateResetTask(final UfoCompactControllerUFO313 controller, final GUIElement.TWIN twin)
	{
		this.controller = controller;
		this.twin = twin;
	}
	
	
	
	@Override
	public final void run()
	{
		final Parameter param = this.controller.getUnit().getParameter ( UfoCompactParameterNamesUFO313.OMEGASTATE.getName (this.twin.getName()) );
		param.setValue ((byte)0);
		this.controller.updatePollingGUIComponents();
	}
	
}
