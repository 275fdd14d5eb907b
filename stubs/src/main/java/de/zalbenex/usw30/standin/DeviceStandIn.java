/*
 * Stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It listens on 127.0.0.1 for one TCP client at a time; the serial path reaches it through a socat
 * pseudo-terminal (see standin.sh at the root), so the stream may also carry modem text.
 */
package de.zalbenex.usw30.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.util.CRC16;

/**
 * The device stand-in: a demultiplexer system of 1..15 carriers (addresses 0xE1..0xEF) with 12 ports each, every port
 * holding a channel unit of a given type. It answers UFO frames {@code [addr, 0x00, cmd, len, payload, CRC16]} with
 * {@code [addr, 0x20, cmd, len, payload, CRC16]} computed from its state and the request (no answer to a bad CRC), and
 * modem text: a line starting with 'A' (AT commands; "ATD..." is answered "CONNECT 9600", the others "OK") and "+++".
 * <p>
 * Arguments (also the lines of a {@code --config} file, with or without the leading "--"; '#' starts a comment):
 * <ul>
 * <li>{@code --port <n>} TCP port, default 9312 (0: any free port)</li>
 * <li>{@code --host <address>} address to listen on, default 127.0.0.1 (0.0.0.0: all, only inside a test's own
 * network namespace)</li>
 * <li>{@code --mdns <address>} announce the demultiplexers by mDNS on this address, only inside a test's own network
 * namespace (see {@link MdnsAnnouncer})</li>
 * <li>{@code --clock <yyyy-MM-dd HH:mm:ss>} the demultiplexers' clock at start, default the system's</li>
 * <li>{@code --comment <text>} the system comment (of carrier 1's demultiplexer), default none</li>
 * <li>{@code --udp <group>:<port>} also answer UDP datagrams to this multicast group on the loopback interface, only
 * inside a test's own network namespace (see {@link UdpTransport})</li>
 * <li>{@code --plugins <dir>} plugin JARs (*.jar, their *.xml entries) and *.xml definitions in dir</li>
 * <li>{@code --xml <file>}, or a bare argument: one plugin JAR or XML definition</li>
 * <li>{@code --unit <carrier>:<port>=<typehex>[@<version>]} a unit, e.g. {@code 1:3=95@V1.50}</li>
 * <li>{@code --booting <carrier>:<port>=<n>} the unit answers "booting" to its next n status queries</li>
 * <li>{@code --stream <carrier>:<port>=<tsid>,<onid>;<sid>,<type>,<name>[,<pid>...][,<language>...];...} the transport
 * stream the unit receives: its IDs, then per service its ID, type (1 TV, 2 radio), name, PIDs and audio language
 * codes, e.g. deu (see {@link TransportStream})</li>
 * <li>{@code --carriers <n>} number of carriers (at least the highest carrier named)</li>
 * <li>{@code --config <file>} more arguments, one per line</li>
 * </ul>
 * Tests start it in-process with {@link #start(String...)}, look at its state through {@link #getCarrier(int)} and end
 * it with {@link #stop()}.
 */
public final class DeviceStandIn {

    /** Class logger */
    private static final Logger LOGGER = Logger.getLogger(DeviceStandIn.class);

    /** The program's TCP port */
    public static final int DEFAULT_PORT = 9312;

    /** Most carriers a system holds */
    private static final int MAX_CARRIERS = 15;

    /** Broadcast address */
    private static final byte BROADCAST = (byte) 0xF0;

    /** Reply mark in byte 1 */
    private static final byte REPLY = 0x20;

    /** Firmware version of a unit given without one */
    private static final String DEFAULT_UNIT_VERSION = "V1.50";

    private final List<StandInCarrier> carriers = new ArrayList<StandInCarrier>();

    private final ServerSocket serverSocket;

    /** The connection being served */
    private Socket client;

    /** The carrier whose port was selected last, null before the first selection */
    private StandInCarrier selectedCarrier;

    /** The mDNS announcement, null without one */
    private MdnsAnnouncer announcer;

    /** The UDP side, null without one */
    private UdpTransport udp;

    private DeviceStandIn(InetAddress host, int port, List<StandInCarrier> carriers) throws IOException {
        this.carriers.addAll(carriers);
        this.serverSocket = new ServerSocket(port, 1, host);
    }

    /**
     * Builds the device from the arguments and starts listening.
     *
     * @param args arguments as described for the class
     * @return the running stand-in
     * @throws IOException if a definition can't be read or the port can't be bound
     * @throws IllegalArgumentException for an invalid argument
     */
    public static DeviceStandIn start(String... args) throws IOException {
        final Configuration configuration = new Configuration();
        configuration.parse(Arrays.asList(args), null);
        final DeviceStandIn standIn = new DeviceStandIn(configuration.host == null ? InetAddress.getLoopbackAddress()
                : InetAddress.getByName(configuration.host), configuration.port, configuration.createCarriers());
        if (configuration.mdns != null) {
            standIn.announcer = MdnsAnnouncer.start(InetAddress.getByName(configuration.mdns), standIn.getPort(),
                    standIn.carriers);
        }
        if (configuration.udp != null) {
            standIn.udp = UdpTransport.start(standIn, configuration.udp);
        }
        final Thread acceptor = new Thread(standIn::accept, "StandIn-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        LOGGER.info("Device stand-in listening on " + standIn.serverSocket.getInetAddress().getHostAddress() + ":"
                + standIn.getPort() + " with " + standIn.carriers.size()
                + " carrier(s)");
        return standIn;
    }

    /**
     * @return the TCP port it listens on
     */
    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * @return the number of carriers
     */
    public int getCarrierCount() {
        return carriers.size();
    }

    /**
     * @param number 1..number of carriers
     * @return that carrier's demultiplexer
     */
    public StandInCarrier getCarrier(int number) {
        return carriers.get(number - 1);
    }

    /**
     * Stops listening and closes the connection.
     */
    public void stop() {
        closeQuietly(serverSocket);
        closeQuietly(announcer);
        closeQuietly(udp);
        synchronized (this) {
            closeQuietly(client);
        }
    }

    /**
     * Drops the TCP connection being served, as a device that restarts does; it goes on listening.
     */
    public synchronized void dropConnection() {
        closeQuietly(client);
    }

    /**
     * Starts the stand-in and runs until the process ends.
     *
     * @param args arguments as described for the class
     */
    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.INFO);
        final DeviceStandIn standIn = start(args);
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        Thread.currentThread().join();
    }

    /** Accepts connections until stopped; a new connection replaces the one before */
    private void accept() {
        while (!serverSocket.isClosed()) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                break;
            }
            synchronized (this) {
                closeQuietly(client);
                client = socket;
            }
            LOGGER.info("Client connected: " + socket.getRemoteSocketAddress());
            final Thread reader = new Thread(() -> serve(socket), "StandIn-client");
            reader.setDaemon(true);
            reader.start();
        }
    }

    /** Reads frames and modem text from one connection and answers them */
    private void serve(Socket socket) {
        try {
            final DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            final OutputStream out = socket.getOutputStream();
            int first;
            while ((first = in.read()) >= 0) {
                final byte[] reply;
                if (first == '\r' || first == '\n') {
                    // the end of a modem line
                    continue;
                } else if (first == 'A') {
                    reply = answerModemLine("A" + readLine(in));
                } else if (first == '+') {
                    in.readFully(new byte[2]);
                    reply = "OK\r\n".getBytes(StandardCharsets.US_ASCII);
                } else {
                    final byte[] header = new byte[4];
                    header[0] = (byte) first;
                    in.readFully(header, 1, 3);
                    final byte[] frame = Arrays.copyOf(header, 4 + (header[3] & 0xFF) + 2);
                    in.readFully(frame, 4, frame.length - 4);
                    reply = CRC16.checkCRC16(frame) ? answerFrame(frame) : null;
                    if (reply == null) {
                        LOGGER.debug("No answer to " + hex(frame));
                    }
                }
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (EOFException e) {
            // the client closed in the middle of a frame
        } catch (IOException e) {
            LOGGER.debug("Connection ended: " + e.getMessage());
        } finally {
            closeQuietly(socket);
            LOGGER.info("Client disconnected");
        }
    }

    /** The text of a modem line up to CR or LF */
    private static String readLine(InputStream in) throws IOException {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\r' && b != '\n') {
            line.write(b);
        }
        return new String(line.toByteArray(), StandardCharsets.US_ASCII);
    }

    /** The modem's answer to an AT command line */
    private static byte[] answerModemLine(String line) {
        final String answer = line.toUpperCase(Locale.ROOT).startsWith("ATD") ? "CONNECT 9600\r\n" : "OK\r\n";
        return answer.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Answers one CRC-checked frame.
     *
     * @return the reply frame with CRC, or null for no reply
     */
    synchronized byte[] answerFrame(byte[] frame) {
        final byte address = frame[0];
        final byte commandByte = frame[2];
        final byte[] payload = Arrays.copyOfRange(frame, 4, frame.length - 2);
        final byte[] replyPayload;
        if (address == BROADCAST || (address & 0xF0) == 0xE0) {
            final DemultiplexerCommands command = commandOf(commandByte);
            final StandInCarrier carrier = address == BROADCAST ? carriers.get(0) : carrierOf(address);
            if (carrier == null) {
                // no demultiplexer with this address
                return null;
            }
            if (command == null) {
                replyPayload = new byte[] { 0x00 };
            } else if (address == BROADCAST && command == DemultiplexerCommands.ADRESS_READ) {
                replyPayload = new byte[carriers.size()];
                for (int i = 0; i < replyPayload.length; i++) {
                    replyPayload[i] = carriers.get(i).getAddress();
                }
            } else if (address == BROADCAST && command == DemultiplexerCommands.RESET) {
                // every carrier restarts; the first one answers
                replyPayload = carrier.handle(command, payload);
                for (StandInCarrier other : carriers.subList(1, carriers.size())) {
                    other.handle(command, payload);
                }
                selectedCarrier = null;
            } else {
                replyPayload = carrier.handle(command, payload);
                if (command == DemultiplexerCommands.CHANNEL_SELECT && isPort(payload)) {
                    selectedCarrier = carrier;
                } else if (command == DemultiplexerCommands.RESET && carrier == selectedCarrier) {
                    selectedCarrier = null;
                }
            }
        } else {
            // a unit command: to the unit in the selected port, port 1 of the first carrier before any selection
            final StandInCarrier carrier = selectedCarrier != null ? selectedCarrier : carriers.get(0);
            replyPayload = carrier.getSelectedUnit().handle(address, commandByte, payload);
        }
        if (replyPayload == null) {
            return null;
        }
        final byte[] reply = new byte[4 + replyPayload.length];
        reply[0] = address;
        reply[1] = REPLY;
        reply[2] = commandByte;
        reply[3] = (byte) replyPayload.length;
        System.arraycopy(replyPayload, 0, reply, 4, replyPayload.length);
        return CRC16.addCRC16(reply);
    }

    /** @return true if a CHANNEL_SELECT payload names a port 1..12 (not the UART) */
    private static boolean isPort(byte[] payload) {
        return payload.length >= 1 && (payload[0] & 0xFF) >= 1 && (payload[0] & 0xFF) <= StandInCarrier.PORTS;
    }

    private StandInCarrier carrierOf(byte address) {
        for (StandInCarrier carrier : carriers) {
            if (carrier.getAddress() == address) {
                return carrier;
            }
        }
        return null;
    }

    private static DemultiplexerCommands commandOf(byte commandByte) {
        for (DemultiplexerCommands command : DemultiplexerCommands.values()) {
            if (command.getCommand() == commandByte) {
                return command;
            }
        }
        return null;
    }

    private static String hex(byte[] data) {
        final StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02X ", b & 0xFF));
        }
        return text.toString().trim();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    /**
     * The parsed arguments: port, definitions, units and booting counts.
     */
    private static final class Configuration {

        int port = DEFAULT_PORT;

        /** Listening address, null for loopback */
        String host;

        /** Address to announce on, null for no announcement */
        String mdns;

        /** Clock of the demultiplexers at start, null for the system's */
        LocalDateTime clock;

        /** System comment, null for none */
        String comment;

        /** Multicast group and port of the UDP side, null for none */
        InetSocketAddress udp;

        int carrierCount = 1;

        final UnitDefinitions definitions = new UnitDefinitions();

        /** "carrier:port" to "typehex[@version]" */
        final Map<String, String> units = new HashMap<String, String>();

        /** "carrier:port" to status queries answered "booting" */
        final Map<String, Integer> booting = new HashMap<String, Integer>();

        /** "carrier:port" to the stream the unit receives */
        final Map<String, TransportStream> streams = new HashMap<String, TransportStream>();

        /**
         * @param args arguments
         * @param baseDirectory directory relative paths are resolved against, null for the working directory
         */
        void parse(List<String> args, File baseDirectory) throws IOException {
            for (int i = 0; i < args.size(); i++) {
                final String option = args.get(i);
                if (!option.startsWith("--")) {
                    definitions.load(resolve(option, baseDirectory));
                    continue;
                }
                if (i + 1 >= args.size()) {
                    throw new IllegalArgumentException("Missing value for " + option);
                }
                final String value = args.get(++i);
                switch (option) {
                    case "--port":
                        port = Integer.parseInt(value);
                        break;
                    case "--host":
                        host = value;
                        break;
                    case "--mdns":
                        mdns = value;
                        break;
                    case "--clock":
                        clock = LocalDateTime.parse(value, StandInCarrier.TIME_FORMAT);
                        break;
                    case "--comment":
                        comment = value;
                        break;
                    case "--udp":
                        udp = new InetSocketAddress(value.substring(0, value.lastIndexOf(':')),
                                Integer.parseInt(value.substring(value.lastIndexOf(':') + 1)));
                        break;
                    case "--plugins":
                    case "--xml":
                        definitions.load(resolve(value, baseDirectory));
                        break;
                    case "--unit":
                        units.put(position(value), value.substring(value.indexOf('=') + 1));
                        break;
                    case "--booting":
                        booting.put(position(value), Integer.valueOf(value.substring(value.indexOf('=') + 1)));
                        break;
                    case "--stream":
                        streams.put(position(value), TransportStream.parse(value.substring(value.indexOf('=') + 1)));
                        break;
                    case "--carriers":
                        carrierCount = Math.max(carrierCount, Integer.parseInt(value));
                        break;
                    case "--config":
                        parseFile(resolve(value, baseDirectory));
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown option " + option);
                }
            }
        }

        /** Reads a file of arguments, one "option value" per line */
        private void parseFile(File file) throws IOException {
            final List<String> args = new ArrayList<String>();
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                final int comment = line.indexOf('#');
                final String text = (comment >= 0 ? line.substring(0, comment) : line).trim();
                if (text.isEmpty()) {
                    continue;
                }
                final String[] words = text.split("\\s+", 2);
                args.add(words[0].startsWith("--") ? words[0] : "--" + words[0]);
                if (words.length > 1) {
                    args.add(words[1]);
                }
            }
            parse(args, file.getAbsoluteFile().getParentFile());
        }

        private static File resolve(String path, File baseDirectory) {
            final File file = new File(path);
            return file.isAbsolute() || baseDirectory == null ? file : new File(baseDirectory, path);
        }

        /** "c:p=..." to "c:p", checking the ranges; widens the carrier count */
        private String position(String value) {
            final int equals = value.indexOf('=');
            final int colon = value.indexOf(':');
            if (equals < 0 || colon < 0 || colon > equals) {
                throw new IllegalArgumentException("Expected <carrier>:<port>=..., got " + value);
            }
            final int carrier = Integer.parseInt(value.substring(0, colon).trim());
            final int port = Integer.parseInt(value.substring(colon + 1, equals).trim());
            if (carrier < 1 || carrier > MAX_CARRIERS || port < 1 || port > StandInCarrier.PORTS) {
                throw new IllegalArgumentException("No such carrier/port: " + value);
            }
            carrierCount = Math.max(carrierCount, carrier);
            return carrier + ":" + port;
        }

        List<StandInCarrier> createCarriers() {
            if (carrierCount > MAX_CARRIERS) {
                throw new IllegalArgumentException("At most " + MAX_CARRIERS + " carriers");
            }
            final List<StandInCarrier> result = new ArrayList<StandInCarrier>();
            for (int c = 1; c <= carrierCount; c++) {
                final StandInUnit[] ports = new StandInUnit[StandInCarrier.PORTS];
                for (int p = 1; p <= ports.length; p++) {
                    final String unit = units.get(c + ":" + p);
                    byte type = 0;
                    String version = DEFAULT_UNIT_VERSION;
                    if (unit != null) {
                        final int at = unit.indexOf('@');
                        type = (byte) Integer.parseInt((at < 0 ? unit : unit.substring(0, at)).trim(), 16);
                        if (at >= 0) {
                            version = unit.substring(at + 1).trim();
                        }
                    }
                    final Integer bootingQueries = booting.get(c + ":" + p);
                    ports[p - 1] = new StandInUnit(type, version, bootingQueries == null ? 0 : bootingQueries,
                            definitions);
                    if (streams.containsKey(c + ":" + p)) {
                        ports[p - 1].receive(streams.get(c + ":" + p));
                    }
                }
                final StandInCarrier carrier = new StandInCarrier(c, ports);
                if (clock != null) {
                    carrier.setTime(clock);
                }
                result.add(carrier);
            }
            if (comment != null) {
                result.get(0).handle(DemultiplexerCommands.USER_COMMENT, comment.getBytes(StandardCharsets.UTF_8));
            }
            return result;
        }
    }
}
