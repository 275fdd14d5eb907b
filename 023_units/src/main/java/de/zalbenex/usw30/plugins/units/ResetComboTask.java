/*
 * Empties the combo model the owner keeps for one twin, puts back the initial value as the only
 * entry when one is given, and disables the combo box.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.units.UfoCompactFrameUFO395.ComboBoxesWithLogic;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

final class ResetComboTask implements Runnable {

	private ComboBoxesWithLogic owner;
	private TWIN twin;
	private String initialValue;
	private DefaultComboBoxModel model;
	private JComboBox box;
	
	ResetComboTask(ComboBoxesWithLogic owner, TWIN twin, String initialValue, DefaultComboBoxModel model, JComboBox box) {
		super();
		this.owner = owner;
		this.twin = twin;
		this.initialValue = initialValue;
		this.model = model;
		this.box = box;
	}
	
	public final void run() {
		((DefaultComboBoxModel)owner.models.get(twin)).removeAllElements();
		if(initialValue != null) model.addElement(initialValue);
		box.setEnabled(false);
		// Selecting index 0 needs an entry, so with a null initial value the combo stays empty
		// with no selection.
		if(initialValue != null) box.setSelectedIndex(0);
	}
}
