/*
 * Empties the combo model stored for the twin in the logic's model map. It then optionally adds
 * one entry to the given model and disables the given box.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

final class ResetComboModelTask implements Runnable {
	private GUIElement.TWIN twin;
	private String text;
	private DefaultComboBoxModel model;
	private JComboBox box;
	private UfoCompactFrameUFO313.ComboBoxesWithLogic logic;

	ResetComboModelTask(UfoCompactFrameUFO313.ComboBoxesWithLogic logic, GUIElement.TWIN twin,
			String value, DefaultComboBoxModel model, JComboBox box) {
		this.logic = logic;
		this.twin = twin;
		this.text = value;
		this.model = model;
		this.box = box;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		((DefaultComboBoxModel) this.logic.models.get(this.twin))
				.removeAllElements();
		// With null text, the box stays empty and has no selection.
		if (this.text != null) {
			this.model.addElement(this.text);
		}
		// The box is disabled in both cases; with text present, its single entry is selected at
		// index 0.
		this.box.setEnabled(false);
		if (this.text != null) {
			this.box.setSelectedIndex(0);
		}
	}
}
