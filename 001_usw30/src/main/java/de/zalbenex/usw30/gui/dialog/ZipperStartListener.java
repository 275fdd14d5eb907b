package de.zalbenex.usw30.gui.dialog;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Listener for {@link SupportInfoZipperDialog}.
 * 
 */
final class ZipperStartListener implements ActionListener {

  final SupportInfoZipperDialog dialog;

  ZipperStartListener(SupportInfoZipperDialog uswZipperDialog) {
    this.dialog = uswZipperDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {

    // Ensure that a file has been selected
    String filename = dialog.fileNameField.getText();
    // An empty name marks the field red and keeps the dialog open.
    if(filename.length() <= 0) {
      dialog.fileNameField.setBackground(Color.RED);
      return;
    }

    // Check that only files are zipped
    File archiveFile = new File(filename);
    // An existing directory is rejected. A path that does not exist yet is accepted.
    if(archiveFile.exists() && archiveFile.isDirectory()) {
      dialog.fileNameField.setBackground(Color.RED);
      dialog.setVisible(true); // repaint
      return;
    }

    // The dialog is hidden before the worker starts, so it cannot be triggered twice while
    // zipping.
    dialog.setVisible(false);

    // Create the zip archive in a separate thread
    ZipArchiveTask zipArchiveTask = new ZipArchiveTask(this, archiveFile, filename);
    // Archiving runs off the event thread.
    new Thread(zipArchiveTask, "Support Info Zipper Thread").start();
  }
}
