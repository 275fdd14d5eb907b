/*
 * Asks the main frame singleton to close the application when the menu item fires; the controller
 * argument is not kept.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseApplicationListener
    implements ActionListener
{
    CloseApplicationListener(ApplicationMenuController cont)
    {
    }


    @Override
	public final void actionPerformed(ActionEvent e)
    {
        USW30Frame.getInstance().closeApplication();
    }
}
