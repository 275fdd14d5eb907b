/*
 * Builds tooltip text for the assigned-LCN table from the hovered cell's text, and adds an
 * original-value note when a column's current ID differs from its original. For columns 3 and 4 it
 * reads the row's LCNEntry and derives a QAM flag from the owner's selected tab. It then searches
 * the parent wizard's rows for the NIT entry that holds that LCN with the same TS- and ON-ID.
 * Column 5 compares the LCN's own SID values, so it needs no search. The owner controller supplies
 * the panel, the parent wizard and the resource bundle used for the note labels.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

/**
 * ToolTip-Generator für Table "Assigned LCNs"
 */
final class AssignedLCNTooltipGenerator implements JTableWithTooltipGenerator.IJTableTooltipGenerator {
    // Table, für die der ToolTip angezeigt werden soll
    private final JTable table;

    // Eltern-Controller
    private NITWizardPage5Controller owner;

    /**
     * C'tor
     *
     * @param owner   Eltern-Controller
     * @param aTable Table, für die der ToolTip angezeigt werden soll
     */
    public AssignedLCNTooltipGenerator(NITWizardPage5Controller owner, JTable aTable) {
    	this.owner = owner;
        table = aTable;
        }

    /**
     * Liefert den ToolTip für ein Event
     *
     * @param aEvent
     *            Event
     * @return ToolTip für das Event
     */
    @Override
	public final String getToolTipText(MouseEvent aEvent) {
        // Tabellen-Position ermitteln
        Point thePoint = aEvent.getPoint();
        // rowAtPoint and columnAtPoint return -1 when the point lies outside the table's rows or
        // columns, and the check below turns that into no tooltip.
        int theRowIndex = table.rowAtPoint(thePoint);
        int theColumnIndex = table.columnAtPoint(thePoint);

        // Gültige Position?
        if ((theRowIndex < 0) || (theColumnIndex < 0)) {
            return null;
        }

        // Flag content column?
        if (theColumnIndex == 1){
            // No Hint
            return null;
        }

        // Inhalt ermitteln
        Object theObj = table.getValueAt(theRowIndex, theColumnIndex);
        // A null cell value gives no tooltip for any column.
        if (theObj == null) {
            return null;
        }

        // Tooltip text starten
        StringBuilder theBuilder = new StringBuilder(theObj.toString());
        // Empty cell text also ends in the final null return, so original-value notes are only
        // ever added to non-empty text.
        if (theBuilder.length() > 0) {
            // Original TS- oder ON-ID?
            if ((theColumnIndex == 3) || (theColumnIndex == 4)) {
                AbstractNITEntry theEntry = null;
                // The row's LCNEntry may be null; then no NIT entry is searched and only the cell
                // text is returned.
                LCNEntry theLCNEntry = ((AssignedLCNTableModel) table.getModel()).getTableRow(theRowIndex);
                if (theLCNEntry != null) {
                    boolean isQAMSelected = false;
                    int theIndex = ((NITWizardPagePanel5) owner.panel).getTabbedTablePane().getSelectedIndex();

                    // Tabs 0 and 1 count as QAM. On any other tab, for example index 2, only
                    // entries that do not support QAM can match.
                    if ((theIndex == 0) || (theIndex == 1)) {
                        isQAMSelected = true;
                    }

                    // Zugehörigen NIT Eintrag ermitteln
		    List<AbstractNITEntry> theList = ((NITTablesWizardPage)owner.parentWizard.panel).getAllRows();

		    // The first entry is taken whose QAM support equals the flag, whose LCN list contains
		    // this LCN, and whose TS- and ON-ID equal the LCN's. If none matches, theEntry stays
		    // null and the cell text is returned unchanged.
		    Iterator<AbstractNITEntry> theIterator = theList.iterator();
		    while (theIterator.hasNext()) {
			AbstractNITEntry theCurrentEntry = theIterator.next();

                        // Übereinstimmender Eintrag?
                        if ((isQAMSelected == theCurrentEntry.isTPTypeSupported(ChannelUnit.TP_TYPE.QAM)) &&
                            (theCurrentEntry.getLcnEntries().contains(theLCNEntry)) &&
                            (theLCNEntry.getTsId() == theCurrentEntry.getTsId()) &&
                            (theLCNEntry.getOnId() == theCurrentEntry.getOnId())) {
                            theEntry = theCurrentEntry;
                            break;
                        }
                    }
                }
                if (theEntry != null) {
                    // Original TS-ID?
                    if (theColumnIndex == 3) {
                        // A note is appended only when the current TS-ID differs from the
                        // original. With cell text 5 and original 7 in decimal mode, the tooltip
                        // reads 5 (label 7), where the label comes from the owner's resource
                        // bundle.
                        if (theEntry.getTsId() != theEntry.getOriginalTsId()) {
                            theBuilder.append(" (");
                            theBuilder.append(NITWizardPage5Controller.resourceBundle.getString("nit.wizard.page4.table.origtsid"));
                            theBuilder.append(" ");

				// check whether the user wants hex-display mode
				if (NITWizardManager.getInstance().isDisplayHex()) {
					// hexadecimal representation
					theBuilder.append(HexCodeUtility.toString(theEntry.getOriginalTsId(), 4, false));
				}
				else {
					// decimal representation
					theBuilder.append(String.valueOf(theEntry.getOriginalTsId()));
				}

                            theBuilder.append(")");
                        }
                    }
                    else { // Original ON-ID
                        // Same pattern as the TS-ID note, for the ON-ID shown in column 4.
                        if (theEntry.getOnId() != theEntry.getOriginalOnId()) {
                            theBuilder.append(" (");
                            theBuilder.append(NITWizardPage5Controller.resourceBundle.getString("nit.wizard.page4.table.origonid"));
                            theBuilder.append(" ");

				// check whether the user wants hex-display mode
				if (NITWizardManager.getInstance().isDisplayHex()) {
					// hexadecimal representation
					theBuilder.append(HexCodeUtility.toString(theEntry.getOriginalOnId(), 4, false));
				}
				else {
					// decimal representation
					theBuilder.append(String.valueOf(theEntry.getOriginalOnId()));
				}

                            theBuilder.append(")");
                        }
                    }
                }
            }

            // Original SID?
            if (theColumnIndex == 5) {
                // The SID note uses only the LCN's own current and original SID, so it works even
                // when no matching NIT entry exists.
                LCNEntry theLCNEntry = ((AssignedLCNTableModel) table.getModel()).getTableRow(theRowIndex);

                // Gleiche SID?
                if (theLCNEntry != null) {
                    if (theLCNEntry.getSid() != theLCNEntry.getOrigSid()) {
                        theBuilder.append(" (");
                        theBuilder.append(NITWizardPage5Controller.resourceBundle.getString("nit.wizard.page5.table.origsid"));
                        theBuilder.append(" ");

				// check whether the user wants hex-display mode
				if (NITWizardManager.getInstance().isDisplayHex()) {
					// hexadecimal representation
					theBuilder.append(HexCodeUtility.toString(theLCNEntry.getOrigSid(), 4, false));
				}
				else {
					// decimal representation
					theBuilder.append(String.valueOf(theLCNEntry.getOrigSid()));
				}

                        theBuilder.append(")");
                    }
                }
            }

            // Text zurückgeben
            return theBuilder.toString();
        }
        return null;
    }
}
