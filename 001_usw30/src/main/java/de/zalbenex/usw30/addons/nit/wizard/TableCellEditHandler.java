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

    public final void valueSet(Object oldValue, Object newValue, int row, int column) {
	final NITTablesWizardPage page = (NITTablesWizardPage)controller.panel;

	// Any edit enables the reset button, even one that is ignored below.
	page.getResetButton().setEnabled(true);
    
	if (column == 1) {
        final AbstractNITEntry entry = page.getCurrentTableModel().getTableRow(row);
	    final int newId = entry.getTsId();
	    final int oldId;
	    if (NITWizardManager.getInstance().isDisplayHex()) {
		oldId = HexCodeUtility.from2ByteString(oldValue.toString());
	    } else {
		try {
		    oldId = Integer.parseInt(oldValue.toString());
		}
		catch (NumberFormatException nfe) {
		    // Non-numeric decimal input is dropped without touching the entry.
		    return;
		}
	    }
	    // Only a non-negative old id that differs from the new one is passed on, with the unchanged ON
	    // id, so the LCN entries still carrying the old ids follow.
	    if ((oldId >= 0) && (oldId != newId)) {
		final int onId = entry.getOnId();
		controller.entryListener.updateTransportIds(entry, oldId, onId);
	    }
	} else if (column == 2) {
        final AbstractNITEntry entry = page.getCurrentTableModel().getTableRow(row);
	    final int newId = entry.getOnId();
	    final int oldId;
	    if (NITWizardManager.getInstance().isDisplayHex()) {
		oldId = HexCodeUtility.from2ByteString(oldValue.toString());
	    } else {
		try {
		    oldId = Integer.parseInt(oldValue.toString());
		}
		catch (NumberFormatException nfe) {
		    return;
		}
	    }
	    // Same rule as for column 1, passing the unchanged TS id with the old ON id.
	    if ((oldId >= 0) && (oldId != newId)) {
		final int tsId = entry.getTsId();
		controller.entryListener.updateTransportIds(entry, tsId, oldId);
	    }
	}
    }
}
