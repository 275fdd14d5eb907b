package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.ufocompact.util.Demultiplexer;

/**
 * Connects to a device selected by double clicking on it in the device table.
 */
final class ConnectSelectedTask
    implements Runnable
    {
    /** the DoubleClickListener itself. */
    private DoubleClickListener owner;
    
    /**
     * Create a ConnectSelectedTask.
     * 
     * @param _owner the creator.
     */
    ConnectSelectedTask(DoubleClickListener _owner)
        {
        owner = _owner;
        }

    
    public final void run()
        {
        // identify if this is the discovery or history table
        int selectedTableIndex = owner.controller.configDialog.getTabbedPane().getSelectedIndex();
        // Tab 0 is the discovery table. Any other tab index is treated as the
        // history table.
        if (selectedTableIndex == 0)
            {
            // the discovered devices
            int index = owner.controller.configDialog.getDiscoveryTable().getSelectedRow();
            // A row index of -1 means nothing is selected, and then no connection is attempted.
            if (index >= 0)
                {
                DemultiplexerEntry entry = owner.controller.discoveryModel.getDeviceAt(index);
                
                // The four values are passed in this order: description, port, netmask and name.
                SystemConfigController.saveAndConnect(owner.controller, entry.getDescription(), entry.getPort(), entry.getNetmask(), entry.getName());
                }
            }
        else
            {
            // the devices of the history
            int index = owner.controller.configDialog.getHistoryTable().getSelectedRow();
            if (index >= 0)
                {
                // For history devices the host, port, netmask and serial come from the
                // demultiplexer entry itself.
                Demultiplexer demux = owner.controller.demuxTableModel.getDemultiplexer(index);
                
                SystemConfigController.saveAndConnect(owner.controller, demux.getHostNameOrIpAddress(), demux.getPort(), demux.getNetmask(), demux.getSerial());
                }
            }
        }
    }
