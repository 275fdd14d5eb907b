/*
 * Read-only, sortable table model listing LCN entries whose number is not above zero, with one row
 * of name, TS id, ON id and SID for each entry. The entries are kept in lcnEntries in model order.
 * The row vectors are kept in the inherited data vector, and the code relies on the two lists
 * staying aligned by position. The inherited indexMap turns a sorted view row into that position,
 * so every lookup, removal and refresh goes through it. Ids appear as 4-digit hex strings or as
 * Integers, depending on the wizard's hex flag as captured in displayHex.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.table.SortableTableModel;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class UnassignedLCNTableModel extends SortableTableModel {

    private static final Logger logger = Logger.getLogger(UnassignedLCNTableModel.class);

    /**
     * The language preference is appended to each bundle name once, when the class loads.
     */
    private static final ZalbenexResourceBundle nitBundle = ZalbenexResourceBundle
	.createResourceBundle("de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());

    private static final ZalbenexResourceBundle channelUnitBundle = ZalbenexResourceBundle
	.createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
			      + GeneralPrefs.getInstance().getLanguage());

    /**
     * The index sets are iterated in this comparator's order while entries are removed from
     * lcnEntries by position. A higher index must therefore come first, or later removals would
     * hit entries that have already shifted.
     */
    private static final Comparator<Integer> indexComparator = new ReverseIntegerComparator();

    /**
     * setTableRows, addTableRow and the update and convert code index cells by this order: 0 name,
     * 1 TS id, 2 ON id, 3 SID.
     */
    private static final String[] columnNames = new String[] {
	channelUnitBundle.getString("programfilter.name"),
	nitBundle.getString("nit.wizard.table.tsid"),
	nitBundle.getString("nit.wizard.table.onid"),
	channelUnitBundle.getString("programfilter.id")
    };

    private final List<LCNEntry> lcnEntries = new ArrayList<LCNEntry>();
    /**
     * Records the format the current cells were built with. fireTableDataChanged compares it with
     * the manager's flag to detect a switch.
     */
    private boolean displayHex = true;

    public UnassignedLCNTableModel() {
	setColumnIdentifiers(columnNames);
	displayHex = NITWizardManager.getInstance().isDisplayHex();
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
	// Should never happen since we have disabled editing of this table alltogether
	logger.error("UnassignedLCNTableModel.setValueAt(...): Not supported!");
    }

    /**
     * Replaces all rows and re-reads the hex flag. A null collection gives an empty table. An
     * entry with a number above 0 is logged and skipped, so numbers 0, 5 and -1 yield two rows.
     */
    @SuppressWarnings("unchecked")
    public void setTableRows(Collection entries) {
	lcnEntries.clear();
	displayHex = NITWizardManager.getInstance().isDisplayHex();

	if (null != entries) {
	    for (Iterator iter = entries.iterator(); iter.hasNext();) {
		final LCNEntry entry = (LCNEntry)iter.next();
		final int number = entry.getNumber();
		if (number > 0) {
		    logger.error("UnassignedLCNTableModel.setTableRows(...): Found an assigned LCN entry: "
                    + entry.toString());
		} else {
		    lcnEntries.add(entry);
		}
	    }
	}

	Object[][] rows = new Object[lcnEntries.size()][];
	for (int i = 0; i < lcnEntries.size(); i++) {
	    Object[] row = new Object[columnNames.length];
	    rows[i] = row;
	    final LCNEntry entry = (LCNEntry)lcnEntries.get(i);

	    row[0] = entry.getName();
	    row[1] = displayHex ? HexCodeUtility.toString(entry.getTsId(), 4, false) : Integer.valueOf(entry.getTsId());
	    row[2] = displayHex ? HexCodeUtility.toString(entry.getOnId(), 4, false) : Integer.valueOf(entry.getOnId());
	    row[3] = displayHex ? HexCodeUtility.toString(entry.getSid(), 4, false) : Integer.valueOf(entry.getSid());
	}
	setDataVector(rows, columnNames);
    }

    /**
     * Marks the entry unassigned by setting its number to 0, appends it to both lists and then
     * re-sorts the view.
     */
    public void addTableRow(LCNEntry entry) {
	entry.setNumber(0);

	Object[] row = new Object[columnNames.length];
	row[0] = entry.getName();
	row[1] = displayHex ? HexCodeUtility.toString(entry.getTsId(), 4, false) : Integer.valueOf(entry.getTsId());
	row[2] = displayHex ? HexCodeUtility.toString(entry.getOnId(), 4, false) : Integer.valueOf(entry.getOnId());
	row[3] = displayHex ? HexCodeUtility.toString(entry.getSid(), 4, false) : Integer.valueOf(entry.getSid());
	lcnEntries.add(entry);
	addRow(row);

	refreshSorting();
    }

    /**
     * Takes view rows. Any row out of range aborts the call before anything is removed. Each row
     * is mapped to its model index through indexMap, and duplicates collapse in the set. For
     * example, view rows {0, 2} mapping to model indices 3 and 1 remove entry 3 and then entry 1.
     */
    public void removeTableRows(int[] rows) {
	final Set<Integer> indices = new TreeSet<Integer>(indexComparator);
	for (int i = 0; i < rows.length; i++) {
	    final int row = rows[i];
	    if ((row < 0) || (row >= lcnEntries.size())) {
		logger.error("UnassignedLCNTableModel.freeTableRow(...): Invalid row index: " + row);
		return;
	    }
	    final int index;
	    if ((null != indexMap) && (row < indexMap.length)) {
		index = indexMap[row].getIndex();
	    } else {
		index = row;
	    }
	    indices.add(index);
	}
	removeRows(rows);

	for (Iterator<Integer> iter = indices.iterator(); iter.hasNext();) {
	    lcnEntries.remove(iter.next().intValue());
	}

	refreshSorting();
    }

    /**
     * Collects the view rows whose entry is contained, by equals, in the NIT entry's LCN list, and
     * removes them through removeTableRows. It returns false when nothing matches.
     */
    @SuppressWarnings("unchecked")
    public boolean removeLcnEntriesForNitEntry(AbstractNITEntry nitEntry) {
	final List<LCNEntry> entries = nitEntry.getLcnEntries();
	final Set<Integer> indices = new TreeSet<Integer>(indexComparator);
	for (int i = 0; i < lcnEntries.size(); i++) {
	    final int idx;
	    if ((null != indexMap) && (i < indexMap.length)) {
		idx = indexMap[i].getIndex();
	    } else {
		idx = i;
	    }

	    final LCNEntry entry = (LCNEntry)lcnEntries.get(idx);
	    if (entries.contains(entry)) {
		indices.add(i);
	    }
	}
	if (indices.isEmpty()) {
	    return false;
	}
	final int[] rows = new int[indices.size()];
	int i = 0;
	for (Iterator iter = indices.iterator(); iter.hasNext();) {
	    Integer index = (Integer)iter.next();
	    rows[i++] = index.intValue();
	}

	removeTableRows(rows);
	return true;
    }

    /**
     * Maps a view row to its entry. An out-of-range row is logged and gives null.
     */
    public LCNEntry getTableRow(int row) {
	if ((row < 0) || (row >= lcnEntries.size())) {
	    logger.error("UnassignedLCNTableModel.getTableRow(...): Invalid row index: " + row);
	    return null;
	}

	final int index;
	if ((null != indexMap) && (row < indexMap.length)) {
	    index = indexMap[row].getIndex();
	} else {
	    index = row;
	}
	return (LCNEntry)lcnEntries.get(index);
    }

    /**
     * Returns a new list in model order, so changes to the list do not reach the model. The
     * entries themselves are shared.
     */
    public List getTableRows() {
	final ArrayList copy = new ArrayList<LCNEntry>();
	copy.addAll(lcnEntries);
	return copy;
    }

    public boolean isCellEditable(int row, int column) {
	// Disabled editing since the LCN entries must not be edited
        return false;
    }

    /** Set data type for cells of each column: (necessary for sorting of numbers in table) */
    @SuppressWarnings("unchecked")
    @Override
    public Class getColumnClass(int column) {
        // The name column is always text. Ids are Strings in hex mode and Integers otherwise, so
        // they sort numerically only in decimal mode.
        if ((column == 0) || (displayHex)) {
            return String.class;
        }
        return Integer.class;
    }

    /**
     * Before notifying listeners, rebuilds the cells of the given view rows from their entries, so
     * changes to the LCNEntry objects become visible. If either bound lies outside 0..size-1, the
     * call logs and returns without notifying anyone.
     */
    public void fireTableRowsUpdated(int firstRow, int lastRow) {
	if ((firstRow < 0) || (firstRow >= lcnEntries.size())) {
	    logger.error("UnassignedLCNTableModel.fireTableRowsUpdated(...): Invalid first row index: " + firstRow);
	    return;
	}
	if ((lastRow < 0) || (lastRow >= lcnEntries.size())) {
	    logger.error("UnassignedLCNTableModel.fireTableRowsUpdated(...): Invalid last row index: " + lastRow);
	    return;
	}

	List dataVector = getDataVector();
	if (null != dataVector) {
	    for (int i = firstRow; i <= lastRow; i++) {
		final int index;
		if ((null != indexMap) && (i < indexMap.length)) {
		    index = indexMap[i].getIndex();
		} else {
		    index = i;
		}

		List row = (List)dataVector.get(index);
		LCNEntry entry = (LCNEntry)lcnEntries.get(index);

		row.set(0, entry.getName());
		row.set(1, displayHex ? HexCodeUtility
		    .toString(entry.getTsId(), 4, false)
			    : Integer.valueOf(entry.getTsId()));
		row.set(2, displayHex ? HexCodeUtility
		    .toString(entry.getOnId(), 4, false)
			    : Integer.valueOf(entry.getOnId()));
		row.set(3, displayHex ? HexCodeUtility
		    .toString(entry.getSid(), 4, false)
			    : Integer.valueOf(entry.getSid()));
	    }
	    refreshSorting();
	}

	super.fireTableRowsUpdated(firstRow, lastRow);
    }

    /**
     * The id cells are converted in place only when the manager's flag differs from displayHex.
     * Listeners are notified in every case.
     */
    @SuppressWarnings("unchecked")
    public void fireTableDataChanged() {
	if (NITWizardManager.getInstance().isDisplayHex() != displayHex) {
	    displayHex = NITWizardManager.getInstance().isDisplayHex();

        List dataVector = getDataVector();
        if (null != dataVector) {
            if (displayHex) {
                for (Iterator iter = dataVector.iterator(); iter.hasNext();) {
                    final List row = (List)iter.next();
                    // These cells must hold Integers, as built while displayHex was false; any
                    // other type throws ClassCastException.
                    row.set(1, HexCodeUtility.toString(((Integer)row.get(1)).intValue(), 4, false));
                    row.set(2, HexCodeUtility.toString(((Integer)row.get(2)).intValue(), 4, false));
                    row.set(3, HexCodeUtility.toString(((Integer)row.get(3)).intValue(), 4, false));
                }

            }
            else
            {
                for (Iterator iter = dataVector.iterator(); iter.hasNext();) {
                    final List row = (List)iter.next();
                    // A cell that fails to parse keeps its text, for example "001A" becomes 26
                    // while an unreadable string stays a String.
                    final int originalTsId = parseHex((String)row.get(1));
                    if (originalTsId >= 0) {
                        row.set(1, originalTsId);
                    }
                    final int originalOnId = parseHex((String)row.get(2));
                    if (originalOnId >= 0) {
                        row.set(2, originalOnId);
                    }
                    final int originalSid = parseHex((String)row.get(3));
                    if (originalSid >= 0) {
                        row.set(3, originalSid);
                    }
                }
            }
            refreshSorting();
        }
	}

	super.fireTableDataChanged();
    }

    /** Parses a hex code string and returns an int. Returns -1 if parsing the hex code failed. */
    private static int parseHex(String hexCode) {
	final String code;
	// Only a lowercase "0x" prefix is stripped, so "0x1F" and "1F" both give 31, while "0X1F"
	// fails and gives -1.
	if (hexCode.startsWith("0x")) {
	    code = hexCode.substring("0x".length());
	} else {
	    code = hexCode;
	}

	try {
	    return Integer.parseInt(code, 16);
	}
	catch (NumberFormatException nfe) {
	    //Ignore
	}
	return -1;
    }

}
