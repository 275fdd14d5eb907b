/*
 * Orders NIT COFDM table entries by output frequency.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.NITEntryCOFDM;

import java.util.Comparator;

final class OutputFrequencyComparator
        implements Comparator<Object>
{
    OutputFrequencyComparator (final NITTableModelCOFDM tableModel)
    {
    }

    @Override
    public final int compare (final Object obj1, final Object obj2)
    {
        NITEntryCOFDM nit1;
        NITEntryCOFDM nit2;

        nit1 = (NITEntryCOFDM) obj1;
        nit2 = (NITEntryCOFDM) obj2;

        // Float.compareTo orders numerically, puts NaN after every number and puts -0.0 before
        // 0.0. For example, 474.0 sorts before 858.0.
        return ((Float) nit1.getOutputFrequency()).compareTo (nit2.getOutputFrequency());
    }
}
