package de.zalbenex.common.ufocompact.util.schedule;

import java.awt.Cursor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Runs queued {@link ITask}s one after the other on a worker thread: higher {@link ITask.Priority} first,
 * first in first out within a priority. Tasks queued with a delay wait in {@link #scheduleMap} until they
 * are due. A task group is a task class: all tasks that are instances of it.
 */
public class TaskScheduler {

    /** Class logger */
    private static final Logger LOGGER = Logger.getLogger(TaskScheduler.class);

    /** Guards the queues, the schedule map and the current task */
    protected final Object LOCK = new Object();

    /** Waiting tasks per priority, keyed by the negative priority value, so the highest comes first */
    protected final Map<Integer, List<ITask>> queues = new TreeMap<Integer, List<ITask>>();

    /** Delayed tasks that are not due yet, keyed by their timer task */
    protected final Map<TimerTask, ITask> scheduleMap = new HashMap<TimerTask, ITask>();

    /** The running task, or null */
    protected ITask currentTask;

    /** Component that gets the wait cursor, may be null */
    private final JComponent parent;

    /** Timer of the delayed tasks, created on first use */
    private Timer timer;

    /** Set by {@link #cancel()} */
    private boolean canceled;

    /**
     * Creates a scheduler without wait cursor.
     */
    public TaskScheduler() {
        this(null);
    }

    /**
     * @param parent the component that shows a wait cursor while a task asking for it runs
     */
    public TaskScheduler(JComponent parent) {
        this.parent = parent;
        for (ITask.Priority priority : ITask.Priority.values()) {
            queues.put(-priority.getValue(), new LinkedList<ITask>());
        }
    }

    /**
     * Starts the worker thread.
     */
    public void start() {
        final Thread worker = new Thread(new Runnable() {
            public void run() {
                work();
            }
        }, "TaskScheduler");
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Queues a task behind the waiting tasks of its priority. Ignored once the scheduler is cancelled.
     */
    public void queueTask(ITask task) {
        synchronized (LOCK) {
            if (canceled) {
                LOGGER.debug("TaskScheduler.queueTask(...): Scheduler cancelled, task dropped: " + task);
                return;
            }
            task.setScheduler(this);
            queues.get(-task.getPriority().getValue()).add(task);
            LOCK.notifyAll();
        }
    }

    /**
     * Queues a task after the given delay.
     * @param task the task
     * @param delay the delay in milliseconds
     */
    public void queueTaskAfter(final ITask task, long delay) {
        synchronized (LOCK) {
            if (canceled) {
                return;
            }
            if (timer == null) {
                timer = new Timer("TaskScheduler timer", true);
            }
            final TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (LOCK) {
                        // A task taken out of the map in the meantime was cancelled or moved.
                        if (scheduleMap.remove(this) != null) {
                            queueTask(task);
                        }
                    }
                }
            };
            scheduleMap.put(timerTask, task);
            timer.schedule(timerTask, delay);
        }
    }

    /**
     * Cancels and removes the waiting and delayed tasks of the group and cancels the running one if it
     * belongs to it.
     * @param taskGroup the task class
     */
    public void cancelTasksForTaskGroup(Class<?> taskGroup) {
        synchronized (LOCK) {
            cancelWaitingForTaskGroup(taskGroup);
            if (taskGroup.isInstance(currentTask)) {
                currentTask.cancel();
            }
        }
    }

    /**
     * Cancels and removes the waiting and delayed tasks of the group; a running one goes on.
     * @param taskGroup the task class
     */
    public void cancelWaitingForTaskGroup(Class<?> taskGroup) {
        synchronized (LOCK) {
            for (List<ITask> queue : queues.values()) {
                cancelAll(queue.iterator(), taskGroup);
            }
            cancelAll(scheduleMap.values().iterator(), taskGroup);
        }
    }

    /**
     * @return true if no task is waiting, delayed or running
     */
    public boolean isEmpty() {
        synchronized (LOCK) {
            if (currentTask != null || !scheduleMap.isEmpty()) {
                return false;
            }
            for (List<ITask> queue : queues.values()) {
                if (!queue.isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Cancels all tasks and ends the worker thread once the running task has returned.
     */
    public void cancel() {
        synchronized (LOCK) {
            canceled = true;
            cancelWaitingForTaskGroup(ITask.class);
            if (currentTask != null) {
                currentTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
            LOCK.notifyAll();
        }
    }

    /**
     * Cancels and removes the tasks of the group.
     */
    private static void cancelAll(Iterator<ITask> tasks, Class<?> taskGroup) {
        while (tasks.hasNext()) {
            final ITask task = tasks.next();
            if (taskGroup.isInstance(task)) {
                task.cancel();
                tasks.remove();
            }
        }
    }

    /**
     * Loop of the worker thread.
     */
    private void work() {
        while (true) {
            final ITask task;
            synchronized (LOCK) {
                ITask next = null;
                while (!canceled && (next = takeNext()) == null) {
                    try {
                        LOCK.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (canceled) {
                    return;
                }
                task = next;
                currentTask = task;
            }
            final boolean waitCursor = parent != null && task.isUseWaitCursor();
            if (waitCursor) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            try {
                task.execute();
            } catch (RuntimeException e) {
                LOGGER.error("TaskScheduler.work(): Task " + task + " failed.", e);
            } finally {
                if (waitCursor) {
                    setCursor(null);
                }
                synchronized (LOCK) {
                    currentTask = null;
                }
            }
        }
    }

    /**
     * @return the first task of the highest priority queue that has one, removed from it; or null
     */
    private ITask takeNext() {
        for (List<ITask> queue : queues.values()) {
            if (!queue.isEmpty()) {
                return queue.remove(0);
            }
        }
        return null;
    }

    /**
     * Sets the cursor of the parent on the event dispatch thread.
     */
    private void setCursor(final Cursor cursor) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                parent.setCursor(cursor);
            }
        });
    }
}
