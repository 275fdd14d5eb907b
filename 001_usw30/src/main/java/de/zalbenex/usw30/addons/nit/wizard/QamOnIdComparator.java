/*
 * Orders NITEntryQAM rows numerically by getOnId through Integer.compareTo, so the result is only
 * the sign of the comparison; the constructor argument is not kept.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.NITEntryQAM;

import java.util.Comparator;

final class QamOnIdComparator implements Comparator {
	
	QamOnIdComparator(QamTableModel qamTableModel) {
		
	}
	
	public final int compare(Object o1, Object o2) {
		NITEntryQAM obj1 = (NITEntryQAM)o1;
		NITEntryQAM obj2 = (NITEntryQAM)o2;
		
		return Integer.valueOf( obj1.getOnId() ).compareTo(Integer.valueOf( obj2.getOnId() ));
	}

}
