package de.zalbenex.usw30.addons.nit.wizard;

/**
 * Listener, welcher bei jeglicher Änderung des Index in der Tabelle Zeilen
 * nach oben/unten verschiebt
 */
final class TableRowEditListener implements ValueSetListener {
    // Eltern-Panel
    private NITWizardPage5Controller owner;

    /**
     * C'tor
     *
     * @param owner Eltern-Panel
     */
    TableRowEditListener(NITWizardPage5Controller owner) {
    	this.owner = owner;
    }

    /**
     * Zellen-Aktion
     *
     * @param aOldValue Vorheriger Wert
     * @param aValue Inhalt von aRow und aColumn wurde von aOldValue nach aValue
     *            verändert
     * @param aRow Zeile, an der die Aktion durchgeführt wurde
     * @param aColumn Spalte, in der die Aktion durchgeführt wurde
     */
    @Override
	public final void valueSet(Object aOldValue, Object aValue, final int aRow, final int aColumn) {
        ((NITWizardPagePanel5) owner.panel).getResetButton().setEnabled(true);
        // Any cell edit enables Reset and refreshes the button states before the index is handled.
        owner.panel.updateEnableState();

        
        // Index editiert?
        if (aColumn == 0) {
            // Übergebene Zeile?
            int theNewRow = ((Integer) aValue).intValue() - 1;
            // Column 0 holds a 1-based position, and its value must be an Integer; entering 5 in
            // row 2 gives row 4, so the entry moves by +2.
            if (aRow != theNewRow) {
                owner.moveSelectedEntries(new int[] { aRow }, theNewRow - aRow);
            }
        }

        ((NITWizardPagePanel5) owner.panel).updateStatusLabel();
    }
}
