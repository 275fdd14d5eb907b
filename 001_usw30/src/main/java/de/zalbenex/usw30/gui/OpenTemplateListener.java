package de.zalbenex.usw30.gui;

import de.zalbenex.usw30.gui.menu.ApplicationMenuController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenTemplateListener implements ActionListener {
    /**
     * C'tor.
     * @param controller the tool bar controller
     */
    OpenTemplateListener(ToolBarController controller) {
        super();
    }
    
    /**
     * @param event the event
     * @see java.awt.event.ActionListener
     */
    public final void actionPerformed(ActionEvent event) {
        // The toolbar delegates to the menu controller, so the open button and the menu item run
        // the same action.
        ApplicationMenuController.getInstance().
            actionOpenTemplate();
    }
}
