/*
 * Orders NIT COFDM table entries by their LP code rate, using the natural compareTo of the value
 * that getCodeRateLP returns.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.NITEntryCOFDM;

import java.util.Comparator;

final class CodeRateLPComparator
        implements Comparator<Object>
{
    /**
     * The table model argument is ignored.
     */
    CodeRateLPComparator (final NITTableModelCOFDM tableModel)
    {
    }

    @Override
    public final int compare (final Object obj1, final Object obj2)
    {
        NITEntryCOFDM nit1;
        NITEntryCOFDM nit2;

        // Both arguments must be NITEntryCOFDM instances; any other type throws ClassCastException
        // here.
        nit1 = (NITEntryCOFDM) obj1;
        nit2 = (NITEntryCOFDM) obj2;

        return nit1.getCodeRateLP().compareTo (nit2.getCodeRateLP());
    }
}
