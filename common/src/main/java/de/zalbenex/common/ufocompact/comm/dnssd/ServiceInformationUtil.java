package de.zalbenex.common.ufocompact.comm.dnssd;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the TXT record of a demultiplexer's DNS-SD service.
 * <p>
 * Protocol choice: the TXT record holds the fields as DNS-SD strings {@code key=value} (each preceded by its length
 * byte), the group ID (hex), the serial number, the system comment and the netmask. Every key starts with the marker
 * "UFX314_", so the marker is in the text JmDNS gives for the record's first key whichever key that is; e.g.
 * {@code "UFX314_GROUP=0A" "UFX314_SERIAL=0000000123" "UFX314_COMMENT=Headend" "UFX314_NETMASK=255.255.0.0"}.
 */
public final class ServiceInformationUtil {

    private ServiceInformationUtil() {
    }

    /**
     * @param textBytes the TXT record data
     * @return its fields: the value of each string (the whole string if it has no '='); an empty array for null
     */
    public static String[] splitServiceString(byte[] textBytes) {
        final List<String> fields = new ArrayList<String>();
        int pos = 0;
        while (textBytes != null && pos < textBytes.length) {
            final int len = Math.min(textBytes[pos] & 0xFF, textBytes.length - pos - 1);
            final String field = new String(textBytes, pos + 1, len, StandardCharsets.UTF_8);
            fields.add(field.substring(field.indexOf('=') + 1));
            pos += len + 1;
        }
        return fields.toArray(new String[fields.size()]);
    }
}
