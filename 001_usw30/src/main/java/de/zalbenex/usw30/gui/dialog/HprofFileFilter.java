package de.zalbenex.usw30.gui.dialog;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * File filter for hprof files
 */
final class HprofFileFilter implements FileFilter {

    /**
     * Constructor
     *
     * @param dialog the {@link SupportInfoZipperDialog} using this filter
     */
    HprofFileFilter(final SupportInfoZipperDialog dialog) {
    } // end HprofFileFilter()

    /**
     * Check if input file name ends with ".hprof".
     *
     * @param f the {@link File} to be accepted
     * @return true if valid file
     */
    @Override
    public final boolean accept(final File f) {
        // Lowercasing with Locale.ENGLISH keeps the match independent of the default locale's case
        // rules, so ".HPROF" is accepted too. Directories are always rejected.
        if ((!f.isDirectory()) && (f.getName().toLowerCase(Locale.ENGLISH)).endsWith(".hprof")) {
            return (true);
        }
        return (false);
    } // end accept(File)

} // end class HprofFileFilter
