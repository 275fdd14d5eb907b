package de.zalbenex.common.java5.utils.locking;

/**
 * A one-shot latch: one thread waits in {@link #waitForNotify()} until another calls
 * {@link #notifyWaitingThreads()}. A notification given before the wait is not lost.
 */
public class Locker {

    private boolean notified;

    /**
     * @return true once {@link #notifyWaitingThreads()} has been called
     */
    public synchronized boolean isNotified() {
        return notified;
    }

    /**
     * Blocks until {@link #notifyWaitingThreads()} has been called. Returns at once if it already
     * was; an interrupt ends the wait early and keeps the thread's interrupt flag set.
     */
    public synchronized void waitForNotify() {
        while (!notified) {
            try {
                wait();
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Marks this locker notified and wakes all waiting threads.
     */
    public synchronized void notifyWaitingThreads() {
        notified = true;
        notifyAll();
    }
}
