/*
 * Menu action that schedules a NitDeactivateTask through executeRunnable for each event; the
 * controller given to the constructor is not kept.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NitDeactivateListener implements ActionListener
{
    NitDeactivateListener(ApplicationMenuController controller)
    {
    }

    public final void actionPerformed(ActionEvent event)
    {
        Runnable task = new NitDeactivateTask(this);
        USW30Application.getInstance().executeRunnable(task);
    }
}
