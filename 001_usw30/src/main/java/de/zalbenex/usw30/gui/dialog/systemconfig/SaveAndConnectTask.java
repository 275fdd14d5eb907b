package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.common.SaveController;

/**
 * Runnable class to handle the save and connect to remote connection.
 */
final class SaveAndConnectTask
    implements Runnable
    {
    /** the listener. */
    private SaveAndConnectListener listener;
    
    
    /**
     * Create a SaveAndConnectTask.
     * 
     * @param _listener
     */
    SaveAndConnectTask(SaveAndConnectListener _listener)
        {
        listener = _listener;
        }

    public final void run()
        {
        // The finally block always clears the wait cursor and the dirty flag and revalidates, even
        // if connecting throws.
        try
            {
            // show the wait cursor
            CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());

            // go offline
            SystemConfigController.closeSystem(listener.controller);

            // The running threads must stop before the Ethernet target is replaced. Otherwise they
            // would still run with the old settings.
            listener.controller.waitForStopingThreads();

            // set the new ethernet properties
            ApplicationAdapter.getInstance().setEthernetHostName(listener.host);
            // The host, port, netmask and serial are all set before the connection is started.
            ApplicationAdapter.getInstance().setEthernetPortNumber(listener.port);
            // The netmask and serial are set on the ApplicationAdapter in the same way as the host
            // and port.
            ApplicationAdapter.getInstance().setEthernetNetmask(listener.netmask);
            // The serial number is the last value set before the remote connection is started.
            ApplicationAdapter.getInstance().setSerialNumber(listener.serial);

            // do the remote connection to the carrier
            listener.controller.initiateRemoteConnection();
            }
        finally
            {
            // hide the cursor
            CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());

            // reset the save flag
            SaveController.getInstance().setIsDirty(false);

            // validate the display
            listener.controller.configDialog.updateConnectionState();
            }

        // start the measurement on a connection
        if (GlobalCommManager.getInstance().isConnected())
            SystemConfigController.queryDemultiplexers(listener.controller);
        }

    }
