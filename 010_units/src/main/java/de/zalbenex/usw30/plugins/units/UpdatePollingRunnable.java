package de.zalbenex.usw30.plugins.units;

/** Runnable - wg. EDT */
final class UpdatePollingRunnable implements Runnable
{
	/** Referenz auf den Controller, dem das Plugin gehoert */
	private UfoCompactControllerUFO356TP controller;

	/**
		Konstruktor
	 */
	UpdatePollingRunnable(UfoCompactControllerUFO356TP controller)
	{
		super();

		// Lokale Referenz auf den Controller declarieren
		this.controller = controller;
	}

	/** Run-Methode fuer das Update im EDT */
	@Override
	public final void run()
	{
		// Holds only the controller reference, so the same instance can be run repeatedly.
		controller.updatePollingGUIComponents();
	}
}
