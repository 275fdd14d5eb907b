/*
 * Toolbar listener that answers each action event by calling the print-template action on the
 * application menu controller singleton.
 */
package de.zalbenex.usw30.gui;

import de.zalbenex.usw30.gui.menu.ApplicationMenuController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintTemplateAction implements ActionListener {
    PrintTemplateAction(ToolBarController controller) {}

    public final void actionPerformed(ActionEvent event) {
        ApplicationMenuController.getInstance().actionPrintTemplate();
    }
}
