package de.zalbenex.usw30.addons.commandframe;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: SendCommandListener</p>
 * <p>Description: this action listener implements the send button action.</p>
 */
final class SendCommandListener implements ActionListener
{
  /** The related command frame. */
  final UFOCommandFrame frame;
  
  /**
   * Creates the SendCommandListener instance.
   * @param frame The related command frame.
   */
  SendCommandListener(UFOCommandFrame frame)
  {
    this.frame = frame;
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    final String text = this.frame.commandInput.getText();
    // Only an empty field is skipped. Text made only of spaces is still passed on.
    if (text.length() <= 0)
    {
      // Do nothing when no text is given.
      return;
    }
    
    // Disable the send button to signify an ongoing execution.
    this.frame.sendButton.setEnabled(false);
    
    // Clear the response field.
    this.frame.responseField.setText("");
    
    // Start the executing thread to send the command to the UFO system.
    final Runnable command = new SendCommandTask(this, text);
    // The transfer runs off the event thread, so the frame stays responsive while the timeout
    // elapses.
    USW30Application.getInstance().executeRunnable(command);
  }
}
