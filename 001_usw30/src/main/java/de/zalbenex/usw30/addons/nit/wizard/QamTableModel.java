/*
 * Table model for QAM NIT entries. Each row is an NITEntryQAM in the inherited rows list and is
 * shown as position, TSID, ONID, output frequency, symbol rate and QAM mode. TSID and ONID are
 * shown as hex or decimal text according to NITWizardManager's display setting, and edits parse
 * them back the same way. Every edit reruns the inherited conflict check and fires table events.
 * getComparator supplies one comparator per column.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.addons.nit.data.NITEntryQAM;

import java.util.Comparator;
import java.util.Locale;

final class QamTableModel extends AbstractNITTableModel {
	
	/**
	 * The five accepted modes. setValueAt checks the same strings literally, so keep both lists in
	 * step.
	 */
	static final String[] qamModes = { "16QAM", "32QAM", "64QAM", "128QAM", "256QAM" };
	
	//-------------------------------------------------------------------------------------------------------

	public QamTableModel() {
		columnNames = new String[] {
				RESOURCE_BUNDLE.getString("nit.wizard.table.number"),
				RESOURCE_BUNDLE.getString("nit.wizard.table.tsid"),
				RESOURCE_BUNDLE.getString("nit.wizard.table.onid"),
				RESOURCE_BUNDLE.getString("nit.wizard.table.frequency"),
				RESOURCE_BUNDLE.getString("nit.wizard.table.symbolrate"),
				RESOURCE_BUNDLE_MAIN.getString("ChannelUnit.constellation")
		};

		columnClasses = new Class[] {
				Integer.class,		// row number
				String.class,		// TSID				(decimal or hex text)
				String.class,		// ONID				(decimal or hex text)
				Float.class,		// frequency
				Float.class,		// symbol rate
				String.class		// QAM mode			(16/32/64/128/256 "QAM")
		};
	}

	//*******************************************************************************************************

	//
	// TableModel interface
	//

	public final Object getValueAt(int row, int column) {
		NITEntryQAM nitEntry = (NITEntryQAM)rows.get(row);
		switch (column) {
		case 0:		// position
			// Positions are 1-based and come from the current row index, not from the entry.
			return row+1;
		case 1:		// TSID
			// Hex or decimal is chosen anew on each call, so changing the display setting changes
			// both what is shown and how edits are parsed.
			return NITWizardManager.getInstance().isDisplayHex() ? HexCodeUtility.toString(nitEntry.getTsId(), 4, false) : String.valueOf(nitEntry.getTsId());
		case 2:	 	// ONID
			return NITWizardManager.getInstance().isDisplayHex() ? HexCodeUtility.toString(nitEntry.getOnId(), 4, false) : String.valueOf(nitEntry.getOnId());
		case 3:		// output frequency
			return nitEntry.getOutputFrequency();
		case 4:		// symbol rate
			return nitEntry.getSymbolRate();
		case 5:		// QAM mode
			return nitEntry.getQamMode();
		default:
			break;
		}
		return null;
	}

	//-------------------------------------------------------------------------------------------------------
	
	protected final Comparator getComparator(int column) {
		switch (column) {
		case 0:
			// Column 0 and unknown columns get comparators that treat every pair as equal, so
			// those columns impose no order.
			return new RowNumberComparator(this);
		case 1:
			return new QamTsIdComparator(this);
		case 2:
			return new QamOnIdComparator(this);
		case 3:
			return new FrequencyComparator(this);
		case 4:
			return new SymbolRateComparator(this);
		case 5:
			return new QamModeComparator(this);
		default:
			return new DefaultComparator(this);
		}
	}

	//-------------------------------------------------------------------------------------------------------	

	public final void addNewTableRow() {
		// A new row starts with zero frequency and symbol rate and the mode 64QAM; the conflict
		// check is rerun over the enlarged row list.
		NITEntryQAM nitEntry = new NITEntryQAM(0.0F, 0.0F, "64QAM", 0, 0, -1, -1, 0);
		rows.add(nitEntry);
		
		checkForConflicts();
		fireTableDataChanged();
	}

	//-------------------------------------------------------------------------------------------------------	

	public final void setValueAt(Object value, int row, int column) {
		// Edits past the last row or column are ignored.
		if ((row >= getRowCount()) || (column >= getColumnCount())) {
			return;
		}

		Object v = value;
		if ((column == 5) && (value instanceof String)) {
			// Trimmed, uppercased with the English locale so the result does not depend on the
			// default locale, and suffixed when needed: " 64qam " becomes "64QAM", "256" becomes
			// "256QAM", and "48" becomes "48QAM", which fails the check below.
			String strValue = ((String)value).trim().toUpperCase(Locale.ENGLISH);
			if (!strValue.endsWith("QAM")) {
				strValue += "QAM";
			}
			if (("16QAM".equals(strValue) ||
				"32QAM".equals(strValue) ||
				"64QAM".equals(strValue) ||
				"128QAM".equals(strValue) ||
				"256QAM".equals(strValue))) {
				v = strValue;
			} else {
				// An invalid mode is not refused: the localized error text becomes the stored
				// mode, so the cell shows it.
				v = RESOURCE_BUNDLE.getString("nit.status.error");
			}
		}
		// Captured before any change, so the value-set event can report the previous cell content.
		Object oldValue = getValueAt(row, column);
		
		NITEntryQAM nitEntry = (NITEntryQAM)rows.get(row);

		switch (column) {
		case 1:
			// -1 marks a failed parse. Only non-negative results are stored, so "-3" or "abc"
			// leaves the TSID unchanged, but the cell events below still fire.
			int param = -1;
			if (NITWizardManager.getInstance().isDisplayHex()) {
				param = HexCodeUtility.from2ByteString(v.toString());
			} else {
				try {
					param = Integer.parseInt(v.toString());
				} catch (NumberFormatException nfe) {
				}
			}
			if (param >= 0) {
				nitEntry.setTsId(param);
				checkForConflicts();
				// Refreshes the whole table, because a changed ID can add or clear conflicts on
				// other rows.
				fireTableDataChanged();
			}
			break;
		case 2:
			param = -1;
			if (NITWizardManager.getInstance().isDisplayHex()) {
				param = HexCodeUtility.from2ByteString(v.toString());
			} else {
				try {
					param = Integer.parseInt(v.toString());
				} catch (NumberFormatException nfe) {
				}
			}
			if (param >= 0) {
				nitEntry.setOnId(param);
				checkForConflicts();
				fireTableDataChanged();
			}			
			break;
		case 3:	// frequency
			// The cast expects a Float, the class that columnClasses declares for columns 3 and 4.
			nitEntry.setOutputFrequency((Float)v);
			break;
		case 4:	// symbol rate
			nitEntry.setSymbolRate((Float)v);
			break;
		case 5: // QAM mode
			nitEntry.setQamMode((String)v);
			break;
		}
		// Runs for every column, including column 0, which is never changed, and for rejected ID
		// edits.
		checkForConflicts();
		fireTableCellUpdated(row, column);
		// Listeners get the value as passed in, not the normalized mode string.
		fireValueSetEvent(oldValue, value, row, column);
	}
	
    //-------------------------------------------------------------------------------------------------------

	protected final boolean isConflictColumn(int column) {
		// TSID and ONID are the only columns reported as conflict columns.
		if ((column == 1) || (column == 2)) {
			return true;
		}
		return false;
	}
	
}
