/*
 * Notifies every listener registered in the model's listener map with a TableModelEvent carrying
 * only the model as source. The event is built exactly as in the data-changed runnable.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableStructureChangedRunnable implements Runnable
{
    private DemuxDiscoveryTableModel model;

    TableStructureChangedRunnable(DemuxDiscoveryTableModel model)
    {
        this.model = model;
    }

    @Override
	public final void run()
    {
        TableModelEvent e = new TableModelEvent(model);
        // The listeners are the keys of the model's tableListeners map.
        for (Iterator<TableModelListener> it = model.tableListeners.keySet().iterator(); it.hasNext();)
        {
        	TableModelListener tml = it.next();
            tml.tableChanged(e);
        }
    }
}
