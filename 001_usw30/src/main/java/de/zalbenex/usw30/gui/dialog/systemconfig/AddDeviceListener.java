/*
 * Turns the address typed into the dialog's IP field into a new discovery-table entry when it
 * passes the host check, then clears the field; invalid non-empty text only turns the field red.
 * In every case the dialog's connection state is refreshed afterwards.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.java5.utils.ipaddress.IPAddressUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds a demultiplexer with the
 * currently entered network address to the discovery table.
 */
final class AddDeviceListener implements ActionListener {
    /** SystemConfigController instance to be used */
    private SystemConfigController controller;
    
    /**
     * Constructor
     * @param controller SystemConfigController instance to be used.
     */
    AddDeviceListener(final SystemConfigController controller) {
        this.controller = controller;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener
     *     #actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        String address;
        // The field text is read once into address and reused by every check below, so all
        // branches see the same value.
        if (IPAddressUtil.checkForValidHost(address =
                controller.configDialog.getIpField().getText())) {
            DemultiplexerEntry element = new DemultiplexerEntry();
            
            if (address.indexOf(':') > 0) {
                element.setDescription(
                    address.substring(0, address.indexOf(':')));
                element.setPort(Integer.parseInt(
                    address.substring(address.indexOf(':') + 1)));
            } else {
                element.setDescription(address);
                element.setPort(9312);
            }
            // The remaining fields get fixed placeholder values, since only host and port come
            // from the field.
            element.setNetmask("0.0.0.0");
            element.setChannel("???");
            element.setName("<unknown>");
            element.setComment("");
            element.setSortOrder(0);
            element.setHostname("_ufx314._tcp.local.");
            
            controller.discoveryModel.addDevice(element);
            // After the row is added the selection is cleared, the columns are resized and the
            // field is reset to empty with a white background, ready for the next entry.
            controller.configDialog.getDiscoveryTable().getSelectionModel()
                .clearSelection();
            controller.configDialog.sizeDiscoveryColumns();
            controller.configDialog.getIpField().setText("");
            controller.configDialog.getIpField().setBackground(Color.WHITE);
        } else if (address != null && address.length() > 0) {
            controller.configDialog.getIpField().setBackground(Color.RED);
        } else {
            controller.configDialog.getIpField().setBackground(Color.WHITE);            
        }        
        controller.configDialog.updateConnectionState();
    }
}
