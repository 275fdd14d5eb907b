package de.zalbenex.common.ufocompact.comm.dnssd;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

import org.apache.log4j.Logger;

/**
 * Thread that looks for the DNS-SD services of one type (e.g. {@code _ufx314._tcp.local.}) with JmDNS on
 * every address of every interface that is up and not loopback, for a given time. Each resolved service is
 * passed once to the {@link IServiceDiscoveryDisplayListener}, which also gets the progress in percent of
 * the time.
 */
public class DiscoveryControllerThread extends Thread {

    /** Class logger */
    private static final Logger LOGGER = Logger.getLogger(DiscoveryControllerThread.class);

    /** Interval of the progress reports in milliseconds */
    private static final long PROGRESS_INTERVAL = 500L;

    /** Receiver of progress and services */
    private final IServiceDiscoveryDisplayListener listener;

    /** Service type looked for */
    private final String serviceType;

    /** Id passed to the listener */
    private final int id;

    /** Time of the discovery in milliseconds */
    private final long duration;

    /** Set by {@link #cancel()} */
    private volatile boolean canceled;

    /**
     * @param listener the receiver of progress and services
     * @param serviceType the fully qualified service type
     * @param id the id passed to the listener
     * @param duration the time of the discovery in milliseconds
     */
    public DiscoveryControllerThread(IServiceDiscoveryDisplayListener listener, String serviceType, int id,
            long duration) {
        super("Discovery " + serviceType);
        setDaemon(true);
        this.listener = listener;
        this.serviceType = serviceType;
        this.id = id;
        this.duration = duration;
    }

    /**
     * Ends the discovery early.
     */
    public void cancel() {
        canceled = true;
        interrupt();
    }

    @Override
    public void run() {
        listener.initProgressBar(id);
        final List<JmDNS> instances = new ArrayList<JmDNS>();
        final Set<String> reported = Collections.synchronizedSet(new HashSet<String>());
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (canceled) {
                        return;
                    }
                    try {
                        final JmDNS jmdns = JmDNS.create(address);
                        instances.add(jmdns);
                        jmdns.addServiceListener(serviceType, new Resolver(nif, reported));
                    } catch (IOException e) {
                        LOGGER.error("DiscoveryControllerThread.run(): Unable to scan " + address, e);
                    }
                }
            }
            final long start = System.currentTimeMillis();
            long elapsed = 0;
            while (!canceled && elapsed < duration) {
                listener.updateProgress(id, (int) (elapsed * 100 / duration));
                try {
                    Thread.sleep(Math.min(PROGRESS_INTERVAL, duration - elapsed));
                } catch (InterruptedException e) {
                    // canceled is checked next
                }
                elapsed = System.currentTimeMillis() - start;
            }
            if (!canceled) {
                listener.updateProgress(id, 100);
            }
        } catch (SocketException e) {
            LOGGER.error("DiscoveryControllerThread.run(): Unable to list the network interfaces", e);
        } finally {
            for (JmDNS jmdns : instances) {
                try {
                    jmdns.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            listener.finishProgressBar(id);
        }
    }

    /**
     * Asks for the details of each service found and passes resolved services on once.
     */
    private final class Resolver implements ServiceListener {

        /** Interface of the JmDNS instance */
        private final NetworkInterface networkInterface;

        /** Qualified names already passed on */
        private final Set<String> reported;

        Resolver(NetworkInterface networkInterface, Set<String> reported) {
            this.networkInterface = networkInterface;
            this.reported = reported;
        }

        @Override
        public void serviceAdded(ServiceEvent event) {
            event.getDNS().requestServiceInfo(event.getType(), event.getName());
        }

        @Override
        public void serviceRemoved(ServiceEvent event) {
            // the list shows what was found during the discovery
        }

        @Override
        public void serviceResolved(ServiceEvent event) {
            if (!canceled && reported.add(event.getInfo().getQualifiedName())) {
                listener.serviceAdded(networkInterface, event.getInfo());
            }
        }
    }
}
