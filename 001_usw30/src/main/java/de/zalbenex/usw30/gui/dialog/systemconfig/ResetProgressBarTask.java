/*
 * Sets the config dialog's progress bar back to 0, reaching the dialog through the controller
 * passed at construction.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

final class ResetProgressBarTask implements Runnable
{
	private SystemConfigController controller;
	
	ResetProgressBarTask( SystemConfigController controller )
	{
		this.controller = controller;
	}

 // Implementation of Runnable

    public final void run()
    {
        controller.configDialog.getProgressBar().setValue( 0 );
    }
}
