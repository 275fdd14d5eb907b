package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.NITEntryCOFDM;

import java.util.Comparator;

final class PriorityComparator
        implements Comparator<Object>
{
    PriorityComparator (final NITTableModelCOFDM tableModel)
    {
    }

    /**
     * Expects NITEntryCOFDM arguments and orders them by the natural order of their priority
     * values.
     */
    @Override
    public final int compare (final Object obj1, final Object obj2)
    {
        NITEntryCOFDM nit1;
        NITEntryCOFDM nit2;

        nit1 = (NITEntryCOFDM) obj1;
        nit2 = (NITEntryCOFDM) obj2;

        return nit1.getPriority().compareTo (nit2.getPriority());
    }
}
