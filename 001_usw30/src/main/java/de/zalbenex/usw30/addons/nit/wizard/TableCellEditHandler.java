package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;

/**
 * Called after a cell edit. Only column 1 (TS id) and column 2 (ON id) lead to an id update.
 */
class TableCellEditHandler implements ValueSetListener {

    private NITWizardPage4Controller controller;

    TableCellEditHandler(NITWizardPage4Controller controller) {
	this.controller = controller;
    }

    public final void valueSet(Object aValue, Object oldValue, int row, int column) {
	final NITTablesWizardPage page = (NITTablesWizardPage)controller.panel;

	// Any edit enables the reset button, even one that is ignored below.
	page.getResetButton().setEnabled(true);
    
	if (column == 1) {
        final AbstractNITEntry entry = page.getCurrentTableModel().getTableRow(row);
	    final int oldId = entry.getTsId();
	    final int newId;
	    if (NITWizardManager.getInstance().isDisplayHex()) {
		newId = HexCodeUtility.from2ByteString(aValue.toString());
	    } else {
		try {
		    newId = Integer.parseInt(aValue.toString());
		}
		catch (NumberFormatException nfe) {
		    // Non-numeric decimal input is dropped without touching the entry.
		    return;
		}
	    }
	    // Only non-negative ids that differ from the old one reach the listener, together with the
	    // unchanged ON id.
	    if ((newId >= 0) && (newId != oldId)) {
		final int onId = entry.getOnId();
		controller.entryListener.updateTransportIds(entry, newId, onId);
	    }
	} else if (column == 2) {
        final AbstractNITEntry entry = page.getCurrentTableModel().getTableRow(row);
	    final int oldId = entry.getOnId();
	    final int newId;
	    if (NITWizardManager.getInstance().isDisplayHex()) {
		newId = HexCodeUtility.from2ByteString(aValue.toString());
	    } else {
		try {
		    newId = Integer.parseInt(aValue.toString());
		}
		catch (NumberFormatException nfe) {
		    return;
		}
	    }
	    // Same rule as for column 1, passing the unchanged TS id with the new ON id.
	    if ((newId >= 0) && (newId != oldId)) {
		final int tsId = entry.getTsId();
		controller.entryListener.updateTransportIds(entry, tsId, newId);
	    }
	}
    }
}
