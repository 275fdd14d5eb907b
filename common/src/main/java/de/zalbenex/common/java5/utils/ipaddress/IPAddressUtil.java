package de.zalbenex.common.java5.utils.ipaddress;

import java.util.regex.Pattern;

/**
 * Checks and parses IPv4 addresses and host names (text only, no name lookup).
 */
public final class IPAddressUtil {

    /** One label of a host name (RFC 1123). */
    private static final Pattern HOST_LABEL = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?");

    private IPAddressUtil() {
    }

    /**
     * @param address text such as "192.168.1.10"
     * @return true for four decimal numbers 0..255 separated by dots
     */
    public static boolean checkForValidIP(final String address) {
        return parseIPAddress(address) != null;
    }

    /**
     * @param address text such as "192.168.1.10"
     * @return the four address bytes, or null if the text is no valid IPv4 address
     */
    public static byte[] parseIPAddress(final String address) {
        if (address == null) {
            return null;
        }
        final String[] parts = address.trim().split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }
        final byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (parts[i].length() == 0 || parts[i].length() > 3) {
                return null;
            }
            int value = 0;
            for (int j = 0; j < parts[i].length(); j++) {
                final char c = parts[i].charAt(j);
                if (c < '0' || c > '9') {
                    return null;
                }
                value = value * 10 + (c - '0');
            }
            if (value > 255) {
                return null;
            }
            result[i] = (byte) value;
        }
        return result;
    }

    /**
     * @param host an IPv4 address or host name, optionally followed by ":port" (1..65535)
     * @return true if the text has that form
     */
    public static boolean checkForValidHost(final String host) {
        if (host == null) {
            return false;
        }
        String name = host.trim();
        final int colon = name.indexOf(':');
        if (colon >= 0) {
            final String port = name.substring(colon + 1);
            if (!port.matches("[0-9]{1,5}") || Integer.parseInt(port) < 1 || Integer.parseInt(port) > 65535) {
                return false;
            }
            name = name.substring(0, colon);
        }
        if (checkForValidIP(name)) {
            return true;
        }
        if (name.length() == 0 || name.length() > 253 || name.matches("[0-9.]+")) {
            return false;
        }
        for (final String label : name.split("\\.", -1)) {
            if (!HOST_LABEL.matcher(label).matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether two hosts lie in one subnet as both of them see it: each address lies in the
     * network given by the other's address and net mask.
     *
     * @param address1 IPv4 address of the first host
     * @param netmask1 net mask of the first host
     * @param address2 IPv4 address of the second host
     * @param netmask2 net mask of the second host
     * @return true if both can reach each other directly; false if they cannot or a value is no IPv4 address
     */
    public static boolean checkReachability(final String address1, final String netmask1, final String address2,
            final String netmask2) {
        final byte[] a1 = parseIPAddress(address1);
        final byte[] m1 = parseIPAddress(netmask1);
        final byte[] a2 = parseIPAddress(address2);
        final byte[] m2 = parseIPAddress(netmask2);
        if (a1 == null || m1 == null || a2 == null || m2 == null) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (((a1[i] ^ a2[i]) & m1[i]) != 0 || ((a1[i] ^ a2[i]) & m2[i]) != 0) {
                return false;
            }
        }
        return true;
    }
}
