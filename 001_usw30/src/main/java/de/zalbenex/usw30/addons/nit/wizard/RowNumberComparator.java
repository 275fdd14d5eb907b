/*
 * Reports every pair as equal, so the row-number column imposes no order of its own.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.util.Comparator;

final class RowNumberComparator implements Comparator{
	
	RowNumberComparator(QamTableModel qamTableModel) {
		
	}

	public final int compare(Object o1, Object o2) {		
		return 0;
	}

}
