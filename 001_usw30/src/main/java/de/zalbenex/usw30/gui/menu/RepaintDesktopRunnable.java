/*
 * Repaints the main desktop pane of the main frame singleton when run. The popup menu controller
 * given to the constructor is not stored.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;

//////////////////////////////////////////////////////////////////////
/**
 * Runnable for repainting the desktop.
 */
//////////////////////////////////////////////////////////////////////
final class RepaintDesktopRunnable implements Runnable
{
	RepaintDesktopRunnable(final PortPopupMenuController a_controller) {
		
	}
	
	//////////////////////////////////////////////////////////////////
	/*
	 * @see java.lang.Runnable#run()
	 */
	//////////////////////////////////////////////////////////////////
	public final void run() {
		USW30Frame.getInstance().getMainDesktopPane().repaint();
	}
}
