/*
 * Builds tooltip text for the unassigned-LCN table from the hovered cell's text. For columns 1 to
 * 3 it adds an original TS-, ON- or SID note when the current value differs. When the row's
 * LCNEntry carries a non-empty warning, that warning becomes a second HTML line. Like the
 * assigned-LCN generator, it derives a QAM flag from the owner's selected tab and searches the
 * parent wizard's rows for the NIT entry holding the LCN. Here a null cell value still allows the
 * notes and the warning, and original values are formatted through HexCodeUtility with no
 * display-mode check.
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
 * ToolTip-Generator für Table "Unassigned LCNs"
 */
final class UnassignedLCNTooltipGenerator implements JTableWithTooltipGenerator.IJTableTooltipGenerator {
    /**
     * This table's model must be an UnassignedLCNTableModel, because getToolTipText casts it
     * without a check.
     */
    private final JTable table;

    // Eltern-Controller
    private NITWizardPage5Controller owner;

    /**
     * C'tor
     *
     * @param owner   Eltern-Controller
     * @param aTable Table, für die der ToolTip angezeigt werden soll
     */
    public UnassignedLCNTooltipGenerator(NITWizardPage5Controller owner, JTable aTable) {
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
        int theRowIndex = table.rowAtPoint(thePoint);
        int theColumnIndex = table.columnAtPoint(thePoint);

        // Gültige Position?
        if ((theRowIndex < 0) || (theColumnIndex < 0)) {
            return null;
        }

        // Zugehörigen LCNEntry besorgen
        LCNEntry theLCNEntry = ((UnassignedLCNTableModel) table.getModel()).getTableRow(theRowIndex);
        // Without an LCNEntry there is no tooltip at all, not even the plain cell text.
        if (theLCNEntry == null) {
            // Ohne Daten keine anzeige
            return null;
        }

        // Tooltip text starten
        StringBuilder theBuilder = new StringBuilder();

        // Inhalt ermitteln
        Object theObj = table.getValueAt(theRowIndex, theColumnIndex);
        // A null cell value leaves the text empty, but processing continues, so a note or a
        // warning can still form the whole tooltip.
        if (theObj != null) {
            theBuilder.append(theObj.toString());
        }

        // Original TS- oder ON-ID?
        if ((theColumnIndex == 1) || (theColumnIndex == 2)) {
            AbstractNITEntry theEntry = null;
            boolean isQAMSelected = false;
            int theIndex = ((NITWizardPagePanel5) owner.panel).getTabbedTablePane().getSelectedIndex();

            // Tabs 0 and 1 count as QAM. On tab 2, only entries without QAM support can match.
            if ((theIndex == 0) || (theIndex == 1)) {
                isQAMSelected = true;
            }

            // Zugehörigen NITEntry besorgen
	    List<AbstractNITEntry> theList = ((NITTablesWizardPage)owner.parentWizard.panel).getAllRows();

	    Iterator<AbstractNITEntry> theIterator = theList.iterator();
	    // The first entry that matches on QAM support, LCN membership and both TS- and ON-ID wins.
	    // With no match, no ID note is added.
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

            if (theEntry != null) {
                // Original TS-ID?
                if (theColumnIndex == 1) {
                    // When the IDs differ, the text becomes the cell text followed by " (", the
                    // label, a space, the formatted original TS-ID and ")".
                    if (theEntry.getTsId() != theEntry.getOriginalTsId()) {
                        theBuilder.append(" (");
                        theBuilder.append(NITWizardPage5Controller.resourceBundle.getString("nit.wizard.page4.table.origtsid"));
                        theBuilder.append(" ");
                        theBuilder.append(HexCodeUtility.toString(theEntry.getOriginalTsId(), 4, true));
                        theBuilder.append(")");
                    }
                }
                // => Spalte = 2 => Original ON-ID
                else {
                    // Same note for the ON-ID, using the origonid label.
                    if (theEntry.getOnId() != theEntry.getOriginalOnId()) {
                        theBuilder.append(" (");
                        theBuilder.append(NITWizardPage5Controller.resourceBundle.getString("nit.wizard.page4.table.origonid"));
                        theBuilder.append(" ");
                        theBuilder.append(HexCodeUtility.toString(theEntry.getOriginalOnId(), 4, true));
                        theBuilder.append(")");
                    }
                }
            }
        }

        // Original SID?
        if (theColumnIndex == 3) {
            // Gleiche SID?
            if (theLCNEntry.getSid() != theLCNEntry.getOrigSid()) {
                // The SID note compares the LCN's own current and original SID, so no NIT entry
                // search is needed.
                theBuilder.append(" (");
                theBuilder.append(NITWizardPage5Controller.resourceBundle.getString("nit.wizard.page5.table.origsid"));
                theBuilder.append(" ");
                theBuilder.append(HexCodeUtility.toString(theLCNEntry.getOrigSid(), 4, true));
                theBuilder.append(")");
            }
        }

        // Warnungsmeldung anzeigen?
        String theMessage = theLCNEntry.getWarnMessage();
        // A null or empty warning leaves the tooltip as plain text without HTML.
        if (theMessage != null) {
            if (theMessage.length() > 0) {
                // A non-empty warning turns the whole text into HTML on two lines; "12" with
                // warning W becomes "<HTML>&nbsp;12&nbsp;<BR>&nbsp;W&nbsp;</HTML>".
                theBuilder.insert(0, "<HTML>&nbsp;");
                theBuilder.append("&nbsp;<BR>&nbsp;");
                theBuilder.append(theMessage);
                theBuilder.append("&nbsp;</HTML>");
            }
        }

        // Kein Text?
        if (theBuilder.length() <= 0) {
            // Reached only when the cell text was null or empty and neither a note nor a warning
            // was added.
            return null;
        }

        // Text zurückgeben
        return theBuilder.toString();
    }
}
