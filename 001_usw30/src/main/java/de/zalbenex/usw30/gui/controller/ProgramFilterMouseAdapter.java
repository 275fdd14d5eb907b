/*
 * Passes each mouse press and each mouse release on to the controller's showPopupMenu, which
 * decides from the event whether a popup appears.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ProgramFilterMouseAdapter extends MouseAdapter
{
	private ProgramFilterControllerV2 controller;

	ProgramFilterMouseAdapter(ProgramFilterControllerV2 controller)
	{
		this.controller = controller;
	}
	
	public final void mousePressed(MouseEvent e)
	{
		controller.showPopupMenu(e);
	}

	public final void mouseReleased(MouseEvent e)
	{
		controller.showPopupMenu(e);
	}
}
