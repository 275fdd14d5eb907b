/*
 * Static helpers that convert loosely typed values into the Java type named by a TYPE constant.
 * castValue returns a zero-like default for null input and keeps values that already have the
 * target class. Any other value is parsed from its toString form, and a failed conversion is
 * logged and yields null. getClassForType supplies the expected class that the failure log names.
 */
package de.zalbenex.usw30.plugins.data;

import org.apache.log4j.Logger;

public final class Value {
    private static final Logger log = Logger.getLogger(Value.class);

    private Value() {
    }

    public static Object castValue(Object value, TYPE target) {
        Object result = null;

        // Null input maps to a default for each target: zero of the matching type, an empty byte
        // array for Raw, null for None, and an empty string for String.
        if (value == null) {
            if (target == TYPE.Byte) {
                result = (byte)0;
            } else if (target == TYPE.Short) {
                result = (short) 0;
            } else if (target == TYPE.Integer) {
                result = 0;
            } else if (target == TYPE.None) {
                result = null;
            } else if (target == TYPE.Float) {
                result = 0.0f;
            } else if (target == TYPE.Raw) {
                result = new byte[0];
            } else {
                result = "";
            }

            return result;
        }

        // A failed conversion only sets this flag, so castValue never throws NumberFormatException
        // and returns null in that case.
        boolean castFailed = false;
        if (target == TYPE.Byte) {
            if (value instanceof Byte) {
                result = value;
            } else {
                try {
                    // Conversion goes through toString, so Integer 12 becomes Byte 12 while
                    // Integer 300 fails as out of range. A Float 1.5 also fails for Integer,
                    // because "1.5" does not parse.
                    result = Byte.valueOf(value.toString());
                } catch(NumberFormatException ex) {
                    castFailed = true;
                }
            }
        } else if (target == TYPE.Short) {
            if (value instanceof Short) {
                result = value;
            } else {
                try {
                    result = Short.valueOf(value.toString());
                } catch(NumberFormatException ex) {
                    castFailed = true;
                }
            }
        } else if (target == TYPE.Integer) {
            if (value instanceof Integer) {
                result = value;
            } else {
                try {
                    result = Integer.valueOf(value.toString());
                } catch(NumberFormatException ex) {
                    castFailed = true;
                }
            }
        } else if(target == TYPE.Float) {
            if (value instanceof Float) {
                result = value;
            } else {
                try {
                    result = Float.valueOf(value.toString());
                } catch(NumberFormatException ex) {
                    castFailed = true;
                }
            }
        } else if(target == TYPE.Raw) {
            // Raw accepts a byte array as it is, and nothing else is converted.
            if (value instanceof byte[]) {
                result = value;
            } else {
                castFailed = true;
            }
        } else if (target == TYPE.None) {
            // A non-null value can never be cast to None, so it is logged as a failure and null is
            // returned.
            castFailed = true;
        } else {
            // The only remaining target is String, which takes the value's toString form.
            if (value instanceof String) {
                result = value;
            } else {
                result = value.toString();
            }
        }

        if (castFailed) {
            // The ClassCastException is created only to give the log entry a stack trace and is
            // not thrown. For None the expected class reported is String.
            log.error("Value.castValue(...): Cast of value failed for \"" + value + "\" (class: " + value.getClass().getName() + ", expected: " + getClassForType(target).getName() + ").", new ClassCastException("Cast of value failed"));
        }

        return result;
    }

    /**
     * Maps each TYPE to its boxed class, or to byte[] for Raw. String and None both map to
     * String.class.
     */
    public static Class getClassForType(TYPE target) {
        if(target == TYPE.Byte) {
            return Byte.class;
        } else if(target == TYPE.Short) {
            return Short.class;
        } else if(target == TYPE.Integer) {
            return Integer.class;
        } else if(target == TYPE.Float) {
            return Float.class;
        } else if(target == TYPE.Raw) {
            return byte[].class;
        } else {
            return String.class;
        }
    }

    public static enum TYPE {
        Byte, Short, Integer, Float, String, Raw, None;
    }
}
