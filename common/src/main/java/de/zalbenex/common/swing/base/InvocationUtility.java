package de.zalbenex.common.swing.base;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Runs work on the event dispatch thread (EDT).
 * <p>
 * {@link #invokeASAP(Runnable)} runs the task at once when called on the EDT, otherwise it hands
 * the task to the EDT and waits until it has run, so a caller can read what the task stored.
 */
public final class InvocationUtility {
    /** The logger. */
    private static final Logger logger = Logger.getLogger(InvocationUtility.class);

    private InvocationUtility() {
    }

    /**
     * Runs the task on the EDT as soon as possible and returns when it has run. A failure of the
     * task is logged and not passed on.
     *
     * @param task the work to run on the EDT
     */
    public static void invokeASAP(final Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                task.run();
            } catch (final RuntimeException e) {
                logger.error("InvocationUtility.invokeASAP(): " + task + " failed", e);
            }
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            logger.warn("InvocationUtility.invokeASAP(): interrupted while waiting for " + task, e);
        } catch (final InvocationTargetException e) {
            logger.error("InvocationUtility.invokeASAP(): " + task + " failed", e.getCause());
        }
    }
}
