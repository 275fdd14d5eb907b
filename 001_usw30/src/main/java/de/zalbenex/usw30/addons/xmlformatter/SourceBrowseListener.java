/*
 * Lets the user pick a single file in the open dialog and writes its absolute path into the source
 * field; cancelling changes nothing.
 */
package de.zalbenex.usw30.addons.xmlformatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class SourceBrowseListener
implements ActionListener
{
  private XMLFormatterFrame frame;

  SourceBrowseListener(final XMLFormatterFrame pFrame)
  {
    frame = pFrame;
  }

  public final void actionPerformed(final ActionEvent pEvent)
  {
    final int state = frame.sourceChooser.showOpenDialog(frame);
    if (state == JFileChooser.APPROVE_OPTION)
    {
      final File file = frame.sourceChooser.getSelectedFile();
      frame.sourceField.setText(file.getAbsolutePath());
      // Preselects the same file in the destination chooser, so the save dialog starts from the
      // source file.
      frame.destinationChooser.setSelectedFile(file);
    }
  }

}
