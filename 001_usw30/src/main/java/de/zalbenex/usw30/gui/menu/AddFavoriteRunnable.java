/*
 * Builds a Demultiplexer from the current connection parameters of GlobalCommManager and starts a
 * RefreshDemultiplexerTask for it, with RefreshDemultiplexerListener receiving the outcome. A
 * TCP/IP connection is identified by host and port, and a UDP connection by serial number. Any
 * other connection type is logged and not added. The wait cursor is shown for the whole run and is
 * cleared in the finally block, including after the early return.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager;
import de.zalbenex.common.ufocompact.demuxdiscovery.task.RefreshDemultiplexerTask;
import de.zalbenex.common.ufocompact.util.Demultiplexer;
import de.zalbenex.usw30.application.USW30Frame;

final class AddFavoriteRunnable implements Runnable {
	AddFavoriteRunnable(){
		
	}

	public final void run() {
		CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
		try {
			// All four parameters are read whatever the type; only those that match the connection
			// type are used below.
			final ISingleCommManager.ConnectionTypes commtype = (ISingleCommManager.ConnectionTypes) GlobalCommManager.getInstance().getParameter(ISingleCommManager.Parameters.CONNECTION_TYPE);
			final String host = (String) GlobalCommManager.getInstance().getParameter(ISingleCommManager.Parameters.NETWORK_HOST);
			final Integer port = (Integer) GlobalCommManager.getInstance().getParameter(ISingleCommManager.Parameters.NETWORK_PORT);
			final String serial = (String) GlobalCommManager.getInstance().getParameter(ISingleCommManager.Parameters.SERIAL_NUMBER);
			
			final Demultiplexer demuler = new Demultiplexer();
			if (commtype.equals(ISingleCommManager.ConnectionTypes.NETWORK_TCPIP)) {
				demuler.setHostNameOrIpAddress(host);
				demuler.setPort(port);
			} else if (commtype.equals(ISingleCommManager.ConnectionTypes.NETWORK_UDP)) {
				demuler.setSerial(serial);
			} else {
				ApplicationMenuController.logger.error("Unable to add a serial connection to the list of favorites.");
				return;
			}
			
			/*
			 * The refresh task is run with the current number of carriers.
			 */
			int row;
			// row is the number of carrier controllers at this moment, for example 3 when three
			// carriers are loaded, and it is passed to performTask.
			row = ApplicationAdapter.getInstance().
					getCarrierCompositionController().getCarrierControllers().size();
			final RefreshDemultiplexerListener listener;
			listener = new RefreshDemultiplexerListener();
			final RefreshDemultiplexerTask task;
			task = new RefreshDemultiplexerTask(demuler, listener);
			task.setUseWaitCursor(true);
			task.performTask(row);
		} finally {
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
		}
	}
}
