/*
 * Orders NITEntryQAM rows by QAM mode text, with shorter strings first and equal lengths compared
 * alphabetically.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.NITEntryQAM;

import java.util.Comparator;

final class QamModeComparator implements Comparator {
	
	QamModeComparator(QamTableModel qamTableModel) {
		
	}
	
	public final int compare(Object o1, Object o2) {
		NITEntryQAM obj1 = (NITEntryQAM)o1;
		NITEntryQAM obj2 = (NITEntryQAM)o2;
		
		// Length first: plain string order would put "128QAM" before "16QAM", since '2' is less
		// than '6'.
		int retVal = Integer.valueOf( obj1.getQamMode().length() ).compareTo(Integer.valueOf( obj2.getQamMode().length() ));
		if (retVal != 0) {
			return retVal;
		} else {
			return obj1.getQamMode().compareTo( obj2.getQamMode() );
		}
	}

}
