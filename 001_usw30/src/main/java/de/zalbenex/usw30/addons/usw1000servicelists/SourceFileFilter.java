package de.zalbenex.usw30.addons.usw1000servicelists;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * A simple filename filter that accepts file names
 * ending with "xml" or "sat".
 *
 */
final class SourceFileFilter implements FilenameFilter {
    /**
     * Accepts file names ending with "xml" or "sat", ignoring case.
     *
     * @param   dir     the directory in which the file was found.
     * @param   name    the name of the file.
     * @return          <code>true</code> if and only if the name
     *                  should be included in the file list;
     *                  <code>false</code> otherwise.
     */
    @Override
    public final boolean accept(File dir, String name) {
        // The test is only on the ending, with no dot required, so "fooxml" is also accepted.
        // English locale keeps lower-casing independent of the default locale.
        return name != null &&
                (name.toLowerCase(Locale.ENGLISH).endsWith("xml") || name.toLowerCase(Locale.ENGLISH).endsWith("sat"));
    }
}
