package de.zalbenex.usw30.gui.dialog;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Filter for log files
 * 
 */

final class LogFileFilter implements FileFilter {

  LogFileFilter(SupportInfoZipperDialog uswZipperDialog) {
    super();
  }

  /**
   * Accepts all files whose name ends with ".log" or contains ".log."
   * 
   * @param child File to check
   * @return If the child is accepted or rejected
   */
  @Override
  public final boolean accept(File child) {
    // Directories are always rejected. "app.log", "APP.LOG" and "app.log.1" pass, while "catalog"
    // and "app.logs" do not. The English locale keeps lowercasing independent of the default
    // locale.
    if(child.isDirectory() || ((!child.getName().toLowerCase(Locale.ENGLISH).endsWith(".log")) && (!child.getName().toLowerCase(Locale.ENGLISH).contains(".log.")))) { //$NON-NLS-1$ //$NON-NLS-2$
      return false;
    }
    return true;
  }
}
