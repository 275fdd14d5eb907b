/*
 * Opens the frame's destination chooser as a save dialog when its button fires. On approval it
 * writes the chosen file's absolute path into the destination field; cancelling leaves the field
 * as it was.
 */
package de.zalbenex.usw30.addons.xmlformatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class DestinationBrowseListener
implements ActionListener
{
  private XMLFormatterFrame frame;

  DestinationBrowseListener(final XMLFormatterFrame pFrame)
  {
    frame = pFrame;
  }

  public final void actionPerformed(final ActionEvent pEvent)
  {
    final int state = frame.destinationChooser.showSaveDialog(frame);
    if (state == JFileChooser.APPROVE_OPTION)
    {
      final File file = frame.destinationChooser.getSelectedFile();
      frame.destinationField.setText(file.getAbsolutePath());
    }
  }

}
