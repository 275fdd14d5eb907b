package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/** Runnable - wg. EDT */
final class WriteSymbolRateRunnable implements Runnable
{
	/** Parameterbezeichner */
	private String suffix;
	
	/** Bytes der Symbolrate */
	private byte[] data;

	/** Referenz auf den Controller, dem das Plugin gehoert */
	private UfoCompactControllerUFO356TP controller;

	/**
		Konstruktor
	 */
	WriteSymbolRateRunnable(UfoCompactControllerUFO356TP controller, String suffix, byte[] data)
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
		// data needs at least two entries and is sent reversed, data[1] first; the fourth byte, 4,
		// equals the number of bytes that follow it.
		controller.transferData(IPlugin.TransferMode.WRITE, new byte[] {1,0,(byte)0x0D,4,
				controller.getUnit().getParameter("symbolRate" + suffix).getUfoParam(),0,data[1],data[0]}, true);
	}
}
