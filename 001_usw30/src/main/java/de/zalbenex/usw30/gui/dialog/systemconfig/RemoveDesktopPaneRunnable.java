/*
 * Finishes closing the system on the GUI side. It removes and hides the configuration dialog,
 * refreshes the enabled state of GUI controls, and restores the split divider to the location
 * saved in the controller.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.GuiEnDisabler;

final class RemoveDesktopPaneRunnable implements Runnable
{
	private CloseSystemRunnable owner;

	RemoveDesktopPaneRunnable(CloseSystemRunnable parent)
	{
		this.owner = parent;
	}

	@Override
	public final void run()
	{
		USW30Frame.getInstance().getMainDesktopPane().remove(owner.controller.configDialog);
		owner.controller.configDialog.setVisible(false);
		// GUI-Objekte aktualisieren.
		GuiEnDisabler.getInstance().update();
		// Alte Divider-Position wiederherstellen.
		USW30Frame.getInstance().setDividerLocation(owner.controller.dividerLocation);
	}
}
