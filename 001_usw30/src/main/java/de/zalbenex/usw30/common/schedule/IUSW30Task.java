package de.zalbenex.usw30.common.schedule;

import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.usw30.application.event.SystemEvent;

import java.util.concurrent.Semaphore;

/**
 * Interface for USW30 tasks to deal with events from the event manager.<br>
 * The methods must return whether the scheduler should deal immediately with
 * the task or schedule it for later (rather to be cancelled).
 */
public interface IUSW30Task extends ITask {

	/**
	 * The scheduler calls this method whenever he receives a new system event.
	 * @param event the event
	 * @return a status whether the task should be scheduled immediately, for later
	 * or be cancelled at all.
	 */
	public SystemEventTaskResponse handleSystemEvent(SystemEvent event);
	
	/**
	 * Returns a semaphore which blocks until this task exits.<br>
	 * E.g. the handle event mechanism waits for a task which is currently running but
	 * needs to get results from it as soon as the task has completed its work.
	 * @return the semaphore
	 */
	public Semaphore getSemaphore();
}
