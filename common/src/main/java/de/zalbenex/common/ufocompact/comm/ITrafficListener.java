package de.zalbenex.common.ufocompact.comm;

import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;

/**
 * Listener told by {@link GlobalCommManager} about the connection and the traffic on it.
 */
public interface ITrafficListener {

    /**
     * A connection of the given type was opened.
     */
    void connectionOpened(ConnectionTypes connectionType);

    /**
     * The connection was closed.
     */
    void connectionClosed();

    /**
     * A frame of the given length is being sent.
     */
    void dataSent(int length);

    /**
     * A reply of the given length was received.
     */
    void dataReceived(int length);
}
