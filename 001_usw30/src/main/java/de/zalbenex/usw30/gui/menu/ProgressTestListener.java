/*
 * Menu listener that starts a new ProgressTestRunnable, with its own cancel flag, on the
 * application executor each time it fires.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProgressTestListener implements ActionListener {
	ProgressTestListener(final ApplicationMenuController controller) {
	}
	
	public final void actionPerformed(final ActionEvent e) {
		final ProgressTestRunnable progressTest = new ProgressTestRunnable();
		USW30Application.getInstance().executeRunnable(progressTest);
	}
}
