package de.zalbenex.common.ufocompact.comm.dnssd;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the TXT record of a demultiplexer's DNS-SD service.
 * <p>
 * Protocol choice: the TXT record holds the fields as DNS-SD strings (each preceded by its length byte),
 * the group ID (hex), the serial number, the system comment and the netmask. The first string starts with
 * the marker {@value #MARKER}, which is not part of the group ID; e.g.
 * {@code "UFX314_0A" "0000000123" "Headend" "255.255.0.0"}.
 */
public final class ServiceInformationUtil {

    /** Marker in front of the first field */
    private static final String MARKER = "UFX314_";

    private ServiceInformationUtil() {
    }

    /**
     * @param textBytes the TXT record data
     * @return its fields, the marker removed; an empty array for null
     */
    public static String[] splitServiceString(byte[] textBytes) {
        final List<String> fields = new ArrayList<String>();
        int pos = 0;
        while (textBytes != null && pos < textBytes.length) {
            final int len = Math.min(textBytes[pos] & 0xFF, textBytes.length - pos - 1);
            String field = new String(textBytes, pos + 1, len, StandardCharsets.UTF_8);
            if (fields.isEmpty() && field.startsWith(MARKER)) {
                field = field.substring(MARKER.length());
            }
            fields.add(field);
            pos += len + 1;
        }
        return fields.toArray(new String[fields.size()]);
    }
}
