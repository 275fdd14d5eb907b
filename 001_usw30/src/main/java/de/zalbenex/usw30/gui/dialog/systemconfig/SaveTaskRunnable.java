/*
 * Runs one save on a dedicated task scheduler and blocks its own thread until that scheduler
 * drains. It queues the save task, optionally a dialog-close task, and then a low-priority
 * scheduler cancel task. It polls until the scheduler is empty and only then tells the data
 * listener that the data was saved.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.common.ufocompact.util.schedule.TaskScheduler;
import de.zalbenex.common.ufocompact.util.schedule.TaskSchedulerCancelTask;
import de.zalbenex.usw30.gui.dialog.systemconfig.task.CloseDialogTask;

final class SaveTaskRunnable implements Runnable
{
	private SaveConfirmButtonListener owner;

	SaveTaskRunnable(SaveConfirmButtonListener saveConfirmButtonListener)
	{
		this.owner = saveConfirmButtonListener;
	}

	@Override
	public final void run()
	{
		// SchedulingService erzeugen fuer den Task.
		TaskScheduler taskScheduler = new TaskScheduler();
		taskScheduler.start();
		// Speicher-Task ...
		taskScheduler.queueTask(owner.task);

		// ... ggf. Close-Task dranhaengen.
		if (owner.closeAfter)
		{
			// Queued after the save task when the listener was created with closeAfter set.
			taskScheduler.queueTask(new CloseDialogTask());
		}

		// Am Ende freigeben...
		taskScheduler.queueTask(new TaskSchedulerCancelTask(ITask.Priority.Low,
				taskScheduler));

		// ...und warten lassen...
		while (!taskScheduler.isEmpty())
		{
			try
			{
				// Polls every 250 ms; interrupts are ignored, so only an empty scheduler ends the
				// wait.
				Thread.sleep(250);
			}
			catch (InterruptedException e)
			{
			}
		}
		// Jetzt nach vollstaendigem Abschluss
		owner.dataSavedListener.dataSaved(true);
	}
}
