package de.zalbenex.usw30.plugins.units;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares two strings without respecting upper/lower case.
 * 
 * 
 */
final class CaseInsensitiveComparator implements Serializable, Comparator {
	CaseInsensitiveComparator() {
	}

	/**
	 * @see java.util.Comparator#compare(java.lang.Object,
	 *      java.lang.Object)
	 */
	@Override
	public final int compare(Object o1, Object o2) {
		// Both arguments must be Strings or a ClassCastException follows, and a null argument
		// throws NullPointerException.
		String s1 = (String) o1;
		String s2 = (String) o2;
		return s1.compareToIgnoreCase(s2);
	}
}
