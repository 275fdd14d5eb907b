/*
 * Writes a progress value, fixed when the task is built, into the config dialog's progress bar,
 * which it reaches through the controller.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

final class SetProgressTask implements Runnable
{
	private int progress;
	private SystemConfigController controller;
	
	SetProgressTask( SystemConfigController controller, int progress )
	{
		this.controller = controller;
		this.progress = progress;
	}
	
 // Implementation of Runnable

    public final void run()
    {
        controller.configDialog.getProgressBar().setValue( progress );
    }
}
