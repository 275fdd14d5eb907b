package de.zalbenex.usw30.common;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer that formats a float value for the default locale with the given number of integer and fraction digits and
 * shows the same text as tool tip.
 */
final class LocalizedFloatRenderer extends DefaultTableCellRenderer
{
	/** number of digits in the integer part */
	private final int	integerDigits;

	/** number of digits in the fraction part */
	private final int	fractionDigits;

	/**
	 * Creates a new <code>LocalizedFloatRenderer</code>
	 * 
	 * @param integerDigits
	 *            number of digits in the integer part
	 * @param fractionDigits
	 *            number of digits in the fraction part
	 */
	public LocalizedFloatRenderer(TableBuilder table, int integerDigits, int fractionDigits)
	{
		this.integerDigits = integerDigits;
		this.fractionDigits = fractionDigits;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
	 */
	@Override
	protected final void setValue(Object cellValue)
	{
		// The same text serves as cell text and tool tip, so both always match, and a value cut
		// off by a narrow column can still be read.
		String stringValue = DecimalSeparatorUtil.getLocalizedString(cellValue, integerDigits, fractionDigits);

		super.setValue(stringValue);
		super.setToolTipText(stringValue);
	}
}
