/*
 * Appends one stored string to the end of a combo box model when run, so the model change happens
 * on whichever thread executes this task.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.DefaultComboBoxModel;

final class AddComboElementTask implements Runnable {
	private DefaultComboBoxModel model;
	private String text;

	AddComboElementTask(UfoCompactFrameUFO313.ComboBoxesWithLogic owner,
			DefaultComboBoxModel model, String value) {
		this.model = model;
		this.text = value;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		this.model.addElement(this.text);
	}
}
