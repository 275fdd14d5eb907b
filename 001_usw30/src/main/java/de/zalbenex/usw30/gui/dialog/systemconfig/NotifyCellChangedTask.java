/*
 * Sends every listener of a ConfigurableDemultiplexerTableModel an update event for one cell.
 * setValueAt schedules it through InvocationUtility.invokeASAP after handling an edit.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class NotifyCellChangedTask implements Runnable {
	private int								row;

	private int								column;

	private ConfigurableDemultiplexerTableModel	table;

	/**
	 * @see Runnable#run()
	 */
	public final void run() {
		// Using the same row as first and last row limits the event to the single edited cell.
		TableModelEvent evt =new TableModelEvent(table, row, row, column, TableModelEvent.UPDATE);
		// The listeners are the keys of the model's weak map; their values are always null.
		Iterator it =table.tableListeners.keySet().iterator();
		while (it.hasNext()) {
			((TableModelListener)it.next()).tableChanged(evt);
		}
	}

	/**
	 * Creates an instance of <code>NotifyCellChangedTask</code>.
	 */
	NotifyCellChangedTask(ConfigurableDemultiplexerTableModel table, int row, int column) {
		this.table =table;
		this.row =row;
		this.column =column;
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.NotifyCellChangedTask
