package de.zalbenex.common.java5.utils.base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 encoding of texts (UTF-8 bytes), after RFC 4648.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * @param text the text
     * @return the Base64 form of its UTF-8 bytes
     */
    public static String encode(final String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @param encoded Base64 text (line breaks allowed)
     * @return the decoded UTF-8 text
     * @throws IllegalArgumentException if the text is not Base64
     */
    public static String decode(final String encoded) {
        return new String(java.util.Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
    }
}
