package de.zalbenex.usw30.plugins.nit;

import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A Future object which is used to wait for the commit of a device.
 */
final class UfoCommitFuture implements Future
{
	/**
	 * Whether canceled or not
	 */
	private volatile boolean cancelled;

	/**
	 * If done or not
	 */
	private volatile boolean running;
	
	/**
	 * if polling for complete remote commit.
	 */
	private final boolean polling;
	
	/**
	 * the parameter to use for commit
	 */
	private final Parameter parameter;

	/**
	 * Reference to Utility
	 */
	private NITUtility2 utility;

	/**
	 * Constructor
	 */
	public UfoCommitFuture(NITUtility2 utility, boolean polling , Parameter param)
	{
		this.utility = utility;
		running = true;
		this.polling = polling;
		this.parameter = param;
	}

	/**
	 * Only sets flags and stops nothing. Always returns true, and isDone() is true afterwards.
	 */
	@Override
	public final boolean cancel(boolean mayInterruptIfRunning)
	{
		cancelled = true;
		running = false;
		return true;
	}

	/**
	 * The default wait is 90000 ms plus utility.flags ms. A timeout yields FALSE instead of an
	 * exception.
	 */
	private Boolean awaitCommitDefault() throws InterruptedException
	{
		try
		{
			return awaitCommit((long) (90000L + utility.flags), TimeUnit.MILLISECONDS);
		}
		catch (TimeoutException e)
		{
			return Boolean.FALSE;
		}
	}

	/**
	 * Runs in the calling thread. Each call polls and sends the commit again, since running is not
	 * checked. Returns FALSE without sending when already cancelled.
	 */
	private Boolean awaitCommit(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException
	{
		try
		{
			if (cancelled)
				return Boolean.FALSE;
			// Without polling, the commit is sent at once and the timeout is unused.
			if (polling)
			{
				final long cal = System.currentTimeMillis();
				final long ce = TimeUnit.MILLISECONDS.convert(timeout, unit);
				byte[] en;
				// Repeats until the reply has at least 6 bytes, byte 4 is 0 and bit 0x04 of byte 5
				// is set. Only then is the commit sent.
				do
				{
					try
					{
						// An interrupt during the sleep ends the wait, as does cancel(); both
						// surface as InterruptedException.
						Thread.sleep(250l);
					}
					catch (InterruptedException e)
					{
						// Execution was interrupted :(
						throw e;
					}
					if (cancelled)
						throw new InterruptedException();
					en = utility.controller.transferData(IPlugin.TransferMode.READ, new byte[] {
							parameter.getUfoAddress(), 0, 12, 2, parameter.getUfoParam(), 0 }, true);
					if (cancelled)
						throw new InterruptedException();
					// Checked after the read, so the wait can exceed the timeout by one sleep and
					// one read.
					if (System.currentTimeMillis() - cal > ce)
					{
						// if the timeout waiting for the status is over, we throw a
						// TimeoutException
						throw new TimeoutException();
					}
				} while (en == null || en.length < 6 || en[4] != 0 || (en[5] & 0x04) == 0);
			}
			// Send commit command
			utility.controller.sendCommitCommand(false);
			// Set modified to false
			utility.controller.setChannelUnitModified(false);
			return Boolean.TRUE;
		}
		finally
		{
			// no longer running
			running = false;
		}
	}

	@Override
	public final boolean isCancelled()
	{
		return cancelled;
	}

	@Override
	public final boolean isDone()
	{
		if(!running)
			return true;
		return false;
	}

	@Override
	public final Object get(long timeout, TimeUnit unit) throws InterruptedException,
			TimeoutException
	{
		return awaitCommit(timeout, unit);
	}

	@Override
	public final Object get() throws InterruptedException
	{
		return awaitCommitDefault();
	}

}
