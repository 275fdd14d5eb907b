/*
 * Runs on its own thread after a Yes answer. It writes the archive by passing the file held by
 * ZipArchiveTask to overwriteArchiveFile.
 */
package de.zalbenex.usw30.gui.dialog;

/**
 * Class which handles overwriting of existing zip file.
 * 
 */
final class ZipOverwriteTask implements Runnable {

  private ZipOverwriteConfirmListener confirmListener;

  ZipOverwriteTask(ZipOverwriteConfirmListener confirmListener) {
    this.confirmListener = confirmListener;
  }

  @Override
  public final void run() {
    confirmListener.zipTask.startListener.dialog.overwriteArchiveFile(confirmListener.zipTask.archiveFile);
  }
}
