/*
 * Hides the zipper dialog when its button fires. Hiding is all it does, so nothing is written or
 * cancelled.
 */
package de.zalbenex.usw30.gui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for {@link SupportInfoZipperDialog}.
 * 
 */
final class ZipperCloseListener implements ActionListener {

  private SupportInfoZipperDialog dialog;

  ZipperCloseListener(SupportInfoZipperDialog uswZipperDialog) {
    this.dialog = uswZipperDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.setVisible(false);
  }
}
