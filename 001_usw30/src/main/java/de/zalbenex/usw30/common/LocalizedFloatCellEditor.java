package de.zalbenex.usw30.common;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Editor to change floating point numbers using the notation of the default locale. During initializing the number is
 * converted to the locale dependent notation, during storing the text is parsed back to a float.
 */
final class LocalizedFloatCellEditor extends DefaultCellEditor
{
	/** value parsed when editing stops */
	private Float	value;

	/** number of digits used for the integer part */
	private final int	integerDigits;

	/** number of digits used for the fraction part */
	private final int	fractionDigits;

	/**
	 * Creates a new <code>LocalizedFloatCellEditor</code>
	 * 
	 * @param integerDigits
	 *            number of digits used for the integer part
	 * @param fractionDigits
	 *            number of digits used for the fraction part
	 */
	public LocalizedFloatCellEditor(TableBuilder table, int integerDigits, int fractionDigits)
	{
		super(new JTextField());
		getComponent().setName("Table.LocalizedFloatEditor");
		// One click starts editing, instead of the two clicks DefaultCellEditor uses for text
		// fields.
		setClickCountToStart(1);

		this.integerDigits = integerDigits;
		this.fractionDigits = fractionDigits;
	}

	/**
	 * @see javax.swing.DefaultCellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue()
	{
		return value;
	}

	/**
	 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object cellValue, boolean isSelected, int row, int column)
	{
		// Clearing value keeps a number parsed in an earlier edit out of this one, and the black
		// border replaces a red one left by a failed parse.
		value = null;
		((JComponent) getComponent()).setBorder(new LineBorder(Color.black));

		String valueStr = DecimalSeparatorUtil.getLocalizedString(cellValue, integerDigits, fractionDigits);

		return super.getTableCellEditorComponent(table, valueStr, isSelected, row, column);
	}

	/**
	 * @see javax.swing.DefaultCellEditor#stopCellEditing()
	 */
	@Override
	public boolean stopCellEditing()
	{
		NumberFormat numberFormat;
		String valueString = (String) super.getCellEditorValue();
		// Empty text keeps the editor open without the red border, so the cell cannot be left
		// blank.
		if (valueString != null && !"".equals(valueString))
		{
			try
			{
				/* parse number in current locale format */
				numberFormat = DecimalFormat.getNumberInstance(Locale.getDefault());
				// NumberFormat.parse reads the longest leading number, so in a comma locale
				// "12,5abc" gives 12.5; only text with no leading number fails.
				value = Float.valueOf(numberFormat.parse(valueString).floatValue());
			}
			catch (Exception e)
			{
				((JComponent) getComponent()).setBorder(new LineBorder(Color.red));
				/* parse failed: don't stop editing */
				return false;
			}
			/* parse OK: stop editing */
			return super.stopCellEditing();
		}
		else
		{
			return false;
		}
	}
}
