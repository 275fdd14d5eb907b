package de.zalbenex.usw30.addons.commandframe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: NewFileListener</p>
 * <p>Description: Closes the current user command file.</p>
 */
final class NewFileListener implements ActionListener
{
  /** The related command frame. */
  private UFOCommandFrame frame;
  
  /**
   * Creates the NewFileListener instance.
   * @param frame The related command frame.
   */
  NewFileListener(UFOCommandFrame frame)
  {
    this.frame = frame;
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // The guard makes CommandSelectionListener ignore the events fired while the combo is emptied.
    this.frame.loadingFile = true;
    
    try
    {
      // Clear the commands and delete the internal file handle.
      this.frame.setTitle("UFO Command Frame");
        
      this.frame.commandCombo.removeAllItems();
      this.frame.commandTable.getSelectionModel().clearSelection();
      while (this.frame.tableModel.getRowCount() > 0) 
      {
        this.frame.tableModel.removeRow(0);
      }
        
      // Extract old data from the combo box.
      final int numberOfItems = this.frame.commandCombo.getItemCount();
      for (int i = 0; i < numberOfItems; ++i)
      {
        RCUCommand rcuCommand = (RCUCommand) this.frame.commandCombo.getItemAt(i);
        Object[] newRow = {rcuCommand.getName().trim(), rcuCommand.getCommand().trim()};
        this.frame.tableModel.addRow(newRow);
      }
        
      // Clearing the file makes the next Save go through Save As, which asks for a new file name.
      this.frame.currentFile = null;
    }
    finally
    {
      this.frame.loadingFile = false;
    }
  }
}
