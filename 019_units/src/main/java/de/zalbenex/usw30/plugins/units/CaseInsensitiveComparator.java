package de.zalbenex.usw30.plugins.units;

import java.io.Serializable;
import java.util.Comparator;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//class CaseInsensitiveComparator
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
final class CaseInsensitiveComparator implements Serializable, Comparator
{

	/**
	 * compare
	 *
	 * @param   o1  the first object to be compared.
	 * @param   o2  the second object to be compared.
	 * @return the value <code>0</code> if both strings are equal ignoring case;
	 *     a value less than <code>0</code> if the first string is
	 *     lexicographically less than the second; and a value greater
	 *     than <code>0</code> if the first string is lexicographically
	 *     greater than the second.
	 * @throws NullPointerException if <tt>o1</tt> or <tt>o2</tt> is <tt>null</tt>.
	 * @throws ClassCastException if <tt>o1</tt> and <tt>o2</tt> are not of type <tt>String</tt>.
	 */
	@Override
	public final int compare(Object o1, Object o2)
	{
		String s1 = (String)o1;
		String s2 = (String)o2;
		// Strings differing only in case, such as "abc" and "ABC", compare as 0. Arrays.sort is
		// stable for objects, so they keep their input order.
		return s1.compareToIgnoreCase(s2);
	}
}
