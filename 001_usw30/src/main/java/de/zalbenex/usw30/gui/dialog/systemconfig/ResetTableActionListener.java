package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets every row of the system configuration table to the zeroconf mode with the addresses 0.0.0.0.
 */
final class ResetTableActionListener
    implements ActionListener
    {

    /** the controller. */
    private SystemConfigController controller;
    
    /**
     * Creates a ResetTableActionListener.
     * 
     * @param bc   the SystemConfigController
     */
    ResetTableActionListener(SystemConfigController bc)
        {
        controller = bc;
        }


    // ************************************************************************
    // Public methods
    // ************************************************************************

    public final void actionPerformed(ActionEvent e)
        {
        
        // The row count is read again on each pass. The model's column order here is mode, IP
        // address, netmask and gateway.
        for (int i = 0; i < controller.tableModel.getRowCount(); i++)
            {
            // columns: mode, IP address, subnet mask, gateway
            controller.tableModel.setValueAt(ConfigurableDemultiplexer.modeNames[2], i, 3);
            // modeNames[2] is the zeroconf display name. Every address field is set to 0.0.0.0.
            controller.tableModel.setValueAt("0.0.0.0", i, 4);
            controller.tableModel.setValueAt("0.0.0.0", i, 5);
            controller.tableModel.setValueAt("0.0.0.0", i, 6);
            }
        // Only the table is validated. The rest of the view is not refreshed here.
        controller.configDialog.getConfigTable().validate();
        }

    }
