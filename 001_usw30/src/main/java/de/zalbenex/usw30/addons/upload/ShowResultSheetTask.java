/*
 * Wraps a given scroll pane in an information JOptionPane with the default option set and shows it
 * as a sheet on the main frame.
 */
package de.zalbenex.usw30.addons.upload;

import de.zalbenex.usw30.application.USW30Frame;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

final class ShowResultSheetTask implements Runnable {

	private JScrollPane pane;
	
	ShowResultSheetTask(UploadController outer, JScrollPane pane) {
		this.pane = pane;
	}
	
	public final void run() {
		USW30Frame.getInstance().showJOptionPaneAsSheet(new JOptionPane(pane, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION), null);
	}

}
