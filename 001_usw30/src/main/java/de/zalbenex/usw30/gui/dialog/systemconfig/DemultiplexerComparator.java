package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Sorts by group ID, then sort key, then serial.
 */
final class DemultiplexerComparator implements Serializable, Comparator
{
    /**
     * Sortierung nach Gruppen-ID, dann nach Sortierschluessel und zuletzt
     * nach Seriennummer.
     * 
     * @param o1 Demux1.
     * @param o2 Demux2.
     * @return Vergleichswert fuer die Einordnung der beiden Demuxe.
     */
    @Override
	public final int compare(final Object o1, final Object o2)
    {
        ConfigurableDemultiplexer d1 = (ConfigurableDemultiplexer) o1;
        ConfigurableDemultiplexer d2 = (ConfigurableDemultiplexer) o2;

        // Differences of ints decide each level. Serial is only compared when group and sort key
        // are both equal.
        int res = d1.getGroupID() - d2.getGroupID();
        if (res == 0)
        {
            res = d1.getSortKey() - d2.getSortKey();
            if (res == 0)
            {
                res = d1.getSerial().compareTo(d2.getSerial());
            }
        }
        return res;
    }
}
