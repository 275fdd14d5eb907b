/*
 * Lists the host's network interfaces, passes each one to the controller's discoverServices method
 * and logs "Done." at the end.
 */
package de.zalbenex.usw30.gui.menu;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

final class NetworkInterfacesRunnable implements Runnable {

	private NetworkInterfacesActionListener listener;

	NetworkInterfacesRunnable(final NetworkInterfacesActionListener listener) {
		this.listener = listener;
	}

	public final void run() {
		final Enumeration<NetworkInterface> e;
		
		try {
			e = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e1) {
			ApplicationMenuController.logger.error("ApplicationMenuController.initTestActionHandler(): ", e1);
			return;
		}
		
		// Each interface goes to discoverServices in enumeration order, and "Done." is logged
		// after the last one.
		while (e.hasMoreElements()){
			final NetworkInterface ni = e.nextElement();

			listener.controller.discoverServices(ni);
			
		}
		ApplicationMenuController.logger.debug("Done.");
	}
}
