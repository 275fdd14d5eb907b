/*
 * Puts the config dialog's progress bar back to 0; the task holds only the controller it was built
 * with.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

final class ResetProgressTask implements Runnable
{
	private SystemConfigController controller;
	
	ResetProgressTask( SystemConfigController controller )
	{
		this.controller = controller;
	}

 // Implementation of Runnable

    public final void run()
    {
        controller.configDialog.getProgressBar().setValue( 0 );
    }
}
