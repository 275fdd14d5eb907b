/*
 * Detaches the owner's PID, program-filter and CAT dialogs from the main frame's desktop pane,
 * reading each field when the task runs.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.application.USW30Frame;

final class RemoveAllPanelsTask implements Runnable {

	private UfoCompactControllerUFO386TP owner;

	RemoveAllPanelsTask(UfoCompactControllerUFO386TP owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Each removal is guarded by its own null check, so any of the three dialogs may be absent
		// without stopping the others.
		if (this.owner.pidDialog != null) {
			USW30Frame.getInstance().getMainDesktopPane().remove(this.owner.pidDialog);
		}
		if (this.owner.programFilterDialog != null) {
			USW30Frame.getInstance().getMainDesktopPane().remove(this.owner.programFilterDialog);
		}
		if (this.owner.catDialog != null) {
			USW30Frame.getInstance().getMainDesktopPane().remove(this.owner.catDialog);
		}
	}

}
