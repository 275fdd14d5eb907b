/*
 * Registers a MultiThreadProgress group of size one, initializes that group's dialog with the
 * archive name and maxProgress, then shows the progress window under the bundle title.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

import java.io.File;

/**
 * Sets up the progress dialog for the zip feature
 * 
 */
final class ZipProgressTask implements Runnable {

  /**
   * The caller's array; run writes the new group id into slot 0 so the caller can read it
   * afterwards, which needs a length of at least 1.
   */
  private int[] progressIds;
  private File archiveFile;
  private int maxProgress;

  ZipProgressTask(SupportInfoZipperDialog dialog, int[] ids, File archiveFile, int maxProgress) {
    progressIds = ids;
    this.archiveFile = archiveFile;
    this.maxProgress = maxProgress;
  }

  @Override
  public final void run() {
    // Create progress ids
    progressIds[0] = MultiThreadProgress.getInstance().addProgressGroup(SupportInfoZipperDialog.resourceBundle.getString("supportinfozipper.progress.title"), 1); //$NON-NLS-1$

    DefaultProgressDialog dialog = MultiThreadProgress.getInstance().getProgressDialog(progressIds[0], 0);
    dialog.initialize(archiveFile.getName(), "", false, maxProgress); //$NON-NLS-1$
    MultiThreadProgress.getInstance().setTitle(SupportInfoZipperDialog.resourceBundle.getString("supportinfozipper.progress.title")); //$NON-NLS-1$
    MultiThreadProgress.getInstance().setVisible(true);

  }
}
