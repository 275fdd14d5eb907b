/*
 * Runnable that writes a debug log line through the port controller's shared logger and then asks
 * the application singleton to close the remote connection, passing true.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.usw30.application.USW30Application;

    final class CloseConnectionTask implements Runnable {
        CloseConnectionTask(USW30PortController portController) {

        }

        @Override
        public final void run() {
            USW30PortController.logger.debug("USW30PortController.loadChannelUnitTypeByte(...): Closing connection...");
            USW30Application.getInstance().closeRemoteConnection(true);
        }
    }
