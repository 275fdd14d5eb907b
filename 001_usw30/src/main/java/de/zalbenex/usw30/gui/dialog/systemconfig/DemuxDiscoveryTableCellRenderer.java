package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** 
 * A cell renderer for the demultiplexer discovery table.
 */
public class DemuxDiscoveryTableCellRenderer
    extends DefaultTableCellRenderer
    {

    /** the background color for values up to 15. */
    private static final Color okColor = new Color(0.0f, 136 / 255f, 0.0f);

    /** the background color for values above 15. */
    private static final Color errorColor = new Color(189 / 255f, 0.0f, 0.0f);



    /* (non-Javadoc)
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
        // default
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

        // Only column 2 is coloured. Rows below 0 are skipped.
        if (col == 2 && row >= 0)
            {
            // A value that cannot be parsed, or that is neither a String nor an Integer, stays at
            // -1. It is then shown in the ok colour.
            int maxDrop = -1;
            if (value instanceof String)
                {
                try
                    {
                    maxDrop = Integer.parseInt((String) value);
                    }
                catch (NumberFormatException e)
                    {
                    maxDrop = -1;
                    }
                }
            else if (value instanceof Integer)
                {
                maxDrop = ((Integer) value).intValue();
                }

            // The limit is inclusive: 15 shows green and 16 shows red.
            if (maxDrop <= 15)
                {
                // This background is set after the default rendering, so in this column it
                // replaces the selection highlight.
                c.setBackground(okColor);
                }
            else
                {
                c.setBackground(errorColor);
                }
            }

        // return the value cell of the component
        return c;
        }
    }
