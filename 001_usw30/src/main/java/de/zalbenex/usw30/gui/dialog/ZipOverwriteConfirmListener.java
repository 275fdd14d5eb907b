package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;

import java.awt.Color;

/**
 * Handles the answer to the question whether an existing archive is overwritten.
 * 
 */
final class ZipOverwriteConfirmListener implements IPressButtonListener {

  final ZipArchiveTask zipTask;

  ZipOverwriteConfirmListener(ZipArchiveTask zipTask) {
    this.zipTask = zipTask;
  }

  @Override
  public final void buttonPressed(int answer) {
    // Button on position 0 is "Yes"
    if(answer == 0) {
      ZipOverwriteTask zipOverwriteTask = new ZipOverwriteTask(this);

      // Overwriting runs on its own thread rather than inside the button callback.
      new Thread(zipOverwriteTask, "Support Info Zipper Thread 2").start(); //$NON-NLS-1$
    } else {
      zipTask.startListener.dialog.fileNameField.setBackground(Color.RED);
      zipTask.startListener.dialog.setVisible(true); // redraw
    }
  }
}
