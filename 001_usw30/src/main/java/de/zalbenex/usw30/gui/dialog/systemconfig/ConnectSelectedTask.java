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
        // identify if this is the last or unconfigured devices table
        int selectedTableIndex = owner.controller.view.getDeviceTabbedPane().getSelectedIndex();
        // Tab 0 is the last-devices table. Any other tab index is treated as the
        // unconfigured-devices table.
        if (selectedTableIndex == 0)
            {
            // the last devices
            int index = owner.controller.view.getLastDevicesTable().getSelectedRow();
            // A row index of -1 means nothing is selected, and then no connection is attempted.
            if (index >= 0)
                {
                DemultiplexerEntry entry = owner.controller.lastDevicesModel.getDeviceAt(index);
                
                // The four values are passed in this order: description, port, user and name.
                owner.controller.connect(entry.getDescription(), entry.getPort(), entry.getUser(), entry.getName());
                }
            }
        else
            {
            // the unconfigured devices
            int index = owner.controller.view.getUnconfiguredDevicesTable().getSelectedRow();
            if (index >= 0)
                {
                // For unconfigured devices the host, port, netmask and serial come from the
                // demultiplexer entry itself.
                Demultiplexer demux = owner.controller.unconfiguredModel.getDemultiplexer(index);
                
                owner.controller.connect(demux.getHostNameOrIpAddress(), demux.getPort(), demux.getNetmask(), demux.getSerial());
                }
            }
        }
    }
