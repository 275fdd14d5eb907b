/*
 * Reports every pair of objects as equal, whatever they are; the constructor argument is not kept.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.util.Comparator;

final class DefaultComparator implements Comparator {
	
	DefaultComparator(QamTableModel qamTableModel) {
	
	}

	public final int compare(Object o1, Object o2) {
		return 0;
	}

}
