/*
 * Handles the toolbar system configuration button: each click wraps the request in a new
 * SystemConfigTask and passes it to the application's executeRunnable; the controller argument is
 * not kept.
 */
package de.zalbenex.usw30.gui;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SystemConfigListener implements ActionListener {

	SystemConfigListener(ToolBarController controller) {
	    super();
	}
	
	/** @see java.awt.event.ActionListener */
    public final void actionPerformed(ActionEvent event) {
    	final SystemConfigTask task = new SystemConfigTask(this);
    	USW30Application.getInstance().executeRunnable(task);
    }
    
}
