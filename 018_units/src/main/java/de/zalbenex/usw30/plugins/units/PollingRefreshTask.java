/*
 * A Runnable that only calls the controller's `updatePollingGUIComponents`, so that refresh can be
 * passed anywhere a Runnable is expected.
 */
package de.zalbenex.usw30.plugins.units;

/**
 * Aktualisiert die Polling-GUI-Komponenten des Controllers.
 */
final class PollingRefreshTask
	implements Runnable
{
	private UfoCompactControllerUFO394 controller;

	PollingRefreshTask( UfoCompactControllerUFO394 controller )
	{
		this.controller = controller;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		controller.updatePollingGUIComponents();
	}
}
