package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implementation for saving the data and resetting the system afterwards.
 */
final class ApplyChangesListener implements ActionListener {
    
    /** SystemConfigController instance to be used */
    final SystemConfigController controller;
    
    /**
     * Constructor
     * @param controller SystemConfigController instance that owns this listener.
     */
    ApplyChangesListener(final SystemConfigController controller) {
        this.controller = controller;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener
     *     #actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        // Unlike save and save-and-reload, saveData is called directly from the listener, not
        // through executeRunnable.
        ApplyChangesCallback callback = new ApplyChangesCallback(this);
        controller.save(callback, true, false);
    }
}
