package de.zalbenex.usw30.common.schedule;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

import java.util.List;

/**
 * Controls the progress bar which is shown whenever we wait for tasks after
 * a system event has been fired.
 */
final class SchedulerProgressTask implements Runnable {

	/** The id's of our progress bar */
	private int[] progressIds;
	
	/** The tasks which are on waiting */
	private List<?> tasks;
	
	/**
	 * Construct the progress bar task.
	 * @param scheduler the calling scheduler
	 * @param ids the id's of the progress bar
	 * @param waitTasks the tasks we are waiting for
	 */
	SchedulerProgressTask(USW30TaskScheduler scheduler, int[] ids, List<?> waitTasks) {
		// The array is shared with the caller; run() writes the progress group id into element 0.
		progressIds = ids;
		tasks = waitTasks;
	}
	
	/**
	 * Will be invoked on the event dispatch thread.
	 */
	@Override
	public final void run() {
		MultiThreadProgress.getInstance().setTitle(USW30TaskScheduler.bundle.getString("taskscheduler.title"));
		progressIds[0] = MultiThreadProgress.getInstance().addProgressGroup(USW30TaskScheduler.bundle.getString("taskscheduler.name"), 1);
		DefaultProgressDialog dialog = MultiThreadProgress.getInstance().getProgressDialog(progressIds[0], 0);
		// One step per waiting task
		dialog.initialize(USW30TaskScheduler.bundle.getString("taskscheduler.name"), "", false, tasks.size());
		MultiThreadProgress.getInstance().setVisible(true);
	}
}
