package de.zalbenex.common.ufocompact.util.schedule;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.util.CRC16;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Base of the tasks that talk to a network demultiplexer: the scheduler runs {@link #connect()}, then, if
 * it succeeded, {@link #performTask()} and {@link #disconnect()}. Frames go through the
 * {@link GlobalCommManager}.
 */
public abstract class AbstractIPConnectTask extends AbstractTask {

    /** Largest reply: 4 header bytes, 256 payload bytes, CRC16 */
    private static final int MAX_REPLY_LENGTH = 262;

    /** Lock shared by all these tasks, so only one works on the demultiplexers at a time */
    protected static final Object LOCK = new Object();

    /** Logger of the concrete task */
    protected final Logger LOGGER = Logger.getLogger(getClass());

    /** Host name or IP address of the device, null for the current connection */
    protected final String hostNameOrIpAddress;

    /** TCP port of the device */
    protected final int port;

    /** Netmask of the device */
    protected final String netmask;

    /** Serial number of the device */
    protected final String serial;

    /**
     * @param priority the priority of the task
     * @param hostNameOrIpAddress host of the device, null for the current connection
     * @param port TCP port of the device
     * @param netmask netmask of the device
     * @param serial serial number of the device
     */
    protected AbstractIPConnectTask(Priority priority, String hostNameOrIpAddress, int port, String netmask,
            String serial) {
        super(priority);
        this.hostNameOrIpAddress = hostNameOrIpAddress;
        this.port = port;
        this.netmask = netmask;
        this.serial = serial;
    }

    /**
     * @return true if the device can be talked to
     */
    public abstract boolean connect();

    /**
     * Runs after {@link #performTask()}.
     */
    public abstract void disconnect();

    /**
     * Connects, performs the task and disconnects.
     */
    @Override
    public void execute() {
        if (!connect()) {
            LOGGER.error(getClass().getName() + ".execute(): Unable to connect.");
            return;
        }
        try {
            performTask();
        } finally {
            disconnect();
        }
    }

    /**
     * Appends the CRC16 to the frame, sends it and waits for the reply.
     * @param frame the frame without CRC
     * @param timeout the time to wait for the reply in milliseconds
     * @return the reply including its CRC, or null if none came or its CRC is wrong
     */
    protected byte[] transferData(byte[] frame, long timeout) {
        try {
            final byte[] reply = GlobalCommManager.getInstance().transferData(CRC16.addCRC16(frame), timeout,
                    MAX_REPLY_LENGTH);
            if (reply != null && !CRC16.checkCRC16(reply)) {
                LOGGER.warn(getClass().getName() + ".transferData(...): Reply with wrong CRC ignored.");
                return null;
            }
            return reply;
        } catch (IOException e) {
            LOGGER.error(getClass().getName() + ".transferData(...): " + e.getMessage());
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
