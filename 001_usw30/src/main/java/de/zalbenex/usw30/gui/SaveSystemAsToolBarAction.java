/*
 * Toolbar listener that wraps the save-as steps in a SaveSystemAsTask. It hands the task to the
 * application's executeRunnable instead of running it in the event handler.
 */
package de.zalbenex.usw30.gui;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveSystemAsToolBarAction implements ActionListener {
    SaveSystemAsToolBarAction(ToolBarController controller) {}

    public final void actionPerformed(ActionEvent event) {
        Runnable runnable = new SaveSystemAsTask(this);

        USW30Application.getInstance().executeRunnable(runnable);
    }
}
