package de.zalbenex.usw30.gui.menu;

//////////////////////////////////////////////////////////////////////
/**
 * Runnable called in the swing EDT.
 */
//////////////////////////////////////////////////////////////////////

final class CloseAllWindowsTask implements Runnable {
	private CloseAllWindowsRunnable owner;

	CloseAllWindowsTask(final CloseAllWindowsRunnable a_owner) {
		owner = a_owner;
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	//////////////////////////////////////////////////////////////////
	public final void run() {
		// restoreAllInternalFrames runs before closeAllChannelUnits; RestoreAllFramesTask calls only the first of the two.
		owner.owner.controller.restoreAllInternalFrames();
		owner.owner.controller.closeAllChannelUnits();
	}
}
