/*
 * Orders NITEntryCOFDM rows by guard interval, using the compareTo of the returned values; the
 * table model passed to the constructor is not kept.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.NITEntryCOFDM;

import java.util.Comparator;

final class GuardIntervalComparator implements Comparator{

	GuardIntervalComparator(NITTableModelCOFDM nitTableModelCOFDM) {
		
	}
	
	public final int compare(Object o1, Object o2) {
		NITEntryCOFDM obj1 = (NITEntryCOFDM)o1;
		NITEntryCOFDM obj2 = (NITEntryCOFDM)o2;
		
		return obj1.getGuardInterval().compareTo(obj2.getGuardInterval());
	}

}
