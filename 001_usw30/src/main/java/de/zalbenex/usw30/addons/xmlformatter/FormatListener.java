/*
 * Formats the source file into the destination file named in the frame's two text fields, with two
 * spaces per nesting level. The work runs synchronously inside the action handler. While it runs,
 * the main application frame shows a wait cursor and the Format button is disabled.
 */
package de.zalbenex.usw30.addons.xmlformatter;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

final class FormatListener
implements ActionListener
{
  private XMLFormatterFrame frame;

  FormatListener(final XMLFormatterFrame pFrame)
  {
    frame = pFrame;
  }

  public final void actionPerformed(final ActionEvent pEvent)
  {
    final File source = new File(frame.sourceField.getText());
    final File destination = new File(frame.destinationField.getText());

    final XMLFormatter formatter = new XMLFormatter();
    try
    {
      CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
      frame.formatButton.setEnabled(false);

      formatter.format(source, destination, 2);
    }
    catch (IOException exc)
    {
      // I/O failures are only logged, and the false result that format returns for an empty source
      // is ignored.
      XMLFormatterFrame.logger.error("XMLFormatterFrame.startListener.actionPerformed(...): ", exc);
    }
    finally
    {
      // Runs in finally, so a formatting exception cannot leave the button disabled or the wait
      // cursor showing.
      frame.formatButton.setEnabled(true);
      CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
    }
  }
}
