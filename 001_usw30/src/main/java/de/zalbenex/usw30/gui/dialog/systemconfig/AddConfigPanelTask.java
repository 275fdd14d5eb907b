package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.GuiEnDisabler;

/**
 * Centers the controller's view on the desktop pane, adds it there, shows it, and then refreshes
 * GuiEnDisabler.
 */
final class AddConfigPanelTask implements Runnable
{
	private CloseSystemTask closeSystem;
	
	AddConfigPanelTask( CloseSystemTask closeSystem )
	{
		this.closeSystem = closeSystem;
	}
	
 // Implementation of Runnable

    public final void run()
    {
        // Centered before it is added, using the desktop pane's current size.
        closeSystem.controller.configDialog.centerIn( USW30Frame.getInstance().getMainDesktopPane().getSize() );

        USW30Frame.getInstance().getMainDesktopPane().add( closeSystem.controller.configDialog );
        closeSystem.controller.configDialog.setVisible( true );

        // Called after the view is added, so the update takes the new view into account.
        GuiEnDisabler.getInstance().update();
    }
}
