/*
 * Menu listener that runs NetworkInterfacesRunnable through the application executor; it keeps the
 * controller so that the runnable can call discoverServices for each network interface.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NetworkInterfacesActionListener implements ActionListener {

	final ApplicationMenuController controller;

	NetworkInterfacesActionListener(final ApplicationMenuController controller) {
		this.controller = controller;
	}

	public final void actionPerformed(final ActionEvent e) {

		final NetworkInterfacesRunnable testRunnable = new NetworkInterfacesRunnable(this);
		USW30Application.getInstance().executeRunnable(testRunnable);
	}

}
