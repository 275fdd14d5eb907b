/*
 * A background thread that logs used and maximum heap in megabytes, then sleeps for the given
 * interval, repeating until cancel sets the stop flag and interrupts the sleep so the loop exits
 * promptly.
 */
package de.zalbenex.usw30.common;

import de.zalbenex.usw30.gui.MemoryInfoStatusUpdater;

import org.apache.log4j.Logger;

public class MemoryInfoLogger extends Thread {

	/**
	 * Log entries go under the MemoryInfoStatusUpdater category, not this class.
	 */
	private static final Logger log = Logger.getLogger(MemoryInfoStatusUpdater.class);
    
	private boolean stopRequested;
	private final long intervalMillis;

    public MemoryInfoLogger(final long millis) {
        super("Memory Info Logger");
        stopRequested = false;
        intervalMillis = millis;
	}

    @Override
    public final void run() {
    	while(!stopRequested) {
    		doUpdate();
    		try {
				Thread.sleep(intervalMillis);
			} catch (InterruptedException e) {
				// woken up early, the loop condition decides whether to stop
			}
    	}
	}
	
    public void doUpdate() {
    	// Used heap is total minus free, truncated to whole MB: 268435456 total and 134217728 free
    	// give 128.
    	int usedMemory = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1048576);
    	int maxMemory = (int) (Runtime.getRuntime().maxMemory()/1048576);
    	log.info("MemoryInfoLogger.doUpdate(): used " + usedMemory + " MB" + ", max " + maxMemory + " MB") ;
	}

	public synchronized void cancel() {
		stopRequested = true;
		interrupt();
	}
}
