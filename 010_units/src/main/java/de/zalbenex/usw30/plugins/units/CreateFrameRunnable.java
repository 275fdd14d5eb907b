package de.zalbenex.usw30.plugins.units;

/** Runnable - wg. EDT */
final class CreateFrameRunnable implements Runnable
{
	/** Referenz auf den Controller, dem das Plugin gehoert */
	private UfoCompactControllerUFO356TP controller;

	/**
		Konstruktor
	 */
	CreateFrameRunnable(UfoCompactControllerUFO356TP controller)
	{
		super();

		// Lokale Referenz auf den Controller declarieren
		this.controller = controller;
	}

	/** Run-Methode fuer das Erzeugen des Frames im EDT */
	@Override
	public final void run()
	{
		// frame anlegen und Intialisieren
		controller.frame = new UfoCompactFrameUFO356TP(controller.getUnit());
		// The frame is stored in controller.frame before init runs, and init binds both TS
		// hierarchy combos to the frame's own models before the common port frame setup.
		controller.frame.init();
		
		// Standardmaessige Portframe-Aktionen ausfuehren
		controller.initPortFrameCommon(controller.frame);
	}
}
