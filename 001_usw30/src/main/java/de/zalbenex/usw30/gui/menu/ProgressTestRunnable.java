/*
 * Runs a test of MultiThreadProgress. ShowProgressRunnable sets up the dialog, and this runnable
 * then steps five dialogs twenty times each at 500 ms intervals, about 50 seconds in all. It is
 * also the cancel listener, so a cancel ends both loops and disables the dialog.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress.ICancelListener;

final class ProgressTestRunnable implements ICancelListener, Runnable {
	/**
	 * Set by cancelCalled and read by the loops in run, which may run on another thread; volatile
	 * makes the change visible there.
	 */
	private volatile boolean cancelled = false;
	
	ProgressTestRunnable() {
		
	}
	
	public final void cancelCalled() {
		final DisableProgressDialogRunnable disableProgressRunnable;
		disableProgressRunnable = new DisableProgressDialogRunnable(this);
		InvocationUtility.invokeASAP(disableProgressRunnable);
		cancelled = true;
	}

	public final void run() {
		// A one-element array lets ShowProgressRunnable write back the group id it creates; until
		// then groupIds[0] stays 0.
		final int groupIds[] = {0};
		
		final ShowProgressRunnable showProgressRunnable;
		showProgressRunnable = new ShowProgressRunnable(this, groupIds);
		InvocationUtility.invokeASAP(showProgressRunnable);
		
		for (int i = 0; !cancelled && i < 5; ++i) {
			final DefaultProgressDialog progressDialog;
			progressDialog = MultiThreadProgress.getInstance().getProgressDialog(
					groupIds[0], i
			);
			progressDialog.setIndeterminate(false);
			progressDialog.setDetailedText("Test is running...");
			for (int j = 0; !cancelled && j < 20; ++j) {
				progressDialog.step();
				try {
					Thread.sleep(500L);
				} catch (final InterruptedException iex) {
					ApplicationMenuController.logger.error("ApplicationMenuController.initTestActionHandler(): ", iex);
				}
			}
		}
		if (!cancelled) {
			/* wait 2 seconds to see the end of our test */
			try {
				Thread.sleep(2000L);
			} catch (final InterruptedException iex) {
				ApplicationMenuController.logger.error("ApplicationMenuController.initTestActionHandler(): ", iex);
			}
		}
		// The dialog is hidden on both paths, finished and cancelled.
		MultiThreadProgress.getInstance().setVisible(false);
	}
}
