/*
 * Shows an error sheet on the main frame. It says the connection failed, asks the user to check it
 * and to repeat the action. The three texts come from the communication bundle held by
 * DemuxConfigDialog.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Frame;

import javax.swing.JOptionPane;

/**
 * Displays an alert, that the connection has broken.
 */
final class ShowConnectionErrorDialogTask implements Runnable {
	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// build message text
		StringBuilder buffer =new StringBuilder();
		buffer.append(DemuxConfigDialog.commBundle.getString("comm.errorConnection"));
		// Each newline puts the next message on its own line inside the option pane.
		buffer.append("\n");
		buffer.append(DemuxConfigDialog.commBundle.getString("comm.checkConnection"));
		buffer.append("\n");
		buffer.append(DemuxConfigDialog.commBundle.getString("comm.repeatAction"));

		// DEFAULT_OPTION gives the pane a single OK button, and ERROR_MESSAGE gives it the error
		// icon.
		JOptionPane optionPane =new JOptionPane(buffer.toString(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
		USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, null);
	}

	/**
	 * Creates an instance of <code>ShowConnectionErrorDialogTask</code>.
	 */
	ShowConnectionErrorDialogTask(DemuxConfigDialog global) {
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.ShowConnectionErrorDialogTask
