/*
 * Re-initialises the GUI components of tuner A, then tuner B, and resets the CI config parameter
 * values. It then refreshes the input-switch-dependent and polling components. The CI config
 * panel's values are updated as the final step.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Initialisiert die GUI-Komponenten beider Tuner neu.
 */
final class ReinitGuiTask
	implements Runnable
{
	private UfoCompactControllerUFO394 controller;

	ReinitGuiTask( UfoCompactControllerUFO394 controller )
	{
		this.controller = controller;
	}
	

	@Override
	public final void run()
	{
		controller.initGUIComponentsInternal( TWIN.A );
		controller.initGUIComponentsInternal( TWIN.B );
		controller.resetCIConfigParamValues();
		
		controller.updateAfterInputSwitchChange();
		controller.updatePollingGUIComponents();

		controller.ciConfigPanel.updateGuiValues();
	}
}
