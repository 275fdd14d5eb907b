/*
 * Shuts the system down in order: it fires a CLOSE_SYSTEM event, removes all module carriers from
 * the carrier composition controller, updates the GUI enablement state and closes the remote
 * connection.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.gui.GuiEnDisabler;

final class ShutdownTask implements Runnable {

	@SuppressWarnings("unused")
	ShutdownTask(ShutdownButtonListener ShutdownButtonListener) {
	}

	@Override
	public final void run() {
		USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.CLOSE_SYSTEM));
		/*
		 * Clear controller settings from the Module Carriers
		 */
		ApplicationAdapter.getInstance().getCarrierCompositionController().removeAllCarriers();
		GuiEnDisabler.getInstance().update();
		USW30Frame.getInstance().closeRemoteConnection(true);
	}
}
