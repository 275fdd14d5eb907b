package de.zalbenex.usw30.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuActionListener implements ActionListener {

	private ApplicationMenuController controller;

	MenuActionListener(final ApplicationMenuController controller) {
		this.controller = controller;
	}

	/**
	 * Every event, whatever its source or command, leads to the same startNITWizard call.
	 */
	public final void actionPerformed(final ActionEvent e) {
		this.controller.startNITWizard();
	}
}
