package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/** Runnable - wg. EDT */
final class WriteOutputFrequencyRunnable implements Runnable
{
	/** Bytes der Ausgangsfrequenz (4 Bytes) */
	private byte[] data;

	/** Referenz auf den Controller, dem das Plugin gehoert */
	private UfoCompactControllerUFO356TP controller;

	/**
		Konstruktor
	 */
	WriteOutputFrequencyRunnable(UfoCompactControllerUFO356TP controller, byte[] data)
	{
		super();

		// Lokale Referenz auf den Controller declarieren
		this.controller = controller;

		this.data = data;
	}

	/** Run-Methode fuer die Transaktion im EDT */
	@Override
	public final void run()
	{
		// The parameter is always outputFrequencyA whatever the channel; data needs four entries
		// and is sent reversed, data[3] first.
		controller.transferData(IPlugin.TransferMode.WRITE, new byte[] {1,0,(byte)0x0D,6,
				controller.getUnit().getParameter("outputFrequencyA").getUfoParam(),0,data[3],data[2],data[1],data[0]}, true);
	}
}
