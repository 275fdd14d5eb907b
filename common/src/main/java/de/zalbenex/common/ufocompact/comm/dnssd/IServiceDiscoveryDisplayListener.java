package de.zalbenex.common.ufocompact.comm.dnssd;

import java.net.NetworkInterface;

import javax.jmdns.ServiceInfo;

/**
 * Listener of a {@link DiscoveryControllerThread}: gets its progress and the services it finds. The id is
 * the one given to the thread, so one listener can follow several threads.
 */
public interface IServiceDiscoveryDisplayListener {

    /**
     * The discovery with this id starts.
     */
    void initProgressBar(int id);

    /**
     * @param id the discovery
     * @param newPosition the elapsed part of the discovery time in percent (0-100)
     */
    void updateProgress(int id, int newPosition);

    /**
     * The discovery with this id has ended.
     */
    void finishProgressBar(int id);

    /**
     * A service was found and resolved.
     * @param networkInterface the interface it was found on
     * @param info the service
     */
    void serviceAdded(NetworkInterface networkInterface, ServiceInfo info);
}
