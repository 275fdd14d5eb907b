package de.zalbenex.usw30.gui;

import de.zalbenex.usw30.gui.menu.ApplicationMenuController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpListener implements ActionListener {
    /**
     * C'tor.
     * @param controller the tool bar controller
     */
    HelpListener(ToolBarController controller) {
        super();
    }
    
    /**
     * @param event the event
     * @see java.awt.event.ActionListener
     */
    public final void actionPerformed(ActionEvent event) {
        // Delegates to the menu controller, so toolbar and menu show the same help.
        ApplicationMenuController.getInstance().showHelp();
    }
}
