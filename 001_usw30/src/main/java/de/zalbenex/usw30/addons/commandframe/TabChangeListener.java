package de.zalbenex.usw30.addons.commandframe;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>Title: TabChangeListener</p>
 * <p>Description: reacts on tab changes by adjusting the data model/view content.</p>
 */
final class TabChangeListener implements ChangeListener
{
  /** The related command frame. */
  private UFOCommandFrame frame;

  /**
   * Creates the TabChangeListener instance.
   * @param frame The related command frame.
   */
  TabChangeListener(UFOCommandFrame frame)
  {
    this.frame = frame;
  }
  
  /* (non-Javadoc)
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  @Override
  public final void stateChanged(ChangeEvent e)
  {
    // Index 0 is Communication. Switching to it copies the edited table into the combo, and
    // switching to Configuration copies the combo back into the table.
    if (this.frame.tabPane.getSelectedIndex() == 0)
    {
      // Leaving the command table 
      if (this.frame.commandTable.isEditing())
      {
        // Set the currently edited cell data to the model.
        this.frame.commandTable.getCellEditor().stopCellEditing();
      }
      
      // Rows with a blank command are dropped here, so empty rows vanish on the next switch.
      // loadingFile is not set, so adding the first item selects it and CommandSelectionListener
      // copies its command into the input field.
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
    }
    else
    {
      // Tab switch to the command table.
      this.frame.commandTable.getSelectionModel().clearSelection();
      // Rows are removed from the top until the model is empty.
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
      // No row is selected, so the remove button is disabled.
      this.frame.removeButton.setEnabled(false);
    } 
  }
}
