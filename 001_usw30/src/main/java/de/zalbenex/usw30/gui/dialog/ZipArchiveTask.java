/*
 * Runs on the thread that ZipperStartListener starts after the dialog is hidden. It first fires
 * SAVE_SYSTEM_TO_XML. A new file goes straight to the dialog's overwriteArchiveFile; an existing
 * file triggers a yes/no sheet whose answer goes to ZipOverwriteConfirmListener.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Class which handles creation of zipped archived file.
 * 
 */
final class ZipArchiveTask implements Runnable {

  final File archiveFile;
  private String archivePath;
  final ZipperStartListener startListener;

  ZipArchiveTask(ZipperStartListener startListener, File archiveFile, String archivePath) {
    this.startListener = startListener;
    this.archiveFile = archiveFile;
    this.archivePath = archivePath;
  }

  @Override
  public final void run() {

    // Save the current system to XML
    USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.SAVE_SYSTEM_TO_XML));

    // Check if the file already exists
    if(archiveFile.exists()) {
      // The message has three parts in order: the first bundle text, the path as typed, and the
      // second bundle text.
      String filename[] = new String[]{ SupportInfoZipperDialog.resourceBundle.getString("fileExistsMessage.text1"), //$NON-NLS-1$
          archivePath, SupportInfoZipperDialog.resourceBundle.getString("fileExistsMessage.text2") };//$NON-NLS-1$

      ZipOverwriteConfirmListener overwriteConfirmListener = new ZipOverwriteConfirmListener(this);

      JOptionPane questionDialog = new JOptionPane(filename,
          JOptionPane.QUESTION_MESSAGE,
          JOptionPane.YES_NO_OPTION);

      // An existing file is written only if ZipOverwriteConfirmListener receives answer 0, which
      // starts ZipOverwriteTask.
      USW30Frame.getInstance().showJOptionPaneAsSheet(questionDialog, overwriteConfirmListener);
    } else {
      startListener.dialog.overwriteArchiveFile(archiveFile);
    }
  }
}
