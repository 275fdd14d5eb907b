/*
 * Appends one fixed string to a fixed combo box model when run, so the append can be queued and
 * executed later on a chosen thread.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.units.UfoCompactFrameUFO395.ComboBoxesWithLogic;

import javax.swing.DefaultComboBoxModel;

final class AddElementTask implements Runnable {

	private DefaultComboBoxModel model;
	private String element;
	
	AddElementTask(ComboBoxesWithLogic owner, DefaultComboBoxModel model, String element) {
		super();
		this.model = model;
		this.element = element;
	}
	
	public final void run() {
		model.addElement(element);
	}
}
