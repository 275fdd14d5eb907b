package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;

/**
 * Shows the zipper dialog again when a sheet button has been pressed.
 * 
 */
final class ZipperReopenListener implements IPressButtonListener {

  private SupportInfoZipperDialog dialog;

  ZipperReopenListener(SupportInfoZipperDialog uswZipperDialog) {
    this.dialog = uswZipperDialog;
  }

  @Override
  public final void buttonPressed(int which) {
    // The pressed button index is ignored; any button reopens the dialog.
    dialog.setVisible(true);

  }
}
