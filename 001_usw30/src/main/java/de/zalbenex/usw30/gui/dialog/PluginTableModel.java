/*
 * Read-only model: every cell reports itself not editable and every column reports String as its
 * class; the panel argument is not stored.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.table.SortableTableModel;

final class PluginTableModel extends SortableTableModel
{
    PluginTableModel(final PluginTablePanel panel)
    {
    }

    @Override
    public final boolean isCellEditable(final int row, final int col)
    {
        return false;
    }

    @Override
    public final Class getColumnClass(final int col)
    {
        return String.class;
    }
}
