package de.zalbenex.common.ufocompact.util.schedule;

/**
 * Task that cancels a scheduler when its turn comes; queued last, it ends the scheduler after the tasks
 * before it.
 */
public class TaskSchedulerCancelTask extends AbstractTask {

    /** The scheduler to cancel */
    private final TaskScheduler schedulerToCancel;

    /**
     * @param priority the priority of this task
     * @param schedulerToCancel the scheduler to cancel
     */
    public TaskSchedulerCancelTask(Priority priority, TaskScheduler schedulerToCancel) {
        super(priority);
        this.schedulerToCancel = schedulerToCancel;
    }

    @Override
    public void performTask() {
        if (!canceled) {
            schedulerToCancel.cancel();
        }
    }
}
