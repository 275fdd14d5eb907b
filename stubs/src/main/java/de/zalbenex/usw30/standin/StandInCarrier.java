/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the demultiplexer of one carrier.
 */
package de.zalbenex.usw30.standin;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.globalproperties.IDemultiplexerProperties;
import de.zalbenex.common.ufocompact.globalproperties.IpAddressingModes;
import de.zalbenex.common.ufocompact.globalproperties.IpConfigurationParameters;

/**
 * The demultiplexer of one carrier: address, comment, clock, serial number, sort key, group, IP and PPP settings,
 * identification LED, a 256-byte I2C memory (16-byte port pages at {@code port * 16}, the TP/NIT block at 0xC0),
 * firmware string, UART and selected port, and the channel units in its 12 ports. It answers the demultiplexer
 * commands sent to its address, unless it is cut off.
 */
public final class StandInCarrier {

    /** Ports per carrier */
    public static final int PORTS = 12;

    /** Format of the clock in STATUS frames */
    static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** STATUS sub-command for the date and time */
    private static final byte STATUS_TIME = 0x01;

    /** Firmware version string of the demultiplexer */
    private static final String FIRMWARE = "V2.00";

    /** CHANNEL_SELECT argument asking for the active UART */
    private static final int UART_QUERY = 0xF0;

    private final byte address;

    private final StandInUnit[] units;

    private final byte[] memory = new byte[256];

    private String comment = "";

    /** Device clock minus system clock */
    private Duration clockOffset = Duration.ZERO;

    private String serialNumber;

    private int sortKey;

    private int group;

    /** Stored IP settings (mode, address, netmask, gateway, PPP remote address) by selector */
    private final Map<Byte, byte[]> storedIp = new HashMap<Byte, byte[]>();

    /** IP settings in use by selector */
    private final Map<Byte, byte[]> currentIp = new HashMap<Byte, byte[]>();

    private String pppUser = "";

    private String pppPassword = "";

    private boolean ledOn;

    /** Whether the commands sent to it reach it (false: cut off, it neither takes nor answers them) */
    private boolean reached = true;

    private int uart = 0xF1;

    /** Selected port 1..12, 0 if none */
    private int selectedPort;

    /**
     * @param number carrier number 1..15; gives the address 0xE0 + number
     * @param units the units in ports 1..12
     */
    StandInCarrier(int number, StandInUnit[] units) {
        this.address = (byte) (0xE0 + number);
        this.units = units;
        this.serialNumber = String.format("%010d", number);
        this.sortKey = number;
        storedIp.put(IpConfigurationParameters.STORED_MODE.getValue(), new byte[] { (byte) IpAddressingModes.ZEROCONF.getValue() });
        storedIp.put(IpConfigurationParameters.STORED_IP.getValue(), new byte[] { (byte) 169, (byte) 254, 1, (byte) number });
        storedIp.put(IpConfigurationParameters.STORED_NETMASK.getValue(), new byte[] { (byte) 255, (byte) 255, 0, 0 });
        storedIp.put(IpConfigurationParameters.STORED_GATEWAY.getValue(), new byte[4]);
        storedIp.put(IpConfigurationParameters.REMOTE_IP.getValue(), new byte[4]);
        restart();
    }

    /**
     * @return the demultiplexer address (0xE1 for carrier 1)
     */
    public byte getAddress() {
        return address;
    }

    /**
     * @param port 1..12
     * @return the unit in that port (type 0 if empty)
     */
    public StandInUnit getUnit(int port) {
        return units[port - 1];
    }

    /**
     * @return the selected port 1..12, 0 if none was selected
     */
    public synchronized int getSelectedPort() {
        return selectedPort;
    }

    public synchronized String getComment() {
        return comment;
    }

    /**
     * @return the device clock, "yyyy-MM-dd HH:mm:ss"
     */
    public synchronized String getTime() {
        return LocalDateTime.now().plus(clockOffset).format(TIME_FORMAT);
    }

    public synchronized boolean isLedOn() {
        return ledOn;
    }

    /**
     * @return a copy of the 256-byte I2C memory
     */
    public synchronized byte[] getMemory() {
        return memory.clone();
    }

    public synchronized String getSerialNumber() {
        return serialNumber;
    }

    public synchronized int getSortKey() {
        return sortKey;
    }

    public synchronized int getGroup() {
        return group;
    }

    public synchronized String getPppUser() {
        return pppUser;
    }

    public synchronized String getPppPassword() {
        return pppPassword;
    }

    /**
     * @param parameter the selector
     * @return the value the demultiplexer answers for it (one mode byte or four address bytes)
     */
    public synchronized byte[] getIpParameter(IpConfigurationParameters parameter) {
        return ipValue(parameter.getValue()).clone();
    }

    /**
     * Cuts the demultiplexer off from the system or joins it again: cut off, it neither takes nor answers the
     * commands sent to it.
     */
    public synchronized void setReached(boolean reached) {
        this.reached = reached;
    }

    /**
     * Sets the device clock.
     */
    synchronized void setTime(LocalDateTime time) {
        clockOffset = Duration.between(LocalDateTime.now(), time);
    }

    /**
     * Resets the IP settings to the factory settings (zeroconf, no address, netmask or gateway) and restarts, as the
     * IP reset datagram asks.
     */
    synchronized void resetIpSettings() {
        storedIp.put(IpConfigurationParameters.STORED_MODE.getValue(), new byte[] { (byte) IpAddressingModes.ZEROCONF.getValue() });
        storedIp.put(IpConfigurationParameters.STORED_IP.getValue(), new byte[4]);
        storedIp.put(IpConfigurationParameters.STORED_NETMASK.getValue(), new byte[4]);
        storedIp.put(IpConfigurationParameters.STORED_GATEWAY.getValue(), new byte[4]);
        restart();
    }

    /**
     * Takes the settings a restart takes: stored IP settings come into use, LED off, no port selected.
     */
    synchronized void restart() {
        final IpConfigurationParameters[][] pairs = {
                { IpConfigurationParameters.CURRENT_IP, IpConfigurationParameters.STORED_IP },
                { IpConfigurationParameters.CURRENT_NETMASK, IpConfigurationParameters.STORED_NETMASK },
                { IpConfigurationParameters.CURRENT_GATEWAY, IpConfigurationParameters.STORED_GATEWAY } };
        for (IpConfigurationParameters[] pair : pairs) {
            currentIp.put(pair[0].getValue(), storedIp.get(pair[1].getValue()).clone());
        }
        ledOn = false;
        selectedPort = 0;
    }

    /**
     * Answers a demultiplexer command sent to this address (or to all).
     *
     * @param command the command
     * @param payload request payload
     * @return the reply payload, or null for no reply
     */
    synchronized byte[] handle(DemultiplexerCommands command, byte[] payload) {
        if (!reached) {
            return null;
        }
        switch (command) {
            case PING:
                return new byte[0];
            case PREPARE_ADDRESS_READ:
                return null;
            case ADRESS_READ:
                return new byte[] { address };
            case CHANNEL_SELECT:
                return channelSelect(payload);
            case READ_IIC:
                return readMemory(payload);
            case WRITE_IIC:
                if (payload.length >= 1) {
                    for (int i = 1; i < payload.length; i++) {
                        memory[((payload[0] & 0xFF) + i - 1) & 0xFF] = payload[i];
                    }
                }
                return ok();
            case USER_COMMENT:
                if (payload.length == 0) {
                    return comment.getBytes(StandardCharsets.UTF_8);
                }
                comment = new String(payload, StandardCharsets.UTF_8);
                return ok();
            case STATUS:
                return status(payload);
            case SORTKEY_SERIAL_GROUP:
                return sortKeySerialGroup(payload);
            case IP_PARAMETER:
                return ipParameter(payload);
            case PPP_ACCESS_DATA:
                return pppAccessData(payload);
            case RESET:
                if (payload.length >= 1 && payload[0] == IDemultiplexerProperties.Reset.ADDRESS.getValue()) {
                    // the address reset of the old hand-held set-up is not answered
                    return null;
                }
                restart();
                return ok();
            case SELECT_LED:
                ledOn = payload.length >= 1 && payload[0] != 0;
                return ok();
            case FIRMWARE_VERSION:
                return FIRMWARE.getBytes(StandardCharsets.US_ASCII);
            default:
                return ok();
        }
    }

    /**
     * @return the unit in the selected port, or in port 1 if none is selected
     */
    synchronized StandInUnit getSelectedUnit() {
        return units[selectedPort == 0 ? 0 : selectedPort - 1];
    }

    /** Port 1..12, the UART query 0xF0 or the UART switch 0xF1/0xF2 */
    private byte[] channelSelect(byte[] payload) {
        final int argument = payload.length >= 1 ? payload[0] & 0xFF : 0;
        if (argument >= 1 && argument <= PORTS) {
            selectedPort = argument;
            return ok();
        }
        if (argument == UART_QUERY) {
            return new byte[] { (byte) uart };
        }
        if (argument == 0xF1 || argument == 0xF2) {
            uart = argument;
            return ok();
        }
        return new byte[] { 0x01 };
    }

    /** [memory address, count] to count bytes */
    private byte[] readMemory(byte[] payload) {
        if (payload.length < 2) {
            return new byte[0];
        }
        final byte[] data = new byte[payload[1] & 0xFF];
        for (int i = 0; i < data.length; i++) {
            data[i] = memory[((payload[0] & 0xFF) + i) & 0xFF];
        }
        return data;
    }

    /** Set (0x01 + 19 characters) or get (0x01) the clock */
    private byte[] status(byte[] payload) {
        if (payload.length == 0 || payload[0] != STATUS_TIME) {
            return ok();
        }
        if (payload.length == 1) {
            final byte[] time = getTime().getBytes(StandardCharsets.US_ASCII);
            final byte[] reply = new byte[time.length + 1];
            reply[0] = STATUS_TIME;
            System.arraycopy(time, 0, reply, 1, time.length);
            return reply;
        }
        try {
            setTime(LocalDateTime.parse(new String(payload, 1, payload.length - 1, StandardCharsets.US_ASCII),
                    TIME_FORMAT));
            return new byte[] { STATUS_TIME };
        } catch (DateTimeParseException e) {
            return ok();
        }
    }

    /** Read (selector) or write (selector + text): 0 group, 1 sort key (2 hex characters), 2 serial (10 characters) */
    private byte[] sortKeySerialGroup(byte[] payload) {
        if (payload.length == 0) {
            return ok();
        }
        final byte selector = payload[0];
        if (payload.length > 1) {
            final String text = new String(payload, 1, payload.length - 1, StandardCharsets.US_ASCII);
            try {
                if (selector == 0) {
                    group = Integer.parseInt(text, 16);
                } else if (selector == 1) {
                    sortKey = Integer.parseInt(text, 16);
                } else if (selector == 2) {
                    serialNumber = text;
                }
            } catch (NumberFormatException e) {
                return new byte[] { 0x01 };
            }
            return ok();
        }
        final String text = selector == 0 ? String.format("%02X", group)
                : selector == 1 ? String.format("%02X", sortKey) : selector == 2 ? serialNumber : null;
        if (text == null) {
            return ok();
        }
        final byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        final byte[] reply = new byte[bytes.length + 1];
        reply[0] = selector;
        System.arraycopy(bytes, 0, reply, 1, bytes.length);
        return reply;
    }

    /** Read (selector) or write (selector + value) an IP setting */
    private byte[] ipParameter(byte[] payload) {
        if (payload.length == 0) {
            return ok();
        }
        final byte selector = payload[0];
        if (payload.length > 1) {
            final byte[] value = new byte[payload.length - 1];
            System.arraycopy(payload, 1, value, 0, value.length);
            (currentIp.containsKey(selector) ? currentIp : storedIp).put(selector, value);
            return ok();
        }
        final byte[] value = ipValue(selector);
        final byte[] reply = new byte[value.length + 1];
        reply[0] = selector;
        System.arraycopy(value, 0, reply, 1, value.length);
        return reply;
    }

    private byte[] ipValue(byte selector) {
        final byte[] value = currentIp.containsKey(selector) ? currentIp.get(selector) : storedIp.get(selector);
        return value != null ? value : new byte[0];
    }

    /** Read user (0) or password (2); write user (1) or password (3) */
    private byte[] pppAccessData(byte[] payload) {
        if (payload.length == 0) {
            return ok();
        }
        final byte selector = payload[0];
        final String text = new String(payload, 1, payload.length - 1, StandardCharsets.ISO_8859_1);
        switch (selector) {
            case 1:
                pppUser = text;
                return ok();
            case 3:
                pppPassword = text;
                return ok();
            case 0:
            case 2:
                final byte[] bytes = (selector == 0 ? pppUser : pppPassword).getBytes(StandardCharsets.ISO_8859_1);
                final byte[] reply = new byte[bytes.length + 1];
                reply[0] = selector;
                System.arraycopy(bytes, 0, reply, 1, bytes.length);
                return reply;
            default:
                return ok();
        }
    }

    private static byte[] ok() {
        return new byte[] { 0x00 };
    }
}
