/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It is the demultiplexer's UDP side, on the multicast group and port the program uses.
 */
package de.zalbenex.usw30.standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.log4j.Logger;

import de.zalbenex.common.ufocompact.util.CRC16;

/**
 * The UDP side of the stand-in: it joins a multicast group on the loopback interface only (for a test's own network
 * namespace) and answers the datagrams addressed to it in the program's envelope: a 33-byte header (receiver and
 * sender, 11 ASCII bytes each; sequence number, 4 bytes little-endian; control byte; payload size, 4 bytes
 * little-endian; CRC16 over bytes 0-30), then the payload.
 * <p>
 * Each demultiplexer answers to its serial number, space-padded to 10 characters and NUL-terminated; datagrams to other
 * receivers (also its own, looped back) are ignored. Control 0 carries a UFO frame: it is acknowledged with control 1
 * and the same sequence number, then the frame is answered as over TCP in a control 0 datagram to the sender, with the
 * stand-in's own sequence number. The same datagram again (same sender and number) gets the acknowledgement and the
 * earlier answer again. Control 6 (IP reset) is acknowledged and resets the IP settings of the demultiplexer
 * addressed, which restarts; control 5 (close) is only acknowledged; acknowledgements (control 1) need nothing.
 */
final class UdpTransport implements Closeable {

    /** Class logger */
    private static final Logger LOGGER = Logger.getLogger(UdpTransport.class);

    /** Size of the header */
    private static final int HEADER = 33;

    /** Size of the names in the header */
    private static final int NAME = 11;

    /** Largest datagram */
    private static final int BUFFER = 300;

    private static final byte DATA = 0;

    private static final byte ACKNOWLEDGE = 1;

    private static final byte IP_RESET = 6;

    private final DeviceStandIn device;

    private final InetSocketAddress group;

    private final MulticastSocket socket;

    /** Sequence number of the next answer */
    private int sequence = 1;

    /** Sender and number of the last data datagram answered */
    private String lastRequest;

    /** The answer to it, null for none */
    private byte[] lastAnswer;

    private UdpTransport(DeviceStandIn device, InetSocketAddress group) throws IOException {
        this.device = device;
        this.group = group;
        final NetworkInterface loopback = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
        socket = new MulticastSocket(group.getPort());
        socket.setNetworkInterface(loopback);
        socket.joinGroup(group, loopback);
    }

    /**
     * Joins the group and starts answering.
     *
     * @param device the stand-in that answers the frames
     * @param group multicast group and port
     */
    static UdpTransport start(DeviceStandIn device, InetSocketAddress group) throws IOException {
        final UdpTransport transport = new UdpTransport(device, group);
        final Thread reader = new Thread(transport::receive, "StandIn-UDP");
        reader.setDaemon(true);
        reader.start();
        LOGGER.info("Device stand-in answering UDP on " + group.getAddress().getHostAddress() + ":" + group.getPort());
        return transport;
    }

    @Override
    public void close() {
        socket.close();
    }

    /** Receives until closed */
    private void receive() {
        final DatagramPacket packet = new DatagramPacket(new byte[BUFFER], BUFFER);
        while (!socket.isClosed()) {
            try {
                packet.setLength(BUFFER);
                socket.receive(packet);
                handle(Arrays.copyOf(packet.getData(), packet.getLength()));
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    LOGGER.debug("UDP: " + e.getMessage());
                }
            }
        }
    }

    /** Answers one datagram addressed to the stand-in */
    private void handle(byte[] datagram) throws IOException {
        final StandInCarrier addressed = datagram.length < HEADER ? null : carrierNamed(Arrays.copyOf(datagram, NAME));
        if (addressed == null || !CRC16.checkCRC16(Arrays.copyOf(datagram, HEADER))) {
            return;
        }
        final byte[] sender = Arrays.copyOfRange(datagram, NAME, 2 * NAME);
        final int number = littleEndian(datagram, 22);
        final byte control = datagram[26];
        if (control == ACKNOWLEDGE) {
            return;
        }
        send(sender, number, ACKNOWLEDGE, null, name(addressed));
        if (control == IP_RESET) {
            addressed.resetIpSettings();
        }
        if (control != DATA) {
            return;
        }
        final int size = Math.max(0, Math.min(littleEndian(datagram, 27), datagram.length - HEADER));
        final byte[] frame = Arrays.copyOfRange(datagram, HEADER, HEADER + size);
        final String request = new String(sender, StandardCharsets.ISO_8859_1) + number;
        if (!request.equals(lastRequest)) {
            lastRequest = request;
            lastAnswer = CRC16.checkCRC16(frame) ? device.answerFrame(frame) : null;
        }
        if (lastAnswer != null) {
            send(sender, sequence++, DATA, lastAnswer, name(addressed));
        }
    }

    /** The demultiplexer with the name, null if none */
    private StandInCarrier carrierNamed(byte[] name) {
        for (int number = 1; number <= device.getCarrierCount(); number++) {
            if (Arrays.equals(name, name(device.getCarrier(number)))) {
                return device.getCarrier(number);
            }
        }
        return null;
    }

    /** Sends a datagram from the demultiplexer named to the receiver */
    private void send(byte[] receiver, int number, byte control, byte[] payload, byte[] name) throws IOException {
        final int size = payload == null ? 0 : payload.length;
        final byte[] header = new byte[HEADER - 2];
        System.arraycopy(receiver, 0, header, 0, NAME);
        System.arraycopy(name, 0, header, NAME, NAME);
        putLittleEndian(header, 22, number);
        header[26] = control;
        putLittleEndian(header, 27, size);
        final byte[] datagram = Arrays.copyOf(CRC16.addCRC16(header), HEADER + size);
        if (payload != null) {
            System.arraycopy(payload, 0, datagram, HEADER, size);
        }
        socket.send(new DatagramPacket(datagram, datagram.length, group));
    }

    /** The serial number of the demultiplexer, space-padded to 10 characters, NUL-terminated */
    private static byte[] name(StandInCarrier carrier) {
        final String serial = String.format("%-10.10s", carrier.getSerialNumber());
        return Arrays.copyOf(serial.getBytes(StandardCharsets.US_ASCII), NAME);
    }

    private static int littleEndian(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16
                | (data[offset + 3] & 0xFF) << 24;
    }

    private static void putLittleEndian(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
