package de.zalbenex.usw30.addons.commandframe;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.util.CRC16;

/**
 * <p>Title: SendCommandTask</p>
 * <p>Description: A task sending a command and showing the response.</p>
 */
final class SendCommandTask implements Runnable
{
  /** The related command sender. */
  final SendCommandListener sender;
  /** The hex data to send. */
  private String hexText;
  
  /**
   * Creates the SendCommandTask instance.
   * @param sender The related command sender.
   * @param hexText The hex data to send.
   */
  SendCommandTask(SendCommandListener sender, String hexText)
  {
    this.sender = sender;
    this.hexText = hexText;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    // The finally block re-enables the send button even when hex parsing or CRC addition throws.
    try
    {
      // Translate the hex string into a byte data stream.
      byte[] buffer = HexCodeUtility.fromString(this.hexText);
      // Check for CRC addition.
      if (sender.frame.addCrcCheckBox.isSelected())
      {
        buffer = CRC16.addCRC16(buffer);
      }
      // Extract timeout value from timeout slider.
      final int timeout = this.sender.frame.timeoutSlider.getValue();
      // Send command and receive response.
      String response;
      try
      {
        // Any exception from the transfer becomes the response text, for example "Exception: "
        // followed by its message.
        byte[] responseBuffer = GlobalCommManager.getInstance().transferData(buffer, timeout, 262); 
        response = HexCodeUtility.toString(responseBuffer);
      }
      catch (Exception ex)
      {
        response = "Exception: " + ex.getMessage();
      }
      // A null response leaves the field empty, as the listener cleared it before starting this
      // task.
      if (response != null)
      {
        // Asynchronous GUI update.
        final Runnable updater = new ResponseUpdateTask(this, response);
        // The response field is updated through a separate task rather than from this worker
        // thread.
        InvocationUtility.invokeASAP(updater);
      }
    }
    finally
    {
      // Re-enable the send button.
      final Runnable enabler = new SendButtonEnableTask(this);
      InvocationUtility.invokeASAP(enabler);
    }
  }
}
