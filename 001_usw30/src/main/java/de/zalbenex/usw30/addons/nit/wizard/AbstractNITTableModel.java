package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.TableBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

//**********************************************************************************************************************
/**
 * An AbstractNITTableModel is the TableModel for the JTables in the NIT addon data screens.
 */
public abstract class AbstractNITTableModel extends AbstractTableModel implements TableBuilder.ConflictAwareTableModel
{

  // **************************************************************************
  // MEMBERS
  // **************************************************************************

  private static final Logger logger = Logger.getLogger(AbstractNITTableModel.class);

  /**
   * I18N handling for this addon.
   */
  protected static final ZalbenexResourceBundle RESOURCE_BUNDLE = ZalbenexResourceBundle.createResourceBundle(
      "de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());

  /**
   * I18N handling for the channel unit bundle.
   */
  protected static final ZalbenexResourceBundle RESOURCE_BUNDLE_MAIN = ZalbenexResourceBundle.createResourceBundle(
      "de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

  /**
   * Subclasses must fill both arrays with the same length, because the column count is taken from
   * columnNames alone.
   */
  protected String[] columnNames = new String[0];
  protected Class[] columnClasses = new Class[0];

  /**
   * Weak HashMap for value set listeners.
   */
  private final Map valueSetListeners = Collections.synchronizedMap(new WeakHashMap());

  /**
   * The row objects.
   */
  protected List rows = new ArrayList();



  // **************************************************************************
  // METHODS
  // **************************************************************************

  /**
   * Sets the table rows (copies references).
   */
  public void setTableRows(List listOfRows)
  {
    // The list is refilled rather than replaced, so references obtained through getRows stay
    // valid.
    rows.clear();
    if (listOfRows != null)
    {
      AbstractNITEntry rowObject;
      Iterator iterator = listOfRows.iterator();
      while (iterator.hasNext())
      {
        // Every element must be an AbstractNITEntry, or a ClassCastException leaves the table
        // partly filled. A null list empties the table.
        rowObject = (AbstractNITEntry) iterator.next();
        rows.add(rowObject);
      }
    }
    
    checkForConflicts();
    fireTableDataChanged();
  }

  /**
   * Remove selected table rows.
   */
  public void removeTableRows(int[] selectedRows)
  {
    // Sorting is in place on the caller's array. Removing from the highest index down keeps the
    // lower indices valid.
    Arrays.sort(selectedRows);

    // delete the selected rows by reverse order so that the later row indices are unaffected
    for (int i = selectedRows.length - 1; i >= 0; i--)
    {
      try
      {
        rows.remove(selectedRows[i]);
      }
      catch (Exception ignore)
      {
        // A bad index is only logged, and the remaining indices are still removed.
        logger.debug("AbstractNITTableModel.removeTableRows(...): Unable to remove table row at index " + selectedRows[i]);
      }
    }

    checkForConflicts();
    fireTableDataChanged();
  }

  /**
   * Returns the table row or null, if no row exists at row index.
   */
  public AbstractNITEntry getTableRow(int rowIndex)
  {
    // Any invalid index, including a negative one, yields null instead of an exception.
    AbstractNITEntry tableRow = null;
    try
    {
      tableRow = (AbstractNITEntry) rows.get(rowIndex);
    }
    catch (Exception ignore) {}

    return tableRow;
  }

  @Override
  public Class getColumnClass(int column)
  {
    return columnClasses[column];
  }

  @Override
  public String getColumnName(int column)
  {
    return columnNames[column];
  }

  @Override
  public abstract Object getValueAt(int rowIndex, int columnIndex);

  @Override
  public int getRowCount()
  {
    return rows.size();
  }

  @Override
  public int getColumnCount()
  {
    return columnNames.length;
  }

  public List getRows()
  {
    return rows;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // Column 0 is always read-only, and every other column is editable.
    if (columnIndex > 0)
    {
      return true;
    }
    else
    {
      return false; // the first column is NOT editable
    }
  }

  @Override
  public abstract void setValueAt(Object value, int rowIndex, int columnIndex);

  /**
   * Adds a listener to inform about changes to table cells.
   */
  public void addValueSetListener(ValueSetListener listener)
  {
    // Only the key matters. The map is weak, so a listener stays registered only while something
    // else holds a reference to it.
    valueSetListeners.put(listener, null);
  }

  /**
   * Removes a ValueSetListener.
   */
  public void removeValueSetListener(ValueSetListener listener)
  {
    valueSetListeners.remove(listener);
  }

  /**
   * Informs all registered value set listeners about a cell change event.
   */
  protected void fireValueSetEvent(Object oldValue, Object newValue, int rowIndex, int columnIndex)
  {
    ValueSetListener listener;
    Iterator iterator = valueSetListeners.keySet().iterator();
    while (iterator.hasNext())
    {
      listener = (ValueSetListener) iterator.next();
      listener.valueSet(oldValue, newValue, rowIndex, columnIndex);
    }
  }

  /**
   * Adds a Row (Object) to the List rows.
   */
  public abstract void addNewTableRow();

  /**
   * Move the entries located on the given indices by the given offset.
   * 
   * @return true on success, false on an error.
   */
  public boolean moveEntries(int[] entryIndices, int movementOffset)
  {
    // This sorts the caller's array in place.
    Arrays.sort(entryIndices);
    // A run of n sorted, contiguous indices ends at first + n - 1. For example, 5,6,7 passes and
    // 5,7 is rejected. An empty array throws here.
    if (entryIndices[entryIndices.length - 1] != entryIndices[0] + entryIndices.length - 1)
    {
      logger.error("AbstractNITTableModel.moveEntries(...): Array of indices is invalid! Aborting movement.");
      return false; // not 0 1 2 3 4 5 6 etc or 5 6 7 8 ..., etc
    }
    // The whole block must stay inside 0..rowCount-1 after the shift.
    if (entryIndices[0] + movementOffset < 0 ||
        entryIndices[entryIndices.length - 1] + movementOffset >= getRowCount())
    {
      logger.error("AbstractNITTableModel.moveEntries(...): Movement would exceed array bounds! Aborting.");
      return false;
    }

    // worst case would be moving a selection to the front or the back of the list (all entries move)
    List movedEntries = new ArrayList(entryIndices.length);
    for (int i = 0; i < entryIndices.length; i++)
    {
      movedEntries.add(rows.get(entryIndices[i]));
    }

    // worst case would be moving a single entry from the front to the back of the list, so max = size - 1
    List passedEntries = new ArrayList(Math.abs(movementOffset));
    // These are the rows the block jumps over. For indices {2,3} and offset +2 they are rows 4 and
    // 5. For {3,4} and offset -2 they are rows 1 and 2.
    int passedIndexRange = movementOffset > 0 ? entryIndices[entryIndices.length - 1] + 1 : entryIndices[0] + movementOffset;
    for (int i = passedIndexRange; i < passedIndexRange + Math.abs(movementOffset); i++)
    {
      passedEntries.add(rows.get(i));
    }

    // moved in positive or negative index order?
    int replacementIndexRange = movementOffset > 0 ? entryIndices[0] : entryIndices[0] + movementOffset + entryIndices.length;
    // The skipped rows fill the slots the block leaves. With +2 on {2,3} they go to 2 and 3. With
    // -2 on {3,4} they go to 3 and 4.
    for (int i = 0; i < Math.abs(movementOffset); i++)
    {
      rows.set(replacementIndexRange + i, passedEntries.get(i));
    }

    // now the moved entries moved by offset can be added back into the list
    for (int i = 0; i < entryIndices.length; i++)
    {
      // An offset of 0 writes each entry back to its own slot.
      rows.set(entryIndices[0] + movementOffset + i, movedEntries.get(i));
    }

    checkForConflicts();
    fireTableDataChanged();
    return true;
  }

  /**
   * Add sorting support to the implementing subclasses.
   * If sorting was requested to be in descending order, the comparator is wrapped to reverse its order.
   */
  protected void sortModelData(int sortIndex, boolean ascending)
  {
    if (!ascending)
    {
      // No conflict check follows, because conflict flags live on the entries and move with them
      // when the list is reordered.
      Collections.sort(getRows(), new ReverseComparator(this, getComparator(sortIndex)));
    }
    else
    {
      Collections.sort(getRows(), getComparator(sortIndex));
    }

    fireTableDataChanged();
  }

  /**
   * Return the comparator for the given sort index.
   */
  protected abstract Comparator getComparator(int sortIndex);



  // **************************************************************************
  // ConflictAwareTableModel METHODS
  // **************************************************************************

  /**
   * Returns if the given row and column index represent a cell that is conflict sensitive and internally set to
   * a conflicting state. If both of these conditions are met, the TableCellRenderer can display colored warnings.
   */
  @Override
  public boolean isConflicting(int rowIndex, int columnIndex)
  {
    if (isConflictColumn(columnIndex))
    {
      // Unlike getTableRow, an out-of-range row index throws here.
      return ((AbstractNITEntry) rows.get(rowIndex)).isConflict();
    }
    
    return false;
  }

  /**
   * Returns whether the given column index is a column that is checked by this ConflictAwareTableModel.
   */
  protected abstract boolean isConflictColumn(int columnIndex);

  /**
   * Checks all rows for duplicate TS id / ON id pairs,
   * then sets a "has conflicts" flag within the AbstractNITEntry.
   */
  protected void checkForConflicts()
  {
    // set for row references that are already in conflict
    HashSet conflictRows = new HashSet();

    Integer currentTsId;
    Integer currentOnId;
    // Every pair of rows is compared (O(n²)). Rows sharing both ids with any other row get true,
    // and all other rows are reset to false.
    for (int i = 0; i < rows.size(); i++)
    {
      // skip rows that have already been marked as conflicting
      if (!conflictRows.contains(i))
      {
        // A row skipped by the contains check was already set to true by an earlier partner, so
        // skipping it loses no flag.
        boolean currentHasConflict = false;

        // getTsId and getOnId must be non-null for every row, or equals throws.
        currentTsId = ((AbstractNITEntry) rows.get(i)).getTsId();
        currentOnId = ((AbstractNITEntry) rows.get(i)).getOnId();

        for (int j = i + 1; j < rows.size(); j++)
        {
          if (currentTsId.equals(((AbstractNITEntry) rows.get(j)).getTsId()) &&
              currentOnId.equals(((AbstractNITEntry) rows.get(j)).getOnId()))
          {
            currentHasConflict = true;
            conflictRows.add(j);
            ((AbstractNITEntry) rows.get(j)).setConflict(true);
          }
        }

        if (currentHasConflict)
        {
          ((AbstractNITEntry) rows.get(i)).setConflict(true);
        }
        else
        {
          ((AbstractNITEntry) rows.get(i)).setConflict(false);
        }
      }
    }
  }







}
