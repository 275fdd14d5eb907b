package de.zalbenex.usw30.common;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Matches texts against a search filter with the wildcards <code>*</code> (any number of
 * characters) and <code>?</code> (exactly one character). Every other character stands for
 * itself.
 */
public final class RegExHelper {

    /**
     * Translates a wildcard filter into a regular expression and compiles it.
     * 
     * @param filter
     *            the filter with <code>*</code> and <code>?</code> as wildcards
     * @param caseSensitive
     *            false to compare in lower case; {@link #matches(Pattern, String, boolean)} must
     *            then be called with false as well
     * @return the compiled pattern, matching whole texts only
     */
    public Pattern translateAndCompile(final String filter, final boolean caseSensitive) {
        final String text = caseSensitive ? filter : filter.toLowerCase(Locale.ROOT);
        final StringBuilder regex = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    /**
     * Tells whether the whole text matches the pattern.
     * 
     * @param pattern
     *            a pattern from {@link #translateAndCompile(String, boolean)}
     * @param text
     *            the text; null never matches
     * @param caseSensitive
     *            the value the pattern was compiled with
     * @return true if the text matches
     */
    public boolean matches(final Pattern pattern, final String text, final boolean caseSensitive) {
        if (text == null) {
            return false;
        }
        final String compared = caseSensitive ? text : text.toLowerCase(Locale.ROOT);
        return pattern.matcher(compared).matches();
    }
}
