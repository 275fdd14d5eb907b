package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implementation of the clear button's action listener.
 */
final class ClearAllListener implements ActionListener {
    /** SystemConfigController instance */
    final SystemConfigController controller;
    
    /**
     * Constructor
     * @param controller SystemConfigController instance to be used.
     */
    ClearAllListener(final SystemConfigController controller) {
        this.controller = controller;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener
     *     #actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        // The clear work is not done inside the listener; it is handed to the application's
        // executeRunnable.
        ClearAllTask task = new ClearAllTask(this);
        USW30Application.getInstance().executeRunnable(task);
    }
}
