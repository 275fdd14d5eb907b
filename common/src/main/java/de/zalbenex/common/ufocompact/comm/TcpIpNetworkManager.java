package de.zalbenex.common.ufocompact.comm;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.util.CRC16;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Transport over one TCP connection to the host and port given by {@link Parameters#NETWORK_HOST} and
 * {@link Parameters#NETWORK_PORT}.
 * <p>
 * Protocol choice: the stream carries the raw UFO frames exactly as the serial line does, without any
 * envelope. A reply is read as 4 header bytes, then (byte 3) + 2 bytes of payload and CRC16. Replies that
 * do not correlate with the request ({@link GlobalCommManager#isCorrelated(byte[], byte[])}) are skipped,
 * up to 3 of them. Each reply may take the caller's timeout plus the additional communication timeout of
 * the settings. The device is checked with the PING frame {@code F0 00 PING 00}+CRC, answered with 6 bytes.
 */
public class TcpIpNetworkManager implements ISingleCommManager {

    /** Class logger */
    private static final Logger LOGGER = Logger.getLogger(TcpIpNetworkManager.class);

    /** Communication logger */
    private static final Logger COMM_LOGGER = Logger.getLogger("comm." + TcpIpNetworkManager.class.getName());

    /** Time to establish the TCP connection in milliseconds */
    private static final int CONNECT_TIMEOUT = 5000;

    /** Time a PING waits for its reply in milliseconds */
    private static final long PING_TIMEOUT = 1000L;

    /** Number of uncorrelated replies skipped before giving up */
    private static final int MAX_RECEIVE_ROUNDS = 3;

    /** Parameter values */
    private final Map<Parameters, Object> parameters = new EnumMap<Parameters, Object>(Parameters.class);

    /** The socket, null while closed */
    private Socket socket;

    /** Stream from the device */
    private InputStream input;

    /** Stream to the device */
    private OutputStream output;

    /** Time added to every reply timeout, read from the settings on open */
    private long additionalTimeout;

    /** Message of the last error */
    private volatile String lastErrorMessage = "";

    @Override
    public synchronized byte[] transferData(byte[] data, long timeout, int bytesToReceive)
            throws IOException, InterruptedException {
        if (socket == null) {
            lastErrorMessage = "Network connection not open";
            throw new IOException(lastErrorMessage);
        }
        try {
            flushReceiveBuffer();
            COMM_LOGGER.debug("TcpIpNetworkManager.transferData(...): TX " + HexCodeUtility.toString(data));
            output.write(data);
            output.flush();
            if (bytesToReceive <= 0) {
                return null;
            }
            for (int round = 0; round < MAX_RECEIVE_ROUNDS; round++) {
                final byte[] reply = readFrame(timeout + additionalTimeout);
                COMM_LOGGER.debug("TcpIpNetworkManager.transferData(...): RX " + HexCodeUtility.toString(reply));
                if (GlobalCommManager.getInstance().isCorrelated(data, reply)) {
                    return reply;
                }
                LOGGER.error("TcpIpNetworkManager.transferData(...): RX is not correlated to TX! Ignoring.");
            }
            return null;
        } catch (IOException e) {
            lastErrorMessage = e.getMessage();
            COMM_LOGGER.debug("TcpIpNetworkManager.transferData(...): I/O exception: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Reads one frame: 4 header bytes, then payload and CRC as byte 3 tells.
     * @param timeout the time the whole frame may take in milliseconds
     */
    private byte[] readFrame(long timeout) throws IOException {
        final long deadline = System.currentTimeMillis() + timeout;
        final byte[] header = new byte[4];
        readFully(header, 0, 4, deadline);
        final byte[] frame = new byte[4 + (header[3] & 0xFF) + 2];
        System.arraycopy(header, 0, frame, 0, 4);
        readFully(frame, 4, frame.length - 4, deadline);
        return frame;
    }

    /**
     * Reads exactly len bytes before the deadline.
     */
    private void readFully(byte[] buffer, int offset, int len, long deadline) throws IOException {
        int done = 0;
        while (done < len) {
            final long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                throw new SocketTimeoutException("No answer within the timeout [RX " + (offset + done) + " bytes]");
            }
            socket.setSoTimeout((int) Math.min(left, Integer.MAX_VALUE));
            final int n;
            try {
                n = input.read(buffer, offset + done, len - done);
            } catch (SocketTimeoutException e) {
                throw new SocketTimeoutException("No answer within the timeout [RX " + (offset + done) + " bytes]");
            }
            if (n < 0) {
                throw new EOFException("Connection closed by the device");
            }
            done += n;
        }
    }

    @Override
    public synchronized void flushSendBuffer() {
        try {
            if (output != null) {
                output.flush();
            }
        } catch (IOException e) {
            // nothing to do
        }
    }

    @Override
    public synchronized void flushReceiveBuffer() {
        try {
            if (input != null) {
                while (input.available() > 0) {
                    input.skip(input.available());
                }
            }
        } catch (IOException e) {
            // nothing to do
        }
    }

    @Override
    public Object setParameter(Parameters key, Object value) {
        synchronized (parameters) {
            return parameters.put(key, value);
        }
    }

    @Override
    public Object getParameter(Parameters key) {
        synchronized (parameters) {
            return parameters.get(key);
        }
    }

    /**
     * Connects to {@link Parameters#NETWORK_HOST}:{@link Parameters#NETWORK_PORT}.
     */
    @Override
    public synchronized ReturnCodes openConnection(boolean interactive) {
        closeConnection();
        final String host = (String) getParameter(Parameters.NETWORK_HOST);
        final Integer port = (Integer) getParameter(Parameters.NETWORK_PORT);
        if (host == null || port == null) {
            lastErrorMessage = "Host or port parameter unset";
            LOGGER.error("TcpIpNetworkManager.openConnection(...): " + lastErrorMessage);
            if (interactive) {
                showConnectionError();
            }
            return ReturnCodes.FAILURE;
        }
        additionalTimeout = ApplicationAdapter.getInstance().getAdditionalCommunicationTimeout();
        LOGGER.info("TcpIpNetworkManager.openConnection(...): Connecting to " + host + ":" + port + " ...");
        final Socket newSocket = new Socket();
        try {
            newSocket.connect(new InetSocketAddress(host, port.intValue()), CONNECT_TIMEOUT);
            newSocket.setTcpNoDelay(true);
            input = newSocket.getInputStream();
            output = newSocket.getOutputStream();
            socket = newSocket;
            return ReturnCodes.SUCCESS;
        } catch (IOException e) {
            lastErrorMessage = e.getMessage();
            LOGGER.error("TcpIpNetworkManager.openConnection(...): Unable to connect to " + host + ":" + port, e);
            try {
                newSocket.close();
            } catch (IOException ce) {
                // ignore
            }
            if (interactive) {
                showConnectionError();
            }
            return ReturnCodes.FAILURE;
        }
    }

    @Override
    public synchronized void closeConnection() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
        socket = null;
        input = null;
        output = null;
    }

    /**
     * Sends a PING; a 6-byte reply with valid CRC and the reply mark 0x20 means a demultiplexer.
     */
    @Override
    public synchronized Devices checkRemoteDevice() {
        if (socket == null) {
            LOGGER.error("TcpIpNetworkManager.checkRemoteDevice(): No network connection!");
            return Devices.UNKNOWN;
        }
        final byte[] ping = CRC16.addCRC16(
                new byte[] { (byte) 0xF0, 0x00, DemultiplexerCommands.PING.getCommand(), 0x00 });
        try {
            final byte[] reply = transferData(ping, PING_TIMEOUT, 6);
            if (reply != null && reply.length == 6 && reply[1] == 0x20 && CRC16.checkCRC16(reply)) {
                return Devices.UFO;
            }
        } catch (IOException e) {
            LOGGER.error("TcpIpNetworkManager.checkRemoteDevice(): PING failed (" + e.getMessage() + ").");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return Devices.UNKNOWN;
    }

    @Override
    public String getLastErrorMessage() {
        return lastErrorMessage;
    }

    /**
     * Not available over TCP/IP.
     */
    @Override
    public ReturnCodes resetIpSettings(boolean interactive) {
        return ReturnCodes.FAILURE_NOT_IMPLEMENTED;
    }

    /**
     * Tells the user that the connection failed.
     */
    private static void showConnectionError() {
        final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle(
                "resource.i18n.comm" + ApplicationAdapter.getInstance().getLanguage());
        final String message = bundle.getString("comm.errorConnection") + "\n"
                + bundle.getString("comm.checkConnection") + "\n" + bundle.getString("comm.repeatAction");
        ApplicationAdapter.getInstance().showJOptionPane(
                new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION));
    }
}
