package de.zalbenex.usw30.common.schedule;

/**
 * Possible return values to system events by tasks within the task scheduler.
 * @see IUSW30Task#handleSystemEvent(de.zalbenex.usw30.application.event.SystemEvent)
 */
public enum SystemEventTaskResponse {

	// Everything is OK, the task stays where it is.
	OK,
	
	// Everything is OK, but the task should be scheduled as a high priority
	// task and the scheduler waits for it.
	OK_SCHEDULE_WAIT,
	
	// The task should be cancelled quietly.
	CANCEL_QUIET;
}
