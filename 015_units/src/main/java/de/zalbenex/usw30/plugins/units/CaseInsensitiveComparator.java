/*
 * Orders two strings ignoring case; both arguments are cast to String, so other types throw
 * ClassCastException.
 */
package de.zalbenex.usw30.plugins.units;

import java.io.Serializable;
import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator, Serializable {
	@Override
	public final int compare(Object a, Object b) {
		String first = (String) a;
		String second = (String) b;
		return first.compareToIgnoreCase(second);
	}
}
