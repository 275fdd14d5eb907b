package de.zalbenex.usw30.plugins.units;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Vergleich von zwei Strings ohne Berücksichtigung der Groß - Kleinschreibung
 * @see Comparator
 */
final class CaseInsensitiveComparator implements Comparator, Serializable {
	
	CaseInsensitiveComparator() {
		super();
	}
	
	/**
	 * Vergleich von zwei Strings ohne Berücksichtigung der Groß - Kleinschreibung
	 * @param obj1 string 1
	 * @param obj2 string 2
	 * @return the value 0 if the StringS are equal,
	 * a negativ integer if the first String is less than the second or
	 * a positive integer if the first String is greater than the second
	 */
	public final int compare(Object obj1, Object obj2) {
		// Non-String arguments throw ClassCastException. A null first argument throws
		// NullPointerException.
		final String str1 = (String) obj1;
		final String str2 = (String) obj2;
		// Characters are compared after case folding, so "a" sorts before "B".
		return str1.compareToIgnoreCase(str2);
	}
}
