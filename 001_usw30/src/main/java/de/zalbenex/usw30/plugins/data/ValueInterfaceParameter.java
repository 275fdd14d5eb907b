/*
 * Links a value-interface key and index to a named Parameter. It adds an integer offset to numeric
 * values or subtracts it from them. checkConsistency validates the key, index and parameter name,
 * including a lookup of the key in IValueInterfaceKeys.ALL. dispose clears every field, and clone
 * copies them.
 */
package de.zalbenex.usw30.plugins.data;

import de.zalbenex.usw30.values.IValueInterfaceKeys;

import org.apache.log4j.Logger;

public class ValueInterfaceParameter implements Cloneable {
	private static final Logger log = Logger.getLogger(ValueInterfaceParameter.class);

	private String key;
	private int index;
	private String paramName;
	private Parameter parameter;
	/**
	 * Zero means no offset, and applyOffset then returns the value unchanged.
	 */
	private int offset = 0;

	public ValueInterfaceParameter(String key, int index) {
		this.key = key;
		this.index = index;
	}

	public String getKey() {
		return key;
	}

	public int getIndex() {
		return index;
	}

	public void setParamName(String s) {
		this.paramName = s;
	}

	public String getParamName() {
		return this.paramName;
	}

	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}

	public Parameter getParameter() {
		return this.parameter;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return this.offset;
	}

	public Object applyOffset(Object value, boolean positiveOffset) {
		if (offset == 0) {
			return value;
		}

		// The sign selects the direction. With offset 5, Integer 10 becomes 15 when positiveOffset
		// is true and 5 when it is false.
		int offsetFactor = positiveOffset ? 1 : -1;
		if (value instanceof Byte) {
			// Byte and Short results are narrowed back by the cast, so they wrap around: Byte 120
			// plus offset 10 gives -126.
			return (byte) (((Byte)value).byteValue() + (offsetFactor * offset));
		} else if (value instanceof Short) {
			return (short) (((Short)value).shortValue() + (offsetFactor * offset));
		} else if (value instanceof Integer) {
			return ((Integer)value).intValue() + (offsetFactor * offset);
		} else if (value instanceof Long) {
			// Long, Float and Double keep their type through numeric promotion and autoboxing.
			return ((Long)value) + (offsetFactor * offset);
		} else if (value instanceof Float) {
			return ((Float)value) + (offsetFactor * offset);
		} else if (value instanceof Double) {
			return ((Double)value) + (offsetFactor * offset);
		} else {
			// Non-numeric values, such as Strings, are logged and returned unchanged.
			log.warn("ValueInterfaceParameter.applyOffset(...): Unable to apply offset "+offset+" to value for key \""+key+"\" (" + value.getClass().getName() + ").");
			return value;
		}
	}

	public boolean checkConsistency() {
		// The key must be non-empty, the index non-negative and paramName non-empty before the key
		// is looked up.
		boolean result = (key != null) && (key.length() > 0) &&
		(index >= 0) && (paramName != null) && (paramName.length() > 0);

		if (!result) {
			log.error("ValueInterfaceParameter.checkConsistency(): value interface parameter <"+key+index+"> is inconsistent.");
		} else {
			boolean keyFound = false;
			// A linear search stops at the first match. An unknown key makes the parameter
			// inconsistent even when every other field is valid.
			for (int i = 0; !keyFound && i < IValueInterfaceKeys.ALL.length; ++i) {
				keyFound = IValueInterfaceKeys.ALL[i].equals(key);
			}
			if (!keyFound) {
				result = false;
				log.error("ValueInterfaceParameter.checkConsistency(): value interface parameter <"+key+index+"> is inconsistent (unknown key).");
			}
		}

		return result;
	}

	/**
	 * After dispose the key and paramName are null, so checkConsistency then returns false.
	 */
	public void dispose() {
		key = null;
		index = 0;
		paramName = null;
		parameter = null;
		offset = 0;
	}

	/**
	 * super.clone already copies every field, and the assignments below repeat that copy. The
	 * Parameter reference is shared with the original, not duplicated.
	 */
	public Object clone() throws CloneNotSupportedException {
		ValueInterfaceParameter result = (ValueInterfaceParameter)super.clone();

		result.key = key;
		result.index = index;
		result.setParamName(paramName);
		result.setParameter(parameter);
		result.setOffset(offset);

		return result;
	}
}
