package de.zalbenex.usw30.globalproperties;

import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Default values of the preferences written to a new configuration file by the preference
 * managers (<code>GeneralPrefs</code>, <code>SerialPrefs</code>, <code>EthernetPrefs</code>, ...).
 */
public interface IUSW30ConfigurationProperties {
    /**
     * The device the program connects to; the same as the fallback for an unknown stored value.
     */
    UfoConnectionTarget DEFAULT_CONNECTION_TARGET = UfoConnectionTarget.UFX312;

    /**
     * The connection type; the same as the fallback for an unknown stored value.
     */
    UfoConnectionType DEFAULT_CONNECTION_TYPE = UfoConnectionType.COM;

    /**
     * Top left corner of the main frame on the screen.
     */
    Point DEFAULT_FRAME_LOCATION = new Point(0, 0);

    /**
     * Size of the main frame; the same size the frame falls back to for a stored size of zero.
     */
    Dimension DEFAULT_FRAME_SIZE = new Dimension(1026, 610);

    /**
     * Whether each of the default serial ports is offered in the port lists.
     */
    Boolean DEFAULT_PORT_ENABLE_FLAG = Boolean.TRUE;

    /**
     * The clock sent to the demultiplexers on time synchronization: the id of
     * <code>TimeSynchronizer.TimeZone.LOCAL</code>, the local time of this computer.
     */
    String DEFAULT_TIME_ZONE_SYNC = "LOC";
}
