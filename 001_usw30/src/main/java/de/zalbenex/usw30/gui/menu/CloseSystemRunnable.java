/*
 * Closes the current system from the menu. When the first target unit of carrier 0 has a GUI
 * controller that is not a UfoCompactControllerTemplate, the close goes through that controller's
 * close button action. Otherwise the default path runs: a CLOSE_SYSTEM event is fired, all
 * carriers are removed, the GUI enable state is refreshed and the remote connection is closed.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IPortController;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.event.SystemEvent.Type;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.GuiEnDisabler;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.plugins.units.UfoCompactControllerTemplate;

final class CloseSystemRunnable implements Runnable {
	CloseSystemRunnable(final ApplicationMenuController controller) {
	}
	
	public final void run() {
		/*
		 * If the GUI of the base unit (first target unit of the first carrier)
		 * has been opened, close it through its own close button. Otherwise
		 * close the system directly.
		 */
		boolean handledCarefully;
		handledCarefully = false;
		final ICarrierCompositionController compositionController;
		final ICarrierController carrierController;
		final IPortController portController;
		// Each lookup is null-checked in turn, so a missing composition controller, carrier or
		// target unit falls through to the default close instead of failing.
		if ((compositionController = ((ApplicationAdapter) ApplicationAdapter.getInstance()).getCarrierCompositionController()) != null) {
			if ((carrierController = compositionController.getCarrierController(0)) != null) {
				if ((portController = carrierController.getTargetUnit(0)) != null) {
					// This cast succeeds only if the target unit is a USW30PortController.
					USW30PortController usw30PortController = ((USW30PortController) portController);
					AbstractUfoCompactControllerBase guiControllerComposition = usw30PortController.getGUIController();
					// A template controller counts as having no GUI of its own and takes the
					// default path.
					if (guiControllerComposition != null && !(guiControllerComposition instanceof UfoCompactControllerTemplate)) {
						guiControllerComposition.actionCloseButton(-1, null);
						handledCarefully = true;
					}
				}
			}
		}
		if (!handledCarefully) {
			/*
			 * This is the default behavior.
			 */
			USW30Frame.getInstance().fireSystemEvent(new SystemEvent(Type.CLOSE_SYSTEM));
			((ApplicationAdapter) ApplicationAdapter.getInstance()).
			getCarrierCompositionController().removeAllCarriers();
			// GuiEnDisabler is updated after the carriers are removed so that the enable states
			// match the now empty composition.
			GuiEnDisabler.getInstance().update();
			
			USW30Frame.getInstance().closeRemoteConnection(true);
		}
	}
}
