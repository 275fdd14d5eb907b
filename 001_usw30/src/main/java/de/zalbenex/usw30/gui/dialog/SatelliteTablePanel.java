/*
 * Summarizes the satellites from the SatController singleton as table rows of name, position, and
 * digital and analog program counts shown as tv and radio pairs. loadSatellites groups satellites
 * by display name in a map of SatelliteEntry objects, sets each count from the size of a program
 * list classified by its first program, and turns the map into rows. The constructor then builds
 * the table over that model, adds sort header support and applies an initial sort on the name
 * column.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.table.SortButtonRenderer;
import de.zalbenex.common.swing.base.table.SortableTableHeaderListener;
import de.zalbenex.common.swing.base.table.SortableTableModel;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.SatProgram;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

final class SatelliteTablePanel extends JPanel
{
    private final String[] columnNames = {
            AboutDialog.bundle.getString("about.satellites.name"),
            AboutDialog.bundle.getString("about.satellites.position"),
            AboutDialog.bundle.getString("about.satellites.digital"),
            AboutDialog.bundle.getString("about.satellites.analog")
    };

    private SortableTableModel model;
    private final JTable table;

    public SatelliteTablePanel()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Must run before the JTable is created so the table sees the filled model and its four
        // columns exist for the loop below.
        loadSatellites();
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

    private void loadSatellites()
    {
        model = new SatelliteTableModel(this);
        final Iterator<Satellite> iter = SatController.getInstance().getAllSatellites()
                .iterator();
        // Keyed by display name, so satellites sharing one display name merge into a single entry
        // and row; HashMap order is arbitrary, so row order depends only on the later sort.
        final Map<String, SatelliteEntry> entries = new HashMap<>();

        while (iter.hasNext())
        {
            // Get all Satellites.
            final Satellite satellite = (Satellite) iter.next();
            SatelliteEntry entry = entries.get(satellite.getDisplayName());

            // Collect related Programlists for each Satellite.
            if (entry == null)
            {
                entry = new SatelliteEntry();
                entry.name = satellite.getName();
                entries.put(satellite.getDisplayName(), entry);
            }

            final Iterator<List<SatProgram>> plIter = satellite.getProgramLists()
                    .iterator();

            // Each list's size overwrites the matching count instead of adding to it, so when two
            // lists fall into the same category, even across merged satellites, the last one's
            // size remains.
            while (plIter.hasNext())
            {
                final List<SatProgram> programList = (List<SatProgram>) plIter
                        .next();

                // Empty lists are skipped and so leave their count at zero; a non-empty list is
                // classified as a whole by its first program's media type and transmission mode.
                if (!programList.isEmpty())
                {
                    final SatProgram program = (SatProgram) programList.get(0);
                    // Count Programs in the Programlist.
                    if (program.getMediaType().equals(
                            ISatelliteConstants.MediaType.TV))
                    {
                        // Any media type other than TV falls into the radio counts below; for
                        // example, a 120-program list whose first program is an analog TV program
                        // sets analogTvCount to 120.
                        if (program.getTransmissionMode().equals(
                                ISatelliteConstants.TransmissionMode.Analog))
                            entry.analogTvCount = programList.size();
                        else
                            entry.digitalTvCount = programList.size();
                    }
                    else if (program.getTransmissionMode().equals(
                            ISatelliteConstants.TransmissionMode.Analog))
                        entry.analogRadioCount = programList.size();
                    else
                        entry.digitalRadioCount = programList.size();
                }
            }
        }

        final Iterator<String> entriesIter = entries.keySet().iterator();
        // One row per distinct display name, four columns each.
        final Object[][] objects = new Object[entries.size()][4];
        int count = 0;

        // Create Array to be placed in the Table.
        while (entriesIter.hasNext())
        {
            final String key = (String) entriesIter.next();
            final SatelliteEntry entry = entries.get(key);
            // Position is cut from the display name by skipping the name plus two characters and
            // dropping the last character: for key "SatA (19.2E)" and name "SatA", substring(6,
            // 11) yields "19.2E". A display name shorter than the name plus three characters makes
            // substring throw.
            final String position = key.substring(entry.name.length() + 2, key
                    .length() - 1);

            // Add a new entry to the Table.
            final Object[] row = new Object[4];
            row[0] = entry.name; // Sat Name
            row[1] = position; // Sat Position
            // Counts are joined into text such as "85 / 40", matching the String column class; row
            // slot 3 holds the analog pair in the same form.
            row[2] = entry.digitalTvCount + " / " + entry.digitalRadioCount; // tv / radio
            row[3] = entry.analogTvCount + " / " + entry.analogRadioCount;

            objects[count++] = row;
        }
        // Header names come from columnNames, so their order must match row slots 0 to 3.
        model.setDataVector(objects, columnNames);
    }
}
