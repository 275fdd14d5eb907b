package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;

/** Runnable - wg. EDT */
final class ResetCrippledQamRunnable implements Runnable
{
	/** Referenz auf das GUI-Element des QAM-Modulation-Combos */
	private GUIElement element;
	
	/** Referenz auf den Controller, dem das Plugin gehoert */
	private UfoCompactControllerUFO356TP controller;

	/**
		Konstruktor
	 */
	ResetCrippledQamRunnable(UfoCompactControllerUFO356TP controller, GUIElement element)
	{
		super();

		// Lokale Referenz auf den Controller declarieren
		this.controller = controller;
		
		// The GUI object of element is cast to UswComboGroup in run, and controller.frame must
		// already hold a stored full QAM model.
		this.element = element;
	}

	/** Run-Methode fuer das Entfernen des letzten Comboboxeintrags im EDT */
	@Override
	public final void run()
	{
		// QAM-Combo freigeben
		element.setEnabled(true);

		// letzten ComboBox-Eintrag im GUI-Element entfernen
		controller.frame.setCrippledQAMModulationModel((UswComboGroup)element.getGUIObject());

		// ... und die 1. Selektion ausfuehren.
		element.setGUIObjectValue(0, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

		// Auswirkungen auf den abhaengigen Parameter 'qamModulationB' beachten
		controller.getUnit().getParameter("qamModulationB").setValue(0);

		// ... und die Display-Konsequenzen ziehen
		controller.updateAfterQAMModulationChange(false);
		
		// At this point the combo shows the shortened model with index 0 selected, and
		// qamModulationB holds 0 to match.
		return;
	}
}
