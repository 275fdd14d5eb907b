/*
 * Renders table cells with the table's selection colors when selected. Otherwise it picks one of
 * two backgrounds per row: the warning color when the row's LCNEntry has a non-empty warn message,
 * and the normal color when not.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.LCNEntry;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for tables with rows that have a WarnMessage.
 */
final class WarnColorCellRenderer extends DefaultTableCellRenderer {
	private final Color background;
	private final Color warnBackground;

	public WarnColorCellRenderer(final Color background, final Color warnBackground,
			final int alignement, final boolean isOpaque) {
		this.background = background;
		this.warnBackground = warnBackground;
		setHorizontalAlignment(alignement);
		setFocusable(true);
	}

	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			// The table's model must be an UnassignedLCNTableModel, or this cast throws
			// ClassCastException.
			final UnassignedLCNTableModel model = (UnassignedLCNTableModel) (table.getModel());
			Color bgColor;
			final LCNEntry entry = model.getTableRow(row);
			// A null entry, null message or empty message all give the normal background.
			if (entry != null && entry.getWarnMessage() != null
					&& entry.getWarnMessage().length() > 0) {
				bgColor = warnBackground;
			} else {
				bgColor = background;
			}
			setBackground(bgColor);
		}

		// The superclass fills in the value text and focus border on this same component.
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	}
}
