package de.zalbenex.usw30.comm;

import de.zalbenex.common.java5.io.NetworkInterfaceUtility;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.util.CRC16;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Implementation of the ISingleCommManager using the UDP network based protocol.
 */
public class UdpNetworkManager implements ISingleCommManager
    {
    // *********************************************************************************************
    // *** Private Attributes
    // *********************************************************************************************
    static final Logger logger = Logger.getLogger(UdpNetworkManager.class);

    /**
     * The traffic trace (hex dumps of sent and received data) and per-exchange errors go to this
     * logger; general errors go to logger.
     */
    private static final Logger commLogger = Logger.getLogger("comm.de.zalbenex.common.ufocompact.comm.NetworkManager");

    /**
     * The bundle name is the base name with the application's language appended; it is loaded once
     * at class initialisation and supplies the texts of showConnectionError.
     */
    private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle
            .createResourceBundle("resource.i18n.comm" + ApplicationAdapter.getInstance().getLanguage());

    /** last error message */
    private String lastError = "";

    /** parameters */
    private final Map parameters = new HashMap();

    /** datagram socket */
    MulticastSocket socket;

    /** multicast address */
    InetAddress multicastAddress;

    /** timeout */
    private long timeout;

    /** serial number */
    private byte[] serialBytes;

    /** time stamp */
    byte[] timeStamp;

    /** reader thread */
    private ReaderThread readerThread;

    /** sequence number */
    private int sequence = 100001;

    // *********************************************************************************************
    // *** Constructors
    // *********************************************************************************************
    public UdpNetworkManager()
        {
        try
            {
            // On failure the error is only logged and multicastAddress stays null.
            multicastAddress = InetAddress.getByName("224.0.224.0");
            }
        catch (UnknownHostException e)
            {
            logger.error("UdpNetworkManager.UdpNetworkManager(...): Unable to resolve multicast address: 224.0.224.0", e);
            }
        }

    // *********************************************************************************************
    // *** ISingleCommManager Implementation
    // *********************************************************************************************
    public synchronized byte[] transferData(byte[] data, long timeToWait, int retries) throws IOException, InterruptedException
        {
        // Without an open connection nothing is sent and null is returned, the same value as a
        // missing answer.
        if (socket == null)
            {
            logger.error("UdpNetworkManager.transferData(...): Network connection not open!");
            return null;
            }

        // Send data
        int seq = nextSequence();
        commLogger.debug("UdpNetworkManager.transferData(...): TX [" + HexCodeUtility.toString(seq, 8, true) + "] " + HexCodeUtility.toString(data));
        // Each call takes a new sequence number; it is how takePacket finds the acknowledge and
        // how a late duplicate acknowledge is recognised in the answer loop.
        final UdpPacket packet = new UdpPacket(serialBytes, timeStamp, seq, (byte) 0, data);
        // setData replaces the 300-byte buffer with exactly the encoded packet, so the packet's
        // own length is what is sent.
        final DatagramPacket outPacket = new DatagramPacket(new byte[300], 300, multicastAddress, 9314);
        outPacket.setData(packet.toBytes());
        UdpPacket ack = null;
        int transmittCount = 0;
        // Up to three sends, each followed by a 200 ms poll in 10 ms steps for the acknowledge, so
        // about 600 ms pass before the command is given up as unacknowledged.
        do
            {
            // Flush receive buffer
            flushReceiveBuffer();

            // Send
            try
                {
                // The receive queue is emptied just before each send so packets left over from
                // earlier exchanges cannot be taken for this one; a send failure is stored in
                // lastError and rethrown without a retry.
                socket.send(outPacket);
                }
            catch (final IOException e)
                {
                commLogger.error("UdpNetworkManager.transferData(...): I/O exception: " + e.getMessage());
                lastError = e.getMessage();
                throw e;
                }

            // Wait for acknowledge
            long startTime = System.currentTimeMillis();
            // takePacket removes only a packet carrying this sequence number, so other queued
            // packets stay for the answer loop below.
            do
                {
                ack = readerThread.takePacket(seq);
                if (ack == null)
                    {
                    // Wait
                    Thread.sleep(10);
                    }
                }
            while ((ack == null) && (System.currentTimeMillis() - startTime < 200));

            transmittCount++;
            }
        while ((ack == null) && (transmittCount < 3));
        // A missing and a wrong acknowledge both end in null, like a missing answer; the return
        // value does not tell them apart.
        if (ack == null)
            {
            // Unable to send data
            commLogger.error("UdpNetworkManager.transferData(...): Missing acknowledge packet!");
            logger.error("UdpNetworkManager.transferData(...): Missing acknowledge packet for command: " + HexCodeUtility.toString(data));
            return null;
            }
        // The acknowledge is matched by number only, so a packet with the same number but another
        // control is rejected here.
        if (ack.control != 1)
            {
            // Received wrong packet
            commLogger.error("UdpNetworkManager.transferData(...): Acknowledge packet has unexpected control status: " + ack.control);
            logger.error("UdpNetworkManager.transferData(...): Acknowledge packet has unexpected control status " + ack.control + " for command: "
                    + HexCodeUtility.toString(data));
            return null;
            }

        // retries only decides whether an answer is awaited; any positive value allows up to three
        // received answers, fixed by receiveCount.
        if (retries <= 0)
            {
            // No answer expected
            return null;
            }

        // Wait for answer
        byte[] correlatedInput = null;
        int receiveCount = 0;
        // Polling interval, in milliseconds, while the reader queue is empty.
        long rxSleepPeriod = 20;
        do
            {
            receiveCount++;
            long startTime = System.currentTimeMillis();
            // Each answer attempt waits the caller's time plus the application's extra timeout
            // plus one second; ping's 500 with an extra timeout of 0 gives 1500 ms.
            long maxTimeToWait = timeToWait + timeout + 1000;
            UdpPacket response = null;
            do
                {
                // Packets are taken in arrival order regardless of sequence number; the answer is
                // matched to the command by content through isCorrelated, not by number.
                if (readerThread.hasPackets())
                    {
                    response = readerThread.nextPacket();
                    }
                else
                    {
                    // Wait
                    Thread.sleep(rxSleepPeriod);
                    }
                // A repeated acknowledge for this command, caused by a resend above, is discarded
                // and the wait continues within the same time limit.
                if ((response != null) && (response.number == seq) && (response.control == 1))
                    {
                    // Packet is delayed acknowledge (wrong packet)
                    logger.info("UdpNetworkManager.transferData(...): Ignoring duplicate achnowledge packet. " + HexCodeUtility.toString(response.data));
                    response = null;
                    }
                }
            while ((response == null) && (System.currentTimeMillis() - startTime < maxTimeToWait));
            // A timeout ends the whole transfer, even if earlier attempts received uncorrelated
            // answers.
            if (response == null)
                {
                commLogger.debug("UdpNetworkManager.transferData(...): RX missing");
                return null;
                }
            // Any other non-data packet, such as an acknowledge with a different number, also ends
            // the transfer with null.
            if (response.control != 0)
                {
                logger.error("UdpNetworkManager.transferData(...): Unexpected control type of answer: " + response.control);
                commLogger.debug("UdpNetworkManager.transferData(...): RX missing");

                return null;
                }
            commLogger.debug("UdpNetworkManager.transferData(...): RX [" + HexCodeUtility.toString(seq, 8, true) + "] "
                    + HexCodeUtility.toString(response.data));

            // An uncorrelated answer is logged and the next one awaited; after three such packets
            // the loop ends with correlatedInput still null.
            if (GlobalCommManager.getInstance().isCorrelated(data, response.data))
                {
                correlatedInput = response.data;
                break;
                }
            else
                {
                logger.error("UdpNetworkManager.transferData(...): RX is not correlated to TX! Ignoring.");
                commLogger.error("UdpNetworkManager.transferData(...): RX is not correlated to TX! Ignoring.");
                }
            }
        while (receiveCount < 3);

        return correlatedInput;
        }

    /**
     * Packets are sent straight to the socket, so there is nothing to flush.
     */
    public synchronized void flushSendBuffer()
        {
        // Nothing needs to be done here
        }

    public synchronized void flushReceiveBuffer()
        {
        // Flush receive buffer only
        if (readerThread != null)
            {
            // Drops every queued packet, including answers not yet read; with no reader thread
            // this does nothing.
            readerThread.clear();
            }
        }

    /**
     * Returns the previous value for the key, or null. openConnection and resetIpSettings read
     * SERIAL_NUMBER from here, so it must be set before them.
     */
    public Object setParameter(Parameters key, Object value)
        {
        return parameters.put(key, value);
        }

    public Object getParameter(Parameters key)
        {
        return parameters.get(key);
        }

    /**
     * Returns SUCCESS only while a socket remains, which is the case only after a successful ping,
     * since each failed attempt closes and nulls it; in interactive mode a failure also shows an
     * error dialog.
     */
    public ReturnCodes openConnection(boolean interactiveMode)
        {
        // Read again on every open, so the current setting feeds the answer waits of this session.
        timeout = ApplicationAdapter.getInstance().getAdditionalCommunicationTimeout();

        // Get serial number parameter
        String serial = (String) getParameter(ISingleCommManager.Parameters.SERIAL_NUMBER);
        // A missing serial sets lastError for getLastErrorMessage and returns FAILURE; the dialog
        // appears only in interactive mode.
        if (serial == null)
            {
            logger.error("UdpNetworkManager.openConnection(...): serial = 'null'");
            lastError = "Serial number parameter unset";
            if (interactiveMode)
                {
                showConnectionError();
                }
            return ISingleCommManager.ReturnCodes.FAILURE;
            }
        else
            {
            // The literal placeholder <unknown> is rejected like a missing serial.
            if (serial.equals("<unknown>"))
                {
                logger.error("UdpNetworkManager.openConnection(...): serial = '<unknown>'");
                lastError = "Serial number parameter invalid";
                if (interactiveMode)
                    {
                    showConnectionError();
                    }
                return ISingleCommManager.ReturnCodes.FAILURE;
                }
            }

        // Get network interface
        List networkInterfaceList = NetworkInterfaceUtility.getInstance().getNetworkInterfaces(false);
        // Only a null list is checked here; an empty list skips the loop below and ends in
        // FAILURE.
        if (networkInterfaceList == null)
            {
            logger.error("UdpNetworkManager.openConnection(...): No network interface found!");
            lastError = "No network interface found";
            if (interactiveMode)
                {
                showConnectionError();
                }
            return ISingleCommManager.ReturnCodes.FAILURE;
            }

        logger.info("UdpNetworkManager.openConnection(...): Opening connection to serial number " + serial + "...");

        // Create data
        serialBytes = Charset.forName("UTF-8").encode(serial).array();
        // The serial is space-filled to at least 10 bytes, then zero-terminated; a 5-byte serial
        // becomes those 5 bytes, 5 spaces and one zero byte, 11 in total. Longer serials are not
        // shortened.
        serialBytes = padWithFill(serialBytes, 10, (byte) ' ');
        serialBytes = padWithZeroTerminator(serialBytes, 11);
        // A new time stamp per open marks this session; ReaderThread queues only packets whose
        // receiver equals it.
        updateTimeStamp();

        boolean connected = false;
        NetworkInterface nif = null;
        InetAddress addr = null;
        // Tries each address of each interface in order and stops at the first one where ping
        // succeeds; later interfaces are not touched.
        Iterator iterator = networkInterfaceList.iterator();
        while ((!connected) && (iterator.hasNext())) // as long as not connected and entry available ...
            {
            nif = (NetworkInterface) iterator.next(); // use next network interface
            Enumeration addresses = nif.getInetAddresses(); // get all addresses ...
            while ((!connected) && (addresses.hasMoreElements())) // as long as not connected and nics available ...
                {
                addr = (InetAddress) addresses.nextElement(); // use next address
                logger.debug("UdpNetworkManager.openConnection(...): Using network interface " + addr.getHostAddress() + " [" + nif.getDisplayName() + "] ...");
                try
                    {
                    // The socket is bound to port 9314 and joined to the group on this interface
                    // and address before the reader thread starts.
                    socket = new MulticastSocket(9314);
                    socket.setNetworkInterface(nif);
                    socket.setInterface(addr);
                    socket.joinGroup(multicastAddress);
                    socket.setBroadcast(true);
                    }
                catch (java.net.UnknownHostException e)
                    {
                    logger.error("UdpNetworkManager.openConnection(...): Unable to open datagram socket for wildcard address 224.0.224.0", e);
                    socket = null;
                    }
                catch (java.net.SocketException e)
                    {
                    logger.error("UdpNetworkManager.openConnection(...): Unable to open datagram socket for port 9314", e);
                    if (socket != null)
                        {
                        socket.close();
                        }
                    socket = null;
                    }
                catch (IOException e)
                    {
                    logger.error("UdpNetworkManager.openConnection(...): Unable to open datagram socket for port 9314", e);
                    socket = null;
                    }

                // Start reader thread
                readerThread = new ReaderThread(this);
                // If opening the socket threw, socket is null but the reader still starts; its run
                // loop exits at once and ping returns false, so the attempt falls through to the
                // cleanup.
                readerThread.start();

                // Perform ping to check connection
                connected = ping();

                // Cleanup if not connected
                if (!connected)
                    {
                    // A failed ping closes the reader and socket before the next address is tried,
                    // so at most one of each exists at a time.
                    if (readerThread != null)
                        {
                        readerThread.shutdown();
                        readerThread = null;
                        }

                    if (socket != null)
                        {
                        socket.close();
                        socket = null;
                        }
                    }
                }
            }

        // closeConnection finds no socket here, since failed attempts already closed it, and only
        // clears serialBytes and timeStamp; a non-interactive failure keeps both.
        if ((!connected) && (interactiveMode))
            {
            closeConnection();
            showConnectionError();
            }

        if (socket != null)
            {
            return ISingleCommManager.ReturnCodes.SUCCESS;
            }
        else
            {
            return ISingleCommManager.ReturnCodes.FAILURE;
            }
        }

    /**
     * Sends a control-5 packet under a new sequence number and waits for its acknowledge with the
     * same three-send, 200 ms scheme as transferData, but failures and interruptions are only
     * logged; the teardown below always runs.
     */
    public synchronized void closeConnection()
        {
        // Send close control data
        if (socket != null)
            {
            int seq = nextSequence();
            final UdpPacket packet = new UdpPacket(serialBytes, timeStamp, seq, (byte) 0, null);
            packet.control = 5;
            final DatagramPacket outPacket = new DatagramPacket(new byte[300], 300, multicastAddress, 9314);
            outPacket.setData(packet.toBytes());
            UdpPacket ack = null;
            int transmittCount = 0;
            boolean exception = false;
            do
                {
                // Flush receive buffer
                flushReceiveBuffer();

                // Send
                try
                    {
                    socket.send(outPacket);
                    }
                catch (final IOException e)
                    {
                    commLogger.error("UdpNetworkManager.closeConnection(...): I/O exception: " + e.getMessage());
                    lastError = e.getMessage();
                    exception = true;
                    }
                // A send failure or an interrupted sleep sets exception, which ends both loops
                // without further sends.
                if (!exception)
                    {
                    // Wait for acknowledge
                    long startTime = System.currentTimeMillis();
                    do
                        {
                        ack = readerThread.takePacket(seq);
                        if (ack == null)
                            {
                            // Wait
                            try
                                {
                                Thread.sleep(10);
                                }
                            catch (InterruptedException e)
                                {
                                exception = true;
                                }
                            }
                        }
                    while ((!exception) && (ack == null) && (System.currentTimeMillis() - startTime < 200));
                    }
                transmittCount++;
                }
            while ((!exception) && (ack == null) && (transmittCount < 3));
            if (ack == null)
                {
                // Unable to send data
                commLogger.error("UdpNetworkManager.closeConnection(...): Missing acknowledge packet for close control status.");
                logger.error("UdpNetworkManager.closeConnection(...): Missing acknowledge packet for close control status.");
                }
            else if (ack.control != 1)
                {
                commLogger.error("UdpNetworkManager.closeConnection(...): Acknowledge packet has unexpected control status: " + ack.control);
                logger.error("UdpNetworkManager.closeConnection(...): Acknowledge packet has unexpected control status " + ack.control
                        + " for close control status.");
                }
            }

        // Check reader thread
        if (readerThread != null)
            {
            // The reader is shut down before the socket closes, so the receive exception caused by
            // closing is not logged.
            readerThread.shutdown();
            readerThread = null;
            }

        // Check socket
        if (socket != null)
            {
            socket.close();
            socket = null;
            }

        // Clear data
        serialBytes = null;
        timeStamp = null;
        }

    /**
     * Identifies the device with two demultiplexer commands through transferData: the first with
     * retries 0, so only its acknowledge is awaited and any failure is ignored, the second waiting
     * for a correlated answer.
     */
    public synchronized Devices checkRemoteDevice()
        {
        if (socket == null)
            {
            logger.error("UdpNetworkManager.checkRemoteDevice(...): No network connection!");
            return Devices.UNKNOWN;
            }

        // Send 'Prepare Demux-Address Read'
        try
            {
            byte[] sendData = new byte[] { (byte) 0xF0, 0x00, DemultiplexerCommands.PREPARE_ADDRESS_READ.getCommand(), 0x00 };
            // CRC16.addCRC16 adds the checksum to the four command bytes before they are sent.
            transferData(CRC16.addCRC16(sendData), 0, 0);
            }
        catch (Exception e)
            {
            // Ignore
            }

        // Send 'Read Demux-Address'
        byte[] inputData;
        try
            {
            byte[] sendData = new byte[] { (byte) 0xF0, 0x00, DemultiplexerCommands.ADRESS_READ.getCommand(), 0x00 };
            // A timeToWait of 5000 makes each answer attempt wait up to 6000 ms plus the extra
            // timeout; the 8 only means that an answer is expected.
            inputData = transferData(CRC16.addCRC16(sendData), 5000, 8);
            }
        catch (Exception e)
            {
            return Devices.UNKNOWN;
            }

        // Analyze data
        if ((inputData != null) && (inputData.length > 1) && (inputData[1] == 0x20))
            {
            // Only an answer of at least two bytes whose second byte is 0x20 gives UFO; a missing
            // or shorter answer gives UNKNOWN.
            return Devices.UFO;
            }
        else
            {
            return Devices.UNKNOWN;
            }
        }

    public String getLastErrorMessage()
        {
        return lastError;
        }

    /**
     * Uses the same serial, time stamp and interface search as openConnection, but sends a
     * control-6 packet through resetIp and closes socket and reader after every attempt, so no
     * connection remains afterwards, even on success.
     */
    public ReturnCodes resetIpSettings(boolean interactiveMode)
        {
        timeout = ApplicationAdapter.getInstance().getAdditionalCommunicationTimeout();

        // Get serial number parameter
        String serial = (String) getParameter(ISingleCommManager.Parameters.SERIAL_NUMBER);
        if (serial == null)
            {
            logger.error("UdpNetworkManager.resetIpSettings(...): serial = 'null'");
            lastError = "Serial number parameter unset";
            if (interactiveMode)
                {
                showConnectionError();
                }
            return ISingleCommManager.ReturnCodes.FAILURE;
            }
        else
            {
            if (serial.equals("<unknown>"))
                {
                logger.error("UdpNetworkManager.resetIpSettings(...): serial = '<unknown>'");
                lastError = "Serial number parameter invalid";
                if (interactiveMode)
                    {
                    showConnectionError();
                    }
                return ISingleCommManager.ReturnCodes.FAILURE;
                }
            }

        // Get network interface
        List networkInterfaceList = NetworkInterfaceUtility.getInstance().getNetworkInterfaces(false);
        if (networkInterfaceList == null)
            {
            logger.error("UdpNetworkManager.resetIpSettings(...): No network interface found!");
            lastError = "No network interface found";
            if (interactiveMode)
                {
                showConnectionError();
                }
            return ISingleCommManager.ReturnCodes.FAILURE;
            }

        logger.info("UdpNetworkManager.resetIpSettings(...): Reset IP settings for serial number " + serial + "...");

        // Create data
        serialBytes = Charset.forName("UTF-8").encode(serial).array();
        serialBytes = padWithFill(serialBytes, 10, (byte) ' ');
        serialBytes = padWithZeroTerminator(serialBytes, 11);
        updateTimeStamp();

        boolean resetSuccessful = false;
        NetworkInterface nif = null;
        InetAddress addr = null;
        Iterator iterator = networkInterfaceList.iterator();
        while ((!resetSuccessful) && (iterator.hasNext())) // as long as not connected and entry available ...
            {
            nif = (NetworkInterface) iterator.next(); // use next network interface
            Enumeration addresses = nif.getInetAddresses(); // get all addresses ...
            while ((!resetSuccessful) && (addresses.hasMoreElements())) // as long as not connected and nics available ...
                {
                addr = (InetAddress) addresses.nextElement(); // use next address
                logger.debug("UdpNetworkManager.resetIpSettings(...): Using network interface " + addr.getHostAddress() + " [" + nif.getDisplayName() + "] ...");
                try
                    {
                    socket = new MulticastSocket(9314);
                    socket.setNetworkInterface(nif);
                    socket.setInterface(addr);
                    socket.joinGroup(multicastAddress);
                    socket.setBroadcast(true);
                    }
                catch (java.net.UnknownHostException e)
                    {
                    logger.error("UdpNetworkManager.resetIpSettings(...): Unable to open datagram socket for wildcard address 224.0.224.0", e);
                    socket = null;
                    }
                catch (java.net.SocketException e)
                    {
                    logger.error("UdpNetworkManager.resetIpSettings(...): Unable to open datagram socket for port 9314", e);
                    if (socket != null)
                        {
                        socket.close();
                        }
                    socket = null;
                    }
                catch (IOException e)
                    {
                    logger.error("UdpNetworkManager.resetIpSettings(...): Unable to open datagram socket for port 9314", e);
                    socket = null;
                    }

                // Start reader thread
                readerThread = new ReaderThread(this);
                // The reader thread is needed because resetIp waits for its acknowledge through
                // takePacket.
                readerThread.start();

                // Perform IP reset
                resetSuccessful = resetIp();

                // Cleanup
                if (readerThread != null)
                    {
                    // The teardown runs after each attempt, successful or not; the outer loops
                    // stop once resetSuccessful is true.
                    readerThread.shutdown();
                    readerThread = null;
                    }

                if (socket != null)
                    {
                    socket.close();
                    socket = null;
                    }
                }
            }

        // Clear data
        serialBytes = null;
        timeStamp = null;

        if ((!resetSuccessful) && (interactiveMode))
            {
            showConnectionError();
            }

        if (resetSuccessful)
            {
            return ISingleCommManager.ReturnCodes.SUCCESS;
            }
        else
            {
            return ISingleCommManager.ReturnCodes.FAILURE;
            }
        }

    // *********************************************************************************************
    // *** Private Methods
    // *********************************************************************************************
    private static void showConnectionError()
        {
        // The three message texts are joined with line breaks and shown as an error dialog through
        // the application adapter.
        StringBuilder sb = new StringBuilder();
        sb.append(resourceBundle.getString("comm.errorConnection"));
        sb.append("\n");
        sb.append(resourceBundle.getString("comm.checkConnection"));
        sb.append("\n");
        sb.append(resourceBundle.getString("comm.repeatAction"));
        JOptionPane options = new JOptionPane(sb.toString(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
        ApplicationAdapter.getInstance().showJOptionPane(options);
        }

    /**
     * True only when transferData returns an answer of exactly 6 bytes with a valid CRC; a
     * missing, wrong-length or bad-CRC answer, or an I/O or interrupt error, gives false.
     */
    private boolean ping()
        {
        if (socket == null)
            {
            return false;
            }

        // Send ping
        byte[] sendData = new byte[] { (byte) 0xF0, 0x00, DemultiplexerCommands.PING.getCommand(), 0x00 };
        byte[] receiveData = null;
        boolean result = true;
        try
            {
            receiveData = transferData(CRC16.addCRC16(sendData), 500, 6);
            }
        catch (IOException e)
            {
            logger.error("UdpNetworkManager.performPing(...): PING failed (" + e.getMessage() + ").");
            result = false;
            }
        catch (InterruptedException e)
            {
            logger.error("UdpNetworkManager.performPing(...): PING failed (" + e.getMessage() + ").");
            result = false;
            }

        // Parse answer
        return result && (receiveData != null) && CRC16.checkCRC16(receiveData) && (receiveData.length == 6);
        }

    /**
     * Success means only that the control-6 packet was acknowledged with control 1; no answer
     * packet is awaited.
     */
    private boolean resetIp()
        {
        if (socket == null)
            {
            return false;
            }

        // Send IP reset control data
        int seq = nextSequence();
        final UdpPacket packet = new UdpPacket(serialBytes, timeStamp, seq, (byte) 0, null);
        packet.control = 6;
        final DatagramPacket outPacket = new DatagramPacket(new byte[300], 300, multicastAddress, 9314);
        outPacket.setData(packet.toBytes());
        UdpPacket ack = null;
        int transmittCount = 0;
        boolean exception = false;
        do
            {
            // Flush receive buffer
            flushReceiveBuffer();

            // Send
            try
                {
                socket.send(outPacket);
                }
            catch (final IOException e)
                {
                commLogger.error("UdpNetworkManager.performResetIpSettings(...): I/O exception: " + e.getMessage());
                lastError = e.getMessage();
                exception = true;
                }
            if (!exception)
                {
                // Wait for acknowledge
                long startTime = System.currentTimeMillis();
                do
                    {
                    ack = readerThread.takePacket(seq);
                    if (ack == null)
                        {
                        // Wait
                        try
                            {
                            Thread.sleep(10);
                            }
                        catch (InterruptedException e)
                            {
                            exception = true;
                            }
                        }
                    }
                while ((!exception) && (ack == null) && (System.currentTimeMillis() - startTime < 200));
                }
            transmittCount++;
            }
        while ((!exception) && (ack == null) && (transmittCount < 3));
        boolean success = true;
        // Check answer
        if (ack == null)
            {
            // Unable to send data
            commLogger.error("UdpNetworkManager.performResetIpSettings(...): Missing acknowledge packet for IP reset control status.");
            logger.error("UdpNetworkManager.performResetIpSettings(...): Missing acknowledge packet for IP reset control status.");
            success = false;
            }
        else if (ack.control != 1)
            {
            commLogger.error("UdpNetworkManager.performResetIpSettings(...): Acknowledge packet has unexpected control status: " + ack.control);
            logger.error("UdpNetworkManager.performResetIpSettings(...): Acknowledge packet has unexpected control status " + ack.control
                    + " for close control status.");
            success = false;
            }
        return success;
        }

    /**
     * Appends zero bytes until the array is at least 11 bytes long and ends in a zero byte, the
     * limit being the literal 11. A 10-byte input gains one zero byte, and an input of 11 or more
     * bytes already ending in zero is returned as it is.
     */
    private static byte[] padWithZeroTerminator(byte[] input, int fixedLength)
        {
        byte[] result = input;
        while ((result.length < 11) || (result[result.length - 1] != 0))
            {
            byte[] newResult = new byte[result.length + 1];
            System.arraycopy(result, 0, newResult, 0, result.length);
            newResult[result.length] = 0;
            result = newResult;
            }
        return result;
        }

    /**
     * Null counts as empty. An input of 10 or more bytes is returned as it is, without copying or
     * cutting; a shorter one is copied into a new array of the local length 10 and the rest filled
     * with fillByte, so 3 bytes gain 7 fill bytes.
     */
    private static byte[] padWithFill(byte[] input, int fixedLength, byte fillByte)
        {
        final int FIXED_LENGTH = 10;
        if (input == null)
            {
            input = new byte[0];
            }
        if (input.length >= FIXED_LENGTH)
            {
            return input;
            }

        byte[] result = new byte[FIXED_LENGTH];
        System.arraycopy(input, 0, result, 0, input.length);
        for (int i = input.length; i < FIXED_LENGTH; i++)
            {
            result[i] = fillByte;
            }
        return result;
        }

    /**
     * Takes the decimal milliseconds since the epoch, keeps at most the last 10 digits, fills a
     * shorter result with '0' to 10 bytes, then adds a zero terminator; 1234567890123 becomes
     * "4567890123" followed by a zero byte.
     */
    private void updateTimeStamp()
        {
        // Create time stamp
        long ts = System.currentTimeMillis();
        String timeStampString = String.valueOf(ts);
        if (timeStampString.length() > 10)
            {
            timeStampString = timeStampString.substring(timeStampString.length() - 10);
            }
        byte[] timeStampBytes = Charset.forName("UTF-8").encode(timeStampString).array();
        timeStampBytes = padWithFill(timeStampBytes, 10, (byte) '0');
        timeStamp = padWithZeroTerminator(timeStampBytes, 11);
        }

    /**
     * Returns the current value and then advances it, starting at 100001; after Integer.MAX_VALUE
     * it goes on at 1 instead of overflowing into negative numbers.
     */
    private int nextSequence()
        {
        int result = sequence;
        if (sequence == Integer.MAX_VALUE)
            {
            sequence = 1;
            }
        else
            {
            sequence++;
            }
        return result;
        }
    }
