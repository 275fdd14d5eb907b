package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Frame;

import javax.swing.JOptionPane;

/**
 * Shows a text dialog.
 */
final class ShowTextDialogTask implements Runnable {
	/** The text to display. */
	private StringBuilder	text;

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// The builder is read when the task runs, so text appended before then is shown. The
		// message type is always error.
		JOptionPane optionPane =new JOptionPane(text.toString(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
		USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, null);
	}

	/**
	 * Creates an instance of <code>ShowTextDialogTask</code>.
	 */
	ShowTextDialogTask(DemuxConfigDialog global, StringBuilder text) {
		// Keeps the caller's builder reference.
		this.text =text;
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.ShowTextDialogTask
