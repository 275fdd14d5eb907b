package de.zalbenex.common.swing.base.table;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A {@link DefaultTableModel} whose rows can be shown sorted by one column.
 * <p>
 * The data vector keeps the rows in the order they were added. Sorting only builds {@link #indexMap},
 * which maps each view row to its row in the data vector; {@link #getValueAt(int, int)},
 * {@link #setValueAt(Object, int, int)} and {@link #removeRows(int[])} take view rows. Rows beyond
 * the map (added after the last sort) are used as they are until {@link #refreshSorting()} or the
 * next sort. Values are compared by {@link #getColumnClass(int)}: numbers numerically, booleans
 * false first, strings by the locale's collator, other values by their natural order or text;
 * empty cells come first.
 */
public abstract class SortableTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * One entry of {@link SortableTableModel#indexMap}: the data vector row shown at a view row.
     */
    protected static final class Row {

        /** Row in the data vector */
        private final int index;

        Row(final int index) {
            this.index = index;
        }

        /**
         * @return the row in the data vector
         */
        public int getIndex() {
            return index;
        }
    }

    /** View row to data row; null while the model is unsorted */
    protected Row[] indexMap;

    /** Whether a sort column has been chosen */
    private boolean sorted;

    /** The model column sorted by */
    private int sortColumn;

    /** Sort direction */
    private boolean ascending;

    /**
     * Sorts the rows by the given model column and notifies the listeners.
     *
     * @param column    the model column to sort by
     * @param ascending true for ascending, false for descending order
     */
    public void sortByColumn(final int column, final boolean ascending) {
        this.sorted = true;
        this.sortColumn = column;
        this.ascending = ascending;
        buildIndexMap();
        fireTableDataChanged();
    }

    /**
     * Sorts the rows again by the current sort column and direction, so that changed and added rows
     * take their place. Does nothing while no sort column has been chosen.
     */
    public void refreshSorting() {
        if (sorted) {
            buildIndexMap();
            fireTableDataChanged();
        }
    }

    /**
     * Removes the given view rows. The remaining rows keep their order.
     *
     * @param rows the view rows to remove
     */
    public void removeRows(final int[] rows) {
        final int[] removed = Arrays.stream(rows).map(this::toDataRow).distinct().sorted().toArray();
        // Back to front, so every removal leaves the lower indices valid.
        for (int i = removed.length - 1; i >= 0; i--) {
            dataVector.removeElementAt(removed[i]);
        }
        if (indexMap != null) {
            final List<Row> kept = new ArrayList<Row>(indexMap.length);
            for (final Row row : indexMap) {
                final int pos = Arrays.binarySearch(removed, row.getIndex());
                if (pos < 0) {
                    // Each removed row below this one moves it up by one; -pos - 1 is their count.
                    kept.add(new Row(row.getIndex() + pos + 1));
                }
            }
            indexMap = kept.toArray(new Row[0]);
        }
        fireTableDataChanged();
    }

    /**
     * Replaces all rows and columns; an active sort is applied to the new rows.
     */
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void setDataVector(final Vector dataVector, final Vector columnIdentifiers) {
        indexMap = null;
        super.setDataVector(dataVector, columnIdentifiers);
        if (sorted) {
            buildIndexMap();
            fireTableDataChanged();
        }
    }

    /**
     * @return the value at the given view row and model column
     */
    @Override
    public Object getValueAt(final int row, final int column) {
        return super.getValueAt(toDataRow(row), column);
    }

    /**
     * Sets the value at the given view row and model column.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setValueAt(final Object value, final int row, final int column) {
        dataVector.elementAt(toDataRow(row)).setElementAt(value, column);
        fireTableCellUpdated(row, column);
    }

    /**
     * Maps a view row to its row in the data vector.
     */
    private int toDataRow(final int row) {
        return (indexMap != null && row < indexMap.length) ? indexMap[row].getIndex() : row;
    }

    /**
     * Builds {@link #indexMap} from the data vector order, sorted stably by the sort column.
     */
    @SuppressWarnings("rawtypes")
    private void buildIndexMap() {
        final int rowCount = dataVector.size();
        final Row[] map = new Row[rowCount];
        for (int i = 0; i < rowCount; i++) {
            map[i] = new Row(i);
        }
        if (sortColumn >= 0 && sortColumn < getColumnCount()) {
            final Comparator<Object> values = createValueComparator(getColumnClass(sortColumn));
            final int column = sortColumn;
            Comparator<Row> rows = new Comparator<Row>() {
                @Override
                public int compare(final Row r1, final Row r2) {
                    return values.compare(cell(r1.getIndex(), column), cell(r2.getIndex(), column));
                }

                private Object cell(final int dataRow, final int col) {
                    final Vector rowData = dataVector.elementAt(dataRow);
                    return col < rowData.size() ? rowData.elementAt(col) : null;
                }
            };
            if (!ascending) {
                rows = rows.reversed();
            }
            Arrays.sort(map, rows);
        }
        indexMap = map;
    }

    /**
     * Creates the comparator for the values of a column of the given class.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static Comparator<Object> createValueComparator(final Class<?> columnClass) {
        final Collator collator = Collator.getInstance();
        return new Comparator<Object>() {
            @Override
            public int compare(final Object o1, final Object o2) {
                if (o1 == null || o2 == null) {
                    return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
                }
                if (o1 instanceof Number && o2 instanceof Number && Number.class.isAssignableFrom(columnClass)) {
                    return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
                }
                if (o1 instanceof Boolean && o2 instanceof Boolean) {
                    return ((Boolean) o1).compareTo((Boolean) o2);
                }
                if (o1 instanceof String || o2 instanceof String || columnClass == String.class) {
                    return collator.compare(o1.toString(), o2.toString());
                }
                if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
                    return ((Comparable) o1).compareTo(o2);
                }
                return collator.compare(o1.toString(), o2.toString());
            }
        };
    }
}
