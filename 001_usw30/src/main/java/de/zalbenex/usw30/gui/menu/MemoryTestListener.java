/*
 * Starts MemoryExhaustRunnable on a new thread for each click, so the event thread returns at once
 * while the other thread fills the heap. Every click starts one more such thread.
 */
package de.zalbenex.usw30.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * Starts a thread that fills the memory until an OutOfMemoryError occurs.
 */
//////////////////////////////////////////////////////////////////////
final class MemoryTestListener implements ActionListener {
	
	MemoryTestListener(final ApplicationMenuController a_controller)
	{
		
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) {
		MemoryExhaustRunnable r = new MemoryExhaustRunnable(this);
		// The thread name shows up in stack traces and in the error output.
		final Thread t = new Thread(r, "OutOfMemoryError-Thread");

		t.start();
	}
}
