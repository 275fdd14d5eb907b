package de.zalbenex.common.swing.base.table;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Table header renderer that draws each column title as a button, with an arrow on the sorted
 * column.
 * <p>
 * The renderer keeps the sort state of one (view) column: {@link #setSelectedColumn(int)} selects a
 * column with state {@link #DOWN} (ascending) and toggles between {@link #DOWN} and {@link #UP}
 * (descending) when the same column is selected again. The pressed column is drawn pushed in.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    /** State of a column that is not sorted */
    public static final int NONE = 0;

    /** State of the column sorted ascending (values grow downwards) */
    public static final int DOWN = 1;

    /** State of the column sorted descending */
    public static final int UP = 2;

    /** Size of the sort arrow */
    private static final int ARROW_SIZE = 8;

    /** The view column drawn pushed in, -1 for none */
    private int pressedColumn = -1;

    /** The sorted view column, -1 for none */
    private int selectedColumn = -1;

    /** Sort state of the selected column */
    private int selectedState = NONE;

    /**
     * Creates a renderer with no column sorted.
     */
    public SortButtonRenderer() {
        setMargin(new Insets(0, 2, 0, 2));
        setHorizontalTextPosition(SwingConstants.LEFT);
        setFocusable(false);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        setText(value == null ? "" : value.toString());
        final JTableHeader header = table == null ? null : table.getTableHeader();
        if (header != null) {
            setFont(header.getFont());
        } else {
            setFont(UIManager.getFont("TableHeader.font"));
        }
        final int state = getState(column);
        setIcon(state == NONE ? null : new ArrowIcon(state == DOWN));
        final boolean pressed = column == pressedColumn;
        getModel().setPressed(pressed);
        getModel().setArmed(pressed);
        return this;
    }

    /**
     * Draws the given view column pushed in; -1 draws none.
     */
    public void setPressedColumn(final int column) {
        pressedColumn = column;
    }

    /**
     * Makes the given view column the sorted one: a newly selected column becomes {@link #DOWN},
     * the already selected column toggles between {@link #DOWN} and {@link #UP}. Negative columns are
     * ignored.
     */
    public void setSelectedColumn(final int column) {
        if (column < 0) {
            return;
        }
        if (column == selectedColumn && selectedState == DOWN) {
            selectedState = UP;
        } else {
            selectedState = DOWN;
        }
        selectedColumn = column;
    }

    /**
     * @return {@link #DOWN} or {@link #UP} for the sorted view column, {@link #NONE} for any other
     */
    public int getState(final int column) {
        return column == selectedColumn ? selectedState : NONE;
    }

    /**
     * Small filled triangle pointing down or up.
     */
    private static final class ArrowIcon implements Icon {

        private final boolean down;

        ArrowIcon(final boolean down) {
            this.down = down;
        }

        @Override
        public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
            g.setColor(c.isEnabled() ? c.getForeground() : UIManager.getColor("Button.disabledText"));
            final int half = ARROW_SIZE / 2;
            final int top = y + (ARROW_SIZE - half) / 2;
            final int[] xs = { x, x + ARROW_SIZE, x + half };
            final int[] ys = down ? new int[] { top, top, top + half } : new int[] { top + half, top + half, top };
            g.fillPolygon(xs, ys, 3);
        }

        @Override
        public int getIconWidth() {
            return ARROW_SIZE;
        }

        @Override
        public int getIconHeight() {
            return ARROW_SIZE;
        }
    }
}
