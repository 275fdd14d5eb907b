package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Frame;

import javax.swing.JOptionPane;

/**
 * Displays a small help information dialog.
 */
final class ShowTcpIpTestDialogTask implements Runnable {
	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// build message text
		String msgText =DemuxConfigDialog.demuxConfigBundle.getString("demuxconfig.test.tcpip");

		// Information sheet with a single default button; the text comes from
		// "demuxconfig.test.tcpip".
		JOptionPane optionPane =new JOptionPane(msgText, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
		// Shown as a sheet of the main application frame.
		USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, null);
	}

	/**
	 * Creates an instance of <code>ShowTcpIpTestDialogTask</code>.
	 */
	ShowTcpIpTestDialogTask(DemuxConfigDialog global) {
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.ShowTcpIpTestDialogTask
