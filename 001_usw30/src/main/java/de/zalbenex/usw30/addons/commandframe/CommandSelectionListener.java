package de.zalbenex.usw30.addons.commandframe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: CommandSelectionListener</p>
 * <p>Description: copies the selected command to the command input field.</p>
 */
final class CommandSelectionListener implements ActionListener
{
  /** The related command frame. */
  private UFOCommandFrame frame;
  
  /**
   * Creates the CommandSelectionListener instance.
   * @param frame The related command frame.
   */
  CommandSelectionListener(UFOCommandFrame frame)
  {
    this.frame = frame;
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // Combo events fired while a file is loaded, closed or saved are ignored, so the input field
    // keeps its text.
    if (!this.frame.loadingFile)
    {
      final RCUCommand rcuCommand = (RCUCommand) this.frame.commandCombo.getSelectedItem();
      // The selected item is null when the combo is empty.
      if (rcuCommand != null)
      {
        this.frame.commandInput.setText(rcuCommand.getCommand());
      }
    }
  }
}
