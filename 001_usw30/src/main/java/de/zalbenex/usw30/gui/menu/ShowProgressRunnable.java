/*
 * Prepares the progress test dialog. It sets the title, adds two progress groups of 5 and 10
 * entries, registers ProgressTestRunnable as cancel listener, shows the dialog and initializes the
 * five dialogs of the first group with 20 steps each.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class ShowProgressRunnable implements Runnable {
	
	private int groupIds[];
	
	private ProgressTestRunnable cancelListener;
	
	ShowProgressRunnable(final ProgressTestRunnable cancelListener, final int groupIds[]) {
		this.cancelListener = cancelListener;
		this.groupIds = groupIds;
	}
	
	public final void run() {
		MultiThreadProgress.getInstance().setTitle("Progressbar Test...");
		// The first group's id goes into the array shared with ProgressTestRunnable, which reads
		// it to fetch its dialogs.
		groupIds[0] = MultiThreadProgress.getInstance().addProgressGroup(
				"AKJHDKJHKHKH",
				5
		);
		MultiThreadProgress.getInstance().addProgressGroup(
				"hasfjhkalfhdalkjfhahfdlkahflha",
				10
		);
		MultiThreadProgress.getInstance().addSingleServingCancelListener(cancelListener);
		MultiThreadProgress.getInstance().setVisible(true);
		
		for (int i = 0; i < 5; ++i) {
			final DefaultProgressDialog progressDialog;
			progressDialog = MultiThreadProgress.getInstance().getProgressDialog(groupIds[0], i);
			// The step count 20 matches the twenty steps ProgressTestRunnable makes per dialog.
			progressDialog.initialize("Title " + i, "warte auf den Start...", false, 20);
		}
	}
}
