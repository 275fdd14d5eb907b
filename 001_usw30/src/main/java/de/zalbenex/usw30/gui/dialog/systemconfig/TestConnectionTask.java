/*
 * Tests a connection to a remote device in a background runnable. It takes the system offline,
 * waits for its threads, and copies the host, port, netmask and serial of the SaveAndTestListener
 * into the application adapter. It then starts a test connection through the controller. The wait
 * cursor is hidden and the dirty flag cleared in a finally block, so this happens even if a step
 * throws. On a normal run the result is passed to the dialog and the system is closed again.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Parameters;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.common.SaveController;

/**
 * Runnable class to test the connection to a remote device and report the result.
 */
final class TestConnectionTask
    implements Runnable
    {
    /** the listener. */
    private SaveAndTestListener listener;
    
    
    /**
     * Create a TestConnectionTask.
     * 
     * @param _listener
     */
    TestConnectionTask(SaveAndTestListener _listener)
        {
        listener = _listener;
        }

    public final void run()
        {
        try
            {
            // show the wait cursor
            CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());

            // go offline
            SystemConfigController.closeSystem(listener.controller);

            // The Ethernet settings are changed only after the threads of the closed system have
            // been waited for.
            listener.controller.waitForStopingThreads();

            // set the new ethernet properties
            ApplicationAdapter.getInstance().setEthernetHostName(listener.host);
            ApplicationAdapter.getInstance().setEthernetPortNumber(listener.port);
            ApplicationAdapter.getInstance().setEthernetNetmask(listener.netmask);
            ApplicationAdapter.getInstance().setSerialNumber(listener.serial);

            // do the connection
            listener.controller.initiateRemoteTestConnection();
            }
        finally
            {
            // hide the cursor
            CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());

            // reset the save flag
            SaveController.getInstance().setIsDirty(false);
            }

        // result processing
        if (GlobalCommManager.getInstance().isConnected())
            {
            // identify the used communication type
            ConnectionTypes connType = (ConnectionTypes) GlobalCommManager.getInstance().getParameter(Parameters.CONNECTION_TYPE);
            // All three conditions must hold. A connection whose PING reply was missing, had a bad
            // CRC or was not 6 bytes long counts as a failed test, just like a missing connection
            // type or another engine type.
            if ((connType != null) && (listener.controller.connectEngine instanceof ConnectionTestConnectEngine) && ((ConnectionTestConnectEngine) listener.controller.connectEngine).wasPingSuccessful())
                {
                // A UDP connection leads to the connection test. TCP/IP or any other type leads to
                // the IP reset.
                if (ConnectionTypes.NETWORK_UDP.equals(connType))
                    {
                    SystemConfigController.LOGGER.debug("SystemConfigController.testConnection(...): Got a UDP connection.");
                    listener.controller.configDialog.runConnectionTest();
                    }
                else
                    {
                    SystemConfigController.LOGGER.debug("SystemConfigController.testConnection(...): Got a TCP/IP connection.");
                    listener.controller.configDialog.runResetIp();
                    }
                }
            else
                {
                SystemConfigController.LOGGER.debug("SystemConfigController.testConnection(...): Connection test failed!");
                listener.controller.configDialog.reportConnectionFailure();
                }
            }
        else
            {
            // Without any connection the failure is only logged. reportConnectionFailure is not
            // called here.
            SystemConfigController.LOGGER.debug("SystemConfigController.testConnection(...): Connection test failed!");
            }

        // disconnect
        SystemConfigController.closeSystem(listener.controller);
        }

    }
