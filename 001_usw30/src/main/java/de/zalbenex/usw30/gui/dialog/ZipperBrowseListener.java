/*
 * Fills the dialog's file name field with the absolute path of the file picked by askUserForFile.
 * A null file leaves both the field text and its colour unchanged.
 */
package de.zalbenex.usw30.gui.dialog;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Listener for {@link SupportInfoZipperDialog}.
 * 
 */
final class ZipperBrowseListener implements ActionListener {

  private SupportInfoZipperDialog dialog;

  ZipperBrowseListener(SupportInfoZipperDialog uswZipperDialog) {
    this.dialog = uswZipperDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    File fileName = dialog.askUserForFile();

    if(fileName != null) {
      // White clears the red mark that ZipperStartListener sets on invalid input.
      dialog.fileNameField.setBackground(Color.WHITE);
      dialog.fileNameField.setText(fileName.getAbsolutePath());
    }
  }
}
