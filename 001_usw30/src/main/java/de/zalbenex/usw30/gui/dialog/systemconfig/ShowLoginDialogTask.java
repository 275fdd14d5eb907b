package de.zalbenex.usw30.gui.dialog.systemconfig;

/**
 * Displays a dialog for entering username and password.
 */
final class ShowLoginDialogTask implements Runnable {
	private DemuxConfigDialog	global;

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// A cancelled dialog skips the check below.
		global.pppDialog.setVisible(true);
		if (!global.pppDialog.wasCanceled()) {
			String user =global.pppDialog.getUser();
			String password =global.pppDialog.getPassword();

			// Warns only when both user and password are empty; a single empty field is accepted.
			if (user.length() <= 0 && password.length() <= 0) {
				DemuxConfigDialog.showPppWarning();
			}
		}
	}

	/**
	 * Creates a new instance of <code>ShowLoginDialogTask</code>.
	 */
	ShowLoginDialogTask(DemuxConfigDialog global) {
		this.global =global;
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.ShowLoginDialogTask
