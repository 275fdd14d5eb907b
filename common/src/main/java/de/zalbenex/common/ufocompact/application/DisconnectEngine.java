package de.zalbenex.common.ufocompact.application;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Parameters;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;

import org.apache.log4j.Logger;

/**
 * Closes the open connection on a thread of its own; a modem is hung up first.
 */
public class DisconnectEngine extends Thread
{
    private static final Logger logger = Logger.getLogger(DisconnectEngine.class);

    public DisconnectEngine()
    {
        super("DisconnectEngine");
    }

    @Override
    public void run()
    {
        final GlobalCommManager gcm = GlobalCommManager.getInstance();
        if (!gcm.isConnected())
            return;
        if (UfoConnectionType.MODEM.equals(ApplicationAdapter.getInstance().getConnectionType())
                && ConnectionTypes.SERIAL.equals(gcm.getParameter(Parameters.CONNECTION_TYPE)))
            disconnectUFX312Modem();
        gcm.closeConnection();
        logger.info("DisconnectEngine.run(): Connection closed.");
        ApplicationAdapter.getInstance().setInfoText(ConnectEngine.bundle.getString("connect.status.closed"), true);
    }

    /**
     * Called before the serial port of a modem connection is closed, to hang up. The base does nothing.
     */
    protected void disconnectUFX312Modem()
    {
    }
}
