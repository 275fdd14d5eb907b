/*
 * Checks that TaskScheduler runs queued tasks by priority, first in first out within a priority;
 * that cancelWaitingForTaskGroup drops waiting tasks of one class, delayed ones included; and that
 * cancel marks the running task and drops the rest. Each test first queues a BlockingTask and
 * waits for it to start, so the single worker is busy while the other tasks queue behind it. The
 * test then releases it and polls until the scheduler is empty. Tasks append their names to ran
 * from the worker thread while the test thread reads the list.
 */
package de.zalbenex.common.ufocompact.util.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Order and cancelling of {@link TaskScheduler}.
 */
class TaskSchedulerTest {

    /** Names of the tasks in the order they ran */
    private final List<String> ran = new CopyOnWriteArrayList<String>();

    /**
     * Appends its name to ran when the scheduler runs it.
     */
    private class NamedTask extends AbstractTask {
        final String name;

        NamedTask(Priority priority, String name) {
            super(priority);
            this.name = name;
        }

        public void performTask() {
            ran.add(name);
        }
    }

    /**
     * Only its class differs: a distinct group for cancelWaitingForTaskGroup, at Normal priority.
     */
    private class OtherTask extends NamedTask {
        OtherTask(String name) {
            super(Priority.Normal, name);
        }
    }

    /** Holds the worker until released, so tasks can be queued behind it */
    private class BlockingTask extends AbstractTask {
        final CountDownLatch started = new CountDownLatch(1);
        /**
         * The test counts this down to let the worker go; the 5 s wait ends the task even if a
         * test never releases it.
         */
        final CountDownLatch release = new CountDownLatch(1);

        public void performTask() {
            started.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // ends the task
            }
            // canceled comes from AbstractTask and shows whether the scheduler canceled the task
            // while it ran.
            ran.add(canceled ? "blocker canceled" : "blocker");
        }
    }

    /**
     * Polls every 10 ms for up to 5 s, then asserts, so a stuck scheduler fails the test instead
     * of hanging it.
     */
    private static void awaitEmpty(TaskScheduler scheduler) throws InterruptedException {
        final long end = System.currentTimeMillis() + 5000;
        while (!scheduler.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(scheduler.isEmpty());
    }

    @Test
    void higherPriorityFirstFifoWithin() throws InterruptedException {
        final TaskScheduler scheduler = new TaskScheduler();
        scheduler.start();
        final BlockingTask blocker = new BlockingTask();
        scheduler.queueTask(blocker);
        // Waiting for the start ensures all four tasks are queued before any can be picked, so
        // their order comes from priority, not from arrival.
        assertTrue(blocker.started.await(5, TimeUnit.SECONDS));
        scheduler.queueTask(new NamedTask(ITask.Priority.Low, "low"));
        scheduler.queueTask(new NamedTask(ITask.Priority.Normal, "normal1"));
        scheduler.queueTask(new NamedTask(ITask.Priority.High, "high"));
        scheduler.queueTask(new NamedTask(ITask.Priority.Normal, "normal2"));
        blocker.release.countDown();
        awaitEmpty(scheduler);
        // High comes first, then both Normal tasks in queue order, then Low. The blocker comes
        // first because it was already running.
        assertEquals(List.of("blocker", "high", "normal1", "normal2", "low"), ran);
        scheduler.cancel();
    }

    @Test
    void cancelledGroupDoesNotRun() throws InterruptedException {
        final TaskScheduler scheduler = new TaskScheduler();
        scheduler.start();
        final BlockingTask blocker = new BlockingTask();
        scheduler.queueTask(blocker);
        assertTrue(blocker.started.await(5, TimeUnit.SECONDS));
        scheduler.queueTask(new OtherTask("queued other"));
        // Delayed by 50 ms, so it is still waiting when the group is canceled.
        scheduler.queueTaskAfter(new OtherTask("delayed other"), 50);
        scheduler.queueTask(new NamedTask(ITask.Priority.Normal, "kept"));
        // "kept" is a plain NamedTask and must survive: the group is OtherTask, even though
        // OtherTask extends NamedTask.
        scheduler.cancelWaitingForTaskGroup(OtherTask.class);
        blocker.release.countDown();
        // 150 ms outlasts the 50 ms delay, so the delayed task would have run by now had it not
        // been canceled.
        Thread.sleep(150);
        awaitEmpty(scheduler);
        assertEquals(List.of("blocker", "kept"), ran);
        scheduler.cancel();
    }

    @Test
    void cancelStopsRunningAndDropsWaiting() throws InterruptedException {
        final TaskScheduler scheduler = new TaskScheduler();
        scheduler.start();
        final BlockingTask blocker = new BlockingTask();
        scheduler.queueTask(blocker);
        assertTrue(blocker.started.await(5, TimeUnit.SECONDS));
        scheduler.queueTask(new NamedTask(ITask.Priority.High, "dropped"));
        // Cancels while the blocker is still inside performTask, so it reports "blocker canceled",
        // and the queued High task never runs.
        scheduler.cancel();
        blocker.release.countDown();
        awaitEmpty(scheduler);
        // A task queued after cancel must not run within the next 100 ms.
        scheduler.queueTask(new NamedTask(ITask.Priority.High, "after cancel"));
        Thread.sleep(100);
        assertEquals(List.of("blocker canceled"), ran);
    }
}
