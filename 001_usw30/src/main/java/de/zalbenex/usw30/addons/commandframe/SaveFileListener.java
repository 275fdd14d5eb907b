package de.zalbenex.usw30.addons.commandframe;

import de.zalbenex.usw30.application.USW30Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * <p>Title: SaveFileListener</p>
 * <p>Description: Saves the current command list in the currently opened file.</p>
 */
final class SaveFileListener implements ActionListener
{
  /** The related command frame. */
  private UFOCommandFrame frame;
  
  /**
   * Creates the SaveFileListener instance.
   * @param frame The related command frame.
   */
  SaveFileListener(UFOCommandFrame frame)
  {
    this.frame = frame;
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // Ending an active edit first commits the typed cell value. Otherwise that row would still
    // hold its old text.
    if (this.frame.commandTable.isEditing())
    {
      // Set the currently edited cell data to the model.
      this.frame.commandTable.getCellEditor().stopCellEditing();
    }
    
    // The combo is rebuilt from the table. Names and commands are trimmed, and rows whose command
    // is blank, such as fresh rows from AddRowListener, are dropped.
    this.frame.commandCombo.removeAllItems();
    final int rowCount = this.frame.tableModel.getRowCount();
    for (int i = 0; i < rowCount; ++i)
    {
      String command = (String) this.frame.tableModel.getValueAt(i, 1);
      command = command.trim();
      if (command.length() > 0)
      {
        // Only add lines with a command containing text.
    	String name = (String) this.frame.tableModel.getValueAt(i, 0);
    	name = name.trim();
        RCUCommand rcuCommand = new RCUCommand(name, command);
        this.frame.commandCombo.addItem(rcuCommand);
      }
    }
    
    if (this.frame.currentFile == null)
    {
      // A new file is created, so save as action listener should be used to allow
      // selection of a file.
      this.frame.saveAsListener.actionPerformed(e);
    }
    else
    {
      // The guard makes CommandSelectionListener ignore combo events until the write is finished.
      this.frame.loadingFile = true;
      
      try
      {
        // Try to write the current command file.
        final int count = this.frame.commandCombo.getItemCount();
        // The list is taken from the rebuilt combo, so it holds only the non-blank rows, in table
        // order.
        final List<RCUCommand> commandList = new ArrayList<RCUCommand>(count);
        for (int i = 0; i < count; ++i)
        {
          final RCUCommand rcuCommand = (RCUCommand) this.frame.commandCombo.getItemAt(i);
          commandList.add(rcuCommand);
        }
        
        final RCUFileWriter rcuFileWriter = new RCUFileWriter();
        final boolean state = rcuFileWriter.writeFile(this.frame.currentFile, commandList);
        if (state)
        {
          this.frame.setTitle("UFO Command Frame: " + this.frame.currentFile.getName());
        }
        else
        {
          this.frame.setTitle("UFO Command Frame");
          UFOCommandFrame.LOGGER.error("UFOCommandFrame.actionPerformed(...): Writing of file failed: " + 
            this.frame.currentFile.getAbsolutePath());
          this.frame.currentFile = null; // Force new file selection for the next store trial...
        }
      }
      catch (IOException ex)
      {
        UFOCommandFrame.LOGGER.error("UFOCommandFrame.addListeners(...): Unable to write RCU file: " + this.frame.currentFile.getAbsolutePath(), ex);
        final JOptionPane pane = new JOptionPane("Unable to write RCU file: " + this.frame.currentFile.getAbsolutePath() + "\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
        USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
        return;
      }
      finally
      {
        this.frame.loadingFile = false;
      }
    }
  }
}
