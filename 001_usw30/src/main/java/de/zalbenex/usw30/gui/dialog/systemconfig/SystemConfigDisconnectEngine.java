/*
 * A disconnect engine for the system configuration dialog. After the inherited disconnect work, it
 * refreshes which controls the SystemConfigController enables. For a serial modem it only logs an
 * error.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Application.USW30DisconnectEngine;

import org.apache.log4j.Logger;

/**
 * @see de.zalbenex.usw30.application.USW30Application.USW30DisconnectEngine
 */
class SystemConfigDisconnectEngine extends USW30DisconnectEngine {
	private static final Logger	log	=Logger.getLogger(SystemConfigDisconnectEngine.class);

	/**
	 * @see java.lang.Runnable#run()
	 */
	public synchronized void run() {
		super.run();
		// This runs after super.run() so that the enable state reflects the finished disconnect.
		SystemConfigController.getInstance().updateEnableState();
	}

	/**
	 * @see de.zalbenex.usw30.application.USW30Application.USW30DisconnectEngine#disconnectUFX312Modem()
	 */
	protected void disconnectUFX312Modem() {
		log.error("SystemConfigDisconnectEngine.disconnectUFX312Modem(): Serial connection is not supported!");
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.SystemConfigDisconnectEngine
