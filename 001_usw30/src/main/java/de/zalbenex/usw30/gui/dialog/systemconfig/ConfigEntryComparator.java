/*
 * Orders demultiplexer entries for display, first by channel number and then by name. When both
 * names are the "<unknown>" placeholder, it orders by description instead. The raw Comparator
 * entry point casts both arguments and delegates to the static comparison.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.io.Serializable;
import java.util.Comparator;

final class ConfigEntryComparator implements Serializable, Comparator
{
    private static int compareEntries(final DemultiplexerEntry d1, final DemultiplexerEntry d2)
    {
        // A channel that is not a decimal integer, including a null channel, counts as -1, so such
        // entries sort ahead of channel 0. Channels compare numerically: "2" against "10" gives 2
        // - 10 = -8, so "2" comes first, unlike string order.
        int c1;
        try
        {
            c1 = Integer.parseInt(d1.getChannel());
        }
        catch (NumberFormatException nfe)
        {
            c1 = -1;
        }
        int c2;
        try
        {
            c2 = Integer.parseInt(d2.getChannel());
        }
        catch (NumberFormatException nfe)
        {
            c2 = -1;
        }

        // Vergleich nach Kanalnummern
        int result = c1 - c2;
        if (result != 0)
        {
            return result;
        }

        String s1 = d1.getName();
        String s2 = d2.getName();

        // Descriptions break the tie only when both names are exactly "<unknown>"; any other pair
        // falls through to plain name comparison.
        if (s1.equals("<unknown>") && s1.equals(s2))
        {
            // Bei unbekannten Namen als zweites Kriterium nach der
            // Description sortieren.

            s1 = d1.getDescription();
            s2 = d2.getDescription();

            // A null description sorts ahead of a non-empty one by returning the negated length of
            // the other description; two nulls are equal.
            if (s1 == null)
            {
                if (s2 == null)
                {
                    return 0;
                }
                return -s2.length();
            }
            if (s2 == null)
            {
                return s1.length();
            }

            return s1.compareTo(s2);
        }

        return s1.compareTo(s2);
    }

    /**
     * Arguments that are not DemultiplexerEntry instances raise a ClassCastException.
     */
    @Override
    public final int compare(final Object o1, final Object o2)
    {
        return compareEntries((DemultiplexerEntry) o1, (DemultiplexerEntry) o2);
    }
}
