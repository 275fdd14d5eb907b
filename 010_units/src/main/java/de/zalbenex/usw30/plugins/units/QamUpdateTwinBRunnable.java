package de.zalbenex.usw30.plugins.units;

/** Runnable - wg. EDT */
final class QamUpdateTwinBRunnable implements Runnable
{
	/** Referenz auf den Controller, dem das Plugin gehoert */
	private UfoCompactControllerUFO356TP controller;

	/**
		Konstruktor
	 */
	QamUpdateTwinBRunnable(UfoCompactControllerUFO356TP controller)
	{
		super();

		// Lokale Referenz auf den Controller declarieren
		this.controller = controller;
	}

	/**
		Run-Methode fuer das Update der Displayelemente bei QAM-Aenderung
		ohne gesetztes Flag
	 */
	@Override
	public final void run()
	{
		// Passes false for twin B; QamUpdateTwinARunnable makes the same call with true for twin A.
		controller.updateAfterQAMModulationChange(false);
	}
}
