package de.zalbenex.usw30.common.schedule;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.common.ufocompact.util.schedule.TaskScheduler;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.event.ISystemEventListener;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.event.SystemEventResponse;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Class that handles USW30 tasks within a task scheduler.
 * In addition, it forwards system events to its tasks.
 */
public class USW30TaskScheduler extends TaskScheduler implements ISystemEventListener {

	private static final Logger logger = Logger.getLogger(USW30TaskScheduler.class);

	/** Access to the USW30 resource bundle */
	final static ZalbenexResourceBundle bundle
		= ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());
	
	/**
	 * Constructs the scheduler.
	 * @param parent the component passed to the task scheduler
	 */
	public USW30TaskScheduler(JComponent parent) {
		super(parent);
	}
	
	/**
	 * Called by an outside system to fire an event against the task scheduler.
	 * @param event the event to propagate
	 * @return always {@link SystemEventResponse#OK}
	 */
	@Override
	public SystemEventResponse handleSystemEvent(SystemEvent event) {
		logger.debug("USW30TaskScheduler.handleSystemEvent(...): Received event: " + event.toString());
		
		// Every task that returns with OK_SCHEDULE_WAIT as a result has to be added here.
		List<IUSW30Task> after = new ArrayList<IUSW30Task>();
		
		// We must lock our queues because we iterate over the list and delete elements there!
		synchronized (LOCK) {
			// Ask the current task first.
			if (currentTask instanceof IUSW30Task) {
				// The current task is asked first but is never removed from a queue here; only an
				// OK_SCHEDULE_WAIT answer puts it on the wait list.
				SystemEventTaskResponse currentResponse = ((IUSW30Task) currentTask).handleSystemEvent(event);
				logger.debug("USW30TaskScheduler.handleSystemEvent(...): Response from current task: " + currentResponse);
				if (SystemEventTaskResponse.OK_SCHEDULE_WAIT.equals(currentResponse)) {
					after.add((IUSW30Task) currentTask);
				}
			}
			
			// Get all scheduled tasks and post the event to them.
			// Tasks answering OK_SCHEDULE_WAIT are moved to the after list,
			// tasks answering CANCEL_QUIET are removed.
			Collection<?> scheduledTasks = scheduleMap.values();
			if (scheduledTasks != null) {
				Iterator<?> i = scheduledTasks.iterator();
				while (i.hasNext()) {
					ITask t = (ITask) i.next();
					if (t instanceof IUSW30Task) {
						// Ask the task for handling of the event.
						SystemEventTaskResponse response = ((IUSW30Task) t).handleSystemEvent(event);
						logger.debug("USW30TaskScheduler.handleSystemEvent(...): Response from scheduled task: " + response);
						// Add to after list if task is OK for later.
						if (SystemEventTaskResponse.OK_SCHEDULE_WAIT.equals(response)) {
							after.add((IUSW30Task) t);
							// Remove from scheduled queue.
							i.remove();
						} else if (SystemEventTaskResponse.CANCEL_QUIET.equals(response)) {
							// Remove the task quietly.
							i.remove();
						}
					}
				}
			}

			// Repeat for all tasks in our queues.
			for (Iterator<?> j = queues.keySet().iterator(); j.hasNext(); ) {
				// Removal goes through the iterator, so a queue can shrink during the loop without
				// a ConcurrentModificationException.
				Collection<?> queuedTasks = (Collection<?>) queues.get(j.next());
				// Check whether tasks are OK to deal instantly with the event.
				Iterator<?> i = queuedTasks.iterator();
				while (i.hasNext()) {
					ITask t = (ITask) i.next();
					if (t instanceof IUSW30Task) {
						// Ask the task for handling of the event.
						SystemEventTaskResponse response = ((IUSW30Task) t).handleSystemEvent(event);
						logger.debug("USW30TaskScheduler.handleSystemEvent(...): Response from queued task: " + response);
						// Add to after list if task is OK for later.
						if (SystemEventTaskResponse.OK_SCHEDULE_WAIT.equals(response)) {
							after.add((IUSW30Task) t);
							// Remove from scheduled queue.
							i.remove();
						} else if (SystemEventTaskResponse.CANCEL_QUIET.equals(response)) {
							// Remove the task quietly.
							i.remove();
						}
					}
				}				
			}
			
			// Finally add the tasks to the high priority queue and here
			// to the front.
			if (!after.isEmpty()) {
				logger.debug("USW30TaskScheduler.handleSystemEvent(...): Adding " + after.size() + " tasks to the highest prio queue.");
				// Queues are keyed by the negated priority value, so the high priority queue sits
				// under -High.getValue(). Waiting tasks go to its front in the order they
				// answered: current task, then scheduled, then queued.
				List q = (List) queues.get(-ITask.Priority.High.getValue());
				q.addAll(0, after);
			}
		}		
		
		// No tasks to wait for? We are done.
		if (after.isEmpty()) {
			// With nothing to wait for, no progress dialog is shown.
			return SystemEventResponse.OK;
		}
		
		// Wait for all remaining tasks that were in OK_SCHEDULE_WAIT state.
		// We have to show a progress bar for the waiting time.
		int[] progressId = new int[] {0};
		// progressId is a one-element array so the runnable can write the new progress group id
		// back to this thread.
		SchedulerProgressTask progressTask = new SchedulerProgressTask(this, progressId, after);
		InvocationUtility.invokeASAP(progressTask);
		DefaultProgressDialog dialog = MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0);
		try {
			// The wait runs after the LOCK block has been left, so the lock is not held while
			// blocking.
			for (Iterator<IUSW30Task> j = after.iterator(); j.hasNext(); ) {
				IUSW30Task t = (IUSW30Task) j.next();
				logger.debug("USW30TaskScheduler.handleSystemEvent(...): Waiting for task " + t);
				// Try to acquire the semaphore.
				try {
					// The permit is taken only to wait until the task gives it back, and is
					// returned at once so the semaphore keeps its count for the next user.
					t.getSemaphore().acquire();
					// WARNING: This implies that the task must have returned the semaphore somehow.
					// Deadlock danger!
					t.getSemaphore().release();
				} catch (InterruptedException e) {
					// An interrupt is logged and the loop goes on, so the dialog still steps once
					// per task.
					logger.error("USW30TaskScheduler.handleSystemEvent(...): Thread was interrupted while waiting for a semaphore!", e);
				}
				dialog.step();
			}
		} finally {
			// In finally so the dialog is finished even if a wait throws an unchecked exception.
			dialog.finish();
		}
		logger.debug("USW30TaskScheduler.handleSystemEvent(...): DONE!");
		
		// Return this as the response to anyone who wants an answer.
		return SystemEventResponse.OK;
	}
}
