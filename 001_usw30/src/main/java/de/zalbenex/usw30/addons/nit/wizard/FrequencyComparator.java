/*
 * Orders NITEntryQAM rows by output frequency; each value is boxed into a Float, so
 * Float.compareTo decides the order.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.NITEntryQAM;

import java.util.Comparator;

final class FrequencyComparator implements Comparator {
	
	FrequencyComparator(QamTableModel qamTableModel) {
		
	}
	
	public final int compare(Object o1, Object o2) {
		NITEntryQAM obj1 = (NITEntryQAM)o1;
		NITEntryQAM obj2 = (NITEntryQAM)o2;
		
		// Float.compareTo puts NaN above every number and -0.0 below 0.0.
		return Float.valueOf( obj1.getOutputFrequency() ).compareTo(Float.valueOf( obj2.getOutputFrequency() ));
	}

}
