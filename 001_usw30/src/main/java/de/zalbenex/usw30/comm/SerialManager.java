package de.zalbenex.usw30.comm;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Devices;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Parameters;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ReturnCodes;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.globalproperties.IDemultiplexerProperties;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.usw30.application.prefs.SerialPrefs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Handles the serial connection to the UFO and the modem. 
 *
 */
public class SerialManager implements ISingleCommManager {
    
    // ------------------------------------------------------------
    // Attributes
    // ------------------------------------------------------------
    
    /** Class Logger */
    private final static Logger classLogger = Logger.getLogger(SerialManager.class);
    
    /** Communication Logger */
    private final static Logger commLogger = Logger.getLogger("comm." + SerialManager.class.getName());

    /** Resource Bundle comm */
    private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("resource.i18n.comm" + ApplicationAdapter.getInstance().getLanguage());
    
    /** Store here the last error message in case of an error */
    private String lastErrorMessage = "";
    
    /** Local serial port */
    private SerialPortLocal serialPort;
    
    /** Local serial configuration */
    private SerialConfig serialConfig;
    
    /** The parameter map */
    private final Map parameterMap = new HashMap();
    
    /** Flag to indicate whether native libs already initialized or not */
    private boolean nativeInitDone = false;

    // ------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------
    
    /**
     * Sends a command buffer to the demultiplexer and if indicated waits for an respond with defined length.<br>
     * At the moment there is no way to differ between the type of respond until a packet has been completely received.<br>
     * Received packets will be checked for correlation with their transmission packets.
     * If the packet is not correlated it is ignored and the next packet is received (up to 3 times).
     * @param sendBuffer The sending buffer
     * @param timeoutTime The waiting time for the receiving data in millisecondss. 0 means no wait. 
     * @param bytesToReceive The minimum number of expected bytes.
     * @return The receiving buffer
     */
    public synchronized byte[] transferData(byte[] sendBuffer, long timeoutTime, int bytesToReceive)
            throws IOException, InterruptedException {
        // Stays null when no reply is requested, and is returned as null after three uncorrelated
        // replies or on any exception other than IOException or InterruptedException.
        byte[] receiveBuffer = null;

        try {
            long timeoutTimeActual = timeoutTime;
            if (ApplicationAdapter.getInstance().getConnectionType().equals(UfoConnectionType.MODEM)) {
                // A modem link gets 3000 ms more to reply than the caller asked for. For example,
                // 2000 becomes 5000.
                timeoutTimeActual += 3000;
            }

        	commLogger.debug("SerialManager.transferData(...): TX " + HexCodeUtility.toString(sendBuffer));
            
            // flush
            serialPort.rxFlush();

            // send
            sendData(sendBuffer);

            if (bytesToReceive <= 0) {
                // No receiving is required.
                return null;
            }

            // A reply that fails the correlation check is discarded and another is read. Each of
            // the three reads gets the full timeout, so the worst case is three times
            // timeoutTimeActual.
            int retryCount = 0; // After 3 retries we go into failure...
            do {
                retryCount++;
                
                // receive
                receiveBuffer = receiveData(timeoutTimeActual, bytesToReceive);
                
                commLogger.debug("SerialManager.transferData(...): RX " + HexCodeUtility.toString(receiveBuffer));
                
                // Packets to the addresses 0x41 and 0x2B are returned without correlation check.
                // Packets with correct correlation are returned also.
                if ((sendBuffer[0] == 0x41) || (sendBuffer[0] == 0x2B) || (GlobalCommManager.getInstance().isCorrelated(sendBuffer, receiveBuffer))) {
                    return receiveBuffer;
                } else {
                    // The packet was not 'correlated'!
                    classLogger.error("SerialManager.transferData(...): RX is not correlated to TX! Ignoring.");
                    commLogger.error("SerialManager.transferData(...): RX is not correlated to TX! Ignoring.");
                }

            } while (retryCount < 3);
            // Three uncorrelated replies in a row give null rather than an exception, so callers
            // must check for null.
            return null;

        } catch (IOException e) {
            commLogger.debug("SerialManager.transferData(...): I/O exception: " + e.getMessage());
            lastErrorMessage = e.getMessage();
            // The message is kept for getLastErrorMessage before the exception reaches the caller.
            throw e;
        } catch (InterruptedException e) {
            commLogger.debug("SerialManager.transferData(...): InterruptedException: " + e.getMessage());
            lastErrorMessage = "Unhandled exception occured";
            classLogger.error("SerialManager.transferData(...): " + lastErrorMessage);
            throw e;
        } catch (Exception e) {
            commLogger.debug("SerialManager.transferData(...): Exception: " + e.getMessage());
            classLogger.error("SerialManager.transferData(...): Maybe serial port not opened!?");
            lastErrorMessage = "Maybe serial port not opened!?";
            return null;
        }
    }

    /**
     * Flushes the sending buffer.
     */
    public synchronized void flushSendBuffer() {
        try {
            serialPort.txFlush();
        } catch (final IOException e) {
            // nothing to do!
        }
    }

    /**
     * Flushes the receiving buffer.
     */
    public synchronized void flushReceiveBuffer() {
        try {
            serialPort.rxFlush();
        } catch (final IOException e) {
            // nothing to do!
        }
    }

    /**
     * Returns the parameter. See the parameters for details.
     * @param accessName The name of the parameter
     * @return The parameter
     */
    public Object getParameter(Parameters accessName) {
        return parameterMap.get(accessName);
    }

    /**
     * Set the parameter. See the parameters for details.
     * @param accessName The name of the parameter.
     * @param newValue The new value of the parameter.
     * @return The old value of the parameter or null if a new parameter had been added. 
     */
    public Object setParameter(Parameters accessName, Object newValue) {
        // A baud rate change is applied to the port only when the port is already open and the
        // value differs. The map is updated in every case, even when reconfiguring fails.
        if (Parameters.BAUDRATE.equals(accessName)) {
            //
            // Change Baudrate for an active connection
            // 
            if (serialConfig != null && serialPort != null) {
                try {
                    // A value that is not an Integer throws here, is swallowed below, and is still
                    // stored in the map.
                    int newBaudrate = ((Integer) newValue).intValue();
                    if (serialConfig.getBitRate() != newBaudrate) {
                        serialConfig.setBitRate(newBaudrate);

                        // The port must be reconfigured for the changed SerialConfig to affect the
                        // line.
                        serialPort.configure();
                        // Wait for the new baud rate to take effect
                        Thread.sleep(500);
                    }
                    
                } catch (Exception e) {
                    // Could not change baud rate. But this is no fatal error. 
                    // So it is ignored.
                }
            }
        }

        return parameterMap.put(accessName, newValue);
    }

    /**
     * @see ISingleCommManager
     * @param isHandshake Whether an error dialog is shown on failure
     * @return ReturnCodes
     */
    public ReturnCodes openConnection(boolean isHandshake) {
        // A failed open is always logged, but the error dialog is shown only for a handshake.
        if (!initSerialPort()) {
            if (isHandshake) {
                final StringBuilder sb = new StringBuilder();
                sb.append(resourceBundle.getString("comm.errorInterface"));
                sb.append("\n");
                sb.append(resourceBundle.getString("comm.checkConnection"));
                sb.append("\n");
                sb.append(resourceBundle.getString("comm.repeatAction"));
                 
                final JOptionPane pane = new JOptionPane(sb.toString(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);

                ApplicationAdapter.getInstance().showJOptionPane(pane);
            }
            classLogger.error("SerialManager.openConnection(): Serial init for " + getParameter(Parameters.DEVICE_NAME) + " failed.");
            return ReturnCodes.FAILURE;
        } else {
            return ReturnCodes.SUCCESS;
        }
    }

    /**
     * Errors while closing, including a port that was never opened, are ignored.
     */
    public synchronized void closeConnection() {
        try {
            serialPort.close();
        } catch (Exception e) {
            // ignore
        }
    }
    
    /**
     * Check for the remote device
     * @return Type of Demultiplexer (UFO/MODEM/UNKNOWN)
     */
    public synchronized Devices checkRemoteDevice() {

        // Both checks return UNKNOWN without any traffic on the line.
        if (serialPort == null) {
            classLogger.error("SerialManager.checkRemoteDevice(): serialPortLocal null");
            return Devices.UNKNOWN;
        } else if (serialPort.getPortNum() == -1) {
            classLogger.error("SerialManager.checkRemoteDevice(): serialPortLocal not initialized");
            return Devices.UNKNOWN;
        }
        
        // A connection type other than MODEM or COM leaves this as UNKNOWN.
        Devices foundDevice = Devices.UNKNOWN;
        
        if (ApplicationAdapter.getInstance().getConnectionType().equals(UfoConnectionType.MODEM)) {
            // check for a modem
            foundDevice = checkModemDevice();
            
        } else if (ApplicationAdapter.getInstance().getConnectionType().equals(UfoConnectionType.COM)) {
            // check for a ufo
            foundDevice = checkUfoDevice();
        }
    
        return foundDevice;
    }

    /**
     * {@inheritDoc}
     */
    public String getLastErrorMessage() {
        return lastErrorMessage;
    }
    
    /**
     * {@inheritDoc}
     */
    public ReturnCodes resetIpSettings(boolean isUseGateway) {
        // not implemented for serial manager ...
        return ReturnCodes.FAILURE_NOT_IMPLEMENTED;
    }

    /**
     * Write a the given bytes to the serial port.
     * @param sendBuffer The buffer to write
     * @throws IOException
     * @throws InterruptedException 
     */
    private synchronized void sendData(byte[] sendBuffer) throws IOException, InterruptedException {
        // The limit covers the whole transmission. For a modem it is 8000 ms instead of 5000 ms.
        long sendTimeoutTime = 5000L;
        if (ApplicationAdapter.getInstance().getConnectionType().equals(UfoConnectionType.MODEM)) {
            sendTimeoutTime = 8000L;
        }

        long startSendTime = System.currentTimeMillis();
        serialPort.putData(sendBuffer);

        do {
            // The elapsed time is checked only after each drain returns. A drain that blocks is
            // therefore not cut short, and the timeout can be exceeded before the exception is
            // thrown.
            serialPort.txDrain();
            if (System.currentTimeMillis() - startSendTime > sendTimeoutTime) {
                final long currentTime = System.currentTimeMillis() - startSendTime;
                throw new IOException(resourceBundle.getString("error.code.002") + " [TX" + currentTime + "]");
            }

        } while (serialPort.txBufCount() > 0);
    }

    /**
     * Receives data via serial port
     * @param timeoutTime The listining time for the receiving data in millisecondss. 0 means no wait.
     * @param numberBytesToReceive The minimum number of expected bytes.
     * @return The array with receiving data
     * @throws IOException If the timeout has been done, there is a exception.
     * If less data arrives than expected, only the received bytes are returned.
     */
    private synchronized byte[] receiveData(long timeoutTime, int numberBytesToReceive) throws IOException {
        // max length of a packet = header + databuffer + (crc16)
        // (header = shortaddress/longaddress + command + len(blocked))
        // (databuffer = 0..MAX_DATABUFFER_LEN)
        // (crc16 = xxxx)
        byte[] buffer = new byte[numberBytesToReceive];
        // Packet layout: 4 header bytes, with byte 3 holding the data length, then the data, then
        // 2 CRC bytes.
        int byteCount = 0;
        byte[] headerBuffer;
        final long startReceiveTime = System.currentTimeMillis();
        int datalen = 0;
        int data;
        boolean eofCond = false;
        int packetSize = 0;

        // 1. Wait for the header packet (includes information about following data length).
        while ((serialPort.rxReadyCount() < 4) && (System.currentTimeMillis() - startReceiveTime <= timeoutTime)) {
            try {
                Thread.sleep(100);
            } catch (final InterruptedException e) {
                // ignore interrupts
            }
        }
       
        
        // Even when fewer than 4 bytes are expected, reading starts only once 4 bytes are ready.
        if (serialPort.rxReadyCount() >= 4) {
            // Received something, get to header data.
            while (datalen < 4) {
                data = serialPort.getByte(); // get one byte from RX fifo

                buffer[byteCount++] = (byte) data;
                    
                datalen++;
                // When 1 to 3 bytes are expected, that many header bytes are returned at once and
                // the rest stays in the FIFO.
                if (byteCount == numberBytesToReceive) {
                    return buffer;
                }
            }
        }
        if (byteCount >= 4) {

            // The length byte is read unsigned, so a value of 0xFF gives 257 and not -1.
            final int bufferlen = (buffer[3] & 0xFF) + 2; // add CRC16 (+2 bytes)
            if (bufferlen < 2) {
                throw new IOException(resourceBundle.getString("error.code.003") + " [BL " + buffer[3] + "]");
            }
            // Example: a length byte of 0x0A gives bufferlen 12 and packetSize 16.
            packetSize = bufferlen + 4;
            headerBuffer = buffer;

            // 2. Resize the packet length to the full packet length. Copy the
            // headerdata to the beginning of the new buffer.
            buffer = new byte[packetSize];
            // numberBytesToReceive only sizes the first read. From here on, the length from the
            // header decides how much is read.
            System.arraycopy(headerBuffer, 0, buffer, 0, byteCount);

            // 3. Wait for the full packet. When this is done, we continue
            // getting all received bytes.
            while ((serialPort.rxReadyCount() < bufferlen)
                    && (System.currentTimeMillis() - startReceiveTime <= timeoutTime)) {
                try {
                    Thread.sleep(100);
                } catch (final InterruptedException e) {
                    // ignore interrupts
                }
            }

            // this may happen when more (more than 1 "datapackage") than
            // expected is received e.g. for updateXXX

            while ((serialPort.rxReadyCount() > 0) && !eofCond) {
                data = serialPort.getByte(); // get one byte from RX fifo
                if (data < 0) {
                    // Exception ignored.
                    eofCond = true;
                } else {
                    buffer[byteCount++] = (byte) data;

                    // packet = fully received
                    if (byteCount == packetSize) {
                        return buffer;
                    }
                }
            }
        }

        // The timeout error is raised only when no byte at all has arrived. A partial packet is
        // returned shortened instead.
        if ((byteCount == 0) && (System.currentTimeMillis() - startReceiveTime > timeoutTime)) {
            final long currentTime = System.currentTimeMillis() - startReceiveTime;
            throw new IOException(resourceBundle.getString("error.code.001") + " [RX " + currentTime + "]");
        }

        // The packet is incomplete, so continue with the found data. 
        // Flush the rest of RX
        flushReceiveBuffer();

        // The result can be shorter than both numberBytesToReceive and the header's packet size.
        final byte[] finalTempBuffer = new byte[byteCount];
        System.arraycopy(buffer, 0, finalTempBuffer, 0, byteCount);
        return finalTempBuffer;
    }

    /**
     * Check if a modem device is really connected.
     * @return MODEM if the modem answered with "OK", else UNKNOWN
     */
    private Devices checkModemDevice() {

        // try to init communication with modem first.
        try {
            classLogger.debug("SerialManager.checkDeviceModem(): Setting modem parameters...");
    
            // The same value is written to the global parameters and to the local configuration,
            // so both agree on the modem rate.
            GlobalCommManager.getInstance().setParameter(Parameters.BAUDRATE, 7);
            serialConfig.setBitRate(7);
    
            serialPort.configure();
    
            // This RX timeout is what lets the getByte loops below end with -1 when the modem goes
            // quiet.
            serialPort.setTimeoutRx(1000);
            serialPort.setDTR(true);
            serialPort.setRTS(true);
            
            Thread.sleep(500);
        } catch (Exception e) {
            classLogger.error("SerialManager.checkDeviceModem(): " + e.getMessage());

        }
       
        byte[] sendpacket;
        byte[] receiving;
        int size = 0, sizeLimit = 0;
        int dataIn;

        // 1. switch off echo
        try {
            sendpacket = new byte[] {0x41, 0x54, 0x20, 0x45, 0x30, 0x0D}; // AT E0\r

            classLogger.debug("SerialManager.checkDeviceModem(): Sending 0x41 0x54 0x20 0x45 0x30 '\r'");
            serialPort.rxFlush();
            serialPort.putData(sendpacket);

            receiving = new byte[128];
            do {
                // The terminating -1 is stored and counted as well. A reply of "OK\r\n" therefore
                // gives a size of 5, and size - 1 > 0 means at least one real byte arrived.
                dataIn = serialPort.getByte();

                size++;
                receiving[size - 1] = (byte) dataIn;
            } while (dataIn != -1 && size < 128);

            if (size - 1 > 0) {
                classLogger.debug("SerialManager.checkDeviceModem(): Sending AT E0 (no echo)");
            }
        } catch (Exception e) {
            classLogger.error("SerialManager.checkDeviceModem(): " + e.getMessage());
        }

        // 2. set speaker loudness to silent
        if (size - 1 > 0) {
            try {
                Thread.sleep(200);
                sendpacket = new byte[] {0x41, 0x54, 0x20, 0x4C, 0x30, 0x0D}; // AT L0\r

                classLogger.debug("SerialManager.checkDeviceModem(): Sending 0x41 0x54 0x20 0x4C 0x30 '\r'");
                serialPort.rxFlush();
                serialPort.putData(sendpacket);

                receiving = new byte[128];
                size = 0;
                do {
                    dataIn = serialPort.getByte();

                    size++;
                    receiving[size - 1] = (byte) dataIn;
                } while (dataIn != -1 && size < 128);

                if (size - 1 > 0) {
                    classLogger.debug("SerialManager.checkDeviceModem(): Sending AT L0 (send speaker loudness silent)");
                }
            } catch (Exception e) {
                classLogger.error("SerialManager.checkDeviceModem(): " + e.getMessage());
            }

        }

        // 3. ignore the dial tone (AT X3)

        boolean deviceFound = false;
        try {
            Thread.sleep(300);
            sendpacket = new byte[] {0x41, 0x54, 0x20, 0x58, 0x33, 0x0D}; // AT X3\r

            classLogger.debug("SerialManager.checkDeviceModem(): Sending 0x41 0x54 0x20 0x58 0x33 '\r'");
            serialPort.rxFlush();
            serialPort.putData(sendpacket);

            receiving = new byte[128];
            size = 0;
            do {
                dataIn = serialPort.getByte();

                size++;
                receiving[size - 1] = (byte) dataIn;
            } while (dataIn != -1 && size < 128);

            if (size - 1 > 0) {
                classLogger.debug("SerialManager.checkDeviceModem(): Sending AT X3 (set ignore dialtone)");
            }

            // checking for reponse "OK"
            sizeLimit = 127;

            for (int i = 0; i < sizeLimit; i++) {
                classLogger.debug("SerialManager.checkDeviceModem(): Received " + receiving[i]);
                // 79 and 75 are the ASCII codes for 'O' and 'K'.
                if ((receiving[i] == 79) && (receiving[i + 1] == 75)) {
                    classLogger.debug("SerialManager.checkDeviceModem(): Received " + receiving[i + 1]);
                    deviceFound = true;
                    break;
                }
            }
            // flush read buffer
            Thread.sleep(100);
            serialPort.rxFlush();
        } catch (Exception e) {
            classLogger.error("SerialManager.checkDeviceModem(): " + e.getMessage(), e);
        }
        if (deviceFound) {
            return Devices.MODEM;
        } else {
            return Devices.UNKNOWN;
        }
    }

    private Devices checkUfoDevice() {

        // 1. Check for UFO in case of Channel unit connection.
        if (ApplicationAdapter.getInstance().getConnectionTarget().equals(UfoConnectionTarget.ChannelUnit)) {
            classLogger.debug("SerialManager.checkDeviceUfo(): Baudrate " + resourceBundle.getString("baudrate."
                    + GlobalCommManager.getInstance().getParameter(Parameters.BAUDRATE)));

            return Devices.UFO;
        }

        // 2.. Check for UFO in case of Demultiplexer connection.
        //     Here the old demultiplexer addresses are checked too.
        // 2.1 Check for old hand held connection via old demultiplexer
        if (SerialPrefs.getInstance().getHandheldUsage()) {

            // reset address
            try {
                // A receive length of 0 makes transferData return right after sending, without
                // waiting for a reply.
                transferData(CRC16.addCRC16(IDemultiplexerProperties.DEMUX_RESET_ADRESS), 0L, 0);

            } catch (final Exception e) {
                // ignore
            }

            try {
                // Gives the demultiplexer time to finish the reset before the address is set.
                Thread.sleep(1000);
            } catch (final InterruptedException e) {
                // ignore
            }

            // set address
            try {
                transferData(CRC16.addCRC16(IDemultiplexerProperties.DEMUX_SET_ADRESS), 2000L, 7);
            } catch (final Exception e) {
                // ignore
            }
        }

        // 2.2 Check for new demultiplexer program
        byte[] getbuffer;

        classLogger.debug("SerialManager.checkDeviceUfo(): Baudrate " + resourceBundle.getString("baudrate."
                + GlobalCommManager.getInstance().getParameter(Parameters.BAUDRATE)));

        // prepare address read
        try {
            // FORCE SHORT ADDRESS!
            transferData(CRC16.addCRC16(new byte[] {(byte) 0xF0, 0x00,
                    (byte) DemultiplexerCommands.PREPARE_ADDRESS_READ.getCommand(), 0x00}), 0L, 0);

        } catch (final Exception e) {
            // ignore
        }

        try {
            // Gives the device time to handle the prepare command before the address is read.
            Thread.sleep(500);
        } catch (final InterruptedException e) {
            // ignore
        }

        // addressread
        try {
            // FORCE SHORT ADDRESS!
            getbuffer = transferData(CRC16.addCRC16(new byte[] {(byte) 0xF0, 0x00,
                    (byte) DemultiplexerCommands.ADRESS_READ.getCommand(), 0x00}), 5000L, 8);

        } catch (final Exception e) {
            // Only an IOException or InterruptedException arrives here. Other failures already
            // come back from transferData as a null buffer, which also ends in UNKNOWN below.
            classLogger.error("Exception while sending 0xC4:", e);

            return Devices.UNKNOWN;
        }

        // The length check guards against a reply shorter than 2 bytes.
        if ((getbuffer != null) && (getbuffer.length > 1) && (getbuffer[1] == 0x20)) {
            return Devices.UFO;
        } else {
            return Devices.UNKNOWN;
        }
    }

    /**
     * Open and init the serial port.
     * @return Success flag
     */
    private boolean initSerialPort() {
        final String devicePath = (String) getParameter(Parameters.DEVICE_NAME);

        try {
            if (!nativeInitDone) {
                // The flag is set before SerialPortLocal.init() runs, so a failed native init is
                // not tried again on a later open.
                nativeInitDone = true;
                
                SerialPortLocal.init();
            }

            serialConfig = new SerialConfig(devicePath);

            // get current baudrate
            final Integer baudrateInt = (Integer) GlobalCommManager.getInstance().getParameter(Parameters.BAUDRATE);

            serialConfig.setBitRate(baudrateInt.intValue());
            serialConfig.setDataBits(3); // 8 data bits
            serialConfig.setStopBits(0); // 1 stop bit
            serialConfig.setParity(0); // no parity
            serialConfig.setHandshake(0); // no handshake
            serialConfig.setHardFlow(false);

            serialPort = new SerialPortLocal(serialConfig);
            
            // for modem: pull DTR to high
            if (ApplicationAdapter.getInstance().getConnectionType().equals(UfoConnectionType.MODEM)) {
                // These line levels are set for the connection type in use when the port is
                // opened, and are not changed here if the type changes later.
                serialPort.setDTR(true);
            }
            
            // for COM: pull RTS to low
            if (ApplicationAdapter.getInstance().getConnectionType().equals(UfoConnectionType.COM)) {
                serialPort.setRTS(false);
            }

            // reset RX buffer
            serialPort.rxFlush();

        } catch (UnsatisfiedLinkError e) {
            classLogger.error("SerialManager.serialInit(): Unable to find native library for serial communication!");
            return false;
        } catch (IllegalStateException e) {
            classLogger.error("SerialManager.serialInit(): ", e);
            return false;
        } catch (UnsupportedOperationException e) {
            String osName = System.getProperty("os.name");
            String osArch = System.getProperty("os.arch");
            classLogger.error("SerialManager.serialInit(): Platform not supported, check VM properties os.name & os.arch");
            classLogger.error("SerialManager.serialInit(): osName=" + osName + " osArch=" + osArch);

            JOptionPane.showMessageDialog(null, new String[] {
                "FATAL ERROR OCCURED!",
                "The USW30 software does not support this operating system.",
                "Please contact the Acme support and provide the",
                "following details:",
                "    os.name = " + osName,
                "    os.arch = " + osArch,
                " ",
                "The application will be closed."
            }, "Operating System not Supported", JOptionPane.ERROR_MESSAGE);
            // An unsupported platform ends the whole application rather than failing only the
            // open.
            System.exit(-1);
        } catch (Exception e) {
            classLogger.debug("SerialManager.serialInit(): Error opening port " + devicePath);
            // Exceptions of this last kind also make the open report failure.
            return false;
        }
        return true;
    }

}
