package de.zalbenex.usw30.common;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table cell renderer which determines the background color depending on whether the table model reports a cell as
 * conflicting or not.
 */
final class ConflictColorRenderer extends DefaultTableCellRenderer
{
    /** cell color for normal cells without conflicting */
    private Color normalColor;
    /** cell color for conflicting cells */
    private Color conflictColor;
    /** cell color for selected conflicting cells */
    private Color selectedConflictColor;

    /**
     * Creates a new <code>ConflictColorRenderer</code>
     * 
     * @param table
     *            table builder where this renderer is in use
     * @param normalColor
     *            color of normal, none conflicting cells
     * @param conflictColor
     *            color of conflicting cells
     * @param selectedConflictColor
     *            color of selected conflicting cells
     */
    public ConflictColorRenderer(TableBuilder table, Color normalColor, Color conflictColor,
            Color selectedConflictColor)
    {
        this.normalColor = normalColor;
        this.conflictColor = conflictColor;
        this.selectedConflictColor = selectedConflictColor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     * java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object cellValue, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        // The super call sets the default foreground, background and selection colors; only the
        // background is changed below. Clearing the stored unselected background first lets the super call
        // fall back to the table's background instead of a color applied for an earlier cell.
        setBackground(null);
        Component rendererComponent = super.getTableCellRendererComponent(table, cellValue, isSelected, hasFocus, row,
                column);

        // This local shadows the field of the same name; the field is reached as
        // this.conflictColor.
        Color conflictColor;
        TableModel model = table.getModel();
        // Models that are not conflict-aware keep the default renderer colors unchanged.
        if (model instanceof TableBuilder.ConflictAwareTableModel)
        {
            conflictColor = null;
            if (isSelected)
            {
                // A selected cell gets a custom color only when it conflicts; a selected normal
                // cell keeps the table's selection color.
                conflictColor = conflictColorFor((TableBuilder.ConflictAwareTableModel) model, row, column);
                if (conflictColor != null)
                {
                    // The test uses equals, so if normalColor equals conflictColor, every selected
                    // cell in columns 1 and 2 gets selectedConflictColor.
                    if (conflictColor.equals(this.conflictColor))
                    {
                        conflictColor = selectedConflictColor;
                    }
                    else
                    // cell is not conflicting
                    {
                        // default selected table coloring expected
                        conflictColor = null;
                    }
                }
            }
            else
            {
                conflictColor = conflictColorFor((TableBuilder.ConflictAwareTableModel) model, row, column);
            }
            // null means the background set by the super call stays as it is.
            if (conflictColor != null)
            {
                rendererComponent.setBackground(conflictColor);
            }
        }

        return rendererComponent;
    }

    /**
     * Deetrmines the color of a table cell depending on whether the underlying table model reports a conflict for this
     * cell or not. Only the columns 1 and 2 are colored.
     * 
     * @param model
     *            model to ask for conflicting cells
     * @param row
     *            row of table cell which is going to be rendered
     * @param column
     *            column of table cell which is going to be rendered
     * @return background color to apply to the rendered cell or <code>null</code>
     */
    private Color conflictColorFor(TableBuilder.ConflictAwareTableModel model, int row, int column)
    {
        Color color = null;
        // These are view column indices as passed by JTable, so moving columns changes which ones
        // are colored; isConflicting gets the same indices.
        if (column == 1 || column == 2)
        {
            if (model.isConflicting(row, column))
            {
                color = conflictColor;
            }
            else
            {
                color = normalColor;
            }
        }

        return color;
    }
}
