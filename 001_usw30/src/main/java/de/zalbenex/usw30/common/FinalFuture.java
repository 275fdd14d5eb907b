package de.zalbenex.usw30.common;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of a {@link Future} holding a fixed value: {@link #isDone()} always
 * returns <tt>true</tt> and both <tt>get</tt> methods return the value at once.
 * {@link #cancel(boolean)} only marks the instance as cancelled and always returns <tt>true</tt>.
 */
public class FinalFuture implements Future
{
    private final Object value;
    /**
     * Cancelling never changes what get returns, and no CancellationException is thrown.
     */
    private boolean cancelled = false;

    public FinalFuture(final Object value)
    {
        this.value = value;
    }

    public boolean cancel(final boolean mayInterruptIfRunning)
    {
        cancelled = true;
        return true;
    }

    public Object get()
    {
        return value;
    }

    public Object get(final long timeout, final TimeUnit unit)
    {
        return value;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public boolean isDone()
    {
        // Also true after cancel, since the value is fixed at construction.
        return true;
    }
}
