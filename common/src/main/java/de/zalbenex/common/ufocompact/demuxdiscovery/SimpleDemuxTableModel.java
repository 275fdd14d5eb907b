package de.zalbenex.common.ufocompact.demuxdiscovery;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.util.Demultiplexer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table of demultiplexers: group, serial number, comment and, if shown, the three network columns host,
 * port and netmask, always last. Built without a list it holds the last used Ethernet devices.
 */
public class SimpleDemuxTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;

    static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle("resource.i18n.demuxdiscovery"
            + ApplicationAdapter.getInstance().getLanguage());

    private static final String[] columnNames = {bundle.getString("demuxdiscovery.table.group"),
            bundle.getString("demuxdiscovery.table.serial"), bundle.getString("demuxdiscovery.table.comment"),
            bundle.getString("demuxdiscovery.table.ip"), bundle.getString("demuxdiscovery.table.port"),
            bundle.getString("demuxdiscovery.table.netmask")};

    /** Number of network columns at the end. */
    private static final int NETWORK_COLUMNS = 3;

    private final List<Demultiplexer> demultiplexers;

    private boolean ipColumnsVisible = true;

    /**
     * A model of a copy of the last used Ethernet devices.
     */
    public SimpleDemuxTableModel()
    {
        this(ApplicationAdapter.getInstance().getLastEthernetDevices());
    }

    /**
     * @param demultiplexers the rows, copied
     */
    public SimpleDemuxTableModel(List<? extends Demultiplexer> demultiplexers)
    {
        this.demultiplexers = new ArrayList<Demultiplexer>(demultiplexers);
    }

    public int getRowCount()
    {
        return this.demultiplexers.size();
    }

    public int getColumnCount()
    {
        return this.ipColumnsVisible ? columnNames.length : columnNames.length - NETWORK_COLUMNS;
    }

    @Override
    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public Object getValueAt(int row, int column)
    {
        final Demultiplexer demux = this.demultiplexers.get(row);
        final Object value;
        switch (column)
        {
            case 0:
                value = Integer.valueOf(demux.getGroupID());
                break;
            case 1:
                value = demux.getSerial();
                break;
            case 2:
                value = demux.getComment();
                break;
            case 3:
                value = demux.getHostNameOrIpAddress();
                break;
            case 4:
                value = demux.getHostNameOrIpAddress() == null ? null : Integer.valueOf(demux.getPort());
                break;
            default:
                value = demux.getNetmask();
                break;
        }
        return value == null ? "" : value;
    }

    /**
     * @param row the row
     * @return the demultiplexer shown in the row
     */
    public Demultiplexer getDemultiplexer(int row)
    {
        return this.demultiplexers.get(row);
    }

    /**
     * Appends a demultiplexer unless an equal one is shown already.
     * 
     * @param demultiplexer the demultiplexer
     * @return true if it was appended
     */
    public boolean addDemultiplexer(Demultiplexer demultiplexer)
    {
        if (this.demultiplexers.contains(demultiplexer))
            return false;
        this.demultiplexers.add(demultiplexer);
        fireTableRowsInserted(this.demultiplexers.size() - 1, this.demultiplexers.size() - 1);
        return true;
    }

    /**
     * @param row the row
     * @return the demultiplexer removed
     */
    public Demultiplexer removeDemultiplexer(int row)
    {
        final Demultiplexer removed = this.demultiplexers.remove(row);
        fireTableRowsDeleted(row, row);
        return removed;
    }

    /**
     * Removes every row.
     */
    public void removeAllDemultiplexers()
    {
        this.demultiplexers.clear();
        fireTableDataChanged();
    }

    /**
     * @return a copy of the rows
     */
    public List<Demultiplexer> getDemultiplexers()
    {
        return new ArrayList<Demultiplexer>(this.demultiplexers);
    }

    /**
     * Shows or hides the network columns. The column model of a table is left alone: the table adds or removes the
     * last three columns itself.
     * 
     * @param visible true to show host, port and netmask
     */
    public void setIPColumnsVisible(boolean visible)
    {
        this.ipColumnsVisible = visible;
        fireTableDataChanged();
    }
}
