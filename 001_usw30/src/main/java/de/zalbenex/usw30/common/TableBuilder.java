package de.zalbenex.usw30.common;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This class contains some utility methods to define a GUI table and it's
 * columns properties with all in the application used renderers.
 */
public final class TableBuilder
{
    /**
     * The instance object used for single thread pattern.
     */
    private static TableBuilder instance;
    
    /**
     * The lock object used for single thread pattern.
     */
    private static final Object lock = new Object();

    /**
     * Returns the instance object used for single thread pattern.
     * @return the instance object
     */
    public static TableBuilder getInstance()
    {
        // Lazy creation under the lock, so concurrent first calls still create only one instance.
        synchronized (lock)
        {
            if (instance == null)
            {
                instance = new TableBuilder();
            }
            return instance;
        }
    }
    
    /**
     * Private Constructor to ensure access through {@link #getInstance()}.
     */
    private TableBuilder()
    {
        // nothing to do here
    }

    /**
     * Defines the graphical table sizes.
     * @param table The table to format
     * @param columnIndex The number of the column within the table
     * @param minWidth The minimum width of the column
     * @param setWidth The set width of the column
     * @param maxWidth The maximum width of the column
     * @param resizable Specifies if the column is resizable (true) or if
     * not (false)
     */
    public final void formatColumn(final JTable table,
                                   final int columnIndex,
                                   final int minWidth,
                                   final int setWidth,
                                   final int maxWidth,
                                   final boolean resizable)
    {
        // The column is looked up by its header name. If two columns share a name, the first one
        // is changed; an unknown name makes getColumn throw IllegalArgumentException.
        final TableColumn column = table
            .getColumn(table.getColumnName(columnIndex));

        // Minimum and maximum are set first, because setWidth and setPreferredWidth clamp into the
        // current range. In the other order the width could be clamped to stale limits.
        column.setMinWidth(minWidth);
        column.setMaxWidth(maxWidth);
        column.setWidth(setWidth);
        column.setPreferredWidth(setWidth);
        column.setResizable(resizable);
    }

    /**
     * Defines the graphical representation of the background and the
     * alignment of the text.
     * @param table Is the table that should be manipulated
     * @param columnIndex Is the column index
     * @param columnBackgroundColor Is the background color of the column
     * @param columnAlign Is the alignment
     * @param columnFocus Determines if the column can be focused 
     */
    public final void renderColumn(final JTable table,
        int columnIndex, final Color columnBackgroundColor,
        final int columnAlign, final boolean columnFocus)
    {
        // Each call creates a new renderer that replaces any renderer already set on the column.
        final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

        renderer.setBackground(columnBackgroundColor);
        renderer.setHorizontalAlignment(columnAlign);
        renderer.setFocusable(columnFocus);

        final TableColumn column = table.getColumn(table
            .getColumnName(columnIndex));
        column.setCellRenderer(renderer);
    }
    
    /**
     * Defines the graphical representation of the background and the
     * alignment of the text.
     * @param table Is the table that should be manipulated
     * @param columnIndex Is the column index
     * @param normalColor Is the background color of a normal cell
     * @param conflictColor Is the color of a conflicting cell
     * @param hasFocusColor Is the conflictColor of a conflicting cell which
     *            has the current focus
     * @param columnAlign Is the alignment
     * @param columnFocus Determines if the column can be focused
     */
    public final void renderColumn(final JTable table,
        int columnIndex, final Color normalColor, final Color conflictColor,
        final Color hasFocusColor, final int columnAlign, final boolean columnFocus)
    {
        // No single background is set here; the renderer picks one of the three colors for each
        // cell.
        final ConflictColorRenderer renderer = new ConflictColorRenderer(this, normalColor, conflictColor, hasFocusColor);

        renderer.setHorizontalAlignment(columnAlign);
        renderer.setFocusable(columnFocus);

        final TableColumn column = table.getColumn(table
            .getColumnName(columnIndex));
        column.setCellRenderer(renderer);
    }

    /**
     * Defines the graphical representation of the background and the
     * alignment of the text and the manuell used cell editor.
     * @param table Is the table that should be manipulated
     * @param columnIndex Is the column index
     * @param columnBackgroundColor Is the background color of the column
     * @param columnAlign Is the alignment
     * @param columnFocus Determines if the column can be focused 
     * @param digits the number of digits used as maximal limit for an input
     *            value.
     * @param decimala the number of decimal places included in the locale
     *            representation of the value. The decimala have to be
     *            included into the digits value.<br />
     *            For the display representation of "123,45600" we have to set
     *            the digits parameter 10 and the decimala parameter to 5.
     */    
    public final void renderLocalizedFloatColumn(final JTable table,
        int columnIndex, final Color columnBackgroundColor,
        final int columnAlign, final boolean columnFocus, 
        final int digits, final int decimala)
    {
        final LocalizedFloatRenderer renderer = new LocalizedFloatRenderer(this, digits, decimala);

        renderer.setBackground(columnBackgroundColor);
        renderer.setHorizontalAlignment(columnAlign);
        renderer.setFocusable(columnFocus);
        // Renderer and editor get the same digits and decimals, so edited values keep the format
        // they are displayed in.
        final LocalizedFloatCellEditor ce = new LocalizedFloatCellEditor(this, digits, decimala);
        final TableColumn column = table.getColumn(table
            .getColumnName(columnIndex));
        column.setCellRenderer(renderer);
        column.setCellEditor(ce);
    }

    /**
     * A simple interface to determine if a cell contains a conflicting value.
     * <p />
     * The grid is that there sometimes is the need, a user must not change a cell
     * value directly, but there is an CodeEditor external method which provides
     * additional data which is dependend the cell value. (e.g. satellite name)<br/>
     * In this sample the satellite name is only an examle name for an data location
     * at the internal systemvalue items. Normally the code editor fill other cells
     * based on the cell value (e.g. longitude, orbital position) But in some cases
     * such a computated value is not uniqly to the cell value and to show this, the
     * cell value have to be marked as conflicting.
     *
     */
    public interface ConflictAwareTableModel extends TableModel
    {
    
        /**
         * Returns true if the cell value at rowIndex column columnIndex
         * is one of the conflicting cell values.
         *
         * @param rowIndex the row whose value is to be queried
         * @param columnIndex the column whose value is to be queried
         * @return true if the cell value at rowIndex,columnIndex is
         *          one of the conflicting cell values.
         */
        public boolean isConflicting(final int rowIndex, final int columnIndex);
    
    }
}
