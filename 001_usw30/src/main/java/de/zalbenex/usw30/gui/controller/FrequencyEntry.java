package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;

/**
 * Frequency entry.
 * 
 */

final class FrequencyEntry implements Comparable
{

	final private float frequency;

	final private String label;

	/**
	 * Constructor that initializes the final fields.
	 * 
	 * @param frequency
	 *            Frequency value.
	 * @param label
	 *            Label (trimmed, empty if null).
	 */
	public FrequencyEntry(final float frequency, final String label)
	{
		this.frequency = frequency;
		// A null label becomes "" and others are trimmed, e.g. " A " becomes "A", so equals,
		// hashCode and toString never see null.
		this.label = (label == null) ? "" : label.trim();
	}

	/**
	 * Gives back the frequency value.
	 * 
	 * @return Frequency.
	 */
	public final float getFrequency()
	{
		return frequency;
	}

	/**
	 * Label.
	 * 
	 * @return Label.
	 */
	public final String getLabel()
	{
		return label;
	}

	/**
	 * Gives back a string representation.
	 * 
	 * @return String representation.
	 * @see Object#toString()
	 */
	@Override
	public final String toString()
	{
		// e.g. frequency 11.5 with label "A" gives "11.5 MHz, A", with the decimal separator taken
		// from DecimalSeparatorUtil.
		return new StringBuilder().append(DecimalSeparatorUtil.getLocalizedString(frequency)).append(" ").append(
				"MHz").append(", ").append(label).toString();
	}

	/**
	 * Compares this object with the specified object for order. Returns a negative integer, zero, or
	 * a positive integer as this object is less than, equal to, or greater than the specified
	 * object.
	 * 
	 * @param o
	 *            Object to compare with.
	 * 
	 * @return A negative integer, zero, or a positive integer as this object is less than, equal to,
	 *         or greater than the specified object.
	 * 
	 * @throws ClassCastException
	 *             if the specified object's type prevents it from being compared to this Object.
	 * 
	 * @see Comparable#compareTo(Object)
	 */
	@Override
	public final int compareTo(final Object o)
	{
		return Float.compare(frequency, ((FrequencyEntry) o).frequency);
	}

	/**
	 * Checks if the current object and the other one are equal.
	 * 
	 * @param other
	 *            Other object to compare with.
	 * 
	 * @return True if both objects are equal, else false.
	 */
	@Override
	public final boolean equals(final Object other)
	{
		// Same object?
		if (this == other) return true;

		// Same class? Null?
		if (other == null) return false;
		if (getClass() != other.getClass()) return false;

		// Compare values
		final FrequencyEntry temp = (FrequencyEntry) other;
		// Frequencies are compared exactly as floats, so 11.5 and 11.50001 are different entries.
		if (frequency != temp.frequency) return false;
		if (!label.equals(temp.label)) return false;

		// Equal!
		return true;
	}

	/**
	 * Returns a valid hash code.
	 * 
	 * @return Hash code.
	 */
	@Override
	public final int hashCode()
	{
		// Integer part of the frequency plus the label hash: equal entries always match, and 11.2
		// and 11.7 with one label also collide, which equals still tells apart.
		return (int) frequency + label.hashCode();
	}

}
