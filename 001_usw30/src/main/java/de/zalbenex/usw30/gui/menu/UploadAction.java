/*
 * Forwards each menu event to handleUploadEvent on the ApplicationMenuController it was built
 * with, ignoring the event itself.
 */
package de.zalbenex.usw30.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UploadAction implements ActionListener
{

	private ApplicationMenuController controller;

	UploadAction(ApplicationMenuController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		controller.handleUploadEvent();
	}

}
