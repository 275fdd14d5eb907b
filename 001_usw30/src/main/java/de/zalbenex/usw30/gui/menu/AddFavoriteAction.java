package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddFavoriteAction implements ActionListener
{

	private ApplicationMenuController controller;

	AddFavoriteAction(ApplicationMenuController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent)
	{
		// Every event adds the connected demultiplexer to the favourites in the background. The
		// ActionEvent itself is not passed on.
		USW30Application.getInstance().executeRunnable(new AddFavoriteRunnable());
	}

}
