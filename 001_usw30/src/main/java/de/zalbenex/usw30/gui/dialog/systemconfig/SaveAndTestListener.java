package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Application;

/**
 * Callback handler to handle the connection test after save.
 */
final class SaveAndTestListener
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
     * Creates a SaveAndTestListener.
     * 
     * @param controller   the SystemConfigController
     */
    SaveAndTestListener(SystemConfigController controller, String host, int port, String netmask, String serial)
        {
        // The connection target is fixed when the listener is created, in the same way as in
        // SaveAndConnectListener.
        this.controller = controller;
        this.host = host;
        this.port = port;
        this.netmask = netmask;
        this.serial = serial;
        }
    
    /**
     * A cancel only revalidates the view. No test is started.
     */
    public final void actionCanceled()
        {
        controller.configDialog.updateConnectionState();
        }

    /**
     * The test starts whether the data was discarded or saved.
     */
    public final void dataDiscarded()
        {
        // test the connection in a background task
        TestConnectionTask task = new TestConnectionTask(this);
        USW30Application.getInstance().executeRunnable(task);
        }

    /**
     * The bOK flag is ignored, so the test runs even after a failed save.
     */
    public final void dataSaved(boolean bOK)
        {
        dataDiscarded();
        }

    }
