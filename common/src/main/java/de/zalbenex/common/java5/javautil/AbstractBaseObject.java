package de.zalbenex.common.java5.javautil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base class for small value types: {@link #toString()} is the simple class name followed by what
 * {@link #toStringContent(Appendable)} writes, and {@link #compareTo(Object)} hands on to the
 * subclass's typed {@code compareTo(<own class>)} method.
 */
public abstract class AbstractBaseObject implements Comparable<Object> {

    /**
     * Writes the value part of {@link #toString()}. The default writes nothing.
     *
     * @param output the target
     */
    public void toStringContent(final Appendable output) {
    }

    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder(getClass().getSimpleName());
        toStringContent(text);
        return text.toString();
    }

    /**
     * Compares with an object of the same class through the public {@code compareTo} method that
     * the class declares for its own type; without one, the {@link #toString()} texts are compared.
     *
     * @param o the object to compare with
     * @return negative, zero or positive as this object is less than, equal to or greater than o
     * @throws ClassCastException if o is not of this object's class
     */
    @Override
    public int compareTo(final Object o) {
        if (o == null) {
            return 1;
        }
        if (o.getClass() != getClass()) {
            throw new ClassCastException(o.getClass().getName() + " is not a " + getClass().getName());
        }
        final Method typed;
        try {
            typed = getClass().getMethod("compareTo", getClass());
        } catch (final NoSuchMethodException e) {
            return toString().compareTo(o.toString());
        }
        try {
            return ((Integer) typed.invoke(this, o)).intValue();
        } catch (final IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (final InvocationTargetException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
