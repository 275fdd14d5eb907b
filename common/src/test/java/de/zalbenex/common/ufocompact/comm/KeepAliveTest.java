/*
 * Opens a GlobalCommManager with a 50 ms keep-alive interval over a TCP/IP manager whose device
 * never answers, and counts how often the keep-alive listener reports failure within ten
 * intervals. The policy the listener returns decides what happens next: CANCEL_THREAD must stop
 * pinging after the first failure, while CONTINUE must keep pinging and fail again. Each run
 * builds its own GlobalCommManager rather than the singleton, so runs share no connection state.
 */
package de.zalbenex.common.ufocompact.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.IKeepAliveListener.FAIL_POLICY;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Devices;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Parameters;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ReturnCodes;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * Keep-alive failure path of {@link GlobalCommManager}: a device that does not answer the PING.
 */
class KeepAliveTest {

    /**
     * A short keep-alive interval, so ten intervals take only half a second.
     */
    private static final long INTERVAL = 50L;

    /**
     * A connection whose device never answers; counts the frames sent.
     */
    private static final class SilentManager implements ISingleCommManager {
        /**
         * Atomic because transferData may be called on a thread other than the test thread that
         * reads the count.
         */
        final AtomicInteger pings = new AtomicInteger();

        public byte[] transferData(byte[] data, long timeout, int bytesToReceive) {
            pings.incrementAndGet();
            return null;
        }

        public void flushSendBuffer() {
        }

        public void flushReceiveBuffer() {
        }

        public Object setParameter(Parameters key, Object value) {
            return null;
        }

        public Object getParameter(Parameters key) {
            return null;
        }

        public ReturnCodes openConnection(boolean interactive) {
            return ReturnCodes.SUCCESS;
        }

        public void closeConnection() {
        }

        public Devices checkRemoteDevice() {
            return Devices.UNKNOWN;
        }

        public String getLastErrorMessage() {
            return null;
        }

        public ReturnCodes resetIpSettings(boolean interactive) {
            return ReturnCodes.FAILURE_NOT_IMPLEMENTED;
        }
    }

    /**
     * Connects with keep-alive to a silent device, waits 10 intervals and returns the listener calls.
     */
    private static int failuresWithPolicy(FAIL_POLICY policy, SilentManager manager) throws InterruptedException {
        final AtomicInteger failures = new AtomicInteger();
        // A separate instance with the short interval, so the test does not depend on the
        // singleton's settings.
        final GlobalCommManager gcm = new GlobalCommManager(INTERVAL);
        gcm.registerCommManager(ConnectionTypes.NETWORK_TCPIP, manager);
        gcm.setParameter(Parameters.CONNECTION_TYPE, ConnectionTypes.NETWORK_TCPIP);
        gcm.setParameter(Parameters.KEEP_ALIVE, Boolean.TRUE);
        // setParameter takes an Object, so the lambda needs the cast to IKeepAliveListener as its
        // target type.
        gcm.setParameter(Parameters.KEEP_ALIVE_LISTENER, (IKeepAliveListener) interval -> {
            // The interval passed to the listener must be at least the configured 50 ms.
            assertTrue(interval >= INTERVAL);
            failures.incrementAndGet();
            return policy;
        });
        gcm.openConnection(false);
        // The test thread sleeps ten intervals, 500 ms, while keep-alive runs against the silent
        // device.
        Thread.sleep(10 * INTERVAL);
        gcm.closeConnection();
        return failures.get();
    }

    @Test
    void cancelThreadStopsPinging() throws InterruptedException {
        final SilentManager manager = new SilentManager();
        // One failure and one transfer: after CANCEL_THREAD no further frame is sent in the
        // remaining intervals.
        assertEquals(1, failuresWithPolicy(FAIL_POLICY.CANCEL_THREAD, manager));
        assertEquals(1, manager.pings.get());
    }

    @Test
    void continueKeepsPinging() throws InterruptedException {
        // With CONTINUE a second failure has to arrive within the ten intervals; the exact count
        // depends on timing, so only a lower bound is checked.
        assertTrue(failuresWithPolicy(FAIL_POLICY.CONTINUE, new SilentManager()) >= 2);
    }
}
