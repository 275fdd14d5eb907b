package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/** Runnable - wg. EDT */
final class WriteInputFrequencyRunnable implements Runnable
{
	/** Parameterbezeichner */
	private String suffix;
	
	/** Bytes der Eingangsfrequenz (4 Bytes) */
	private byte[] data;

	/** Referenz auf den Controller, dem das Plugin gehoert */
	private UfoCompactControllerUFO356TP controller;

	/**
		Konstruktor
	 */
	WriteInputFrequencyRunnable(UfoCompactControllerUFO356TP controller, String suffix, byte[] data)
	{
		super();

		// Lokale Referenz auf den Controller declarieren
		this.controller = controller;

		this.suffix = suffix;
		this.data = data;
	}

	/** Run-Methode fuer die Transaktion im EDT */
	@Override
	public final void run()
	{
		// data needs at least four entries and is sent reversed, data[3] first; the length byte 6
		// counts the parameter byte, the zero and these four.
		controller.transferData(IPlugin.TransferMode.WRITE, new byte[] {1,0,(byte)0x0D,6,
				controller.getUnit().getParameter("inputFrequency" + suffix).getUfoParam(),0,data[3],data[2],data[1],data[0]}, true);
	}
}
