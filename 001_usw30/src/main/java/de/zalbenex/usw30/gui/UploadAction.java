/*
 * Toolbar listener that passes each action event to the application menu controller's upload
 * handler.
 */
package de.zalbenex.usw30.gui;

import de.zalbenex.usw30.gui.menu.ApplicationMenuController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UploadAction implements ActionListener {
    UploadAction(ToolBarController controller) {}

    public final void actionPerformed(ActionEvent e) {
        ApplicationMenuController.getInstance().handleUploadEvent();
    }
}
