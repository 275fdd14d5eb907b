/*
 * Repaints a PidListController's whole table after cell updates in column 1, or in column 2 while
 * twinMode is set.
 */
package de.zalbenex.usw30.gui.controller;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class PidListTableModelListener
    implements TableModelListener
{

    public final void tableChanged(TableModelEvent tablemodelevent)
    {
        // Inserts and deletes are ignored.
        if(tablemodelevent.getType() != TableModelEvent.UPDATE)
            return;
        // Whole-row updates report ALL_COLUMNS (-1), which matches neither case, so they cause no
        // repaint.
        if(tablemodelevent.getColumn() != 1 && (tablemodelevent.getColumn() != 2 || !controller.twinMode))
        {
            return;
        } else
        {
            controller.panel.getTable().repaint();
            return;
        }
    }

    PidListTableModelListener(PidListController pidlistcontroller)
    {
        super();
        controller = pidlistcontroller;
    }

    private PidListController controller;
}
