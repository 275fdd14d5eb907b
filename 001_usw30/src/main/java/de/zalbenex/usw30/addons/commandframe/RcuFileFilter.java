package de.zalbenex.usw30.addons.commandframe;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * <p>Title: RcuFileFilter</p>
 * <p>Description: The file filter accepting directories and RCU command files.</p>
 */
final class RcuFileFilter extends FileFilter
{
  /* (non-Javadoc)
   * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
   */
  @Override
  public final boolean accept(File f)
  {
    // Directories pass so the chooser can navigate. The extension check ignores case under a fixed
    // locale, so "CMD.RCU" matches as well.
    return (f != null && (f.isDirectory() || f.getName().toLowerCase(Locale.ENGLISH).endsWith(".rcu")));
  }
  
  /* (non-Javadoc)
   * @see javax.swing.filechooser.FileFilter#getDescription()
   */
  @Override
  public final String getDescription()
  {
    return "RCU files (*.rcu)";
  }
}
