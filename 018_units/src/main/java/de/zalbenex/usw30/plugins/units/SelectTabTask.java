package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Wählt den Tab von Tuner I aus.
 */
final class SelectTabTask
	implements java.lang.Runnable
{
	private UfoCompactControllerUFO394 controller;
	
	/**
	 * @param controller Mutter
	 */
	SelectTabTask( UfoCompactControllerUFO394 controller )
	{
		this.controller = controller;
	}
	

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		// controller.frame must already exist, which means CreateFrameTask must have run first.
		controller.frame.selectTab( TWIN.A.getIndex() );
	}
	
}
