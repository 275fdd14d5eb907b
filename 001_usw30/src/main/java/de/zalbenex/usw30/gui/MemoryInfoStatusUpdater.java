package de.zalbenex.usw30.gui;

import de.zalbenex.usw30.application.USW30Frame;

/**
 * Status Bar Updater, that displays the current Memory usage.
 * @see java.lang.Runtime
 */

public class MemoryInfoStatusUpdater extends Thread {

	/** Boolean flag, whether this Thread should be canceled. */
	private boolean cancelled = false;

	/**
	 * Passed straight to Thread.sleep, so a negative interval makes that call throw
	 * IllegalArgumentException.
	 */
	private final long intervalMillis;

	/**
	 * creates a new status memory updater.
	 * @param intervalMillis interval in milliseconds this thread sleeps between two updates.
	 */
	public MemoryInfoStatusUpdater(long intervalMillis) {
		super("Memory Info Status Updater");
		this.intervalMillis = intervalMillis;
	}

	@Override
	public final void run() {
		while(!cancelled) {
			doUpdate();

			try {
				Thread.sleep(intervalMillis);
			}
			catch(InterruptedException ex) {
				// woken up by cancel(), the loop condition is checked again
			}

		}
	}

	/**
	 * does the actual update of the memory info status.
	 */
	public void doUpdate() {
		// Both values are whole MiB, truncated: 268435456 bytes in use give 256.
		final int used = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/(1024*1024));
		final int max = (int) (Runtime.getRuntime().maxMemory()/(1024*1024));


		USW30Frame.getInstance().setMemoryInformation(used, max);
	}

	/**
	 * Cancels this thread.
	 */
	public synchronized void cancel() {
		// The flag is set before the interrupt, so the woken loop sees it and exits; an interrupt
		// during doUpdate makes the next sleep end at once.
		this.cancelled = true;
		this.interrupt();
	}
}
