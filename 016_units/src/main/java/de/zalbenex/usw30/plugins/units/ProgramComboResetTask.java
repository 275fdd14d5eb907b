/*
 * Puts a twin's program and language combos back into the acquisition placeholder state and shows
 * "---" in the program field. The twin's busy counter is raised under the controller's monitor for
 * this time, so the combo actions ignore events caused by the reset. It is lowered in finally even
 * if a call throws.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class ProgramComboResetTask implements Runnable
{
	private GUIElement.TWIN twin;
	
	private UfoCompactControllerUFO313 controller;
	
	
	
	
	
	
	

	ProgramComboResetTask(final UfoCompactControllerUFO313 controller, final GUIElement.TWIN twin)
	{
		this.controller = controller;
		this.twin = twin;
	}
	
	
	
	@Override
	public final void run()
	{
		synchronized (this.controller) { this.controller.busyCounters[twin.getIndex()]++; }
		try
		{
			this.controller.frame.disableProgramCombo (this.twin, AbstractUfoCompactControllerBase.DO_ACQUISITION);
			this.controller.frame.disableLanguageCombo (this.twin, AbstractUfoCompactControllerBase.DO_ACQUISITION);
			this.controller.frame.getProgramTextfield (this.twin).setText ("---");
		}
		finally
		{
			synchronized (this.controller) { this.controller.busyCounters[twin.getIndex()]--; }
		}
	}
	
}
