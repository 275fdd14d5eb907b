package de.zalbenex.usw30.addons.commandframe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: RemoveRowListener</p>
 * <p>Description: removes selected row from command table.</p>
 */
final class RemoveRowListener implements ActionListener
{
  /** The related command frame. */
  private UFOCommandFrame frame;

  /**
   * Creates a new RemoveRowListener instance.
   * @param frame The related command frame. 
   */
  RemoveRowListener(UFOCommandFrame frame)
  {
    this.frame = frame;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    int row = frame.commandTable.getSelectedRow();
    // getSelectedRow() returns -1 when no row is selected, and then nothing is removed.
    if (row >= 0)
    {
      // The selection is cleared before removal, so no stale index remains and the remove button
      // is disabled.
      frame.commandTable.getSelectionModel().clearSelection();
      frame.tableModel.removeRow(row);
    }
  }
}
