package de.zalbenex.usw30.plugins.units;

/** Runnable - wg. EDT */
final class QamUpdateTwinARunnable implements Runnable
{
	/** Referenz auf den Controller, dem das Plugin gehoert */
	private UfoCompactControllerUFO356TP controller;

	/**
		Konstruktor
	 */
	QamUpdateTwinARunnable(UfoCompactControllerUFO356TP controller)
	{
		super();

		// Lokale Referenz auf den Controller declarieren
		this.controller = controller;
	}

	/**
		Run-Methode fuer das Update der Displayelemente bei QAM-Aenderung
		mit gesetztem Flag
	 */
	@Override
	public final void run()
	{
		// Passes true for twin A; QamUpdateTwinBRunnable makes the same call with false for twin B.
		controller.updateAfterQAMModulationChange(true);
	}
}
