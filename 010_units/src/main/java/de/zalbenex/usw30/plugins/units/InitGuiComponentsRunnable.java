package de.zalbenex.usw30.plugins.units;

/** Runnable - wg. EDT */
final class InitGuiComponentsRunnable implements Runnable
{
	/** Referenz auf den Controller, dem das Plugin gehoert */
	private UfoCompactControllerUFO356TP controller;

	/**
		Konstruktor
	 */
	InitGuiComponentsRunnable(UfoCompactControllerUFO356TP controller)
	{
		super();

		// Lokale Referenz auf den Controller declarieren
		this.controller = controller;
	}

	/** Run-Methode fuer die Initialisierung im EDT aufgerufen */
	@Override
	public final void run()
	  	{
		// This only forwards to the controller, where the actual component setup happens.
		controller.initGUIComponentsInternal();
		return;
	}
}
