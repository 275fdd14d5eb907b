package de.zalbenex.common.java5.io;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Lists the network interfaces of this machine.
 */
public final class NetworkInterfaceUtility {

    private static final Logger LOGGER = Logger.getLogger(NetworkInterfaceUtility.class);

    private static final NetworkInterfaceUtility INSTANCE = new NetworkInterfaceUtility();

    private NetworkInterfaceUtility() {
    }

    /**
     * @return the single instance
     */
    public static NetworkInterfaceUtility getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the network interfaces of this machine.
     *
     * @param includeInactive true: all interfaces; false: only those that are up
     * @return a list of {@link NetworkInterface}s (possibly empty), or null if they cannot be read
     */
    public List<NetworkInterface> getNetworkInterfaces(final boolean includeInactive) {
        try {
            final List<NetworkInterface> result = new ArrayList<NetworkInterface>();
            final java.util.Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            if (all == null) {
                return result;
            }
            for (final NetworkInterface nif : Collections.list(all)) {
                if (includeInactive || nif.isUp()) {
                    result.add(nif);
                }
            }
            return result;
        } catch (final SocketException e) {
            LOGGER.error("NetworkInterfaceUtility.getNetworkInterfaces(...): Unable to list network interfaces", e);
            return null;
        }
    }
}
