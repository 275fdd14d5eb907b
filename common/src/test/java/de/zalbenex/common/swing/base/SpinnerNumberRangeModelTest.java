/*
 * Checks that SpinnerNumberRangeModel, built with the ranges 1 to 5 and 10 to 12 and a step of 1,
 * skips the gap between them and returns null at the outer ends.
 */
package de.zalbenex.common.swing.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * {@link SpinnerNumberRangeModel} steps over the gaps between its ranges.
 */
class SpinnerNumberRangeModelTest {
    /**
     * Start value 1.0, two ranges and a step of 1.0, so the values 6 to 9 lie in no range.
     */
    private final SpinnerNumberRangeModel model = new SpinnerNumberRangeModel(Double.valueOf(1.0),
            Arrays.asList(new SpinnerNumberRangeModel.Range(Double.valueOf(1.0), Double.valueOf(5.0)),
                    new SpinnerNumberRangeModel.Range(Double.valueOf(10.0), Double.valueOf(12.0))), 1.0);

    @Test
    void stepsJumpBetweenRangesAndStopAtTheEnds() {
        model.setValue(Double.valueOf(5.0));
        // 5 + 1 = 6 lies in no range, so the next value jumps to 10, the start of the following
        // range; stepping back from 10 lands on 5 the same way.
        assertEquals(Double.valueOf(10.0), model.getNextValue());
        model.setValue(Double.valueOf(10.0));
        assertEquals(Double.valueOf(5.0), model.getPreviousValue());
        model.setValue(Double.valueOf(12.0));
        // 12 is the top of the last range and 1 the bottom of the first. Past them the model
        // returns null, which a spinner model uses to mean there is no further step.
        assertNull(model.getNextValue());
        model.setValue(Double.valueOf(1.0));
        assertNull(model.getPreviousValue());
    }
}
