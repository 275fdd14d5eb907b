/*
 * Appends a fixed array of strings to a combo box model when run, keeping the array's order.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.DefaultComboBoxModel;

final class AddComboElementsTask implements Runnable {
	private String[] items;
	private DefaultComboBoxModel model;

	@SuppressWarnings("unused")
	AddComboElementsTask(UfoCompactFrameUFO313.ComboBoxesWithLogic owner,
			String[] items, DefaultComboBoxModel model) {
		this.items = items;
		this.model = model;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// An empty array leaves the model unchanged, and a null array throws a
		// NullPointerException here.
		for (String item : this.items) {
			this.model.addElement(item);
		}
	}
}
