package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.NITEntryQAM;

import java.util.Comparator;

/**
 * Orders NITEntryQAM rows numerically by getTsId through Integer.compareTo, which yields only the
 * sign of the comparison; the constructor argument is not kept.
 */
final class QamTsIdComparator implements Comparator {
	
	QamTsIdComparator(QamTableModel qamTableModel) {
		
	}

	public final int compare(Object o1, Object o2) {
		NITEntryQAM obj1 = (NITEntryQAM)o1;
		NITEntryQAM obj2 = (NITEntryQAM)o2;
		
		return Integer.valueOf( obj1.getTsId() ).compareTo(Integer.valueOf( obj2.getTsId() ));
	}

}
