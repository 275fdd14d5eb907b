package de.zalbenex.common.ufocompact.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Arithmetic helpers for displayed measurement values.
 */
public final class ArithmeticUtility {

    private ArithmeticUtility() {
    }

    /**
     * Rounds half up to the given number of decimal places, e.g. round(2.35, 1) = 2.4.
     * Infinity and NaN are returned unchanged.
     * @param value the value to round
     * @param decimals the number of decimal places
     * @return the rounded value
     */
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
