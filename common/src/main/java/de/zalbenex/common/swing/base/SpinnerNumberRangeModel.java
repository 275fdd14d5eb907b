package de.zalbenex.common.swing.base;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SpinnerNumberModel;

/**
 * A number spinner model whose values lie in one or more separate ranges.
 * <p>
 * The ranges are given in ascending order and must not overlap. Stepping up from the top of a
 * range goes to the bottom of the next range, stepping down from the bottom of a range goes to
 * the top of the one before; there is no value past the first and the last range. The minimum and
 * maximum of the model are the bottom of the first and the top of the last range. A value set from
 * outside may lie between the ranges.
 */
public class SpinnerNumberRangeModel extends SpinnerNumberModel {
    /**
     * One range of values, both ends included.
     */
    public static class Range {
        private final Number minimum;
        private final Number maximum;

        /**
         * @param minimum the lowest value
         * @param maximum the highest value
         */
        public Range(final Number minimum, final Number maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
        }

        /** @return the lowest value */
        public Number getMinimum() {
            return minimum;
        }

        /** @return the highest value */
        public Number getMaximum() {
            return maximum;
        }
    }

    /** The ranges in ascending order, {@link Range} elements. */
    private List<Range> ranges = new ArrayList<Range>();

    /**
     * Creates the model.
     *
     * @param value the first value
     * @param ranges the ranges, {@link Range} elements in ascending order
     * @param stepSize the step between two values
     */
    public SpinnerNumberRangeModel(final Number value, final List ranges, final double stepSize) {
        super(Double.valueOf(value.doubleValue()), null, null, Double.valueOf(stepSize));
        setRanges(ranges);
    }

    /**
     * Replaces the ranges.
     *
     * @param newRanges {@link Range} elements in ascending order, not overlapping
     */
    public void setRanges(final List newRanges) {
        final List<Range> copy = new ArrayList<Range>();
        for (final Object range : newRanges) {
            copy.add((Range) range);
        }
        ranges = copy;
        setMinimum(copy.isEmpty() ? null : toComparable(copy.get(0).getMinimum()));
        setMaximum(copy.isEmpty() ? null : toComparable(copy.get(copy.size() - 1).getMaximum()));
        fireStateChanged();
    }

    /**
     * @return the ranges, {@link Range} elements in ascending order
     */
    public List getRanges() {
        return new ArrayList<Range>(ranges);
    }

    /** @return the value one step up, the bottom of the next range, or null past the last range */
    @Override
    public Object getNextValue() {
        final double next = getNumber().doubleValue() + getStepSize().doubleValue();
        for (final Range range : ranges) {
            if (next <= range.getMaximum().doubleValue()) {
                return Double.valueOf(Math.max(next, range.getMinimum().doubleValue()));
            }
        }
        return null;
    }

    /** @return the value one step down, the top of the range before, or null below the first */
    @Override
    public Object getPreviousValue() {
        final double previous = getNumber().doubleValue() - getStepSize().doubleValue();
        for (int i = ranges.size() - 1; i >= 0; i--) {
            final Range range = ranges.get(i);
            if (previous >= range.getMinimum().doubleValue()) {
                return Double.valueOf(Math.min(previous, range.getMaximum().doubleValue()));
            }
        }
        return null;
    }

    @SuppressWarnings({ "rawtypes" })
    private static Comparable toComparable(final Number number) {
        return number == null ? null : Double.valueOf(number.doubleValue());
    }
}
