package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Parameters;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ReturnCodes;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.usw30.application.USW30Application.USW30ConnectEngine;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A connect engine used to test Ethernet connections. Serial connections are not supported.
 */
public class ConnectionTestConnectEngine extends USW30ConnectEngine
    {
    /** Logger for this class */
    private static final Logger log = Logger.getLogger(ConnectionTestConnectEngine.class);

    /** If true, our ping response has been received correctly. */
    private boolean pingSuccessful = false;

    /**
     * Creates a new instance of {@link ConnectionTestConnectEngine}.
     */
    public ConnectionTestConnectEngine()
        {
        // This engine is used only for a connection test. It pings the device and skips port
        // setup, thread startup and time synchronization.
        super(true);
        }


    /**
     * Serial connections are not supported by this connection test connect engine, so only an error is logged.
     */
    protected void initUFX312Modem()
        {
        // This is only logged and nothing is thrown, so a serial setup attempt fails quietly.
        log.error("TestConnectionConnectEngine.initUFX312Modem(): Serial connection is not supported!");
        // serial connections are not supported by the test connect engine!
        }


    /**
     * Serial connections are not supported by this connection test connect engine.
     * 
     * @return Returns {@link ReturnCodes#FAILURE_NOT_IMPLEMENTED}.
     */
    protected ReturnCodes makeFirstContactSerial()
        {
        // This code tells the caller that a serial first contact is not available with this
        // engine.
        log.error("TestConnectionConnectEngine.makeFirstContactSerial(): Serial connection is not supported!");
        // serial connections are not supported by the test connect engine!
        return ReturnCodes.FAILURE_NOT_IMPLEMENTED;
        }


    /**
     * Serial connections are not supported by this connection test connect engine.
     * 
     * @return Returns "&lt;unknown&gt;".
     */
    protected String getSerialPortName()
        {
        // This placeholder is returned only so that log and status texts have a value to show.
        log.error("TestConnectionConnectEngine.getSerialPortName(): Serial connection is not supported!");
        // serial connections are not supported by the test connect engine!
        return "<unknown>";
        }


    /**
     * Performs a physical connection startup and a logical "first contact" over Ethernet, first via TCP/IP and then, if that fails and UDP is
     * available, via UDP.
     * 
     * @return Returns a ReturnCodes instance.
     */
    protected ReturnCodes makeFirstContactEthernet()
        {
        // we have to set the keep alive callback to our current reference
        GlobalCommManager.getInstance().setParameter(Parameters.KEEP_ALIVE_LISTENER, SystemConfigController.getInstance());

        // The keep-alive listener is registered above before any contact, so keep-alive callbacks
        // reach the SystemConfigController instance.
        boolean platformHasUDP = GlobalCommManager.getInstance().isRegisteredCommManager(ConnectionTypes.NETWORK_UDP);
        // The TCP/IP attempt gets true only when no UDP manager is registered.
        boolean aquireUdpFirst = !platformHasUDP;
        ReturnCodes result = makeFirstContactEthernetTcpIp(aquireUdpFirst);

        // UDP is tried only after TCP/IP has failed and a UDP manager exists. Otherwise the TCP/IP
        // result is returned as it is.
        if (!ReturnCodes.SUCCESS.equals(result) && platformHasUDP)
            {
            // try UDP, if TCP/IP did not succeed
            result = makeFirstContactEthernetUdp(true);
            }

        // return the result
        return result;
        }


    /**
     * Returns a newly added CarrierController instance.
     * 
     * @param position Which CarrierController instance to return. Not used here.
     * 
     * @return Returns a CarrierController instance.
     */
    protected ICarrierController getExistingCarrierController(int position)
        {
        // return a new Carrier
        return ApplicationAdapter.getInstance().getCarrierCompositionController().addNewCarrier(true);
        }


    /**
     * Does not aquire the ports. It only sends a PING and records whether a valid answer was received.
     */
    protected void aquireUFXPorts()
        {
        // send PING by hand
        byte[] request =
            {
            (byte) 0xf0,0x00,DemultiplexerCommands.PING.getCommand(),0x00
            };
        // The CRC16 is appended to the four-byte PING frame before it is sent.
        byte[] cmdBuf = CRC16.addCRC16(request);

        // pingOk stays true only when transferData returns without an exception.
        boolean pingOk = true;
        byte[] response = null;

        try
            {
            // The arguments 500 and 6 are passed to transferData unchanged.
            response = GlobalCommManager.getInstance().transferData(cmdBuf,500,6);
            }
        catch (IOException e)
            {
            pingOk= false;
            log.error("TestConnectionConnectEngine.aquireUFXPorts(...): PING failed (" + e.getMessage() + ").");
            }
        catch (InterruptedException e)
            {
            pingOk= false;
            log.error("TestConnectionConnectEngine.aquireUFXPorts(...): PING failed (" + e.getMessage() + ").");
            }

        // Success needs all four conditions: no exception, a non-null reply, a valid CRC and
        // exactly 6 bytes. Each call overwrites the previous result.
        pingSuccessful = pingOk && response != null && CRC16.checkCRC16(response) && response.length == 6;
        }


    /**
     * This method does nothing for the connection test.
     * 
     * @param connected The list of UFX ports used in this connection.
     */
    protected void startPortControllerThreads(List connected)
        {
        }


    /**
     * This method does nothing for the connection test.
     * 
     * @param connected The list of UFX ports used in this connection.
     */
    protected void synchronizeDateAndTime(List connected)
        {
        }


    /**
     * This method does nothing for the connection test.
     */
    protected void getComment()
        {
        // no comment is returned here
        }


    /**
     * Returns true, in case the ping was successful!
     * 
     * @return If true, our ping response has been received correctly.
     */
    public boolean wasPingSuccessful()
        {
        // This is false until aquireUFXPorts has run with a valid reply.
        return this.pingSuccessful;
        }

    }
