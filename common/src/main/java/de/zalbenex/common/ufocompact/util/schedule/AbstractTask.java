package de.zalbenex.common.ufocompact.util.schedule;

/**
 * Base of the tasks: keeps priority, cancel flag, wait cursor flag and the scheduler the task runs in.
 */
public abstract class AbstractTask implements ITask {

    /** Priority */
    private final Priority priority;

    /** Set by {@link #cancel()}; performTask and the runnables a task hands on check it */
    public volatile boolean canceled;

    /** The scheduler this task was queued in, e.g. to queue a follow-up task */
    protected TaskScheduler scheduler;

    /** Whether a wait cursor is shown while the task runs */
    private volatile boolean useWaitCursor;

    /**
     * Creates a task of normal priority.
     */
    protected AbstractTask() {
        this(Priority.Normal);
    }

    /**
     * @param priority the priority of the task
     */
    protected AbstractTask(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    /**
     * Calls {@link #performTask()}.
     */
    @Override
    public void execute() {
        performTask();
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isUseWaitCursor() {
        return useWaitCursor;
    }

    /**
     * @param useWaitCursor whether the scheduler shows a wait cursor on its component while this task runs
     */
    public void setUseWaitCursor(boolean useWaitCursor) {
        this.useWaitCursor = useWaitCursor;
    }

    @Override
    public void setScheduler(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
