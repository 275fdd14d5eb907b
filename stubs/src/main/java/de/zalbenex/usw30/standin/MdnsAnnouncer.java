/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It announces the stand-in's demultiplexers by multicast DNS, as a UFX314 does on its network.
 */
package de.zalbenex.usw30.standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.apache.log4j.Logger;

import de.zalbenex.common.ufocompact.globalproperties.IpConfigurationParameters;

/**
 * Announces the demultiplexers of the stand-in by DNS-SD on one address of this machine: the master (carrier 1) as
 * {@code _ufx314._tcp.local.}, every further carrier as {@code _ufx314slave._tcp.local.}, each under the name
 * "UFX314 &lt;serial&gt;" with the stand-in's TCP port. The TXT record holds the fields the program reads, each as a
 * DNS-SD string {@code key=value} whose key starts with the marker "UFX314_" (see the library's
 * ServiceInformationUtil): the group in two hex digits, the serial number, the comment and the netmask in use, taken
 * from the carrier's state when the announcement starts.
 * <p>
 * JmDNS takes some seconds to probe the names, so the announcement runs on a thread of its own.
 */
final class MdnsAnnouncer implements Closeable {

    /** Class logger */
    private static final Logger LOGGER = Logger.getLogger(MdnsAnnouncer.class);

    /** Service type of a master demultiplexer */
    static final String MASTER_TYPE = "_ufx314._tcp.local.";

    /** Service type of the other demultiplexers of a system */
    static final String SLAVE_TYPE = "_ufx314slave._tcp.local.";

    private JmDNS jmdns;

    private boolean closed;

    private MdnsAnnouncer() {
    }

    /**
     * Starts announcing.
     *
     * @param address the address to announce on (an address of this machine, not loopback)
     * @param port the TCP port of the stand-in
     * @param carriers the demultiplexers, master first
     * @return the running announcer
     */
    static MdnsAnnouncer start(InetAddress address, int port, List<StandInCarrier> carriers) {
        final MdnsAnnouncer announcer = new MdnsAnnouncer();
        final Thread thread = new Thread(() -> announcer.announce(address, port, carriers), "StandIn-mDNS");
        thread.setDaemon(true);
        thread.start();
        return announcer;
    }

    private void announce(InetAddress address, int port, List<StandInCarrier> carriers) {
        try {
            final JmDNS instance = JmDNS.create(address, "standin");
            synchronized (this) {
                if (closed) {
                    instance.close();
                    return;
                }
                jmdns = instance;
            }
            for (int i = 0; i < carriers.size(); i++) {
                final StandInCarrier carrier = carriers.get(i);
                instance.registerService(ServiceInfo.create(i == 0 ? MASTER_TYPE : SLAVE_TYPE,
                        "UFX314 " + carrier.getSerialNumber(), port, 0, 0, textRecord(carrier)));
            }
            LOGGER.info("Announcing " + carriers.size() + " demultiplexer(s) on " + address.getHostAddress());
        } catch (IOException | IllegalStateException e) {
            // IllegalStateException: closed while registering
            LOGGER.error("No mDNS announcement on " + address, e);
        }
    }

    /** Group, serial number, comment and netmask in use as DNS-SD strings key=value */
    private static byte[] textRecord(StandInCarrier carrier) {
        final byte[] netmask = carrier.getIpParameter(IpConfigurationParameters.CURRENT_NETMASK);
        final String[] fields = { String.format("UFX314_GROUP=%02X", carrier.getGroup()),
                "UFX314_SERIAL=" + carrier.getSerialNumber(), "UFX314_COMMENT=" + carrier.getComment(),
                "UFX314_NETMASK=" + (netmask[0] & 0xFF) + "." + (netmask[1] & 0xFF) + "." + (netmask[2] & 0xFF) + "."
                        + (netmask[3] & 0xFF) };
        final ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (String field : fields) {
            final byte[] bytes = field.getBytes(StandardCharsets.UTF_8);
            text.write(bytes.length);
            text.write(bytes, 0, bytes.length);
        }
        return text.toByteArray();
    }

    /**
     * Withdraws the services and ends the announcement.
     */
    @Override
    public synchronized void close() {
        closed = true;
        if (jmdns != null) {
            jmdns.unregisterAllServices();
            try {
                jmdns.close();
            } catch (IOException e) {
                // nothing left to do
            }
            jmdns = null;
        }
    }
}
