package de.zalbenex.usw30.common;

/**
 * The interface for receiving program filter events.
 */
public interface IProgramFilter {

	/**
	 * Pressed pf program cancel button.
	 * 
	 * @param matrixList
	 *            the matrix list
	 */
	void pressedPFCancelButton(final boolean matrixList);

	/**
	 * Changed pf program property.
	 * 
	 * @param property
	 *            the property
	 * @param value
	 *            the value
	 */
	void changedPFProgramProperty(final byte property, final byte value);

	/**
	 * Pressed pf program pid button.
	 */
	void pressedPFPIDButton();

	/**
	 * Pressed pf generate filter button.
	 */
	void pressedPFGenerateFilterButton();
}
