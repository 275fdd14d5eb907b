package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/** Runnable - wg. EDT */
final class WriteQamModeRunnable implements Runnable
{
	/** Parameterbezeichner */
	private String suffix;
	
	/** Wert des QAM-Modus */
	private byte value;

	/** Referenz auf den Controller, dem das Plugin gehoert */
	private UfoCompactControllerUFO356TP controller;

	/**
		Konstruktor
	 */
	WriteQamModeRunnable(UfoCompactControllerUFO356TP controller, String suffix, byte value)
	{
		super();

		// Lokale Referenz auf den Controller declarieren
		this.controller = controller;

		this.suffix = suffix;
		this.value = value;
	}

	/** Run-Methode fuer die Transaktion im EDT */
	@Override
	public final void run()
	{
		// The parameter name is built from the suffix, for example "qamModeA"; the length byte 3
		// counts the parameter byte, the zero and value.
		controller.transferData(IPlugin.TransferMode.WRITE, new byte[] {1,0,(byte)0x0D,3,
				controller.getUnit().getParameter("qamMode" + suffix).getUfoParam(),0,value}, true);
	}
}
