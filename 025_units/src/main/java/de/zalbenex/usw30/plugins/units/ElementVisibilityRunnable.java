package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Aktualisiert die Freigaben und die Sichtbarkeit der Elemente beider Twins.
 */
final class ElementVisibilityRunnable implements Runnable
{

	private UfoCompactControllerUFO340 controller;

	ElementVisibilityRunnable(UfoCompactControllerUFO340 controller) {
		super();

		this.controller = controller;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// The stored values are put into both twin panels first and the per-twin enable calls run
		// last, so the enable state sees the selections just set and controls that the ex
		// subclasses enable per twin stay enabled after this run.
		UfoCompactControllerUFO340.initTwinAValues(controller);
		UfoCompactControllerUFO340.initTwinBValues(controller);
		
		controller.setElementVisibility( GUIElement.TWIN.A.getIndex() );
		controller.setElementVisibility( GUIElement.TWIN.B.getIndex() );
	}
}
