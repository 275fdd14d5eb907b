package de.zalbenex.usw30.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NitAssistantListener implements ActionListener {

	private ApplicationMenuController controller;

	NitAssistantListener(final ApplicationMenuController controller) {
		this.controller = controller;
	}

	/**
	 * Every event, whatever its source or command, leads to the same startNITWizard call.
	 */
	public final void actionPerformed(final ActionEvent e) {
		this.controller.startNITWizard();
	}
}
