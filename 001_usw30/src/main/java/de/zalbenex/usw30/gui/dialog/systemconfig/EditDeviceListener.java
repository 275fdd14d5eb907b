/*
 * Starts saveAndTestConnection for the row selected in whichever tab is showing: tab 0 uses the
 * discovery table's DemultiplexerEntry, and any other tab uses the history table's Demultiplexer.
 * With no row selected, getSelectedRow returns -1 and nothing happens.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.ufocompact.util.Demultiplexer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the PPP dialog for the selected demultiplexer.
 */
final class EditDeviceListener implements ActionListener {
    /** SystemConfigController instance to be used */
    private SystemConfigController controller;
    
    /**
     * Constructor
     * @param controller SystemConfigController instance to be used.
     */
    EditDeviceListener(final SystemConfigController controller) {
        this.controller = controller;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener
     *     #actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        if (controller.configDialog.getTabbedPane().getSelectedIndex() == 0) {
            int row = controller.configDialog.getDiscoveryTable().getSelectedRow();
            
            // The selected row index is passed straight to the model as its index.
            if (row >= 0) {
                DemultiplexerEntry element =
                    controller.discoveryModel.getDeviceAt(row);
                
                // For a discovery entry, the entry's description serves as the host and its name
                // as the last argument.
                SystemConfigController.saveAndTestConnection(controller, element.getDescription(),
                    element.getPort(), element.getNetmask(),
                    element.getName());
            }
        } else {
            int row = controller.configDialog.getHistoryTable().getSelectedRow();
            
            if (row >= 0) {
                Demultiplexer element =
                    controller.demuxTableModel.getDemultiplexer(row);
                
                // For a history entry, the host name or IP address is passed as the host, with the
                // serial in place of a name.
                SystemConfigController.saveAndTestConnection(controller,
                    element.getHostNameOrIpAddress(),
                    element.getPort(), element.getNetmask(),
                    element.getSerial());
            }
        }
    }
}
