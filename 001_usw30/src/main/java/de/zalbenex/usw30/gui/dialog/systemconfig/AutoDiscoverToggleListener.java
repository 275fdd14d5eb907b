package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggle the Expert Mode of the System Configuration Dialog.
 */
final class AutoDiscoverToggleListener implements ActionListener {
    
    /** SystemConfigController instance to be used */
    private SystemConfigController controller;
    
    /**
     * Constructor
     * @param controller SystemConfigController instance to be used.
     */
    AutoDiscoverToggleListener(final SystemConfigController controller) {
        this.controller = controller;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener
     *     #actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        // Expert mode and the IP column visibility always follow the same button state.
        boolean selected = this.controller.configDialog.getExpertButton().isSelected();
        this.controller.configDialog.setExpertMode(selected);
        this.controller.configDialog.setIpColumnsVisible(selected);
        
        // Re-layout is needed after columns and mode change.
        this.controller.configDialog.validate();
    }
}
