package de.zalbenex.usw30.common.types;

import de.zalbenex.common.java5.javautil.AbstractBaseObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UswBer extends AbstractBaseObject {
	/**
	 * One shared DecimalFormat per Locale. getDisplayValue holds formatLock while looking up and
	 * formatting, because HashMap and DecimalFormat are not thread-safe.
	 */
	private static final Map displayFormats = new HashMap();
	private static final Object formatLock = new Object();
	private final double ber;
	/**
	 *	Constructor.
	 *	@param ber the bit error rate
	 */ 
	public UswBer(long ber) {
		// A long above 2^53 loses precision when widened to double.
		this.ber = ber;
	}
	/**
	 *	Constructor.
	 *	@param ber the bit error rate
	 */ 
	public UswBer(double ber) {
		this.ber = ber;
	}
	public double getBer() {
		return this.ber;
	}
	/**
	 *	Returns a default DecimalFormat pattern for displaying bit error rate.
	 *	Results are cached per Locale.
	 *	@param locale the locale to use
	 *	@return the cached or newly created DecimalFormat
	 */
	public static DecimalFormat getDisplayFormatForLocale(Locale locale) {
		// A null locale is replaced by the default locale, which then also serves as the cache
		// key.
		if(locale == null) {
			locale = Locale.getDefault();
		}
		DecimalFormat displayFormat = (DecimalFormat) displayFormats.get(locale);
		if(displayFormat == null) {
			// Set the symbols for formatting the display text.
			DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
			// Scientific notation with up to seven fraction digits.
			displayFormat = new DecimalFormat("#.#######E0", symbols);
			displayFormats.put(locale, displayFormat);
		}
		return displayFormat;
	}
	/**
	 *	Returns the value represented as a String, formatted using the given locale information.
	 *	@return the value represented as a String, formatted using the given locale information.
	 */
	public String getDisplayValue(Locale locale) {
		synchronized(formatLock) {
			DecimalFormat displayFormat = getDisplayFormatForLocale(locale);
			return displayFormat.format(ber);
		}
	}
}
