package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;

/** Runnable - wg. EDT */
final class ApplyFullQamModelRunnable implements Runnable
{
	/** Referenz auf des GUI-Element des QamModulationsCombo */
	private GUIElement element;
	
	/** Zu setzender Index */
	private byte value;

	/** Referenz auf den Controller, dem das Plugin gehoert */
	private UfoCompactControllerUFO356TP controller;

	/**
		Konstruktor
	 */
	ApplyFullQamModelRunnable(UfoCompactControllerUFO356TP controller, GUIElement element, byte value)
	{
		super();

		// Lokale Referenz auf den Controller declarieren
		this.controller = controller;
		
		this.element = element;
		// The same value is used both as the combo index and for qamModulationB, so the selection
		// and the parameter stay equal.
		this.value = value;
	}

	/** Run-Methode zum Anlegen des kompletten QAM-Combo-Modells im EDT */
	@Override
	public final void run()
	{
		controller.frame.setFullQAMModulationModel((UswComboGroup)element.getGUIObject());

		// Selektion des uebergebenen Eintrags setzen
		element.setGUIObjectValue(value, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);

		// Auswirkungen auf den abhaengigen Parameter 'qamModulationB' beachten
		controller.getUnit().getParameter("qamModulationB").setValue(value);

		// QAM-Combo sperren
		element.setEnabled(false);

		// ... und die Display-Konsequenzen ziehen
		controller.updateAfterQAMModulationChange(false);
		
		// The run ends with the full model shown, the combo disabled and qamModulationB equal to
		// value; ResetCrippledQamRunnable reverses this with the shortened model, an enabled combo
		// and index 0.
		return;
	}
}
