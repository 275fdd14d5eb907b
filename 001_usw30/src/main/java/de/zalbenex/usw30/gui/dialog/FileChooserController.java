package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.ExtensionFileFilter;
import de.zalbenex.usw30.globalproperties.IUSW30DefaultPathProperties;

import java.io.File;
import java.util.Locale;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Class to wrap JFileChooser and handle storage of folders and file filters.
 */
public final class FileChooserController {

  /**
   * Resolved once when the class loads, using the language set at that moment; a later language
   * change does not reach this bundle.
   */
  private static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle(
      "de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());

  /**
   * Guards the lazy creation in getInstance. All callers share one instance and one chooser, so
   * filters, default name and auto-completion set by one caller remain in place for the next.
   */
  private static final Object lock = new Object();
  private static FileChooserController _instance;
  private String currentDirectory = IUSW30DefaultPathProperties.DEFAULT_TEMPLATE_DIR;
  private boolean autoCompletionEnabled = false;

  private final JFileChooser chooser = new JFileChooser();
  private File selectedFile;
  private FileFilter fileFilter;

  private FileChooserController() {
    chooser.setCurrentDirectory(new File(currentDirectory));

    // Starts with a translated default name so the save field is never blank on first use.
    File defaultFile = new File(bundle.getString("SaveDialog.defaultName"));
    chooser.setSelectedFile(defaultFile);
    chooser.rescanCurrentDirectory();
  }

  /**
   * Creates a new instance if called the first time.
   * 
   * @return Singleton instance.
   */
  public static FileChooserController getInstance() {
    synchronized(lock) {
      if(_instance == null) {
        _instance = new FileChooserController();
      }
      return _instance;
    }
  }

  /**
   * Enables/disables auto completion of file extension.
   * 
   * @param enable True = enable auto completion, false = disable.
   */
  public final void setEnableAutoCompletion(boolean enable) {
    autoCompletionEnabled = enable;
  }

  /**
   * Sets the default filename displayed within the text field.
   * 
   * @param defaultFilename Default filename, if null empty string.
   */
  public final void setDefaultFilename(String defaultFilename) {
    // A null name clears the text field instead of keeping the previous caller's name.
    if(defaultFilename == null) {
      chooser.setSelectedFile(new File("")); //$NON-NLS-1$
    } else {
      chooser.setSelectedFile(new File(defaultFilename));
    }
  }

  /**
   * Adds a file filter for a certain extension.
   * 
   * @param ext File extension.
   * @param description Translated description of file extension.
   */
  public final void addFileFilter(String ext, String description) {
    ExtensionFileFilter filter = new ExtensionFileFilter();

    filter.addExtension(ext);
    filter.setDescription(description);

    chooser.addChoosableFileFilter(filter);
    chooser.rescanCurrentDirectory();
  }

  /**
   * Adds a file filter for two extensions.
   * 
   * @param ext0 First extension.
   * @param ext1 Second extension.
   * @param description Translated description of file extensions.
   */
  public final void addFileFilter(String ext0, String ext1, String description) {
    ExtensionFileFilter filter = new ExtensionFileFilter();

    filter.addExtension(ext0);
    filter.addExtension(ext1);
    filter.setDescription(description);

    chooser.addChoosableFileFilter(filter);
    chooser.rescanCurrentDirectory();
  }

  /**
   * Adds file filter for all file types.
   */
  public final void addAcceptAllFileFilter() {
    chooser.setAcceptAllFileFilterUsed(true);
    chooser.rescanCurrentDirectory();
  }

  /**
   * Removes all previously added file filters.
   */
  public final void removeAllFileFilter() {
    // The list also holds the accept-all filter if it is in use, so that filter is removed too.
    // addAcceptAllFileFilter puts it back.
    FileFilter[] filters = chooser.getChoosableFileFilters();

    for(FileFilter filter : filters) {
      chooser.removeChoosableFileFilter(filter);
    }
  }

  /**
   * Shows save dialog with certain title.
   * 
   * @param title Title of dialog.
   * @return Either JFileChooser.APPROVE_OPTION or JFileChooser.CANCEL_OPTION
   *         depending on whether the user has chosen a file.
   */
  public final int showDialog(String title) {
    int result;

    // On approve, the directory, filter and file are remembered. On cancel or error, the filter
    // and file are cleared, so getFile then returns null.
    if((result = chooser.showDialog(chooser, title)) == JFileChooser.APPROVE_OPTION) {
      currentDirectory = chooser.getCurrentDirectory().getPath();
      fileFilter = chooser.getFileFilter();
      selectedFile = chooser.getSelectedFile();
    } else {
      fileFilter = null;
      selectedFile = null;
    }

    return result;
  }

  /**
   * Gets the file specified by the user.
   * 
   * @return File object or null.
   */
  public final File getFile() {
    // Completion applies only when the filter chosen in the last dialog has exactly one extension.
    // After a cancel, fileFilter is null, so this is skipped and selectedFile is never
    // dereferenced.
    if(autoCompletionEnabled && (fileFilter instanceof ExtensionFileFilter)) {
      ExtensionFileFilter extensionFilter = (ExtensionFileFilter)fileFilter;
      Set<String> extensions = extensionFilter.getExtensions();

      if(extensions.size() == 1) {
        String fileName = selectedFile.getName();
        // Takes the single extension, for example "pdf".
        String fileExtension = (String)extensions.toArray()[0];
        boolean appendExtension = true;
        String newFileName = fileName;

        // Maybe selected file already uses this extension?
        if(fileName.toLowerCase(Locale.getDefault()).endsWith("." + fileExtension.toLowerCase(Locale.getDefault()))) { //$NON-NLS-1$
          // The check ignores case, so "Plan.PDF" is kept as it is, while "plan" becomes
          // "plan.pdf".
          appendExtension = false;
        }

        if(appendExtension) {
          newFileName += "." + fileExtension; //$NON-NLS-1$
          // Rebuilds the file in the same parent directory; a null parent leaves a bare relative
          // name.
          selectedFile = new File(selectedFile.getParentFile(), newFileName);
        }
      }
    }

    return selectedFile;
  }
}
