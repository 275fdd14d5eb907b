/*
 * Adds Integer objects to a list without end until the JVM throws OutOfMemoryError, which ends
 * run.
 */
package de.zalbenex.usw30.gui.menu;

import java.util.ArrayList;
import java.util.List;

//////////////////////////////////////////////////////////////////////
/**
 * Fills a list endlessly until the memory is exhausted.
 */
//////////////////////////////////////////////////////////////////////
final class MemoryExhaustRunnable implements Runnable {

	MemoryExhaustRunnable(MemoryTestListener l) {
		
	}
	
	//////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	//////////////////////////////////////////////////////////////////
	public final void run() {
		final List v = new ArrayList();

		int i = 0;

		// The loop has no exit; only the error stops it.
		while (true) {
			v.add(new Integer(++i));
		}
	}
}
