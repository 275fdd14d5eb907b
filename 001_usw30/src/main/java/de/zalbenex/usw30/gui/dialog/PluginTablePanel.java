/*
 * Lists the channel units of the PluginController singleton in a read-only sortable table with
 * name, hex type and version columns. The constructor first fills the model through loadPlugins,
 * then builds the JTable over it, installs the sort header renderer and mouse listener, and
 * finally applies an initial sort on the name column.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.table.SortButtonRenderer;
import de.zalbenex.common.swing.base.table.SortableTableHeaderListener;
import de.zalbenex.common.swing.base.table.SortableTableModel;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

final class PluginTablePanel extends JPanel
{
    private final String[] columnNames = {
            AboutDialog.bundle.getString("about.plugins.name"),
            AboutDialog.bundle.getString("about.plugins.type"),
            AboutDialog.bundle.getString("about.plugins.version")
    };

    /**
     * Assigned inside loadPlugins rather than at declaration, which is why it cannot be final.
     */
    private SortableTableModel model;
    private final JTable table;

    public PluginTablePanel()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Must run before the JTable is created so the table sees the filled model and its three
        // columns exist for the loop below.
        loadPlugins();
        table = new JTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);

        final JScrollPane scroller = new JScrollPane(table);
        scroller.getViewport().setBackground(Color.WHITE);
        scroller.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5), scroller
                        .getBorder()));
        scroller
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        add(scroller);

        final SortButtonRenderer renderer = new SortButtonRenderer();
        // This local shadows the model field, so the sort call at the end reaches the table model
        // through this.model.
        final TableColumnModel model = table.getColumnModel();
        final int n = columnNames.length;

        // The column count comes from columnNames, matching the three slots each row fills in
        // loadPlugins.
        for (int i = 0; i < n; i++)
        {
            model.getColumn(i).setHeaderRenderer(renderer);
            model.getColumn(i).setMinWidth(80);
            model.getColumn(i).setPreferredWidth(125);
        }

        final JTableHeader header = table.getTableHeader();
        header.addMouseListener(new SortableTableHeaderListener(header, renderer));
        this.model.sortByColumn(0, true);
    }

    private void loadPlugins()
    {
        model = new PluginTableModel(this);
        // Copies the controller's collection into a list, so the array size and the iteration both
        // come from the same snapshot.
        final List units = new ArrayList<>(
                PluginController.getInstance().getChannelUnits());
        final Iterator iter = units.iterator();
        Object[][] objects = new Object[units.size()][3];
        int i = 0;
        while (iter.hasNext())
        {
            final ChannelUnit unit = (ChannelUnit) iter.next();
            final Object[] row = new Object[3];
            row[0] = unit.getName();
            // The type is turned into a hex string, keeping this column consistent with the String
            // column class the model reports.
            row[1] = HexCodeUtility.toString(unit.getType(), 2, true);
            row[2] = unit.getVersion();
            objects[i++] = row;
        }
        // Header names come from columnNames, so their order must match row slots 0 to 2.
        model.setDataVector(objects, columnNames);
    }
}
