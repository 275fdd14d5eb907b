/*
 * Orders NIT COFDM table entries by their time slicing indicator, using the compareTo of the value
 * that getTimeSlicingIndicator returns.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.NITEntryCOFDM;

import java.util.Comparator;

final class TimeSlicingComparator
        implements Comparator<Object>
{
    /**
     * The table model argument is not used.
     */
    TimeSlicingComparator (final NITTableModelCOFDM tableModel)
    {
    }

    @Override
    public final int compare (final Object obj1, final Object obj2)
    {
        NITEntryCOFDM nit1;
        NITEntryCOFDM nit2;

        // Both arguments must be NITEntryCOFDM; any other type throws ClassCastException.
        nit1 = (NITEntryCOFDM) obj1;
        nit2 = (NITEntryCOFDM) obj2;

        return nit1.getTimeSlicingIndicator().compareTo (nit2.getTimeSlicingIndicator());
    }
}
