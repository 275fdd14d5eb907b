/*
 * Paints the bouquet and program cells of the search results table green when their text matches
 * the search pattern. The constructor reads the pattern, the case-sensitivity check box and the
 * scope check boxes once. A renderer therefore keeps the settings from the moment it was built,
 * and updateTableCellRenderer builds a new one on each call. Each render first restores the normal
 * or selection background, then switches to the plain or selected highlight colour on a match.
 */
package de.zalbenex.usw30.gui.view;

import de.zalbenex.usw30.common.RegExHelper;

import java.awt.Component;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class implements a cell renderer to highlight if needed.
 */
final class HighlightCellRenderer extends DefaultTableCellRenderer {

    private final Pattern pattern;

    private final boolean caseSensitive;

    private final boolean programsOn;

    private final boolean bouquetsOn;

    private final RegExHelper regExHelper = new RegExHelper();

    /**
     * Creates a new renderer.
     * 
     * @param dialog The dialog
     * @param pattern
     *            The pattern
     */
    public HighlightCellRenderer(final SearchProgramBouquetDialog dialog, final Pattern pattern) {
        this.pattern = pattern;
        // Read only here, so toggling the check boxes later has no effect on this instance.
        this.caseSensitive = dialog.caseSensitiveCheckBox.isSelected();
        programsOn = dialog.programsCheckBox.isSelected();
        bouquetsOn = dialog.bouquetsCheckBox.isSelected();
    }

    /*
     * @see
     * javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent
     * (javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public final Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // The base renderer hands back this same component for every cell. The background must be
        // reset on each call, or a highlight would carry over to cells painted later.
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (isSelected) {
            c.setBackground(table.getSelectionBackground());
        } else {
            c.setBackground(table.getBackground());
        }
        // column 1 holds the bouquet, column 2 the program
        if ((column == 1) && bouquetsOn || (column == 2)
                && programsOn) {
            // The cast requires columns 1 and 2 to hold Strings.
            String string = (String) value;
            if (regExHelper.matches(pattern, string, caseSensitive)) {
                if (isSelected) {
                    c.setBackground(SearchProgramBouquetDialog.HIGHLIGHT_SELECTED_COLOR);
                } else {
                    c.setBackground(SearchProgramBouquetDialog.HIGHLIGHT_COLOR);
                }
            }
        }
        return c;
    }
}
