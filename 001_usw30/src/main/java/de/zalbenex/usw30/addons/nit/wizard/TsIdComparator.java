/*
 * Orders NIT COFDM table entries by the value of getTsId.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.NITEntryCOFDM;

import java.util.Comparator;

final class TsIdComparator
        implements Comparator<Object>
{
    TsIdComparator (final NITTableModelCOFDM tableModel)
    {
    }

    @Override
    public final int compare (final Object obj1, final Object obj2)
    {
        NITEntryCOFDM nit1;
        NITEntryCOFDM nit2;

        nit1 = (NITEntryCOFDM) obj1;
        nit2 = (NITEntryCOFDM) obj2;

        // Both values are compared as Integer, numerically and free of subtraction overflow. For
        // example, 2 sorts before 1000.
        return ((Integer) nit1.getTsId()).compareTo (nit2.getTsId());
    }
}
