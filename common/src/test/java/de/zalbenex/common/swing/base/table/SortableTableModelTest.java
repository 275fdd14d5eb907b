/*
 * Builds a JTable over a SortableTableModel with three rows, puts one SortButtonRenderer on every
 * column header and sends synthetic header presses to a SortableTableHeaderListener. It then reads
 * the model row by row to see the order. The first press on a column sorts ascending, a second
 * press on it sorts descending, and a different column starts ascending again. The second test
 * shows that setValueAt and removeRows address rows in sorted order, and that the order is only
 * computed again by refreshSorting.
 */
package de.zalbenex.common.swing.base.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Sorting of a {@link SortableTableModel} through the header listener, and row removal in sorted
 * order.
 */
class SortableTableModelTest {

    private SortableTableModel model;
    private JTableHeader header;
    private SortableTableHeaderListener listener;

    @BeforeEach
    void setUp() {
        model = new SortableTableModel() {
            @Override
            public Class<?> getColumnClass(final int column) {
                // Declaring Integer for the number column makes it sort numerically; compared as
                // strings, "10" would come before "2".
                return column == 0 ? String.class : Integer.class;
            }
        };
        model.setDataVector(new Object[][] { { "b", 10 }, { "c", 2 }, { "a", 7 } }, new Object[] { "name", "number" });
        final JTable table = new JTable(model);
        final SortButtonRenderer renderer = new SortButtonRenderer();
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setHeaderRenderer(renderer);
        }
        header = table.getTableHeader();
        listener = new SortableTableHeaderListener(header, renderer);
    }

    private void pressHeader(final int column) {
        // A point five pixels inside the column's header rectangle, so the press maps to that
        // column.
        final int x = header.getHeaderRect(column).x + 5;
        // One event serves as both press and release; y = 5 lies within the header, and the click
        // count is 1.
        final MouseEvent press = new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, x, 5, 1, false);
        listener.mousePressed(press);
        listener.mouseReleased(press);
    }

    private String column(final int col) {
        final StringBuilder values = new StringBuilder();
        for (int row = 0; row < model.getRowCount(); row++) {
            values.append(model.getValueAt(row, col)).append(' ');
        }
        // Values joined by single spaces, for example "c a b"; trim drops the trailing space.
        return values.toString().trim();
    }

    @Test
    void headerPressSortsAscendingThenDescending() {
        pressHeader(1);
        assertEquals("2 7 10", column(1), "numbers sort numerically");
        // Sorted by number as 2, 7, 10, the names follow their rows as c, a, b.
        assertEquals("c a b", column(0), "rows move as a whole");
        pressHeader(1);
        assertEquals("10 7 2", column(1));
        pressHeader(0);
        assertEquals("a b c", column(0), "another column starts ascending");
    }

    @Test
    void setValueAndRemoveRowsUseViewRows() {
        pressHeader(0);
        // After sorting by name, row 0 holds "a", and setting "z" changes that row in place
        // without sorting again.
        model.setValueAt("z", 0, 0);
        assertEquals("z b c", column(0));
        // Row 1 in sorted order is "b" with 10; removing it leaves z with 7 and c with 2, still in
        // the old order.
        model.removeRows(new int[] { 1 });
        assertEquals("z c", column(0), "removing keeps the sorted order");
        assertEquals("7 2", column(1));
        model.refreshSorting();
        // refreshSorting sorts again by the current names, so "z" moves behind "c".
        assertEquals("c z", column(0));
    }
}
