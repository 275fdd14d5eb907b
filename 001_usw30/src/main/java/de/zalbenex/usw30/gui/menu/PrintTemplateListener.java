/*
 * Forwards a menu click to the application menu controller's print-template action; the event's
 * details are ignored, so every source triggers the same print.
 */
package de.zalbenex.usw30.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintTemplateListener
    implements ActionListener
{
    PrintTemplateListener(final ApplicationMenuController cont)
    {
        controller = cont;
    }


	@Override
	public final void actionPerformed(final ActionEvent e)
    {
        controller.actionPrintTemplate();
    }

    private ApplicationMenuController controller;
}
