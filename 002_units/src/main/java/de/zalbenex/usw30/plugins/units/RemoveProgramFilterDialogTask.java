/*
 * Removes the owner's programFilterDialog from the main frame's desktop pane, reading the field
 * when the task runs, not when it is created.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.application.USW30Frame;

final class RemoveProgramFilterDialogTask implements Runnable {

	private UfoCompactControllerUFO386TP owner;

	RemoveProgramFilterDialogTask(UfoCompactControllerUFO386TP owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		USW30Frame.getInstance().getMainDesktopPane().remove(this.owner.programFilterDialog);
	}

}
