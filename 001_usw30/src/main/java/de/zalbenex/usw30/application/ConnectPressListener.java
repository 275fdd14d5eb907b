/*
 * Button listener that shows the wait cursor on the application frame, then starts a new thread
 * whose DelayedPortStarter later starts the port controller threads for the stored ports.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;

import java.util.List;

final class ConnectPressListener implements AnimatedSheetableJFrame.IPressButtonListener {
	final List ports;
	final USW30Application.USW30ConnectEngine engine;

	ConnectPressListener(USW30Application.USW30ConnectEngine engine, List ports) {
		this.engine = engine;
		this.ports = ports;
	}

	@Override
	public final void buttonPressed(int buttonId) {
		CursorToolKit.startWaitCursor(ApplicationAdapter.getInstance().getFrame().getRootPane());
		
		DelayedPortStarter starter = new DelayedPortStarter(this);
		Thread starterThread = new Thread(starter);
		starterThread.start();
	}
}
