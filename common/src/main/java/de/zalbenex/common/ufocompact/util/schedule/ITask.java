package de.zalbenex.common.ufocompact.util.schedule;

/**
 * A unit of work run by a {@link TaskScheduler} on its worker thread.
 */
public interface ITask {

    /**
     * Priority of a task. The scheduler runs higher values first.
     */
    public enum Priority {
        High(3),
        Normal(2),
        Low(1);

        /** Rank, higher runs first */
        private final int value;

        private Priority(int value) {
            this.value = value;
        }

        /**
         * @return the rank; the scheduler's queues are keyed by its negative value
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * @return the priority of this task
     */
    Priority getPriority();

    /**
     * The work of the task.
     */
    void performTask();

    /**
     * Runs the task on the scheduler's worker thread; calls {@link #performTask()} and whatever the task
     * needs around it.
     */
    void execute();

    /**
     * Marks the task as cancelled; a running task checks this and stops.
     */
    void cancel();

    /**
     * @return whether the scheduler shows a wait cursor while the task runs
     */
    boolean isUseWaitCursor();

    /**
     * Called by the scheduler the task is queued in.
     */
    void setScheduler(TaskScheduler scheduler);
}
