/*
 * Shuts down an open system in a fixed order. It announces CLOSE_SYSTEM through the main frame,
 * clears the carrier composition, and closes the system through the controller. Only after that
 * does it schedule the removal of the configuration dialog from the desktop.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;

final class CloseSystemRunnable implements Runnable
{
    final SystemConfigController controller;

    CloseSystemRunnable(SystemConfigController controller)
    {
        this.controller = controller;
    }

    @Override
	public final void run()
    {
        USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.CLOSE_SYSTEM));
        ApplicationAdapter.getInstance().getCarrierCompositionController().removeAllCarriers();
        SystemConfigController.closeSystem(controller);

        // Anzeigen abwickeln
        RemoveDesktopPaneRunnable r;
    	// The GUI teardown is deferred through invokeASAP; the new runnable reads the controller
    	// back through this instance's controller field.
    	InvocationUtility.invokeASAP(r = new RemoveDesktopPaneRunnable(this));
    }
}
