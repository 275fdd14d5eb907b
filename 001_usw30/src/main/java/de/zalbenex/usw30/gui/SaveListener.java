/*
 * Handles the toolbar Save button: each click creates a new SaveSystemTask and passes it to the
 * application's executeRunnable, so nothing is saved inside the listener itself.
 */
package de.zalbenex.usw30.gui;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveListener implements ActionListener {

    SaveListener(ToolBarController controller) {
        super();
    }

    public final void actionPerformed(ActionEvent event) {
        final SaveSystemTask task = new SaveSystemTask(this);
        USW30Application.getInstance().executeRunnable(task);
    }
}
