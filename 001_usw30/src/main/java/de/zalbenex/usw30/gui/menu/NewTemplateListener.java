/*
 * Action listener that passes every action event from its menu item on to the controller's
 * actionNewTemplate method.
 */
package de.zalbenex.usw30.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewTemplateListener implements ActionListener
{
	private ApplicationMenuController controller;
	
	NewTemplateListener(ApplicationMenuController controller)
	{
	    super();
	    this.controller = controller;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt)
	{
	    this.controller.actionNewTemplate();
	}
}
