/*
 * Handles the save-as button: it takes the table rows that hold commands, puts them into the combo
 * box, asks for a target file and writes them there. Rows whose command is empty after trimming
 * are left out, so the combo box and the written file hold the same filtered list. A successful
 * write makes the chosen file the current one and shows its name in the title. A false result from
 * the writer resets the title and only logs, while an IOException is logged and also shown to the
 * user as an error sheet.
 */
package de.zalbenex.usw30.addons.commandframe;

import de.zalbenex.usw30.application.USW30Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * <p>Title: SaveAsFileListener</p>
 * <p>Description: saves the current command list to a new file.</p>
 */
final class SaveAsFileListener implements ActionListener
{
  /** The related command frame. */
  private UFOCommandFrame frame;
  
  /**
   * Creates the SaveAsFileListener instance.
   * @param frame The related command frame.
   */
  SaveAsFileListener(UFOCommandFrame frame)
  {
    // Only the shared frame is kept; all state lives there.
    this.frame = frame;
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // Ends an unfinished cell edit, so that text still being typed reaches the model before the
    // rows are read.
    if (this.frame.commandTable.isEditing())
    {
      // Set the currently edited cell data to the model.
      this.frame.commandTable.getCellEditor().stopCellEditing();
    }
    
    this.frame.commandCombo.removeAllItems();
    final int rowCount = this.frame.tableModel.getRowCount();
    for (int i = 0; i < rowCount; ++i)
    {
      // Each cell holds a String, because rows are added as two empty strings or as trimmed
      // strings from the combo box.
      String command = (String) this.frame.tableModel.getValueAt(i, 1);
      command = command.trim();
      // For example, a row {" Reset ", "  "} is skipped, and {" Reset ", " 01 02 "} becomes the
      // command named "Reset" with the text "01 02".
      if (command.length() > 0)
      {
        // Only add lines with a command containing text.
    	String name = (String) this.frame.tableModel.getValueAt(i, 0);
    	name = name.trim();
        RCUCommand rcuCommand = new RCUCommand(name, command);
        this.frame.commandCombo.addItem(rcuCommand);
      }
    }
    
    // Create the file chooser on first use.
    if (this.frame.fileChooser == null)
    {
      // Same setup as in the open action; whichever action runs first creates the shared chooser.
      JFileChooser fileChooser = new JFileChooser();
      fileChooser.setAcceptAllFileFilterUsed(true);
      fileChooser.setFileFilter(UFOCommandFrame.RCU_FILTER);
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      this.frame.fileChooser = fileChooser;
    }
      
    // Store as...
    final int state = this.frame.fileChooser.showSaveDialog(this.frame);
    
    if (state == JFileChooser.APPROVE_OPTION)
    {
      // The name is used exactly as typed; no ".rcu" extension is added.
      File file = this.frame.fileChooser.getSelectedFile();
      this.frame.loadingFile = true;
      
      try
      {
        // Try to write the current command file.
        final int count = this.frame.commandCombo.getItemCount();
        // The combo box already holds the filtered rows, so it serves as the source for the file
        // contents.
        final List<RCUCommand> commandList = new ArrayList<RCUCommand>(count);
        for (int i = 0; i < count; ++i)
        {
          final RCUCommand rcuCommand = (RCUCommand) this.frame.commandCombo.getItemAt(i);
          commandList.add(rcuCommand);
        }
        final RCUFileWriter rcuFileWriter = new RCUFileWriter();
        final boolean state2 = rcuFileWriter.writeFile(file, commandList);
        if (state2)
        {
          this.frame.setTitle("UFO Command Frame: " + file.getName());
          // currentFile changes only on a successful write, so a later plain save writes to this
          // file.
          this.frame.currentFile = file;
        }
        else
        {
          // On a false result currentFile keeps its previous value.
          this.frame.setTitle("UFO Command Frame");
          UFOCommandFrame.LOGGER.error("UFOCommandFrame.actionPerformed(...): Writing of file failed: " + file.getAbsolutePath());
        }
      }
      catch (IOException ex)
      {
        UFOCommandFrame.LOGGER.error("UFOCommandFrame.addListeners(...): Unable to write RCU file: " + file.getAbsolutePath(), ex);
        final JOptionPane pane = new JOptionPane("Unable to write RCU file: " + file.getAbsolutePath() + "\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
        USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
        // The finally block still clears loadingFile before the method returns.
        return;
      }
      finally
      {
        this.frame.loadingFile = false;
      }
    }
    
  }
}
