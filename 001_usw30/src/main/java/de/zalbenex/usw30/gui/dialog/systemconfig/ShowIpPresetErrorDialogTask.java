package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Frame;

import javax.swing.JOptionPane;

/**
 * Displays the IP reset error dialog.
 */
final class ShowIpPresetErrorDialogTask implements Runnable {
	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// build message text
		String msgText =DemuxConfigDialog.demuxConfigBundle.getString("demuxconfig.ipreset.error");

		// Error sheet on the main frame with a single default button.
		JOptionPane optionPane =new JOptionPane(msgText, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
		USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, null);
	}

	/**
	 * Creates an instance of <code>ShowIpPresetErrorDialogTask</code>.
	 */
	ShowIpPresetErrorDialogTask(DemuxConfigDialog global) {
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.ShowIpPresetErrorDialogTask
