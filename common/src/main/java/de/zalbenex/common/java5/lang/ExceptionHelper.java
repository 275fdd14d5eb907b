package de.zalbenex.common.java5.lang;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Builds readable texts from exceptions.
 */
public final class ExceptionHelper {

    private ExceptionHelper() {
    }

    /**
     * Joins the texts ({@link Throwable#toString()}) of the throwable and all its causes.
     *
     * @param throwable the outermost throwable, may be null
     * @param separator the text put between two entries
     * @return e.g. "java.io.IOException: read failed / java.net.SocketException: reset"; "" for null
     */
    public static String getErrorTextWithCauses(final Throwable throwable, final String separator) {
        final StringBuilder text = new StringBuilder();
        final Map<Throwable, Boolean> seen = new IdentityHashMap<Throwable, Boolean>();
        for (Throwable t = throwable; t != null && seen.put(t, Boolean.TRUE) == null; t = t.getCause()) {
            if (text.length() > 0) {
                text.append(separator);
            }
            text.append(t.toString());
        }
        return text.toString();
    }
}
