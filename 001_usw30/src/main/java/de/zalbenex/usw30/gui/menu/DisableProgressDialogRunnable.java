/*
 * Disables the shared MultiThreadProgress dialog; ProgressTestRunnable schedules this through
 * InvocationUtility when the test is cancelled.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class DisableProgressDialogRunnable implements Runnable {
	DisableProgressDialogRunnable(final ProgressTestRunnable dummy) {
		
	}
	
	public final void run() {
		MultiThreadProgress.getInstance().disableDialog();
	}
}
