package de.zalbenex.usw30.common.xml;

import org.apache.log4j.Logger;

/**
 * Helper class to sanitize XML strings.
 * 
 */
public final class XMLStringUtil {

    private static final Logger logger = Logger.getLogger(XMLStringUtil.class);

    /**
     * No instances allowed.
     */
    private XMLStringUtil() {

    }

    /**
     * Fix up control characters up to and including 0x1F. We replace them with spaces.
     * 
     * @param input input string
     * @return output string, not null
     */
    public static String ensureCompliance(final String input) {

        if (input == null) {
            return "";
        }
        String result = input;
        for (int idx = 0; idx < result.length(); idx++) {
            final char ch = result.charAt(idx);
            // Every char up to and including 0x1F, including tab, newline and carriage return, becomes a space.
            if (ch <= 0x1F) {
                logger.warn("XMLStringUtil.ensureCompliance(...): Replacing character \\" + (int) ch
                    + " with a space for text: " + result);
                // Replaces all occurrences at once, so each distinct character is logged only
                // once. The length stays the same, so idx remains valid.
                result = result.replace(ch, ' ');
            }
        }
        return result;
    }
}
