/*
 * Listens to a PidListControllerV2 table model and repaints the entire table on qualifying
 * updates, so cells that depend on the edited value are drawn again.
 */
package de.zalbenex.usw30.gui.controller;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class PidListV2TableModelListener
    implements TableModelListener
{

    public final void tableChanged(TableModelEvent tablemodelevent)
    {
        // Repaints only for column 1, or for column 2 when withFrontendColumn is set.
        if(tablemodelevent.getType() != TableModelEvent.UPDATE)
            return;
        // A whole-row update reports ALL_COLUMNS (-1), so it never repaints. A column 2 update
        // repaints only while withFrontendColumn is true.
        if(tablemodelevent.getColumn() != 1 && (tablemodelevent.getColumn() != 2 || !controller.withFrontendColumn))
        {
            return;
        } else
        {
            controller.panel.getTable().repaint();
            return;
        }
    }

    PidListV2TableModelListener(PidListControllerV2 pidlistcontrollerv2)
    {
        super();
        controller = pidlistcontrollerv2;
    }

    private PidListControllerV2 controller;
}
