/*
 * Comparator that returns 0 for every pair; under a stable sort the entries keep their existing
 * order.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.util.Comparator;

final class NoOrderComparatorCofdm
        implements Comparator<Object>
{
    NoOrderComparatorCofdm (final NITTableModelCOFDM tableModel)
    {
    }

    @Override
    public final int compare (final Object obj1, final Object obj2)
    {
        return 0;
    }
}
