/*
 * Stores the main frame's current divider location in the controller's dividerLocation field, then
 * sets the frame's divider to 0; CloseSystemTask queues this task.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Frame;

final class SaveDividerTask implements Runnable
{
	private CloseSystemTask closeSystem;
	
	SaveDividerTask( CloseSystemTask closeSystem )
	{
		this.closeSystem = closeSystem;
	}
	
 // Implementation of Runnable

    public final void run()
    {
        closeSystem.controller.dividerLocation = USW30Frame.getInstance().getDeviderLocation();

        USW30Frame.getInstance().setDividerLocation( 0 );
    }
}
