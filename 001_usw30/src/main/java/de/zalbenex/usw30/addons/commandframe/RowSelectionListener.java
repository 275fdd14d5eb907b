package de.zalbenex.usw30.addons.commandframe;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>Title: RowSelectionListener</p>
 * <p>Description: enabling the remove button when a row is selected.</p>
 */
final class RowSelectionListener implements ListSelectionListener
{
  /** The related command frame. */
  private UFOCommandFrame frame;

  /**
   * Creates the RowSelectionListener instance.
   * @param frame The related command frame. 
   */
  RowSelectionListener(UFOCommandFrame frame)
  {
    this.frame = frame;
  }
  
  /* (non-Javadoc)
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  @Override
  public final void valueChanged(ListSelectionEvent e)
  {
    // getSelectedRow() is -1 after clearSelection or row removal, so the remove button is enabled
    // only while a row is actually selected.
    int selectedRow = this.frame.commandTable.getSelectedRow();
    this.frame.removeButton.setEnabled(selectedRow >= 0);
  }
}
