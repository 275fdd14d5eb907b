package de.zalbenex.usw30.common.sat;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts the satellite files of a folder: plain files whose name ends with ".sat" in any case.
 */
public final class SatFileFilter implements FileFilter {
    @Override
    public boolean accept(final File file) {
        return file.isFile() && file.getName().toLowerCase(Locale.ENGLISH).endsWith(".sat");
    }
}
