/*
 * Internal frame that shows a two-column PID table (row number and hex PID) backed by a
 * PIDTableModel, and reports save and close requests to an IPIDTable listener. Separate listener
 * classes handle the sort, store and close buttons and model changes; they read the
 * package-private table, button and listener fields directly. Closing goes through requestClose:
 * it closes at once when the model is unmodified, and otherwise asks in a sheet whose yes answer
 * saves and closes on a pool thread. Callers fill the table with addTableRow and read it back in
 * 32-entry blocks through getTableBlockEntry. dispose clears every component reference.
 */
package de.zalbenex.usw30.addons.pid;

import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.gridbag.GridBagAdder;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.TableBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.BreakIterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public final class PIDDialog extends InternalFrameWithIconTooltip {

	//-------------------------Class ---------------------------------------------------------------------------

	private static final Logger logger = Logger.getLogger(PIDDialog.class);

	//------------------------- fields ----------------------------------------------------------------------

	static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());
	
	/**
	 * Static, so all dialogs share it; in this code it only serializes addTableRow, including the
	 * sort at position 256.
	 */
	static final Object tableLock = new Object();
	
	/**
	 * Set in the constructor and cleared in dispose; SaveButtonListener and SaveAndCloseTask call
	 * it directly.
	 */
	IPIDTable listener;
	
	JTable table = new JTable();
	
	/**
	 * TableChangeListener enables it when the model becomes modified; SaveButtonListener and
	 * setButtonVisibility disable it.
	 */
	JButton storeButton = resourceBundle.createButton("button.store", true, true, false, true);
	
	private JButton closeButton = resourceBundle.createButton("button.close", true, true, false, true);
	
	/**
	 * Its label is a fixed literal, while the store and close buttons take theirs from the
	 * resource bundle.
	 */
	JButton sortButton = new JButton("Sortieren");
	
	private JPanel panel;
	
	//-------------------------c'tor ------------------------------------------------------------------------

	private PIDDialog(IPIDTable listener) {
		
		setTitle(resourceBundle.getString("PIDDialog.title"));
		setFrameIcon(resourceBundle.getIcon("releasenotes"));
		
		this.listener = listener;
	
		// Create the custom model for PID table
		PIDTableModel tableModel = new PIDTableModel(this);
	
		TableBuilder builder = TableBuilder.getInstance();
	
		// Set model and table default behavior
		table.setModel( tableModel );
	
		// Set the row number column 
		builder.formatColumn(table, 0, 40, 40, 40, false);
		builder.renderColumn(table, 0, Color.LIGHT_GRAY, 0, false);
	
		// Set the PID column
		builder.formatColumn(table, 1, 60, 80, 100, false);
		builder.renderColumn(table, 1, Color.WHITE, 0, true);
	
		// Set the layout
		panel = new JPanel(); panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		storeButton.setPreferredSize(new Dimension(120,20));
		closeButton.setPreferredSize(new Dimension(120,20));
		
		// Add the scroll pane
		JScrollPane scrollPane = new JScrollPane(table);
		table.setPreferredScrollableViewportSize(new Dimension(150, 200));
		scrollPane.setWheelScrollingEnabled(true);
	
		// Build the layout
		GridBagAdder.setComponent(panel);
		
		GridBagAdder.add(scrollPane, 0, 0, 1, 1, 1.0f, 1.0f, GridBagConstraints.BOTH, GridBagConstraints.WEST,  new Insets(10,10,10,10), 0, 0);
		// Sort, store and close share grid cell (1,0), and anchors and insets keep them apart:
		// sort sits at the top, and store sits at the bottom with a 40-pixel bottom inset, which
		// places it above close with its 10-pixel inset.
		GridBagAdder.add(sortButton, 1, 0, 1, 1, 0.0f, 0.0f, GridBagConstraints.NONE, GridBagConstraints.NORTH,  new Insets(10,10,40,10), 0, 0);
		GridBagAdder.add(storeButton, 1, 0, 1, 1, 0.0f, 0.0f, GridBagConstraints.NONE, GridBagConstraints.SOUTH,  new Insets(50,10,40,10), 0, 0);
		GridBagAdder.add(closeButton, 1, 0, 1, 1, 0.0f, 0.0f, GridBagConstraints.NONE, GridBagConstraints.SOUTH,  new Insets(10,10,10,10), 0, 0);
	
		// Add the panel to the dialog content
		getContentPane().add(panel);
		// Sizes the frame from the preferred sizes set above.
		this.pack();
		
		closeButton.addActionListener(new CloseButtonListener(this));
		sortButton.addActionListener(new SortButtonListener(this));
		storeButton.addActionListener(new SaveButtonListener(this));
		// Enables store and sort whenever the model reports modified after a change.
		table.getModel().addTableModelListener(new TableChangeListener(this));
	}
	
	//------------------------------------------------------------------------------------------------
	/** Closes the dialog; asks the user for confirmation if the table was modified */
	public void closeDialog (  ) {
		// Public entry point for the same path the close button takes.
		requestClose();
	}
	
	//------------------------------------------------------------------------------------------------
	void requestClose() {
		
		// Unmodified: the listener is told of a close without storing (false), and the frame is
		// removed at once. Modified: a yes/no sheet is shown and this method returns, leaving the
		// outcome to SheetButtonListener.
		boolean modified = ((PIDTableModel)table.getModel()).isModified();
		if (!modified) {
			listener.pressedPIDCloseButton(false);
			removeFromDesktop();
		} else {
			
			SheetButtonListener jOptionPaneListener = new SheetButtonListener(this);
			String formatedString = resourceBundle.getString("ConfirmDialog.confirmPIDList") + "\n"
			+ resourceBundle.getString("ConfirmDialog.confirm_question");
			
			JOptionPane optionPane = new JOptionPane(formatedString, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
			USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, jOptionPaneListener);
			
		}
	}
	
	//------------------------------------------------------------------------------------------------
	void removeFromDesktop() {
		// Takes the frame off the main desktop pane before disposing of it.
		USW30Frame.getInstance().getMainDesktopPane().remove(this);
		this.dispose();
		this.panel = null;
	}
	
	//------------------------------------------------------------------------------------------------
	/** Checks that the input is a hex PID of at most 4 digits that is not yet in the table */
	boolean isValidPid ( String input ) {
	
		// Walks character boundaries; for plain ASCII input these are the indices 0 up to the
		// length, and the last one, equal to the length, makes charAt throw.
		BreakIterator characterIterator = BreakIterator.getCharacterInstance();
		characterIterator.setText(input);
		
		int start = characterIterator.first();
		while (start != BreakIterator.DONE) {
			
			char nextChar;
			try {
				nextChar = input.charAt(start); 
			} catch (Exception e) {
				// Reached once every character has passed, so the input is valid unless the model
				// already holds the same PID. An empty string arrives here at once and is judged
				// only by this duplicate check.
				if (((PIDTableModel)table.getModel()).containsPid(input)) return false;
				else return true;
			}
			// Valid characters are "0..9", "A..F" & "a..f"
			if (!(((Byte.valueOf((byte)nextChar) > 47) && (Byte.valueOf((byte)nextChar) < 58)) ||
				((Byte.valueOf((byte)nextChar) > 64) && (Byte.valueOf((byte)nextChar) < 71 )) ||
				((Byte.valueOf((byte)nextChar) > 96) && (Byte.valueOf((byte)nextChar) < 103)))) {
				// Bytes 48-57, 65-70 and 97-102 are the ASCII codes for 0-9, A-F and a-f; any
				// other character fails.
				return false;
			}
			start = characterIterator.next();
			// For "12345" the boundary after the fifth character is 5, so the input is rejected.
			// "1234" reaches boundary 4, passes, and ends through the charAt exception.
			if (start > 4 ) return false;
		}
		if (((PIDTableModel)table.getModel()).containsPid(input)) return false;
		else return true;
	}

	//------------------------------------------------------------------------------------------------

	public void setButtonVisibility ( boolean isUsingTables ) {
		// true disables all three buttons; false re-enables only close and leaves sort and store
		// as they were.
		if (isUsingTables) {
			sortButton.setEnabled(false);
			closeButton.setEnabled(false);
			storeButton.setEnabled(false);
		} else {
			closeButton.setEnabled(true);
		}
	}
	
	//------------------------------------------------------------------------------------------------
	
	/** Static c'tor to be used by all PIDDialog instances */
	public static PIDDialog createInstance ( IPIDTable listener ) { 
		return new PIDDialog(listener);
	}
	
	//------------------------------------------------------------------------------------------------
	
	/** Calls IPIDTable#pressedPIDCloseButton */
	public void close () { 
		// Only notifies the listener; unlike requestClose, it neither checks for changes nor
		// removes the frame.
		listener.pressedPIDCloseButton(false);
	}
	
	//------------------------------------------------------------------------------------------------

	/** Returns one entry block of 32 entries
	 * @param block of list
	 * @return byte[] array containing only one entry block */
	public byte[] getTableBlockEntry ( int block ) {
		
		// block << 5 is block * 32, so block 2 covers rows 64 to 95.
		int index = block << 5;
		int sub = index + 32;
		
		// Two bytes per entry: getMSB fills the first and getLSB the second.
		byte[] result = new byte[64];
		try {
			int i,j;
			for (i = index, j = 0; i < sub; i++, j+=2) {
				
				// Column 1 holds the PID as hex text and is parsed with radix 16, so "1FFF" gives
				// 8191.
				Integer value = Integer.valueOf((String)((PIDTableModel)table.getModel()).getValueAt(i, 1), 16);
				
				result[j]   = LogicalUtility.getMSB(value);
				result[j+1] = LogicalUtility.getLSB(value);
			}
		} catch (Exception e) {
			// Any failure, such as text that is not hex, stops the loop; bytes not yet filled stay
			// 0, and the partial array is still returned.
			logger.error("Unable to return complete data block. Caused by: " + e.getCause());
		}
		return result;
	}
	
	//------------------------------------------------------------------------------------------------
	
	/** Returns the amount of table entries
	 * 
	 * @return amount of PID table entries */
	public int getAmountOfTableEntries ( ) { 
		try {
			// Any exception here yields 0.
			return ((PIDTableModel)table.getModel()).getRowCount();
		} catch (Exception e) {}
		return 0;
	}
	
	//------------------------------------------------------------------------------------------------
	
	/** Clear the PID table */
	public void clearTable ( ) {
		((PIDTableModel)table.getModel()).clearRows();
	}
	
	//------------------------------------------------------------------------------------------------
	
	/** Adds a new table row to the PID table 
	 * @param position of entry
	 * @param pid pid string */
	public void addTableRow ( int position, String pid ) {
		synchronized ( tableLock ) {
			((PIDTableModel)table.getModel()).addRow(position, pid);
			
			// Adding at position 256 also sorts and renumbers the whole table, inside the same
			// lock.
			if (position == 256) {
				((PIDTableModel)table.getModel()).sortAndRenumber();
			}
		}
	}
		
	//------------------------------------------------------------------------------------------------
	
	/** dispose. */
	public void dispose() {
		
		listener = null;
		
		if (table != null)  {
			// Swapping in an empty DefaultTableModel drops the table's reference to the
			// PIDTableModel, which itself holds this dialog.
			table.setModel(new DefaultTableModel());
			table = null;
		}
		
		if (panel != null) {
			panel.removeAll();
			panel = null;
		}
		
		closeButton = null;
		storeButton = null;
		sortButton  = null;
		
		// Swing's own disposal runs last, after the references are cleared.
		super.dispose();
	}
	
	//------------------------------------------------------------------------------------------------
	
}
