package de.zalbenex.usw30.common.types;

import de.zalbenex.common.java5.javautil.AbstractBaseObject;
import de.zalbenex.usw30.common.types.internal.CommonConnectDecimalFormatUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.Locale;

/**
 *	Represents the USW30's frequency.
 */
public class UswFrequency extends AbstractBaseObject {
	/**
	 * The exponent is the power of ten relative to Hz. KHZ has 3, so 1 kHz is 10^3 Hz.
	 */
	public static enum Unit {
		HZ (0),
		KHZ (3),
		MHZ (6);

		private final int exponent;
		private Unit(int exponent) {
			this.exponent = exponent;
		}

		public final int getExponent() {
			return this.exponent;
		}
	}

	/**
	 * Null in, null out, unlike the parse methods, which throw.
	 */
	public static UswFrequency getInstanceForKHz(Number kHz) {
		if(kHz == null) {
			return null;
		}
		return new UswFrequency(kHz.doubleValue(), Unit.KHZ);
	}
	public static UswFrequency getInstanceForMHz(Number mHz) {
		if(mHz == null) {
			return null;
		}
		return new UswFrequency(mHz.doubleValue(), Unit.MHZ);
	}
	/**
	 * The ParseException is wrapped, so callers deal only with IllegalArgumentException.
	 */
	public static UswFrequency parseDisplayFrequency(Locale locale, String displayFrequency, Unit inputUnit) {
		double value;
		try {
			value = CommonConnectDecimalFormatUtil.parseDoubleDisplayTextStatic(locale, displayFrequency);
		}
		catch(ParseException ex) {
			throw new IllegalArgumentException("Unable to parse given frequency.", ex);
		}

		// Scales to Hz and rounds to a whole number. For example, "1.5" with MHZ gives 1500000.
		value = Math.round(value * Math.pow(10, inputUnit.getExponent()));
		// Negative values and values of 1e11 or more after scaling are rejected.
		if(value < 0d || value >= 1e11d) {
			throw new IllegalArgumentException("Unable to parse given frequency. Frequency value is not withing the valid bounds. (0 <= Frequency >= 1.0E11)");
		}
		return new UswFrequency(value, Unit.HZ);
	}
	/**
	 * The exponent is the power of ten applied to the parsed number. For example, "10.7" with 9
	 * gives 10700000000. Null text is rejected explicitly.
	 */
	public static UswFrequency parseFrequency(CharSequence frequencyText, int exponent) {
		if(frequencyText == null) {
			throw new IllegalArgumentException("Unable to parse given frequency. Frequency must never be null!");
		}

		final double value;
		try {
			value = Double.parseDouble(frequencyText.toString());
		}
		catch(NumberFormatException ex) {
			throw new IllegalArgumentException("Unable to parse given frequency. Frequency is not a valid double value!", ex);
		}

		final double valueInHz = Math.round(value * Math.pow(10, exponent));

		if(valueInHz < 0d || valueInHz >= 1e11d) {
			throw new IllegalArgumentException("Unable to parse given frequency. Frequency value is not withing the valid bounds. (0 <= Frequency >= 1.0E11)");
		}
		return new UswFrequency(valueInHz, Unit.HZ);
	}
	private final long valueHz;
	
	/**
	 * The conversion to long truncates toward zero, so fractions of a Hz are dropped. A double
	 * beyond the long range saturates at Long.MAX_VALUE or Long.MIN_VALUE.
	 */
	public UswFrequency(double value, Unit inputUnit) {
		switch(inputUnit) {
			case MHZ: {
				this.valueHz = Double.valueOf(value * 1e6).longValue();
				break;
			}
			case KHZ: {
				this.valueHz = Double.valueOf(value * 1000).longValue();
				break;
			}
			default: {
				this.valueHz = Double.valueOf(value).longValue();
				break;
			}
		}
	}
	/**
	 *	Compares this object with the specified object for order. Returns a
	 *	negative integer, zero, or a positive integer as this object is
	 *	less than, equal to, or greater than the specified object.
	 *	To prevent from unnecessary casting, you should always use the
	 *	method compareTo(UswFrequency).
	 *	@param o the object to be compared
	 *	@return a negative integer, zero, or a positive integer as this
	 *		object is less than, equal to, or greater than the specified
	 *		object.
	 */
	@Override
	@Deprecated
	public int compareTo(Object o) {
		return super.compareTo(o);
	}
	/**
	 *	Compares this object with the specified object for order. Returns a
	 *	negative integer, zero, or a positive integer as this object is
	 *	less than, equal to, or greater than the specified object.
	 *	@param frequency the object to be compared
	 *	@return a negative integer, zero, or a positive integer as this
	 *		object is less than, equal to, or greater than the specified
	 *		object.
	 */
	public int compareTo(UswFrequency frequency) {
		// Null sorts before any frequency.
		if(frequency == null) {
			return 1;
		}
		if(this.valueHz < frequency.valueHz) {
			return -1;
		}
		if(this.valueHz == frequency.valueHz) {
			return 0;
		}
		return 1;
	}
	/**
	 *	Compares this object to the specified object. The result is true if
	 *	and only if the argument is not null and is a UswFrequency object that contains the same frequency value as this object.
	 *	@param obj the object to compare this UswFrequency against.
	 *	@return true if the given object represents a UswFrequency equivalent to this UswFrequency, false otherwise
	 */
	public boolean equals(Object obj) {
		if((obj instanceof UswFrequency) && this.valueHz == ((UswFrequency) obj).valueHz) {
			return true;
		}
		return false;
	}
	/**
	 *	Returns a display text that is formatted in MHz. The value is
	 *	rounded to a whole MHz value.
	 *	@param locale the locale to use for formatting
	 *	@return a display text that is formatted in MHz. The value is
	 *		rounded to a whole MhZ value.
	 */
	public String getDisplayTextRoundedValueMHz(Locale locale) {
		// Rounds half up to whole MHz, e.g. 1500000 Hz becomes 2.
		return CommonConnectDecimalFormatUtil.formatDoubleDisplayTextStatic(
				locale,
				(int) Math.round(this.valueHz / 1e6));
	}
	/**
	 *	Returns a display text that is formatted in MHz.
	 *	@param locale the locale to use for formatting
	 *	@return a display text that is formatted in MHz.
	 */
	public String getDisplayTextValueMHz(Locale locale) {
		return CommonConnectDecimalFormatUtil.formatDoubleDisplayTextStatic(
				locale,
				this.valueHz / 1e6);
	}
	/**
	 *	Returns the value represented as a String, simply by returning the
	 *	object's value as String.
	 *	@return the value represented as a String.
	 */
	public String getTextValue() {
		return String.valueOf(this.valueHz);
	}
	/**
	 *	Returns the value in Hz.
	 *	@return the value in Hz.
	 */
	public long getValueHz() {
		return this.valueHz;
	}
	/**
	 *	Returns the value in kHz.
	 *	@return the value in kHz.
	 */
	public double getValueKHz() {
		return this.valueHz / 1000d;
	}
	/**
	 *	Returns the value in kHz, rounded to the next integer value.
	 *	@return the value in kHz.
	 */
	public int getValueKHzRounded() {
		return (int) Math.round(getValueKHz());
	}
	public double getValueMHz() {
		return this.valueHz / 1000000d;
	}
	/**
	 *	Returns a hash code value for the object. This method is supported for the benefit of hashtables such as those provided by java.util.Hashtable.
	 *	@return a hash code value for this object.
	 */
	public int hashCode() {
		// Keeps the low 32 bits of the Hz value. Equal frequencies get equal hashes, matching
		// equals.
		return (int) this.valueHz;
	}
	public void toStringContent(Appendable output) {
		try {
			output.append('[');
			// Uses MHz only for whole MHz and kHz only for whole kHz. For example, 2000000 gives
			// "[2.0 MHz]", 1500000 gives "[1500.0 kHz]", 1234 gives "[1234 Hz]" and 0 gives "[0.0
			// MHz]".
			if(this.valueHz % 1000000 == 0) {
				output.append(Double.toString(this.valueHz/1e6));
				output.append(" MHz]");
			}
			else if(this.valueHz % 1000 == 0) {
				output.append(Double.toString(this.valueHz/1000.0));
				output.append(" kHz]");
			}
			else {
				output.append(Long.toString(this.valueHz));
				output.append(" Hz]");
			}
		}
		catch(IOException ex) {
			throw rethrow(ex);
		}
	}
	/**
	 *	Rethrows the given throwable without having to declare it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call site, so the IOException leaves
		// undeclared. The return type lets callers write "throw rethrow(ex)".
		throw (T) thrown;
	}
}
