package de.zalbenex.common.ufocompact.comm;

/**
 * Listener told when the keep-alive PING of {@link GlobalCommManager} fails.
 */
public interface IKeepAliveListener {

    /**
     * What the keep-alive thread does after a failure.
     */
    public enum FAIL_POLICY {
        /** Stop the keep-alive thread */
        CANCEL_THREAD,
        /** Keep on sending PINGs */
        CONTINUE
    }

    /**
     * Called on the keep-alive thread when a PING got no valid answer.
     * @param aliveInterval milliseconds since the last successful exchange with the device
     * @return what the keep-alive thread does next
     */
    FAIL_POLICY keepAliveFailed(long aliveInterval);
}
