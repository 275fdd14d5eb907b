package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Application;

/**
 * Callback handler to handle the connect after save.
 */
final class SaveAndConnectListener
    implements ISaveDataListener
    {

    /** the controller instance. */
    final SystemConfigController controller;

    /** the host name or IP address. */
    final String host;
    
    /** the TCP/IP port. */
    final int port;
    
    /** the net mask. */
    final String netmask;
    
    /** the serial number. */
    final String serial;
    
    /**
     * Create a SaveAndConnectListener.
     * 
     * @param controller   the SystemConfigController
     */
    SaveAndConnectListener(SystemConfigController controller, String host, int port, String netmask, String serial)
        {
        // The connection target is captured now, so the values used later are the ones that were
        // current when the listener was created.
        this.controller = controller;
        this.host = host;
        this.port = port;
        this.netmask = netmask;
        this.serial = serial;
        }
    
    /**
     * A cancel only revalidates the view. No connection is attempted.
     */
    public final void actionCanceled()
        {
        controller.configDialog.updateConnectionState();
        }

    /**
     * A connection is attempted whether the data was discarded or saved.
     */
    public final void dataDiscarded()
        {
        // connect in a background task
        SaveAndConnectTask task = new SaveAndConnectTask(this);
        USW30Application.getInstance().executeRunnable(task);
        }

    /**
     * The bOK flag is ignored, so the connection is attempted even after a failed save.
     */
    public final void dataSaved(boolean bOK)
        {
        dataDiscarded();
        }

    }
