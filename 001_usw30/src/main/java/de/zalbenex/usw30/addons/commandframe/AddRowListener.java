package de.zalbenex.usw30.addons.commandframe;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: AddRowListener</p>
 * <p>Description: adds a new row to the command table.</p>
 */
final class AddRowListener implements ActionListener
{
  /** The related command frame. */
  private UFOCommandFrame frame;

  /**
   * Creates a new AddRowListener instance.
   * @param frame The related command frame. 
   */
  AddRowListener(UFOCommandFrame frame)
  {
    this.frame = frame;
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // Clearing first leaves no row selected, so the remove button is disabled when the blank row
    // appears.
    this.frame.commandTable.getSelectionModel().clearSelection();
    String[] rowData = {"", ""};
    this.frame.tableModel.addRow(rowData);
    // A target below the current table height scrolls to the bottom, so the newly added last row
    // becomes visible.
    this.frame.commandTable.scrollRectToVisible(new Rectangle(0, frame.commandTable.getHeight() + 30, 1, 1));
  }
}
