package de.zalbenex.usw30.gui.menu;

//////////////////////////////////////////////////////////////////////
/**
 * Update the menu.
 */
//////////////////////////////////////////////////////////////////////

final class UpdateMenuRunnable implements Runnable {
	private InvalidateTreeRunnable owner;

	UpdateMenuRunnable(final InvalidateTreeRunnable a_owner) {
		owner = a_owner;
	}

	public final void run() {
		// Path back to the controller: this runnable, then InvalidateTreeRunnable, then
		// InvalidateTreeListener.
		owner.owner.controller.restoreAllInternalFrames();
	}
}
