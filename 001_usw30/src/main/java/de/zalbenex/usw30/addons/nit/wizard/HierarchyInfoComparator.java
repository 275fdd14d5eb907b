/*
 * Orders NIT COFDM table entries by the value of getHierarchyInfo, using that value's own
 * compareTo.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.NITEntryCOFDM;

import java.util.Comparator;

final class HierarchyInfoComparator
        implements Comparator<Object>
{
    /**
     * The table model argument is not used.
     */
    HierarchyInfoComparator (final NITTableModelCOFDM tableModel)
    {
    }

    @Override
    public final int compare (final Object obj1, final Object obj2)
    {
        NITEntryCOFDM nit1;
        NITEntryCOFDM nit2;

        // Both arguments are cast to NITEntryCOFDM, so any other element type throws
        // ClassCastException.
        nit1 = (NITEntryCOFDM) obj1;
        nit2 = (NITEntryCOFDM) obj2;

        return nit1.getHierarchyInfo().compareTo (nit2.getHierarchyInfo());
    }
}
