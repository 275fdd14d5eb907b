package de.zalbenex.common.ufocompact.comm;

import java.io.IOException;

/**
 * One transport to the demultiplexer (serial line, UDP or TCP). {@link GlobalCommManager} keeps one instance
 * per {@link ConnectionTypes} and hands every call to the instance of the current connection type.
 * <p>
 * Frames passed to {@link #transferData(byte[], long, int)} already carry their CRC16, and the reply is
 * returned as received, CRC included.
 */
public interface ISingleCommManager {

    /**
     * The connection parameters. Values are kept by {@link GlobalCommManager} and handed to the manager.
     */
    public enum Parameters {
        /** Integer: Serialio bit rate code (6 = 9600, 7 = 19200 bit/s) */
        BAUDRATE,
        /** {@link ConnectionTypes}: selects the active manager */
        CONNECTION_TYPE,
        /** String: name of the serial port */
        DEVICE_NAME,
        /** Boolean: TRUE starts the periodic PING while connected */
        KEEP_ALIVE,
        /** {@link IKeepAliveListener}: told when the keep-alive PING fails */
        KEEP_ALIVE_LISTENER,
        /** String: host name or IP address of a TCP/IP device */
        NETWORK_HOST,
        /** Integer: TCP port of a TCP/IP device */
        NETWORK_PORT,
        /** String: serial number of a UDP device */
        SERIAL_NUMBER
    }

    /**
     * The transports.
     */
    public enum ConnectionTypes {
        /** TCP stream, see {@link TcpIpNetworkManager} */
        NETWORK_TCPIP("traffic.connection.tcpip"),
        /** UDP multicast envelope */
        NETWORK_UDP("traffic.connection.udp"),
        /** Serial line (cable or modem) */
        SERIAL("traffic.connection.serial");

        /** Key of the display name */
        private final String resourceBundleString;

        private ConnectionTypes(String resourceBundleString) {
            this.resourceBundleString = resourceBundleString;
        }

        /**
         * @return the key of the display name in the program's resource bundle
         */
        public String getResourceBundleString() {
            return resourceBundleString;
        }
    }

    /**
     * Results of connection operations.
     */
    public enum ReturnCodes {
        SUCCESS,
        FAILURE,
        FAILURE_NOT_IMPLEMENTED
    }

    /**
     * Kinds of device found at the other end.
     */
    public enum Devices {
        UFO,
        MODEM,
        UNKNOWN
    }

    /**
     * Sends a frame and, if bytesToReceive is positive, waits for the reply.
     * @param data the frame including its CRC16
     * @param timeout the time to wait for the reply in milliseconds
     * @param bytesToReceive the expected reply size; 0 or less means no reply is read
     * @return the reply including its CRC16, or null
     */
    byte[] transferData(byte[] data, long timeout, int bytesToReceive) throws IOException, InterruptedException;

    /**
     * Flushes the sending buffer.
     */
    void flushSendBuffer();

    /**
     * Discards everything received so far.
     */
    void flushReceiveBuffer();

    /**
     * @return the previous value of the parameter
     */
    Object setParameter(Parameters key, Object value);

    /**
     * @return the value of the parameter, or null
     */
    Object getParameter(Parameters key);

    /**
     * Opens the connection with the parameters set before.
     * @param interactive whether errors are shown to the user
     */
    ReturnCodes openConnection(boolean interactive);

    /**
     * Closes the connection; errors are ignored.
     */
    void closeConnection();

    /**
     * @return the kind of device answering on the open connection
     */
    Devices checkRemoteDevice();

    /**
     * @return the message of the last error
     */
    String getLastErrorMessage();

    /**
     * Resets the IP settings of the device addressed by the parameters.
     * @param interactive whether errors are shown to the user
     */
    ReturnCodes resetIpSettings(boolean interactive);
}
