/*
 * Keeps 999 logical-channel-number slots as a Swing table model. Slot i holds the LCNEntry
 * numbered i+1, or null when the slot is free. setTableRows fills the slots from a collection, and
 * the other mutators change single slots or blocks; each change fires a table event so the view
 * repaints. Edits through setValueAt parse cell text as hex or decimal according to
 * NITWizardManager's display flag. When a field really changes, the edit is reported to registered
 * ValueSetListeners with the old and new value. getTableRow and getTableRows treat empty entries
 * the same as free slots.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.ServiceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Table model for the assigned LCN entries.
 */
public class AssignedLCNTableModel extends AbstractTableModel
{
  private static final Logger logger = Logger.getLogger(AssignedLCNTableModel.class);

  /**
   * The bundle names are built from the language in GeneralPrefs when the class loads, so the
   * headers below are resolved once per class load.
   */
  private static final ZalbenexResourceBundle nitBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());
  private static final ZalbenexResourceBundle channelUnitBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

  private static final String[] columnNames = {
    nitBundle.getString("nit.wizard.table.number"),
    nitBundle.getString("nit.lcn.visible"),
    channelUnitBundle.getString("programfilter.name"),
    nitBundle.getString("nit.wizard.table.tsid"),
    nitBundle.getString("nit.wizard.table.onid"),
    channelUnitBundle.getString("programfilter.id")
  };

  /**
   * Must line up with getValueAt: column 0 returns Integer, column 1 returns Boolean, and the rest
   * return String. JTable picks renderers and editors from these classes, for example a checkbox
   * for the Boolean column.
   */
  private static final Class[] columnClasses = {
    Integer.class,
    Boolean.class,
    String.class,
    String.class,
    String.class,
    String.class
  };

  private final ServiceType serviceType;
  /**
   * The array length is the row count. Index = LCN - 1, so numbers 1 to 999 map to indices 0 to
   * 998.
   */
  private final LCNEntry rows[] = new LCNEntry[999];

  /**
   * Listeners are weak keys with null values, so a listener that nothing else references can
   * disappear without removeValueSetListener being called.
   */
  private final Map valueSetListeners = Collections.synchronizedMap(new WeakHashMap());

  public AssignedLCNTableModel(ServiceType serviceType)
  {
    this.serviceType = serviceType;
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    // An out-of-range row is logged and answered with null rather than an exception.
    if ((rowIndex < 0) || (rowIndex >= rows.length))
    {
      logger.error("AssignedLCNTableModel.getValueAt(...): Invalid row index: " + rowIndex);
      return null;
    }

    LCNEntry tableEntry = rows[rowIndex];
    switch (columnIndex)
    {
      case 0:
      {
        // Shows the slot position, not the entry's own number field, so row 0 always shows 1.
        return Integer.valueOf(rowIndex + 1);
      }
      case 1:
      {
        // Free slots and empty entries show as unchecked.
        return Boolean.valueOf((tableEntry == null || tableEntry.isEmpty()) ? Boolean.FALSE.booleanValue() : tableEntry.isVisible());
      }
      case 2:
      {
        return (tableEntry == null || tableEntry.isEmpty()) ? "" : tableEntry.getName();
      }
      case 3:
      {
        if ((tableEntry == null || tableEntry.isEmpty()))
        {
          return "";
        }
        // The display flag is read on every call, so switching hex mode changes the text at the
        // next repaint without any new data.
        if (NITWizardManager.getInstance().isDisplayHex())
        {
          return HexCodeUtility.toString(tableEntry.getTsId(), 4, false);
        }
        else
        {
          return String.valueOf(tableEntry.getTsId());
        }
      }
      case 4:
      {
        if ((tableEntry == null || tableEntry.isEmpty()))
        {
          return "";
        }
        if (NITWizardManager.getInstance().isDisplayHex())
        {
          return HexCodeUtility.toString(tableEntry.getOnId(), 4, false);
        }
        else
        {
          return String.valueOf(tableEntry.getOnId());
        }
      }
      case 5:
      {
        if ((tableEntry == null || tableEntry.isEmpty()))
        {
          return "";
        }
        if (NITWizardManager.getInstance().isDisplayHex())
        {
          return HexCodeUtility.toString(tableEntry.getSid(), 4, false);
        }
        else
        {
          return String.valueOf(tableEntry.getSid());
        }
      }
    }
    logger.error("AssignedLCNTableModel.getValueAt(...): Invalid column index: " + columnIndex);
    return null;
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    if ((rowIndex < 0) || (rowIndex >= rows.length))
    {
      logger.error("AssignedLCNTableModel.setValueAt(...): Invalid row index: " + rowIndex);
      return;
    }

    // A free slot gets a placeholder entry numbered rowIndex+1 with this model's service type, so
    // a cell on an empty row can be edited.
    boolean entryWasNull = false;
    LCNEntry tableEntry = rows[rowIndex];
    if (tableEntry == null)
    {
      entryWasNull = true;
      tableEntry = new LCNEntry(0, 0, rowIndex + 1, "", 0, 0, false, serviceType);
      rows[rowIndex] = tableEntry;
      fireTableRowsUpdated(rowIndex, rowIndex);
    }

    // oldValue is read after the placeholder is stored, so for a free slot it reflects the
    // placeholder, not a null row.
    Object oldValue = getValueAt(rowIndex, columnIndex);
    boolean hasUpdated = false;

    switch (columnIndex)
    {
      case 0:
      {
        int number = ((Integer)aValue).intValue();
        // Only numbers 1 to 999 are accepted. The entry's number changes, but it stays in the same
        // slot.
        if ((number > 0) && (number <= rows.length))
        {
          tableEntry.setNumber(number);
          hasUpdated = true;
        }
        break;
      }
      case 1:
      {
        tableEntry.setVisible(((Boolean)aValue).booleanValue());
        hasUpdated = true;
        break;
      }
      case 2:
      {
        tableEntry.setName(aValue.toString());
        hasUpdated = true;
        break;
      }
      case 3:
      {
        // -1 marks a failed parse. Any negative result, including that -1, leaves the entry
        // untouched and hasUpdated false.
        int _tsID = -1;
        if (NITWizardManager.getInstance().isDisplayHex())
        {
          _tsID = HexCodeUtility.from2ByteString(aValue.toString());
        }
        else
        {
          try
          {
            _tsID = Integer.parseInt(aValue.toString());
          }
          catch (NumberFormatException noNumber)
          { /* ignore -1 */ }
        }
        if (_tsID >= 0)
        {
          tableEntry.setTsId(_tsID);
          hasUpdated = true;
        }
        break;
      }
      case 4:
      {
        int _onID = -1;
        if (NITWizardManager.getInstance().isDisplayHex())
        {
          _onID = HexCodeUtility.from2ByteString(aValue.toString());
        }
        else
        {
          try
          {
            _onID = Integer.parseInt(aValue.toString());
          }
          catch (NumberFormatException noNumber)
          { /* ignore -1 */ }
        }
        if (_onID >= 0)
        {
          tableEntry.setOnId(_onID);
          hasUpdated = true;
        }
        break;
      }
      case 5:
      {
        int _sID = -1;
        if (NITWizardManager.getInstance().isDisplayHex())
        {
          _sID = HexCodeUtility.from2ByteString(aValue.toString());
        }
        else
        {
          try
          {
            _sID = Integer.parseInt(aValue.toString());
          }
          catch (NumberFormatException noNumber)
          { /* ignore -1 */ }
        }
        if (_sID >= 0)
        {
          tableEntry.setSid(_sID);
          hasUpdated = true;
        }
        break;
      }
      default:
      {
        logger.error("AssignedLCNTableModel.setValueAt(...): Invalid column index: " + columnIndex);
        break;
      }
    }

    // Listeners are told only about accepted edits. If the edit was rejected and the slot was
    // filled only for it, the placeholder is removed so bad input leaves the row free.
    if (hasUpdated)
    {
      fireTableRowsUpdated(rowIndex, rowIndex);
      notifyValueSet(oldValue, aValue, rowIndex, columnIndex);
    }
    else if (entryWasNull)
    {
      // remove empty entry again
      rows[rowIndex] = null;
      fireTableRowsUpdated(rowIndex, rowIndex);
    }
  }

  /**
   * Clears every slot first, so a null collection just empties the table. Each entry goes to slot
   * number-1. Numbers of 0 or less, or above 999, are logged and skipped. On a duplicate number
   * the first entry wins. Example: entries numbered 5, 5 and 0 put the first into slot 4, log the
   * second as a conflict and log the third as unassigned.
   */
  public void setTableRows(Collection lcnEntries)
  {
    for (int i = 0; i < rows.length; i++)
    {
      rows[i] = null;
    }

    if (lcnEntries != null)
    {
      Iterator iter = lcnEntries.iterator();
      LCNEntry currentEntry;
      int currentEntryNumber;
      while (iter.hasNext())
      {
        currentEntry = (LCNEntry)iter.next();
        currentEntryNumber = currentEntry.getNumber();
        if (currentEntryNumber > 0)
        {
          if (currentEntryNumber > rows.length)
          {
            logger.error("AssignedLCNTableModel.setTableRows(...): Invalid row index: " + currentEntry.toString());
          }
          else if (rows[currentEntryNumber - 1] == null)
          {
            rows[currentEntryNumber - 1] = currentEntry;
          }
          else
          {
            logger.error("AssignedLCNTableModel.setTableRows(...): Found a conflict: " + currentEntry.toString());
          }
        }
        else
        {
          logger.error("AssignedLCNTableModel.setTableRows(...): Found an unassigned LCN entry: " + currentEntry.toString());
        }
      }
    }
    fireTableDataChanged();
  }

  /**
   * Overwrites whatever is in the slot and renumbers the entry to row+1. A null entry throws at
   * setNumber.
   */
  public void setTableRow(LCNEntry entry, int row)
  {
    if ((row >= 0) && (row < rows.length))
    {
      rows[row] = entry;
      entry.setNumber(row + 1);
      fireTableRowsUpdated(row, row);
    }
    else
    {
      logger.error("AssignedLCNTableModel.setTableRow(...): Invalid row index: " + row);
    }
  }

  public void freeTableRow(int row)
  {
    if ((row >= 0) && (row < rows.length))
    {
      rows[row] = null;
      fireTableRowsUpdated(row, row);
    }
    else
    {
      logger.error("AssignedLCNTableModel.freeTableRow(...): Invalid row index: " + row);
    }
  }

  /**
   * Matching uses the collection's contains, and so LCNEntry equality. One update event fires per
   * freed slot, and the method returns true if any slot was freed.
   */
  public boolean removeLcnEntriesForNitEntry(AbstractNITEntry nitEntry)
  {
    Collection tableEntries = nitEntry.getLcnEntries();
    boolean changed = false;
    for (int i = 0; i < rows.length; i++)
    {
      if (rows[i] != null && tableEntries.contains(rows[i]))
      {
        rows[i] = null;
        fireTableRowsUpdated(i, i);
        changed = true;
      }
    }
    return changed;
  }

  public LCNEntry getTableRow(int row)
  {
    if ((row >= 0) && (row < rows.length))
    {
      LCNEntry r = rows[row];
      // Empty entries are reported as null, like free slots.
      return ((r == null) || (r.isEmpty())) ? null : r;
    }
    else
    {
      logger.error("AssignedLCNTableModel.getTableRow(...): Invalid row index: " + row);
      return null;
    }
  }

  public List getTableRows()
  {
    List rowList = new ArrayList();
    for (int i = 0; i < rows.length; i++)
    {
      LCNEntry entry = getTableRow(i);
      if (entry != null)
      {
        rowList.add(entry);
      }
    }
    return rowList;
  }

  /**
   * Scans down from the last row to selectedMinRow for the last occupied row i and returns the
   * free rows after it, 999-1-i. Example: if row 10 is the last occupied one, it returns 988. If
   * nothing from selectedMinRow on is occupied, it returns 999-selectedMinRow.
   */
  public int maxMoveCount(int selectedMinRow)
  {
    for (int i = (rows.length - 1); i >= selectedMinRow; i--)
    {
      LCNEntry entry = getTableRow(i);
      if ((entry == null) || (entry.isEmpty()))
      {
        continue;
      }
      return getRowCount() - 1 - i;
    }
    return getRowCount() - selectedMinRow;
  }

  /*
   * Only supports contiguous interval!
   */
  public boolean moveEntries(int[] selectedRows, int amount)
  {
    // Sorts the caller's array in place. The block is contiguous when last == first + length - 1:
    // {3,4,5} passes, {3,5,6} fails because 6 != 5. An empty array throws
    // ArrayIndexOutOfBoundsException.
    Arrays.sort(selectedRows);
    if ((selectedRows[selectedRows.length - 1] != selectedRows[0] + selectedRows.length - 1))
    {
      logger.error("AssignedLCNTableModel.moveAssignedEntries(...): Array of indices is invalid! Aborting movement.");
      return false;
    }
    // Both ends of the moved block must stay inside 0 to 998.
    if (((selectedRows[0] + amount) < 0) || ((selectedRows[selectedRows.length - 1] + amount >= getRowCount())))
    {
      logger.error("AssignedLCNTableModel.moveAssignedEntries(...): Movement would exceed array bounds! Aborting.");
      return false;
    }
    // The block changes places with the amount rows it passes over. Example with rows {3,4} and
    // amount 2: rows 5 and 6 go to 3 and 4, and the block goes to 5 and 6. With amount -2: rows 1
    // and 2 go to 3 and 4, and the block goes to 1 and 2.
    LCNEntry[] subEntries = new LCNEntry[selectedRows.length];
    System.arraycopy(rows, selectedRows[0], subEntries, 0, selectedRows.length);
    LCNEntry[] buffer = new LCNEntry[Math.abs(amount)];
    // source point for buffer
    int start = amount > 0 ? selectedRows[selectedRows.length - 1] + 1 : selectedRows[0] + amount;
    System.arraycopy(rows, start, buffer, 0, Math.abs(amount));
    // destination for buffer
    start = amount > 0 ? selectedRows[0] : selectedRows[0] + amount + subEntries.length;
    System.arraycopy(buffer, 0, rows, start, Math.abs(amount));
    // copy moved entries to destination
    System.arraycopy(subEntries, 0, rows, selectedRows[0] + amount, selectedRows.length);
    // update shown numbers
    start = amount > 0 ? selectedRows[0] : selectedRows[0] + amount;
    int end = amount > 0 ? selectedRows[selectedRows.length - 1] + amount : selectedRows[selectedRows.length - 1];
    // Renumbers every non-null entry in the affected range so its number equals its slot+1. For
    // amount 2 over {3,4} the range is 3 to 6; for -2 it is 1 to 4.
    for (int i = start; i <= end; i++)
    {
      if (rows[i] != null)
      {
        rows[i].setNumber(i + 1);
      }
    }
    fireTableDataChanged();
    return true;
  }

  /**
   * Every cell is editable, including the number column, whose edits setValueAt range-checks.
   */
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return true;
  }

  public Class getColumnClass(int columnIndex)
  {
    return columnClasses[columnIndex];
  }

  public String getColumnName(int column)
  {
    return columnNames[column];
  }

  public int getRowCount()
  {
    return rows.length;
  }

  public int getColumnCount()
  {
    return columnNames.length;
  }

  public void addValueSetListener(ValueSetListener callback)
  {
    valueSetListeners.put(callback, null);
  }

  public void removeValueSetListener(ValueSetListener callback)
  {
    valueSetListeners.remove(callback);
  }

  /**
   * Listeners run on the caller's thread, in the map's iteration order, which WeakHashMap does not
   * define.
   */
  private void notifyValueSet(Object oldValue, Object newValue, int row, int column)
  {
    Iterator iter = valueSetListeners.keySet().iterator();
    ValueSetListener callback;
    while (iter.hasNext())
    {
      callback = (ValueSetListener)iter.next();
      callback.valueSet(oldValue, newValue, row, column);
    }
  }
}
