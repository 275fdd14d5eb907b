package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction;

/** Runnable - wg. EDT */
final class SyncOutputLevelComboRunnable implements Runnable
{
	/** Referenz auf den Controller, dem das Plugin gehoert */
	private UfoCompactControllerUFO356TP controller;

	/**
		Konstruktor
	 */
	SyncOutputLevelComboRunnable(UfoCompactControllerUFO356TP controller)
	{
		super();

		// Lokale Referenz auf den Controller declarieren
		this.controller = controller;
	}

	/** Run-Methode fuer die Synchronisation der GUI-OutputLevel-Combo im EDT */
	@Override
	public final void run()
	{
		// The value of the outputLevel parameter is applied as an index to combo B, keeping its
		// selection in line with that parameter.
		controller.getUnit().getGUIElement("outputLevelComboB").setGUIObjectValue(
				controller.getUnit().getParameter("outputLevel").getValue(), GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
	}
}
