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
		// The general enable calls run first and the per-twin calls last, so controls that the ex
		// subclasses enable per twin stay enabled after this run.
		controller.setPortEnables();
		controller.setInputOutputComponentsEnabled();
		
		controller.setElementVisibility( GUIElement.TWIN.A.getIndex() );
		controller.setElementVisibility( GUIElement.TWIN.B.getIndex() );
	}
}
