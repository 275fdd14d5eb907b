package de.zalbenex.usw30.plugins.data;

import java.util.Comparator;

/**
 * Sorts BunchParameterSet objects by ascending execution order. Any other type throws
 * ClassCastException, and equal orders compare as 0.
 */
final class ExecutionOrderComparatorAlt implements Comparator {

    ExecutionOrderComparatorAlt(ChannelUnit unit) {
        super();
    }

    public final int compare(Object o1, Object o2) {
        BunchParameterSet bunchParameterSet1 = (BunchParameterSet) o1;
        BunchParameterSet bunchParameterSet2 = (BunchParameterSet) o2;
        return Integer.valueOf(bunchParameterSet1.getExecutionOrder()).compareTo(Integer.valueOf(bunchParameterSet2.getExecutionOrder()));
    }
}
