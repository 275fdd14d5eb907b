package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implementation of the auto discover button's action listener.
 */
final class RefreshActionListener implements ActionListener {
    /** SystemConfigController instance */
    private SystemConfigController controller;
    
    /**
     * Constructor
     * @param controller SystemConfigController instance to be used.
     */
    RefreshActionListener(final SystemConfigController controller) {
        this.controller = controller;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener
     *     #actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        // All discovery work belongs to the controller; this listener only forwards the click.
        SystemConfigController.refreshDevices(this.controller);
    }
}
