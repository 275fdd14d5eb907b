package de.zalbenex.common.java5.lang;

/**
 * Checks of conditions the code relies on (for example "not on the event dispatch thread").
 * A failed check throws an {@link AssertionError}.
 */
public final class AssertUtil {

    private AssertUtil() {
    }

    /**
     * Same as {@link #assertTrue(boolean)}.
     *
     * @param condition the condition that must hold
     */
    public static void isTrue(final boolean condition) {
        assertTrue(condition);
    }

    /**
     * @param condition the condition that must hold
     * @throws AssertionError if the condition is false
     */
    public static void assertTrue(final boolean condition) {
        if (!condition) {
            throw new AssertionError("Assertion failed");
        }
    }
}
