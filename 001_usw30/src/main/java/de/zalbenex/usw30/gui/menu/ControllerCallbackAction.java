package de.zalbenex.usw30.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerCallbackAction implements ActionListener
{

	private ApplicationMenuController controller;

	ControllerCallbackAction(ApplicationMenuController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent)
	{
		// Every event goes to handleControllerCallback. The ActionEvent itself is not passed on.
		controller.handleControllerCallback();
	}

}
