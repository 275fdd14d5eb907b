package de.zalbenex.common.ufocompact.comm;

import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Devices;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Parameters;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ReturnCodes;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.util.CRC16;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Entry point of all communication with the device. It keeps one {@link ISingleCommManager} per
 * {@link ConnectionTypes} and hands every call to the manager of the connection type set as
 * {@link Parameters#CONNECTION_TYPE} (the active manager). Parameters are kept here and handed to the
 * active manager, also when the connection type changes. Transfers, opening and closing are serialized.
 * <p>
 * Correlation rule: a reply answers a request if it has at least 4 bytes, echoes the command byte (byte 2)
 * and echoes the address (byte 0), unless the request went to the broadcast address 0xF0.
 * <p>
 * Keep-alive: while connected and {@link Parameters#KEEP_ALIVE} is TRUE, a thread sends the PING frame
 * {@code F0 00 PING 00}+CRC whenever no exchange succeeded for {@link #KEEP_ALIVE_INTERVAL} ms. A PING
 * without a 6-byte reply with valid CRC calls {@link IKeepAliveListener#keepAliveFailed(long)} of
 * {@link Parameters#KEEP_ALIVE_LISTENER}, whose {@link IKeepAliveListener.FAIL_POLICY} decides whether the
 * thread goes on; without listener the thread ends.
 */
public class GlobalCommManager {

    /** Class logger */
    private static final Logger LOGGER = Logger.getLogger(GlobalCommManager.class);

    /** Keep-alive interval in milliseconds */
    public static final long KEEP_ALIVE_INTERVAL = 5000L;

    /** Time a keep-alive PING waits for its reply in milliseconds */
    private static final long PING_TIMEOUT = 1000L;

    /** Broadcast address */
    private static final byte BROADCAST_ADDRESS = (byte) 0xF0;

    /** The instance */
    private static final GlobalCommManager INSTANCE = new GlobalCommManager(KEEP_ALIVE_INTERVAL);

    /** Registered managers */
    private final Map<ConnectionTypes, ISingleCommManager> managers =
            new EnumMap<ConnectionTypes, ISingleCommManager>(ConnectionTypes.class);

    /** Parameter values */
    private final Map<Parameters, Object> parameters = new EnumMap<Parameters, Object>(Parameters.class);

    /** Traffic listeners */
    private final List<ITrafficListener> trafficListeners = new CopyOnWriteArrayList<ITrafficListener>();

    /** Serializes transfers, opening and closing */
    private final Object transferLock = new Object();

    /** Profiling measurements per command byte */
    private final Map<Integer, Measurement> measurements = new TreeMap<Integer, Measurement>();

    /** Keep-alive interval of this instance */
    private final long keepAliveInterval;

    /** Whether the connection is open */
    private volatile boolean connected;

    /** Time of the last successful exchange */
    private volatile long lastSuccessTime;

    /** The running keep-alive thread, or null */
    private KeepAliveThread keepAliveThread;

    /**
     * @param keepAliveInterval the keep-alive interval in milliseconds
     */
    GlobalCommManager(long keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    /**
     * @return the instance
     */
    public static GlobalCommManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the manager of a connection type, replacing an earlier one.
     */
    public void registerCommManager(ConnectionTypes type, ISingleCommManager manager) {
        final Map<Parameters, Object> values;
        synchronized (parameters) {
            managers.put(type, manager);
            values = type.equals(parameters.get(Parameters.CONNECTION_TYPE))
                    ? new EnumMap<Parameters, Object>(parameters) : null;
        }
        if (values != null) {
            handParameters(manager, values);
        }
    }

    /**
     * @return whether a manager is registered for the connection type
     */
    public boolean isRegisteredCommManager(ConnectionTypes type) {
        synchronized (parameters) {
            return managers.containsKey(type);
        }
    }

    /**
     * Keeps the value and hands it to the active manager; a new connection type gets all values.
     * Switching {@link Parameters#KEEP_ALIVE} while connected starts or stops the keep-alive thread.
     * @return the previous value
     */
    public Object setParameter(Parameters key, Object value) {
        final Object old;
        final ISingleCommManager manager;
        final Map<Parameters, Object> values;
        synchronized (parameters) {
            old = parameters.put(key, value);
            manager = getActiveManager();
            values = Parameters.CONNECTION_TYPE.equals(key)
                    ? new EnumMap<Parameters, Object>(parameters) : null;
        }
        // handed on outside the lock: a manager may call back into this class
        if (manager != null) {
            if (values != null) {
                handParameters(manager, values);
            } else {
                manager.setParameter(key, value);
            }
        }
        if (Parameters.KEEP_ALIVE.equals(key) && connected) {
            if (Boolean.TRUE.equals(value)) {
                startKeepAlive();
            } else {
                stopKeepAlive();
            }
        }
        return old;
    }

    /**
     * @return the value of the parameter, or null
     */
    public Object getParameter(Parameters key) {
        synchronized (parameters) {
            return parameters.get(key);
        }
    }

    /**
     * Opens the connection through the active manager and, on success, tells the traffic listeners and
     * starts the keep-alive thread if {@link Parameters#KEEP_ALIVE} is TRUE.
     * @param interactive whether the manager shows errors to the user
     */
    public ReturnCodes openConnection(boolean interactive) {
        final ConnectionTypes type = (ConnectionTypes) getParameter(Parameters.CONNECTION_TYPE);
        final ISingleCommManager manager = getActiveManager();
        if (manager == null) {
            LOGGER.error("GlobalCommManager.openConnection(...): No manager for connection type " + type);
            return ReturnCodes.FAILURE;
        }
        final ReturnCodes result;
        synchronized (transferLock) {
            result = manager.openConnection(interactive);
            connected = ReturnCodes.SUCCESS.equals(result);
        }
        if (connected) {
            lastSuccessTime = System.currentTimeMillis();
            for (ITrafficListener listener : trafficListeners) {
                listener.connectionOpened(type);
            }
            if (Boolean.TRUE.equals(getParameter(Parameters.KEEP_ALIVE))) {
                startKeepAlive();
            }
        }
        return result;
    }

    /**
     * Stops the keep-alive thread, closes the connection of the active manager and tells the traffic
     * listeners.
     */
    public void closeConnection() {
        stopKeepAlive();
        final ISingleCommManager manager = getActiveManager();
        synchronized (transferLock) {
            if (manager != null) {
                manager.closeConnection();
            }
            connected = false;
        }
        for (ITrafficListener listener : trafficListeners) {
            listener.connectionClosed();
        }
    }

    /**
     * @return whether the connection is open
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * @return the kind of device at the other end of the active manager's connection
     */
    public Devices checkRemoteDevice() {
        final ISingleCommManager manager = getActiveManager();
        if (manager == null) {
            return Devices.UNKNOWN;
        }
        synchronized (transferLock) {
            return manager.checkRemoteDevice();
        }
    }

    /**
     * @return the last error message of the active manager, or null without manager
     */
    public String getLastErrorMessage() {
        final ISingleCommManager manager = getActiveManager();
        return manager == null ? null : manager.getLastErrorMessage();
    }

    /**
     * Resets the IP settings of the device addressed by the parameters through the active manager.
     */
    public ReturnCodes resetIpSettings(boolean interactive) {
        final ISingleCommManager manager = getActiveManager();
        if (manager == null) {
            return ReturnCodes.FAILURE;
        }
        synchronized (transferLock) {
            return manager.resetIpSettings(interactive);
        }
    }

    /**
     * Sends a frame through the active manager and returns its reply.
     * @param frame the frame including its CRC16
     * @param timeout the time to wait for the reply in milliseconds
     * @param bytesToReceive the expected reply size; 0 or less means no reply is read
     * @return the reply including its CRC16, or null
     * @throws IOException if no manager is active or the transport failed
     */
    public byte[] transferData(byte[] frame, long timeout, int bytesToReceive)
            throws IOException, InterruptedException {
        final ISingleCommManager manager = getActiveManager();
        if (manager == null) {
            throw new IOException("No communication manager for connection type "
                    + getParameter(Parameters.CONNECTION_TYPE));
        }
        synchronized (transferLock) {
            for (ITrafficListener listener : trafficListeners) {
                listener.dataSent(frame.length);
            }
            final long start = System.currentTimeMillis();
            byte[] reply = null;
            boolean returned = false;
            try {
                reply = manager.transferData(frame, timeout, bytesToReceive);
                returned = true;
            } finally {
                measure(frame, System.currentTimeMillis() - start,
                        returned && (bytesToReceive <= 0 || reply != null));
            }
            if (reply != null) {
                lastSuccessTime = System.currentTimeMillis();
                for (ITrafficListener listener : trafficListeners) {
                    listener.dataReceived(reply.length);
                }
            }
            return reply;
        }
    }

    /**
     * Flushes the sending buffer of the active manager.
     */
    public void flushSendBuffer() {
        final ISingleCommManager manager = getActiveManager();
        if (manager != null) {
            manager.flushSendBuffer();
        }
    }

    /**
     * Discards what the active manager received so far.
     */
    public void flushReceiveBuffer() {
        final ISingleCommManager manager = getActiveManager();
        if (manager != null) {
            manager.flushReceiveBuffer();
        }
    }

    /**
     * @param tx the request
     * @param rx the reply
     * @return whether rx answers tx (rule in the class comment)
     */
    public boolean isCorrelated(byte[] tx, byte[] rx) {
        return tx != null && rx != null && tx.length >= 3 && rx.length >= 4 && rx[2] == tx[2]
                && (rx[0] == tx[0] || tx[0] == BROADCAST_ADDRESS);
    }

    public void addTrafficListener(ITrafficListener listener) {
        trafficListeners.add(listener);
    }

    public void removeTrafficListener(ITrafficListener listener) {
        trafficListeners.remove(listener);
    }

    /**
     * Logs the profiling measurements: per command byte the number of transfers, failures and the mean and
     * longest duration.
     */
    public void printMeasurements() {
        synchronized (measurements) {
            LOGGER.info("Profiling measurements (" + measurements.size() + " commands):");
            for (Map.Entry<Integer, Measurement> entry : measurements.entrySet()) {
                final Measurement m = entry.getValue();
                LOGGER.info(String.format("  command 0x%02X: %d transfers, %d failed, mean %d ms, max %d ms",
                        entry.getKey(), m.count, m.failures, m.totalTime / m.count, m.maxTime));
            }
        }
    }

    /**
     * Drops the profiling measurements.
     */
    public void clearMeasurements() {
        synchronized (measurements) {
            measurements.clear();
        }
    }

    /**
     * Adds one transfer to the measurements.
     */
    private void measure(byte[] frame, long duration, boolean success) {
        if (frame.length < 3) {
            return;
        }
        synchronized (measurements) {
            final Integer command = frame[2] & 0xFF;
            Measurement m = measurements.get(command);
            if (m == null) {
                m = new Measurement();
                measurements.put(command, m);
            }
            m.count++;
            m.totalTime += duration;
            m.maxTime = Math.max(m.maxTime, duration);
            if (!success) {
                m.failures++;
            }
        }
    }

    /**
     * @return the manager of the current connection type, or null
     */
    private ISingleCommManager getActiveManager() {
        synchronized (parameters) {
            final Object type = parameters.get(Parameters.CONNECTION_TYPE);
            return type == null ? null : managers.get(type);
        }
    }

    /**
     * Hands the parameter values to the manager.
     */
    private static void handParameters(ISingleCommManager manager, Map<Parameters, Object> values) {
        for (Map.Entry<Parameters, Object> entry : values.entrySet()) {
            manager.setParameter(entry.getKey(), entry.getValue());
        }
    }

    private synchronized void startKeepAlive() {
        if (keepAliveThread == null) {
            keepAliveThread = new KeepAliveThread();
            keepAliveThread.start();
        }
    }

    private synchronized void stopKeepAlive() {
        if (keepAliveThread != null) {
            keepAliveThread.stopped = true;
            keepAliveThread.interrupt();
            keepAliveThread = null;
        }
    }

    /**
     * @return true if the keep-alive PING got a valid reply
     */
    private boolean ping() {
        final byte[] frame = CRC16.addCRC16(
                new byte[] { BROADCAST_ADDRESS, 0x00, DemultiplexerCommands.PING.getCommand(), 0x00 });
        try {
            final byte[] reply = transferData(frame, PING_TIMEOUT, 6);
            return reply != null && reply.length == 6 && CRC16.checkCRC16(reply);
        } catch (IOException e) {
            LOGGER.debug("GlobalCommManager.ping(): " + e.getMessage());
            return false;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Counters of one command.
     */
    private static final class Measurement {
        int count;
        int failures;
        long totalTime;
        long maxTime;
    }

    /**
     * Sends the keep-alive PING while the link is idle and reports failures.
     */
    private final class KeepAliveThread extends Thread {

        /** Set when the thread has to end */
        volatile boolean stopped;

        KeepAliveThread() {
            super("GlobalCommManager keep-alive");
            setDaemon(true);
        }

        @Override
        public void run() {
            while (!stopped) {
                final long idle = System.currentTimeMillis() - lastSuccessTime;
                if (idle < keepAliveInterval) {
                    try {
                        Thread.sleep(keepAliveInterval - idle);
                    } catch (InterruptedException e) {
                        // stopped is checked next
                    }
                    continue;
                }
                if (ping() || stopped) {
                    continue;
                }
                final long sinceLastSuccess = System.currentTimeMillis() - lastSuccessTime;
                final IKeepAliveListener listener =
                        (IKeepAliveListener) getParameter(Parameters.KEEP_ALIVE_LISTENER);
                LOGGER.warn("GlobalCommManager: keep-alive failed, no answer for " + sinceLastSuccess + " ms.");
                if (listener == null || IKeepAliveListener.FAIL_POLICY.CANCEL_THREAD
                        .equals(listener.keepAliveFailed(sinceLastSuccess))) {
                    stopped = true;
                }
                try {
                    Thread.sleep(keepAliveInterval);
                } catch (InterruptedException e) {
                    // stopped is checked next
                }
            }
            synchronized (GlobalCommManager.this) {
                if (keepAliveThread == this) {
                    keepAliveThread = null;
                }
            }
        }
    }
}
