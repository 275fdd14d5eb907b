/*
 * Queues an identify-on task for one device on the controller's shared task scheduler, which lives
 * in the controller field across calls. On the first use it creates the scheduler bound to the
 * config dialog's root pane and starts it.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.ufocompact.util.schedule.AbstractTask;
import de.zalbenex.common.ufocompact.util.schedule.TaskScheduler;
import de.zalbenex.usw30.gui.dialog.systemconfig.task.IdentifyOffTask;
import de.zalbenex.usw30.gui.dialog.systemconfig.task.IdentifyOnTask;

final class IdentifyRunnable implements Runnable
{
	private ConfigurableDemultiplexer demultiplexer;

	private IdentifyActionListener owner;

	IdentifyRunnable(IdentifyActionListener parent,
			ConfigurableDemultiplexer demultiplexer)
	{
		this.owner = parent;
		this.demultiplexer = demultiplexer;
	}

	@Override
	public final void run()
	{
		// Task mit der Adresse des Demultiplexers erzeugen und in
		// Scheduling-Service einreihen.
		// Noch wartende IdentifyOff-Tasks abbrechen.
		if (owner.controller.taskScheduler != null)
		{
			// The cancel runs before the new on-task is queued, so an identify-off still waiting
			// cannot follow the new identify-on. It is skipped when no scheduler exists yet,
			// because none can be waiting then.
			owner.controller.taskScheduler.cancelWaitingForTaskGroup(
					IdentifyOffTask.class);
		}
		AbstractTask task = new IdentifyOnTask(demultiplexer.getAddress());
		// The task runs with a wait cursor over the scheduler's root pane.
		task.setUseWaitCursor(true);
		// In Scheduling-Service einreihen.
		if (owner.controller.taskScheduler == null)
		{
			// Lazily created and stored on the controller, so later identify requests reuse it
			// instead of starting a second scheduler.
			owner.controller.taskScheduler = new TaskScheduler(
					owner.controller.configDialog.getRootPane());
			owner.controller.taskScheduler.start();
		}
		owner.controller.taskScheduler.queueTask(task);

	}
}
