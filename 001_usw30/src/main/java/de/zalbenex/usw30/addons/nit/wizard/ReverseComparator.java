package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;

import java.util.Comparator;

/**
 * Inverts the order of the delegate comparator. The owner argument is not kept.
 */
final class ReverseComparator implements Comparator {

    private Comparator delegate;

    public ReverseComparator(AbstractNITTableModel owner, Comparator delegate) {
        this.delegate = delegate;
    }

    /**
     * Compares its two arguments for order.  Returns a negative integer, zero, or a positive
     * integer as the first argument is less than, equal to, or greater than the second.
     *
     * @param obj1 the first object to be compared.
     * @param obj2 the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the first argument is less than,
     *         equal to, or greater than the second.
     * @throws ClassCastException if the arguments' types prevent them from being compared by this
     *                            Comparator.
     */
    public final int compare(Object obj1, Object obj2) {
        // Both arguments must be AbstractNITEntry, or a ClassCastException is thrown.
        final AbstractNITEntry entry1 = (AbstractNITEntry)obj1;
        final AbstractNITEntry entry2 = (AbstractNITEntry)obj2;

        // A delegate result of 3 becomes -3, so the sort order is reversed.
        return -delegate.compare(entry1, entry2);
    }
}
