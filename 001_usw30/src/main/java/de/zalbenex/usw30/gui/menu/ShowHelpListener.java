/*
 * Forwards a menu click to the application menu controller's help display, ignoring the event's
 * details, so every click shows the same help.
 */
package de.zalbenex.usw30.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowHelpListener
    implements ActionListener
{
    ShowHelpListener(ApplicationMenuController c)
    {
        controller = c;
    }


    @Override
	public final void actionPerformed(ActionEvent e)
    {
        controller.showHelp();
    }


    private ApplicationMenuController controller;
}
