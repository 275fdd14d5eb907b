/*
 * Handles the open button: it asks the user for a command file, reads it into the combo box and
 * then mirrors the combo box into the editable table. The file chooser is created on first use and
 * kept on the frame, where the save-as action reuses it. While the combo box and table are
 * rebuilt, the frame's loadingFile flag is set, so the command selection listener does not copy
 * items into the input field. The file is remembered as the current file only when reading
 * succeeds.
 */
package de.zalbenex.usw30.addons.commandframe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * class Title OpenFileListener
 * <p>Description: The action listener opening an existing command file.</p>
 */
final class OpenFileListener implements ActionListener
{
  /** The related command frame. */
  private UFOCommandFrame frame;
  
  /**
   * Creates the OpenFileListener instance.
   * @param frame The related command frame.
   */
  OpenFileListener(UFOCommandFrame frame)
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
    // Created once and stored on the frame, so later open and save-as dialogs reuse the same
    // instance and its settings.
    if (this.frame.fileChooser == null)
    {
      JFileChooser fileChooser = new JFileChooser();
      fileChooser.setAcceptAllFileFilterUsed(true);
      fileChooser.setFileFilter(UFOCommandFrame.RCU_FILTER);
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      this.frame.fileChooser = fileChooser;
    }
    
    final int state = this.frame.fileChooser.showOpenDialog(this.frame);
    
    // Cancel or a dialog error leaves the title, the combo box, the table and currentFile
    // unchanged.
    if (state == JFileChooser.APPROVE_OPTION)
    {
      final File file = this.frame.fileChooser.getSelectedFile();
      
      // Must be set before removeAllItems, because removing and adding combo items fires action
      // events that CommandSelectionListener ignores only while this flag is true.
      this.frame.loadingFile = true;
      
      try
      {
        // Try to read the current command file.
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
        
        final RCUFileReader rcuFileReader = new RCUFileReader();
        // A null list adds nothing, but the title and currentFile below are still updated to the
        // chosen file.
        final List<RCUCommand> rcuCommands = rcuFileReader.readFile(file);
        if (rcuCommands != null)
        {
          final Iterator<RCUCommand> iterator = rcuCommands.iterator();
          while (iterator.hasNext())
          {
            this.frame.commandCombo.addItem(iterator.next());
          }
        }
        
        this.frame.setTitle("UFO Command Frame: " + file.getName());
        
        // Transfer the read data into the command table.
        this.frame.commandTable.getSelectionModel().clearSelection();
        // The table is emptied a second time so that it holds only the rows built from the newly
        // read combo items.
        while (this.frame.tableModel.getRowCount() > 0) 
        {
          this.frame.tableModel.removeRow(0);
        }
        
        // Extract the read data from the combo box.
        final int count = this.frame.commandCombo.getItemCount();
        for (int i = 0; i < count; ++i)
        {
          RCUCommand rcuCommand = (RCUCommand) this.frame.commandCombo.getItemAt(i);
          Object[] newRow = {rcuCommand.getName().trim(), rcuCommand.getCommand().trim()};
          // Names and commands are trimmed, so " Reset " shows as "Reset".
          this.frame.tableModel.addRow(newRow);
        }
        
        // Reached only without an IOException; after a failed read the combo box and table stay
        // empty and currentFile keeps its previous value.
        this.frame.currentFile = file;
      }
      catch (IOException ex)
      {
        // Only the path is logged; the user sees no dialog for a failed read.
        UFOCommandFrame.LOGGER.error("UFOCommandFrame.addListeners(...): Unable to read RCU file: " + file.getAbsolutePath());
      }
      finally
      {
        // Runs on success and on failure, so combo events are handled again afterwards.
        this.frame.loadingFile = false;
      }
    }
  }
}
