/*
 * Appends each string of an array to a combo box model, in array order, when run.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.units.UfoCompactFrameUFO395.ComboBoxesWithLogic;

import javax.swing.DefaultComboBoxModel;

final class AddElementsTask implements Runnable {

	private String[] elements;
	private DefaultComboBoxModel model;
	
	AddElementsTask(ComboBoxesWithLogic owner, String[] elements, DefaultComboBoxModel model) {
		super();
		this.elements = elements;
		this.model = model;
	}
	
	public final void run() {
		// An empty model makes the first added string its selection.
		for ( final String element : elements ) {
			model.addElement(element);
		}
	}
}
