package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.TvStandards;

/** Runnable - wg. EDT */
final class SetInputChannelAStandardRunnable implements Runnable
{
	/**
		TV-Standard
	 */
	private TvStandards standards;
	
	/** Referenz auf den Controller, dem das Plugin gehoert */
	private UfoCompactControllerUFO356TP controller;

	/**
		Konstruktor
	 */
	SetInputChannelAStandardRunnable(UfoCompactControllerUFO356TP controller, TvStandards standards)
	{
		super();

		// Lokale Referenz auf den Controller declarieren
		this.controller = controller;

		this.standards = standards;
	}

	/** Run-Methode fuer das Eintragen eines TvStandards */
	@Override
	public final void run()
	{
		// Only channel control A is changed, and the standard is passed on exactly as given to the
		// constructor.
		controller.getUnit().getChannelControlElement("inputChannelControlA").setTvStandard(standards);
		return;
	}
}
